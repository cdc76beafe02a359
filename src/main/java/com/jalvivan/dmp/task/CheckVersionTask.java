/*
 * Asks the server for the current client version and stores any version it returns in
 * Constant.clientversion. It yields 1 when the call completes and the return code is anything
 * other than "0", and 0 otherwise.
 */
package com.jalvivan.dmp.task;

import android.content.Context;

import com.jalvivan.dmp.request.ClientversionGetRequest;
import com.jalvivan.dmp.service.Constant;
import com.jalvivan.response.ClientversionGetResponse;

public class CheckVersionTask extends AbsCommonTask {

	public CheckVersionTask(AsyncUpdate asyncUpdate, Context mContext, int asyncUpdateType) {
		super(asyncUpdate, mContext, asyncUpdateType);
	}

	@Override
	protected Integer doInBackground(Object... params) {
		Long verCode = (Long) params[0];
		
		ClientversionGetRequest verRequest = new ClientversionGetRequest();

		try{
	    	ClientversionGetResponse response = client.execute(verRequest);
        	// A null return code throws here, and the catch below turns that into 0. An unknown
        	// code such as "2" still falls through to return 1.
        	if(response.getReturnCode().equals("1")){		
	    		if(response.getClientversion() != null){
	    			Constant.clientversion = response.getClientversion();
	    		}
        	}else if(response.getReturnCode().equals("0")){
        		return 0;
        	}
			return 1;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return 0;
	}

}
