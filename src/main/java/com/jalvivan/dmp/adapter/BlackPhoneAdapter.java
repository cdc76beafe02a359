/*
 * Lists black- or white-list contacts with name, number and a delete button, and runs the deletion
 * after a confirmation dialog. The type given to the constructor decides how a row is deleted.
 * Types 1 and 2 start BlackPhoneSettingThread or WhitePhoneSettingThread with the shared
 * BaseHandler. Types 3 and 4 post an encrypted request through TwitterRestClient and, on a
 * successful result, broadcast "freshlist". With the three-argument constructor type stays 0, so
 * the delete button shows the dialog but deletes nothing.
 */
package com.jalvivan.dmp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivan.dmp.R;
import com.jalvivan.dmp.base.BaseHandler;
import com.jalvivan.dmp.bean.ContactInfo;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.thread.BlackPhoneSettingThread;
import com.jalvivan.dmp.thread.WhitePhoneSettingThread;
import com.jalvivan.dmp.utils.DesTool;
import com.jalvivan.dmp.utils.TwitterRestClient;
import com.jalvivan.dmp.utils.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackPhoneAdapter extends BaseAdapter {
	private static final String tag = "BlackPhoneAdapter";
	private Context context;
	private BaseHandler baseHandler;
	/**
	 * The adapter keeps a reference to the caller's list and reads it directly, so the caller must
	 * call notifyDataSetChanged after changing it.
	 */
	private List<ContactInfo> infos;
	/**
	 * Holds only the most recently opened confirmation dialog. The OK and cancel handlers close
	 * whichever dialog this field points to at the moment of the click.
	 */
	private Dialog confirmDlg;
	private int type;
	/**
	 * Supplies the main phone for the delete requests; it is null when the three-argument
	 * constructor is used.
	 */
	private PhoneBean phone;
	public BlackPhoneAdapter(Context context, BaseHandler baseHandler,
			List<ContactInfo> infos) {
		this.context = context;
		this.baseHandler = baseHandler;
		this.infos = infos;
	}
	public BlackPhoneAdapter(Context context, BaseHandler baseHandler,
			List<ContactInfo> infos,int type,PhoneBean phone) {
		this.context = context;
		this.baseHandler = baseHandler;
		this.infos = infos;
		this.type = type;
		this.phone = phone;
	}
	@Override
	public int getCount() {
		return infos.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		// The contact is looked up for this position so that the listener set below captures this
		// row's entry, not the one the recycled view showed before.
		ContactInfo bean = infos.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.black_and_white_contact_item, null);
			hodler = new ViewHodler();
			hodler.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			hodler.tvPhone = (TextView) convertView
					.findViewById(R.id.tv_phone);
			hodler.btnDel = (ImageButton) convertView
					.findViewById(R.id.ib_contact_del);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// A fresh listener is set on every bind; without this, a recycled row would delete the
		// contact it displayed earlier.
		hodler.btnDel.setOnClickListener(new DelClickListener(type,bean,phone));
		hodler.tvName.setText(bean.getName());
		hodler.tvPhone.setText(bean.getPhone());
		return convertView;
	}
	class ViewHodler {
		TextView tvName;
		TextView tvPhone;
		ImageButton btnDel;
	}
	private class DelClickListener implements View.OnClickListener{
		private int type;
		private ContactInfo bean;
		private PhoneBean phone;
		public DelClickListener(int type,ContactInfo bean,PhoneBean phone) {
			this.type = type;
			this.bean = bean;
			this.phone = phone;
		}
		@Override
		public void onClick(View v) {
			View layout = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
			confirmDlg = new Dialog(context,R.style.dialog_fullscreen);
			confirmDlg.setContentView(layout);
			confirmDlg.show();
			TextView title = (TextView) layout.findViewById(R.id.TvTitle);
			title.setText("确认删除?");
			Button confirmBtn = (Button)layout.findViewById(R.id.BtnOK);
			Button backBtn = (Button)layout.findViewById(R.id.BtnCancel);
			confirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts the deletion and then closes the dialog. The thread or HTTP request
					// runs asynchronously, so the dialog closes without waiting for the result.
					deleteBlackData(type, bean);
					confirmDlg.cancel();
				}
			});
			backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDlg.cancel();
				}
			});
		}
		
		private void deleteBlackData(int type, ContactInfo bean) {
			switch (type) {
			// 删除副号黑名单
			case 1:
				BlackPhoneSettingThread blackPhoneSettingThread = new BlackPhoneSettingThread(
						baseHandler, context, BlackPhoneSettingThread.Oper_Main_Del_Black_Phone,
						phone, bean.getPhone(), bean.getName());
				blackPhoneSettingThread.start();
				break;
			// 删除副号白名单
			case 2:
				WhitePhoneSettingThread whitePhoneSettingThread = new WhitePhoneSettingThread(
						baseHandler, context, WhitePhoneSettingThread.Oper_Main_Del_White_Phone,
						phone, bean.getPhone(), bean.getName());
				whitePhoneSettingThread.start();
				break;
			case 3:
				delWhiteorBlack("1",bean.getPhone());
				break;
			case 4:
				delWhiteorBlack("2",bean.getPhone());
				break;
			default:
				break;
			}
		}
		/**
		 * Sends the deletion for list type "1" (case 3) or "2" (case 4). The main phone and the
		 * deleted number are each encrypted and Base64-encoded by DesTool. verify is the
		 * encryption of the encoded main phone followed by the timestamp, so both must use the
		 * same time string. If encryption throws, any value not yet set stays an empty string and
		 * the request is still sent.
		 */
		private void delWhiteorBlack(final String type, String delphone) {			
			String time = Utils.getStringDate();
			String encodeNumber = "";
			String encodeDelphone = "";
			String verify = "";
			try {
				encodeNumber = DesTool.encryptB64Des("" + phone.getMainPhone());
				encodeDelphone = DesTool.encryptB64Des("" + delphone);
				verify = DesTool.encryptB64Des("" + encodeNumber
						+ time);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Map<String, String> pmap2 = new HashMap();
			pmap2.put("mainPhone", encodeNumber);
			pmap2.put("timestamp", time);
			pmap2.put("verify", verify);
			pmap2.put("type", type);
			pmap2.put("phone", encodeDelphone);
			pmap2.put("encode", "v2015");
			RequestParams requestParams = new RequestParams(pmap2);
			TwitterRestClient.post(
					"http://203.0.113.10:7050/tyfh/zn/delBwPhone.json",
					requestParams,
					new JsonHttpResponseHandler() {
						public void onSuccess(
								org.json.JSONObject arg0) {
							JSONObject jsobject=arg0;
							Log.i("delWhiteorBlack",arg0.toString()+type+"?");
							// A true "result" sends the "freshlist" broadcast to its receivers; a
							// false one shows the server's "msg" as a toast. A reply missing
							// either key is printed and otherwise ignored.
							if (jsobject != null) {
								try {
									Boolean result=jsobject.getBoolean("result");
									if(result){
										Intent mIntent = new Intent("freshlist");
										mIntent.putExtra("yaner","nanana");
										context.sendBroadcast(mIntent);
										if(type.equals("1")){
											
										}else if(type.equals("2")){
											
										}
									}else{
										String msg=jsobject.getString("msg");
										if(msg!=null){
											Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							super.onSuccess(arg0);
						}
						@Override
						public void onFailure(Throwable arg0,
								JSONObject arg1) {
							super.onFailure(arg0, arg1);
						}
					});
		}
	}
}
