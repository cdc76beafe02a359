package cn.welravia.android.data189.social.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

final class SmsShareHandler {

	Context context;
	private String content; // 分享内容
	private SmsObserver observer;
	long sentTime;
	private boolean observing;
	private ProgressDialog progressDialog;

	/**
	 * After each change, its handler posts timeoutTask to run two seconds later; the task calls
	 * stopObserving only while changed is false.
	 */
	final class SmsObserver extends ContentObserver {
		Handler handler;
		Runnable timeoutTask = new Runnable() {
			@Override
			public void run() {
				if (!changed) {
					stopObserving();
				}
			}
		};
		boolean changed = false;
		SmsShareHandler owner = SmsShareHandler.this;

		public SmsObserver(Handler handler) {
			super(handler);
			this.handler = handler;
		}

		// 停止监听,2秒后执行延时任务
		@Override
		public void onChange(boolean selfChange) {
			owner.stopObserving();
			super.onChange(selfChange);
			this.handler.postDelayed(timeoutTask, 2000);
		}
	}

	/**
	 * The context must be an Activity, because it is cast to start the composer for a result with
	 * the configured SMS request code.
	 */
	final void sendSms(Context context, String title) {
		this.context = context;
		// 文案
		this.content = title;
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setMessage("正在发送消息...");
		progressDialog.setCancelable(true);
		progressDialog.show();

		// 注册监听短信
		Handler handler = new Handler();
		observer = new SmsObserver(handler);
		Uri smsUri = Uri.parse("content://sms");
		context.getContentResolver().registerContentObserver(smsUri, true,
				observer);
		observing = true;
		Uri outSmsUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, outSmsUri);

		// The body falls back first to the configured default content and then to an empty string,
		// so the composer never receives null.
		if (content == null) {
			content = FFSOCIALSNSSocialShareConfig.getDefaultShareContent();
		}
		if (content == null) {
			content = "";
		}
		sendIntent.putExtra("sms_body", content); // 分享内容
		((Activity) context).startActivityForResult(sendIntent,
				FFSOCIALSNSSocialShareConfig.SmsConfig.getReqCode());
		// Taken right after the composer is launched.
		sentTime = System.currentTimeMillis();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	/**
	 * Unregisters at most once per registration; the observing flag makes repeated calls harmless.
	 */
	final void stopObserving() {
		if (observing) {
			observing = false;
			context.getContentResolver()
					.unregisterContentObserver(observer);
		}
	}

}
