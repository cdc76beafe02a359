/*
 * Runs one numbered client command per instance on a worker thread: heartbeats, fetching a client
 * ID from the directory server, forwarding app registration, cancel, report, bind and upload
 * requests, and fanning out pushed messages. The client ID, its temporary counterpart, the init
 * flag, the ID future and the Context are static, so every instance and thread shares them. run()
 * usually calls checkClientID() first. That fetches the ID when it is blank, and concurrent
 * callers wait on futureClientID instead of sending a second request. Request results go back to
 * the calling app through service intents, and failed receipts or cancels are queued in files on
 * external storage.
 */
package com.welravia.mimsc.client;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.welravia.android.mc.util.LogUtil;
import com.welravia.mimsc.client.bean.AppInfo;
import com.welravia.mimsc.client.bean.CancelReq;
import com.welravia.mimsc.client.bean.DirectoryServerResp;
import com.welravia.mimsc.client.bean.HisRecord;
import com.welravia.mimsc.client.bean.InfoPushResp;
import com.welravia.mimsc.client.bean.PackageBean;
import com.welravia.mimsc.client.bean.PushReportReq;
import com.welravia.mimsc.client.plugin.AppInfoHandlerPlugin;
import com.welravia.mimsc.client.plugin.HisRecordPlugin;
import com.welravia.mimsc.client.plugin.UIHandlerPlugin;
import com.welravia.mimsc.client.util.AndroidSysUtil;
import com.welravia.mimsc.client.util.CancelRegistSynsUtil;
import com.welravia.mimsc.client.util.ConfigFileUtil;
import com.welravia.mimsc.client.util.FileSyncLock;
import com.welravia.mimsc.client.util.HandleFileUtil;
import com.welravia.mimsc.client.util.ReceiptSynsUtil;
import com.welravia.mimsc.client.util.SeqUtil;
import com.welravia.mimsc.client.util.SynchronizedUploadUtil;
import com.welravia.mimsc.client.util.VersionUtil;
import com.welravia.mimsc.core.nio.FutureImpl;
import com.welravia.mimsc.core.util.StringUtil;
import com.welravia.mimsc.plugin.api.PluginCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:任务执行核心类  
 */
public class CmdTaskRunnable implements Runnable {

	public static final String TAG = CmdTaskRunnable.class.getSimpleName();
	/**
	 * Confirmed client ID shared by all instances; dispose() clears it, setClientid() sets it when
	 * lt is 1, and setBackResult(0) sets it from clientidTemp.
	 */
	private static String clientID;//注意：只能设置该值
	/**
	 * ID received with lt other than 1; it only becomes clientID when setBackResult is called with
	 * 0.
	 */
	private static String clientidTemp;//临时客户端ID
	private int cmdTask;
	private String cmdTaskData;
	private MimscClient client;
	/**
	 * Set by the one thread that is running a directory request; other threads see true and wait
	 * on futureClientID instead.
	 */
	private static final AtomicBoolean atomicInit = new AtomicBoolean(false);
	/**
	 * Upper bound in milliseconds that a thread waits in waitDirectoryServerResp for another
	 * thread's directory request.
	 */
	private final long RESP_WAIT_TIME_OUT = 15000;
	/**
	 * Completed by setBackResult with the current clientID and reset by dispose(), so waiters wake
	 * once per directory round.
	 */
	private static FutureImpl<String> futureClientID = new FutureImpl<String>();
	/**
	 * Static and overwritten by every constructor, so it holds the context of the most recently
	 * built instance.
	 */
	public static Context context;

	public CmdTaskRunnable(int cmd, String cmdTaskData, MimscClient client) {
		LogUtil.d(TAG, "cmdTask:" + cmd + ",cmdTaskData:" + cmdTaskData);
		this.cmdTask = cmd;
		this.cmdTaskData = cmdTaskData;
		this.client = client;
		context = client.getContext();
	}

