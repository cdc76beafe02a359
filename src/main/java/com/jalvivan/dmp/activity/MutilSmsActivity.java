/*
 * Shows a list of locally stored sent messages from the SQLite table sendsms, one row per
 * recipient name, and lets the user tick rows and delete whole threads. onResume clears the
 * selection and the name-tracking state, then initData runs query, which reads rows newest id
 * first and keeps only the first row seen for each name, with its thread's row count from
 * getCount. ContactItemClickListener toggles a row's checkbox and adds or removes its bean in
 * contactReturnList. The delete button removes every sendsms row whose thread_id is in that list.
 * The edit button opens MultiSendActivity.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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

public class MutilSmsActivity extends Activity {
	
	private ListView listView;
	private ListAdapter adapter;
	private ImageView sred;
	/**
	 * Backs the adapter; initData replaces it with a fresh list from query on every resume.
	 */
	private List<SmsBean> smss =new ArrayList<SmsBean>(); //所有短信和多人发送短信 
	private static final String tag = "PhoneCallRecordActivity";
	public static final int Msg_Call_Record_Choice = 0x1078;
	private AsyncQueryHandler asyncQuery;
	private ArrayList<ContactInfo> mListLocalContact;
	private Context mContext;
	private AdapterView.OnItemClickListener itemClickListener;
	private static Boolean isExit = false; 
	private static Boolean hasTask = false; 
	private View myView;
	private String number;
	private PopupWindow popu;
	private TextView lo_main,lo_sub;
	private TextView lo_delete,lo_cancel;
	private String delnumber;
	private int callogid;
	private DBHelper helper;
	private SQLiteDatabase db;
	private Button back,edit,btn_del;	
	private LinearLayout l_back;
	private int screenEventX;
	private int screenEventy;
	/**
	 * Name of the most recently kept row during query; query resets it to a single space once it
	 * finishes.
	 */
	private String lastname=" " ;
	/**
	 * Every name query has already kept; ifhasthename searches it, and onResume clears it before
	 * each rebuild.
	 */
	private ArrayList<String> names=new ArrayList<String>();
	/**
	 * Beans the user has ticked; ContactItemClickListener adds and removes them, onResume empties
	 * it and the delete button reads it.
	 */
	private ArrayList<SmsBean> contactReturnList = new ArrayList<SmsBean>();
	private int x;
	private int y;
	private long[] sids=null;
	Timer tExit = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mutilsendsms);
		this.initViews();
        JalvivanApplication.getInstance().addActivity(this);
        
	}
	//初始化试图
	private void initViews(){
		mContext=this;
		helper=new DBHelper(mContext);
		// One writable handle serves the list query, the per-thread counts and the deletes.
		db =helper.getWritableDatabase();
		listView = (ListView) this.findViewById(R.id.list);
		itemClickListener = new ContactItemClickListener();
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				return false;
			}
		});
		
		edit=(Button) this.findViewById(R.id.edit);
		edit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MutilSmsActivity.this,MultiSendActivity.class);
				MutilSmsActivity.this.startActivity(intent);
			}
		});	
		back=(Button) this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				MutilSmsActivity.this.finish();
			}
		});
		l_back=(LinearLayout) this.findViewById(R.id.l_back);
		l_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				MutilSmsActivity.this.finish();
			}
		});
		btn_del=(Button) this.findViewById(R.id.btn_del);
		btn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing ticked, only a toast is shown and nothing is deleted.
				if(contactReturnList.size()==0){
					Toast.makeText(mContext, "请先选择要删除的短信",Toast.LENGTH_SHORT).show();					
				}else if(contactReturnList.size() > 0){
					for (int i = 0; i < contactReturnList.size(); i++) {
						// Deletes every row of the ticked thread, not only the newest row shown
						// for it; the thread_id is passed as a bound argument.
						db.execSQL("delete from sendsms where thread_id=?", new String[] { contactReturnList.get(i).getThread_id() });
						adapter.notifyDataSetChanged();
						MutilSmsActivity.this.finish();
					}					
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is about to be rebuilt from new beans, so selections made before the pause are
		// dropped.
		if(contactReturnList!=null){
			contactReturnList.clear();
		}
		// Without this reset, names kept by the previous pass would still be in names and query
		// would skip every row.
		lastname=" " ;
		names.clear();
		this.initData();
		MobclickAgent.onResume(this);
        UsrActionAgent.onResume(this);
	}
	
	/**
	 * Builds a new adapter over the new list each time rather than updating the old one.
	 */
	private void initData(){
		if (smss.size() > 0) {
			smss.clear();
		}
		smss=query();
        adapter = new ListAdapter(this,smss);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
	}
	
	  /**
	   * Walks rows newest first and keeps a row only when its name differs from lastname and is
	   * not yet in names. Example: rows id 5 "A", 4 "B", 3 "A" give two beans, for ids 5 and 4; id
	   * 3 is skipped because "A" is already in names. Each kept bean's count is the total number
	   * of rows in its thread.
	   */
	  public List<SmsBean> query() {
			ArrayList<SmsBean> smsBeans = new ArrayList<SmsBean>();
			Cursor c = queryTheCursor();
			while (c.moveToNext()) {
				SmsBean smsBean = new SmsBean();
				// 每个名字只保留第一条（最新）记录
				if(lastname.equals(c.getString(c.getColumnIndex("name")))){
				}else{
					if(!ifhasthename(c.getString(c.getColumnIndex("name")))){
						// This repeats the two enclosing tests, so it is always true whenever it
						// is reached.
						if(!lastname.equals(c.getString(c.getColumnIndex("name"))) &&
								!ifhasthename(c.getString(c.getColumnIndex("name"))) ){
							lastname=c.getString(c.getColumnIndex("name"));
							names.add(lastname);					
							smsBean.setId(c.getInt(c.getColumnIndex("id")));
							smsBean.setName(c.getString(c.getColumnIndex("name")));
							smsBean.setContent(c.getString(c.getColumnIndex("content")));
							smsBean.setTime(c.getString(c.getColumnIndex("time")));
							smsBean.setType(c.getInt(c.getColumnIndex("type")));
							smsBean.setThread_id(c.getString(c.getColumnIndex("thread_id")));
							// Runs one extra query for each kept row.
							int count=getCount(c.getString(c.getColumnIndex("thread_id")));
							smsBean.setCount(count);
							smsBeans.add(smsBean);
						}
					}				
				}
			}
			c.close();
			lastname=" ";
			return smsBeans;
		}
		/**
		 * Counts the entries that differ from name and returns true if any entry equals it; an
		 * empty names list gives n = 0 = size, so false. name must not be null, because equals is
		 * called on it.
		 */
		private boolean ifhasthename( String name){
			int n =0;
			for(int i=0;i<names.size();i++){
				if(!name.equals(names.get(i))){
					n++;
				}			
			}	
			if(n == names.size()){
				return false;			
			}else{
				return true;
			}		
		}
		
		/**
		 * 查询短信
		 */
		public Cursor queryTheCursor() {
			return db.rawQuery("SELECT * FROM sendsms order by id desc",null);
		}
		/**
		 * Counts rows by loading a full cursor for the thread and reading its size.
		 */
		public int getCount( String thread_id) {
			Cursor c = db.rawQuery("SELECT * FROM sendsms where thread_id=?",new String[]{thread_id});
			int count = c.getCount();
			c.close();
			return count;		
		} 
		
	//判断是否是点击过
		private Boolean getIsClick(){
			 Boolean isclick = false;
			 // The flag is false when it was never stored.
			 SharedPreferences share = getSharedPreferences("isclick",MODE_PRIVATE);
			 isclick = share.getBoolean("isclick", false);
			return isclick;	
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Stores the touch position relative to this view for initpopuwindowxy.
			x = (int) event.getX();  
	        y = (int) event.getY(); 
	        initpopuwindowxy();
			return super.onTouchEvent(event);
		}
		/**
		 * Shifts the touch point by half the gap between the screen size and the list size.
		 * Example: with a screen width of 1080 and a list width of 1000, screenEventX = x + 40.
		 */
		private void initpopuwindowxy(){
			int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			int screenHeight = getWindowManager().getDefaultDisplay().getHeight();						
			int	chartViewWidth = listView.getWidth();
			int chartViewHeight = listView.getHeight();		
			screenEventX = x+((screenWidth-chartViewWidth)/2);	
			screenEventy =y+ (screenHeight-chartViewHeight)/2;
			
		}
		
		@Override
		   public boolean onKeyDown(int keyCode, KeyEvent event) {
		       // Back finishes the activity; every key, Back included, returns false.
		       if (keyCode == KeyEvent.KEYCODE_BACK) {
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
		/**
		 * Returns true when "fuJian" was never stored.
		 */
		private Boolean getIsFuJian(){
			 Boolean fuJian = true;
			 SharedPreferences share = getSharedPreferences("isfujian",MODE_PRIVATE);
			 fuJian = share.getBoolean("fuJian", true);
			return fuJian;	
		}
		/**
		 * On confirm, deletes every row of the thread and removes the item at position from smss.
		 * The adapter holds that same list, so notifyDataSetChanged is enough to refresh the view.
		 */
		private void confirmDialog(final String name,final String thid,final int position) { 
			new AlertDialog.Builder(this)
		       .setTitle("提示")
		       .setMessage("确定要删除"+name+"的所有短信吗?")
		       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
		       }
		       })
		       .setPositiveButton("确定", new DialogInterface.OnClickListener() {

			       public void onClick(DialogInterface dialog, int whichButton) {
			    	   db.execSQL("delete from sendsms where thread_id=?", new String[] { thid });
			    	   smss.remove( position);
			    	   adapter.notifyDataSetChanged();
			       }
			       })
			       .show();
			    
		}
		
	
		  //点击条目选中或取消选中短信
		  private class ContactItemClickListener implements AdapterView.OnItemClickListener
		  {
		      @Override
		      public void onItemClick(AdapterView<?> parent, View view, int position,
		    		  long id) {
		    	  // 点击 复选框
		          TextView tvId = (TextView)view.findViewById(R.id.tv_contact_id);
		          // Reads the id that getView wrote into the hidden TextView; text that is not an
		          // integer throws NumberFormatException.
		          int contactId = Integer.valueOf(tvId.getText().toString());
		          Log.i("contactId", contactId+"");
		          CheckBox cb = (CheckBox)view.findViewById(R.id.check);
		          if( cb.isChecked() ){
		              cb.setChecked(false);
		              SmsBean contact = smss.get(position);
		              // Removes the bean by object from the selection list.
		              contactReturnList.remove( contact );
		              // 更新 list view 的 contacts 选中状态	              
		              (smss.get(position)).setIsChecked(false);
		          } else {
		              cb.setChecked(true);
		              SmsBean contact = smss.get(position);
		              contactReturnList.add(contact);
		             // 更新 list view 的 contacts 选中状态
		              (smss.get(position)).setIsChecked(true);
		          }
		      }
		  }
		  
	  

	    /**
	     * Keeps a reference to the caller's list rather than its own copy, so removals from smss
	     * show up after notifyDataSetChanged.
	     */
	    public class ListAdapter extends BaseAdapter {
	        private LayoutInflater inflater;
	        private List<SmsBean> list;
			ViewHolder holder;
	        public ListAdapter(Context context, List<SmsBean> list) {
	            this.inflater = LayoutInflater.from(context);
	            this.list = list;
	        }

	        public int getCount() {
	            return list.size();
	        }

	        public Object getItem(int i) {
	            return list.get(i);
	        }

	        public long getItemId(int i) {
	            // The item id is simply the position.
	            return i;
	        }

	        public View getView(int i, View view, ViewGroup viewgroup) {
	        	 final SmsBean ci = list.get(i);
				// Inflates and caches the child views only for new rows; recycled rows reuse the
				// holder stored in the tag.
				if (view == null) {
					view = inflater.inflate(R.layout.mutilsms_item, null);
					holder = new ViewHolder();
					holder.id=(TextView) view.findViewById(R.id.tv_contact_id);
					holder.name=(TextView) view.findViewById(R.id.tv_name);
					holder.time=(TextView) view.findViewById(R.id.tv_date);
					holder.content=(TextView) view.findViewById(R.id.tv_content);
					holder.thid=(TextView) view.findViewById(R.id.tv_threadid);
					holder.count=(TextView) view.findViewById(R.id.tv_count);
					holder.check=(CheckBox) view.findViewById(R.id.check);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				holder.id.setText(String.valueOf(ci.getId()));
				holder.name.setText(ci.getName());
				// Drops the first five characters of the stored time; a shorter string throws
				// StringIndexOutOfBoundsException.
				holder.time.setText(ci.getTime().substring(5));
				holder.content.setText(ci.getContent());
				holder.count.setText("("+ci.getCount()+")");
				holder.thid.setText(ci.getThread_id());
				// Clears the tick first, because a recycled row view may still carry the tick of
				// the row it showed before.
				holder.check.setChecked(false);
				 if (ci != null) {
					 Boolean isChecked = ci.getIsChecked();     	
		             if( isChecked ){
		                 holder.check.setChecked(true);
		             }
		        }
				return view;
	        }
	        /**
	         * Matches any number of leading '-', one or more digits, an optional dot, then more
	         * digits: "12.5" and "--3" match, ".5" does not.
	         */
	        public boolean isNumber( String args ){
	    	    String check = "-*\\d+\\.?\\d*";
	    	    
	    	    return args.matches( check );
	    	}
	       private class ViewHolder {
	    		TextView id,name,time,content,thid,count;
	    		CheckBox check;
	    	}
	        
	    }    

}
