/*
 * Shows the list of mailbox names for the protocol chosen on the entry page. When a row is
 * clicked, it combines the extras it received (title, key_msg_box, key_protocol) with the clicked
 * position and starts ListConversationPage. The title is chained, so a parent title "T" and row
 * name "B" become "T > B". The position is used as an index into the SData arrays, so those arrays
 * must line up with boxNameArray in order and length.
 */
package com.jalvivan.dmp.mmssmsmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalvivan.dmp.R;
import com.jalvivan.dmp.mmssmsmanager.data.SData;

/**
 * 列表信箱界面，只针对短彩信而言
 */
public class ListBoxPage extends Activity {
	
	//定义ListView
	private ListView boxList = null;
	
	//信箱类型名称
	private String[] boxName = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setTitle();
		
		boxList = (ListView)findViewById(R.id.entrylist);
		
		loadData();
		registerListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	//设置标题
	private void setTitle() {
		// Returns null when the activity was started without key_title.
		setTitle(getIntent().getStringExtra("key_title"));
	}
	
	//加载数据
	private void loadData() {
		boxName = getResources().getStringArray(R.array.boxNameArray);
		ArrayAdapter<?> adapter = new ArrayAdapter<Object>(
        		this, R.layout.boxitem, R.id.boxname, boxName);
        boxList.setAdapter(adapter);
	}
	
	//注册监听
	private void registerListener() {
		boxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent , View view , int position , long id) {
				Intent intent = new Intent(ListBoxPage.this, ListConversationPage.class);
				
				//设置Title的内容
				intent.putExtra("key_title", 
						getIntent().getStringExtra("key_title") + " > " + boxName[position]);
				
				// A missing extra defaults to 0, which is forwarded as is; any other unknown value
				// leaves key_msg_box unset.
				int msgBox = ListBoxPage.this.getIntent().getIntExtra("key_msg_box", 0);
				switch(msgBox) {
				case 0:
					intent.putExtra("key_msg_box", msgBox);
					break;
				case 119:
					// With 119, row 2 gets SData.TYPE_SMS_ARRAY[2]; a row beyond that array's
					// length would throw ArrayIndexOutOfBoundsException.
					intent.putExtra("key_msg_box", 
							SData.TYPE_SMS_ARRAY[position]);
					break;
				case 120:
					intent.putExtra("key_msg_box", 
							SData.TYPE_MMS_ARRAY[position]);
					break;
				default:
					break;
				}
				
				int protocol = ListBoxPage.this.getIntent().getIntExtra("key_protocol", 0);
				intent.putExtra("key_protocol", protocol);
				
				// Only protocols 0 and 1 get a key_uri here; any other value, such as 2, starts
				// the next page without one.
				switch(protocol) {
				case 0:
					intent.putExtra("key_uri", SData.URI_SMS_ARRAY[position]);
					break;
				case 1:
					intent.putExtra("key_uri", SData.URI_MMS_ARRAY[position]);
					break;
				default:
					break;
				}
				ListBoxPage.this.startActivity(intent);
			}
        });
	}
}
