/*
 * Shows recent calls as an expandable list, with one group per distinct number and that number's
 * calls as its children, plus popups to call, to call through a second route, or to delete.
 * onResume starts an asynchronous query for the 50 rows with the highest _ID. MyAsyncQueryHandler
 * turns those rows into ContactInfo objects; addGroupItem and addChildItem fill the shared group
 * and child lists; setAdapter then installs a new MyExpandableListAdapter over them. Row clicks
 * store number, delnumber and del_id in fields that the popup buttons read later, and each delete
 * reruns the same query to rebuild the list. A second back press within two seconds exits the
 * application.
 */
package com.jalvivan.dmp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.usragent.UsrActionAgent;

import com.jalvivan.dmp.utils.StringUtils;
import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.bean.ContactInfo;
import com.jalvivan.dmp.utils.BaseUtil;
import com.jalvivan.dmp.utils.Constant;
import com.jalvivan.dmp.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

/**
 * 通话记录界面
 */
@SuppressLint("ShowToast")
public class CallLogActivity extends Activity {

	private int callogid;
	/**
	 * Both popup init methods assign these fields, and initGroupWindow runs second, so afterwards
	 * they point at the group popup's views. Each listener was attached to its own popup's view
	 * before the field was reassigned, so both popups keep working. Only the child popup has
	 * lo_deleteall.
	 */
	private TextView lo_main, lo_sub, lo_cancel, lo_delete, lo_deleteall;
	/**
	 * popu opens for one call-log row (a child click) and can delete that row or every row for its
	 * number. popugroup opens for a whole number and deletes by number only.
	 */
	private PopupWindow popu, popugroup;
	private ExpandableListView listView;
	private MyExpandableListAdapter adapter;
	/**
	 * group holds the first ContactInfo met for each distinct number, in query order, and
	 * child.get(i) holds every log row for group.get(i). addGroupItem appends to both in one step,
	 * which keeps their indices aligned for MyExpandableListAdapter.
	 */
	private ArrayList<ContactInfo> group;
	private ArrayList<List<ContactInfo>> child;
	private View myView, viewgroup;
	/**
	 * Call-log _ID of the row picked by a child click. It is parsed from the tv_contact_id text,
	 * which getChildView fills with getRealContactId(), and popu's lo_delete deletes by it.
	 */
	private Long del_id = 0L;
	private long days = 0L;
	private ArrayList<ContactInfo> contactReturnList = new ArrayList<ContactInfo>();
	private AsyncQueryHandler asyncQuery;
	public static final int Msg_Call_Record_Choice = 0x1078;
	/**
	 * Dialed by the popups' call buttons, taken from the shown number text with spaces removed.
	 * delnumber instead holds the stored phone, and delete-by-number matches on it.
	 */
	private String number;
	/**
	 * Last touch point from onTouchEvent, and the same point shifted by initpopuwindowxy.
	 */
	private int x, y;
	private int screenEventX, screenEventy;
	/**
	 * Stays null or is filled in initView from the SIM subscriber ID. The shown code only tests it
	 * for null, and null makes lo_sub show a toast instead of dialing.
	 */
	private long[] sids = null;
	private AdapterView.OnItemClickListener itemClickListener;
	private ImageView sred;
	private TextView fxdhf;
	private static final String tag = "PhoneCallRecordActivity";
	private Button more;
	private String delnumber;
	/**
	 * Every row of the latest non-empty query result, in query order. It is recreated on each
	 * rebuild, and ContactItemClickListener indexes it by position.
	 */
	private ArrayList<ContactInfo> mListLocalContact;

	private String currentNumber = "-1";

