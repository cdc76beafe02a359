/*
 * Reacts to phone state changes with a top-of-screen overlay and a missed-call notification. On
 * ringing, the number is saved to preferences, and a matching number gets an overlay showing the
 * contact name. On idle, a "callouttime" broadcast is sent if an overlay call was flagged, a
 * notification is raised when the last recorded state was still ringing, and the overlay is
 * removed two seconds later. Outgoing calls are driven by flags in Constant rather than by the
 * state value.
 */
package com.jalvivan.dmp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalvivan.dmp.R;

import java.util.LinkedList;
import java.util.List;

public class TelListener extends PhoneStateListener {
	private Context context;
	/**
	 * Static, so the last ringing number and the last state are shared by every listener instance.
	 */
	private static String lastIncomingNumber;
	private static int lastetState=TelephonyManager.CALL_STATE_IDLE;
	private WindowManager wm ;
	private WindowManager.LayoutParams params;
	private TextView tv;
	private boolean viewAdded=false;
	private NotificationExtend notify;
	/**
	 * Set when an overlay call is shown, and cleared when idle sends the "callouttime" broadcast.
	 */
	private Boolean isCallOut=false;
	private String number;
	
	public TelListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		//等于这个时候弹出浮窗
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			lastetState=TelephonyManager.CALL_STATE_RINGING;
			TelListener.lastIncomingNumber=incomingNumber;
			// Persisted so the idle branch can still read the number after this object or the
			// process has been recreated.
			saveInNumber(TelListener.lastIncomingNumber);
			wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		    params = new WindowManager.LayoutParams();
		    params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;// 窗口级别
	        params.format = PixelFormat.RGBA_8888;// 效果为背景透明
		    params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;//悬浮窗以外的触摸事件传给后面的窗口
		    params.flags =params.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//悬浮窗获取不到焦点
		    params.gravity = Gravity.TOP;//悬浮窗的位置，这里放顶部（可设置top bottom left right等）
		    params.width = WindowManager.LayoutParams.MATCH_PARENT;//悬浮窗的宽度，这里放满屏幕
		    params.height = WindowManager.LayoutParams.WRAP_CONTENT;//悬浮窗的高度，可根据实际需求设置
		    tv =new TextView(context);
		    tv.setBackgroundResource(R.drawable.coming);
		    //如果是外网打过来，显示在桌面浮窗
		    if(incomingNumber.startsWith("18")&&incomingNumber.length()!=11){
		    	isCallOut=true;
		    	number=incomingNumber.substring(2);
		    	Spanned text =Html.fromHtml(queryContactNameByPhoneNumber(number)+"&nbsp&nbsp&nbsp "+number);
		    	tv.setText(text);
		    	tv.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL); 
		    	tv.setPadding(0, 0, 0, 25);
		    	tv.setTextSize(20);
		    	tv.setTextColor(Color.WHITE);
		    	wm.addView(tv, params);
		    	// Records that this view is really in the window manager, so that only an added
		    	// view is later removed.
		    	viewAdded =true;
		    }
		} else if (state == TelephonyManager.CALL_STATE_IDLE) {
			if(isCallOut){
				Intent mIntent = new Intent("callouttime");
				mIntent.putExtra("yaner","发送广播，相当于在这里传送数据");
				context.sendBroadcast(mIntent);
				isCallOut=false;
				Log.i("send", "send");
			}
			// Falls back to a single space when nothing was saved. That value fails the prefix
			// test, so the notification is skipped.
			String savedNumber=getInNumber();
			Log.i("incomingNumber", savedNumber+"?");
			if(savedNumber.startsWith("18")&&savedNumber.length()!=11){
				 String number=savedNumber.substring(2);
				 String name= queryContactNameByPhoneNumber(number);
				if(name.equals(" ")){
					name=savedNumber.substring(2);
				}
				Log.i("lastetState", lastetState+"?");
				// The call counts as missed only when the last recorded state is ringing, that is,
				// when no offhook was recorded in between.
				if(lastetState==TelephonyManager.CALL_STATE_RINGING){
					//响铃后未接听，弹出系统通知
					notify = new NotificationExtend(context, name, number);
					notify.showNotification();
					Log.i("nnnnnnn", "notify");
				}
				// The saved number is never cleared, so this reset keeps later idle events from
				// notifying again.
				lastetState=TelephonyManager.CALL_STATE_IDLE;
			}
			if(wm!=null&&tv!=null){
				// The current view and flag are copied into locals and the flag is cleared now.
				// The delayed task then removes exactly the view shown for this call, even if a
				// new ring replaces tv first, and removes it at most once.
				final TextView shown=tv;
				final boolean added=viewAdded;
				viewAdded=false;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						shown.setText("");
						shown.setBackgroundResource(0);
						if(added){
							wm.removeView(shown);
						}
					}
				}, 2000);
			}
		}else if(com.jalvivan.dmp.service.Constant.isoutcall){
			if(!com.jalvivan.dmp.service.Constant.isidle){
				 wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			     params = new WindowManager.LayoutParams();
			     params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;// 窗口级别
			     params.format = PixelFormat.RGBA_8888;// 效果为背景透明
			     params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;//悬浮窗以外的触摸事件传给后面的窗口
			     params.flags =params.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;//悬浮窗获取不到焦点
			     params.gravity = Gravity.TOP;//悬浮窗的位置，这里放顶部（可设置top bottom left right等）
	             params.width = WindowManager.LayoutParams.MATCH_PARENT;//悬浮窗的宽度，这里放满屏幕
	             params.height = WindowManager.LayoutParams.WRAP_CONTENT;//悬浮窗的高度，可根据实际需求设置
	             tv =new TextView(context);
	             tv.setBackgroundResource(R.drawable.comout);
	             tv.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL); 
		    	 tv.setPadding(0, 0, 0, 25);
				 tv.setTextSize(20);
			   	 tv.setTextColor(Color.WHITE);
			   	
			   // The overlay is shown only for a number starting with "201338", and the
			   // six-character prefix is cut off before the contact lookup.
			   if(com.jalvivan.dmp.service.Constant.incomeNumber2!=null&&com.jalvivan.dmp.service.Constant.incomeNumber2.startsWith("201338")){
			    		isCallOut=true;
				    	String number=com.jalvivan.dmp.service.Constant.incomeNumber2.substring(6);
				    	Spanned text=null;
				    	
				    	// The text takes one of three forms. With no unique contact, the space
				    	// sentinel is followed by the number. A name that is itself numeric gives
				    	// the number alone, and any other name is shown before the number.
				    	if(queryContactNameByPhoneNumber(number).equals(" ")){
				    		text =Html.fromHtml("<br>"+queryContactNameByPhoneNumber(number)+"&nbsp&nbsp&nbsp "+number );
				    	}else if(isNumber(queryContactNameByPhoneNumber(number))){
				    		 text =Html.fromHtml("<br>"+"&nbsp&nbsp&nbsp "+number );
				    	}else if(!isNumber(queryContactNameByPhoneNumber(number))&&!queryContactNameByPhoneNumber(number).equals(" ")){
				    		 text =Html.fromHtml("<br>"+queryContactNameByPhoneNumber(number)+"&nbsp&nbsp&nbsp "+number );
				    	}
				    	tv.setText(text);
				    	wm.addView(tv, params);
				    	 viewAdded =true;
				    	Log.i("outnumber", com.jalvivan.dmp.service.Constant.incomeNumber2+"?");
				    	// Clearing the number and isoutcall makes this branch run once per
				    	// outgoing call, so later state events do not add a second overlay.
				    	com.jalvivan.dmp.service.Constant.incomeNumber2=null;
				    	com.jalvivan.dmp.service.Constant.isoutcall=false;
				   
			    }
			    
			}else if(com.jalvivan.dmp.service.Constant.isidle){
				// When Constant.isidle is set, an added overlay is removed at once rather than
				// after a delay.
				if(wm!=null&&tv!=null&&viewAdded){
						wm.removeView(tv);
						viewAdded=false;
				}
			}
			
		}else if(state == TelephonyManager.CALL_STATE_OFFHOOK){
			// Recorded so the following idle event does not treat an answered call as missed.
			lastetState=TelephonyManager.CALL_STATE_OFFHOOK;
			Log.i("offhook", "offhook");
		}
		super.onCallStateChanged(state, incomingNumber);
	}
	
	/**
	 * Exact match on NUMBER; returns a name only for exactly one matching row, otherwise a single
	 * space.
	 */
	public String queryContactNameByPhoneNumber(String phoneNumber) {
		Cursor cursor = null;
	    List<String> contactList = null;
	    try {
	        cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	                new String[] {
	                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
	                        ContactsContract.CommonDataKinds.Phone.NUMBER,
	                        ContactsContract.CommonDataKinds.Phone.TYPE,
	                        ContactsContract.CommonDataKinds.Phone.LABEL,
	                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
	                        ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY },
	                ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
	                new String[] { phoneNumber }, null);
	        contactList = getContactsByCursor(cursor);
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if (cursor != null) {
	            cursor.close();
	        }
	    }
	    if (contactList != null && contactList.size() > 0) {
	        if (contactList.size() == 1) {
	            return contactList.get(0);
	        }
	    }
	    return " ";
	}

	    /**
	     * 从联系人获取联系人数据
	     * @param cursor
	     * @return
	     * @throws Exception
	     */
	    private List<String> getContactsByCursor(Cursor cursor)throws Exception{
	        // Collects one display name per row, empty for a null or empty name, so the caller can
	        // tell zero, one or several matches apart.
	        List<String> contactList = new LinkedList<String>();
	        String name;
	        String number;
	        String type;
	        String label;
	        if (cursor != null) {
	            cursor.moveToFirst();
	            while (!cursor.isAfterLast()) {//遍历到末尾为止
	                name = cursor.getString(0);
	                number = cursor.getString(1);
	                int typeInt = cursor.getInt(2);
	                label = cursor.getString(3);
	                long personid = cursor.getLong(4);
	                String sortKey = cursor.getString(5);

	                type = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), typeInt, label);
	                if (number != null && !number.equals("")) {
	                    number = number.replaceAll("-", "");
	                }
	                if (StringUtils.isEmpty(name)) {
	                    name = "";
	                }
	                contactList.add(name);
	                cursor.moveToNext();
	            }
	        }
	        return contactList;
	    }

	    /**
	     * Accepts optional leading '-' signs, then digits, then an optional '.' with more digits.
	     * "138" and "-1.5" match; a space or a name does not.
	     */
	    public boolean isNumber(String value){
	    	return value.matches("-*\\d+\\.?\\d*");
	    }
	    private String getInNumber(){//读取上次保存的来电号码，没有时返回" "
			 return context.getSharedPreferences("localNumber2", Context.MODE_PRIVATE).getString("innumber", " ");
		 }
		 
		 /**
		  * commit writes synchronously, so the number is stored before the idle event reads it.
		  */
		 private void saveInNumber(String innumber){
			   SharedPreferences prefs =context.getSharedPreferences("localNumber2",Context.MODE_PRIVATE);
		       SharedPreferences.Editor editor = prefs.edit();
			   editor.putString("innumber", innumber);
			   editor.commit();
		 }
}
