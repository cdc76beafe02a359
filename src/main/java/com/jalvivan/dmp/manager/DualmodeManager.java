/*
 * Every public call funnels into post(), which encrypts the main number, signs it with a
 * timestamp, sends one form POST and maps the JSON answer onto a WSResponse. The calls differ only
 * in the endpoint name and the extra form fields appended after the common ones.
 */
package com.jalvivan.dmp.manager;

import android.content.Context;
import android.util.Log;

import com.jalvivan.dmp.bean.WSResponse;
import com.jalvivan.dmp.utils.DesTool;
import com.jalvivan.dmp.utils.Utils;
import com.welravia.hyy.api.NetworkHttpManager;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The sub-number operations of DualmodeThread, on the same tyfh endpoints the screens call for the
 * same thing. Each call blocks (it runs on the thread) and answers a WSResponse: rstCode "1" when the
 * server's result is true, data and secData as the server gives them.
 */
public class DualmodeManager {
	private static DualmodeManager instance;
	private static final String tag = "DualmodeManager";
	private static final String SERVER = "http://203.0.113.10:7050/tyfh/zn/";

	/**
	 * Synchronized lazy creation, so concurrent first calls still share one instance.
	 */
	public static final synchronized DualmodeManager getInstance() {
		if (instance == null) {
			instance = new DualmodeManager();
		}
		return instance;
	}

	/** 查询主号对应的副号：data 副号，secData 副号状态（"0" 开启，"1" 关闭） */
	public WSResponse getSubPhone(Context context, String mainPhone) throws Exception {
		return post("getSubPhone.json", mainPhone, "");
	}

	/** 开启副号 */
	public WSResponse activeSubPhone(Context context, String phone) throws Exception {
		return post("switchSubPhone.json", phone, "&switch=1");
	}

	/** 关闭副号 */
	public WSResponse deActiveSubPhone(Context context, String phone) throws Exception {
		return post("switchSubPhone.json", phone, "&switch=0");
	}

	/** 开启黑名单 */
	public WSResponse oper_BlackList(Context context, String phone) throws Exception {
		return post("openBwList.json", phone, "&type=1");
	}

	/** 开启白名单 */
	public WSResponse oper_WhiteList(Context context, String phone) throws Exception {
		return post("openBwList.json", phone, "&type=2");
	}

	/** 关闭黑白名单 */
	public WSResponse oper_close(Context context, String phone) throws Exception {
		return post("closeBwList.json", phone, "");
	}

	private WSResponse post(String operation, String mainPhone, String extra) throws Exception {
		// One timestamp goes both into the form and inside verify, so the two always agree.
		String time = Utils.getStringDate();
		String encodeNumber = DesTool.encryptB64Des(mainPhone + "");
		// verify encrypts the encrypted number joined with the timestamp, tying the signature to
		// this request's time.
		String verify = DesTool.encryptB64Des(encodeNumber + time);
		// Both encrypted values are URL-encoded because the body is form-encoded, where characters
		// such as '+', '/' and '=' have meaning. For activeSubPhone the body ends with
		// "&switch=1".
		String params = "mainPhone=" + URLEncoder.encode(encodeNumber, "UTF-8") + "&timestamp=" + time
				+ "&verify=" + URLEncoder.encode(verify, "UTF-8") + "&encode=v2015" + extra;
		String result = NetworkHttpManager.request(SERVER + operation, "application/x-www-form-urlencoded", params);
		Log.i(tag, operation + " " + result);
		// A reply that is not JSON, or that lacks a boolean "result", throws here instead of
		// giving rstCode "0".
		JSONObject json = new JSONObject(result);
		WSResponse res = new WSResponse();
		res.setRstCode(json.getBoolean("result") ? "1" : "0");
		// optString yields empty text, not null, for a missing key.
		res.setRstMsg(json.optString("msg"));
		res.setData(json.optString("data"));
		res.setSecData(json.optString("secData"));
		return res;
	}
}
