/*
 * Runs one dual-mode operation selected by operType and reports the outcome to the handler in one
 * Message under the key "rst". Most operations call DualmodeManager with the given phone number
 * and then record the new state through PrefManager. Those preference writes happen only after the
 * server call returns, never when it throws. The exception is reading the saved PhoneBean, which
 * touches only local preferences. Failures are turned into a response with code "0" and a fixed
 * message instead of being rethrown.
 */
package com.jalvivan.dmp.thread;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.jalvivan.dmp.base.BaseHandler;
import com.jalvivan.dmp.base.BaseThread;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.bean.WSResponse;
import com.jalvivan.dmp.manager.DualmodeManager;
import com.jalvivan.dmp.manager.PrefManager;
import com.jalvivan.dmp.utils.Constant;

public class DualmodeThread extends BaseThread {
	private String localNumber;
	private String phone;
	private static final String tag = "InboxThread";
	/**
	 * Operation codes 0 to 6; a case that completes echoes its own code as msg.what.
	 */
	public static final int OperType_GetSubPhone=0;
	public static final int OperType_Phone_FromPref = 1;
	
	public static final int OperType_Active_SubPhone = 2;
	public static final int OperType_Deactive_SubPhone = 3;
	public static final int OperType_BlackList=4;
	public static final int OperType_WhiteList=5;
	public static final int OperType_close=6;
	private int operType;


	/**
	 * phone is the number sent to the manager and, for OperType_GetSubPhone, compared with
	 * Constant.localNumber; OperType_Phone_FromPref ignores it.
	 */
	public DualmodeThread(BaseHandler handler, Context context,int operType,String phone) {
		super(handler, context);
		this.operType = operType;
		this.phone = phone;
	}

