/*
 * Presents a fixed list of nine cities, each a name with a three-digit code, and hands the user's
 * pick back through a broadcast. onCreate binds the views, wires the back button and row clicks,
 * then fills the list and attaches the adapter. Tapping a row or its checkbox sends an Intent with
 * action "selectcity" carrying the chosen CityBean, then closes the activity. The inner adapter
 * draws each city's name into a recycled row layout whose views are cached in a ViewHolder.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.android.usragent.UsrActionAgent;

import com.welravia.hyy.api.NetworkHttpManager;
import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.bean.CityBean;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.task.GetSmsPhoneTask;
import com.jalvivan.dmp.utils.SIMCardInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectCityActivity extends Activity {
	private Context mContext;
	
	private Button back ;
	
	private ListView cityslist;
	private ListAdapter adapter;
	/**
	 * The backing list is shared by reference with the adapter and read by position in the
	 * item-click listener, so both see the same order.
	 */
	private List<CityBean> citys = new ArrayList<CityBean>();
	private GetSmsPhoneTask smsTask; 
    private ProgressDialog mpDialog;
    SIMCardInfo siminfo=null;
    private PhoneBean bean;
    private String localNumber;
    private boolean isFirstUse2;
    private LinearLayout ll;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sel_city);
        findViews();
        initViews();
        initListeners();
        // Must run after findViews, which sets mContext and cityslist; initData uses both to build
        // and attach the adapter.
        initData();
        JalvivanApplication.getInstance().addActivity(this);
    }
	
	private void initData(){
		// Index i picks the name and code, with codes running from 591 for i=0 up to 599 for i=8.
		// Each pass creates a fresh bean, so no two entries share one object.
		for(int i = 0;i<9;i++){
			CityBean city = new CityBean();
			if(i==0){
				city.setCityName("福州市");
				city.setCityCode("591");
			}
			if(i==1){
				city.setCityName("厦门市");
				city.setCityCode("592");
			}
			if(i==2){
				city.setCityName("宁德市");
				city.setCityCode("593");
			}
			if(i==3){
				city.setCityName("莆田市");
				city.setCityCode("594");
			}
			if(i==4){
				city.setCityName("泉州市");
				city.setCityCode("595");
			}
			if(i==5){
				city.setCityName("漳州市");
				city.setCityCode("596");
			}
			if(i==6){
				city.setCityName("龙岩市");
				city.setCityCode("597");
			}
			if(i==7){
				city.setCityName("三明市");
				city.setCityCode("598");
			}
			if(i==8){
				city.setCityName("南平市");
				city.setCityCode("599");
			}
			citys.add(city);
		}
		adapter = new ListAdapter(mContext, citys) ;
		cityslist.setAdapter(adapter);
	}
	
	private void findViews(){
		mContext = this;
		back = (Button)findViewById(R.id.back);
		cityslist = (ListView)findViewById(R.id.list);
    }
	private void initViews(){
		
    }
	
	private void initListeners(){
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectCityActivity.this.finish();
			}
		});
		
		// arg2 is the tapped row's position. It indexes citys directly because the adapter shows
		// that list in the same order.
		cityslist.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override 
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) { 
                 //在本例中arg2=arg3 
                CityBean city = citys.get(arg2);
                // Checks the tapped row's box as visual feedback before the activity closes.
                CheckBox chk = (CheckBox)arg1.findViewById(R.id.check);
                chk.setChecked(true);
                // Receivers match on action "selectcity" and read the CityBean from the "city"
                // extra. The checkbox listener in the adapter sends the same action and extra.
                Intent mIntent = new Intent("selectcity"); 
    	        mIntent.putExtra("city",city); 
    	        sendBroadcast(mIntent);
    	        SelectCityActivity.this.finish();
            } 
		});
	}
    
    public void netWork(){
        if (!NetworkHttpManager.isNetworkAvailable(this)) {
          new AlertDialog.Builder(this).setTitle("提示").setMessage("没有网络连接，请检查网络设置。").setNegativeButton("否",
              new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                  JalvivanApplication.getInstance().exit();
                }
              }).setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
              finish();
              JalvivanApplication.getInstance().exit();
            }
          }).show();
        }
      }
    
    protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		UsrActionAgent.onPause(this);
    }
    
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    	UsrActionAgent.onResume(this);
    }
    
    /**
     * Caches a row's name label and checkbox, so a recycled row needs no new findViewById lookups.
     */
    private class ViewHolder 
    { 
    	TextView number ;
    	CheckBox check ;
    } 

	/**
	 * Renders the given list by position. getItemId returns the position itself, e.g. 4 for the
	 * fifth city.
	 */
	public class ListAdapter extends BaseAdapter { 
			private LayoutInflater inflater; 
			private List<CityBean> list; 
			HashMap<String, Boolean> states=new HashMap<String, Boolean>();
			/**
			 * Reassigned on every getView call, so it only refers to the row currently being
			 * bound.
			 */
			ViewHolder holder;
			
			public ListAdapter(Context context, List<CityBean> list) {
				this.inflater = LayoutInflater.from(context);
				this.list = list; 
			}
			@Override
			public int getCount() {
				return list.size();
			}
			@Override
			public Object getItem(int position) {
				return ( list.get(position) );
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
            
            @Override
			public View getView(final int position, View convertView, ViewGroup parent) {
            	
            	final CityBean city = list.get(position); 
                 // A null convertView means no row is available for reuse, so one is inflated and
                 // its holder is stored as the tag. Otherwise the holder comes back from the tag.
                 if (convertView == null) 
                 {
                	 convertView = inflater.inflate( R.layout.select_city_item, null); 
                	 holder = new ViewHolder();
                	 holder.number = (TextView) convertView.findViewById(R.id.number);
                	 holder.check = (CheckBox) convertView.findViewById(R.id.check);
                	 convertView.setTag(holder);
                 } 
                 else 
                 {
                	 holder = (ViewHolder) convertView.getTag(); 
                 }
                 holder.number.setText(city.getCityName());
                 // Set on every bind, not only on inflate. A recycled row's checkbox therefore
                 // sends the city at its current position rather than the one it showed before.
                 holder.check.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent mIntent = new Intent("selectcity"); 
				    	    mIntent.putExtra("city",city); 
				    	    sendBroadcast(mIntent);
				    	    SelectCityActivity.this.finish();
						}
					});
                 return convertView;
			}
	} 
	
}
