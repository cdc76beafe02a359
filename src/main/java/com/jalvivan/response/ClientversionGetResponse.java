/*
 * Carries a single Clientversion on top of HyyResponse, set and read through a plain setter and
 * getter.
 */
package com.jalvivan.response;

import com.jalvivan.dmp.utils.ApiField;
import com.welravia.hyy.api.HyyResponse;
import com.jalvivan.dmp.bean.Clientversion;

public class ClientversionGetResponse extends HyyResponse {

	/**
	 * Fixes the serialization version for this response type.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The ApiField name ties this field to the "clientversion" key.
	 */
	@ApiField("clientversion")
	private Clientversion clientversion;

	public Clientversion getClientversion() {
		return clientversion;
	}

	public void setClientversion(Clientversion clientversion) {
		this.clientversion = clientversion;
	}
	
}
