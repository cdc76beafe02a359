/*
 * Shows a caller-supplied list of SceneMode items, each row pairing the scene name with an icon.
 * The icon is chosen by comparing the name against twelve fixed scene names, each mapped to its
 * own drawable. Row views are built once and reused, with their child views cached in an AppItem
 * tag.
 */
package com.jalvivan.dmp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivan.dmp.R;
import com.jalvivan.dmp.bean.SceneMode;

import java.util.List;

public class SceneModeAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so the caller's later edits appear once the view is redrawn.
	 */
	private List<SceneMode> list;
	private Context mContext;

	public SceneModeAdapter(Context context, List<SceneMode> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public final static int APP_PAGE_SIZE = 9;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SceneMode item = list.get(position);
		AppItem appItem = null;
		if (convertView == null) {
			// Inflated with no parent, so the row relies on the layout's defaults rather than the
			// list's layout parameters.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.scene_mode_item, null);
			appItem = new AppItem();
			appItem.mAppIcon = (ImageView) convertView
					.findViewById(R.id.imgdetail);
			appItem.mAppName = (TextView) convertView
					.findViewById(R.id.home_function_name);
			appItem.mAppCtg = (TextView) convertView.findViewById(R.id.ctgCode);

			convertView.setTag(appItem);
		} else {
			appItem = (AppItem) convertView.getTag();
		}
		// Calls toString on the name, so each SceneMode must carry a non-null name.
		String smName = item.getSceneModeName().toString();
		appItem.mAppName.setText(smName);
		// Matching is exact text equality; a name outside the twelve sets no background at all.
		if ("早餐".equals(smName)) {
			appItem.mAppIcon.setBackgroundResource(R.drawable.scene_breakfast);
		} else if ("洗刷".equals(smName)) {
			appItem.mAppIcon.setBackgroundResource(R.drawable.scene_wash);
		} else if ("早上".equals(smName)) {
			appItem.mAppIcon.setBackgroundResource(R.drawable.scene_morning);
		} else if ("外出".equals(smName)) {
			appItem.mAppIcon.setBackgroundResource(R.drawable.scene_go_out);
		} else if ("午休".equals(smName)) {
			appItem.mAppIcon.setBackgroundResource(R.drawable.scene_lunch);
		} else if ("途中".equals(smName)) {
			appItem.mAppIcon.setBackgroundResource(R.drawable.scene_way);
		} else if ("回家".equals(smName)) {
			appItem.mAppIcon.setBackgroundResource(R.drawable.scene_go_home);
		} else if ("晚餐".equals(smName)) {
			appItem.mAppIcon.setBackgroundResource(R.drawable.scene_dinner);
		} else if ("家庭影院".equals(smName)) {
			appItem.mAppIcon.setBackgroundResource(R.drawable.scene_tv);
		} else if ("会客".equals(smName)) {
			appItem.mAppIcon.setBackgroundResource(R.drawable.scene_visitor);
		} else if ("睡觉".equals(smName)) {
			appItem.mAppIcon.setBackgroundResource(R.drawable.scene_sleep);
		} else if ("夜起".equals(smName)) {
			appItem.mAppIcon.setBackgroundResource(R.drawable.scene_wake_up);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views in the tag so recycled rows skip the findViewById lookups.
	 */
	class AppItem {
		ImageView mAppIcon;
		TextView mAppName;
		TextView mAppCtg;
	}
}
