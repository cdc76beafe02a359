/*
 * Renders opinion entries as list rows, each holding the question text and date, plus either a
 * reply block or a waiting block. The status value "1" alone switches on the reply block; null or
 * any other value shows the waiting block. Question text is cut at the first phone-model marker,
 * so only what precedes it is shown. Reply dates stored as yyyyMMddHHmmss are reformatted to
 * yyyy-MM-dd HH:mm:ss through DateUtil before display.
 */
package com.jalvivan.dmp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivan.dmp.R;
import com.jalvivan.dmp.bean.OpinionEntity;
import com.jalvivan.dmp.utils.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalOpinionItem extends ArrayAdapter<OpinionEntity> {
	
	/**
	 * Holds the resource id passed to the constructor, which getView inflates as the whole row
	 * layout.
	 */
	private int mResouce = -1;
	private LayoutInflater mInflater;
	private List<OpinionEntity> list = new ArrayList<OpinionEntity>();
	private Context context;

	public LocalOpinionItem(Context context, int textViewResourceId,
			List<OpinionEntity> objects) {
		super(context, textViewResourceId, objects);
		this.mResouce = textViewResourceId;
		this.mInflater = LayoutInflater.from(context);
		this.list = objects;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		OpinionEntity opinionEntity = getItem(position);
		if(convertView == null) {
			// Passing parent with false gives the row proper layout parameters without attaching
			// it, which the list does itself.
			view = this.mInflater.inflate(this.mResouce, parent,
					false);
		} else {
			view = convertView;
		}
		
		TextView content = (TextView) view.findViewById(R.id.ask_content);
		TextView ask_date = (TextView) view.findViewById(R.id.ask_date);
		TextView reply_content = (TextView) view.findViewById(R.id.reply_content);
		TextView reply_date = (TextView) view.findViewById(R.id.reply_date);
		LinearLayout reply_layout = (LinearLayout) view.findViewById(R.id.reply_layout);
		LinearLayout wait_reply_layout = (LinearLayout) view.findViewById(R.id.wait_reply_layout);
		
		if(opinionEntity != null) {
			if (opinionEntity.getStatu() != null && opinionEntity.getStatu().equals("1")) {
				reply_layout.setVisibility(TextView.VISIBLE);
				wait_reply_layout.setVisibility(TextView.GONE);
			} else {
				reply_layout.setVisibility(TextView.GONE);
				wait_reply_layout.setVisibility(TextView.VISIBLE);
				
			}
			
			// Keeps only the text before the marker: "slow app[marker...]" shows "slow app"; text
			// without the marker is shown whole.
			if (opinionEntity.getAsk_opinion_content().toString().contains("[手机型号")) {
				content.setText(opinionEntity.getAsk_opinion_content().toString().
						substring(0, opinionEntity.getAsk_opinion_content().toString().indexOf("[手机型号")));
			} else {
				content.setText(opinionEntity.getAsk_opinion_content().toString());
			}
			ask_date.setText(opinionEntity.getAsk_opinion_date()); 
			if (opinionEntity.getReply_opinion_content() != null) {
				reply_content.setText(opinionEntity.getReply_opinion_content());
			}
			// time stays null when the date string is empty or fails to parse, so the date view is
			// cleared instead of showing the raw value.
			if (opinionEntity.getReply_opinion_date() != null) {
				String time = null;
				if (opinionEntity.getReply_opinion_date() != null 
						&& !opinionEntity.getReply_opinion_date().equals("")) {
					Date date;
					try {
						date = DateUtil.stringConvertDate(
								"yyyyMMddHHmmss", 
								opinionEntity.getReply_opinion_date());
						time = DateUtil.dateConvertString("yyyy-MM-dd HH:mm:ss", date);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				reply_date.setText(time);
			}
			
		}
		return view;
	}

}
