/*
 * Runs one black-list operation in the background and reports its outcome to the handler as a
 * single Message. The constructor fixes the operation code, the account bean and the number or
 * name to act on. run() picks the main or sub number from the bean, calls BlackListManager and
 * wraps the returned WSResponse in a Bundle under the key "rst". msg.what carries the operation
 * code back, so the handler can tell which request finished. Any exception is turned into a
 * response with code "0" and a fixed message, so the handler gets the same shape as a server-side
 * failure.
 */
package com.jalvivan.dmp.thread;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.jalvivan.dmp.base.BaseHandler;
import com.jalvivan.dmp.base.BaseThread;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.bean.WSResponse;
import com.jalvivan.dmp.manager.BlackListManager;

public class BlackPhoneSettingThread extends BaseThread{

	
	private static final String tag="BlackPhoneSettingThread";
	
	/**
	 * Main-number codes are 256 to 258 and sub-number codes are 259 to 261; each case copies its
	 * code into msg.what, so these values must stay distinct from each other and from the 1026
	 * default.
	 */
	public final static int Oper_Main_Add_Black_Phone = 256;
	public final static int Oper_Main_Del_Black_Phone = 257;
	public final static int Oper_Main_Get_Black_Phone_List = 258;
	
	public final static int Oper_Sub_Add_Black_Phone = 259;
	public final static int Oper_Sub_Del_Black_Phone = 260;
	public final static int Oper_Sub_Get_Black_Phone_List = 261;
	