	//点击事件上传
	private void OnClickNotification_Resp(String infoId, String state) {

		// Each receipt entry has the form "infoId|state"; run() passes state "2" for a
		// notification click.
		ArrayList<String> receipts = new ArrayList<String>();
		receipts.add(infoId + "|" + state);
		PushReportReq report = new PushReportReq();
		report.setSeq(SeqUtil.generatSeq());
		report.setAid("MC00000001");
		report.setPn("com.welravia.android.mc");
		report.setMsgArr(receipts);
		// Sent as cmd 5 with this SDK's own package as pn, so dealAppReq sends no broadcast back
		// and a failed send is queued to the receipt file.
		dealPushReportReq(5, report.toJSONString());

	}

	/**
	 * Returns true when a client ID is present, fetching it first if blank; a waiting thread can
	 * block for up to RESP_WAIT_TIME_OUT before this returns.
	 */
	private boolean checkClientID() {
		if (StringUtil.isBank(clientID)) {
			dealDirectoryServerReq();
			if (StringUtil.isNotBank(clientID)) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
	
	/**
	 * 业务应用信息
	 * @param cmd
	 * @param data
	 */
	private void dealAppInfoReq(int cmd, String data) {
		PackageBean packageBean = new PackageBean();
		packageBean.setCmd(cmd);
		packageBean.setData(data);
        // Sends synchronously; the response is only parsed and logged for its "r" field, and
        // nothing is returned to the caller.
        String responeStr = client.send(packageBean);
        if(StringUtil.isNotBank(responeStr)){
            try {
                JSONObject json = new JSONObject(responeStr);
                int r = json.getInt("r");
                LogUtil.d(TAG, "appinfo response result:"+r);
            } catch (JSONException e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }else {
            LogUtil.e(TAG, "responeStr is null");
        }
	}

	/**
	 * Shared path for app-originated requests. It adds cid, sends, and broadcasts the server
	 * reply, or a built fallback, to app pn under taskTag. It returns true only when the server
	 * answered.
	 */
	private boolean dealAppReq(int cmd, int taskTag, String data) {
		boolean isNeedBackFile = false;
		String pn = null;
		String responseResult = null;
		String seq = null;
		
		try {
			JSONObject dataJson = new JSONObject(data);
			seq = dataJson.getString("seq");
			try {
				// pn is optional; when it is missing it stays null, and sendBroadcastToApp then
				// skips the broadcast.
				pn = dataJson.getString("pn");
			} catch (JSONException e) {
				pn = null;
				LogUtil.e(TAG, e.getMessage());
			}
			// Without a client ID nothing is sent and responseResult stays null, so the request
			// takes the failure path below.
			if (StringUtil.isNotBank(clientID)) {

				dataJson.put("cid", clientID);
				PackageBean packageBean = new PackageBean();
				packageBean.setCmd(cmd);
				packageBean.setData(dataJson.toString());
				
				responseResult = client.send(packageBean);
			}

			String logicResult;

			// Fallback reply shape depends on cmd, e.g. a cmd 4 with no reply gives
			// {"seq":…,"pn":…,"r":0}, cmd 3 gives an empty "dt", and unknown cmds give r 1.
			if (StringUtil.isBank(responseResult)) {
				// 服务器忙或者异常
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("seq", seq);
				jsonObj.put("pn", pn);
				if (cmd == 3){
					jsonObj.put("dt", "");
				} else if (cmd == 5){
					jsonObj.put("r", 0);
				} else if (cmd == 4){
					jsonObj.put("r", 0);
				} else {
					jsonObj.put("r", 1);
				}
				logicResult = jsonObj.toString();
				isNeedBackFile = false;
			} else {
				// 服务器返回正常
				JSONObject jsonObj = new JSONObject(responseResult);
				// The original seq is written into the server reply so the app can match it to its
				// request.
				jsonObj.put("seq", seq);
				logicResult = jsonObj.toString();
				isNeedBackFile = true;

			}
			if (!"com.welravia.android.mc".equals(pn)) {
				sendBroadcastToApp(pn, taskTag, logicResult);

			}

			if (StringUtil.isBank(responseResult)) {
				// Only cmd 5 and cmd 4 failures are written to files; other commands are not
				// retried.
				sendFailueWriteBackFile(cmd, dataJson);
			} else {
				// A successful registration is mirrored into the companion app's records only when
				// that app is installed; a missing "dt" or "aid" ends in the catch below.
				if (cmd == 3
						&& AndroidSysUtil.checkAppIsExist(context,
								"com.welravia.android.mc.app")) {
					JSONObject jsonObj = new JSONObject(logicResult);
					String dt = jsonObj.getString("dt");
					String aid = dataJson.getString("aid");
					AppInfoHandlerPlugin.insertOrUpdateApp(context, aid, dt, pn);
				}
			}

		} catch (JSONException e) {
			LogUtil.e(TAG, e.getMessage());
		}
		return isNeedBackFile;
	}

	/**
	 * Sends a cancel (cmd 4) for a package that is no longer installed; the reply is only logged.
	 */
	private void dealAutoCancelApp(String pn) {
		CancelReq cancelReq = new CancelReq();
		cancelReq.setSeq(SeqUtil.generatSeq());
		cancelReq.setPn(pn);
		cancelReq.setCid(clientID);
		
		PackageBean packageBean = new PackageBean();
		packageBean.setCmd(4);
		packageBean.setData(cancelReq.toJSONString());
		LogUtil.d(TAG, "dealAutoCancel req:"+cancelReq.toJSONString());
		String reponseResult = client.send(packageBean);
		LogUtil.d(TAG, "dealAutoCancelApp pn:" + pn + ",result:"
				+ reponseResult);

	}

	private void dealCancelReq(int cmd, String data) {
		dealAppReq(cmd, 32772, data);
	}

	/**
	 * 向组件服务器获取客户ID
	 */
	private void dealDirectoryServerReq() {
		// Does nothing without network. Otherwise exactly one thread performs the request while
		// the others block in waitDirectoryServerResp.
		if (AndroidSysUtil.checkNetWorkAll(context)) {
			if (atomicInit.compareAndSet(false, true)) {
				try {
					// Clears the old IDs and resets the future before requesting, so waiters see
					// the ID set by this round.
					dispose();
					DirectoryServerResp resp = client.directoryReq();
					if (resp != null)
						dealDirectoryServerResp(resp);
				} catch (Exception e) {
					LogUtil.e(TAG, e.getMessage());
				} finally {
					// Released in finally so a failed request does not leave later callers waiting
					// forever.
					atomicInit.set(false);
				}
			} else {
				waitDirectoryServerResp();
			}
		}
	}

	/**
	 * 处理组件服务器响应
	 */
	private void dealDirectoryServerResp(DirectoryServerResp resp) {
		try {
			// Any non-zero r is treated as an error and none of the follow-up actions run.
			if (resp.getR() != 0) {
				LogUtil.e(TAG, "directoryResp error:" + resp.getR());
			} else {
				try {
					int is = resp.getIs();
					if (is != 0) {
						// A failure reading "is" is ignored so the rest of the response is still
						// handled.
						client.cancleAlarm();
					}
				} catch (Exception e) {

				}
				ConfigFileUtil.setValue("mcconfig.ini", "clientID", clientID);

				if(resp.getUd() == 1){
					Intent intent = new Intent();
					intent.setAction("com.welravia.android.mc.UP_DATE");
					// The broadcast is limited to receivers that hold the named permission.
					context.sendBroadcast(intent,"com.welravia.android.mc.permission.UPDATE");
				}
				
				if (String.valueOf(resp.getNu()).equals("50001")) {
					String newV = resp.getNv();
					String localV = "v3.8.0";
					// The update service is only started when versionCompare returns 2 for the
					// server version against the local one; any other result is logged.
					if (VersionUtil.versionCompare(newV, localV) == 2) {
						LogUtil.i(TAG, "sdk update newVer:" + newV
								+ ",localVer:" + localV);
						Intent intent = new Intent();
						intent.setAction("com.welravia.android.mc.SDK_UPDATE");
						intent.putExtra("apkAddr", resp.getU());
						intent.putExtra("MAC", resp.getM());
						intent.putExtra("nv", newV);
						intent.putExtra("tactics", resp.getLp());
						intent.putExtra("date", resp.getD());
						intent.addCategory(context.getPackageName());
						context.startService(intent);
					} else {
						LogUtil.i(TAG, "sdk not update,localVer:"
								+ localV);
					}
				}

			}
		} catch (Exception e) {
			LogUtil.e(TAG, "dealDirectoryServerResp exception:" + e.toString());
		}
	}

	/**
	 * 信息推送
	 */
	private void dealInfoPush(String data) {
		try {
			Map<String, ArrayList<JSONObject>> infoPushReportMap = new HashMap<String, ArrayList<JSONObject>>();
			ArrayList<String> selfInfoMidList = new ArrayList<String>();
			Map<String, JSONArray> clientPullInfoMap = new HashMap<String, JSONArray>();
			Map<String, Boolean> isInstallMap = new HashMap<String, Boolean>();

			JSONObject dataJson = new JSONObject(data);
			JSONArray msgArr = new JSONArray(dataJson.getString("msgArr"));
			boolean isInstallMCApp = AndroidSysUtil.checkAppIsExist(context, "com.welravia.android.mc.app");
			for (int i = 0; i < msgArr.length(); i++) {
				JSONObject jsonObj = msgArr.getJSONObject(i);
				String infoPkgName = jsonObj.getString("pn");				
				LogUtil.d(TAG,"receive push info's packagename:" + infoPkgName);
				
				//用于上报信息接收
				if (infoPushReportMap.get(infoPkgName) == null) {
					ArrayList<JSONObject> infoPushReportList = new ArrayList<JSONObject>();
					infoPushReportList.add(jsonObj);
					infoPushReportMap.put(infoPkgName, infoPushReportList);
				} else {
					infoPushReportMap.get(infoPkgName).add(jsonObj);
				}
				
				// Caches the install check per package for this batch; this SDK's own package
				// always counts as installed.
				if (isInstallMap.get(infoPkgName) == null) {
					if ("com.welravia.android.mc".equals(infoPkgName)) {
						isInstallMap.put(infoPkgName, true);
					} else {
						isInstallMap.put(infoPkgName, AndroidSysUtil.checkAppIsExist(context, infoPkgName));
					}
				}
				if (isInstallMap.get(infoPkgName)) {
					// Blank default keeps trim() below from failing when the message has no uid.
					String uid = "";//用户id可能为null 从服务器推送的时候没有这个字段
					try{
						uid = jsonObj.getString("uid");
					}catch(JSONException e){}
					
					//如果该消息已经收过，就不接受，不上报
					if (ConfigFileUtil.saveInfoId(jsonObj.getString("fid"),uid.trim()) == 2) {
						LogUtil.d(TAG,"the infoid have received,filter:"+jsonObj.getString("fid"));
					} else {
						// 向mcapp插入指令
						if (isInstallMCApp) {
							AppInfo appInfo = HisRecordPlugin.getAppInfo(context, new String[] {"package_name"}, new String[] {infoPkgName});
							// When the companion app marks this package with isReceive 1, the
							// message is neither recorded nor forwarded nor shown.
							if(appInfo != null && appInfo.getIsReceive() == 1){
								LogUtil.d(TAG,"install mcAPP and set intercept");
								continue;
							}
							try {
								JSONObject msgInfo = new JSONObject(jsonObj.getString("msg"));
								String title = msgInfo.getString("title");
								String content = msgInfo.getString("content");

								HisRecord hisRecord = new HisRecord();
								hisRecord.setContent(content);
								hisRecord.setPackageName(infoPkgName);
								hisRecord.setTitle(title);
								hisRecord.setPushTime(new Date());
								if("com.welravia.android.mc".equals(infoPkgName))
								{
									hisRecord.setExtraData("viewType:"+msgInfo.getString("vt")+";sound:"+msgInfo.getString("s")+";action:"+msgInfo.getString("ac")+";actionContent:"+msgInfo.getString("act"));
								}
								HisRecordPlugin.insertHisRecord(context,hisRecord);
							} catch (JSONException e1) {
								LogUtil.e(TAG, e1.getMessage());
							}
							
						}
						if ("com.welravia.android.mc".equals(infoPkgName)) {
							// Self messages are reported with state "1" in the same "mid|state"
							// form as click receipts.
							selfInfoMidList.add(jsonObj.getString("mid")+ "|" + "1");
							handleSelfAppMessage(jsonObj);
						} else {
							// Non-self messages are gathered per package so each app gets one
							// broadcast holding all of its messages.
							if (clientPullInfoMap.get(infoPkgName) == null) {
								JSONArray infoArr = new JSONArray();
								infoArr.put(jsonObj);
								clientPullInfoMap.put(infoPkgName, infoArr);
							} else {
								clientPullInfoMap.get(infoPkgName).put(jsonObj);
							}
						}
					}	
				}
			}

			Iterator<String> infoPushIter = infoPushReportMap.keySet()
					.iterator();
			while (infoPushIter.hasNext()) {
				String packageName = infoPushIter.next();
				infoPushReport(packageName, infoPushReportMap.get(packageName));
			}

			if (selfInfoMidList != null && selfInfoMidList.size() > 0) {
				selfInfoReport(selfInfoMidList);
			}

			Iterator<String> clientPullIter = clientPullInfoMap.keySet()
					.iterator();
			while (clientPullIter.hasNext()) {
				String packageName = clientPullIter.next();
				sendBroadcastToApp(packageName,
						32776, clientPullInfoMap.get(
								packageName).toString());
			}

			Iterator<String> isInstallIter = isInstallMap.keySet().iterator();
			while (isInstallIter.hasNext()) {
				String packageName = isInstallIter.next();
				// Only packages whose install check failed in this batch get a cancel; packages
				// never seen are untouched.
				if ((isInstallMap.get(packageName) == false)
						&& !"com.welravia.android.mc"
								.equals(packageName)) {
					dealAutoCancelApp(packageName);
				}
			}

		} catch (JSONException e) {
			LogUtil.e(TAG, "dealInfoPush excepted:" + e.getMessage());
		}
	}

	/**
	 * Routes through dealAppReq with tag 32773; a failed send with cmd 5 is queued to the receipt
	 * file.
	 */
	private void dealPushReportReq(int cmd, String data) {
		dealAppReq(cmd, 32773, data);
	}

	private void dealRegisterReq(int cmd, String data) {
		dealAppReq(cmd, 32771, data);
	}

	private void dealUserBindReq(int cmd, String data) {
		dealAppReq(cmd, 32774, data);
	}
	
	private void dealUserUploadReq(int cmd, String data) {
	    dealAppReq(cmd, 32780, data);
    }

	/**
	 * Shared by all instances; after this, checkClientID will fetch a new ID on its next call.
	 */
	public static void dispose() {
		clientID = null;
		clientidTemp = null;
		futureClientID.reset();
	}

	public static String getClientid() {
		return clientID;
	}

	public static String getClientidTemp() {
		return clientidTemp;
	}

	/**
	 * 处理自身应用信息
	 * @param jsonObj
	 */
	private void handleSelfAppMessage(JSONObject jsonObj) {
		try {
			String msg = jsonObj.getString("msg");
			LogUtil.d(TAG, "sdk self mode:" + msg);
			JSONObject msgInfo = new JSONObject(msg);
			String viewType = msgInfo.getString("vt");
			String sound = msgInfo.getString("s");
			String action = msgInfo.getString("ac");
			String actionId = msgInfo.getString("act");
			String title = msgInfo.getString("title");
			String content = msgInfo.getString("content");
			String mid = jsonObj.getString("mid");
			String fid = jsonObj.getString("fid");
			String picurl = msgInfo.getString("picUrl");
			int addCid = msgInfo.getInt("addCid");

			// A new UIHandlerPlugin is built on the client's looper each time, so the message is
			// handled on that thread and not this one.
			Message message = new UIHandlerPlugin(CmdTaskRunnable.context,
					client.getHandlerThread().getLooper())
					.obtainMessage();
			message.what = 10002;
			Map<String, String> map = new HashMap<String, String>();
			map.put("viewType", viewType);
			map.put("sound", sound);
			map.put("action", action);
			map.put("actionContent", actionId);
			map.put("title", title);
			map.put("content", content);
			map.put("mid", mid);
			map.put("fid", fid);
			map.put("msg", msg);
			map.put("picUrl", picurl);
			map.put("addcid", String.valueOf(addCid));
			message.obj = map;
			message.sendToTarget();
		} catch (JSONException e) {
			LogUtil.e(TAG, "handleSelfAppMessage excepted:" + e.getMessage());
		}
	}

	/**
	 * 心跳
	 */
	private void heartBeat() {
		if (AndroidSysUtil.checkNetWorkAll(context)) {
			client.heartBeat();
		}
	}

	/**
	 * 信息上报
	 */
	private void infoPushReport(String packageName, ArrayList<JSONObject> infoPushList) {
		// Fire-and-forget receipt for one package's messages; the server reply is ignored and
		// clientID may be null if it was never fetched.
		InfoPushResp infoPush = new InfoPushResp();
		infoPush.setCid(clientID);
		infoPush.setSeq(SeqUtil.generatSeq());
		infoPush.setMsgArr(infoPushList);

		PackageBean bean = new PackageBean();
		bean.setData(infoPush.toJSONString());
		bean.setCmd(32776);
		client.send(bean);
	}

	/**
	 * 上报自身应用信息
	 */
	private void selfInfoReport(ArrayList<String> msgIdList) {
		PushReportReq report = new PushReportReq();
		report.setSeq(SeqUtil.generatSeq());
		report.setAid("MC00000001");
		// Unlike OnClickNotification_Resp, pn here is the host context's package, so dealAppReq
		// broadcasts the result back to it unless it equals this SDK's package.
		report.setPn(context.getPackageName());
		report.setMsgArr(msgIdList);
		dealPushReportReq(5, report.toJSONString());
	}

	/**
	 * 发送到客户端
	 */
	private void sendBroadcastToApp(String pn, int taskTag, String data) {
		// A blank pn means no target app, so nothing is sent.
		if (StringUtil.isNotBank(pn)) {
			String permName = pn + ".mc.permission.RECIVER";
			Intent intent = new Intent();
			intent.setAction("com.welravia.android.mc.RECEIVE");
			intent.putExtra("taskCmdTag", taskTag);
			// Batched push messages use the "MsgArr" extra, while request results use
			// "taskCmdData".
			if (taskTag == 32776) {
				intent.putExtra("MsgArr", data);
			}else {
				intent.putExtra("taskCmdData", data);
			}
			intent.addCategory(pn);
			// The explicit package and category make the intent reach only the service of app pn.
			intent.setPackage(pn);
			context.startService(intent);
	
		}
	}

	/**
	 * 发送失败，写入回执文件
	 */
	private void sendFailueWriteBackFile(int cmd, JSONObject dataJson) {
		try {
			if (cmd == 5) {
				String msgArrContent = dataJson.getString("msgArr");
				if (StringUtil.isNotBank(msgArrContent) && AndroidSysUtil.checkSdCardStatus()) {
					String tempPath = AndroidSysUtil.getSdCardRootPath()
							+ "/data";
					FileSyncLock fileLock = new FileSyncLock(tempPath,
							"receipt_syns.txt",
							60L);
					ReceiptSynsUtil receiptSyns = new ReceiptSynsUtil(
							msgArrContent);
					// run() is called directly, so the file work happens on this thread.
					new HandleFileUtil(fileLock, tempPath,
							"receipt.txt", receiptSyns).run();
				}
			} else if (cmd == 4) {
				String aid = dataJson.getString("aid");
				String dt = dataJson.getString("dt");
				if (StringUtil.isNotBank(aid) && StringUtil.isNotBank(dt) && AndroidSysUtil.checkSdCardStatus()) {
					String tempPath = AndroidSysUtil.getSdCardRootPath()
							+ "/data";
					FileSyncLock fileLock = new FileSyncLock(tempPath,
							"cancle_syns.txt",
							60L);
					CancelRegistSynsUtil cancelSyns = new CancelRegistSynsUtil(
							aid, dt);
					new HandleFileUtil(fileLock, tempPath,
							"cancle.txt", cancelSyns)
							.run();
				}

			}
		} catch (JSONException e) {
			LogUtil.e(TAG, e.getMessage());
		}
	}

	/**
	 * Completes the pending wait. lt 0 first promotes the temporary ID to clientID; any other lt
	 * completes it with the current clientID unchanged.
	 */
	public static void setBackResult(int lt) {
		if (lt == 0) {
			clientID = clientidTemp;
		}
		futureClientID.setResult(clientID);
	}

	/**
	 * 设置客户端id
	 */
	public static void setClientid(DirectoryServerResp resp) {
		if (resp.getR() != 0) {
			LogUtil.e(TAG, "directoryResp error:" + resp.getR());
		} else {
			try {
				String realUrl = resp.getUrl();
				if (StringUtil.isNotBank(realUrl)) {
					if(!realUrl.equals(MCConstants.REMOTE_ADDRESS)) {
						MCConstants.REMOTE_ADDRESS = "http://" + realUrl
								+ "/mcpush/app/mc.do";
					}
				}
			} catch (Exception e) {
				LogUtil.e(TAG, e.getMessage());
			}
			LogUtil.d(TAG, "directoryServerResp clientid:" + resp.getCid());
			// lt 1 makes the ID confirmed at once; any other value keeps it temporary until
			// setBackResult(0). Both cases persist it under the same key.
			if (resp.getLt() == 1) {
				clientID = resp.getCid();
				ConfigFileUtil.setValue("mc.properties",
						"clientID", clientID);
			} else {
				clientidTemp = resp.getCid();
				ConfigFileUtil.setValue("mc.properties",
						"clientID",
						clientidTemp);
			}
		}
	}

	/**
	 * 获取客户端id 超时15秒
	 */
	private void waitDirectoryServerResp() {
		try {
			// Timeouts and interruptions are only logged, and the caller then checks clientID
			// again, which may still be blank.
			futureClientID.get(RESP_WAIT_TIME_OUT, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			LogUtil.e(TAG, "waitDirectoryServerResp exception:" + e.getMessage());
		}
	}

	/**
	 * 按指令执行任务
	 */
	@Override
	public void run() {

		// Most commands call checkClientID and ignore its result. If no ID arrives, dealAppReq
		// skips the send and returns the fallback reply.
		switch (cmdTask) {
		case 1:
			// A heartbeat and pending uploads run only when a client ID is available.
			if (checkClientID()) {
				heartBeat();
				SynchronizedUploadUtil.asynchronousUpload(context);
			}
			break;

		/** 向组件服务器请求获取客户ID**/
		case 2:
			dealDirectoryServerReq();
			break;
		/** 向应用服务器发起注册请求 **/
		case 3:
			checkClientID();
			dealRegisterReq(cmdTask, cmdTaskData);
			break;

		/** 注销请求 **/
		case 4:
			checkClientID();
			dealCancelReq(cmdTask, cmdTaskData);
			break;

		/**应用对消息反馈**/
		case 5:
			checkClientID();
			dealPushReportReq(cmdTask, cmdTaskData);
			break;

		/**用户级推送用户绑定**/
		case 6:
			checkClientID();
			dealUserBindReq(cmdTask, cmdTaskData);
			break;
		/**消息应答**/
		case 8:
		    // Push handling does not fetch an ID; receipts use whatever clientID currently holds.
		    dealInfoPush(cmdTaskData);
			break;

		/**通知点击事件**/
		case 32781:
			checkClientID();
			OnClickNotification_Resp(cmdTaskData, "2");
			break;

		case 4098:
			MCPluginContainer plugcontainer = MCPluginContainer
					.getInstance(context);
			// The click is handed to the plugin callback if one is registered, otherwise it is
			// only logged.
			PluginCallback call = plugcontainer.m_plugin
					.getPluginCallback();
			if (call != null) {
				call.handleClick(cmdTaskData);
			} else {
				LogUtil.e(TAG, "callback == null");
			}
			break;

		/**业务应用信息上报**/
		case 11:
			checkClientID();
			dealAppInfoReq(cmdTask, cmdTaskData);
			break;
		
		case 12:
		    checkClientID();
            dealUserUploadReq(cmdTask, cmdTaskData);
			break;
		}
	}

	/**
	 * Synchronous variant of run(). It returns the server reply for cmdTask and cmdTaskData with
	 * cid added, or null when no ID can be obtained or the data is not valid JSON.
	 */
	public String sendData() {
		if (checkClientID()) {
			try {
				JSONObject dataJson = new JSONObject(cmdTaskData);
				dataJson.put("cid", clientID);
				
				PackageBean bean = new PackageBean();
				bean.setCmd(cmdTask);
				bean.setData(dataJson.toString());
				return client.send(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
