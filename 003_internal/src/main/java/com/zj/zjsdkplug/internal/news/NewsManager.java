/*
 * Fetches a list of news type ids and names for an app once, caches them in a process-wide
 * singleton, and reports the outcome through the callback carried by the NewsData given to
 * initialize. initialize checks its inputs and reports success at once when types are already
 * cached. Otherwise it copies the listener and channel settings into shared fields and queues an
 * HTTP request: its parse step extracts the "data" array, and its callback fills typeNames.
 * createFragment and hasTypes depend on that cache being non-empty. The start, stop, pause, seek
 * and progress methods forward to whichever listener the last uncached initialize stored.
 */
package com.zj.zjsdkplug.internal.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.zj.zjsdk.activity.ZjExtActivity;
import com.zj.zjsdk.widget.ZjFragment;
import com.zj.zjsdkplug.internal.errors.ErrorCodes;
import com.zj.zjsdkplug.internal.feed.config.NewsData;
import com.zj.zjsdkplug.internal.request.AdRequester;
import com.zj.zjsdkplug.internal.request.RequestCallback;
import com.zj.zjsdkplug.internal.news2.NewsFragment;
import com.zj.zjsdkplug.internal.newspage.NewsPageActivity;
import com.zj.zjsdkplug.internal.request.HttpRequest;
import com.zj.zjsdkplug.internal.util.Base64Helper;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯流数据管理类
 */
public class NewsManager {

  public static final String LOG_TAG = "NewsConfig";


  public int pageSize;

  public NewsData.NewsListener listener;
  public String channelName;
  public String channelCode;
  public String channelIcon;

  /**
   * Holds the one shared instance, which is created when getDefault first touches this holder
   * class.
   */
  public static class SingletonHolder {
    public static final NewsManager INSTANCE = new NewsManager();

    public static NewsManager getInstance() {
      return INSTANCE;
    }
  }

  /**
   * Maps type_id to type_name in response order. Only a successful request fills it, and nothing
   * here clears it, so once it is non-empty every later initialize skips the network.
   */
  public final LinkedHashMap<String, String> typeNames = new LinkedHashMap<>();

  public NewsManager() {
  }

  public static NewsManager getDefault() {
    return SingletonHolder.getInstance();
  }

  public void initialize(Context context, final NewsData newsData) {
    // A null NewsData returns silently because there is no callback to report to.
    if (newsData == null) {
      return;
    }
    if (context == null) {
      notifyFailure(newsData, ErrorCodes.contextNullError);
      return;
    }
    if (TextUtils.isEmpty(newsData.appId)) {
      notifyFailure(newsData, ErrorCodes.appIdNullError);
      return;
    }
    // When types are already cached, success is reported and the listener and channel fields keep
    // the values from the earlier call, so the new NewsData's settings are not applied.
    if (!typeNames.isEmpty()) {
      notifySuccess(newsData);
      return;
    }

    listener = newsData.listener;
    pageSize = newsData.pageSize;
    channelName = newsData.channelName;
    channelCode = newsData.channelCode;
    channelIcon = newsData.channelIcon;

    HashMap<String, String> params = new HashMap<>();
    params.put("app_id", newsData.appId);
    // The request goes onto the shared requester queue, and the endpoint address is passed through
    // Base64Helper.decode at call time.
    AdRequester.getInstance().add(new HttpRequest<JSONArray>(
        "news-type",
        1,
        Base64Helper.decode("aHR0cDovL25ld3MuZmxpZHVvLmNuL2FwaS92Mi9nZXRUeXBl"),
        params,
        1,
        new RequestCallback<JSONArray>() {
          @Override
          public void onFailure(int errorCode, String msg, @Nullable Throwable error) {
            ZjLogger.logWarnGatedWithStack(LOG_TAG, "onInitFailure:" + errorCode + "|msg", error);
            notifyFailure(newsData, new Pair<>(errorCode, msg));
          }


          @Override
          public void onSuccess(JSONArray data) {
            try {
              // Entries that are not objects or lack type_id or type_name are skipped one at a
              // time. A duplicate type_id replaces the earlier name but keeps its original
              // position in the map.
              for (int i = 0; i < data.length(); i++) {
                try {
                  JSONObject item = data.getJSONObject(i);
                  typeNames.put(item.getString("type_id"), item.getString("type_name"));
                } catch (JSONException ignored) {
                }
              }
              // If every entry was skipped, failure -3 is reported even though the array itself
              // was non-empty.
              if (!typeNames.isEmpty()) {
                notifySuccess(newsData);
              } else {
                notifyFailure(newsData, new Pair<>(-3, "return empty"));
              }
            } catch (Throwable ignored) {
              notifyFailure(newsData, new Pair<>(-2, "parse error"));
            }
          }
        }, false) {
      @Override
      public JSONArray parse(String s) {
        JSONObject obj = null;
        try {
          obj = new JSONObject(s);
        } catch (JSONException e) {
        }
        JSONArray data = null;
        if (obj != null) {
          try {
            data = obj.optJSONArray("data");
            if (data == null || data.length() <= 0) {
              notifyError(-1, "empty", null);
              data = null;
            }
          } catch (Throwable t) {
            ZjLogger.logWarnWithStack(tag, "parse error", t);

            notifyError(-2, "parse error", t);
            data = null;
          }
        }
        return data;
      }
    });
  }

  public final void notifySuccess(NewsData newsData) {
    NewsData.NewsCallback c = newsData.callback;
    if (c != null) {
      c.onSuccess();
    }
  }

  /**
   * The Pair's Integer is unboxed into the callback's code argument.
   */
  public final void notifyFailure(NewsData newsData, Pair<Integer, String> errCodeAndMess) {
    NewsData.NewsCallback c = newsData.callback;
    if (c != null) {
      c.onFailure(errCodeAndMess.first, errCodeAndMess.second);
    }
  }

  /**
   * Opens ZjExtActivity and passes the NewsPageActivity class name under the "TA" extra.
   */
  public void startNewsActivity(Context context) {
    Intent intent = new Intent(context, ZjExtActivity.class);
    Bundle bundle = new Bundle();

    intent.putExtras(bundle);
    if (intent.getComponent() != null) {
      intent.putExtra("TA", NewsPageActivity.class.getName());
    }
    context.startActivity(intent);
  }

  public void start() {
    if (listener != null) {
      listener.onStart();
    }
  }

  public void stop() {
    if (listener != null) {
      listener.onStop();
    }
  }

  public void release() {
    if (listener != null) {
      listener.onRelease();
    }
  }

  public void pause() {
    if (listener != null) {
      listener.onPause();
    }
  }

  /**
   * Integer division by 1000 truncates, so 2500 is passed on as 2.
   */
  public void seekTo(long time) {
    if (listener != null) {
      listener.onSeekTo(time / 1000);
    }
  }

  public void updateProgress(long time) {
    if (listener != null) {
      listener.onProgress(time / 1000);
    }
  }

  /**
   * Returns null until types are cached. The fragment carries only the NewsFragment class name
   * under the "FTA" argument.
   */
  public ZjFragment createFragment() {
    if (typeNames.isEmpty()) {
      return null;
    }
    ZjFragment f = new ZjFragment();
    Bundle arguments = new Bundle();
    arguments.putString("FTA", NewsFragment.class.getName());
    f.setArguments(arguments);
    return f;
  }

  public boolean hasTypes() {
    return !typeNames.isEmpty();
  }
}
