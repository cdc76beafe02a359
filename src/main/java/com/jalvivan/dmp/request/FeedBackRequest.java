/*
 * Describes the opinion_resp call that looks up replies to a submitted feedback. getTextParams()
 * sends the serial and the user name under the lowercase keys req_serial and user_name, and
 * replies are read as FeedBackResponse. check() accepts any values, null included.
 */
package com.jalvivan.dmp.request;

import com.welravia.android.api.internal.util.FFCSHashMap;
import com.welravia.hyy.api.ApiRuleException;
import com.welravia.hyy.api.HyyRequest;
import com.jalvivan.response.FeedBackResponse;

import java.util.Map;

public class FeedBackRequest implements HyyRequest<FeedBackResponse>{

	private String REQ_SERIAL;
	private String user_name;
	@Override
	public String getApiMethodName() {
		
		return "opinion_resp";
	}

	@Override
	public Class<FeedBackResponse> getResponseClass() {
		
		return FeedBackResponse.class;
	}

	@Override
	public Map<String, String> getTextParams() {
		FFCSHashMap ffcsMap = new FFCSHashMap();
		ffcsMap.put("req_serial", REQ_SERIAL);
		ffcsMap.put("user_name",user_name);
		return ffcsMap;
	}

	public Long getTimestamp(){
		return null;
	}
	
	/**
	 * The timestamp is discarded, and getTimestamp always returns null.
	 */
	public void setTimestamp(Long timestamp){
		
	}	
	public String getREQ_SERIAL() {
		return REQ_SERIAL;
	}

	public void setREQ_SERIAL(String rEQSERIAL) {
		REQ_SERIAL = rEQSERIAL;
	}
	
	
	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	@Override
	public void check() throws ApiRuleException {
		
		
	}

}
