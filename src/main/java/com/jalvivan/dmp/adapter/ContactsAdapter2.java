/*
 * Feeds a list of Model contacts to an Android list view, reusing each row's views through a small
 * holder. When a search string is set, its matches in the phone number and a matching group text
 * in the pinyin name are wrapped in blue font HTML. refresh must be called to load data: it
 * replaces the list and the search state together, then asks the view to redraw.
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

public class ContactsAdapter2 extends BaseAdapter {
	
	/**
	 * Owned list that refresh fills; callers' lists are copied element by element, so later
	 * changes to them do not reach this adapter.
	 */
	private List<Model> contactList = new ArrayList<Model>();
	private Context context;
	private boolean isShowAll;
	/**
	 * Search text to highlight in phone numbers; null means plain rendering.
	 */
	private String str;
	
	public ContactsAdapter2(Context context) {
		this.context = context;
	}
	
	/**
	 * Clearing before addAll replaces the old rows instead of appending to them, so two refreshes
	 * with 5 items leave 5, not 10.
	 */
	public void refresh(List<Model> listmodel, boolean isShowAll, String str) {
		this.isShowAll = isShowAll;
		this.str = str;
		contactList.clear();
		contactList.addAll(listmodel);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactList.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = View.inflate(context,R.layout.dialcontactitem2, null);
			holder.tvname = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvtel = (TextView) convertView.findViewById(R.id.tv_telnum);
			holder.tvpy = (TextView) convertView.findViewById(R.id.tv_pinying);
			
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		
		Model model = contactList.get(position);
		holder.tvname.setText(model.name);
		
		// String.replace wraps every occurrence, so str "138" in "13800138000" colours both
		// matches.
		if (str != null) {
			holder.tvtel.setText(Html.fromHtml(model.telnum.replace(str, "<font color='#0e79f8'>"+str+"</font>")));
			
			// An empty or null group1 selects group as the pinyin text to highlight; otherwise
			// group1 wins.
			if (model.group1 == null || model.group1.equals("")) { // 快速搜索按组搜索时，拼音
				holder.tvpy.setText(Html.fromHtml(model.pyname.replace(model.group, "<font color='#0e79f8'>"+model.group+"</font>")));
			} else { // 按拼音搜索时
				holder.tvpy.setText(Html.fromHtml(model.pyname.replace(model.group1, "<font color='#0e79f8'>"+model.group1+"</font>")));
			}
			
		} else {
			holder.tvtel.setText(model.telnum);
			holder.tvpy.setText(model.pyname);
		}
		
		// This writes to the shared Model object itself after drawing, so the cleared group
		// persists for any later render of that object.
		if(isShowAll){ // 排序时，使group不再显示
			model.group = "";
		}
		
		return convertView;
	}
	
	class viewHolder {
		TextView tvname;
		TextView tvpy;
		TextView tvgroup;
		TextView tvtel;
	}
}
