/*
 * Displays contact search results, highlighting the typed text in each number and the matched
 * pinyin group in the pinyin name, and writes the total match count into a label. refresh copies
 * the new results into the adapter's own list, so later changes to the caller's list have no
 * effect until the next refresh.
 */
package com.jalvivan.dmp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvivan.dmp.R;
import com.jalvivan.dmp.bean.Model;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends BaseAdapter{
	private Context context;
	private List<Model>contactList = new ArrayList<Model>();
	private String str;
	private boolean isShowAll;
	private TextView show;
	
	public ContactsAdapter(Context context,TextView show){
		this.context = context;
		this.show = show;
	}
	public void refresh(List<Model>refreshList,boolean isShowAll,String str){
		this.isShowAll = isShowAll;
		this.str = str;
		this.contactList.clear();
		this.contactList.addAll(refreshList);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		show.setText(contactList.size()+"");
		// Writes the full count into the label but reports at most one row, so only the first
		// result is drawn. Because the label is set here, it updates each time the list view asks
		// for the count.
		return contactList.size()>0?1:0;
	}

	@Override
	public Object getItem(int position) {
		return contactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		if(convertView==null){
			holder = new viewHolder();
			convertView = View.inflate(context, R.layout.dialcontactitem, null);
			holder.tvname = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvtel = (TextView) convertView.findViewById(R.id.tv_telnum);
			holder.tvpy = (TextView) convertView.findViewById(R.id.tv_pinying);
			convertView.setTag(holder);
		}else{
			holder = (viewHolder) convertView.getTag();
		}
		Model model = contactList.get(position);
		holder.tvname.setText(model.name);
		if(str !=null){
			holder.tvtel.setText(Html.fromHtml(model.telnum.replace(str, "<font color='#0e79f8'>"+str+"</font>")));
			
			// When str is set, group1 (if present and non-empty) takes precedence over group for
			// the pinyin highlight.
			if(model.group1 != null&&!model.group1.equals("")){
				holder.tvpy.setText(Html.fromHtml(model.pyname.replace(model.group1, "<font color='#0e79f8'>"+model.group1+"</font>")));
			
			}else{
				holder.tvpy.setText(Html.fromHtml(model.pyname.replace(model.group, "<font color='#0e79f8'>"+model.group+"</font>")));
			}
		}else{
			holder.tvtel.setText(model.telnum);
			holder.tvpy.setText(model.pyname);
		}
		
		// Clears group on the model object itself, which is shared with the list that was passed
		// to refresh.
		if(isShowAll){
			model.group = "";
		}
		return convertView;
	}
	 class viewHolder{
		TextView tvname;
		TextView tvtel;
		TextView tvpy;
		TextView tvgroup;
	}

}
