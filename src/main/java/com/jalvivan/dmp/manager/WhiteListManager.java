/*
 * Adds, deletes and lists the numbers of a white list on a SOAP service. Each public method passes
 * its operation name and its own fields to request(). request() puts them after a fixed set of
 * header fields, sends them through a new WsClient and turns the parsed answer into a WSResponse.
 * Nothing is kept between calls except the singleton itself.
 */
package com.jalvivan.dmp.manager;

import android.content.Context;
import android.util.Log;

import com.jalvivan.dmp.bean.WSResponse;
import com.jalvivan.dmp.utils.CodeUtil;
import com.jalvivan.dmp.utils.Utils;


/**
 * The white-list twin of BlackListManager: every call builds its own WsClient and request body,
 * signed with the same authenticator.
 */
public class WhiteListManager {
	private static WhiteListManager instance;
	private static final String tag = "WhiteListManager";

	/**
	 * Created on the first call. The method is synchronized so that two threads cannot create two
	 * instances.
	 */
	public static final synchronized WhiteListManager getInstance() {
		if (instance == null) {
			instance = new WhiteListManager();
		}
		return instance;
	}

	/** 添加白名单 */
	public WSResponse addWhitePhone(Context context, String lgn, String lgnType,
			String whiteName, String whitePhone) throws Exception {
		// The name goes through CodeUtil.enCode before it is sent, while the number is sent as
		// given.
		return request("AddWhitePhone", lgn, lgnType, WsClient.getNode("NUMBER", whitePhone)
				+ WsClient.getNode("NAME", CodeUtil.enCode(whiteName)));
	}

	/** 删除白名单 */
	public WSResponse delWhitePhone(Context context, String lgn,
			String lgnType, String number) throws Exception {
		return request("DelWhitePhone", lgn, lgnType, WsClient.getNode("NUMBER", number));
	}

	/** 获取白名单列表 */
	public WSResponse getWhitePhoneList(Context context, String lgn,
			String lgnType) throws Exception {
		// Listing sends no fields beyond the common header.
		return request("ListAllWhitePhone", lgn, lgnType, "");
	}

	private WSResponse request(String operation, String lgn, String lgnType, String fields)
			throws Exception {
		WsClient req = new WsClient();
		req.setSoapAction("http://www.example.org/TyfhSoapService/" + operation);
		// Read once, so that the TIMESTAMP node and the string signed for AUTHCODE carry the same
		// value.
		String currentTime = Utils.getStringDate();
		// The header fields go in a fixed order, and the operation's own fields come last.
		// AUTHCODE signs the transaction id, the timestamp and the account, joined in that order,
		// with BlackListManager's encoder.
		String data = WsClient.getNode("TRANSACTIONID", "2")
				+ WsClient.getNode("DATA_SEND", "MPC")
				+ WsClient.getNode("DATA_TARGET", "INES")
				+ WsClient.getNode("TIMESTAMP", currentTime)
				+ WsClient.getNode("AUTHCODE", BlackListManager.getInstance().encoder("2" + currentTime + lgn))
				+ WsClient.getNode("ACCOUNT", lgn)
				+ WsClient.getNode("ACCOUNTTYPE", lgnType) + fields;
		// The body becomes the operation element with an in0 child holding the data. The tyf
		// prefix is declared by WsClient's envelope.
		req.add2NodeList(WsClient.getNode("tyf:" + operation, WsClient.getNode("in0", data)));
		XmlDomUtils headXmlUtils = new XmlDomUtils(req.execute());
		WSResponse res = new WSResponse();
		// "0" means failure. It becomes "1" only when RESULTCODE is exactly "0000", so a missing
		// code also reads as failure.
		res.setRstCode("0");
		// This is null when the answer has no RESULTDESC element.
		String dataRes = headXmlUtils.getNodeValueByTagName("RESULTDESC");
		res.setRstMsg(dataRes);
		if ("0000".equals(headXmlUtils.getNodeValueByTagName("RESULTCODE"))) {
			res.setRstCode("1");
			// The list holds every NUMBERINFO text in document order and is empty when there are
			// none. It is set only on success.
			res.setDataList(headXmlUtils.getNodeValueListByTagName("NUMBERINFO"));
		}
		Log.e(tag, "fz 返回结果: " + dataRes);
		return res;
	}
}