	@Override
	public void run() {
		Message msg = this.baseHandler.obtainMessage();
		// This value is kept when an operation other than getSubPhone throws before it sets msg.what,
		// and for an operType with no case.
		msg.what = 1026;

		switch (operType) {
		case OperType_GetSubPhone:
			try {
				WSResponse res = DualmodeManager.getInstance().getSubPhone(
						this.context, this.phone);
				// The phone info and the not-first-use flag are stored only when the server
				// returns "1" and the requested number is this device's own
				// (Constant.localNumber). A null Constant.localNumber throws here, and the catch
				// turns that into a code "0" response.
				if ("1".equals(res.getRstCode())) {
					Log.i("resum2", Constant.localNumber+","+phone+ ","+res.getData()+"?");
					if (Constant.localNumber.equals(phone)) {
						Log.i("do", "do");
						// The saved bean has main = the requested phone, sub = res.getData() and
						// sub state = res.getSecData().
						PhoneBean phoneBean = new PhoneBean();
						phoneBean.setMainPhone(phone);
						phoneBean.setSubPhone(res.getData());
						phoneBean.setSubPhoneState(res.getSecData());
						Log.i("getsun", res.getSecData()+"?");
						PrefManager.getInstance().savePhoneInfo(context,
								phoneBean);
						PrefManager.getInstance().saveNotFirstUse(this.context);
					}
				}
			
				// The response is attached whatever its rstCode, so the handler checks the code
				// itself.
				msg.what=OperType_GetSubPhone;
				Bundle data = new Bundle();
				data.putParcelable("rst", res);
				msg.setData(data);
			
			} catch (Exception e) {
				
				// Unlike the cases below, this catch also sets msg.what, so the handler sees 0 on
				// success and on failure alike.
				msg.what=OperType_GetSubPhone;
				WSResponse res = new WSResponse();
				res.setRstCode("0");
				res.setRstMsg("\u670d\u52a1\u5668\u65e0\u53cd\u5e94, \u8bf7\u60a8\u7a0d\u540e\u91cd\u8bd5");
				Bundle data = new Bundle();
				data.putParcelable("rst", res);
				msg.setData(data);
			}
			break;
		case OperType_Phone_FromPref:
			msg.what=OperType_Phone_FromPref;
			// No network call is made; the stored PhoneBean, not a WSResponse, is sent under
			// "rst", so the handler has to pick the type from msg.what.
			PhoneBean phoneBean = PrefManager.getInstance().getPhoneFromSharedPreferences(context);
			Bundle data2 = new Bundle();
			data2.putParcelable("rst", phoneBean);
			msg.setData(data2);
			break;
		case OperType_Active_SubPhone:
			try {
				WSResponse res = DualmodeManager.getInstance().activeSubPhone(context, phone);
				msg.what=OperType_Active_SubPhone;
            	Bundle data = new Bundle();
        		data.putParcelable("rst", res);
        		msg.setData(data);
				// The state is saved once the call returns, whatever its rstCode: "0" after
				// activation and "1" after deactivation.
				PrefManager.getInstance().saveSubPhoneState(this.context, "0");
				
			}
			catch(Exception e)
			{
				// No preference is written on this path, so the stored state keeps its previous
				// value.
				WSResponse res = new WSResponse();
				res.setRstCode("0");
				res.setRstMsg("\u670d\u52a1\u5668\u65e0\u53cd\u5e94, \u8bf7\u60a8\u7a0d\u540e\u91cd\u8bd5");
				Bundle data = new Bundle();
        		data.putParcelable("rst", res);
        		msg.setData(data);
			}
			break;
		case OperType_Deactive_SubPhone:
			try {
				WSResponse res = DualmodeManager.getInstance().deActiveSubPhone(context, phone);
				msg.what=OperType_Deactive_SubPhone;
            	Bundle data = new Bundle();
        		data.putParcelable("rst", res);
        		msg.setData(data);
        		PrefManager.getInstance().saveSubPhoneState(this.context, "1");
			}
			catch(Exception e)
			{
				WSResponse res = new WSResponse();
				res.setRstCode("0");
				res.setRstMsg("\u670d\u52a1\u5668\u65e0\u53cd\u5e94, \u8bf7\u60a8\u7a0d\u540e\u91cd\u8bd5");
				Bundle data = new Bundle();
        		data.putParcelable("rst", res);
        		msg.setData(data);
			}
			break;
		case OperType_BlackList:
			try {
				WSResponse res = DualmodeManager.getInstance().oper_BlackList(context, phone);
				msg.what=OperType_BlackList;
            	Bundle data = new Bundle();
        		data.putParcelable("rst", res);
        		msg.setData(data);
        		// Each list case writes both states together: BlackList stores black "2" and white
        		// "5", WhiteList stores white "4" and black "3", and close stores black "3" and
        		// white "5".
        		PrefManager.getInstance().saveBlackListState(this.context, "2");
        		PrefManager.getInstance().saveWhiteListState(this.context, "5");
			}
			catch(Exception e)
			{
				WSResponse res = new WSResponse();
				res.setRstCode("0");
				res.setRstMsg("\u670d\u52a1\u5668\u65e0\u53cd\u5e94, \u8bf7\u60a8\u7a0d\u540e\u91cd\u8bd5");
				Bundle data = new Bundle();
        		data.putParcelable("rst", res);
        		msg.setData(data);
			}
			break;
		case OperType_WhiteList:
			try {
				WSResponse res = DualmodeManager.getInstance().oper_WhiteList(context, phone);
				msg.what=OperType_WhiteList;
            	Bundle data = new Bundle();
        		data.putParcelable("rst", res);
        		msg.setData(data);
        		PrefManager.getInstance().saveWhiteListState(this.context, "4");
        		PrefManager.getInstance().saveBlackListState(this.context, "3");
			}
			catch(Exception e)
			{
				WSResponse res = new WSResponse();
				res.setRstCode("0");
				res.setRstMsg("\u670d\u52a1\u5668\u65e0\u53cd\u5e94, \u8bf7\u60a8\u7a0d\u540e\u91cd\u8bd5");
				Bundle data = new Bundle();
        		data.putParcelable("rst", res);
        		msg.setData(data);
			}
			break;
		case OperType_close:
			try {
				WSResponse res = DualmodeManager.getInstance().oper_close(context, phone);
				msg.what=OperType_close;
            	Bundle data = new Bundle();
        		data.putParcelable("rst", res);
        		msg.setData(data);
        		PrefManager.getInstance().saveBlackListState(this.context, "3");
        		PrefManager.getInstance().saveWhiteListState(this.context, "5");
			}
			catch(Exception e)
			{
				WSResponse res = new WSResponse();
				res.setRstCode("0");
				res.setRstMsg("\u670d\u52a1\u5668\u65e0\u53cd\u5e94, \u8bf7\u60a8\u7a0d\u540e\u91cd\u8bd5");
				Bundle data = new Bundle();
        		data.putParcelable("rst", res);
        		msg.setData(data);
			}
			break;
		}
		
		// Every completed path reaches this send, so each run posts one message.
		this.baseHandler.sendMessage(msg);

	}

}
