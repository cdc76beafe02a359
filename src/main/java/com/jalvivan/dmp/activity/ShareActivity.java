/*
 * Shows share options and sends a recommendation text, either through the device's SMS app or,
 * after an editable confirmation dialog, through the YX messaging SDK. On creation a background
 * thread posts to a configuration endpoint and, if the JSON reply has a "msg" field, stores it in
 * Content. Both share buttons read Content and fall back to a fixed recommendation text while it
 * still holds the single-space sentinel or when no network is available. The YX API object is
 * created and registered in onCreate, before any share click can use it.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.welravia.android.usragent.UsrActionAgent;

import com.welravia.hyy.api.NetworkHttpManager;
import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.bean.ContactInfo;
import com.jalvivan.dmp.utils.Constant;
import com.jalvivan.dmp.utils.YXAlert;
import com.umeng.analytics.MobclickAgent;

import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.api.YXMessage;
import im.yixin.sdk.api.YXTextMessageData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class ShareActivity extends Activity{
	private IYXAPI api;
	private Button back;
	private Button sms;
	private Button yixing;
	private Button smsHelper;
	private CheckBox isTimelineCb;
	private ArrayList<ContactInfo> contactReturnList = new ArrayList<ContactInfo>();
	/**
	 * A single space marks "no server text yet". Both click handlers compare against exactly " ",
	 * so once the fetch stores any other string, even an empty one, that string becomes the shared
	 * text.
	 */
	private String  Content= " ";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about3);
		intiView();
		initListener();
		// The fetch runs off the main thread because it does blocking network I/O. Until it
		// finishes, clicks still see the initial Content and use the default text.
		myThread m=new myThread();
		new Thread(m).start();
		api = YXAPIFactory.createYXAPI(this, Constant.AppID);
		api.registerApp();
		JalvivanApplication.getInstance().addActivity(this);
	}
	
	private void initListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShareActivity.this.finish();
			}
		});
		sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				// Without network the default text is used, even if a server text was already
				// fetched.
				if(NetworkHttpManager.isNetworkAvailable(ShareActivity.this)){
					if(!Content.equals(" ")){
						intent.putExtra("sms_body",  Content);
					}else{
						intent.putExtra("sms_body",  "向你推荐“副号”，防骚扰还能省漫游费，好用！大家都装了！下载地址http://download.example/phone/appdetail.aspx?key=1");	
					}
				}else{
					intent.putExtra("sms_body", "向你推荐“副号”，防骚扰还能省漫游费，好用！大家都装了！下载地址http://download.example/phone/appdetail.aspx?key=1");	
				}
				ShareActivity.this.startActivity(intent);
			}
		});
		yixing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final EditText editor = new EditText(ShareActivity.this);
				editor.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				if(NetworkHttpManager.isNetworkAvailable(ShareActivity.this)){
					if(!Content.equals(" ")){
						editor.setText("" + Content);
					}else{
						editor.setText("向你推荐“副号”，防骚扰还能省漫游费，好用！大家都装了！下载地址http://download.example/phone/appdetail.aspx?key=1");
					}
				}else{
					editor.setText("向你推荐“副号”，防骚扰还能省漫游费，好用！大家都装了！下载地址http://download.example/phone/appdetail.aspx?key=1");
				}
				// Places the cursor at the end of the prefilled text so the user can append to it
				// directly.
				editor.setSelection(editor.length());
				YXAlert.showAlert(ShareActivity.this, "以下是您要分享的内容：", editor, "确定", "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String text = editor.getText().toString();
								// If the user empties the editor, nothing is sent.
								if (text == null || text.length() == 0) {
									return;
								}
								YXTextMessageData textObj = new YXTextMessageData();
								textObj.text = text;
								YXMessage msg = new YXMessage();
								msg.messageData = textObj;
								msg.description = text;
								SendMessageToYX.Req req = new SendMessageToYX.Req();
								req.transaction = buildTransaction("text");
								req.message = msg;
								req.scene = 1;
								api.sendRequest(req);
							}}, null);
			}
		});
		// The SMS helper button only closes this screen, the same as the back button.
		smsHelper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShareActivity.this.finish();
			}
		});
	}
	
	private void intiView() {
		back =  (Button) findViewById(R.id.btn_black_phone_back);
		sms = (Button)findViewById(R.id.sms);
		yixing = (Button)findViewById(R.id.yixing);
		smsHelper = (Button)findViewById(R.id.smshelper);
	}

	/**
	 * Makes a transaction id from the type plus the current epoch milliseconds, so "text" at 12345
	 * ms yields "text12345", and a null type yields just the digits. Two calls within the same
	 * millisecond produce the same id.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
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
	  * Wraps getShareContent so that any exception reaching run is printed instead of ending the
	  * thread.
	  */
	 class myThread implements Runnable{
		  @Override
		  public void run() {
		   try{
			   getShareContent();
		   }catch(Exception e){
		    e.printStackTrace();
		   }
		  }
		 }
	 
	 /**
	  * Posts an empty form body to the configuration endpoint with a 3-second connect timeout,
	  * reads the whole UTF-8 reply and stores its "msg" value in Content. It returns null on every
	  * path, so the result is delivered only through the field. Any failure, including a reply
	  * without "msg", is printed and leaves Content unchanged.
	  */
	 public String getShareContent() {                   
			try{ 
				String urlStr;
			      String param;//参数
			      urlStr = "http://203.0.113.10:7050/tyfh/tyfh/getCfg?key=shareWord";
			      param = "";
			      URL url=new URL(urlStr);
				  // The empty parameter string gives a zero-length body, so Content-Length is sent
				  // as 0.
				  byte[] data = param.getBytes();
			      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			      conn.setConnectTimeout(3000);//http连接超时时间
			      conn.setRequestMethod("POST");//请求方式
			      conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");//请求的数据类型和编码字符
			      conn.setRequestProperty("Content-Length",String.valueOf(data.length));//数据长度
			      conn.setDoOutput(true);
			      conn.getOutputStream().write(data);
			      String result="";
			      BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));
			      for (String line = br.readLine(); line != null; line = br.readLine()) {
			            // Each line is prefixed with a newline, so the lines "{" and "}" become
			            // "\n{\n}". JSONObject skips the leading whitespace when parsing.
			            result += "\n" + line;
			        }
			      JSONObject json = new JSONObject(result);
			      String cont=json.getString("msg");
			      Content = cont;
			      Log.i("result3",cont+"?");
			      br.close();
			}catch(Exception e){   
				 e.printStackTrace(); 
			}
			return null;   
		}
}
