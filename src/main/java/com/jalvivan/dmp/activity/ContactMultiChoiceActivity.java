/*
 * Lets the user pick several phone contacts and either registers them on a server as black-list or
 * white-list numbers or hands them back to the caller. onResume queries the contacts provider
 * through MyAsyncQueryHandler, puts the entries of Constant.calloglist2 ahead of the contact rows
 * and shows them in ListAdapter, with a letter side bar and a search box that filters through the
 * adapter's Filter. Row taps keep contactReturnList and each item's isChecked flag in step, and
 * the add button then acts on that list according to operType. The phone bean that addWhiteorBlack
 * needs arrives asynchronously from DualmodeThread through contextHandler, so it is null until
 * that message is handled.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.usragent.UsrActionAgent;

import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.base.BaseHandler;
import com.jalvivan.dmp.bean.ContactInfo;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.bean.WSResponse;
import com.jalvivan.dmp.component.RichToast;
import com.jalvivan.dmp.thread.BlackPhoneSettingThread;
import com.jalvivan.dmp.thread.DualmodeThread;
import com.jalvivan.dmp.thread.WhitePhoneSettingThread;
import com.jalvivan.dmp.utils.BaseUtil;
import com.jalvivan.dmp.utils.Constant;
import com.jalvivan.dmp.utils.DesTool;
import com.jalvivan.dmp.utils.TwitterRestClient;
import com.jalvivan.dmp.utils.Utils;
import com.jalvivan.dmp.view.ContactLetterListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录联系人
 */
public class ContactMultiChoiceActivity extends Activity {

    private Button btn_back;
    private LinearLayout l_back;

    private static final String TAG = "ContactMultiChoiceActivity";

    /**
     * Lets the anonymous listeners and handlers reach this activity as a field, in addition to the
     * Outer.this form.
     */
    private ContactMultiChoiceActivity contactMultiChoiceActivity = this;

    private AsyncQueryHandler asyncQuery;

    private EditText queryContent;
    private AdapterView.OnItemClickListener itemClickListener;
    private TextWatcher textWatcher = new MyFindContactTextWatcher();

    /**
     * Contacts currently selected, in tap order; emptied on every onResume, so a selection does
     * not survive the activity going to the background.
     */
    private ArrayList<ContactInfo> contactReturnList = new ArrayList<ContactInfo>();
    private ListView listView;
    private ContactLetterListView letterListView;
    /**
     * Replaced by each new ListAdapter, so it always describes the list that is currently shown.
     */
    private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
    private ListAdapter adapter;// ListView适配器
    private Handler handler;
    private OverlayThread overlayThread;// 隐藏首字母对话框的任务
    /**
     * The five operType values passed in the launching intent; 1 to 3 send type "1", 4 sends type
     * "2", 5 returns the selection as an activity result.
     */
    public static final int Main_Black_List = 1;
    public static final int Main_White_List = 2;
    public static final int Sub_Black_List = 3;
    public static final int Sub_White_List = 4;
    public static final int sms_List = 5;
    /**
     * True until the first filter pass stores the unfiltered list in queryList; later passes
     * search that stored list, not the narrowed one.
     */
    private boolean queryFlag = true;
    private List<ContactInfo> queryList = new ArrayList<ContactInfo>();
    private int operType;


    /**
     * Call-log entries first, then phone contacts; a phone contact's contactId equals its index
     * here, which is how row taps find it again.
     */
    private ArrayList<ContactInfo> mListLocalContact;

    public static final int Msg_Contact_MultiChoice = 4217;
    /**
     * Indexed by list position and filled only at the first row of each letter group, so the other
     * entries stay null.
     */
    public String[] sections;// 存放存在的汉语拼音首字母
    private TextView overlay;// 对话框首字母textview
    /**
     * Stays true until the letter overlay has been created and added to the window, so it is
     * created only once.
     */
    public boolean overlayFlag = true;

