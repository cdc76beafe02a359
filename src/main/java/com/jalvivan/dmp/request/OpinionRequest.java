/*
 * Carries one user feedback submission for the opinion_sumbit call. Callers set the eight string
 * fields through the setters, and getTextParams() copies each one into an FFCSHashMap under the
 * lowercase form of its name. Replies are parsed as OpinionResponse. check() imposes no rule, so
 * nothing is validated before sending, and unset fields go in as null values.
 */
package com.jalvivan.dmp.request;

import com.welravia.hyy.api.ApiRuleException;
import com.welravia.android.api.FFCSRequest;
import com.welravia.android.api.internal.util.FFCSHashMap;
import com.jalvivan.response.OpinionResponse;

import java.util.Map;

/**
 * Implements FFCSRequest rather than HyyRequest, so DefaultHyyClient sends it to the feedback server.
 */
public class OpinionRequest implements FFCSRequest<OpinionResponse> {
	
    private String REQ_SERIAL;
    private String OPINION_TITLE;
	private String OPINION_CONTENT;
	private String OPINION_TYPE;
	/**
	 * Held as text, and this class imposes no format on it, so the caller decides how the time is
	 * written.
	 */
	private String SUBMIT_TIME;
	private String CLIENT_TYPE;
	private String REQ_TYPE;
	private String EXT_FIELD;
	@Override
	public String getApiMethodName() {
		return "opinion_sumbit";
	}

	@Override
	public Class<OpinionResponse> getResponseClass() {
		return OpinionResponse.class;
	}

	@Override
	public Map<String, String> getTextParams() {
	
		// Each key is the field name in lowercase, so a new field is sent only once it has both a
		// field and a matching put here.
		FFCSHashMap ffcsMap = new FFCSHashMap();
		ffcsMap.put("req_serial", REQ_SERIAL);
		ffcsMap.put("opinion_title",OPINION_TITLE);
		ffcsMap.put("opinion_content",OPINION_CONTENT);
		ffcsMap.put("opinion_type",OPINION_TYPE);
		ffcsMap.put("submit_time",SUBMIT_TIME);
		ffcsMap.put("client_type",CLIENT_TYPE);
		ffcsMap.put("req_type",REQ_TYPE);
		ffcsMap.put("ext_field",EXT_FIELD);
		return ffcsMap;
	}

	public Long getTimestamp(){
		return null;
	}
	
	/**
	 * Timestamp is not kept: getTimestamp returns null and this setter ignores its value.
	 */
	public void setTimestamp(Long timestamp){
		
	}


	public String getREQ_SERIAL() {
		return REQ_SERIAL;
	}

	public void setREQ_SERIAL(String rEQSERIAL) {
		REQ_SERIAL = rEQSERIAL;
	}

	public String getOPINION_TITLE() {
		return OPINION_TITLE;
	}

	public void setOPINION_TITLE(String oPINIONTITLE) {
		OPINION_TITLE = oPINIONTITLE;
	}

	public String getOPINION_CONTENT() {
		return OPINION_CONTENT;
	}

	public void setOPINION_CONTENT(String oPINIONCONTENT) {
		OPINION_CONTENT = oPINIONCONTENT;
	}

	public String getOPINION_TYPE() {
		return OPINION_TYPE;
	}

	public void setOPINION_TYPE(String oPINIONTYPE) {
		OPINION_TYPE = oPINIONTYPE;
	}

	public String getSUBMIT_TIME() {
		return SUBMIT_TIME;
	}

	public void setSUBMIT_TIME(String sUBMITTIME) {
		SUBMIT_TIME = sUBMITTIME;
	}

	public String getCLIENT_TYPE() {
		return CLIENT_TYPE;
	}

	public void setCLIENT_TYPE(String cLIENTTYPE) {
		CLIENT_TYPE = cLIENTTYPE;
	}

	public String getREQ_TYPE() {
		return REQ_TYPE;
	}

	public void setREQ_TYPE(String rEQTYPE) {
		REQ_TYPE = rEQTYPE;
	}

	public String getEXT_FIELD() {
		return EXT_FIELD;
	}

	public void setEXT_FIELD(String eXTFIELD) {
		EXT_FIELD = eXTFIELD;
	}

	@Override
	public void check() throws ApiRuleException {
		
	}


}
