/*
 * Sends a text message to a WeChat chat session through the WeChat Open SDK, using one eagerly
 * created shared instance. registerApp must run before sendText, because only registerApp sets the
 * api field; until then sendText returns false.
 */
package com.lorrelix.nbox.notify;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorrelix.nbox.util.LogUtil;

public class WeChatSender {

	private static WeChatSender instance = new WeChatSender();

	private WeChatSender() {
	};

	IWXAPI api;

	public static WeChatSender getInstance() {
		return instance;
	}

	/**
	 * Appends the current millisecond count to the type, so "text" becomes "text" followed by that
	 * number. A null type gives the number alone.
	 */
	private String buildTransactionId(String type) {
		return ((type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis());
	}

	public boolean registerApp(Context context) {
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
		return this.api.registerApp("YOUR_WX_APP_ID");
	}

	public boolean sendText(String text) {
		boolean result = true;
		if ((text == null) || (text.length() == 0)){
			LogUtil.log("test", "test sendMsgToWX text null return");
			result = false;
		} else {

			if (this.api == null) {
				LogUtil.log("test", "test sendMsgToWX api null return");
				result = false;
			} else{
				WXTextObject textObj = new WXTextObject();
				textObj.text = text;
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = textObj;
				msg.description = text;
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransactionId("text");
				LogUtil.log("test", "test wx send transaction:" + req.transaction+" openId:"+req.openId);
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				LogUtil.log("test", "test wx send WXSceneSession");
				this.api.sendReq(req);
				// True here means the request was handed to sendReq; the return value of sendReq
				// is not consulted.
				result = true;
			}
		}
		return result;
	}
}
