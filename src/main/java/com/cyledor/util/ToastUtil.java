/*
 * A Handler that shows each message's obj as a short toast; makeMessage wraps a string into such a
 * message.
 */
package com.cyledor.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ToastUtil extends Handler {
	private Context context;

	public ToastUtil(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any object works, since toString is used, but a message without obj throws
		// NullPointerException.
		Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
	}

	public static Message makeMessage(String str) {
		Message msg = new Message();
		msg.obj = str;
		return msg;
	}
}
