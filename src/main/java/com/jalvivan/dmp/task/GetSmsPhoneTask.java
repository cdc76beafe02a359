/*
 * Asks the server for the caller phone number linked to Constant.imis and the call_num resource.
 * On success it keeps the number in the phonenum field and Constant.localPhoneNum, and saves it to
 * config under two keys. Callers read it back through getPhoneNum once the task has finished.
 */
package com.jalvivan.dmp.task;

import android.content.Context;

import com.jalvivan.dmp.R;
import com.jalvivan.dmp.request.EntSmsUpLinkGetRequest;
import com.jalvivan.dmp.service.Constant;
import com.jalvivan.dmp.utils.Tools;
import com.jalvivan.response.EntSmsUplinkGetResponse;

public class GetSmsPhoneTask extends AbsCommonTask {

	public GetSmsPhoneTask(AsyncUpdate asyncUpdate, Context mContext,
			int asyncUpdateType) {
		super(asyncUpdate, mContext, asyncUpdateType);
	}
	
	/**
	 * Stays null until a successful response sets it in the background.
	 */
	public String phonenum;

	@Override
	protected Integer doInBackground(Object... params) {
        EntSmsUpLinkGetRequest smsRequest = new EntSmsUpLinkGetRequest();
    	try{
         smsRequest.setPhoneType("1");
         smsRequest.setCalledTelno(mContext.getString(R.string.call_num));
         smsRequest.setIDCode(Constant.imis); 
         System.out.println("1111"+Tools.getConfig(mContext, "cn.welravia.hyy.imsi"));
         EntSmsUplinkGetResponse response = client.execute(smsRequest);
         // The null check comes first, so a missing return code yields 0 instead of an exception.
         if(response.getReturnCode()!=null&&response.getReturnCode().equals("1")){
        	 // If the response has no uplink object, the exception is caught below and the task
        	 // yields 0.
        	 phonenum =response.getEntSmsUplink().getCallerTelno();
        	//主叫号码
        	 Tools.saveConfig(mContext, "cn.welravia.mnn.phonenum",phonenum);
        	 Constant.localPhoneNum = phonenum;
             Tools.saveConfig(mContext, "LOCAL_PHONE_NUM_KEY", Constant.localPhoneNum);
         }else{
        	 return 0;
         }
         
         return 1;
      }catch(Exception e){
     	 return 0;
       }
	}
	
	 /**
	  * Gives a reliable value only after doInBackground has completed with 1.
	  */
	 public String getPhoneNum(){
    	return phonenum;
    }

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
	}

}
