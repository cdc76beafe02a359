/*
 * Describes the version.get call that fetches client version information. check() requires the app
 * key to be non-empty, getTextParams() sends it as the only appKey parameter, and replies are read
 * as ClientversionGetResponse.
 */
package com.jalvivan.dmp.request;

import com.welravia.hyy.api.ApiRuleException;
import com.jalvivan.dmp.utils.HyyHashMap;
import com.welravia.hyy.api.HyyRequest;
import com.jalvivan.dmp.utils.RequestCheckUtils;
import com.jalvivan.response.ClientversionGetResponse;

import java.util.Map;

public class ClientversionGetRequest implements HyyRequest<ClientversionGetResponse> {
	
	/**
	 * 获取客户端版本request
	 */
	
	private static final long serialVersionUID = 4487928235787954769L;
	/**
	 * Set when the object is built and has no setter, so every instance sends the same key.
	 */
	private String appKey = "YOUR_APP_KEY";


	public void check() throws ApiRuleException {
		RequestCheckUtils.checkNotEmpty(appKey, "appKey");
	}

	public String getApiMethodName() {
		return "version.get";
	}

	public Class<ClientversionGetResponse> getResponseClass() {
		return ClientversionGetResponse.class;
	}

	public Map<String, String> getTextParams() {
		HyyHashMap txtParams = new HyyHashMap();
		txtParams.put("appKey", this.appKey);
		return txtParams;
	}
	
	/**
	 * No timestamp is kept: this returns null and setTimestamp discards its argument.
	 */
	public Long getTimestamp(){
		return null;
	}
	
	public void setTimestamp(Long timestamp){
		
	}
}
