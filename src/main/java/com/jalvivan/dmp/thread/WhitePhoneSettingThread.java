/*
 * Runs one white-list add, delete or list request chosen by operType and reports the outcome to
 * baseHandler. Each case reads the main or sub phone from the bean, calls WhiteListManager with a
 * "0" or "1" flag, and wraps the returned WSResponse in a Bundle. Any exception from the call,
 * including a null bean, is caught in the same case and replaced by a WSResponse with rstCode "0"
 * and a fixed message. The fields are set once in the constructor, and run only reads them.
 */
package com.jalvivan.dmp.thread;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.jalvivan.dmp.base.BaseHandler;
import com.jalvivan.dmp.base.BaseThread;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.bean.WSResponse;
import com.jalvivan.dmp.manager.WhiteListManager;

/**
 * Runs one white-list request off the calling thread and posts one Message to the handler, with
 * any WSResponse stored under "rst".
 */
public class WhitePhoneSettingThread extends BaseThread{

	
	private static final String tag="WhitePhoneSettingThread";
	
	/**
	 * The handler receives these values back as msg.what. Main ops use the bean's main phone and
	 * sub ops use its sub phone.
	 */
	public final static int Oper_Main_Add_White_Phone = 512;
	public final static int Oper_Main_Del_White_Phone = 513;
	public final static int Oper_Main_Get_White_Phone_List = 514;
	
	public final static int Oper_Sub_Add_White_Phone = 515;
	public final static int Oper_Sub_Del_White_Phone = 516;
	public final static int Oper_Sub_Get_White_Phone_List = 517;
	

	/**
	 * Selects the switch case in run; any value outside 512 to 517 falls to default.
	 */
	private int operType;
	private PhoneBean bean;
	/**
	 * Only the add and delete cases read whitePhone, and only the add cases read whiteName; the
	 * list cases ignore both.
	 */
	private String whitePhone;
	private String whiteName;
	
	
	/**
	 * Nothing is checked here, so a null bean only fails in run, where the dereference throws
	 * inside a try and yields the rstCode "0" response.
	 */
	public WhitePhoneSettingThread(BaseHandler handler, Context context,int operType, PhoneBean bean, String whitePhone, String whiteName) {
		super(handler, context);
		this.operType = operType;
		this.bean = bean;
		this.whitePhone = whitePhone;
		this.whiteName = whiteName;
	}

	
	@Override
	public void run(){
		// The message comes from the handler it is later sent to, so no target has to be set by
		// hand.
		Message msg = this.baseHandler.obtainMessage();
		// This value is kept only for an unknown operType.
		msg.what=1026;
		switch (operType) {
			case Oper_Main_Add_White_Phone:
				msg.what = Oper_Main_Add_White_Phone;
				try {
					// whiteName comes before whitePhone in this call, the reverse of the
					// constructor's order.
					WSResponse res = WhiteListManager.getInstance().addWhitePhone(this.context, this.bean.getMainPhone(),  "0", this.whiteName, this.whitePhone);
					Bundle data = new Bundle();
            		data.putParcelable("rst", res);
            		msg.setData(data);
				} catch (Exception e) {
					// The response is built locally because res from the try is out of scope, and
					// rstCode "0" lets the handler treat this the same way as a failed reply.
					WSResponse res = new WSResponse();
					res.setRstCode("0");
					res.setRstMsg("\u670d\u52a1\u5668\u65e0\u53cd\u5e94, \u8bf7\u60a8\u7a0d\u540e\u91cd\u8bd5");
					Bundle data = new Bundle();
            		data.putParcelable("rst", res);
            		msg.setData(data);
				}
				break;
			case Oper_Main_Del_White_Phone:
				// msg.what is set before the call, so failures arrive under this op code.
				msg.what = Oper_Main_Del_White_Phone;
				try {
					// Unlike add, delete takes no name, so whiteName is unused on this path.
					WSResponse res = WhiteListManager.getInstance().delWhitePhone(this.context, this.bean.getMainPhone(), "0", this.whitePhone);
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
			case Oper_Main_Get_White_Phone_List:
				msg.what = Oper_Main_Get_White_Phone_List;
				try {
					WSResponse res = WhiteListManager.getInstance().getWhitePhoneList(this.context, this.bean.getMainPhone(), "0");
					// Data is attached only when rstCode is "1". Otherwise the message carries no
					// "rst" entry.
					if("1".equals(res.getRstCode()))
					{
						Bundle data = new Bundle();
	            		data.putParcelable("rst", res);
	            		msg.setData(data);
					}
				} catch (Exception e) {
					// Unlike a returned non-"1" code, an exception still attaches "rst". For
					// example, a reply with rstCode "2" sends msg.what 514 with no "rst", while a
					// thrown exception sends 514 with "rst" holding rstCode "0".
					WSResponse res = new WSResponse();
					res.setRstCode("0");
					res.setRstMsg("\u670d\u52a1\u5668\u65e0\u53cd\u5e94, \u8bf7\u60a8\u7a0d\u540e\u91cd\u8bd5");
					Bundle data = new Bundle();
            		data.putParcelable("rst", res);
            		msg.setData(data);
				}
				break;
			case Oper_Sub_Add_White_Phone:
				msg.what = Oper_Sub_Add_White_Phone;
				try {
					// Sub-phone requests pass "1" where main-phone requests pass "0".
					WSResponse res = WhiteListManager.getInstance().addWhitePhone(this.context, this.bean.getSubPhone(), "1", this.whiteName, this.whitePhone);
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
			case Oper_Sub_Del_White_Phone:
				msg.what = Oper_Sub_Del_White_Phone;
				try {
					// Same as the main delete except for the sub phone and the "1" flag, so both
					// delete cases must change together.
					WSResponse res = WhiteListManager.getInstance().delWhitePhone(this.context, this.bean.getSubPhone(), "1", this.whitePhone);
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
			case Oper_Sub_Get_White_Phone_List:
				msg.what = Oper_Sub_Get_White_Phone_List;
				try {
					WSResponse res = WhiteListManager.getInstance().getWhitePhoneList(this.context, this.bean.getSubPhone(), "1");
					// Same filter as the main list: the handler sees "rst" only on rstCode "1" or
					// on an exception.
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
			// The message still goes out, with what 1026 and no data, so the handler receives a
			// reply even for an unknown operType.
			default:
				break;
		}
		// Reached on every path, so each thread sends exactly one message.
		this.baseHandler.sendMessage(msg);
	
	}

}
