/*
 * Calls a SOAP blacklist service to add a number, remove a number or list all numbers for an
 * account. Each call builds a flat run of XML nodes with WsClient.getNode, wraps them in an in0
 * element and an operation element, executes the request and reads RESULTCODE and RESULTDESC from
 * the reply with XmlDomUtils. The AUTHCODE node is made by encoder from "2", the request's
 * timestamp and the account, so the TIMESTAMP node and the authenticator share one currentTime
 * value. A reply maps to rstCode "1" only when RESULTCODE is "0000", otherwise to "0".
 */
package com.jalvivan.dmp.manager;

import Linkage.VNet.CommissionPSO.JAVA.SimpPSOCryptography;

import android.content.Context;
import android.util.Log;

import com.jalvivan.dmp.bean.WSResponse;
import com.jalvivan.dmp.utils.CodeUtil;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BlackListManager {
	/**
	 * Shared instance, assigned only inside the synchronized getInstance on first use.
	 */
	private static BlackListManager instance;
	private static final String tag = "BlackListManager";

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static final synchronized BlackListManager getInstance() {
		if (instance == null) {
			instance = new BlackListManager();
		}
		return instance;
	}

	/**
	 * 
	 * <Description>添加黑名单
	 * 
	 * @param context
	 * @param lgn
	 * @param lgnType
	 * @param blackName
	 * @param blackPhone
	 * @return
	 * @throws Exception
	 *             WSResponse<br>
	 */

	public WSResponse addBlackPhone(Context context, String lgn, String lgnType,
			String blackName, String blackPhone) throws Exception {
		// A new WsClient per call, so requests keep no client state between them.
		WsClient req = new WsClient();
		String soapAction = "http://www.example.org/TyfhSoapService/AddBlackPhone";
		req.setSoapAction(soapAction);

		StringBuffer data = new StringBuffer();
		// TRANSACTIONID
		String transactionid = WsClient.getNode("TRANSACTIONID", "2");
		data.append(transactionid);
		// DATA_SEND MPC
		String dataSend = WsClient.getNode("DATA_SEND", "MPC");
		data.append(dataSend);
		// DATA_TARGET INES
		String dataTarget = WsClient.getNode("DATA_TARGET", "INES");
		data.append(dataTarget);

		// TIMESTAMP
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// One currentTime string, 14 digits in yyyyMMddHHmmss form, feeds both TIMESTAMP and the
		// authenticator input, so both describe the same moment.
		String currentTime = sdf.format(new Date());
		String timestamp = WsClient.getNode("TIMESTAMP", currentTime);
		data.append(timestamp);
		// AUTHCODE
		String enc = encoder("2" + currentTime + lgn);
		String authcode = WsClient.getNode("AUTHCODE", enc);
		data.append(authcode);
		// ACCOUNT
		String account = WsClient.getNode("ACCOUNT", lgn);
		data.append(account);
		// ACCOUNTTYPE
		String accountType = WsClient.getNode("ACCOUNTTYPE", lgnType);
		data.append(accountType);
		// NUMBER 黑名单电话号码
		String number = WsClient.getNode("NUMBER", blackPhone);
		data.append(number);
		// NAME 姓名
		String name = WsClient.getNode("NAME", CodeUtil.enCode(blackName));
		data.append(name);

		// Nesting order: the field nodes go inside in0, in0 goes inside the tyf operation element,
		// and that element is the single node added to the request.
		String dataInfo = WsClient.getNode("in0", data.toString());
		String dataNode = WsClient.getNode("tyf:AddBlackPhone", dataInfo);
		req.add2NodeList(dataNode);
		// Exceptions from the request or from XML parsing are not caught here and reach the caller
		// through throws Exception.
		InputStream is = req.execute();
		XmlDomUtils headXmlUtils = new XmlDomUtils(is);
		String rst = headXmlUtils.getNodeValueByTagName("RESULTCODE");
		WSResponse res = new WSResponse();
		// The code starts as "0" and becomes "1" only for "0000"; RESULTDESC is copied either way,
		// so a failed call still carries the service's description.
		res.setRstCode("0");
		String dataRes = headXmlUtils.getNodeValueByTagName("RESULTDESC");
		res.setRstMsg(dataRes);
		if ("0000".equals(rst)) {
			res.setRstCode("1");
		}
		Log.e(tag, "fz 返回结果: " + dataRes);
		return res;
	}

	/**
	 * 
	 * <Description>删除黑名单
	 * 
	 * @param context
	 * @param lgn
	 * @param lgnType
	 * @param number
	 * @return
	 * @throws Exception
	 *             WSResponse<br>
	 */

	public WSResponse delBlackPhone(Context context, String lgn,
			String lgnType, String number) throws Exception {
		WsClient req = new WsClient();
		String soapAction = "http://www.example.org/TyfhSoapService/DelBlackPhone";
		req.setSoapAction(soapAction);

		StringBuffer data = new StringBuffer();
		// TRANSACTIONID
		String transactionid = WsClient.getNode("TRANSACTIONID", "2");
		data.append(transactionid);
		// DATA_SEND MPC
		String dataSend = WsClient.getNode("DATA_SEND", "MPC");
		data.append(dataSend);
		// DATA_TARGET INES
		String dataTarget = WsClient.getNode("DATA_TARGET", "INES");
		data.append(dataTarget);

		// TIMESTAMP
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String currentTime = sdf.format(new Date());
		String timestamp = WsClient.getNode("TIMESTAMP", currentTime);
		data.append(timestamp);
		// ACCOUNT
		String account = WsClient.getNode("ACCOUNT", lgn);
		data.append(account);
		// ACCOUNTTYPE
		String accountType = WsClient.getNode("ACCOUNTTYPE", lgnType);
		data.append(accountType);
		// NUMBER 黑名单电话号码
		String numberNode = WsClient.getNode("NUMBER", number);
		data.append(numberNode);
		// AUTHCODE
		String enc = encoder("2" + currentTime + lgn);
		String authcode = WsClient.getNode("AUTHCODE", enc);
		data.append(authcode);

		String dataInfo = WsClient.getNode("in0", data.toString());
		String dataNode = WsClient.getNode("tyf:DelBlackPhone", dataInfo);
		req.add2NodeList(dataNode);
		InputStream is = req.execute();
		XmlDomUtils headXmlUtils = new XmlDomUtils(is);
		String rst = headXmlUtils.getNodeValueByTagName("RESULTCODE");
		WSResponse res = new WSResponse();
		res.setRstCode("0");
		String dataRes = headXmlUtils.getNodeValueByTagName("RESULTDESC");
		res.setRstMsg(dataRes);
		if ("0000".equals(rst)) {
			res.setRstCode("1");
		}
		Log.e(tag, "fz 返回结果: " + dataRes);
		return res;
	}

	/**
	 * 
	 * <Description>获取黑名单列表
	 * 
	 * @param context
	 * @param lgn
	 * @param lgnType
	 * @return
	 * @throws Exception
	 *             WSResponse<br>
	 */

	public WSResponse getBlackPhoneList(Context context, String lgn,
			String lgnType) throws Exception {
		WsClient req = new WsClient();
		String soapAction = "http://www.example.org/TyfhSoapService/ListAllBlackPhone";
		req.setSoapAction(soapAction);

		StringBuffer data = new StringBuffer();
		// TRANSACTIONID
		String transactionid = WsClient.getNode("TRANSACTIONID", "2");
		data.append(transactionid);
		// DATA_SEND MPC
		String dataSend = WsClient.getNode("DATA_SEND", "MPC");
		data.append(dataSend);
		// DATA_TARGET INES
		String dataTarget = WsClient.getNode("DATA_TARGET", "INES");
		data.append(dataTarget);

		// TIMESTAMP
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String currentTime = sdf.format(new Date());
		String timestamp = WsClient.getNode("TIMESTAMP", currentTime);
		data.append(timestamp);
		// AUTHCODE
		String enc = encoder("2" + currentTime + lgn);
		String authcode = WsClient.getNode("AUTHCODE", enc);
		data.append(authcode);
		// ACCOUNT
		String account = WsClient.getNode("ACCOUNT", lgn);
		data.append(account);
		// ACCOUNTTYPE
		String accountType = WsClient.getNode("ACCOUNTTYPE", lgnType);
		data.append(accountType);

		// The list request sends no NUMBER node; only the account fields say whose list to return.
		String dataInfo = WsClient.getNode("in0", data.toString());
		String dataNode = WsClient.getNode("tyf:ListAllBlackPhone", dataInfo);
		req.add2NodeList(dataNode);
		InputStream is = req.execute();
		XmlDomUtils headXmlUtils = new XmlDomUtils(is);
		String rst = headXmlUtils.getNodeValueByTagName("RESULTCODE");
		WSResponse res = new WSResponse();
		res.setRstCode("0");
		String dataRes = headXmlUtils.getNodeValueByTagName("RESULTDESC");
		res.setRstMsg(dataRes);
		if ("0000".equals(rst)) {
			res.setRstCode("1");
			// NUMBERINFO values are attached only on success, so after a failed call this method
			// leaves the data list unset.
			List<String> infoList = headXmlUtils
					.getNodeValueListByTagName("NUMBERINFO");
			res.setDataList(infoList);
		}
		Log.e(tag, "fz 返回结果: " + dataRes);
		return res;
	}

	/**
	 * 
	 * <Description>获取验证码鉴权字符串的方法
	 * 
	 * @param rawStr
	 * @return String<br>
	 */
	String encoder(String rawStr) {
		// Builds the AUTHCODE value by passing AUTH_KEY, APIV and rawStr to
		// SimpPSOCryptography.GenerateAuthenticator; if that throws, the exception is dropped and
		// null is returned, and the callers pass that null straight to getNode.
		String APIV = "0102030405060708";
		String AUTH_KEY = "YOUR_AUTH_KEY";
		String encoderStr = null;
		try {
			encoderStr = SimpPSOCryptography.GenerateAuthenticator(AUTH_KEY,
					APIV, rawStr);
		} catch (Exception e1) {

		}
		return encoderStr;
	}
}
