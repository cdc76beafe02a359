/*
 * Shows the rows of the local SQLite table notifysms, newest id first, and opens
 * MsgContentActivity for a tapped row. onCreate opens the database and wires the list and back
 * controls. onResume calls initData, which rebuilds the list from query and installs a new adapter
 * over it. Each row shows its id, title, content and time. The item click listener takes its bean
 * from smss by position, so smss and the adapter's list are the same object.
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
import com.jalvivan.dmp.MsgContentActivity;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.bean.ContactInfo;
import com.jalvivan.dmp.bean.NotifySmsBean;
import com.jalvivan.dmp.db.DBHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NotifySmsActivity extends Activity {
	
	private ListView listView;
	private ListAdapter adapter;
	private ImageView sred;
	private List<NotifySmsBean> smss =new ArrayList<NotifySmsBean>();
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
	private Button back,edit;
	private LinearLayout l_back;
	private int screenEventX;
	private int screenEventy;
	private String lastname=" " ;
	private ArrayList<String> names=new ArrayList<String>();
	private ArrayList<ContactInfo> contactReturnList = new ArrayList<ContactInfo>();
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
		this.setContentView(R.layout.notifysms);
		
		mContext=this;
		helper=new DBHelper(mContext);
		// One writable handle serves every query and delete in this activity.
		db =helper.getWritableDatabase();
		listView = (ListView) this.findViewById(R.id.list);
		itemClickListener = new ContactItemClickListener();
		// A tap opens the detail screen; this list has no selection state.
		listView.setOnItemClickListener(itemClickListener);
		back=(Button) this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				NotifySmsActivity.this.finish();
			}
		});
		l_back=(LinearLayout) this.findViewById(R.id.l_back);
		l_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				NotifySmsActivity.this.finish();
			}
		});
		JalvivanApplication.getInstance().addActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// query here reads neither of these fields; they are only reset.
		lastname=" " ;
		names.clear();
		this.initData();
		MobclickAgent.onResume(this);
        UsrActionAgent.onResume(this);
	}
	/**
	 * Replaces smss, then wraps the new list in a new adapter so click positions and adapter rows
	 * match.
	 */
	private void initData(){
		if (smss.size() > 0) {
			smss.clear();
		}
		smss = query();
        adapter = new ListAdapter(this,smss);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);		
	}
	 /**
	  * Maps every row to a bean with id, title, content and time, with no merging of rows; an
	  * empty table gives an empty list.
	  */
	 public List<NotifySmsBean> query() {
			ArrayList<NotifySmsBean> smsBeans = new ArrayList<NotifySmsBean>();
			Cursor c = queryTheCursor();
			while (c.moveToNext()) {
				NotifySmsBean smsBean = new NotifySmsBean();
				smsBean.setId(c.getInt(c.getColumnIndex("id")));
				smsBean.setTitle(c.getString(c.getColumnIndex("title")));
				smsBean.setContent(c.getString(c.getColumnIndex("content")));
				smsBean.setTime(c.getString(c.getColumnIndex("time")));
				smsBeans.add(smsBean);				
			}
			c.close();
			return smsBeans;
		}
		/**
		 * Returns true if any entry in names equals name, and false for an empty list; name must
		 * not be null.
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
			// Newest rows first, ordered by the id column.
			return db.rawQuery("SELECT * FROM notifysms order by id desc",null);
		}
		/**
		 * Counts rows of the sendsms table, not notifysms, for the given thread by reading the
		 * cursor's size.
		 */
		public int getCount( String thread_id) {
			Cursor c = db.rawQuery("SELECT * FROM sendsms where thread_id=?",new String[]{thread_id});
			int count = c.getCount();
			c.close();
			return count;		
		} 
		
	//判断是否是点击过
		private Boolean getIsClick(){
			 // Reads the stored flag from the "isclick" preferences file.
			 Boolean isclick = false;
			 // The flag is false when it was never stored.
			 SharedPreferences share = getSharedPreferences("isclick",MODE_PRIVATE);
			 isclick = share.getBoolean("isclick", false);
			return isclick;	
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Keeps the last touch position relative to this view.
			x = (int) event.getX();  
	        y = (int) event.getY(); 
	        initpopuwindowxy();
			return super.onTouchEvent(event);
		}
		/**
		 * Adds half the difference between the screen size and the list size to the touch point.
		 * Example: screen height 1920 and list height 1700 give screenEventy = y + 110.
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
		       // Back finishes the activity; false is returned for every key.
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
		 * On confirm, deletes the thread's rows from sendsms and removes the item at position from
		 * smss; position must be a valid index into smss.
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
		private class ContactItemClickListener implements AdapterView.OnItemClickListener
		  {
		      @Override
		      public void onItemClick(AdapterView<?> parent, View view, int position,
		    		  long id) {
		    	  // position indexes smss directly, which holds because the adapter was built over
		    	  // this same list.
		    	  NotifySmsBean sms=smss.get(position);
		    	  
		    	  Intent intent=new Intent(NotifySmsActivity.this,MsgContentActivity.class);
		    	  // The detail screen receives the row's id, title, content and time under these
		    	  // extra keys.
		    	  intent.putExtra("s_id", sms.getId());
		    	  intent.putExtra("text_title", sms.getTitle());
		    	  intent.putExtra("text_content", sms.getContent());
		    	  intent.putExtra("time", sms.getTime());
		    	  startActivity(intent);
		      }
		  }

	    /**
	     * Holds a reference to the caller's list, so changes made to smss appear after
	     * notifyDataSetChanged.
	     */
	    public class ListAdapter extends BaseAdapter {
	        private LayoutInflater inflater;
	        private List<NotifySmsBean> list;
			ViewHolder holder;
	        public ListAdapter(Context context, List<NotifySmsBean> list) {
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
	            return i;
	        }

	        /**
	         * Reuses the cached holder for recycled row views and inflates new ones only when none
	         * is given.
	         */
	        public View getView(int i, View view, ViewGroup viewgroup) {
	        	 final NotifySmsBean ci = list.get(i);
				if (view == null) {
					view = inflater.inflate(R.layout.notifysms_item, null);
					holder = new ViewHolder();
					holder.id=(TextView) view.findViewById(R.id.tv_contact_id);
					holder.name=(TextView) view.findViewById(R.id.tv_name);
					holder.time=(TextView) view.findViewById(R.id.tv_date);
					holder.content=(TextView) view.findViewById(R.id.tv_content);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}
				holder.id.setText(String.valueOf(ci.getId()));
				holder.name.setText(ci.getTitle());
				// Drops the first five characters of the time; a time shorter than five characters
				// throws StringIndexOutOfBoundsException.
				holder.time.setText(ci.getTime().substring(5));
				holder.content.setText(ci.getContent());
				return view;
	        }
	        /**
	         * Accepts leading '-' signs, then digits with an optional decimal part: "7" and
	         * "-7.25" match, "7a" does not.
	         */
	        public boolean isNumber( String args ){
	    	    String check = "-*\\d+\\.?\\d*";
	    	    
	    	    return args.matches( check );
	    	}
	       private class ViewHolder {
	    		TextView id,name,time,content,thid,count;
	    	}
	        
	    }    

}
