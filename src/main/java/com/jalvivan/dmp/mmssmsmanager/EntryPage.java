/*
 * Shows the top-level menu, whose rows come from the entryNameArray string-array resource. Tapping
 * a row builds an Intent that carries the row's name as the title, plus a protocol number and a
 * mailbox flag. Rows 0 and 1 start ListBoxPage with these extras. Row 2 fills in extras for
 * ListConversationPage, including an explicit conversations URI, and shows a long toast. The
 * options menu has one item, which opens a version dialog.
 */
package com.jalvivan.dmp.mmssmsmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivan.dmp.R;

/**
 * 入口界面
 */
public class EntryPage extends Activity {
	
	//定义一个Menu菜单项
	private static final int MENU_DESCRIPTION=Menu.FIRST;
	
	private ListView entryList = null;
	/**
	 * Kept as a field because the click handler indexes it by position; the adapter is built on
	 * this same array, so row N always shows nameArray[N].
	 */
	private String[] nameArray = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		entryList = (ListView)findViewById(R.id.entrylist);
		
		loadData();
		registerListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void loadData() {
		nameArray = getResources().getStringArray(R.array.entryNameArray);
		ArrayAdapter<?> adapter = new ArrayAdapter<Object>(
        		this, R.layout.boxitem, R.id.boxname, nameArray);
        entryList.setAdapter(adapter);
	}
	
	private void registerListener() {
		entryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent , View view , int position , long id) {
				Intent intent = new Intent();
				
				//设置Title的内容
				intent.putExtra("key_title", nameArray[position]);
				
				// position follows the order of entryNameArray, and rows past index 2 fall into
				// default and do nothing.
				switch(position) {
				//短信
				case 0:
					// ListBoxPage reads key_protocol: 0 makes it pick URIs from
					// SData.URI_SMS_ARRAY, and 1 from SData.URI_MMS_ARRAY.
					intent.putExtra("key_protocol", 0);
					//通过此标识来判断是短信还是彩信列表
					intent.putExtra("key_msg_box", 119);
					intent.setClass(EntryPage.this, ListBoxPage.class);
					startActivity(intent);
					break;
				//彩信
				case 1:
					intent.putExtra("key_protocol", 1);
					// ListBoxPage maps 120 to SData.TYPE_MMS_ARRAY[position], as it maps 119 to
					// TYPE_SMS_ARRAY.
					intent.putExtra("key_msg_box", 120);
					intent.setClass(EntryPage.this, ListBoxPage.class);
					startActivity(intent);
					break;
				//短彩信混合
				case 2:
					intent.putExtra("key_protocol", 2);
					intent.putExtra("key_uri", "content://mms-sms/conversations");
					// A mailbox of 0 is passed on unchanged wherever ListBoxPage reads it; here
					// the URI is given directly instead of coming from SData.
					intent.putExtra("key_msg_box", 0);
					intent.setClass(EntryPage.this, ListConversationPage.class);
				    Toast.makeText(EntryPage.this, "\ufffd\u02f9\ufffd\ufffd\ufffd\ufffd\ufffd\u02b1\ufffd\ufffd\ufffd\ufffd\ufffd\u00e3\ufffd", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
        });
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The id MENU_DESCRIPTION (Menu.FIRST) is what onOptionsItemSelected matches on.
		menu.add(0, MENU_DESCRIPTION, 0, R.string.versiondetails);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		//版本信息
		case MENU_DESCRIPTION:
			// A plain TextView serves as the dialog body; the negative button has a null listener,
			// so it only dismisses the dialog.
			TextView tv = new TextView(EntryPage.this);
			tv.setText(R.string.versioncontent);
			new AlertDialog.Builder(EntryPage.this)
				.setTitle(R.string.versiondetails)
				.setView(tv)
				.setNegativeButton(R.string.ok, null)
				.create().show();
			break;
		default:
			break;
		}
		// Reached even after the dialog is shown, so the method returns whatever the superclass
		// gives for this item.
		return super.onOptionsItemSelected(item);
	}
}
