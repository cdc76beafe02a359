/*
 * Shows one contact's name and up to three of its phone numbers, and lets the user call or text
 * any of them either directly or through a prefixed sub-number route. onCreate reads the contact
 * id, name and number from the launching intent, builds the views and four popup windows, then
 * starts an asynchronous contact query whose result fills the number rows. Every row button first
 * copies its row's text into the shared field number, then opens a popup. The popup handlers read
 * number only when clicked. Prefixed texts are sent with a PendingIntent whose broadcast result is
 * caught by a receiver. That receiver is registered in onResume, unregistered in onStop or finish,
 * and logs each send into the local sendsms table. A behaviour record is also posted over HTTP for
 * each send.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.usragent.UsrActionAgent;

import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.base.BaseHandler;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.db.DBHelper;
import com.jalvivan.dmp.manager.PrefManager;
import com.jalvivan.dmp.utils.DesTool;
import com.jalvivan.dmp.utils.ProgressDialogUtil;
import com.jalvivan.dmp.utils.StringUtils;
import com.jalvivan.dmp.utils.TwitterRestClient;
import com.jalvivan.dmp.utils.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity backing the contact detail screen; the number constants declared here are not read
 * anywhere in this class.
 */
public class PhoneNumberDetail extends Activity {
	private static final String tag = "BlackAndWhiteListActivity";
	public static final int Main_Black_List = 1;
	public static final int Main_White_List = 2;
	public static final int Sub_Black_List = 3;
	public static final int Sub_White_List = 4;
	private TextView tvMainBlackList;
	private TextView tvSubBlackList;
	private TextView tvMainWhiteList;
	private TextView tvSubWhiteList;
	private Button btnBack;
	private Context mContext;
	private PopupWindow popu;
	private LinearLayout l_back;
	private TextView lo_main;
	private TextView lo_sub;
	private TextView lo_cancel;
	private View myView;
	
	
	/**
	 * Kept as an explicit reference to the activity so the anonymous BaseHandler can be given it
	 * inside initView.
	 */
	private PhoneNumberDetail listActivity = this;
	private BaseHandler contextHandler = null;
	/**
	 * Holds the contact's phone numbers in query order, capped at ten by the loop in
	 * MyAsyncQueryHandler; only the first three ever reach the screen.
	 */
	private String[] numbers = new String[10];
	private ImageButton call;
	private ImageButton call1;
	private ImageButton call2;
	private ImageButton sms;
	private ImageButton sms1;
	private ImageButton sms2;
    /**
     * cid selects the contact for both queries and the edit intent, name fills the title and SMS
     * popup, and number is the currently selected number that every call and SMS action reads.
     */
    private String cid,name,number;
    /**
     * Runs the contact lookup off the main thread; its completion callback fills numbers and sets
     * row visibility.
     */
    private AsyncQueryHandler asyncQuery ;
    private Button edit;
    private EditText smsContent;
    private TextView phoneNumber;
	private Button cancel;
	private Button send;
	private View fhsmsview;
	private PopupWindow popufhsms;
	private BroadcastReceiver smsReceiver;
	private DBHelper helper;
	private SQLiteDatabase db;
	private ProgressDialog mReadingProgress;
	private ProgressDialog progressDialog;
	private PhoneBean bean;
	private ProgressDialogUtil progressDialogUtil;
	private LinearLayout two, three;
	/**
	 * Stays null when sub-number dialling is not allowed on this SIM; the sub-call handlers test
	 * only for null and never read the values.
	 */
	private long[] sids=null;
	/**
	 * Order matters here: name must be read from the extras before initSmsWindow copies it into
	 * the SMS popup, and all popups are built before any click can reach them. The IMSI check
	 * decides whether sids is filled; a null IMSI or one matching none of the three listed
	 * prefixes fills it, so sub calls are only refused when a listed prefix matches.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonenumberdetail);
		mContext=this;
		helper=new DBHelper(mContext);
		db=helper.getWritableDatabase();
		// Created before the query is started at the end of onCreate; cid may be null if the
		// intent lacked it, in which case the selection argument is null.
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		Intent intent=getIntent();
		if(intent.getExtras()!=null){
			Bundle b =intent.getExtras();
			
			if(b!=null&&b.containsKey("cid")){
				cid=b.getString("cid");
			}
			if(b!=null&&b.containsKey("name")){
				name=b.getString("name");
			}
			if(b!=null&&b.containsKey("number")){
				number=b.getString("number");
			}
		}
		initView(); 
		initPopuWindow();
		initPopuWindowSms();
		initPopuWindowTotal();
		initSmsWindow();
		progressDialogUtil = new ProgressDialogUtil(mReadingProgress,
				this);
		asyncQuery.startQuery(0, null, Contacts.CONTENT_URI, null, Contacts._ID + "=?", new String[] { cid }, null);
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		if (imsi!= null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46001")) {
				
			}else{
				sids = new long[]{
						14136,  14137, 14138, 14139, 14140, 14141, 14142, 14143,14144
						};
			}
		}else{
			sids = new long[]{
					14136,  14137, 14138, 14139, 14140, 14141, 14142, 14143,14144
					};
		}
		JalvivanApplication.getInstance().addActivity(this);
		
	}
	/**
	 * Builds the two-choice SMS popup: the first option hands the selected number to the system
	 * messaging app, the second opens the in-app prefixed SMS popup.
	 */
	private void initPopuWindowSms() {
		myViewSms = (ViewGroup) getLayoutInflater().inflate(
				R.layout.calldialogsms, null);
		popuSms = new PopupWindow(myViewSms, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popuSms.setFocusable(true); // 设置弹框中的控件可获得焦点
		popuSms.setBackgroundDrawable(new BitmapDrawable());
		
		lo_mainSms = (TextView) myViewSms.findViewById(R.id.mainsms);
		lo_subSms = (TextView) myViewSms.findViewById(R.id.subsms);
		lo_cancelSms = (TextView) myViewSms.findViewById(R.id.cancelsms);

		lo_mainSms.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				// An empty sms_body extra opens the composer with no prefilled text, addressed to
				// whatever number holds at click time.
				Uri smsToUri = Uri.parse("smsto:" + number);
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", "");
				startActivity(intent);

				popuSms.dismiss();
			}
		});

		lo_subSms.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) { 

				// Anchored to myView only to get a window token; the SMS popup itself is centred
				// on screen.
				popufhsms.showAtLocation(myView, Gravity.CENTER, 0, 0);
				popuSms.dismiss();
			}
		});

		lo_cancelSms.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				popuSms.dismiss();
			}
		});

	}
	/**
	 * Builds the call popup shown by the per-row call buttons: direct call, sub-number call, or
	 * cancel.
	 */
	private void initPopuWindow() {
		myView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.calldialog2, null);
		popu = new PopupWindow(myView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popu.setFocusable(true); // 设置弹框中的控件可获得焦点
		popu.setBackgroundDrawable(new BitmapDrawable());
		
		lo_main = (TextView) myView.findViewById(R.id.lo_main);
		lo_sub = (TextView) myView.findViewById(R.id.lo_sub);
		lo_cancel = (TextView) myView.findViewById(R.id.lo_cancel);

		lo_main.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				// toCall is built but never started; the call is placed with the separate intent
				// created from the tel: URI.
				Intent toCall = new Intent();
				toCall.setAction(Intent.ACTION_CALL);
				Uri uri = Uri.parse("tel:" + number);
				PhoneNumberDetail.this.startActivity(new Intent(Intent.ACTION_CALL, uri));

				popu.dismiss();
			}
		});
		// Sub-number call: refused with a toast when sids is null, otherwise the selected number
		// is screened against a fixed list of exact numbers and prefixes before any call is
		// placed.
		lo_sub.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) { 
				if(sids!=null){
					Intent callIntent;
					String callNbr = "";  
					// getIsFuJian is read twice, so exactly one of the two branches runs unless
					// the preference changes in between.
					if(!getIsFuJian()){
						 callIntent = new Intent();
						 callNbr = number;
						// isRight is true only when number matches none of the listed exact values
						// or prefixes; for example 9512 starts with 95, so isRight is false and
						// dialog() explains the refusal.
						Boolean isRight = !callNbr.equals("10000")
								&&!callNbr.equals("10001")
								&& !callNbr.startsWith("00")
								&& !callNbr.startsWith("0591168")
								&& !callNbr.startsWith("059195")
								&& !callNbr.startsWith("059196")
								&& !callNbr.startsWith("0592168")
								&& !callNbr.startsWith("059295")
								&& !callNbr.startsWith("059296")
								&& !callNbr.startsWith("0593168")
								&& !callNbr.startsWith("059395")
								&& !callNbr.startsWith("059396")
								&& !callNbr.startsWith("0594168")
								&& !callNbr.startsWith("059495")
								&& !callNbr.startsWith("059496")
								&& !callNbr.startsWith("0595168")
								&& !callNbr.startsWith("059595")
								&& !callNbr.startsWith("059596")
								&& !callNbr.startsWith("0596168")
								&& !callNbr.startsWith("059695")
								&& !callNbr.startsWith("059696")
								&& !callNbr.startsWith("0597168")
								&& !callNbr.startsWith("059795")
								&& !callNbr.startsWith("059796")
								&& !callNbr.startsWith("0598168")
								&& !callNbr.startsWith("059895")
								&& !callNbr.startsWith("059896")
								&& !callNbr.startsWith("0599168")
								&& !callNbr.startsWith("059995")
								&& !callNbr.startsWith("059996")
								&& !callNbr.startsWith("118")
								&& !callNbr.startsWith("11808")
								&& !callNbr.startsWith("11889")
								&& !callNbr.startsWith("168")
								&& !callNbr.startsWith("17909")
								&& !callNbr.startsWith("95")
								&& !callNbr.startsWith("96");
						if (!isRight) {
							dialog();
							 
						}else{
							// In this branch the call always goes to the fixed number in the URI,
							// whatever number was selected.
							callIntent.setAction(Intent.ACTION_CALL);
							Uri uri = Uri.parse("tel:05912013390");
							PhoneNumberDetail.this.startActivity(new Intent(Intent.ACTION_CALL, uri));
						}
					}
					// With the preference true, or absent since the default is true, the selected
					// number is dialled behind the 201338 prefix; for example 12345 becomes
					// tel:20133812345.
					if(getIsFuJian()){
						callIntent = new Intent();
						 callNbr = number;
						Boolean isRight = !callNbr.equals("10000")
								&&!callNbr.equals("10001")
								&& !callNbr.startsWith("00")
								&& !callNbr.startsWith("0591168")
								&& !callNbr.startsWith("059195")
								&& !callNbr.startsWith("059196")
								&& !callNbr.startsWith("0592168")
								&& !callNbr.startsWith("059295")
								&& !callNbr.startsWith("059296")
								&& !callNbr.startsWith("0593168")
								&& !callNbr.startsWith("059395")
								&& !callNbr.startsWith("059396")
								&& !callNbr.startsWith("0594168")
								&& !callNbr.startsWith("059495")
								&& !callNbr.startsWith("059496")
								&& !callNbr.startsWith("0595168")
								&& !callNbr.startsWith("059595")
								&& !callNbr.startsWith("059596")
								&& !callNbr.startsWith("0596168")
								&& !callNbr.startsWith("059695")
								&& !callNbr.startsWith("059696")
								&& !callNbr.startsWith("0597168")
								&& !callNbr.startsWith("059795")
								&& !callNbr.startsWith("059796")
								&& !callNbr.startsWith("0598168")
								&& !callNbr.startsWith("059895")
								&& !callNbr.startsWith("059896")
								&& !callNbr.startsWith("0599168")
								&& !callNbr.startsWith("059995")
								&& !callNbr.startsWith("059996")
								&& !callNbr.startsWith("118")
								&& !callNbr.startsWith("11808")
								&& !callNbr.startsWith("11889")
								&& !callNbr.startsWith("168")
								&& !callNbr.startsWith("17909")
								&& !callNbr.startsWith("95")
								&& !callNbr.startsWith("96");
						if (!isRight) {
							dialog();
							 
						}else{
							callIntent.setAction(Intent.ACTION_CALL);
							Uri uri = Uri.parse("tel:201338"+callNbr);
							PhoneNumberDetail.this.startActivity(new Intent(Intent.ACTION_CALL, uri));
						}
					}
				}
				else{
					// Reached only when sids is null, meaning the IMSI matched a listed prefix in
					// onCreate.
					Toast.makeText(PhoneNumberDetail.this, "抱歉，你的手机不是天翼手机。", Toast.LENGTH_SHORT).show();
				}
				// The popup is dismissed on every path, including after a refusal dialog is shown.
				popu.dismiss();
			}
		});
		lo_cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				popu.dismiss();
			}
		});

	}
	/**
	 * Builds the combined popup opened from tapping a number's text: direct call, sub-number call,
	 * direct SMS, prefixed SMS, or cancel.
	 */
	private void initPopuWindowTotal() {
		myViewTotal = (ViewGroup) getLayoutInflater().inflate(
				R.layout.calldialogtotal, null);
		popuTotal = new PopupWindow(myViewTotal, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popuTotal.setFocusable(true); // 设置弹框中的控件可获得焦点
		popuTotal.setBackgroundDrawable(new BitmapDrawable());
		
		lo_mainTotal = (TextView) myViewTotal.findViewById(R.id.maintotal);
		lo_subTotal = (TextView) myViewTotal.findViewById(R.id.subtotal);
		lo_smsmTotal = (TextView) myViewTotal.findViewById(R.id.smsmtotal);
		lo_smssTotal = (TextView) myViewTotal.findViewById(R.id.smsstotal);
		lo_cancelTotal = (TextView) myViewTotal.findViewById(R.id.canceltotal);

		lo_mainTotal.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				Intent toCall = new Intent();
				toCall.setAction(Intent.ACTION_CALL);
				Uri uri = Uri.parse("tel:" + number);
				PhoneNumberDetail.this.startActivity(new Intent(Intent.ACTION_CALL, uri));

				popuTotal.dismiss();
			}
		});
		// Same screening as the sub-call option in initPopuWindow, written as a single OR
		// condition: any exact match or prefix match shows dialog() instead of calling.
		lo_subTotal.setOnClickListener(new OnClickListener() {
			 
			public void onClick(View arg0) { 
				if(sids!=null){
					Intent callIntent;
					String callNbr = "";  
					if(!getIsFuJian()){
						 callIntent = new Intent();
						 callNbr = number;
						if (callNbr.equals("10000")
								||callNbr.equals("10001")
								|| callNbr.startsWith("00")
								|| callNbr.startsWith("0591168")
								|| callNbr.startsWith("059195")
								|| callNbr.startsWith("059196")
								|| callNbr.startsWith("0592168")
								|| callNbr.startsWith("059295")
								|| callNbr.startsWith("059296")
								|| callNbr.startsWith("0593168")
								|| callNbr.startsWith("059395")
								|| callNbr.startsWith("059396")
								|| callNbr.startsWith("0594168")
								|| callNbr.startsWith("059495")
								|| callNbr.startsWith("059496")
								|| callNbr.startsWith("0595168")
								|| callNbr.startsWith("059595")
								|| callNbr.startsWith("059596")
								|| callNbr.startsWith("0596168")
								|| callNbr.startsWith("059695")
								|| callNbr.startsWith("059696")
								|| callNbr.startsWith("0597168")
								|| callNbr.startsWith("059795")
								|| callNbr.startsWith("059796")
								|| callNbr.startsWith("0598168")
								|| callNbr.startsWith("059895")
								|| callNbr.startsWith("059896")
								|| callNbr.startsWith("0599168")
								|| callNbr.startsWith("059995")
								|| callNbr.startsWith("059996")
								|| callNbr.startsWith("118")
								|| callNbr.startsWith("11808")
								|| callNbr.startsWith("11889") 
								|| callNbr.startsWith("168") 
								|| callNbr.startsWith("17909")
								|| callNbr.startsWith("95") 
								|| callNbr.startsWith("96")) {
							dialog();
							 
						}else{
							callIntent.setAction(Intent.ACTION_CALL);
							Uri uri = Uri.parse("tel:05912013390");
							PhoneNumberDetail.this.startActivity(new Intent(Intent.ACTION_CALL, uri));
						}
					}
					if(getIsFuJian()){
						callIntent = new Intent();
						 callNbr = number;
						if (callNbr.equals("10000")
								||callNbr.equals("10001")
								|| callNbr.startsWith("00")
								|| callNbr.startsWith("0591168")
								|| callNbr.startsWith("059195")
								|| callNbr.startsWith("059196")
								|| callNbr.startsWith("0592168")
								|| callNbr.startsWith("059295")
								|| callNbr.startsWith("059296")
								|| callNbr.startsWith("0593168")
								|| callNbr.startsWith("059395")
								|| callNbr.startsWith("059396")
								|| callNbr.startsWith("0594168")
								|| callNbr.startsWith("059495")
								|| callNbr.startsWith("059496")
								|| callNbr.startsWith("0595168")
								|| callNbr.startsWith("059595")
								|| callNbr.startsWith("059596")
								|| callNbr.startsWith("0596168")
								|| callNbr.startsWith("059695")
								|| callNbr.startsWith("059696")
								|| callNbr.startsWith("0597168")
								|| callNbr.startsWith("059795")
								|| callNbr.startsWith("059796")
								|| callNbr.startsWith("0598168")
								|| callNbr.startsWith("059895")
								|| callNbr.startsWith("059896")
								|| callNbr.startsWith("0599168")
								|| callNbr.startsWith("059995")
								|| callNbr.startsWith("059996")
								|| callNbr.startsWith("118")
								|| callNbr.startsWith("11808")
								|| callNbr.startsWith("11889") 
								|| callNbr.startsWith("168") 
								|| callNbr.startsWith("17909")
								|| callNbr.startsWith("95") 
								|| callNbr.startsWith("96")) {
							dialog();
							 
						}else{
							// The number is dialled behind the same 201338 prefix as in the other
							// sub-call handler.
							callIntent.setAction(Intent.ACTION_CALL);
							Uri uri = Uri.parse("tel:201338"+callNbr);
							PhoneNumberDetail.this.startActivity(new Intent(Intent.ACTION_CALL, uri));
						}
					}
				}
				else{
					Toast.makeText(PhoneNumberDetail.this, "抱歉，你的手机不是天翼手机。", Toast.LENGTH_SHORT).show();
				}
				popuTotal.dismiss();
			}
		});
		lo_smsmTotal.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) { 
				Uri smsToUri = Uri.parse("smsto:" + number);
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", "");
				startActivity(intent);

				popuTotal.dismiss();
			}
		});
		// Opens the prefixed SMS popup, anchored to myView only for its window token.
		lo_smssTotal.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) { 
				popufhsms.showAtLocation(myView, Gravity.CENTER, 0, 0);
				popuTotal.dismiss();
			}
		});
		lo_cancelTotal.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				popuTotal.dismiss();
			}
		});

	}
	/**
	 * Binds the screen's views and wires every row button; all handlers assign number from their
	 * row before opening a popup, so the popup actions work on that row.
	 */
	private void initView() {
	
		l_back = (LinearLayout) findViewById(R.id.l_back);
		l_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhoneNumberDetail.this.finish();
			}
		});
		call= (ImageButton) findViewById(R.id.call);
		call1= (ImageButton) findViewById(R.id.call1);
		call2= (ImageButton) findViewById(R.id.call2);
		sms= (ImageButton) findViewById(R.id.sms);
		sms1= (ImageButton) findViewById(R.id.sms1);
		sms2= (ImageButton) findViewById(R.id.sms2);
		two= (LinearLayout) findViewById(R.id.two);
		three= (LinearLayout) findViewById(R.id.three);
		tvMainBlackList = (TextView) findViewById(R.id.lo_main_black_list_setting);
		// name comes from the intent extras and may be null, which leaves the title blank.
		tvMainBlackList.setText(name);
		tvSubBlackList = (TextView) findViewById(R.id.lo_sub_black_list_setting);
		tvMainWhiteList = (TextView) findViewById(R.id.lo_main_white_list_setting);
		tvSubWhiteList = (TextView) findViewById(R.id.lo_sub_white_list_setting);
		btnBack = (Button) findViewById(R.id.btn_lo_black_and_white_list_back);
		edit= (Button) findViewById(R.id.edit);
		// The handler's handleMessage does nothing beyond the base class call.
		contextHandler = new BaseHandler(listActivity) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
			}
		};
		
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneNumberDetail.this.finish();
			}
		});
		edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system contact editor for cid through the contacts content URI.
				Intent intent = new Intent(Intent.ACTION_EDIT,Uri.parse("content://com.android.contacts/contacts/"+cid));
				PhoneNumberDetail.this.startActivity(intent);
			}
		});
		
		tvMainBlackList.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 
				
			}
		});
		// The second and third number rows share btnBWListener, which tells them apart by view id.
		tvSubBlackList.setOnClickListener(btnBWListener);
		tvMainWhiteList.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The second row's number text is copied into number before the combined popup
				// opens.
				number = tvMainWhiteList.getText().toString();
				popuTotal.showAtLocation(myViewTotal, Gravity.CENTER, 10, 40);
					 
			}
		});
		tvSubWhiteList.setOnClickListener(btnBWListener);
		// call and sms act on the first row, call1 and sms1 on the second, and call2 and sms2 on
		// the third; each copies that row's text into number first.
		call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				number = tvSubBlackList.getText().toString();
				// popu is read here only at click time, so this works even though initPopuWindow
				// runs after initView.
				popu.showAtLocation(myView, Gravity.CENTER, 10, 40);
					 
			}
		});
		
		sms.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				number = tvSubBlackList.getText().toString();
				popuSms.showAtLocation(myViewSms, Gravity.CENTER, 10, 40);
					 
			}
		});
		call1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				number = tvMainWhiteList.getText().toString();
				popu.showAtLocation(myView, Gravity.CENTER, 10, 40);
					 
			}
		});
		
		sms1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				number = tvMainWhiteList.getText().toString();
				popuSms.showAtLocation(myViewSms, Gravity.CENTER, 10, 40);
					 
			}
		});
		call2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				number = tvSubWhiteList.getText().toString();
				popu.showAtLocation(myView, Gravity.CENTER, 10, 40);
					 
			}
		});
		
		sms2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				number = tvSubWhiteList.getText().toString();
				popuSms.showAtLocation(myViewSms, Gravity.CENTER, 10, 40);
					 
			}
		});
		
	}
	/**
	 * Initialised when the object is constructed, before onCreate, and only attached to views in
	 * initView.
	 */
	private OnClickListener btnBWListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Ids other than the two cases fall through and leave number unchanged.
			switch (v.getId()) {
			case R.id.lo_sub_black_list_setting:
				number = tvSubBlackList.getText().toString();
				popuTotal.showAtLocation(myViewTotal, Gravity.CENTER, 10, 40);
					 
				break;
			case R.id.lo_sub_white_list_setting:
				number = tvSubWhiteList.getText().toString();
				popuTotal.showAtLocation(myViewTotal, Gravity.CENTER, 10, 40);
					
				break;
				 
			}
		}
	};
	/**
	 * Registers a fresh sent-result receiver on every resume; onStop removes it, so sends made
	 * while the screen is hidden get no logging.
	 */
	@Override
	protected void onResume() {
		try {
			// The catch covers an IllegalArgumentException from receiver registration and keeps
			// onResume going.
			onSendComplete(); 
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		super.onResume();
		// Loads bean here so uploadCallTime has the current main and sub phone values when a
		// message is sent.
		getSubPhoneState();
	 	MobclickAgent.onResume(this);
	 	UsrActionAgent.onResume(this);
	}
	/**
	 * Views and popups for the combined menu and the two-choice SMS menu, assigned by
	 * initPopuWindowTotal and initPopuWindowSms.
	 */
	private View myViewTotal;
	private View myViewSms;
	private PopupWindow popuTotal;
	private PopupWindow popuSms;
	private TextView lo_mainTotal;
	private TextView lo_subTotal;
	private TextView lo_smsmTotal;
	private TextView lo_smssTotal;
	private TextView lo_cancelTotal;
	private TextView lo_mainSms;
	private TextView lo_subSms;
	private TextView lo_cancelSms;
	/**
	 * Pauses the two analytics agents to match their onResume calls.
	 */
	@Override
	protected void onPause() { 
		super.onPause();
	 	MobclickAgent.onPause(this);
	 	UsrActionAgent.onPause(this);
	}
	/**
	 * Reads the fuJian flag from the private isfujian preferences; when the flag was never written
	 * the result is true.
	 */
	private Boolean getIsFuJian(){
		Boolean fuJian=true;
		SharedPreferences prefs = getSharedPreferences(
				"isfujian", Context.MODE_PRIVATE); 
		fuJian = prefs.getBoolean("fuJian",true);
		return fuJian;
	}
	/**
	 * Builds the in-app SMS popup; its send button sends the typed text to the prefixed form of
	 * number, and the outcome is reported through sentPI to the receiver.
	 */
	private void initSmsWindow() {

		fhsmsview = (ViewGroup) getLayoutInflater().inflate(R.layout.fhsms,
				null);
		popufhsms = new PopupWindow(fhsmsview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popufhsms.setFocusable(true); // 设置弹框中的控件可获得焦点
		popufhsms.setBackgroundDrawable(new BitmapDrawable());

		smsContent = (EditText) fhsmsview.findViewById(R.id.sms_Content);
		phoneNumber = (TextView) fhsmsview.findViewById(R.id.phonenumber);
		// The popup shows the contact name, not the number the message will go to.
		phoneNumber.setText(name);
		cancel = (Button) fhsmsview.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popufhsms.dismiss();
			}
		});
		send = (Button) fhsmsview.findViewById(R.id.share);
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message is sent only when number is non-empty and the typed text is
				// non-empty; either empty case shows a toast and leaves the popup open.
				if (number.toString() != null
						&& !"".equals(number)) {
					if (smsContent.getText().toString() != null
							&& !"".equals(smsContent.getText().toString())) {
						// The behaviour record is posted before sending and is not tied to whether
						// the send succeeds.
						uploadCallTime(0L, 2, 1);
						// The progress dialog is dismissed either by the sent-result receiver or
						// by a successful upload response, whichever comes first.
						progressDialogUtil.showProgressDialog("正在发送短信...");
						SmsManager smsManager = SmsManager.getDefault();
						// divideMessage splits long text into parts that each fit one message;
						// every part gets the same sentPI, so the receiver runs once per part.
						List<String> divideContents = smsManager
								.divideMessage(smsContent.getText().toString());
						for (String text : divideContents) {
							// sentPI must already exist, which onResume guarantees by calling
							// onSendComplete before the screen can be used.
							smsManager.sendTextMessage("201338"+number, null, text,
									sentPI, null); 
						}
						popufhsms.dismiss(); 
					} else {
						Toast.makeText(PhoneNumberDetail.this,
								"发送的内容不能为空。", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PhoneNumberDetail.this,
							"请先选择要发送短信的联系人。", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	/**
	 * Formats the current local time as year-month-day hour:minute:second, the timestamp stored
	 * with each logged message; a new formatter is made per call.
	 */
	public static String getStringDate() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(currentTime);
	}
	/**
	 * Set by onSendComplete and passed as the sent intent for every SMS part.
	 */
	PendingIntent sentPI=null;
	/**
	 * Creates the sent-result PendingIntent and a receiver for its action, then registers the
	 * receiver on the activity context. Each result code inserts a sendsms row of contact name,
	 * text, time, status and number, with status 2 for success and 3 for the listed failures, then
	 * dismisses progress and toasts the outcome.
	 */
	public void onSendComplete() {
		String SENT_SMS_ACTION = "SENT_SMS_ACTION";
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		// With flags 0, getBroadcast returns the existing PendingIntent when one with an equal
		// intent already exists.
		sentPI = PendingIntent
				.getBroadcast(mContext, 0,
						sentIntent, 0);

		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context _context, Intent _intent) {
				// getResultCode holds the send result set by the system for this broadcast; codes
				// outside the listed cases are ignored.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					String time=getStringDate();
					String name=queryContactNameByPhoneNumber(number);
					// A single space is queryContactNameByPhoneNumber's value for no unique match,
					// so the number itself is stored as the name.
					if (name.equals(" ")) {
						name = number;
					}
					String content=smsContent.getText().toString();
					// Since success clears smsContent, later parts of a multi-part message find
					// empty text and insert no row.
					if (content != null
							&& !StringUtils.isEmpty(content)) {   
						// Positional insert: the leading null lets the table assign the first
						// column, then name, content, time, status 2 for success and the number.
						db.execSQL("INSERT INTO sendsms VALUES(null, ?, ?, ?, ?,?)",
								new Object[] { name, content,
										time, 2, number });
						
					}
					if(progressDialogUtil!=null){
						progressDialogUtil.dismissProgressDialog();
					}
					// Clearing the text only on success keeps the typed message after a failure so
					// it can be resent.
					smsContent.setText("");
					Toast.makeText(mContext, "短信发送成功",
							Toast.LENGTH_SHORT)
							.show();
					break;
				// Failure cases repeat the success logging with status 3 but keep the typed text.
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					String time1=getStringDate();
					String name1=queryContactNameByPhoneNumber(number);
					if (name1.equals(" ")) {
						name1 = number;
					}
					String content1=smsContent.getText().toString();
					if (content1 != null
							&& !StringUtils.isEmpty(content1)) {   
						db.execSQL("INSERT INTO sendsms VALUES(null, ?, ?, ?, ?,?)",
								new Object[] { name1, content1,
										time1, 3, number });
						
					}
					if(progressDialogUtil!=null){
						progressDialogUtil.dismissProgressDialog();
					}
					Toast.makeText(mContext, "短信发送失败,因为一般故障原因。",
							Toast.LENGTH_SHORT)
							.show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					String time2=getStringDate();
					String name2=queryContactNameByPhoneNumber(number);
					if (name2.equals(" ")) {
						name2 = number;
					}
					String content2=smsContent.getText().toString();
					if (content2 != null
							&& !StringUtils.isEmpty(content2)) {   
						db.execSQL("INSERT INTO sendsms VALUES(null, ?, ?, ?, ?,?)",
								new Object[] { name2, content2,
										time2, 3, number });
						
					}
					if(progressDialogUtil!=null){
						progressDialogUtil.dismissProgressDialog();
					}
					Toast.makeText(mContext,
									"短信发送失败，因为无线电已明确关闭。",
									Toast.LENGTH_SHORT)
							.show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					String time3=getStringDate();
					String name3=queryContactNameByPhoneNumber(number);
					if (name3.equals(" ")) {
						name3 = number;
					}
					String content3=smsContent.getText().toString();
					if (content3 != null
							&& !StringUtils.isEmpty(content3)) {   
						db.execSQL("INSERT INTO sendsms VALUES(null, ?, ?, ?, ?,?)",
								new Object[] { name3, content3,
										time3, 3, number });
						
					}
					if(progressDialogUtil!=null){
						progressDialogUtil.dismissProgressDialog();
					}
					Toast.makeText(mContext,
									"短信发送失败，因为没有提供PDU。",
									Toast.LENGTH_SHORT)
							.show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					String time4=getStringDate();
					String name4=queryContactNameByPhoneNumber(number);
					if (name4.equals(" ")) {
						name4 = number;
					}
					String content4=smsContent.getText().toString();
					if (content4 != null
							&& !StringUtils.isEmpty(content4)) {   
						db.execSQL("INSERT INTO sendsms VALUES(null, ?, ?, ?, ?,?)",
								new Object[] { name4, content4,
										time4, 3, number });
						
					}
					if(progressDialogUtil!=null){
						progressDialogUtil.dismissProgressDialog();
					}
					Toast.makeText(mContext,
									"短信发送失败,为服务是当前不可用。",
									Toast.LENGTH_SHORT)
							.show();
					break;

				}
 
			}
		};
		// Registered again on each onResume; finish and onStop unregister it, and their catch
		// absorbs the exception when it was already removed.
		mContext.registerReceiver(smsReceiver, new IntentFilter(SENT_SMS_ACTION));
	}
	/**
	 * 根据电话号码取得联系人姓名
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public String queryContactNameByPhoneNumber(String phoneNumber) {
		// Looks up phone rows whose NUMBER equals the given string exactly, so a stored number
		// with different formatting will not match. Exceptions are printed and the cursor is
		// always closed.
		Cursor cursor = null;
		List<String> contactsName = null;
		try {
			cursor = mContext
					.getContentResolver()
					.query(Phone.CONTENT_URI,
							new String[] { Phone.DISPLAY_NAME, Phone.NUMBER,
									Phone.TYPE, Phone.LABEL, Phone.CONTACT_ID,
									Phone.SORT_KEY_PRIMARY },
							Phone.NUMBER + " = ?", new String[] { phoneNumber }, null);
			contactsName = getContactsByCursor(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// A name comes back only when exactly one row matches; zero rows, several rows, or a
		// failed query all return a single space.
		if (contactsName != null && contactsName.size() > 0) {
			if (contactsName.size() == 1) {
				return contactsName.get(0);
			}
		}
		return " ";

	}
	/**
	 * 
	 * 根据指针获得联系人姓名
	 * 
	 * @param c
	 * @return
	 * @throws Exception
	 */
	private List<String> getContactsByCursor(Cursor c) throws Exception {
		// Walks every row of the cursor and collects one display name per row, using an empty
		// string for an empty name; a null cursor yields an empty list.
		List<String> contacts = new LinkedList<String>();
		if (c != null) {
			// moveToFirst on an empty cursor leaves it after the last row, so the loop body never
			// runs.
			c.moveToFirst(); 
			
			while (!c.isAfterLast()) {
				String contact, number, label, sortKey; 
				contact = c.getString(0);
				number = c.getString(1);
				int type = c.getInt(2);
				label = c.getString(3);
				c.getLong(4);
				sortKey = c.getString(5);

				// The type label, sort key and stripped number are computed but never used; only
				// the display name is added.
				String label2 = (String) Phone.getTypeLabel(mContext.getResources(),
						type, label);
				if (number!=null&&!number.equals("")) {
					
					number
							.replaceAll("-", "");
					
				}
					String name1 = contact;
					if(StringUtils.isEmpty(name1)){
						name1="";
					}
					contacts.add(name1);
				c.moveToNext();
			}
			return contacts;
		}
		return contacts;
	}
	/**
	 * Unregisters the sent-result receiver before closing; onStop will later try again and hit the
	 * caught IllegalArgumentException.
	 */
	public void finish() {
		try {
			unregisterReceiver(smsReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		super.finish();
	}
	/**
	 * Stops SMS result handling while the screen is not visible; onResume registers a new
	 * receiver.
	 */
	protected void onStop() {
		try {
			unregisterReceiver(smsReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		super.onStop();
	}
	/**
	 * Reloads the stored main and sub phone bean from preferences into bean for later uploads.
	 */
	private void getSubPhoneState() {
		bean = PrefManager.getInstance().getPhoneFromSharedPreferences(this);
		if (null != bean) {
			if (null != bean.getSubPhone() && "".equals(bean.getSubPhone())) {

			}
		}
	}
	/**
	 * Posts one behaviour record with the device's main and sub phone values, the current time,
	 * and the given duration, type and direction. The send button uses 0, 2 and 1. The response is
	 * only logged, and any outcome just dismisses the progress dialog; failures are ignored.
	 */
	private void uploadCallTime(Long duration, int type, int direction) {
		String time = Utils.getStringDate();
		String localNumber = "";
		String subPhone = "";
		if (null != bean) {
			// Concatenating with an empty string turns a null phone value into the string null;
			// without a bean, both values stay empty.
			localNumber = bean.getMainPhone() + "";
			subPhone = bean.getSubPhone() + "";
		}
		String encodeNumber = "";
		String encodeSubphone = "";
		// If encryption throws, the stack trace is printed and the empty encoded values are sent.
		try {
			encodeNumber = DesTool.encryptB64Des(localNumber + "");
			encodeSubphone = DesTool.encryptB64Des(subPhone + "");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Besides the caller's values, phoneType, os and encode are always sent as fixed strings.
		Map<String, String> pmap2 = new HashMap<String, String>();
		pmap2.put("mainPhone", encodeNumber);
		pmap2.put("subPhone", encodeSubphone);
		pmap2.put("timestamp", time);
		pmap2.put("type", type + "");
		pmap2.put("direction", direction + "");
		pmap2.put("phoneType", "2");
		pmap2.put("duration", duration + "");
		pmap2.put("os", "2");
		pmap2.put("encode", "v2015");

		RequestParams requestParams = new RequestParams(pmap2);

		TwitterRestClient.post(
				"http://203.0.113.10:7050/tyfh/tyfh/behavior.json",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject arg0) {
						Log.i("behaviorsms", arg0.toString() + " ");
						if (null != arg0) {
							try {
								// A successful HTTP response also ends the sending progress
								// dialog, even before the sent result arrives.
								if (progressDialogUtil != null) {
									progressDialogUtil.dismissProgressDialog();
								}
								Boolean result = arg0.getBoolean("result");
								if (result) { 
								} else { 
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						super.onSuccess(arg0); 
					}

					@Override
					public void onFailure(Throwable arg0, JSONObject arg1) { 
					} 
				});
	}
	 /**
	  * Handles the contact query started in onCreate, then synchronously reads that contact's
	  * phone rows and updates the three number rows.
	  */
	 private class MyAsyncQueryHandler extends AsyncQueryHandler {
	 		/**
	 		 * i counts the numbers stored in numbers and is never reset, so the row layout assumes
	 		 * this handler completes once per activity.
	 		 */
	 		int i=0;
	        public MyAsyncQueryHandler(ContentResolver cr) {
	                super(cr);
	        }
	 
	        @Override
	        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
	                // If the contact row is missing, nothing is read and i stays 0, which leaves
	                // the layout unchanged.
	                if (cursor.moveToFirst()) {
	                        int phoneCount = cursor.getInt(cursor
	                                        .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
	                        // Checking HAS_PHONE_NUMBER first avoids a second query for contacts
	                        // without numbers.
	                        if (phoneCount > 0) {
	                                // 得到手机号码
	                                Cursor phones = getContentResolver()
	                                                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	                                                                null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID
	                                                                                + " = ?", new String[] { cid }, null);
	                                 
	                                if (phones.moveToFirst()) {
	                                        do {
	                                                String phoneNumber = phones
	                                                                .getString(phones
	                                                                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	                                                // A leading +86 is stripped so displayed numbers and
	                                                // prefixed dialling use the number without it.
	                                                if(phoneNumber.startsWith("+86")){
	                                                        phoneNumber = phoneNumber
	                                                                        .substring(3);
	                                                }
	                                                // The loop stops at ten numbers or at the last row,
	                                                // whichever comes first, so numbers can never
	                                                // overflow.
	                                                numbers[i]=phoneNumber;
	                                                i++;
	                                        } while (i < numbers.length && phones.moveToNext());
	                                }
	                                phones.close();
	                        }
	                }
	                // The contact cursor is closed before the views are touched; the phones cursor
	                // was already closed above.
	                cursor.close();
	                // One number shows only the first row and hides rows two and three; with zero
	                // numbers none of these branches runs.
	                if (i==1) {
	                	tvSubBlackList.setText(numbers[0]);
	                    tvMainWhiteList.setVisibility(View.GONE);
	            	    tvSubWhiteList.setVisibility(View.GONE);
	            	    two.setVisibility(View.GONE);
	            	    three.setVisibility(View.GONE);
				} 
	                if (i==2) {
	                	tvSubBlackList.setText(numbers[0]);
	            	    tvMainWhiteList.setText(numbers[1]);
	            	    tvMainWhiteList.setVisibility(View.VISIBLE);
	            	    two.setVisibility(View.VISIBLE);
	            	    three.setVisibility(View.GONE);
	            	    tvSubWhiteList.setVisibility(View.GONE);
					} 
	                // Three or more numbers show all three rows; for example with five numbers the
	                // fourth and fifth are stored in numbers but never displayed.
	                if (i>2) {
	                	tvSubBlackList.setText(numbers[0]);
	            	    tvMainWhiteList.setText(numbers[1]);
	            	    tvMainWhiteList.setVisibility(View.VISIBLE);
	            	    tvSubWhiteList.setText(numbers[2]);
	            	    tvSubWhiteList.setVisibility(View.VISIBLE);
	            	    two.setVisibility(View.VISIBLE);
	            	    three.setVisibility(View.VISIBLE);
					} 
	        }
	}

		/**
		 * Shows a simple alert with one button that dismisses it, used when a selected number is
		 * refused for sub-number calling.
		 */
		protected void dialog() { 
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			Spanned s = Html.fromHtml(("该号码无法使用副号呼叫，请改为主号拨打。"));
			builder.setMessage(s);  
			builder.setTitle("提示");
			builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
						}
					}); 

			builder.create().show();
		}
}