	/**
	 * operType selects the switch case; bean supplies the account number; blackPhone is read by
	 * add and delete, blackName only by add, and neither by the list fetches.
	 */
	private int operType;
	private PhoneBean bean;
	private String blackPhone;
	private String blackName;
	
	
	/**
	 * Every operation code dereferences bean inside its try block, so a null bean ends up as a
	 * NullPointerException that the catch turns into a code "0" response.
	 */
	public BlackPhoneSettingThread(BaseHandler handler, Context context,int operType, PhoneBean bean, String blackPhone, String blackName) {
		super(handler, context);
		this.operType = operType;
		this.bean = bean;
		this.blackPhone = blackPhone;
		this.blackName = blackName;
	}

	
	@Override
	public void run(){
		Message msg = this.baseHandler.obtainMessage();
		// 1026 survives only when operType matches no case; the message is then sent with no data.
		msg.what=1026;
		switch (operType) {
			case Oper_Main_Add_Black_Phone:
				msg.what = Oper_Main_Add_Black_Phone;
				try {
					// Main-number operations pass "0" as the third argument and sub-number ones
					// pass "1"; the other arguments are the same for both.
					WSResponse res = BlackListManager.getInstance().addBlackPhone(this.context, this.bean.getMainPhone(),  "0", this.blackName, this.blackPhone);
					Bundle data = new Bundle();
            		data.putParcelable("rst", res);
            		msg.setData(data);
				} catch (Exception e) {
					// Any exception from the manager call, including one from a null bean, gives a
					// synthetic response with rstCode "0", so the handler reads a failure the same
					// way as a server rejection.
					WSResponse res = new WSResponse();
					res.setRstCode("0");
					res.setRstMsg("\u670d\u52a1\u5668\u65e0\u53cd\u5e94, \u8bf7\u60a8\u7a0d\u540e\u91cd\u8bd5");
					Bundle data = new Bundle();
            		data.putParcelable("rst", res);
            		msg.setData(data);
				}
				break;
			case Oper_Main_Del_Black_Phone:
				msg.what = Oper_Main_Del_Black_Phone;
				try {
					WSResponse res = BlackListManager.getInstance().delBlackPhone(this.context, this.bean.getMainPhone(), "0", this.blackPhone);
					Bundle data = new Bundle();
            		data.putParcelable("rst", res);
            		msg.setData(data);
				} catch (Exception e) {
					e.printStackTrace();
					WSResponse res = new WSResponse();
					res.setRstCode("0");
					res.setRstMsg("\u670d\u52a1\u5668\u65e0\u53cd\u5e94, \u8bf7\u60a8\u7a0d\u540e\u91cd\u8bd5");
					Bundle data = new Bundle();
            		data.putParcelable("rst", res);
            		msg.setData(data);
				}
				break;
			case Oper_Main_Get_Black_Phone_List:
				msg.what = Oper_Main_Get_Black_Phone_List;
				try {
					WSResponse res = BlackListManager.getInstance().getBlackPhoneList(this.context, this.bean.getMainPhone(), "0");
					// Only a list response with rstCode "1" is attached. Any other code leaves
					// msg.what at 258 with no "rst" entry, so the handler must cope with missing
					// data.
					if("1".equals(res.getRstCode()))
					{
						Bundle data = new Bundle();
	            		data.putParcelable("rst", res);
	            		msg.setData(data);
					}
				} catch (Exception e) {
					WSResponse res = new WSResponse();
					res.setRstCode("0");
					res.setRstMsg("\u670d\u52a1\u5668\u65e0\u53cd\u5e94, \u8bf7\u60a8\u7a0d\u540e\u91cd\u8bd5");
					Bundle data = new Bundle();
            		data.putParcelable("rst", res);
            		msg.setData(data);
				}
				break;
			case Oper_Sub_Add_Black_Phone:
				msg.what = Oper_Sub_Add_Black_Phone;
				try {
					WSResponse res = BlackListManager.getInstance().addBlackPhone(this.context, this.bean.getSubPhone(), "1", this.blackName, this.blackPhone);
					Bundle data = new Bundle();
            		data.putParcelable("rst", res);
            		msg.setData(data);
				} catch (Exception e) {
					WSResponse res = new WSResponse();
					res.setRstCode("0");
					res.setRstMsg("\u670d\u52a1\u5668\u65e0\u53cd\u5e94, \u8bf7\u60a8\u7a0d\u540e\u91cd\u8bd5");
					Bundle data = new Bundle();
            		data.putParcelable("rst", res);
            		msg.setData(data);
				}
				break;
			case Oper_Sub_Del_Black_Phone:
				msg.what = Oper_Sub_Del_Black_Phone;
				try {
					WSResponse res = BlackListManager.getInstance().delBlackPhone(this.context, this.bean.getSubPhone(), "1", this.blackPhone);
					Bundle data = new Bundle();
            		data.putParcelable("rst", res);
            		msg.setData(data);
				} catch (Exception e) {
					WSResponse res = new WSResponse();
					res.setRstCode("0");
					res.setRstMsg("\u670d\u52a1\u5668\u65e0\u53cd\u5e94, \u8bf7\u60a8\u7a0d\u540e\u91cd\u8bd5");
					Bundle data = new Bundle();
            		data.putParcelable("rst", res);
            		msg.setData(data);
				}
				break;
			case Oper_Sub_Get_Black_Phone_List:
				msg.what = Oper_Sub_Get_Black_Phone_List;
				try {
					
					// Same rule as the main-number list: a non-"1" response leaves msg.what at 261
					// with no data.
					WSResponse res = BlackListManager.getInstance().getBlackPhoneList(this.context, this.bean.getSubPhone(), "1");
					if("1".equals(res.getRstCode()))
					{
						Bundle data = new Bundle();
	            		data.putParcelable("rst", res);
	            		msg.setData(data);
					}
				} catch (Exception e) {
					WSResponse res = new WSResponse();
					res.setRstCode("0");
					res.setRstMsg("\u670d\u52a1\u5668\u65e0\u53cd\u5e94, \u8bf7\u60a8\u7a0d\u540e\u91cd\u8bd5");
					Bundle data = new Bundle();
            		data.putParcelable("rst", res);
            		msg.setData(data);
				}
				break;
			default:
				break;
		}
		// Every path through the switch reaches this line, so each run sends exactly one message.
		this.baseHandler.sendMessage(msg);
	
	}

}
