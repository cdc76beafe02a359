/*
 * Shows a pull-to-refresh list of shareable items fetched from a server. When an item is tapped,
 * it loads that item's sharing statistics and shows them in a popup with share, cancel and
 * download or read actions. Requests run on plain background threads: myThread loads the list and
 * myThread2 loads one item's detail. Each writes its results into fields or a message and posts to
 * MyHandler, which runs on the main thread and updates the adapter or opens the popup. The popup
 * views are built once in initPopuWindow and reused for every tap.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivan.dmp.utils.StringUtils;
import com.welravia.hyy.api.NetworkHttpManager;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.adapter.ServiceListAdapter;
import com.jalvivan.dmp.bean.ShareBean;
import com.jalvivan.dmp.utils.Constant;
import com.jalvivan.dmp.utils.DesTool;
import com.jalvivan.dmp.utils.ImageLoader;
import com.jalvivan.dmp.utils.ProgressDialogUtil;
import com.jalvivan.dmp.utils.XListView;
import com.jalvivan.dmp.utils.XListView.IXListViewListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so the list's pull-to-refresh and load-more gestures call
 * onRefresh and onLoadMore.
 */
public class ServicesListActivity extends Activity implements IXListViewListener,
		OnClickListener {
	private ArrayList<String> items = new ArrayList<String>();
	private static int refreshCnt = 0;
	private Context mContext;
	private XListView mListView;
	private int start = 0;
	private boolean isNextPage = false;
	private int PageCurrent;
	private int pageNum = 1;
	private List<ShareBean> cur_list = new ArrayList<ShareBean>();
	private List<ShareBean> more_curlist = new ArrayList<ShareBean>();
	private ServiceListAdapter serviceListAdapter;
	private Handler mHandler;
	private Button back,record,award_record,activity_info;
	private Long categoryid = 0L;
	private LinearLayout l_back;
	private ProgressDialogUtil progressDialogUtil;
	private ProgressDialog mReadingProgress;
	private MyHandler myHandler = null;
	private Long cityid;
	private Button share,cancel;
	private TextView shareContent;
	private String content = " ";
	private String localNumber = "";
	private PopupWindow popu;
	private TextView tv_name,share_rule,tv_shareCount,tv_installCount;
	private ImageView p_icon;
	private ImageLoader imageLoader;
	/**
	 * aid is the id of the tapped item, sent by myThread2. stotal, ssuccess and istotal are
	 * written by smsshare2 on a worker thread and read by MyHandler on the main thread.
	 */
	private int aid, stotal, ssuccess,istotal;
	private Button down;
	/**
	 * Target of the popup's down button, replaced with the tapped item's url on each item click.
	 */
	private String durl = " ";
	private String sharerule;
	private int wid;
	private ShareBean ShareBean;
	private View myView;
	/**
	 * The order matters: findView binds mListView before initView configures it, and
	 * initPopuWindow must run before any item click, because the click handler writes into the
	 * popup's views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.servicelist);
		findView();
		initView();
		initListener();
		initPopuWindow();
	}
	/**
	 * Besides binding views, this loads the stored number first, so that the list request started
	 * from initView can encrypt it.
	 */
	private void findView() {
		getLocalNumber();
		imageLoader = new ImageLoader(this);
		Log.i("localNumber", localNumber + "?");
		mListView = (XListView) findViewById(R.id.xListView);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ServicesListActivity.this.finish();
			}
		});
		l_back = (LinearLayout) findViewById(R.id.l_back);
		l_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ServicesListActivity.this.finish();
			}
		});
		// The three detail buttons open the same ShareDetailActivity and differ only in the "type"
		// string extra: "1", "2" or "3".
		record = (Button) findViewById(R.id.record);
		record.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServicesListActivity.this,ShareDetailActivity.class);
				Bundle b = new Bundle();
				b.putString("type", "1");
				intent.putExtras(b);
				ServicesListActivity.this.startActivity(intent);				
			}
		});
		award_record = (Button) findViewById(R.id.award_record);
		award_record.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServicesListActivity.this,ShareDetailActivity.class);
				Bundle b = new Bundle();
				b.putString("type", "2");
				intent.putExtras(b);
				ServicesListActivity.this.startActivity(intent);
			}
		});
		activity_info = (Button) findViewById(R.id.activity_info);
		activity_info.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServicesListActivity.this,ShareDetailActivity.class);
				Bundle b = new Bundle();
				b.putString("type", "3");
				intent.putExtras(b);
				ServicesListActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * The incoming "type" extra is read as a long; if it is absent, categoryid keeps its default
	 * of 0.
	 */
	protected void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle b = intent.getExtras();
			if (b != null) {
				if (b.containsKey("type")) {
					categoryid = b.getLong("type");
				}
			}
		}
		mContext = this;
		progressDialogUtil = new ProgressDialogUtil(mReadingProgress, mContext);
		// MyHandler is created here on the main thread, so it is bound to the main Looper and its
		// handleMessage can touch views even though the worker threads send to it.
		myHandler = new MyHandler();
		mHandler = new Handler();
		initData();
		// Load-more is disabled and only pull-to-refresh is enabled, so onLoadMore is not reached
		// by the footer gesture.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
	}

	private void initListener() {
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is ignored and position n maps to cur_list index n-1. For example,
				// tapping position 1 shows cur_list.get(0), and any position past the list size
				// returns early.
				if (position < 1 || position > cur_list.size()) {
					return;
				}
				// urlType 0 labels the button as download and shows the install count, and urlType
				// 1 labels it as read and hides the count. Any other value keeps the label from
				// the previous tap, and the down button later dispatches on this label text.
				if (cur_list.get(position - 1).getUrlType() == 0) {
					down.setText("下载");
					tv_installCount.setVisibility(View.VISIBLE);
				} else if (cur_list.get(position - 1).getUrlType() == 1) {
					down.setText("阅读");
					tv_installCount.setVisibility(View.GONE);
				}
				content = cur_list.get(position - 1).getContent();
				wid = cur_list.get(position - 1).getId();
				shareContent.setText(content);
				tv_name.setText(cur_list.get(position - 1).getTitle());
				imageLoader.DisplayImage(cur_list.get(position - 1)
						.getImageurl(), p_icon);
				aid = cur_list.get(position - 1).getId();
				durl = cur_list.get(position - 1).getDurl();
				// The detail request needs the stored number as its account, so without one a
				// toast is shown and no request or popup follows.
				if (localNumber != null
						&& !StringUtils.isEmpty(localNumber)) {
					if (localNumber != null
							&& !StringUtils
									.isEmpty(localNumber)) {
						progressDialogUtil
								.showProgressDialog("正在加载数据，请稍后...");
						myThread2 m = new myThread2();
						new Thread(m).start();
					}
				} else {
					Toast.makeText(mContext,
							"无法获得主号信息。", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
	}
	private void getLocalNumber() {
		SharedPreferences preferences = getSharedPreferences("localNumber",
				MODE_PRIVATE);
		// Falls back to the current field value (initially empty) when nothing is stored. The
		// result is also copied into Constant.localNumber for use outside this activity.
		localNumber = preferences.getString("localNumber", localNumber);
		Constant.localNumber = localNumber;
	}

	private void initData() {
		if (!NetworkHttpManager.isNetworkAvailable(this)) {
			Toast.makeText(mContext, "网络不可用,请先设置网络。", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The fetch runs off the main thread; its result reaches the list only through
			// MyHandler.
			myThread m = new myThread();
			new Thread(m).start();
		}
	}

	public String getStringDate() {
		Date currentTime = new Date();
		// Produces a 14-digit timestamp of year, month, day, hour, minute and second. myThread
		// uses it both as a request parameter and inside the verify value.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(currentTime);
	}

	private void loadMoreData() {
	}

	/**
	 * 停止刷新和加载
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay this restarts the list fetch and immediately stops the refresh
		// indicator; the list itself is replaced later, when the background request posts to
		// MyHandler.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				initData();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {

				// isNextPage starts false and is not changed here, so with that value this stops
				// the footer and shows the last-page toast.
				if (isNextPage) {
					loadMoreData();
				} else {
					mListView.stopLoadMore();

					Toast.makeText(mContext, "已经是最后一页。", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	// 增加接口
	@Override
	public void onClick(View view) {

	}
	private void initPopuWindow() {
		myView = (ViewGroup)getLayoutInflater().inflate(R.layout.activity_share_detail, null);    
        //创建PopupWindow实例    
        popu = new PopupWindow(myView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popu.setFocusable(true);  
        // A background drawable together with focusable lets the popup be dismissed by touching
        // outside it or pressing Back.
        popu.setBackgroundDrawable(new BitmapDrawable());  
        shareContent = (TextView) myView.findViewById(R.id.sms_Content);
        cancel = (Button)myView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popu.dismiss();
			}
		});
		share = (Button) myView.findViewById(R.id.share);
		share.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServicesListActivity.this,MultiChoiceActivity.class);
				Bundle bundle = new Bundle();
				// content and wid were set by the latest item click, so the share screen receives
				// the text and id of the item whose popup is open.
				bundle.putString("content", content);
				bundle.putInt("wid", wid);
				Log.i("content", content+"?");
				intent.putExtras(bundle);
				ServicesListActivity.this.startActivity(intent);
				popu.dismiss();
			}
		});
		p_icon = (ImageView)myView.findViewById(R.id.p_icon);
		tv_name = (TextView)myView.findViewById(R.id.tv_name);
		share_rule = (TextView)myView.findViewById(R.id.share_rule);
		tv_shareCount = (TextView)myView.findViewById(R.id.tv_shareCount);
		tv_installCount = (TextView)myView.findViewById(R.id.tv_installCount);
		down = (Button)myView.findViewById(R.id.down);
		down.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The action is chosen by the label set in the item click handler, not by
				// re-reading urlType. Both branches open durl with an ACTION_VIEW intent.
				if(down.getText().equals("阅读")){
					Intent intent = new Intent();
		            intent.setAction("android.intent.action.VIEW");
		            Uri content_url = Uri.parse(durl);
		            intent.setData(content_url);
		            startActivity(intent);
				}else if(down.getText().equals("下载")){
					Uri uri = Uri.parse(durl);
					Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(downloadIntent);		         
				}
			}
			
		});
	}
	public String smsshare(String phoneNo, String timestamp, String verify)
	{
		try{

		String result = "";
		// phoneNo is the encrypted number and verify its encrypted combination with the timestamp;
		// both are URL-encoded because Base64 output can contain characters like + and /. The
		// timestamp is all digits and needs no encoding.
		String params = "phoneNo="+URLEncoder.encode(phoneNo, "UTF-8")+"&timestamp="+timestamp+"&verify="+URLEncoder.encode(verify, "UTF-8")+"&encode="+"v2015";
		byte[] data = params.getBytes();

		URL url = new URL("http://203.0.113.39:7050/tyfh/tyfh/getShareAppList?");
	
		
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(3000);
		conn.setRequestMethod("POST");		
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("Content-Length", String.valueOf(data.length));
		conn.setDoOutput(true);
		conn.getOutputStream().write(data);
		
		BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
		String line;
		while((line=br.readLine())!=null)
		{
			// Each line is prefixed with a newline, so the text starts with one. JSONObject skips
			// that leading whitespace when parsing.
			result += "\n" + line;
		}
		Log.i("result2", result + "2?");
		JSONObject jsonObject = new JSONObject(result);
		int total = jsonObject.getInt("total");
		// A total of 0 sends a message with success false, which MyHandler ignores, so the current
		// list stays on screen.
		if(total==0){
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putBoolean("success", false);
			msg.setData(b);
			myHandler.sendMessage(msg);
			if (progressDialogUtil != null) {
				progressDialogUtil.dismissProgressDialog();
			}
		}else{
		JSONArray array = jsonObject.getJSONArray("rows");			
		if (array != null && array.length() > 0) {
			List<ShareBean> cur_list = new ArrayList<ShareBean>(); // the shown list is swapped on the main thread
			if(cur_list != null){
				cur_list.clear();
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);		
				String imageUrl = obj.getString("iconUrl");
				String title = obj.getString("name"); 													
				String content = obj.getString("content");
				String cost = obj.getString("awardActivityId");
				// Keeps the text after the first five characters; for example "ABCDE12" becomes
				// "12". A shorter value throws, which the outer catch swallows, so no list message
				// is sent for that response.
				cost = cost.substring(5);
				String info = obj.getString("info");
				String durl = obj.getString("url");
				int urlType = obj.getInt("urlType");
				int id = obj.getInt("id");
				ShareBean  sb = new ShareBean();
				sb.setImageurl(imageUrl);
				sb.setTitle(title);
				sb.setContent(content);
				sb.setInfo(info);
				sb.setCost(cost);
				sb.setId(id);
				sb.setUrlType(urlType);
				sb.setDurl(durl);
				cur_list.add(sb);
			}			
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putBoolean("success", true);
			msg.setData(b);
			// The freshly built list travels as msg.obj, and MyHandler installs it as cur_list on
			// the main thread.
			msg.obj = cur_list;
			myHandler.sendMessage(msg);
			if (progressDialogUtil != null) {
				progressDialogUtil.dismissProgressDialog();
			}
		}
		}
		br.close();
		
		}catch(Exception e){
			e.printStackTrace();
		}
		// The method always returns null; results are delivered only through myHandler.
		return null;
	}
	public String smsshare2(int aid){
		try{
			Log.i("ssssnsns", localNumber+"?"+aid);
			String result = "";
			// aid is the item id from the last tap and account the stored plain number, unencoded.
			String params = "appId="+aid+"&account="+localNumber;	
			
			byte[] data = params.getBytes();	
		URL url = new URL("http://share-service.example/shs/app/service!getAppDetail.action");
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(3000);
		conn.setRequestMethod("POST");	
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("Content-Length", String.valueOf(data.length));
		conn.setDoOutput(true);
		conn.getOutputStream().write(data);
		
		BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
		String line;
		while((line=br.readLine())!=null)
		{
			result += "\n" + line;
		}
		Log.i("appinfo", result+ "?");
		JSONObject jsonObject = new JSONObject(result);
		// These fields are written before sendMessage below, and the message carries only the
		// success2 flag, so MyHandler relies on the fields already being set when it runs.
		stotal = jsonObject.getInt("accumateAwardCount");
		ssuccess = jsonObject.getInt("shareCount");		
		istotal = jsonObject.getInt("setupCount");
		sharerule = jsonObject.getString("shareRule");
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putBoolean("success2", true);
		msg.setData(b);
		myHandler.sendMessage(msg);
		if (progressDialogUtil != null) {
			progressDialogUtil.dismissProgressDialog();
		}
		br.close();
		}catch(Exception e){
			e.printStackTrace();
			// The progress dialog shown by the item click is dismissed on both success and
			// failure; on failure no message is sent and the popup does not open.
			if (progressDialogUtil != null) {
				progressDialogUtil.dismissProgressDialog();
			}
		}
		return null;
	}
	class myThread implements Runnable {
		@Override
		public void run() {
			try {
				// Attaches a Looper to this worker thread; the loop is never started, so the
				// thread ends as soon as the request returns.
				Looper.prepare();
				String time = getStringDate();
				String encodeNumber ="";
				try {
					// If this encryption fails, encodeNumber stays empty and verify is then
					// computed from the timestamp alone.
					encodeNumber = DesTool.encryptB64Des(localNumber + "");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				String verify = DesTool.encryptB64Des(encodeNumber + time);
				smsshare(encodeNumber, time, verify);
				
			} catch (Exception e) {
				e.printStackTrace();			
			}
		}
	}
	class myThread2 implements Runnable {
		@Override
		public void run() {
			try {
				Looper.prepare();
				smsshare2(aid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	class MyHandler extends Handler {

		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();
			// getBoolean returns false for a missing key, so each message acts on just the flag
			// its sender set: success2 from smsshare2, success from smsshare.
			Boolean success = b.getBoolean("success");	
			Boolean success2 = b.getBoolean("success2");	
			if(success2 != null && success2){
				share_rule.setText(sharerule);
				tv_shareCount.setText("分享成功 " + ssuccess + "/" + stotal);
				tv_installCount.setText("安装成功 " + istotal);
				// The popup is anchored to the list and centered. Its text, icon and button label
				// were already filled in by the item click before the request started.
				popu.showAtLocation(mListView, Gravity.CENTER, 0, 0); 
			}
			
			if(success != null && success){
				// Replacing cur_list here keeps it matched with the adapter, which the item click
				// handler relies on for its position-to-index mapping.
				cur_list = (List<ShareBean>) msg.obj;
				serviceListAdapter = new ServiceListAdapter(ServicesListActivity.this,
						R.layout.service_list_item, cur_list, mListView);
				mListView.setAdapter(serviceListAdapter);
			}
		}
	}
}
