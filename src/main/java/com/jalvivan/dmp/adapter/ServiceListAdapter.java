/*
 * Adapts ShareBean service entries to list rows showing title, description, a price prefixed with
 * the yuan sign and an image fetched by ImageLoader. addViewItem appends further entries to the
 * same backing list the adapter was built with, for loading more pages. A nested click listener
 * and dialog let a non-empty phone number be confirmed before a call intent is started.
 */
package com.jalvivan.dmp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivan.dmp.R;
import com.jalvivan.dmp.bean.ShareBean;
import com.jalvivan.dmp.utils.ImageLoader;
import com.jalvivan.dmp.utils.XListView;

import java.util.List;

//服务列表的数据源adapter
public class ServiceListAdapter extends ArrayAdapter<ShareBean>{

	private int mResource;
	private Context mContext;
	/**
	 * The same list object handed to the ArrayAdapter constructor, so addViewItem changes what
	 * getView and getCount read.
	 */
	public  List<ShareBean> list ;
	private XListView listView;
	/**
	 * Created once per adapter and reused for every row's image.
	 */
	private ImageLoader imageLoader;
	private static String IMAGE_URL_KEY="IMAGE_URL_KEY";
	
	public ServiceListAdapter(Context context, int resource, List<ShareBean> objects,XListView listView) {
		super(context, resource, objects);
		this.mResource = resource;
		this.mContext = context;
		this.list=objects;
		this.listView=listView;
		//初始化图片读取类
		imageLoader = new ImageLoader(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater mInflater = LayoutInflater.from(this.mContext);
		ShareBean myEntiy = getItem(position);
		View view;
		if(convertView==null){
			view= mInflater.inflate(this.mResource, parent, false);
		}else{
			view=convertView;
		}
		
		//组件
		ImageView proico=(ImageView) view.findViewById(R.id.proico);
		TextView name=(TextView) view.findViewById(R.id.name);
		TextView info=(TextView) view.findViewById(R.id.content);
		Button cost=(Button) view.findViewById(R.id.cost);
		if(myEntiy!=null){
			name.setText(myEntiy.getTitle());
			info.setText(myEntiy.getInfo());
			// The price is shown as "￥" plus the raw cost, so a cost of 20 shows "￥20".
			cost.setText("￥"+myEntiy.getCost());
			imageLoader.DisplayImage(myEntiy.getImageurl(), proico);
		}
		return view;
	}

	//添加viewItem
	public void addViewItem(List<ShareBean> addList){
		// Inserting at index getCount() appends: with 10 rows shown, 5 new items land at 10 to 14.
		// Nothing here redraws, so the caller must call notifyDataSetChanged.
		list.addAll(getCount(), addList);
	}
	
	/**
	 * Guards calls: a null or empty number never opens the dialog.
	 */
	class phoneClick implements View.OnClickListener {

		private String phonenum;

		public phoneClick(String phonenum) {
			this.phonenum = phonenum;
		}

		@Override
		public void onClick(View v) {
			if (phonenum != null && !phonenum.equals("")) {
				dialog(phonenum);
			}
		}
	}
	
	/**
	 * Asks for confirmation first; only the positive button starts the call, the negative one just
	 * closes the dialog.
	 */
	protected void dialog(final String phonenum) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		Spanned s = Html.fromHtml("您确定要拨打" + phonenum);
		builder.setMessage(s);
		builder.setTitle("提示");

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL dials at once with no dialer step, so the app needs
						// Android's CALL_PHONE permission; "12345" becomes "tel:12345".
						Intent intent = new Intent(
								Intent.ACTION_CALL, Uri
										.parse("tel:" + phonenum));
						mContext.startActivity(intent);
						dialog.dismiss();

					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();

	}

}
