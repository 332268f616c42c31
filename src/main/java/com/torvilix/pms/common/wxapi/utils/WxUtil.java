/*
 * Shares a web page to WeChat as a link card through the Open SDK. It builds a webpage message
 * with title and description, picks a friend chat or Moments, and returns whether the SDK accepted
 * the request.
 */
package com.torvilix.pms.common.wxapi.utils;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.mitatix.utils.tools.Constants;
import org.mitatix.utils.tools.MyLog;

/**
 * 微信分享
 */
public class WxUtil {

	private static final String TAG = WxUtil.class.getSimpleName();

	/**
	 * 以网页卡片分享到微信
	 *
	 * @param scene 0：微信好友，1：朋友圈
	 * @return 微信是否接受了请求（未安装微信时为false）
	 */
	public static boolean shareCardToWx(Context context, String url, String title, String desc, int scene) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID, true);
		// Registers the app ID on each share, so callers need no setup beforehand.
		api.registerApp(Constants.WX_APP_ID);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Timestamped so each request gets its own transaction string; two calls in the same
		// millisecond would share one.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// Only scene 1 goes to Moments; 0 or any other value goes to a friend chat.
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// The result only says the request was handed off, not that the user finished sharing.
		boolean sent = api.sendReq(req);
		MyLog.e(TAG, "shareCardToWx.scene=" + scene + "===sent=" + sent);
		return sent;
	}
}
