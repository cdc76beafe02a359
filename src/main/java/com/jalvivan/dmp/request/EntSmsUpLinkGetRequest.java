/*
 * Describes the hyy.smsbind.get call, which asks for an SMS channel number for a phone type, a
 * phone number and an identity number. Callers fill the three fields through the setters, and
 * check() requires each one to be non-empty. getTextParams() copies them into a HyyHashMap under
 * keys spelled like the fields, and replies are read as EntSmsUplinkGetResponse.
 */
package com.jalvivan.dmp.request;

import com.welravia.hyy.api.ApiRuleException;
import com.welravia.hyy.api.HyyRequest;
import com.jalvivan.dmp.utils.HyyHashMap;
import com.jalvivan.dmp.utils.RequestCheckUtils;
import com.jalvivan.response.EntSmsUplinkGetResponse;

import java.util.Map;

/**
 * 获取短信通道号
 */
public class EntSmsUpLinkGetRequest implements HyyRequest<EntSmsUplinkGetResponse>{

	private static final long serialVersionUID = 4487928235787954769L;

	/**
	 * 手机类型
	 */
	private String phoneType;
	/**
	 * 手机号码
	 */
	private String calledTelno;
	/**
	 * 身份证号
	 */
	private String IDCode;
	
	/**
	 * @return String phoneType
	 */
	public String getPhoneType() {
		return phoneType;
	}
	/**
	 * @param String phoneType
	 */
	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}
	/**
	 * @return String calledTelno
	 */
	public String getCalledTelno() {
		return calledTelno;
	}
	/**
	 * @param String calledTelno
	 */
	public void setCalledTelno(String calledTelno) {
		this.calledTelno = calledTelno;
	}
	/**
	 * @return String iDCode
	 */
	public String getIDCode() {
		return IDCode;
	}
	/**
	 * @param String iDCode
	 */
	public void setIDCode(String iDCode) {
		IDCode = iDCode;
	}

	/**
	 * 检测参数
	 */
	public void check() throws ApiRuleException {
		// Checks run in field order, so if one throws, the later fields are not examined and only
		// the first empty field is reported.
		RequestCheckUtils.checkNotEmpty(phoneType, "phoneType");
		RequestCheckUtils.checkNotEmpty(calledTelno, "calledTelno");
		RequestCheckUtils.checkNotEmpty(IDCode, "IDCode");
	}

	/**
	 * 获取请求接口
	 */
	public String getApiMethodName() {
		return "hyy.smsbind.get";
	}

	/**
	 * 获取响应结果
	 */
	public Class<EntSmsUplinkGetResponse> getResponseClass() {
		return EntSmsUplinkGetResponse.class;
	}

	/**
	 * 定义参数
	 */
	public Map<String, String> getTextParams() {
		HyyHashMap txtParams = new HyyHashMap();
		txtParams.put("phoneType", this.phoneType);
		txtParams.put("calledTelno", this.calledTelno);
		// The key keeps the field's spelling IDCode, not the setter parameter's iDCode.
		txtParams.put("IDCode", this.IDCode);
		return txtParams;
	}
	
	/**
	 * Timestamp is not stored: the getter always returns null and the setter ignores its value.
	 */
	public Long getTimestamp() {
		return null;
	}

	public void setTimestamp(Long timestamp) {
		
	}



}
