/*
 * Backs a message ListView with a list of maps fetched from SmsMmsService, keyed by mailbox,
 * protocol and URI. Protocol 0 renders each row as an SMS with date and body. Protocol 1 renders
 * an MMS with date, subject and a stack of text and image parts taken from its "key_all_data"
 * submap, ordered by the number at the end of each key. The maps are read through fixed keys
 * (key_id, key_date, key_body, key_sub, key_name, key_all_data). The data is replaced only when
 * loadData is called, and data-set observers are never stored.
 */
package com.jalvivan.dmp.mmssmsmanager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalvivan.dmp.R;
import com.jalvivan.dmp.service.SmsMmsService;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 一个可查看短信的Adapter
 */
public class MySmsMmsAdapter implements ListAdapter {

	private List<Map<String, Object>> data = null;
	
	private Context context = null;
	private int msgBox;
	private String uri = null;
	private int protocol;
	
	private LayoutInflater inflater = null;
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	private static  final String TAG = "MySmsMmsAdapter";
	
	private class SmsViewHolder {
		TextView date = null;
		TextView body = null;
	}
	
	private class MmsViewHolder {
		TextView date = null;
		TextView sub = null;
		
		LinearLayout data = null;
	}
	
	//Constructor
	public MySmsMmsAdapter(Context context, int msgBox, int protocol, String uri) {
		this.context = context;
		this.msgBox = msgBox;
		this.uri = uri;
		this.protocol = protocol;
		
		inflater = LayoutInflater.from(this.context);
		loadData();
	}
	
	public void loadData() {
		data = null;
		// Fetched again on every call; deleteItem does not change this list, so deleted rows still
		// show until loadData runs.
		data = SmsMmsService.getAllSmsByMsgBox(this.context, this.uri, this.msgBox, this.protocol);
	}

	@Override
	public int getCount() {
		// A null result from the service counts as an empty list instead of throwing.
		return data == null ? 0 : data.size();
	}
	
	public String getItemImageName(int position) {
		if(protocol == 1)return (String)data.get(position).get("key_name");
		return null;
	}
	
	public byte[] getItemImageData(int position) {
		if(protocol == 1)return getFirstImg(position);
		return null;
	}
	
	public void deleteItem(int position, int type) {
		// The unboxing needs key_id to hold a non-null Integer, or this throws.
		int id = (Integer)data.get(position).get("key_id");
		SmsMmsService.deleteById(this.context, id, type, this.protocol);
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(data == null)return null;
		// Any protocol other than 0 or 1 hands back convertView untouched, which may be null.
		switch(this.protocol) {
		case 0:
			convertView = this.getSmsView(position,convertView,parent);
			break;
		case 1:
			convertView = this.getMmsView(position, convertView, parent);
			break;
		default:
			break;
		}
		return convertView;
	}
	
	private View getMmsView(int position, View convertView, ViewGroup parent) {
		if(data == null)return null;
		
		MmsViewHolder holder = null;
		// The holder is stored in the view's tag, so a recycled row reuses its child lookups
		// instead of calling findViewById again.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.mmsitem, parent, false);
			
			holder = new MmsViewHolder();
			holder.date = (TextView)convertView.findViewById(R.id.mmsdate);
			holder.sub = (TextView)convertView.findViewById(R.id.mmssub);
			holder.data = (LinearLayout)convertView.findViewById(R.id.mmsdata);
			
			convertView.setTag(holder);
		} else {
			holder = (MmsViewHolder)convertView.getTag();
		}
		
		Map<String, Object> map = data.get(position);
		
