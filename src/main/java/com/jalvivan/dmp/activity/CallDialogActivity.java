/*
 * Shows one contact's name and phone numbers and offers editing and a prefixed call. The contact
 * id, name and number arrive as intent extras; onResume queries the contact asynchronously, and
 * MyAsyncQueryHandler reads up to ten numbers and shows the first two. Tapping the sub-call view
 * checks the number extra against a list of special numbers: a match gets an explanatory dialog,
 * and any other number is dialed with a fixed prefix in front.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.android.usragent.UsrActionAgent;

import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.base.BaseHandler;
import com.jalvivan.dmp.bean.PhoneBean;
import com.umeng.analytics.MobclickAgent;

public class CallDialogActivity extends Activity {
	private static final String tag = "BlackAndWhiteListActivity";

	public static final int Main_Black_List = 1; // 主号拉黑显示
	public static final int Main_White_List = 2; // 主号白名单显示
	public static final int Sub_Black_List = 3; // 副号拉黑显示
	public static final int Sub_White_List = 4; // 副号白名单显示
	private CallDialogActivity listActivity = this;
	private Button btnBack;
	private TextView tvName;
	private TextView tvFirstNumber;
	private TextView tvSecondNumber;
	private TextView tvSubCall;
	private AsyncQueryHandler asyncQuery;
	private ProgressDialog progressDialog;
	private BaseHandler contextHandler = null;
	private PhoneBean bean;
	private Button edit;
	private int oper;
	private String cid;
	private String name;

	private String number;
	/**
	 * Fixed capacity of ten; the query loop stops once it is full, so further numbers are dropped.
	 */
	private String[] numbers = new String[10];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calldialog);
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());

		Intent intent = getIntent();
		// Each extra is read only if present; a missing one leaves its field null.
		if (intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null && bundle.containsKey("cid")) {
				cid = bundle.getString("cid");
			}

			if (bundle != null && bundle.containsKey("name")) {
				name = bundle.getString("name");
			}

			if (bundle != null && bundle.containsKey("number")) {
				number = bundle.getString("number");
			}

		}

		initView();
		JalvivanApplication.getInstance().addActivity(this);
	}

	private void initView() {
		tvName = (TextView) findViewById(R.id.lo_main_black_list_setting);
		tvName.setText(name);
		tvFirstNumber = (TextView) findViewById(R.id.lo_sub_black_list_setting);

		tvSecondNumber = (TextView) findViewById(R.id.lo_main_white_list_setting);
		tvSubCall = (TextView) findViewById(R.id.lo_sub_white_list_setting);
		btnBack = (Button) findViewById(R.id.btn_lo_black_and_white_list_back);
		edit = (Button) findViewById(R.id.edit);
		// Its handleMessage body is empty, so no message sent to it has any effect.
		contextHandler = new BaseHandler(this) {
			@Override
			public void handleMessage(Message msg) {

			}
		};
		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the system contact editor for the contact whose id came in as the cid
				// extra.
				Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("content://com.android.contacts/contacts/"+cid) );
				startActivity(intent);
			}
		});

		tvName.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		tvFirstNumber.setOnClickListener(subCallListener);
		tvSecondNumber.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		tvSubCall.setOnClickListener(subCallListener);
	}

	private View.OnClickListener subCallListener = new View.OnClickListener() {
		public void onClick(View v) {
			// tvFirstNumber and tvSubCall share this listener, but only the tvSubCall id has a
			// case, so a tap on the first number reaches default and does nothing.
			switch (v.getId()) {
			case R.id.lo_sub_white_list_setting:

				// 特殊号码无法加副号前缀拨打，只给出提示
				if (number.equals("10000")
						|| number.equals("10001")
						|| number.startsWith("00")
						|| number.startsWith("0591168")
						|| number.startsWith("059195")
						|| number.startsWith("059196")
						|| number.startsWith("0592168")
						|| number.startsWith("059295")
						|| number.startsWith("059296")
						|| number.startsWith("0593168")
						|| number.startsWith("059395")
						|| number.startsWith("059396")
						|| number.startsWith("0594168")
						|| number.startsWith("059495")
						|| number.startsWith("059496")
						|| number.startsWith("0595168")
						|| number.startsWith("059595")
						|| number.startsWith("059596")
						|| number.startsWith("0596168")
						|| number.startsWith("059695")
						|| number.startsWith("059696")
						|| number.startsWith("0597168")
						|| number.startsWith("059795")
						|| number.startsWith("059796")
						|| number.startsWith("0598168")
						|| number.startsWith("059895")
						|| number.startsWith("059896")
						|| number.startsWith("0599168")
						|| number.startsWith("059995")
						|| number.startsWith("059996")
						|| number.startsWith("118")
						|| number.startsWith("11808")
						|| number.startsWith("11889")
						|| number.startsWith("168")
						|| number.startsWith("17909")
						|| number.startsWith("95")
						|| number.startsWith("96")) {

					// A match only shows the dialog; no call is placed.
					dialog();

				} else {
					Intent intent2 = new Intent();
					intent2.setAction(Intent.ACTION_CALL);
					// The number extra, not a queried number, is dialed with 201338 placed in
					// front, so number 12345 becomes tel:20133812345; ACTION_CALL places the call
					// without a dialer step.
					Uri data = Uri.parse("tel:" + "201338" + number);

					startActivity(new Intent(Intent.ACTION_CALL, data));
				}
			default:
				break;
			}
		}
	};

	protected void onResume() {
		super.onResume();

		// Runs on every resume, so returning from the contact editor reloads the numbers through
		// the asynchronous query started below; both analytics agents are paired with the calls in
		// onPause.
		MobclickAgent.onResume(this);
		UsrActionAgent.onResume(this);
		// 查询详细信息
		asyncQuery.startQuery(0, null, ContactsContract.Contacts.CONTENT_URI,
				null, ContactsContract.Contacts._ID + "=?", new String[] { cid }, null);

	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		UsrActionAgent.onPause(this);

	}

	private class MyAsyncQueryHandler extends AsyncQueryHandler {
		/**
		 * Counts the numbers stored during the current query; it is read after the loop to decide
		 * what to show.
		 */
		int i = 0;

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		/**
		 * Delivered on the main thread that created the handler; the phone numbers are then read
		 * with a second, blocking query on that same thread.
		 */
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// 每次查询重新计数，避免重复进入时累加越界
			i = 0;
			// An empty result, meaning no contact with that id, leaves i at 0, so neither number
			// view changes.
			if (cursor.moveToFirst()) {
				int hasPhone = cursor.getInt(cursor
						.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				if (hasPhone > 0) {
					Cursor phoneCursor = getContentResolver()
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ "=?", new String[] { String.valueOf(cid) }, null);

					if (phoneCursor.moveToFirst()) {
						do {
							String number = phoneCursor
									.getString(phoneCursor
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							// The loop ends at ten entries or at the last row, whichever comes
							// first.
							numbers[i] = number;
							i++;
						} while (i < numbers.length && phoneCursor.moveToNext());
					}
					phoneCursor.close();
				}
			}
			cursor.close();

			// One number hides the second view; two or more show the first two in order, and later
			// entries stay in numbers without being displayed.
			if (i == 1) {
				tvFirstNumber.setText(numbers[0]);
				
				tvSecondNumber.setVisibility(View.GONE);
			}
			if (i > 1) {
				tvFirstNumber.setText(numbers[0]);
				tvSecondNumber.setText(numbers[1]);
				tvSecondNumber.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * 提示该号码无法使用副号呼叫
	 */
	protected void dialog() {
		// One-button dialog whose button only dismisses it; the message goes through Html.fromHtml
		// although it holds plain text.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				CallDialogActivity.this);
		Spanned s = Html.fromHtml("该号码无法使用副号呼叫，请改为主号拨打。");
		builder.setMessage(s);
		builder.setTitle("提示");

		builder.setPositiveButton("我知道了",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 让弹出框消失
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

}
