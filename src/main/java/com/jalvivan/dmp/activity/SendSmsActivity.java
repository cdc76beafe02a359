/*
 * Shows the messages stored in the local "sendsms" table, one row per distinct name, taking that
 * name's newest record (highest id) and the number of rows that share its thread_id. Each onResume
 * clears the name set, re-reads the table through query() and hangs a new ListAdapter over the
 * result. A tap opens SendDetailActivity with that row's thread_id and name. A long press opens
 * MutilSmsActivity, the edit button opens MultiSendActivity, and both back views close the screen.
 * confirmDialog deletes a whole thread from the table and then drops the matching row from the
 * list that the adapter shares.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.welravia.android.usragent.UsrActionAgent;

import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.bean.ContactInfo;
import com.jalvivan.dmp.bean.SmsBean;
import com.jalvivan.dmp.db.DBHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SendSmsActivity extends Activity{
	private static final String tag = "PhoneCallRecordActivity";
	
	/**
	 * 选项变量常量
	 */
	public static final int            Msg_Call_Record_Choice    = 4216;
	
	/**
	 * 界面视图
	 */
	private ListView listView;
	private AdapterView.OnItemClickListener itemClickListener;
	private View myView;
	private TextView lo_main;
	private TextView lo_sub;
	private TextView lo_delete;
	private TextView lo_cancel;
	private PopupWindow popu;
	private Button back;
	private Button edit;
	private LinearLayout l_back;
	private ImageView sred;
	private int x,y;	
	private int screenEventX;
	private int screenEventy;
	private int callogid;

	/**
	 * initData passes this same list object to ListAdapter, so removing an item here (as
	 * confirmDialog does) changes what the adapter shows once notifyDataSetChanged runs.
	 */
	private List<SmsBean> smss=new ArrayList<SmsBean>();
	private ListAdapter adapter;
	private SQLiteDatabase db;
	private Context mContext;	
	private DBHelper helper;
	private AsyncQueryHandler asyncQuery;
	/**
	 * Holds the name taken in the previous matching row during a query. It is reset to a single
	 * space before and after each query.
	 */
	private String lastname=" ";
	/**
	 * Names already placed in the list by the current query. onResume clears it, so each rebuild
	 * starts with no names.
	 */
	private ArrayList<String> names=new ArrayList<String>();
	private String number;
	private String delnumber;
	private ArrayList<ContactInfo> contactReturnList=new ArrayList<ContactInfo>();
	private long[] sids=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendsms);
		initViews();		
		JalvivanApplication.getInstance().addActivity(this);	
	}
	private ArrayList<ContactInfo> mListLocalContact;
	private void initViews() {
		mContext = this;
		helper = new DBHelper(mContext);
		// One writable handle serves the read queries and the delete in confirmDialog.
		db = helper.getWritableDatabase();
		
		listView = (ListView) findViewById(R.id.list);
		itemClickListener = new ContactItemClickListener();
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent(SendSmsActivity.this,MutilSmsActivity.class);
				startActivity(intent);
				return true;
			}

		});
		edit = (Button) findViewById(R.id.edit);
		edit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(SendSmsActivity.this,MultiSendActivity.class);
				startActivity(intent);
			}
			
		});
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
			
		});
		l_back = (LinearLayout) findViewById(R.id.l_back);
		l_back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
			
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without this reset, names left from the last query would hide every row on the rebuild.
		lastname=" ";
		names.clear();
		initData();
		MobclickAgent.onResume(this);
		UsrActionAgent.onResume(this);
	}

	private void initData() {
		// Empties the old list, then points smss at a freshly queried list and builds a new
		// adapter over it.
		if (smss.size() > 0) {
			smss.clear();
		}
		smss = query();
		adapter = new ListAdapter(this, smss);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
	}
	
    

	/**
	 * Walks the rows newest-first and keeps the first row for each name. For names A(id 9), B(id
	 * 8), A(id 7), the result is A from id 9 and B from id 8.
	 */
	public List<SmsBean> query() {
		ArrayList<SmsBean> smsBeans = new ArrayList<SmsBean>();
		Cursor c = queryTheCursor();
		while (c.moveToNext()) {
			SmsBean smsBean = new SmsBean();
			// The row is kept only if its name is not yet in names. The lastname test only repeats
			// part of that check, since lastname is always the last name added.
			if (!ifhasthename(c.getString( c.getColumnIndex("name")))&&!lastname.equals(c.getString( c.getColumnIndex("name")))&&!ifhasthename(c.getString( c.getColumnIndex("name")))) {
				lastname=c.getString( c.getColumnIndex("name"));
				names.add(lastname);
				smsBean.setId(c.getInt(c.getColumnIndex("id")));
				smsBean.setName(c.getString(c.getColumnIndex("name")));
				smsBean.setContent(c.getString(c.getColumnIndex("content")));
				smsBean.setTime(c.getString(c.getColumnIndex("time")));
				smsBean.setType(c.getInt(c.getColumnIndex("type")));
				smsBean.setThread_id(c.getString(c.getColumnIndex("thread_id")));
				// The count is taken per thread_id of the kept row, not per name. So if one name
				// spans two threads, only the newer thread's total is shown.
				int count=getCount(c.getString(c.getColumnIndex("thread_id")));
				smsBean.setCount(count);
				smsBeans.add(smsBean);
			}
		}
		c.close();
		// Restores the start value so the next query begins from the same state.
		lastname=" ";
		return smsBeans;
	}
	//判断当前遍历的这个子条信息的名字在这个列表中是否已经有一样的子条的信息
	private boolean ifhasthename(String name){
		// Counts the entries that differ from name. If any entry equals it, n falls short of the
		// size. For names [A, B] and name B, n is 1, not 2, so the method returns true.
		int n=0;
		for(int i=0;i<names.size();i++){
			if(!name.equals(names.get(i))){
				n++;
			}
		}
		if(n!=names.size()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Cursor
	 */
	public Cursor queryTheCursor() {
		// Newest-first order is what makes query() keep each name's latest record.
		return db.rawQuery(
			"SELECT * FROM sendsms order by id desc", null);
		
	}
	/**
	 * 得到每条线程下一共有多少条数据
	 * @param thread_id
	 * @return
	 */
	public int getCount(String thread_id){
		// Runs a second query per kept row and uses only the cursor's row count, which is the
		// number of messages in that thread.
		Cursor c = db.rawQuery(
				"SELECT * FROM sendsms where thread_id=?", new String[]{thread_id});
		int count = c.getCount();
		c.close();
		return count;
		
	}

	private Boolean getIsClick() {
		Boolean isclick = false;
		// Reads the "isclick" flag from its own preferences file and returns false when the flag
		// was never stored.
		SharedPreferences sp = getSharedPreferences("isclick", MODE_PRIVATE);
		return sp.getBoolean("isclick", false);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stores the touch position and turns it into screen coordinates before the normal touch
		// handling runs.
		x = (int) event.getX();
		y = (int) event.getY();	
		initpopuwindowxy();
		return super.onTouchEvent(event);
	}
	
	/**
	 * 初始化窗口位置
	 */
	private void initpopuwindowxy() {	
    	int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight =this.getWindowManager().getDefaultDisplay().getHeight();		    	
    	int chartViewWidth=listView.getWidth();
    	int chartViewHeight=listView.getHeight();
    	// Adds half the gap between the display size and the list size. With a screen 480 wide, a
    	// list 400 wide and x = 100, screenEventX is 100 + 40 = 140.
    	screenEventX=x+(screenWidth-chartViewWidth)/2;
    	screenEventy=y+(screenHeight-chartViewHeight)/2;		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back calls finish(). Every key, Back included, then returns false, so the event is
		// reported as not handled.
		if (keyCode == event.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		UsrActionAgent.onPause(this);
	}
	private Boolean getIsFuJian() {
		Boolean isfujian = true;
		SharedPreferences sp = getSharedPreferences("isfujian", MODE_PRIVATE);
		// Reads the "fuJian" flag from the "isfujian" preferences file and returns true when the
		// flag was never stored.
		return sp.getBoolean("fuJian", true);
	}
	/**
	 * 窗口设置提示框的样式
	 */
	private void confirmDialog(String name,final String thid,final int position) {
		// Asks the user to confirm before deleting every message of one thread. Cancel only closes
		// the dialog.
		new AlertDialog.Builder(SendSmsActivity.this)
				.setTitle("提示")
				.setMessage(
						"确定要删除" + name + "的所有短信吗?")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 点击“取消”后的操作
								dialog.dismiss();
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {			
								// The database rows go first, so the next onResume will not bring
								// the thread back.
								db.execSQL("delete from sendsms where thread_id=?", new String[]{thid});
								// The row is removed by its list position, so position must still
								// match smss when the user confirms.
								smss.remove(position);
								adapter.notifyDataSetChanged();
							}
						}).show();
	}
	private class ContactItemClickListener implements
	AdapterView.OnItemClickListener {
		//listview的Item的点击监听
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// The position indexes smss directly, which holds only because the adapter was built
			// over that same list.
			SmsBean sms = smss.get(position);			
			Intent intent = new Intent(SendSmsActivity.this,SendDetailActivity.class);
			Bundle b = new Bundle();
	        b.putString("thread_id", sms.getThread_id()); 		     
	        b.putString("name", sms.getName());
	        intent.putExtras(b);
	        startActivity(intent);
		}
	}
	
	/**
	 * Binds SmsBean items to sendsms_item rows. Item ids are list positions, not database ids.
	 */
	public class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<SmsBean> list;
		/**
		 * Kept as an adapter field and reassigned on every getView call, so it only means anything
		 * during that call.
		 */
		ViewHolder holder;
		public ListAdapter(Context context, List<SmsBean> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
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
		public View getView(int position, View convertView, ViewGroup parent) {			
			SmsBean ci = list.get(position);

			// A new row view is inflated only when none is recycled. Its holder is stored as the
			// tag, so later calls skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.sendsms_item, null);
				holder = new ViewHolder();
				holder.id = (TextView) convertView.findViewById(R.id.tv_contact_id);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.time = (TextView) convertView.findViewById(R.id.tv_date);
				holder.content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.thid=(TextView) convertView.findViewById(R.id.tv_threadid);
				holder.count=(TextView) convertView.findViewById(R.id.tv_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}		
			holder.id.setText(ci.getId()+ "");
			holder.name.setText(ci.getName());
			// Shows the time without its first five characters. A time string shorter than five
			// characters makes substring throw StringIndexOutOfBoundsException.
			holder.time.setText(ci.getTime().substring(5));
			holder.content.setText(ci.getContent());
			holder.count.setText("("+ci.getCount() + ")");
			holder.thid.setText(ci.getThread_id());		
			return convertView;
		}
		
		/**
		 * 判断字符串是否是数字
		 */
		public boolean isNumber(String args) {
			// Accepts any number of leading minus signs, then digits, an optional dot and more
			// digits. "12.5" and "--3" match, but ".5" and "" do not.
			if (args.matches("-*\\d+\\.?\\d*")) {
				return true;
			}
			return false;
		}
		private class ViewHolder {
			TextView id;
			TextView name;
			TextView time;
			TextView content;
			TextView thid;
			TextView count;
		}
	}
	/**
	 * These flags are static, so every instance of this activity shares them.
	 */
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	Timer tExit = new Timer();
	/**
	 * When run, the task sets isExit back to false and marks hasTask true. tExit is the timer it
	 * would be scheduled on.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};	
}
