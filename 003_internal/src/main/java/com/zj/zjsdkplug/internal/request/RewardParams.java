/*
 * Holds the parameters of a reward callback request and builds from them, the ad request info and
 * SDK-wide values the JSON string kept in json.
 */
package com.zj.zjsdkplug.internal.request;

import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.reward.RewardService.AdRequestInfo;
import com.zj.zjsdkplug.internal.storage.SdkSettings;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardParams extends BaseSettings {

	public final int notifyType;

	public RewardParams(int notifyType) {
		super();
		this.notifyType = notifyType;
	}

	public boolean flag;
	public int apiVersion;
	public String userId = "def";
	public String rewardName = null;
	public String extraInfo = "";
	public String json;

	/**
	 * Uses the userId and extraInfo fields, whereas buildRequestJson takes the user id from the
	 * request info.
	 */
	public Map<String, String> toParamMap() {
		Map<String, String> params = new HashMap<>();
		params.put("user_id", userId);
		params.put("extra", extraInfo);
		return params;
	}

	/**
	 * 构建请求Json
	 */
	public void buildRequestJson(AdRequestInfo requestInfo) {
		JSONObject json = new JSONObject();
		try {
			json.put("zj_adID", requestInfo.adId);
			json.put("user_id", requestInfo.userId);
			json.put("appId", SdkConfig.Companion.getInstance().getAppId());
			// trade_id, reward_name and extrainfo are added only when non-blank.
			if (StringUtils.isNotBlank(requestInfo.tradeId))
				json.put("trade_id", requestInfo.tradeId);
			if (StringUtils.isNotBlank(rewardName))
				json.put("reward_name", rewardName);
			if (StringUtils.isNotBlank(extraInfo))
				json.put("extrainfo", extraInfo);
			json.put("uuid", SdkSettings.getInstance().getUuid());
			// Version, msel and the notify-self flag are sent only for apiVersion 2 or higher;
			// e.g. apiVersion 1 with notifyType 2 sends no is_only_notify_self.
			if (apiVersion > 1) {
				json.put("version", String.valueOf(2041702));
				json.put("msel", String.valueOf(requestInfo.msel));
				if (notifyType == 2)
					json.put("is_only_notify_self", 1);
			}
		} catch (JSONException ex) {
			ZjLogger.logWarnGatedStackOnly("GSO", ex);
		}
		// On a JSON error, the keys written so far are still stored in json.
		this.json = json.toString();
	}
}
