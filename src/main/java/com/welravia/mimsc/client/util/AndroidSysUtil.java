package com.welravia.mimsc.client.util;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welravia.android.mc.Registration;
import com.welravia.android.mc.util.LogUtil;
import com.welravia.mimsc.client.CmdTaskRunnable;
import com.welravia.mimsc.client.McService;
import com.welravia.mimsc.client.MimscClient;
import com.welravia.mimsc.client.bean.AppInfoReq;
import com.welravia.mimsc.client.bean.UserUploadReq;
import com.welravia.mimsc.client.plugin.ExcepUploadPlugin;
import com.welravia.mimsc.core.util.StringUtil;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidSysUtil {

	public static final String TAG = AndroidSysUtil.class.getSimpleName();
	
	private static final int REGISTER    = 3;
	private static final int DESTROYAPP  = 4;
	private static final int ICLIENTCHAT = 5;
	private static final int BINDUSER    = 6;
	private static final int COLLECT     = 11;
	private static final int UPLOADDATA  = 12;

	private static final String MC_VER = "v3.8.0";
	private static final String MC_PN = "com.welravia.android.mc";
	private static final String MC_AID = "MC00000001";

	private static final int NO_ERROR = 0;
	private static final int PACKAGENAME_WRONG = 2;
	
	/**判断APP是否存在
	 * @return true/false
	 * */
	public static boolean checkAppIsExist(Context context,
			String packageName) {
		boolean isExist = false;
		if(!StringUtil.isBank(packageName)){
			PackageManager packageManager = null;
			ApplicationInfo applicationInfo = null;
			try {
				packageManager =context.getPackageManager();
				applicationInfo = packageManager.getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				// A blank package name returns false without querying. GET_UNINSTALLED_PACKAGES
				// also counts packages that were removed but kept their data.
				if (applicationInfo != null) {
					isExist = true;
				}
			} catch (NameNotFoundException e) {
			}
		}
		
		return isExist;
	}

	/**
	 * 网络是否可用 true/false
	 * */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// This returns true only when an active network exists, is available and is connected.
		// checkNetWorkAll gives the same result.
		if (net != null && net.isAvailable()) {
			return net.isConnected();
		}
		return false;
	}

	/**
	 * 网络是否可用 true/false
	 * */
	public static boolean checkNetWorkAll(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		if (net != null && net.isAvailable() && net.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * 判断sdcard是否存在 true/false
	 * */
	public static boolean checkSdCardStatus() {
		return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
	}

	/**
	 * App信息上报
	 * */
	public static void dataUpLoad(Context context) {
		try {
			PackageInfo info = getSelfPackageInfo(context);
			if(info == null){
				LogUtil.e(TAG, "get PackageInfo is null");
			}else{
				String av = info.versionName ;
				String apn = context.getPackageName();
				TelephonyManager telemanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String imsi = telemanager.getSubscriberId();
				String imei = telemanager.getDeviceId();
				SharedPreferences preferences = context.getSharedPreferences(apn, Context.MODE_PRIVATE);
				boolean isUpLoad = preferences.getBoolean("isUpLoad", false);
				// Null identifiers become "" so the equals checks below cannot throw and the
				// stored value matches on the next call.
				if(null == imsi)
				{
					imsi="";
				}
				if(null == imei)
				{
					imei="";
				}
				// The report is skipped only when an earlier upload was recorded and the app
				// version, IMSI, IMEI and MC_VER all equal the stored values. A change to any one
				// of them, such as an app update, sends the report again.
				if(isUpLoad&&av.equals(preferences.getString("av", ""))&&imsi.equals(preferences.getString("imsi",""))&&imei.equals(preferences.getString("imei",""))&& MC_VER.equals(preferences.getString("v", "")))
				{
					LogUtil.i(TAG, "this appInfo has been uploaded");
				}else
				{
					LogUtil.i(TAG, "start to upload appInfo");

					Registration registration = new Registration();
					JSONObject json =new JSONObject();
					json.put("pn", apn);
					json.put("cmd", "CMD_APP_REPORT");
					json.put("imei", imei);
					json.put("imsi", imsi);
					json.put("av", av);
					json.put("v", MC_VER);
					// metaData is null when the manifest declares none; ct and ds then stay "". A
					// missing key gives null, and JSONObject.put with a null value removes the
					// key, so ct or ds may be absent.
					Bundle bundle = context.getPackageManager().getApplicationInfo(apn,PackageManager.GET_META_DATA).metaData;
					String channel_type="";
					String download_src="";
					if(null!=bundle)
					{
						channel_type = bundle.getString("channel_type");
						download_src = bundle.getString("download_src");
					}
					json.put("ct", channel_type);
					json.put("ds", download_src);
					
					registration.commonBussinessFunction(context, 1, "MC00000001", "MC00000001", json.toString());
					// The preferences are written only after commonBussinessFunction returns
					// without throwing. If it throws, nothing is saved and the next call tries
					// again.
					Editor edit = context.getSharedPreferences(apn, Context.MODE_PRIVATE).edit();
					edit.putBoolean("isUpLoad", true);
					edit.putString("imsi", imsi);
					edit.putString("av", av);
					edit.putString("v", MC_VER);
					edit.putString("imei", imei);
					edit.commit();
					LogUtil.i(TAG, "appInfo upload success,local save");
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "appInfo upload exception："+e.getMessage());
		}
	}

	/**根据包名，获取本地APP信息
	 * @param context
	 * @param packageName
	 */
	public static Bundle getAppLocalInfo(Context context,  String packageName){
		Bundle bundle= new Bundle();
		try {
			PackageManager pm=context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			String appName= packageInfo.applicationInfo.loadLabel(pm).toString();
			String mPackageName = packageInfo.packageName;
			int versionCode=packageInfo.versionCode;
			String versionName = packageInfo.versionName;
			// Both branches fill every key, so callers can read the same keys either way. On
			// failure they get PACKAGENAME_WRONG with empty strings and version 0.
			bundle.putInt("result", NO_ERROR);
			bundle.putString("appName", appName);
			bundle.putString("appPackageName", mPackageName);
			bundle.putInt("version", versionCode);
			bundle.putString("versionName", versionName);
		} catch (NameNotFoundException e) {
			bundle.putInt("result", PACKAGENAME_WRONG);
			bundle.putString("appName", "");
			bundle.putString("appPackageName", "");
			bundle.putInt("version", 0);
			bundle.putString("versionName", "");
		}
		return bundle;
	}

	/**获取本地所有app信息
	 * @param context
	 * @return JSONArray
	 */
	public static JSONArray getAllAppLocalInfo(Context context) {
		List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
		JSONArray appJsons = new JSONArray();
		for (int i = 0; i < packageInfos.size(); i++) {
			PackageInfo packageInfo = packageInfos.get(i);
			// Packages with FLAG_SYSTEM are left out. This includes updated system apps, which
			// keep that flag.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){//非系统应用 
				AppInfoReq appInfo = new AppInfoReq();
				appInfo.setAn(packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
				appInfo.setPn(packageInfo.packageName);
				appInfo.setV(packageInfo.versionName);
				appInfo.setVc(packageInfo.versionCode);
				try {
					// A JSON error drops only this app; the loop goes on with the rest.
					appJsons.put(new JSONObject(appInfo.toJSONString()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return appJsons;
	}
	
	/**获取序列号
	 */
	public static String getAndroidSerialNumber(Context context){
	    String serial = null;
		try {
			// Build.SERIAL exists from API level 9. On lower levels, or if parsing the SDK string
			// fails, null is returned.
			int level=Integer.parseInt(android.os.Build.VERSION.SDK);
			if(level >= 9){
				serial = android.os.Build.SERIAL;
			}
		} catch (Exception e) {
		}
	    return serial;
	}
	
	/**获取应用版本号
	 */
	public static PackageInfo getSelfPackageInfo(Context context){
	    PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
		}
	    return info;
	}
	
	/**获取可用内存
	 */
	public static String getAvailMemory(Context context) {
    	// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo mi = new MemoryInfo();
		am.getMemoryInfo(mi);
		// mi.availMem; 当前系统的可用内存
		return Formatter.formatFileSize(context, mi.availMem);// 将获取的内存大小规格化
	}
	
	/**数据拼接
	 * @param context
	 * @param data_content 数据内容
	 * @param cmd 检测、命令
	 */
	public static String getData(Context context,String data_content, String cmd,String mid,String fid){
        JSONObject json = new JSONObject();
        try {
			json.put("cmd", cmd);
			json.put("imei", getIMEI(context));
			json.put("imsi", getIMSI(context));
			json.put("apn", context.getPackageName());
			json.put("sn", getAndroidSerialNumber(context));
			json.put("ai", getLocalAndroidId(context));
			json.put("dm", getDeviceModel());
			json.put("c", data_content);
			json.put("v", MC_VER);
			// mid and fid are added only when not blank. Any other getter that returns null, such
			// as sn below API 9, leaves its key out because JSONObject.put with null removes the
			// mapping.
			if(StringUtil.isNotBank(mid)){
				json.put("mid",mid);
			}
			if(StringUtil.isNotBank(fid)){
		        json.put("fid",fid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    return json.toString();
	}

	/**获取设备名
	 */
	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	/**获取crash log 文件状态
	 */
	public static int getExcepLog() {
		int isExitLog=0;
		try{
			String path=getSdCardRootPath();
			File file=new File(path+"/data");
			if(file.exists()){//log path exists
				file=new File(path+"/data", "mc_excep.txt");
				if(file.exists())
				{
					// The result is 1 only when data/mc_excep.txt under external storage exists
					// and is non-empty. A missing directory, an empty file or any exception gives
					// 0.
					if(file.length()>0){
						isExitLog=1;
					}
				}
			}
		}catch( Exception e){
			isExitLog=0;
		}
		return isExitLog;
	}

	/**获取网络业务类型
	 */
	public static String getHttpBussinessAction(int bussinessType) {
		switch(bussinessType){
		case REGISTER:
			return "?action=register";
		case DESTROYAPP:
			return "?action=destroyApp";
		case ICLIENTCHAT:
			return "?action=iClientChat";
		case BINDUSER:
			return "?action=bindUser";
		case COLLECT:
			return "?action=collect";
		case UPLOADDATA:
			return "?action=uploadData";
		}
		// Any type not listed above returns null.
		return null;
	}

	/**获取设备的IMEI号
	 */
	public static String getIMEI(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
					.getDeviceId();
	}

	/**获取设备的IMSI号
	 */
	public static String getIMSI(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
					.getSubscriberId();
	}

	/**获取AndroidId
	 */
	public static String getLocalAndroidId(Context context) {
		String androidId=null;
		try
		{
			androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
		}catch(Exception e)
		{
		}
		return androidId;
	}

	/**获取WifiManager 得到MAC地址
	 */
	public static String getMAC(Context context) {
		String macStr=null;
		try
		{
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			macStr = info.getMacAddress();
		}catch(Exception e)
		{
		}
		return macStr;
	}

	/**获取设备号码（移动设备的手机号码）
	 * @return 手机号码
	 */
	public static String getMDN(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
					.getLine1Number();
	}

	/**获取分辨率
	 */
	public static String getScreenResolution(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		// The result is width first, then height, in the current orientation, for example
		// "720*1280".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	/**获取SDcard路径
	 */
	public static String getSdCardRootPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**判断服务是否开启
	 */
	public static RunningServiceInfo getServiceInfo(Context context,String serviceName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service. A match needs both the class name and
		// the started flag, so a service that is only bound is not returned.
		List<RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
		for (RunningServiceInfo service : serviceList) {
			if (serviceName.equals(service.service.getClassName())&&service.started) {
				return service;
			}
		}
		return null;
	}

	/**获取系统版本
	 */
	public static String getSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**返回当前时间戳(秒)
	 */
	public static long getTimestamp(){
		// Integer division truncates, so 1700000000999 ms gives 1700000000 s.
		return System.currentTimeMillis()/1000;
	}

	/**日志上报
	 * @param data
	 */
	public static void logUpload(Context context,String data) {
		try {
			JSONObject jsonObject=new JSONObject(data);
			String st=jsonObject.getString("st");
			String et=jsonObject.getString("et");
			int ln=jsonObject.getInt("ln");
			int lt=jsonObject.getInt("lt");
			int ndf=jsonObject.getInt("ndf");
			String srcFile;
			String bakFile;
			// lt 0 selects the exception log files; any other value selects the temp files. st,
			// et, ln, lt and ndf are all required. A missing field throws JSONException and
			// nothing is uploaded.
			if(lt==0){
				srcFile="mc_excep.txt";
				bakFile="mc_excep_bak.txt";
			}else{
				srcFile="mc_tmp.txt";
				bakFile="mc_tmp_back.txt";
			};
			ExcepUploadPlugin.upload(context, st, et, ln, srcFile, bakFile, lt, ndf);
		}catch (JSONException e) {
			LogUtil.e(TAG, e.getMessage());
		}
	}
	
	/**根据包名，打开本地APP
	 * @param context
	 * @param selfAppParam
	 */
	public static void openApp(Context context,String selfAppParam) {
		try {
			// Both pn and d must be present, or getString throws and the JSON error is logged
			// without launching anything.
			JSONObject selfAppParamObj = new JSONObject(selfAppParam);
			String packageName = selfAppParamObj.getString("pn");
			String d = selfAppParamObj.getString("d");
			if(StringUtil.isBank(packageName)){
				LogUtil.d(TAG,"selfApp'packagename:" + packageName);
				return;
			}
			// The app is launched only if it is installed and has a launch intent.
			// FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a Context
			// that may not be an Activity.
			if (checkAppIsExist(context,packageName)) {
				Intent intent=context.getPackageManager().getLaunchIntentForPackage(packageName);
				if (intent == null) {
					// 应用没有可启动的Activity
					return;
				}
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    intent.putExtra("mc_data", d);
			    context.startActivity(intent);
			}
		} catch (JSONException e) {
			LogUtil.d(TAG,"selfApp parse json error:" + e.getMessage());
		}
	}

	/*
	 * 根据url打开本地浏览器
	 * @param context
	 * @param url
	 */
	public static void openBrowser(Context context, String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(Uri.parse(url));
		// FLAG_ACTIVITY_NEW_TASK is required because the caller's Context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**根据url打开本地浏览器
	 * @param context
	 * @param wh
	 * @param needClientId
	 */
	public static void openBrowser(Context context, String wh, String needClientId) {
		
		String url = null;
		// A URL is built only when needClientId parses to 1; otherwise nothing opens. A
		// non-numeric value throws NumberFormatException out of this method. For example,
		// "a/b?x=1" becomes "a/b?x=1&clientId=<id>", and "a/b" becomes "a/b?&clientId=<id>".
		if(StringUtil.isNotBank(needClientId) && Integer.parseInt(needClientId)==1){
			if (wh.indexOf("?") != -1) {
				url = wh + "&clientId="+CmdTaskRunnable.getClientid();
			} else {
				url = wh + "?&clientId="+CmdTaskRunnable.getClientid();
			}
		}
		if(url != null){
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**消息体中网络链接变更
	 * @param json
	 */
	public static void switchLink(Context context,String json) {
		try {
			JSONObject jsonObject=new JSONObject(json);
			int lt=jsonObject.getInt("lt");
			// A task is sent only when the requested link type differs from the current connection
			// type. An equal type does nothing.
			if(lt!=MimscClient.getConnType()){
				McService.getInstance().sendTaskToCoreService(context, 2, null);
			}
		}catch (JSONException e) {
			LogUtil.e(TAG, e.getMessage());
		}
	}

	/**用户信息上传
	 * @param d
	 * @return r==0,成功;r!=0，失败。
	 */
	public static int upLoadUserInfo(Context context,String d) {
		String responeStr;
		// result stays -1 when the response is blank or its JSON cannot be parsed. Only the
		// server's r value can replace it. Exceptions other than JSONException propagate to the
		// caller.
		int result=-1;
		try {
			String seq=SeqUtil.generatSeq();
			UserUploadReq userUpload=new UserUploadReq();
			userUpload.setPn(MC_PN);
			userUpload.setAid(MC_AID);
			userUpload.setSeq(seq);
			userUpload.setD(d);
			responeStr = new CmdTaskRunnable(AndroidSysUtil.UPLOADDATA,userUpload.toJSONString(),MimscClient.getInstance(context)).sendData();
			if(StringUtil.isNotBank(responeStr)){
				JSONObject upRetJson=new JSONObject(responeStr);
				result=upRetJson.getInt("r");
			}else{
				LogUtil.e(TAG, "responeStr is null");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**应用信息采集上报
	 * @param appPkNames
	 * @param mid
	 * @param fid
	 */
	public static void uploadAppInfo(Context context, String appPkNames, String mid, String fid) {
		try {
			TelephonyManager telemanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = telemanager.getSubscriberId();
			String imei = telemanager.getDeviceId();
			String seq=SeqUtil.generatSeq();
			// The exact, case-sensitive value "all" sends one message holding every non-system
			// app. Any other value is split on ";" and each name is sent as its own message. All
			// messages share one seq, and blank entries are skipped, so "a;;b" sends two messages.
			if(appPkNames.equals("all")){
				JSONArray jsons=null;
				jsons=AndroidSysUtil.getAllAppLocalInfo(context);
				try {
					JSONObject json=new JSONObject();
					json.put("rt", 0);
					json.put("imei", imei);
					json.put("imsi", imsi);
					json.put("fid", fid);
					json.put("mid", mid);
					json.put("apps", jsons);
					json.put("seq",seq);
					LogUtil.e(TAG, json.toString());
					McService.getInstance().sendTaskToCoreService(context, COLLECT, json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				String[] aPkNames=appPkNames.split(";");
				for(String packageName:aPkNames){
					if(StringUtil.isBank(packageName)){
						LogUtil.d(TAG, "getAppInfo'pn is null");
						continue;
					}
					Bundle bundle = AndroidSysUtil.getAppLocalInfo(context, packageName);
					int result = bundle.getInt("result");
					AppInfoReq reqApp=new AppInfoReq();
					reqApp.setImei(imei);
					reqApp.setImsi(imsi);
					reqApp.setPn(packageName);
					reqApp.setSeq(seq);
					reqApp.setFid(fid);
					reqApp.setMid(mid);
					if(result==NO_ERROR){
						String appName=bundle.getString("appName");
						String vname=bundle.getString("versionName");
						int vcode=bundle.getInt("version");
						reqApp.setAn(appName);
						reqApp.setV(vname);
						reqApp.setVc(vcode);
						reqApp.setRt("0");
					}else{
						// A package that is not found is still reported, with rt "1" and no name
						// or version.
						reqApp.setRt("1");
					}
					LogUtil.e(TAG, reqApp.toJSONString());
					McService.getInstance().sendTaskToCoreService(context, COLLECT, reqApp.toJSONString());
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.getMessage());			
		}
	}

}
