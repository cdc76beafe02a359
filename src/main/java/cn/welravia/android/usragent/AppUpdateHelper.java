/*
 * Asks a server whether a newer app version exists, then either drives an upgrade dialog or hands
 * the parsed answer to a caller. Both checkReleaseVer overloads send a JSON body holding the
 * project id and the current version through Communication.checkUpdate. The int overload answers
 * through updateCheckListener, which builds the dialog, while the callback overload only parses
 * the reply. The dialog's button listeners read downloadMethod, downloadOnConfirm and forceUpdate
 * from this helper and call startDownload or forceExit, so the setters must run before the check.
 * In the reply, replycode "00" means a valid answer, isupdate "0" means an update exists and
 * forceupdate "0" means the update is mandatory.
 */
package cn.welravia.android.usragent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.welravia.android.usragent.common.Communication;
import cn.welravia.android.usragent.common.UserAgentLog;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateHelper {

	Context context;
	/**
	 * Overwritten by every int-overload check. startDownload compares it only with BY_BROWSER, so
	 * any other value downloads inside the app.
	 */
	int downloadMethod = DOWNLOAD_METHOD.BY_ITSELF;
	private int updateInterval = UPDATE_INTERVAL.NONE;
	private boolean toastEnabled = false;
	private String title;
	private String message;
	private String positiveButtonText;
	private String negativeButtonText;
	/**
	 * Decides which button downloads: true puts the download on the positive button and false on
	 * the negative one. Both the dialog code and the click listeners unbox it, so it must not be
	 * null once a dialog is shown.
	 */
	Boolean downloadOnConfirm;
	private Boolean dialogMessageSet = false;
	/**
	 * Set from the latest server reply. When it is true, the button that does not download exits
	 * the app instead of just closing the dialog.
	 */
	boolean forceUpdate = false;
	ForceExitCallBack forceExitCallBack = null;

	public AppUpdateHelper(Context context) {
		this.context = context;
	}

	public void checkReleaseVer(int method) {
		this.downloadMethod = method;

		if (toastEnabled) {
			Toast.makeText(context, "检测新版本,请稍候...", Toast.LENGTH_LONG).show();
		}

		// With DAY, the check is skipped when the stored check date equals today, written as a
		// four-digit year, two-digit month and two-digit day. That date is saved only after a
		// reply with replycode 00, so a failed or unanswered check is retried the same day.
		if (updateInterval == UPDATE_INTERVAL.DAY) {
			// 更新间隔为一天的，查看当天是否确认过版本了
			String today = String
					.format("%1$tY%1$tm%1$td", Calendar.getInstance());
			if (AppUtils.getCheckDate(context).equals(today)) {
				// 已经确认过版本了
				UserAgentLog.debug("We have confirm app version yet today,so skip this time!");
				return;
			}
		}
		// 发送
		try {
			JSONObject params = new JSONObject();
			params.put("projectid",
					AppUtils.getProjectId(context));
			params.put("appver", AppUtils.getAppVersion(context));
			Communication communication = new Communication(
					context);
			// Only a false return is handled here. The server's answer, if there is one, arrives
			// later in updateCheckListener.
			boolean result = communication.checkUpdate(
					params.toString(), updateCheckListener);
			if (!result) {
				UserAgentLog.error("UpdateHelper",
						"checkUpdate NG!");
				if (toastEnabled) {
					Toast.makeText(context, "更新中止：更新出错！", Toast.LENGTH_LONG)
							.show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setToastEnable(boolean enable) {
		this.toastEnabled = enable;
	}

	public void setUpdateInterval(int interval) {
		this.updateInterval = interval;
	}

	/**
	 * 设置更新消息框
	 * 
	 * @param title
	 * @param message
	 * @param positiveButtonText
	 * @param negativeButtonText
	 * @param downloadOnConfirm
	 */
	public void setDialogMessageShow(String title, String message,
			String positiveButtonText, String negativeButtonText,
			Boolean downloadOnConfirm) {
		// Once this flag is set, updateCheckListener uses these texts instead of its defaults. A
		// forced update still replaces the label of the button that does not download.
		this.dialogMessageSet = true;
		this.title = title;
		this.message = message;
		this.positiveButtonText = positiveButtonText;
		this.negativeButtonText = negativeButtonText;
		this.downloadOnConfirm = downloadOnConfirm;
	}

	/**
	 * 设置强制更新、强制退出软件的回调
	 * 
	 * @param callBack
	 */
	public void setForceExitCallBack(ForceExitCallBack callBack) {
		this.forceExitCallBack = callBack;
	}

	public static class DOWNLOAD_METHOD {
		public static int BY_ITSELF = 1;
		public static int BY_BROWSER = 2;
	}

	public static class UPDATE_INTERVAL {
		public static int NONE = 1;// 每次检查
		public static int DAY = 2;// 每天检查一次
	}

	/**
	 * 检查新版本，结果通过回调返回
	 */
	public void checkReleaseVer(final CheckUpdateCallBack callBack) {
		// 发送
		try {
			// This overload ignores updateInterval, never saves the check date and shows no UI.
			JSONObject params = new JSONObject();
			params.put("projectid",
					AppUtils.getProjectId(context));
			params.put("appver", AppUtils.getAppVersion(context));
			Communication communication = new Communication(
					context);
			boolean result = communication.checkUpdate(
					params.toString(), new Communication.Callback() {
						@Override
						public void excute(String result) {
							UserAgentLog.info("UpdateHelper", "result:" + result);
							// A null result or a replycode other than 00 gives result false with
							// every other argument null. A reply that fails to parse is only
							// printed, and the callback is not called.
							if (result == null) {
								callBack.onCallBack(false, null, null, null,
										null, null);
							} else {
								try {
									JSONObject jobj = new JSONObject(result);

									// 获取返回码
									String replyCode = (String) jobj
											.get("replycode");
									if (replyCode.equals("00")) {
										String isupdate = jobj
												.getString("isupdate");
										// 判断是否需要更新
										if (isupdate.equals("0")) {
											String appver = jobj
													.getString("appver");
											String publog = jobj
													.getString("publog");
											String apppath = jobj
													.getString("apppath");
											String forceupdate = jobj
													.getString("forceupdate");
											boolean mustUpdate = false;
											if (forceupdate != null
													&& forceupdate.equals("0")) // 0:强制更新
											{
												mustUpdate = true;
											}
											// For example, forceupdate "0" gives mustUpdate true
											// and "1" gives false. isUpdate is true, and the
											// version, log and download path are filled in.
											callBack.onCallBack(true, true,
													appver, publog, apppath,
													mustUpdate);
										} else {
											// Already up to date: result true, isUpdate false, and
											// the other arguments null.
											callBack.onCallBack(true, false,
													null, null, null, null);
										}
									} else {
										callBack.onCallBack(false, null, null,
												null, null, null);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public interface CheckUpdateCallBack {
		public void onCallBack(Boolean result, Boolean isUpdate,
				String appVersion, String publishLog, String appPath,
				Boolean isForceUpdate);
	}

	public interface ForceExitCallBack {
		public void onCallBack();
	}

	private Communication.Callback updateCheckListener = new Communication.Callback() {

		@Override
		public void excute(String result) {
			UserAgentLog.info("UpdateHelper", "result:" + result);
			if (result == null) {
				if (toastEnabled) {
					Toast.makeText(context, "出错了，请检查网络！", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				try {
					JSONObject jobj = new JSONObject(result);

					// 获取返回码
					String replyCode = (String) jobj.get("replycode");
					if (replyCode.equals("00")) {
						// 记录当天确认过版本
						String today = String.format("%1$tY%1$tm%1$td",
								Calendar.getInstance());
						// Saved before isupdate is read, so a valid "no update" answer also counts
						// as today's check.
						AppUtils.saveCheckDate(context, today);

						String isupdate = jobj.getString("isupdate");
						// 判断是否需要更新
						if (isupdate.equals("0")) {
							String appver = jobj.getString("appver");
							String publog = jobj.getString("publog");
							String apppath = jobj.getString("apppath");
							String forceupdate = jobj.getString("forceupdate");
							forceUpdate = forceupdate != null
									&& forceupdate.equals("0"); // 0:强制更新
							// Default dialog: the app name as title, a message naming appver, and
							// the download on the positive button.
							if (!dialogMessageSet) {
								title = AppUtils.getAppName(context);
								message = "发现新版本 " + appver + "\n";
								positiveButtonText = "立即升级";
								negativeButtonText = "下次再说";
								downloadOnConfirm = true;
							}
							// The exit label goes on whichever button does not download, which
							// matches the listeners: each one exits only when it is not the
							// download button.
							if (forceUpdate) {
								if (downloadOnConfirm) {
									negativeButtonText = "退出软件";
								} else {
									positiveButtonText = "退出软件";
								}
							}
							StringBuffer msg = new StringBuffer();
							// The body is the configured or default message followed by the
							// server's publog.
							msg = msg.append(message + publog + "\n");
							Dialog upgradeDialog = new AlertDialog.Builder(
									context)
									.setTitle(title)
									.setMessage(msg.toString())
									.setPositiveButton(positiveButtonText,
											new UpdatePositiveClickListener(
													AppUpdateHelper.this, context, apppath))
									.setNegativeButton(negativeButtonText,
											new UpdateNegativeClickListener(
													AppUpdateHelper.this, context, apppath)).create();
							// setCancelable(false) and setCanceledOnTouchOutside(false) stop back
							// presses and outside touches from dismissing the dialog, so a forced
							// update is left through one of its buttons.
							upgradeDialog.setCanceledOnTouchOutside(false);
							upgradeDialog.setCancelable(false);
							upgradeDialog.show();
							upgradeDialog
									.setOnKeyListener(new UpdateDialogKeyListener(AppUpdateHelper.this));
						} else {
							// 当前为最新版本
							UserAgentLog.debug("UpdateHelper", "###Current App is the latest!###");
							if (toastEnabled) {
								Toast.makeText(context, "当前为最新版本！", Toast.LENGTH_LONG)
										.show();
							}
						}
					} else {
						UserAgentLog
								.error("UpdateHelper",
										"We get return code : Communication.MSG_FAIL");
						if (toastEnabled) {
							Toast.makeText(context, "更新中止：更新出错！", Toast.LENGTH_LONG)
									.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 下载新版本：无存储卡时中止，否则按下载方式交给浏览器或自行下载
	 */
	static void startDownload(AppUpdateHelper helper, Context context, String downloadUrl) {
		// Checked first, so neither download path runs without external storage.
		if (!AppUtils.isSdCardAvailable()) {
			Toast.makeText(helper.context, "存储卡未插入，下载中止！", Toast.LENGTH_LONG)
					.show();
		} else if (helper.downloadMethod == DOWNLOAD_METHOD.BY_BROWSER) {
			Intent intent = new Intent();
			// Passes the URL to whatever activity handles VIEW for it instead of downloading
			// inside the app.
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(downloadUrl));
			context.startActivity(intent);
		} else {
			// Reached for BY_ITSELF and for any other value that is not BY_BROWSER.
			new DownloadApkTask(context).execute(new String[] { downloadUrl });
		}
	}

	/**
	 * 强制更新时退出软件
	 */
	static void forceExit(AppUpdateHelper helper) {
		// Records the app end and runs the caller's callback before System.exit(0), because
		// nothing runs after the process ends. The callback therefore has to finish its work
		// synchronously.
		UsrActionAgent.onAppEnd(helper.context);
		if (helper.forceExitCallBack != null) {
			helper.forceExitCallBack.onCallBack();
		}
		System.exit(0);
	}

}