    /**
     * Filled from contextHandler after DualmodeThread reports; addWhiteorBlack reads its main
     * phone.
     */
    private PhoneBean bean = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo_contact_multi_choice);
        // getExtras() must not be null: the caller has to put "operType" in the intent.
        operType = getIntent().getExtras().getInt("operType");
        // Starts loading the stored phone info in the background; the result arrives later in
        // contextHandler and sets bean.
        getPhoneInfoFromPref();
        listView = (ListView) findViewById(R.id.list);
        itemClickListener = new ContactItemClickListener();
        listView.setOnItemClickListener(itemClickListener);
        queryContent = (EditText) findViewById(R.id.edit);
        queryContent.addTextChangedListener(textWatcher);
        letterListView = (ContactLetterListView) findViewById(R.id.letter_list_view);
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
        asyncQuery = new MyAsyncQueryHandler(getContentResolver());
        alphaIndexer = new HashMap<String, Integer>();
        handler = new Handler();
        overlayThread = new OverlayThread();
        Button btnAdd = (Button) findViewById(R.id.btn_add);
        Button btnBack = (Button) findViewById(R.id.btn_back);
        btnAdd.setOnClickListener(btnClick);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                // The list is cleared after finish() is called so a later instance does not see
                // stale check flags; finish only schedules the close.
                if (mListLocalContact != null)
                    mListLocalContact.clear();
            }
        });
        l_back = (LinearLayout)findViewById(R.id.l_back);
        l_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (mListLocalContact != null)
                    mListLocalContact.clear();
            }
        });
        // Registers the activity with the application object, which keeps its own list of open
        // activities.
        JalvivanApplication.getInstance().addActivity(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both analytics agents are paired with their onPause calls.
        MobclickAgent.onResume(this);
        UsrActionAgent.onResume(this);
        // Resets the selection because the query below rebuilds mListLocalContact with fresh,
        // unchecked items.
        if (contactReturnList != null)
            contactReturnList.clear();
        final Uri uri = Uri.parse("content://com.android.contacts/data/phones");
        final String[] projection = new String[]{"_id", "display_name", "data1", "sort_key"};
        // Sorting by sort_key with localized collation keeps rows of one initial letter together,
        // which the letter index built in ListAdapter depends on.
        asyncQuery
                .startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
    }

    /**
     * Builds a new adapter each time instead of swapping data, so the letter index is rebuilt for
     * the given list; the filter also comes back through here.
     */
    private void setAdapter(List<ContactInfo> list) {
        adapter = new ListAdapter(this, list);
        listView.setAdapter(adapter);
    }

    private void getPhoneInfoFromPref() {
        DualmodeThread thread = new DualmodeThread(contextHandler, contactMultiChoiceActivity,
                DualmodeThread.OperType_Phone_FromPref, null);
        thread.start();
    }

    // 初始化汉语拼音首字母弹出提示框
    private void initOverlay() {
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.contact_overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(this.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    // 得到首字母（大写），不是字母时返回"#"
    private String getAlpha(String str) {
        String sortStr;
        if (str == null) {
            sortStr = "#";
        } else if (str.trim().length() == 0) {
            sortStr = "#";
        } else {
            char c = str.trim().substring(0, 1).charAt(0);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(c + "").matches()) {
                sortStr = (c + "").toUpperCase();
            } else {
                sortStr = "#";
            }
        }
        return sortStr;
    }

    // 汉语拼音首字母对话框线程
    private class OverlayThread implements Runnable {
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    // 字母列表触摸事件
    private class LetterListViewListener implements ContactLetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            // Creates the overlay lazily on the first touch instead of in onCreate.
            if (overlayFlag) {
                initOverlay();
                overlayFlag = false;
            }
            // Letters with no contacts are ignored, so the list does not jump.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                listView.setSelection(position);
                // alphaIndexer points only at group starts, where sections was filled, so this
                // entry is never null.
                overlay.setText(sections[position]);
                overlay.setVisibility(View.VISIBLE);
                // Cancels the pending hide first, so a quick run of touches keeps the overlay up
                // until 1500 ms after the last one.
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1500);
            }
        }
    }

    /**
     * Shows ContactInfo rows with a check box and builds the letter index for its list in the
     * constructor; filtering produces a new ListAdapter rather than changing this one.
     */
    public class ListAdapter extends BaseAdapter implements Filterable {
        private LayoutInflater inflater;
        private List<ContactInfo> list;
        private final MyContactFilter mFilter = new MyContactFilter();

        public ListAdapter(Context context, List<ContactInfo> list) {
            inflater = LayoutInflater.from(context);
            this.list = list;
            String currentStr;
            String previewStr;
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[list.size()];
            // Records the first position of each new letter; for sort keys "an", "ao", "bo" the
            // result is A at 0 and B at 2, sections[0] = "A", sections[2] = "B", sections[1] =
            // null.
            for (int i = 0; i < list.size(); i++) {
                // 当前汉语拼音首字母
                currentStr = getAlpha(list.get(i).getSortKey());
                // 上一个汉语拼音首字母，如果不存在为" "
                previewStr = (i - 1) >= 0 ? getAlpha(list.get(i - 1).getSortKey()) : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = getAlpha(list.get(i).getSortKey());
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below is set again on each call or it would keep
            // the previous row's value.
            ContactInfo ci = list.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.contact_multi_choice_item, null);
                holder = new ViewHolder();
                holder.id = (TextView) convertView.findViewById(R.id.tv_contact_id);
                holder.avatar = (TextView) convertView.findViewById(R.id.textView1);
                holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.number = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.call_type = (ImageView) convertView.findViewById(R.id.call_type);
                holder.check = (CheckBox) convertView.findViewById(R.id.check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The hidden id view carries the contactId, which ContactItemClickListener reads back
            // to find the item in mListLocalContact.
            holder.id.setText(String.valueOf(ci.getContactId()));
            // Iscallog "0" marks a phone-contact row, shown as stored; anything else is a call-log
            // row, whose number, and name when numeric, have known prefixes cut off.
            if (ci.getIscallog().equals("0")) {
                holder.number.setText(ci.getPhone());
                holder.name.setText(ci.getName());
                holder.call_type.setVisibility(View.INVISIBLE);
            } else {
                if (isNumber(ci.getName())) {
                    // For example a numeric name "181234567" starts with "18" and is not 11
                    // characters long, so "1234567" is shown.
                    if (ci.getName().startsWith("18") && ci.getName().length() != 11) {
                        String num = ci.getName().substring(2);
                        holder.name.setText(num);
                    } else if (ci.getName().startsWith("201338")) {
                        String num = ci.getName().substring(6);
                        holder.name.setText(num);
                    } else if (ci.getName().startsWith("05912013390")) {
                        holder.name.setText(ci.getName());
                    } else {
                        holder.name.setText(ci.getName());
                    }

                } else
                    holder.name.setText(ci.getName());

                // Spaces are removed only for the length test; the substring is taken from the
                // original text.
                if (ci.getPhone().startsWith("18")
                        && ci.getPhone().replaceAll(" ", "").length() != 11) {
                    String num = ci.getPhone().substring(2);
                    holder.number.setText(num);
                } else if (ci.getPhone().startsWith("201338")) {
                    String num = ci.getPhone().substring(6);
                    holder.number.setText(num);
                } else if (ci.getPhone().startsWith("05912013390")) {
                    String num = ci.getPhone().substring(11);
                    holder.number.setText(num);
                } else holder.number.setText(ci.getPhone());
                // Call types 1, 2 and 3 each get an icon; any other value leaves the icon's
                // visibility as the recycled view had it.
                switch (ci.getType()) {
                    case 1:
                        holder.call_type.setVisibility(View.VISIBLE);
                        holder.call_type.setBackgroundResource(R.drawable.call_picked);
                        break;
                    case 2:
                        holder.call_type.setVisibility(View.VISIBLE);
                        holder.call_type.setBackgroundResource(R.drawable.call_normal);
                        break;
                    case 3:
                        holder.call_type.setVisibility(View.VISIBLE);
                        holder.call_type.setBackgroundResource(R.drawable.call_no_pick);
                        break;

                }
            }

            // Reset first so a recycled row does not keep its old check; Boolean.valueOf gives
            // false for null or any text other than "true".
            holder.check.setChecked(false);

            if (ci != null) {

                String checked = ci.getIsChecked();
                if (Boolean.valueOf(checked)) {
                    holder.check.setChecked(true);
                }

            }
            return convertView;
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        /**
         * Matches case-insensitively through the pinyin, which is stored lower-case, and
         * case-sensitively through name and phone; an empty query keeps every row.
         */
        private class MyContactFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<ContactInfo> contacts;
                LinkedList<ContactInfo> result = new LinkedList<ContactInfo>();

                String condition = constraint.toString();

                condition = condition.trim().toLowerCase();
                // The first pass stores the full list, so deleting characters widens the results
                // again instead of searching only the last result.
                if (queryFlag) {
                    queryList = list;
                    queryFlag = false;
                }
                
                // An exception partway through is only logged, and the rows matched so far are
                // still published.
                try {
                    contacts = queryList;
                    for (ContactInfo contact : contacts) {
                        if ("".equals(condition)) {
                            result.add(contact);
                        } else if (contact.getPinyin() != null
                                && contact.getPinyin().contains(condition)) {
                            result.add(contact);
                        } else if (contact.getName() != null
                                && contact.getName().contains(condition)) {
                            result.add(contact);
                        } else if (contact.getPhone() != null
                                && contact.getPhone().contains(condition)) {
                            result.add(contact);
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
                FilterResults fr = new FilterResults();
                fr.values = result;
                fr.count = result.size();
                return fr;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                List<ContactInfo> contacts = (List<ContactInfo>) results.values;
                // Runs on the UI thread; rows keep their original contactId, so taps on a filtered
                // list still reach the right item in mListLocalContact.
                setAdapter(contacts);
            }

        }

        private class ViewHolder {
            TextView id;
            TextView name;
            TextView number;
            TextView avatar;
            TextView alpha;
            ImageView call_type;
            CheckBox check;
        }
    }

    /**
     * Toggles the tapped row and keeps three things in step: the check box, contactReturnList and
     * the item's isChecked flag, which getView reads when the row is redrawn.
     */
    private class ContactItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LinearLayout ll = (LinearLayout) view;
            // Relies on the item layout being a LinearLayout whose second child holds the id and
            // check box views.
            TextView tvId = (TextView) ll.getChildAt(1).findViewById(R.id.tv_contact_id);
            int contactId = Integer.valueOf(tvId.getText().toString());
            CheckBox cb = (CheckBox) ll.getChildAt(1).findViewById(R.id.check);
            if (cb.isChecked()) {
                cb.setChecked(false);

                // The id shown in the row is used as an index into mListLocalContact, which is
                // true for the phone contacts added in onQueryComplete.
                ContactInfo contact = mListLocalContact.get(contactId);
                contactReturnList.remove(contact);
                mListLocalContact.get(contactId).setIsChecked(String.valueOf(false));
            } else {
                cb.setChecked(true);

                ContactInfo contact = mListLocalContact.get(contactId);
                Log.i("contactReturnList", contact.getPhone() + "?");
                contactReturnList.add(contact);
                mListLocalContact.get(contactId).setIsChecked(String.valueOf(true));
            }

        }
    }

    @Override
    protected void onDestroy() {
        // overlay is created only after a letter touch, so it is removed only if it exists.
        if (overlay != null) {
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            windowManager.removeView(overlay);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        UsrActionAgent.onPause(this);
    }

    // 本地通讯录异步查询类
    private class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // With no cursor or no rows, mListLocalContact and the adapter stay as they were, and
            // typing in the search box does nothing while adapter is null.
            if ((cursor != null) && (cursor.getCount() > 0)) {
                mListLocalContact = new ArrayList<ContactInfo>();
                mListLocalContact.addAll(Constant.calloglist2);
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    ContactInfo cv = new ContactInfo();
                    cursor.moveToPosition(i);
                    // Sets the id before the add, so it equals the item's index: with 3 call-log
                    // entries, the first contact gets id 3 and sits at index 3.
                    cv.setContactId(mListLocalContact.size());
                    String name = cursor.getString(1);
                    String number = cursor.getString(2);
                    String sortKey = cursor.getString(3);
                    // Pinyin is lower-cased to match the filter, which lower-cases the query.
                    String pinying = BaseUtil.getPingYin(name).toLowerCase();
                    cv.setPinyin(pinying);

                    cv.setIscallog("0");
                    // Cuts a leading "+86" before storing: "+8613800000000" becomes "13800000000".
                    if (number.startsWith("+86")) {
                        cv.setName(name);
                        cv.setPhone(number.substring(3));
                        cv.setSortKey(sortKey);
                    } else {
                        cv.setName(name);
                        cv.setPhone(number);
                        cv.setSortKey(sortKey);
                    }

                    mListLocalContact.add(cv);
                }

                if (mListLocalContact.size() > 0) {
                    setAdapter(mListLocalContact);
                }
            }
            // The cursor is closed on every path, including the empty one.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * On the add button, acts on the selection according to operType and then always closes the
     * activity.
     */
    private View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_add:
                    switch (operType){
                        case Main_Black_List:
                        case Main_White_List:
                        case Sub_Black_List:
                            // A query longer than 8 characters and all digits is added as one more
                            // number; for "13812345678" the id is 8123, taken from characters 2 to
                            // 5, and the name is "LXR78", taken from character 9 on.
                            if (queryContent.getText().toString().length() > 8 && isNum(queryContent.getText().toString())) {
                                ContactInfo contact = new ContactInfo();
                                contact.setContactId(Integer.parseInt(queryContent.getText().toString().substring(2, 6)));
                                contact.setPhone(queryContent.getText().toString());
                                contact.setName("LXR" + queryContent.getText().toString().substring(9));
                                contact.setIscallog("0");
                                contactReturnList.add(contact);
                            }
                            // Each selected contact is sent in its own request, after spaces are
                            // removed and the known prefixes are cut from the phone.
                            for (ContactInfo contact : contactReturnList) {
                                String phone = contact.getPhone().replaceAll(" ", "");
                                if (phone.startsWith("18")
                                        && phone.length() != 11) {
                                    phone = phone.substring(2);
                                } else if (phone.startsWith("201338")) {
                                    phone = phone.substring(6);
                                } else if (phone.startsWith("05912013390")) {
                                    phone = phone.substring(11);
                                }
                                String name = contact.getName().replaceAll(" ", "");

                                // A name is normalized only for call-log entries whose name is
                                // numeric; phone-contact names go out as stored, minus spaces.
                                if (!contact.getIscallog().equals("0") && isNumber(name)) {

                                    if (name.startsWith("18")
                                            && name.length() != 11) {
                                        name = name.substring(2);
                                    } else if (name.startsWith("201338")) {
                                        name = name.substring(6);
                                    } else if (name.startsWith("05912013390")) {
                                        name = name.substring(11);
                                    }

                                }
                                // Type "1" is sent for operType 1, 2 and 3.
                                addWhiteorBlack("1", phone, name);
                            }
                            // Clears every check flag and redraws before closing; adapter exists
                            // here because a non-empty mListLocalContact was given to setAdapter.
                            if (mListLocalContact != null && mListLocalContact.size() > 0) {
                                for (int i = 0; i < mListLocalContact.size(); i++) {
                                    mListLocalContact.get(i).setIsChecked(String.valueOf(false));
                                }
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case Sub_White_List:
                            // Same flow as the cases above, except that the requests are sent with
                            // type "2".
                            if (queryContent.getText().toString().length() > 8 && isNum(queryContent.getText().toString())) {
                                ContactInfo contact = new ContactInfo();
                                contact.setContactId(Integer.parseInt(queryContent.getText().toString().substring(2, 6)));
                                contact.setPhone(queryContent.getText().toString());
                                contact.setName("LXR" + queryContent.getText().toString().substring(9));
                                contact.setIscallog("0");
                                contactReturnList.add(contact);
                            }
                            for (ContactInfo contact : contactReturnList) {
                                String phone = contact.getPhone().replaceAll(" ", "");
                                if (phone.startsWith("18")
                                        && phone.length() != 11) {
                                    phone = phone.substring(2);
                                } else if (phone.startsWith("201338")) {
                                    phone = phone.substring(6);
                                } else if (phone.startsWith("05912013390")) {
                                    phone = phone.substring(11);
                                }

                                String name = contact.getName().replaceAll(" ", "");

                                if (!contact.getIscallog().equals("0") && isNumber(name)) {

                                    if (name.startsWith("18")
                                            && name.length() != 11) {
                                        name = name.substring(2);
                                    } else if (name.startsWith("201338")) {
                                        name = name.substring(6);
                                    } else if (name.startsWith("05912013390")) {
                                        name = name.substring(11);
                                    }

                                }
                                addWhiteorBlack("2", phone, name);
                            }
                            if (mListLocalContact != null && mListLocalContact.size() > 0) {
                                for (int i = 0; i < mListLocalContact.size(); i++) {
                                    mListLocalContact.get(i).setIsChecked(String.valueOf(false));
                                }
                                adapter.notifyDataSetChanged();
                            }

                            break;
                        case sms_List:
                            // Returns the selection without any request: result code 20 and the
                            // contacts as a parcelable list under "contacts" on the launching
                            // intent.
                            for(int i=0;i<contactReturnList.size();i++){
                                Log.i("return2",contactReturnList.get(i).getPhone()+"---");
                            }
                            Intent intent = getIntent();
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("contacts", contactReturnList);
                            intent.putExtras(bundle);
                            setResult(20, intent);

                            if (mListLocalContact != null && mListLocalContact.size() > 0) {
                                for (int i = 0; i < mListLocalContact.size(); i++) {
                                    mListLocalContact.get(i).setIsChecked(String.valueOf(false));
                                }
                                adapter.notifyDataSetChanged();
                            }
                            break;
                    }
                    // Requests started above finish asynchronously, after the activity has been
                    // told to close.
                    finish();
                    if (mListLocalContact != null)
                        mListLocalContact.clear();
                    break;

            }

        }
    };

    /**
     * True only when the whole string is one or more digits: "0123" is true, "" and "12 3" are
     * false.
     */
    public Boolean isNum(String str) {
        Pattern pattern = Pattern.compile("[0-9]{1,}");
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Accepts leading minus signs, digits, then an optional point and more digits: "-12.5" and
     * "12." match, ".5" and "" do not.
     */
    public boolean isNumber(String args) {
        return args.matches("-*\\d+\\.?\\d*");

    }

    /**
     * Sends one entry to the server: mainPhone and phone are DES-encrypted and Base64-encoded
     * through DesTool, and verify is the encryption of the encrypted main phone joined with the
     * timestamp.
     */
    private void addWhiteorBlack(final String type, String phone, String name) {
        String timestamp = Utils.getStringDate();
        String verify = "";
        String mainPhone = "";
        String subPhone = "";
        // If any encryption fails, the error is only printed and the fields still empty are sent.
        try {
            // Needs bean to be set by contextHandler; adding "" turns the main phone into a
            // string.
            mainPhone = DesTool.encryptB64Des(bean.getMainPhone() + "");
            subPhone = DesTool.encryptB64Des(phone);
            verify = DesTool.encryptB64Des(mainPhone + timestamp);

        } catch (Exception e1) {
            e1.printStackTrace();
        }


        Map<String, String> pmap2 = new HashMap<String, String>();
        pmap2.put("mainPhone", mainPhone);
        pmap2.put("timestamp", timestamp);
        pmap2.put("verify", verify);
        pmap2.put("type", type);
        pmap2.put("phone", subPhone);
        pmap2.put("name", name);
        pmap2.put("encode", "v2015");

        RequestParams requestParams = new RequestParams(pmap2);

        Log.i("addWhiteorBlack", "addWhiteorBlack" + name + type + "?");

        // Posts asynchronously; the handler runs on a later callback.
        TwitterRestClient.post("http://203.0.113.39:7050/tyfh/zn/addBwPhone.json", requestParams, new JsonHttpResponseHandler() {
            public void onSuccess(JSONObject json) {
                JSONObject jsobject = json;
                Log.i("addobject", jsobject.toString() + "");
                if (jsobject != null) {
                    try {
                        Boolean result = jsobject.getBoolean("result");
                        // A true result shows nothing; a false result shows the server's msg as a
                        // toast.
                        if (result) {
                            if (type.equals("1")) {
                            } else if (type.equals("2")) {
                            }

                        } else {
                            String msg = jsobject.getString("msg");
                            if (msg != null)
                                Toast.makeText(ContactMultiChoiceActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Passes the JSON on to the library's default handling after this activity's own
                // handling.
                super.onSuccess(json);
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject response) {
                Log.i("addobject", "fail,"+response );
                super.onFailure(throwable, response);
            }

        });

    }

    class MyFindContactTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // No filtering happens before the first query completes, because adapter is still null
            // then.
            if (adapter != null)
                adapter.getFilter().filter(queryContent.getText());
        }

    }

    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            adapter.getFilter().filter(queryContent.getText());
        }
    }

    class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            Toast.makeText(ContactMultiChoiceActivity.this, id + " 长按 " + position,
                    Toast.LENGTH_SHORT).show();
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    /**
     * Receives results from the background threads on this thread; the phone-info result sets
     * bean, which addWhiteorBlack reads.
     */
    private final BaseHandler contextHandler = new BaseHandler(contactMultiChoiceActivity) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DualmodeThread.OperType_Phone_FromPref:
                    bean = (PhoneBean) msg.getData().getParcelable("rst");
                    break;
                // The four add-result cases have no break, so each runs on into the last one and
                // ends in the same code check and toast.
                case BlackPhoneSettingThread.Oper_Main_Add_Black_Phone:
                    WSResponse myjson00 = (WSResponse) msg.getData().getParcelable("rst");
                case WhitePhoneSettingThread.Oper_Main_Add_White_Phone:
                    WSResponse myjson0 = (WSResponse) msg.getData().getParcelable("rst");
                case BlackPhoneSettingThread.Oper_Sub_Add_Black_Phone:
                    WSResponse myjson = (WSResponse) msg.getData().getParcelable("rst");
                case WhitePhoneSettingThread.Oper_Sub_Add_White_Phone:
                    WSResponse res = (WSResponse) msg.getData().getParcelable("rst");
                    // Any result code other than "1" shows the server's message.
                    if (!res.getRstCode().equals("1")) {
                        RichToast.richToastShow(contactMultiChoiceActivity, res.getRstMsg());
                    }
                    break;
            }
        }
    };

}
