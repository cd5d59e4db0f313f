/*
 * Decides whether a WeChat notification is a red envelope and stores the answer on the info
 * object. markRedEnvelope calls isRedEnvelope, which reads the Intent behind the content
 * PendingIntent through reflection and checks its extras and the content text. isRedEnvelopeMarked
 * reads only the stored flag, so it reflects the last mark call.
 */
package com.lorrelix.nbox.notify;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.lorrelix.nbox.manager.NotificationInfo;
import com.lorrelix.nbox.util.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RedEnvelopeHelper {
	public static Intent extractIntent(PendingIntent pendingIntent) {
		Intent intent = null;
		try {
			// getIntent is looked up by reflection because it is not part of the public
			// PendingIntent API. Only the four caught exception types become a null result; any
			// other exception propagates.
			Method method = PendingIntent.class.getDeclaredMethod("getIntent");
			intent = (Intent) method.invoke(pendingIntent);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			intent = null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			intent = null;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			intent = null;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			intent = null;
		}
		return intent;
	}


	public static boolean isRedEnvelope(NotificationInfo info) {
		boolean isRedEnvelope = false;
		if (info.packageName.equals("com.tencent.mm")) {
			Intent intent = extractIntent(info.contentIntent);
			if (intent != null) {
				Bundle bundle = intent.getExtras() != null ? intent.getExtras() : Bundle.EMPTY;
				// getInt returns 0 when the key or all extras are missing, so such intents never match
				// the type.
				int type = bundle.getInt("MainUI_User_Last_Msg_Type");
				LogUtil.log("RedEnvelopeHelper", "Main_User:" + bundle.getString("Main_User"));
				LogUtil.log("RedEnvelopeHelper", "MainUI_User_Last_Msg_Type:" + type);
				// When the Intent could be read, the type value from its extras and the marker
				// text in the content must both match.
				if ((type == 436207665) && (info.content.contains("[微信红包]"))) {
					isRedEnvelope = true;
				}
			} else {
				// When the Intent cannot be read, the content marker alone decides.
				if (info.content.contains("[微信红包]"))
					isRedEnvelope = true;
			}
		}
		return isRedEnvelope;
	}


	public static boolean isRedEnvelopeMarked(NotificationInfo info) {
		return info.redEnvelope;
	}


	public static void markRedEnvelope(NotificationInfo info) {
		LogUtil.log("RedEnvelopeHelper", " pkg:" + info.packageName + " content:" + info.content);
		if (isRedEnvelope(info)) {
			info.redEnvelope = true;
		}else {
			info.redEnvelope = false;
		}
	}
}