		// key_date must be non-null, because toString is called on it directly.
		holder.date.setText(map.get("key_date").toString());
		//MMS
		Object obj = map.get("key_sub");
		// A null or empty subject is replaced by a fixed placeholder string.
		if(obj == null || obj.equals("")) {
			holder.sub.setText("<\ufffd\ufffd\ufffd\ufffd>");
		} else {
			try {
				// The subject's characters are turned back into ISO-8859-1 bytes and decoded again
				// as UTF-8.
				holder.sub.setText(new String(obj.toString().getBytes("iso-8859-1"), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		//彩信内容
		createMmsDataViewFromData(holder.data, 
				(Map<String, Object>)map.get("key_all_data"));
		return convertView;
	}
	
	private byte[] getFirstImg(int position) {
		Map<String, Object> alldatamap = ((Map<String, Object>)data.get(position).get("key_all_data"));
		// Returns the first byte[] in the order the map implementation iterates its values, not
		// necessarily the lowest-numbered key.
		Collection<Object> c = alldatamap.values();
		Object[] object = new Object[c.size()];
		object=c.toArray(object);
		for(Object obj : object) {
			if(obj != null && obj instanceof byte[])return (byte[])obj;
		}
		return null;
	}
	
	private String[] sort(String[] s) {
		int[] result = new int[s.length];
		for(int i=0;i<result.length;i++) {
			// Every key must be "key_all_data" followed by an integer, or parseInt throws
			// NumberFormatException.
			result[i]=Integer.parseInt(s[i].replace("key_all_data", ""));
		}
		// Numbers are compared rather than strings, so keys 10 and 2 become [2, 10]; string order
		// would put "key_all_data10" first.
		for(int i=0;i<result.length-1;i++) {
			for(int j=i+1;j<result.length;j++) {
				if(result[i]>result[j]) {
					int temp=result[i];
					result[i]=result[j];
					result[j]=temp;
				}
			}
		}
		String[] ss = new String[result.length];
		for(int i=0;i<ss.length;i++) {
			ss[i] = "key_all_data" + result[i];
		}
		return ss;
	}
	
	private View createMmsDataViewFromData(LinearLayout layout, Map<String, Object> map) {
		// A recycled row still holds the previous message's parts, so they are cleared before new
		// ones are added.
		if(layout != null)layout.removeAllViews();
		Set<String> set = map.keySet();
		String[] s = new String[set.size()];
		String[] keys = set.toArray(s);
		keys = sort(keys);
		//Show them
		for(String key : keys) {
			Object obj = map.get(key);
			// Null values are skipped, and values that are neither String nor byte[] add nothing.
			if(obj == null) continue;
			//show text 
			if(obj instanceof String) {
				TextView tv = getShowText();
				tv.setText((String)obj);
				layout.addView(tv);
			//show image
			} else if(obj instanceof byte[]) {
				ImageView iv = getShowImage();
				iv.setImageBitmap(createScaledBitmapFromData((byte[])obj));
				layout.addView(iv);
			}
		}
		return layout;
	}
	
	private Bitmap createScaledBitmapFromData(byte[] bd) {
		// The bytes must decode to an image; decodeByteArray gives null otherwise, and getWidth
		// would then throw.
		Bitmap bitmap = BitmapFactory.decodeByteArray(bd, 0, bd.length);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		
		int maxSize = 150;
		
		//超过尺寸的，进行放缩
		if(w > maxSize) {
			w = maxSize;
			h = h / 1;
		}
		if(h > maxSize) {
			h = maxSize;
			w = w / 1;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, false);
	}
	
	private TextView getShowText() {
		return (TextView) inflater.inflate(R.layout.mmsitem_text, null);
	}
	
	private ImageView getShowImage() {
		return (ImageView) inflater.inflate(R.layout.mmsitem_image, null);
	}
	
	private View getSmsView(int position, View convertView, ViewGroup parent) {
		if(data == null)return null;
		
		SmsViewHolder holder = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.smsitem, parent, false);
			
			holder = new SmsViewHolder();
			holder.date = (TextView)convertView.findViewById(R.id.smsdate);
			holder.body = (TextView)convertView.findViewById(R.id.smsbody);
			
			convertView.setTag(holder);
		} else {
			holder = (SmsViewHolder)convertView.getTag();
		}
		Map<String, Object> map = data.get(position);
		holder.date.setText(map.get("key_date").toString());
		holder.body.setText(map.get("key_body").toString());
		return convertView;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
}