	/**
	 * Distinct numbers already turned into groups during the current rebuild. onQueryComplete
	 * clears it before refilling group and child.
	 */
	private ArrayList<String> numbers = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lo_call_log);
		// initGroupWindow must run after initPopuWindow because both assign the lo_* fields. The
		// fromnumber post below needs popugroup and viewgroup, which exist only once
		// initGroupWindow has returned.
		initView();
		initPopuWindow();
		initGroupWindow();
		// Opened for a number (fromnumber, from a tel: link): the group popup offers its call choice
		// once, as soon as the window is there to show it.
		final String fromnumber = getIntent().getStringExtra("fromnumber");
		if (fromnumber != null && fromnumber.length() > 0) {
			// Removing the extra from the activity's own Intent means a later onCreate that gets
			// the same Intent back does not show the popup again.
			getIntent().removeExtra("fromnumber");
			getWindow().getDecorView().post(new Runnable() {
				public void run() {
					number = delnumber = fromnumber;
					popugroup.showAtLocation(viewgroup, Gravity.CENTER, 0, 0);
				}
			});
		}
		// Registers with the application object, whose exit() is what the second back press in
		// onKeyDown calls.
		JalvivanApplication.getInstance().addActivity(this);
	}

	private void initView() {
		listView = (ExpandableListView) findViewById(R.id.list);
		listView.setOnGroupClickListener(new OnGroupClickListener() {

			// getGroupView writes "(n)" into R.id.count, so "(0)" marks a number whose child query
			// found no rows. Only such a group opens popugroup, with number and delnumber both
			// taken from tv_real_number, the unformatted phone. A group with children falls
			// through, and returning false lets the list expand or collapse it as usual.
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				TextView tv_count = (TextView) v.findViewById(R.id.count);
				if(tv_count.getText().toString().trim().equals("(0)")) {
					TextView content = (TextView) v
								.findViewById(R.id.tv_real_number);
						delnumber = content.getText().toString()
								.replaceAll(" ", "");
						number = delnumber;
						popugroup.showAtLocation(viewgroup, Gravity.CENTER, 0,
								0);
						Log.i("groupclick", number+","+delnumber);
				}
				return false;
			}
		});
		listView.setOnChildClickListener(new OnChildClickListener() {
			// Child rows feed popu. number comes from tv_phone, the displayed form after prefix
			// trimming, and delnumber from tv_real_number, the stored phone. del_id is parsed from
			// tv_contact_id, so that view must hold a plain integer or parseLong throws
			// NumberFormatException.
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				TextView contactid = (TextView) v
						.findViewById(R.id.tv_contact_id);
				TextView content = (TextView) v.findViewById(R.id.tv_phone);
				number = content.getText().toString().replaceAll(" ", "");
				TextView delcontent = (TextView) v
						.findViewById(R.id.tv_real_number);
				delnumber = delcontent.getText().toString().replaceAll(" ", "");
				Log.i("childclick", number+","+delnumber);
				del_id = Long.parseLong(contactid.getText().toString().trim());
				Log.i("delid", del_id + "");
				popu.showAtLocation(myView, Gravity.CENTER, 0, 0);
				return false;
			}
		});
		more = (Button) findViewById(R.id.more);
		more.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CallLogActivity.this,
						MoreActivity.class);
				startActivity(intent);
			}
		});
		// AsyncQueryHandler runs the query off the main thread and delivers onQueryComplete on the
		// thread that created it, here the UI thread.
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());

		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// If the subscriber ID starts with one of the three listed prefixes, sids stays null. With
		// any other ID, or none (getSubscriberId returns null, for example with no SIM), sids gets
		// the fixed array.
		String imsi = tm.getSubscriberId();
		if (imsi != null) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")
					|| imsi.startsWith("46001")) {
			} else {
				sids = new long[] { 14136, 14137, 14138, 14139, 14140, 14141,
						14142, 14143, 14144 };
			}
		} else {
			sids = new long[] { 14136, 14137, 14138, 14139, 14140, 14141,
					14142, 14143, 14144 };
		}

		sred = (ImageView) findViewById(R.id.sred);
		fxdhf = (TextView) findViewById(R.id.fxdhf);
		fxdhf.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CallLogActivity.this,
						ServicesListActivity.class);
				startActivity(intent);
			}
		});
		// Created empty here and filled only by onQueryComplete. MyExpandableListAdapter reads
		// these same list objects, not copies.
		group = new ArrayList<ContactInfo>();
		child = new ArrayList<List<ContactInfo>>();
	}

	/**
	 * Each resume reruns the list query, so calls made or deleted elsewhere show up when the user
	 * returns.
	 */
	@Override
	protected void onResume() {

		MobclickAgent.onResume(this);
		UsrActionAgent.onResume(this);
		// onQueryComplete reads columns by index 0 to 4, so this projection's order must stay as
		// is. The delete listeners repeat the same projection and query.
		String[] pro = { Calls._ID, Calls.CACHED_NAME, Calls.NUMBER,
				Calls.DATE, Calls.TYPE };
		// The row limit rides in the sort order string. This relies on the provider placing that
		// string in its SQL ORDER BY, which yields at most the 50 rows with the highest _ID.
		asyncQuery.startQuery(10, null, Calls.CONTENT_URI, pro, null, null,
				Calls._ID + " desc limit " + 50);
		Log.i("resume", "resume");
		super.onResume();
	}

	private class MyAsyncQueryHandler extends AsyncQueryHandler {
		public MyAsyncQueryHandler(ContentResolver _cr) {
			super(_cr);
		}

		/**
		 * Rebuilds the whole list from one result. Each row becomes a ContactInfo whose contactId
		 * is its row index and whose realContactId is the call-log _ID. Rows reach addGroupItem in
		 * query order (highest _ID first), so the first row met for a number becomes that number's
		 * group head.
		 */
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A null result leaves group, child and the current adapter untouched, so the list keeps
			// its old contents; an empty one (the last calls deleted) empties the list.
			if (cursor != null && cursor.getCount() > 0) {
				
				// All three lists are cleared together, so group, child and numbers start empty
				// and aligned for this rebuild.
				child.clear();
				group.clear();
				numbers.clear();
				mListLocalContact = new ArrayList<ContactInfo>();
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					ContactInfo cv = new ContactInfo();
					cursor.moveToPosition(i);
					Long realContactId = cursor.getLong(0);
					String name = cursor.getString(1);
					String pinyin = BaseUtil.getPingYin(name).toLowerCase();
					String number = cursor.getString(2).replaceAll(" ", "");
					int type = cursor.getInt(4);
					cv.setRealContactId(realContactId);
					cv.setType(type);
					cv.setContactId(i);
					cv.setName(name);
					cv.setIscallog("1");
					cv.setPinyin(pinyin);
					// A leading +86 is cut before the number is stored, so "+86123" becomes "123".
					// The phone field below gets the same value.
					if (number.startsWith("+86")) {
						cv.setNumber(number.substring(3));
					} else {
						cv.setNumber(number);
					}
					// DATE holds milliseconds since the epoch, read here as a string and parsed
					// back to long. The adapters drop the first five characters of the formatted
					// "yyyy-MM-dd HH:mm:ss" text, leaving "MM-dd HH:mm:ss".
					String idate = cursor.getString(3);
					SimpleDateFormat sfd = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date tdate = new Date(Long.parseLong(idate));
					String date = sfd.format(tdate);
					cv.setCallLogTime(date);
					if (number.startsWith("+86")) {
						cv.setPhone(number.substring(3));
					} else {
						cv.setPhone(number);
					}
					// A call with no cached name shows its phone as the name, which is why the
					// adapters run isNumber on names.
					if (name == null) {
						cv.setName(cv.getPhone());
					}
					mListLocalContact.add(cv);
					// addGroupItem runs a blocking query for each new number, so a rebuild issues
					// up to one extra query per distinct number on the UI thread.
					addGroupItem(cv);
				}

				// Both branches together copy the first min(size, 20) entries into
				// Constant.calloglist and calloglist2 after clearing them: 50 rows copy 20, and 7
				// rows copy 7. Both lists receive the same ContactInfo objects.
				if (mListLocalContact.size() > 0) {
					Constant.calloglist2.clear();
					Constant.calloglist.clear();
					if(mListLocalContact.size()>=20){
						for(int i=0 ; i<20 ; i++){
							Constant.calloglist2.add(mListLocalContact.get(i));
							Constant.calloglist.add(mListLocalContact.get(i));
						}
					}else if(mListLocalContact.size()<20){
						for(int i=0; i<mListLocalContact.size(); i++){
							Constant.calloglist2.add(mListLocalContact.get(i));
							Constant.calloglist.add(mListLocalContact.get(i));
						}
					}
					
					// A fresh adapter is installed rather than notifying the old one. Because this
					// callback runs on the UI thread, the list cannot draw between the clears
					// above and this call.
					setAdapter();
				}
			} else if (cursor != null) {
				// An empty result still clears the lists and resets the adapter, so deleted rows
				// disappear. Constant's lists are not touched on this path.
				child.clear();
				group.clear();
				numbers.clear();
				setAdapter();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Accepts any run of '-' signs, then at least one digit, then an optional '.' and more digits.
	 * "123", "-1.5" and "12." match; "", ".5" and "12a" do not, since String.matches needs the
	 * whole string to fit.
	 */
	public boolean isNumber(String args) {
		return args.matches("-*\\d+\\.?\\d*");
	}

	/**
	 * Maps a flat-list position straight into mListLocalContact, so it assumes its list shows
	 * mListLocalContact in the same order. callogid keeps the clicked position.
	 */
	private class ContactItemClickListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView content = (TextView) view.findViewById(R.id.tv_phone);
			callogid = position;
			content.getText().toString();
			number = content.getText().toString().replaceAll(" ", "");
			delnumber = mListLocalContact.get(position).getNumber();
			popu.showAtLocation(myView, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Returns the "isclick" flag from its own preferences file, or false when it was never
	 * written.
	 */
	private Boolean getIsClick() {
		Boolean isclick = false;
		SharedPreferences prefs = getSharedPreferences(
				"isclick", MODE_PRIVATE);
		isclick = prefs.getBoolean("isclick", false);
		return isclick;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// These coordinates are relative to this view; initpopuwindowxy turns them into
		// screenEventX and screenEventy.
		x = (int) event.getX();
		y = (int) event.getY();
		initpopuwindowxy();
		return super.onTouchEvent(event);
	}

	private void initpopuwindowxy() {
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		int chartViewWidth = listView.getWidth();
		int chartViewHeight = listView.getHeight();

		// Shifts the touch point by half the gap between screen size and list size, which assumes
		// the list is centered on the screen. With a 480-pixel screen, a 460-pixel list and x =
		// 100, screenEventX = 100 + 20 / 2 = 110.
		screenEventX = x + (screenWidth - chartViewWidth) / 2;
		screenEventy = y + (screenHeight - chartViewHeight) / 2;
	}

	/**
	 * 设置contactlistView点击项列表触发的弹出页面
	 */
	private void initPopuWindow() {
		myView = (ViewGroup) getLayoutInflater().inflate(R.layout.calldialog,
				null);
		popu = new PopupWindow(myView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// A focusable PopupWindow with a non-null background closes on a touch outside it or on
		// the back key, which is what the empty BitmapDrawable provides.
		popu.setFocusable(true);
		popu.setBackgroundDrawable(new BitmapDrawable());
		lo_main = (TextView) myView.findViewById(R.id.lo_main);
		lo_sub = (TextView) myView.findViewById(R.id.lo_sub);
		lo_cancel = (TextView) myView.findViewById(R.id.lo_cancel);
		lo_delete = (TextView) myView.findViewById(R.id.lo_delete);
		lo_deleteall = (TextView) myView.findViewById(R.id.lo_deleteall);
		lo_deleteall.setOnClickListener(new OnClickListener() {

			// Deletes every call-log row whose number column equals delnumber exactly, then reruns
			// the same query as onResume so onQueryComplete rebuilds group and child. delete
			// returns before the query starts, so the new result no longer holds those rows.
			@Override
			public void onClick(View v) {
				ContentResolver resolver = getContentResolver();
				resolver.delete(CallLog.Calls.CONTENT_URI, "number=?",
						new String[] { delnumber });
				String[] pro = { Calls._ID, Calls.CACHED_NAME, Calls.NUMBER,
						Calls.DATE, Calls.TYPE };
				asyncQuery.startQuery(10, null, Calls.CONTENT_URI, pro, null,
						null, Calls._ID + " desc limit " + 50);
				popu.dismiss();
			}
		});
		lo_main.setOnClickListener(new OnClickListener() {
			// ACTION_CALL places the call at once, without showing the dialer, and needs the
			// CALL_PHONE permission. number is whatever the last row click stored.
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				Uri uri = Uri.parse("tel:" + number);
				Intent it = new Intent(Intent.ACTION_CALL, uri);
				startActivity(it);
				popu.dismiss();
			}
		});
		lo_sub.setOnClickListener(new OnClickListener() {
			// Without sids, only a toast shows. Otherwise the getIsFuJian preference picks one of
			// two branches that share the same exact-number and prefix list. A listed number only
			// opens dialog(). Any other number is dialed either as a fixed number (preference
			// false) or as "201338" followed by the number (preference true), so "12345" becomes
			// "tel:20133812345". popu closes on every path.
			public void onClick(View arg0) {
				if (sids != null) {
					if (!getIsFuJian()) {
						Intent intent = new Intent();
						String callNbr = number;
						if (callNbr.equals("10000") || callNbr.equals("10001")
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
						} else {
							intent.setAction(Intent.ACTION_CALL);
							Uri uri = Uri.parse("tel:" + "05912013390");
							Intent it = new Intent(Intent.ACTION_CALL, uri);
							startActivity(it);
						}
					}
					// This is not an else: getIsFuJian is read again, and unless the preference
					// changes between the two reads, exactly one of the two blocks runs per click.
					if (getIsFuJian()) {
						Intent intent = new Intent();
						String callNbr = number;
						if (callNbr.equals("10000") || callNbr.equals("10001")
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
						} else {
							intent.setAction(Intent.ACTION_CALL);
							Uri uri = Uri.parse("tel:" + "201338" + callNbr);
							Intent it = new Intent(Intent.ACTION_CALL, uri);
							startActivity(it);
						}

					}
				} else {
					Toast.makeText(CallLogActivity.this, "抱歉，你的手机不是天翼手机。",
							Toast.LENGTH_SHORT).show();
				}
				popu.dismiss();
			}
		});

		lo_delete.setOnClickListener(new OnClickListener() {

			// Deletes only the one row whose _ID equals del_id, then requeries; other calls from
			// the same number stay.
			@Override
			public void onClick(View v) {
				ContentResolver resolver = getContentResolver();
				resolver.delete(CallLog.Calls.CONTENT_URI, "_id=?",
						new String[] { del_id + "" });
				Log.i("del_id", del_id + "");
				String[] pro = { Calls._ID, Calls.CACHED_NAME, Calls.NUMBER,
						Calls.DATE, Calls.TYPE };
				asyncQuery.startQuery(10, null, Calls.CONTENT_URI, pro, null,
						null, Calls._ID + " desc limit " + 50);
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
	 * Builds popugroup from R.layout.groupdialog, with call, second-route call, delete-by-number
	 * and cancel, but no lo_deleteall. It first trims number: a value starting with "18" whose
	 * length is not 11 loses two characters ("1812345" becomes "12345"), and a value starting with
	 * "201338" loses six.
	 */
	private void initGroupWindow() {
		if (number != null && number.startsWith("18") && number.length() != 11) {
			number = number.substring(2);
		} else if (number != null && number.startsWith("201338")) {
			number = number.substring(6);
		} else if (number != null && number.equals("05912013390")) {
		}
		viewgroup = (ViewGroup) getLayoutInflater().inflate(
				R.layout.groupdialog, null);
		// Same focusable setup with a background as popu, so it also closes on an outside touch or
		// the back key.
		popugroup = new PopupWindow(viewgroup, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popugroup.setFocusable(true);
		popugroup.setBackgroundDrawable(new BitmapDrawable());
		lo_main = (TextView) viewgroup.findViewById(R.id.lo_main);
		lo_sub = (TextView) viewgroup.findViewById(R.id.lo_sub);
		lo_cancel = (TextView) viewgroup.findViewById(R.id.lo_cancel);
		lo_delete = (TextView) viewgroup.findViewById(R.id.lo_delete);
		// Same immediate call as popu's lo_main, but it closes popugroup.
		lo_main.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				Uri uri = Uri.parse("tel:" + number);
				Intent it = new Intent(Intent.ACTION_CALL, uri);
				startActivity(it);
				popugroup.dismiss();
			}
		});
		// Same routing rules as popu's lo_sub: a toast without sids, dialog() for listed numbers,
		// and otherwise the fixed number or "201338" plus the number, depending on getIsFuJian.
		// popugroup closes on every path.
		lo_sub.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (sids != null) {
					if (!getIsFuJian()) {
						Intent intent = new Intent();
						String callNbr = number;
						if (callNbr.equals("10000") || callNbr.equals("10001")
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
						} else {
							intent.setAction(Intent.ACTION_CALL);
							Uri uri = Uri.parse("tel:" + "05912013390");
							Intent it = new Intent(Intent.ACTION_CALL, uri);
							startActivity(it);
						}

					}
					if (getIsFuJian()) {
						Intent intent = new Intent();
						String callNbr = number;
						if (callNbr.equals("10000") || callNbr.equals("10001")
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
						} else {

							intent.setAction(Intent.ACTION_CALL);
							Uri uri = Uri.parse("tel:" + "201338" + callNbr);
							Intent it = new Intent(Intent.ACTION_CALL, uri);
							startActivity(it);
						}

					}
				} else {
					Toast.makeText(CallLogActivity.this, "抱歉，你的手机不是天翼手机。",
							Toast.LENGTH_SHORT).show();
				}
				popugroup.dismiss();
			}
		});

		// Group delete removes every row for delnumber, the stored phone read from tv_real_number,
		// then requeries.
		lo_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ContentResolver resolver = getContentResolver();
				resolver.delete(CallLog.Calls.CONTENT_URI, "number=?",
						new String[] { delnumber });
				String[] pro = { Calls._ID, Calls.CACHED_NAME, Calls.NUMBER,
						Calls.DATE, Calls.TYPE };
				asyncQuery.startQuery(10, null, Calls.CONTENT_URI, pro, null,
						null, Calls._ID + " desc limit " + 50);
				popugroup.dismiss();
			}
		});
		lo_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				popugroup.dismiss();
			}
		});
	}

	/**
	 * These are static, so the double-press state outlives a single activity instance and is
	 * shared by all of them.
	 */
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	/**
	 * Timer runs its tasks on its own background thread, so the reset in task writes isExit and
	 * hasTask from that thread.
	 */
	Timer tExit = new Timer();
	TimerTask task = new TimerTask() {
		public void run() {
			isExit = false;
			hasTask = false;
		}
	};

	/**
	 * A press at 0 ms arms exit and schedules the reset for 2000 ms. A press at 1500 ms then
	 * exits, while a press at 2500 ms counts as a first press again. Every key returns false, and
	 * super.onKeyDown is never called.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press arms exit for 2000 ms. A second press while isExit is true asks
		// JalvivanApplication to exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				// hasTask is true while a reset is pending. Timer rejects a TimerTask scheduled a
				// second time, so each press schedules a new one that runs task.
				if (!hasTask) {
					hasTask = true;
					tExit.schedule(new TimerTask() {
						public void run() {
							task.run();
						}
					}, 2000);
				}
			} else {
				JalvivanApplication.getInstance().exit();
			}
		}
		return false;
	}

	/**
	 * Flat adapter over a list of ContactInfo, using the same row layout and display rules as the
	 * expandable adapter's child rows. holder is a field, so after each getView it points at the
	 * last row bound, and handler writes into that row.
	 */
	public class ListAdapter extends BaseAdapter {
		ViewHolder holder;
		private LayoutInflater inflater;
		private List<ContactInfo> list;

		public ListAdapter(Context context, List<ContactInfo> li) {
			this.inflater = LayoutInflater.from(context);
			this.list = li;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("HandlerLeak")
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ContactInfo ci = list.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.call_log_item, null);
				holder = new ViewHolder();
				holder.id = (TextView) convertView
						.findViewById(R.id.tv_contact_id);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.number = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.addtional = (TextView) convertView
						.findViewById(R.id.addtional);
				holder.show = (ImageView) convertView.findViewById(R.id.show);
				holder.call_type = (ImageView) convertView
						.findViewById(R.id.call_type);
				holder.tv_real_number = (TextView) convertView
						.findViewById(R.id.tv_real_number);
				holder.add = (TextView) convertView.findViewById(R.id.add);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_real_number.setText(ci.getPhone());
			// Types 1, 2 and 3 are CallLog.Calls INCOMING_TYPE, OUTGOING_TYPE and MISSED_TYPE; any
			// other type sets no icon.
			switch (ci.getType()) {
			case 1:
				holder.call_type.setBackgroundResource(R.drawable.n_in);
				break;
			case 2:
				holder.call_type.setBackgroundResource(R.drawable.n_out);
				break;
			case 3:
				holder.call_type.setBackgroundResource(R.drawable.n_miss);
				break;
			default:
				break;
			}
			// Only all-digit names are trimmed. A name starting with "18" whose length is not 11
			// drops two characters ("185551" shows "5551"), and one starting with "201338" drops
			// six; other all-digit names show unchanged.
			if (isNumber(ci.getName())) {
				if (ci.getName().startsWith("18")
						&& ci.getName().length() != 11) {
					final String name = ci.getName().substring(2);
					holder.name.setText(name);
				} else if (ci.getName().startsWith("201338")) {
					final String name = ci.getName().substring(6);
					holder.name.setText(name);
				} else if (ci.getName().startsWith("05912013390")) {
					holder.name.setText(ci.getName());
				} else {
					holder.name.setText(ci.getName());
				}
			} else {
				holder.name.setText(ci.getName());
			}
			holder.id.setText(String.valueOf(ci.getContactId()));

			// Drops the "yyyy-" part of the stored time.
			holder.date.setText(ci.getCallLogTime().substring(5));
			int phonelength = ci.getPhone().replaceAll(" ", "").length();
			// Applies the same prefix rules to the phone, each also setting a label in addtional.
			// A phone starting with "05912013390" shows fixed text instead of any number. An
			// 11-character phone starting with "18" counts as ordinary and shows as is.
			if (ci.getPhone().startsWith("18") && phonelength != 11) {
				holder.addtional.setText("副号来电");
				final String number = ci.getPhone().substring(2);
				holder.number.setText(number);
			} else if (ci.getPhone().startsWith("201338")) {
				holder.addtional.setText("副号去电");
				final String number = ci.getPhone().substring(6);
				holder.number.setText(number);
			} else if (ci.getPhone().startsWith("05912013390")) {
				holder.addtional.setText("副号去电");
				final String number = ci.getPhone().substring(11);
				holder.number.setText("省外漫游，无法回拨。");
			} else {
				holder.number.setText(ci.getPhone());
				holder.addtional.setText("");
			}

			return convertView;
		}

		/**
		 * Starts four readThread instances, one for each asset file address5.txt to address8.txt,
		 * all looking up the same number in parallel.
		 */
		private void where(final String number) {
			for (int i = 5; i < 9; i++) {
				readThread rt = new readThread(i, number);
				rt.start();
			}
		}

		/**
		 * Each thread reads its asset file as GB2312 lines. A line beginning with number sends its
		 * third comma-separated field to handler with what 0; any other line sends what 1.
		 */
		class readThread extends Thread {
			int i;
			String number;
			private Object lock;

			readThread(int i, String number) {
				this.i = i;
				this.number = number;
			}

			@Override
			public void run() {

				Message read = new Message();
				InputStream input;
				try {
					input = getAssets().open("address" + i + ".txt");
					final BufferedReader br = new BufferedReader(
							new InputStreamReader(input, "GB2312"));
					String line;
					String thisNum;
					boolean isFind;// 是否有这个号码
					while ((line = br.readLine()) != null) {
						byte[] value = line.getBytes();
						String line2 = EncodingUtils.getString(value, "utf-8");
						isFind = line2.startsWith(number);
						synchronized (handler) {
							if (isFind) {
								thisNum = line2.split(",")[2];
								read.obj = thisNum;
								read.what = 0;
								handler.sendMessage(read);
							} else {
								read.what = 1;
								handler.sendMessage(read);
							}
						}
					}
					input.close();
					br.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.getMessage();
				}

			}

		}

		/**
		 * Built on the thread that creates the adapter, so its messages run on that thread's
		 * Looper. what 0 and what 1 both put message.obj into holder.add, and any other value puts
		 * a fixed text there.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message message) {
				int what = message.what;
				switch (message.what) {
				case 0:
					holder.add.setText((String) message.obj);
					break;
				case 1:
					holder.add.setText((String) message.obj);
					break;
				default:
					holder.add.setText("bbb");
					break;
				}
				super.handleMessage(message);
			}
		};

		private class ViewHolder {
			TextView add;
			TextView id;
			TextView name;
			TextView number;
			TextView date;
			TextView addtional;
			ImageView show;
			ImageView call_type;
			TextView tv_real_number;

		}
	}

	/**
	 * Reads "fuJian" from the "isfujian" preferences file. With no stored value it returns true,
	 * which selects the prefix-dialing branch in lo_sub.
	 */
	private Boolean getIsFuJian() {
		Boolean isfujian = true;
		SharedPreferences prefs = getSharedPreferences(
				"isfujian", MODE_PRIVATE);
		isfujian = prefs.getBoolean("fuJian", true);
		return isfujian;
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
		UsrActionAgent.onPause(this);
	}

	/**
	 * Formats the current time as "yyyy-MM-dd HH:mm:ss", the same pattern used for the call-log
	 * rows.
	 */
	public static String getStringDate() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(currentTime);
	}

	/**
	 * Shows a titled alert whose only button dismisses it. The lo_sub handlers call it for numbers
	 * on their list instead of dialing.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Spanned s = Html.fromHtml("该号码无法使用副号呼叫，请改为主号拨打。");
		builder.setMessage(s);
		builder.setTitle("提示");
		builder.setPositiveButton("我知道了",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Reads the activity's group and child lists directly and keeps no data of its own, so those
	 * lists may only change right before a new adapter is set, as onQueryComplete does. Group and
	 * child ids are plain positions, and hasStableIds returns false to match.
	 */
	private class MyExpandableListAdapter extends BaseExpandableListAdapter {

		private LayoutInflater inflater;
		private MyExpandableListAdapter.ViewHolder holder;

		public MyExpandableListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public Object getChild(int groupPosition, int childPosition) {

			return child.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {

			return childPosition;
		}

		/**
		 * Child rows show the call type icon, the trimmed name and number, the time without the
		 * year, and the duration. tv_contact_id gets the real call-log _ID, which the child click
		 * listener parses into del_id.
		 */
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			ContactInfo ci = child.get(groupPosition).get(childPosition);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.call_log_item, null);
				holder = new ViewHolder();
				holder.id = (TextView) convertView
						.findViewById(R.id.tv_contact_id);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.number = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.addtional = (TextView) convertView
						.findViewById(R.id.addtional);
				holder.show = (ImageView) convertView.findViewById(R.id.show);
				holder.call_type = (ImageView) convertView
						.findViewById(R.id.call_type);
				holder.add = (TextView) convertView.findViewById(R.id.add);
				holder.tv_duration = (TextView) convertView
						.findViewById(R.id.tv_duration);
				holder.tv_real_number = (TextView) convertView
						.findViewById(R.id.tv_real_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_real_number.setText(ci.getPhone());
			switch (ci.getType()) {
			case 1:
				holder.call_type.setBackgroundResource(R.drawable.n_in);
				break;
			case 2:
				holder.call_type.setBackgroundResource(R.drawable.n_out);
				break;
			case 3:
				holder.call_type.setBackgroundResource(R.drawable.n_miss);
				break;
			default:
				break;
			}
			if (isNumber(ci.getName())) {
				if (ci.getName().startsWith("18")
						&& ci.getName().length() != 11) {
					final String name = ci.getName().substring(2);
					holder.name.setText(name);
				} else if (ci.getName().startsWith("201338")) {
					final String name = ci.getName().substring(6);
					holder.name.setText(name);
				} else if (ci.getName().startsWith("05912013390")) {
					holder.name.setText(ci.getName());
				} else {
					holder.name.setText(ci.getName());
				}
			} else {
				holder.name.setText(ci.getName());
			}
			holder.id.setText(String.valueOf(ci.getRealContactId()));
			holder.date.setText(ci.getCallLogTime().substring(5));
			int phonelength = ci.getPhone().replaceAll(" ", "").length();
			if (ci.getPhone().startsWith("18") && phonelength != 11) {
				holder.addtional.setText("副号来电");
				final String number = ci.getPhone().substring(2);
				holder.number.setText(number);
			} else if (ci.getPhone().startsWith("201338")) {
				holder.addtional.setText("副号去电");
				final String number = ci.getPhone().substring(6);
				holder.number.setText(number);
			} else if (ci.getPhone().startsWith("05912013390")) {
				holder.addtional.setText("副号去电");
				final String number = ci.getPhone().substring(11);
				holder.number.setText("省外漫游，无法回拨。");
			} else {
				holder.number.setText(ci.getPhone());
				holder.addtional.setText("");
			}
			// Durations under 60 seconds show seconds only, and longer ones show minutes and
			// seconds: 45 gives "45秒", and 125 gives "2分5秒".
			if (ci.getDuration() != null && ci.getDuration() < 60) {
				holder.tv_duration.setText(ci.getDuration() + "秒");
			} else if (ci.getDuration() != null && ci.getDuration() >= 60) {
				Long min = ci.getDuration() / 60;
				Long sec = ci.getDuration() % 60;
				holder.tv_duration.setText(min + "分" + sec + "秒");
			}
			return convertView;
		}

		public int getChildrenCount(int groupPosition) {

			return child.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {

			return group.get(groupPosition);
		}

		public int getGroupCount() {

			return group.size();
		}

		public long getGroupId(int groupPosition) {

			return groupPosition;
		}

		/**
		 * Group rows reuse the child layout but hide the date, call type and label, clear the
		 * duration, and show the child count as "(n)", which onGroupClick compares with "(0)".
		 * Here tv_contact_id gets the row index, not the _ID.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			// This local holder means binding a group leaves the field that getChildView uses
			// untouched.
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.call_log_item, null);
				holder = new ViewHolder();
				holder.id = (TextView) convertView
						.findViewById(R.id.tv_contact_id);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.number = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.addtional = (TextView) convertView
						.findViewById(R.id.addtional);
				holder.show = (ImageView) convertView.findViewById(R.id.show);
				holder.count = (TextView) convertView.findViewById(R.id.count);
				holder.call_type = (ImageView) convertView
						.findViewById(R.id.call_type);
				holder.add = (TextView) convertView.findViewById(R.id.add);
				holder.tv_real_number = (TextView) convertView
						.findViewById(R.id.tv_real_number);
				holder.tv_duration = (TextView) convertView
						.findViewById(R.id.tv_duration);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ContactInfo ci = (ContactInfo) getGroup(groupPosition);
			holder.tv_real_number.setText(ci.getPhone());
			if (isNumber(ci.getName())) {
				if (ci.getName().startsWith("18")
						&& ci.getName().length() != 11) {
					final String name = ci.getName().substring(2);
					holder.name.setText(name);
				} else if (ci.getName().startsWith("201338")) {
					final String name = ci.getName().substring(6);
					holder.name.setText(name);
				} else if (ci.getName().startsWith("05912013390")) {
					holder.name.setText(ci.getName());
				} else {
					holder.name.setText(ci.getName());
				}
			} else {
				holder.name.setText(ci.getName());
			}
			holder.id.setText(String.valueOf(ci.getContactId()));

			holder.date.setVisibility(View.GONE);
			int phonelength = ci.getPhone().replaceAll(" ", "").length();
			if (ci.getPhone().startsWith("18") && phonelength != 11) {
				holder.addtional.setText("副号来电");
				final String number = ci.getPhone().substring(2);
				holder.number.setText(number);
			} else if (ci.getPhone().startsWith("201338")) {
				holder.addtional.setText("副号去电");
				final String number = ci.getPhone().substring(6);
				holder.number.setText(number);
			} else if (ci.getPhone().startsWith("05912013390")) {
				holder.addtional.setText("副号去电");
				final String number = ci.getPhone().substring(11);
				holder.number.setText("省外漫游，无法回拨。");
			} else {
				holder.number.setText(ci.getPhone());
				holder.addtional.setText("");
			}

			holder.call_type.setVisibility(View.GONE);
			holder.addtional.setVisibility(View.GONE);
			holder.count.setText("(" + getChildrenCount(groupPosition) + ")");
			// The arrow image follows the expanded state passed in by the list.
			if (isExpanded) {
				holder.show.setImageResource(R.drawable.callog_show);
			} else {
				holder.show.setImageResource(R.drawable.callog_noshow);
			}
			holder.tv_duration.setText("");

			return convertView;
		}

		private class ViewHolder {
			TextView add;
			TextView id;
			TextView name;
			TextView number;
			TextView date;
			TextView tv_duration;

			TextView addtional;
			ImageView show;
			TextView count;
			ImageView call_type;
			TextView tv_real_number;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

		public boolean hasStableIds() {

			return false;
		}

	}

	/**
	 * Walks numbers until it finds the same string, so i equals numbers.size() only when the
	 * number is new. A new, non-empty number that Utils.isNumeric accepts becomes a group headed
	 * by cv and gets its children queried. For rows A, B, A, only the first A and B form groups. A
	 * number that fails these checks gets no group at all.
	 */
	private void addGroupItem(ContactInfo cv) {

		String number = cv.getNumber().replaceAll(" ", "");
		Log.i("djsljak", number+"");
		int i = 0;
		while (i < numbers.size()) {
			if (!number.equals(numbers.get(i))) {
				i++;
			} else {
				break;
			}
		}
		if (i == numbers.size() && number != null
				&& !StringUtils.isEmpty(number) && Utils.isNumeric(number)) {
			group.add(cv);
			addChildItem(number);
			currentNumber = number;
			numbers.add(number);
		}
	}

	/**
	 * Runs a blocking query for every call-log row whose NUMBER equals number exactly, newest _ID
	 * first, and adds the DURATION column at index 5. The list is appended to child even when
	 * empty, which gives a group showing "(0)" that onGroupClick opens as a popup.
	 */
	private void addChildItem(String number) {
		ArrayList<ContactInfo> list = new ArrayList<ContactInfo>();
		String[] pro = { Calls._ID, Calls.CACHED_NAME, Calls.NUMBER,
				Calls.DATE, Calls.TYPE, Calls.DURATION };
	
		Cursor cursor = getContentResolver().query(Calls.CONTENT_URI, pro,
				Calls.NUMBER + "=?", new String[] { number }, Calls._ID + " desc");
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					ContactInfo cv = new ContactInfo();
					cursor.moveToPosition(i);
					Long realid = cursor.getLong(0);
					String name = cursor.getString(1);
					int type = cursor.getInt(4);
					Long duration =   cursor.getLong(5);
					cv.setDuration(duration);
					cv.setRealContactId(realid);
					cv.setType(type);
					// contactId is the index within this number's rows; getChildView shows
					// realContactId instead.
					cv.setContactId(i);
					cv.setName(name);
					cv.setIscallog("1");
					// The number and phone fields come from the parameter, not from the row, so
					// every child of a group carries the same value.
					if (number.startsWith("+86")) {
						cv.setNumber(number.substring(3));
					} else {
						cv.setNumber(number);
					}
					String idate = cursor.getString(3);
					SimpleDateFormat sfd = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date tdate = new Date(Long.parseLong(idate));
					String date = sfd.format(tdate);
					cv.setCallLogTime(date);
					if (number.startsWith("+86")) {
						cv.setPhone(number.substring(3));
					} else {
						cv.setPhone(number);
					}
					if (name == null) {
						cv.setName(cv.getPhone());
					}
					list.add(cv);
				}
			}
			child.add(list);
		} catch (Exception el) {
			el.printStackTrace();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Replacing the adapter makes the list reread group and child from scratch.
	 */
	private void setAdapter() {
		adapter = new MyExpandableListAdapter(this);
		listView.setAdapter(adapter);
	}

}
