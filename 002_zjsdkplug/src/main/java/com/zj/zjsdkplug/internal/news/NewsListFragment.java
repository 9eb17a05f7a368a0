/*
 * Shows one paged news list for a single type id, with native ads mixed in, inside an endless
 * RecyclerView. Once the activity is created, refresh() clears the list and calls requestData().
 * Scrolling to the end calls requestData() again for the next page. Each successful response is
 * parsed into ListItem rows and appended to the shared items list, followed by at most one ad row
 * from insertAd(). NewsAdapter reads that same list directly, so every change to items is followed
 * by a matching notify call.
 */
package com.zj.zjsdkplug.internal.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zj.zjsdk.activity.ZjExtActivity;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNativeAd;
import com.zj.zjsdk.widget.LoadMoreRecyclerView;
import com.zj.zjsdk.widget.ZjDividerItemDecoration;
import com.zj.zjsdk.widget.ZjLinearLayoutManager;
import com.zj.zjsdkplug.internal.fragment.BaseFragment2;
import com.zj.zjsdkplug.internal.widget.AdItemView;
import com.zj.zjsdkplug.internal.widget.LoadingView;
import com.zj.zjsdkplug.internal.news2.NewsItem;
import com.zj.zjsdkplug.internal.nativead.NativeAdLoader;
import com.zj.zjsdkplug.internal.network.HttpClient;
import com.zj.zjsdkplug.internal.newsad.AdManager;
import com.zj.zjsdkplug.internal.request.HttpRequest;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.newsui.NewsWebActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListFragment extends BaseFragment2 {
    public static final String TAG = "MainFragment";
    private LoadMoreRecyclerView recyclerView;
    private NewsAdapter adapter;
    /**
     * This is the same list instance that NewsAdapter holds. Any add or remove must be reported to
     * the adapter with positions computed from this list, or the RecyclerView falls out of sync.
     */
    private final List<ListItem> items = new LinkedList<>();
    private String typeId;
    /**
     * The 1-based page sent as "page". It only moves forward after a response has been parsed and
     * appended.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        recyclerView = new LoadMoreRecyclerView(inflater.getContext());
        // 10dp is converted to pixels for the left and right padding. NewsTabFragment preloads ads
        // at screen width minus 20dp, which matches this 10dp on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, inflater.getContext().getResources().getDisplayMetrics());
        recyclerView.setPadding(padding, 0, padding, 0);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setZjLayoutManager(new ZjLinearLayoutManager(inflater.getContext(), 1, false));
        recyclerView.addZjItemDecoration(new ZjDividerItemDecoration(inflater.getContext(), 1));
        // The list asks for more data when it reaches its end. finishLoading() is called on both
        // the success and failure paths to end that load state.
        recyclerView.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData();
            }
        });
        adapter = new NewsAdapter(items);
        recyclerView.setAdapter(adapter);

        return recyclerView;
    }

    /**
     * Existing rows are removed and reported before the new request, so the adapter never sees
     * stale positions. With an empty list or no adapter yet, it only requests.
     */
    private void refresh() {
        if (items.size() > 0 && adapter != null) {
            int removedCount = items.size();
            items.clear();
            adapter.notifyItemRangeRemoved(0, removedCount);
        }
        requestData();
    }

    @Override
    public void onActivityCreated(Bundle arguments) {
        // The type id is read from the fragment arguments under the "MainFragment" key, with
        // an empty string when missing; the first request is issued once it is known.
        Bundle args = getArguments();
        typeId = args != null ? args.getString(TAG, "") : "";
        refresh();
    }

    private void requestData() {
        // The query asks for up to 20 items of the current type id and page.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type_id", typeId);
        params.put("page", page);
        params.put("limit", 20);
        HttpRequest<JSONArray> request = new HttpRequest<JSONArray>("news-list", 1, "https://news.feed.example/api/v2/news_list", params, 1, new HttpClient.HttpCallback<JSONArray>() {

            @Override
            public void onSuccess(JSONArray data) {
                try {
                    List<ListItem> newData = new LinkedList<>();
                    // Null entries and items whose isValid() is false are skipped, so newData can
                    // hold fewer than 20 rows or none at all.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.optJSONObject(i);
                        if (jsonObject != null) {
                            NewsItem newsItem = new NewsItem(jsonObject);
                            if (newsItem.isValid()) {
                                newData.add(new ListItem(newsItem));
                            }
                        }
                    }
                    // New rows start where the old list ended, for example at 20 after one full
                    // page.
                    int startPosition = items.size();
                    items.addAll(newData);
                    // Notifies the new range as inserted; the footer row that sits after the items
                    // shifts position too.
                    adapter.notifyItemRangeInserted(startPosition, newData.size());
                    // The page only advances when parsing succeeded. A thrown error leaves it
                    // unchanged, so the next load asks for the same page again.
                    page++;
                    // Receives the number of news rows just added, not the total, so the ad
                    // position depends only on this page's size.
                    insertAd(newData.size());
                } catch (Throwable throwable) {
                    Logger.error(TAG, "parse data error:", throwable);
                }
                // Runs after the try/catch, so the load state ends even when parsing throws.
                recyclerView.finishLoading();
            }

            @Override
            public void onFailure(int code, String msg, @Nullable Throwable cause) {
                Logger.info(TAG, "request fail: " + code + "-" + msg);
                recyclerView.finishLoading();
            }
        }, false) {
            @Override
            public JSONArray parseResponse(String s) {
                JSONObject jsonObject = null;
                try {
                    // Text that is not valid JSON leaves jsonObject null and takes the "empty"
                    // branch below, which reports code -2.
                    jsonObject = new JSONObject(s);
                } catch (Throwable ignored) {
                }
                if (jsonObject != null) {
                    JSONArray data = null;
                    try {
                        jsonObject = jsonObject.optJSONObject("data");
                        if (jsonObject != null) {
                            data = jsonObject.optJSONArray("MyData");
                            // The array is returned only if data.MyData exists and is not empty. A
                            // missing key or an empty array falls through to return null without
                            // calling onFailure.
                            if (data != null && data.length() > 0) {
                                return data;
                            }
                        }
                    } catch (Throwable throwable) {
                        Logger.error(tag, "parse data error:", throwable);
                        // An exception while reading the nested fields is reported as code -1
                        // before returning null.
                        onFailure(-1, "parse error", throwable);
                        return null;
                    }
                } else {
                    Logger.info(tag, "return empty: " + s);
                    onFailure(-2, "empty", null);
                }
                return null;
            }
        };
        HttpClient.getInstance().execute(request);
    }

    private void insertAd(int count) {
        // Ads are only inserted when a native ad id is configured and slot 0, the slot
        // NewsTabFragment preloads, has an ad ready.
        if (!TextUtils.isEmpty(AdManager.getInstance().nativeAdId)) {
            ZjNativeAd nativeAd = NativeAdLoader.getInstance().getAd(0);
            if (nativeAd != null) {
                ListItem listItem = new ListItem(nativeAd);

                // pages with more than four items get the ad before their last four items, others at the end
                int lowerLimit = 4;
                // Example: 20 new rows on top of 20 old ones gives items.size() 40, so the index
                // is 40 - 4 = 36. With 3 new rows the offset is 0 and the ad goes at items.size(),
                // the very end.
                int insertIndex = (lowerLimit >= count ? 0 : lowerLimit);
                insertIndex = items.size() - insertIndex;

                items.add(insertIndex, listItem);
                // Only the ad row is reported here. The news rows were already reported in
                // onSuccess.
                adapter.notifyItemInserted(insertIndex);
            }
        }
    }

    /**
     * Maps ListItem.type to a row kind: 0 is a news row, 1 is an ad frame, and the extra last
     * position is the loading footer.
     */
    public static class NewsAdapter extends LoadMoreRecyclerView.ZjAdapter {

        private final List<ListItem> items;

        private NewsAdapter(List<ListItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // The +1 is the loading footer after all items, so an empty list still shows one row.
            return items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions past the items, which is only the footer, get -1. That falls to the
            // default branch of onCreateViewHolder.
            return position < items.size() ? items.get(position).type : -1;
        }

        @Override
        public LoadMoreRecyclerView.ZjViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return new ItemViewHolder(new AdItemView(parent.getContext()));
                case 1:
                    FrameLayout frameLayout = new FrameLayout(parent.getContext());
                    return new AdViewHolder(frameLayout);
                default:
                    return new LoadingViewHolder(new LoadingView(parent.getContext()));
            }
        }

        @Override
        public void onBindViewHolder(LoadMoreRecyclerView.ZjViewHolder holder, int position) {
            // Ad rows get a fresh listener on every bind, and the ad then renders into the
            // holder's FrameLayout. A null ad leaves the frame empty.
            if (holder instanceof AdViewHolder) {
                ZjNativeAd nativeAd = items.get(position).ad;
                if (nativeAd != null) {
                    nativeAd.setExpressInteractionListener(new ZjNativeAd.FeedFullVideoAdInteractionListener() {
                        @Override
                        public void onZjAdClose() {
                            Logger.info(TAG, "onAdClose");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            Logger.info(TAG, "onAdShow");
                        }

                        @Override
                        public void onAdClicked(View view, int type) {
                            Logger.info(TAG, "onAdClicked");
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            Logger.info(TAG, "onRenderSuccess");
                        }

                        @Override
                        public void onRenderFail(View view, ZjAdError error) {
                            Logger.info(TAG, "onAdRenderFail: " + error.toString());
                        }
                    });
                    nativeAd.render(((AdViewHolder) holder).layout);
                }
            } else if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).itemView.bind(items.get(position).newsItem);
                // Title and url are copied into finals so the click handler opens the item that
                // was bound, even after the holder is reused.
                final String title = items.get(position).newsItem.title;
                final String url = items.get(position).newsItem.url;
                ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The title goes under "a" and the url under "b" for ZjExtActivity.
                        Intent intent = new Intent(v.getContext(), ZjExtActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("a", title);
                        bundle.putString("b", url);
                        intent.putExtras(bundle);
                        // Intent(Context, Class) sets the component, so this check passes and the
                        // NewsWebActivity class name is always added under "TA".
                        if (intent.getComponent() != null) {
                            intent.putExtra("TA", NewsWebActivity.class.getName());
                        }
                        v.getContext().startActivity(intent);
                    }
                });
            } else if (!(holder instanceof LoadingViewHolder)) {
                // Any holder that is not a news, ad or loading holder is only logged.
                Logger.warn(TAG, "unknown viewHolder: " + holder.getClass().getName());
            }
        }

    }

    public static class ItemViewHolder extends LoadMoreRecyclerView.ZjViewHolder {

        private final AdItemView itemView;

        private ItemViewHolder(AdItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    public static class AdViewHolder extends LoadMoreRecyclerView.ZjViewHolder {

        private final FrameLayout layout;

        private AdViewHolder(FrameLayout layout) {
            super(layout);
            this.layout = layout;
        }
    }

    public static class LoadingViewHolder extends LoadMoreRecyclerView.ZjViewHolder {

        private LoadingViewHolder(LoadingView loadingView) {
            super(loadingView);
        }
    }

    /**
     * A row holds either a news item (type 0) or a native ad (type 1). The other field stays null.
     */
    public static class ListItem {
        private final int type;
        private NewsItem newsItem;
        private ZjNativeAd ad;

        private ListItem(NewsItem mAdItem) {
            this.type = 0;
            this.newsItem = mAdItem;
        }

        private ListItem(ZjNativeAd ZjFeedAd) {
            this.type = 1;
            this.ad = ZjFeedAd;
        }

    }
}
