/*
 * Shows the black or white list of the main or sub number chosen by the operType extra, and opens
 * a contact picker to add entries. Every load starts from the phone data saved in preferences.
 * Main-number lists are fetched by worker threads that reply through baseHandler. Sub-number lists
 * come from a direct HTTP post whose callback fills the list. Both paths clear and refill the same
 * beans list the adapter shows, then close the shared progress dialog. A picker result, a delete
 * reply or a freshlist broadcast each start a new load.
 */
package com.jalvivan.dmp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.android.usragent.UsrActionAgent;

import com.jalvivan.dmp.JalvivanApplication;
import com.jalvivan.dmp.R;
import com.jalvivan.dmp.adapter.BlackPhoneAdapter;
import com.jalvivan.dmp.base.BaseHandler;
import com.jalvivan.dmp.bean.ContactInfo;
import com.jalvivan.dmp.bean.PhoneBean;
import com.jalvivan.dmp.bean.WSResponse;
import com.jalvivan.dmp.component.ProgressDialog;
import com.jalvivan.dmp.component.RichToast;
import com.jalvivan.dmp.manager.PrefManager;
import com.jalvivan.dmp.thread.BlackPhoneSettingThread;
import com.jalvivan.dmp.thread.WhitePhoneSettingThread;
import com.jalvivan.dmp.utils.CodeUtil;
import com.jalvivan.dmp.utils.DesTool;
import com.jalvivan.dmp.utils.TwitterRestClient;
import com.jalvivan.dmp.utils.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackPhoneActivity extends Activity{
    /**
     * These four values serve as operType, as the request code when the picker is started and as
     * the key for the title; onActivityResult maps a returned request code straight back to
     * operType.
     */
    public static final int Main_Black_List = 1;
    public static final int Main_White_List = 2;
    public static final int Sub_Black_List  = 3;
    public static final int Sub_White_List  = 4;

    private static final String tag = "BlackPhoneActivity";
    /**
     * Declared before baseHandler, so it is already set when that field's initialiser passes it to
     * BaseHandler; field initialisers run in the order they appear.
     */
    private BlackPhoneActivity blackPhoneActivity = this;

    private ListView contactsListView;

    /** 当前操作类型,参考上面四个变量 **/
    private int operType;
    private BlackPhoneAdapter blackPhoneAdapter;

    private LinearLayout l_back;
    private Button btnBack;
    private Button btnAdd;
    private TextView tvTitle;

    private LayoutInflater inflater;
    private Dialog listDialog;
    private View layoutView;
    /**
     * Saved phone data, whose main number listAllBWPhone sends. It is reloaded from preferences on
     * every load and also replaced when the handler receives message 1.
     */
    private PhoneBean bean;
    /**
     * The list object the adapter was built with. Loaders clear and refill it in place, while
     * initAdapter replaces it with a new empty list along with a new adapter.
     */
    private List<ContactInfo> beans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo_black_phone_setting);
        // The extras must be present and carry operType. A missing key gives 0, which matches no
        // list type, so no title is set and getContactsList starts no request.
        operType = getIntent().getExtras().getInt("operType");
        // This starts a load, and its callbacks write to beans and blackPhoneAdapter, which
        // initAdapter sets two lines below.
        getPhoneInfoFromPref();
        initView();
        initAdapter();
        registerBoradcastReceiver();
        JalvivanApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt with a new empty list and then the list is requested again.
        // onResume also runs after onCreate, so on first start the list is requested once from
        // onCreate and once more here.
        initAdapter();
        getPhoneInfoFromPref();
        // Analytics session tracking, paired with the same calls in onPause.
        MobclickAgent.onResume(this);
        UsrActionAgent.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return reloads. The picker was started with operType as its request
        // code, so this normally sets operType back to the same value.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case Main_Black_List:
                    operType = Main_Black_List;
                    break;
                case Main_White_List:
                    operType = Main_White_List;
                    break;
                case Sub_Black_List:
                    operType = Sub_Black_List;
                    break;
                case Sub_White_List:
                    operType = Sub_White_List;
                    break;
                default:
                    break;
            }
            getPhoneInfoFromPref();
        }
    }

    private void initView(){
        l_back = (LinearLayout) findViewById(R.id.l_back);
        l_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tv_black_and_white_setting_title);
        // The title follows operType; any other value keeps the layout's own text.
        switch(operType){
            case Main_Black_List: tvTitle.setText("主号黑名单");break;
            case Main_White_List: tvTitle.setText("主号白名单");break;
            case Sub_Black_List:  tvTitle.setText("副号黑名单");break;
            case Sub_White_List:  tvTitle.setText("副号白名单");break;
            default:break;
        }
        btnBack = (Button) findViewById(R.id.btn_black_phone_back);
        btnAdd = (Button) findViewById(R.id.btn_black_phone_add);
        contactsListView = (ListView) findViewById(R.id.contactsListView);
       btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(blackPhoneActivity, ContactMultiChoiceActivity.class);
                bundle.putInt("operType", operType);
                intent.putExtras(bundle);
                // operType goes both into the extras for the picker and into the request code,
                // which onActivityResult uses to restore the list type.
                startActivityForResult(intent, operType);
            }
        });
    }
    /** 初始化Adapter **/
    private void initAdapter() {
        beans = new ArrayList<ContactInfo>();
        // The adapter gets baseHandler, operType and bean along with the shared list. Refills done
        // elsewhere only appear after notifyDataSetChanged.
        blackPhoneAdapter = new BlackPhoneAdapter(blackPhoneActivity, baseHandler, beans, operType, bean);
        contactsListView.setAdapter(blackPhoneAdapter);
        contactsListView.setScrollBarStyle(1);
    }

    /**
     * Inflates and shows the add-source dialog full screen, then binds all four choices to
     * dialogListener.
     */
    private void initDialogView() {
        inflater = LayoutInflater.from(blackPhoneActivity);
        layoutView = inflater.inflate(R.layout.bw_list_dialog_add, null);
        listDialog = new Dialog(blackPhoneActivity, R.style.dialog_fullscreen);
        listDialog.setContentView(layoutView);
        listDialog.show();
        TextView tvContacts = (TextView) layoutView.findViewById(R.id.dialog_contacts);
        TextView tvCallLog = (TextView) layoutView.findViewById(R.id.dialog_call_log);
        TextView tvSms = (TextView) layoutView.findViewById(R.id.dialog_sms);
        TextView tvEnter = (TextView) layoutView.findViewById(R.id.dialog_enter);

        tvContacts.setOnClickListener(dialogListener);
        tvCallLog.setOnClickListener(dialogListener);
        tvSms.setOnClickListener(dialogListener);
        tvEnter.setOnClickListener(dialogListener);
    }

    private View.OnClickListener dialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent  = new Intent();
            Bundle bundle = new Bundle();
            switch (view.getId()){
                case R.id.dialog_contacts:
                    Toast.makeText(blackPhoneActivity, "从手机联系人添加", Toast.LENGTH_SHORT).show();
                    // The contacts choice opens the same picker as the add button, with operType
                    // in the extras, but startActivity is used, so no result comes back to
                    // onActivityResult.
                    intent.setClass(blackPhoneActivity, ContactMultiChoiceActivity.class);
                    bundle.putInt("operType",operType);
                    intent.putExtras(bundle);
                    break;
                case R.id.dialog_call_log:
                    Toast.makeText(blackPhoneActivity, "从通话记录添加", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.dialog_sms:
                    Toast.makeText(blackPhoneActivity, "从信息记录添加", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.dialog_enter:
                    Toast.makeText(blackPhoneActivity, "手动添加", Toast.LENGTH_SHORT).show();
                    break;
            }
            listDialog.cancel();
            startActivity(intent);
        }
    };

    private void getContactsList() {
        // The progress dialog shown here is closed by the list cases in baseHandler, for
        // main-number lists, or by listAllBWPhone's callbacks, for sub-number lists.
        ProgressDialog.showProgressDialog(blackPhoneActivity, "服务申请中, 请您稍后");
        switch(operType){
            case Main_Black_List: //主号黑名单查询
                // Main-number lists are fetched on a worker thread, and its reply is handled in
                // baseHandler under the same operation constant.
                BlackPhoneSettingThread blackListThread = new BlackPhoneSettingThread(baseHandler, blackPhoneActivity,
                        BlackPhoneSettingThread.Oper_Main_Get_Black_Phone_List, bean, null, null);
                blackListThread.start();
                break;
            case Main_White_List://主号白名单查询
                WhitePhoneSettingThread whiteListThread = new WhitePhoneSettingThread(baseHandler, blackPhoneActivity,
                        WhitePhoneSettingThread.Oper_Main_Get_White_Phone_List, bean, null, null);
                whiteListThread.start();
                break;
            case Sub_Black_List: //副号黑名单查询
                // Sub-number lists use the HTTP endpoint instead, with "1" for the black list and
                // "2" for the white list, as the case comments state.
                listAllBWPhone("1");
                break;
            case Sub_White_List://副号白名单查询
                listAllBWPhone("2");
                break;
            default:break;
        }
    }

    /**
     * Receives the replies from the worker threads. Each reply carries its payload as a Parcelable
     * under the key "rst".
     */
    private final BaseHandler baseHandler = new BaseHandler(blackPhoneActivity) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 delivers a new PhoneBean, which replaces bean and starts a reload with
                // it.
                case 1:
                    bean = msg.getData().getParcelable("rst");
                    // 查询之前的所有手机号码
                    getContactsList();
                    break;
                case BlackPhoneSettingThread.Oper_Main_Del_Black_Phone: //主号黑名单变更
                case BlackPhoneSettingThread.Oper_Sub_Del_Black_Phone:
                    WSResponse rst = msg.getData().getParcelable("rst");
                    // A result code other than "1" shows the server's message, but the list is
                    // reloaded in both cases.
                    if (!rst.getRstCode().equals("1")) {
                        RichToast.richToastShow(blackPhoneActivity, rst.getRstMsg());
                    }
                    getContactsList();
                    blackPhoneAdapter.notifyDataSetChanged();
                    // Calling onResume directly rebuilds the adapter with a new empty list and
                    // starts another reload. It also repeats the analytics resume calls.
                    onResume();
                    break;
                case BlackPhoneSettingThread.Oper_Main_Get_Black_Phone_List: //主号黑名单查询
                case BlackPhoneSettingThread.Oper_Sub_Get_Black_Phone_List:
                case WhitePhoneSettingThread.Oper_Main_Get_White_Phone_List: //主号白名单查询
                case WhitePhoneSettingThread.Oper_Sub_Get_White_Phone_List:
                    WSResponse rst1 = msg.getData().getParcelable("rst");
                    if (rst1 != null) {
                        try {
                            // Only result code "1" replaces the entries. Any other code keeps the
                            // current list, but the adapter is still refreshed and the dialog
                            // closed.
                            if ("1".equals(rst1.getRstCode())) {
                                beans.clear();
                                // Each entry has the form "encodedName,phone". The text before the
                                // first comma goes through CodeUtil.deCode and the rest is the
                                // number, so "abc,555" gives name deCode("abc") and phone "555".
                                // An entry with no comma makes indexOf return -1, and substring
                                // then throws.
                                for (String value : rst1.getDataList()) {
                                    ContactInfo tempBean = new ContactInfo();
                                    int i = value.indexOf(",", 0);
                                    tempBean.setName(CodeUtil.deCode(value.substring(0, i)));
                                    tempBean.setPhone(value.substring(i + 1, value.length()));
                                    beans.add(tempBean);
                                }
                            }
                            blackPhoneAdapter.notifyDataSetChanged();
                        } catch (Exception w) {
                            // Any exception while parsing lands here. Entries added before the
                            // failure stay in beans, but notifyDataSetChanged is skipped.
                            RichToast.richToastShow(blackPhoneActivity, "联系人解析有误!");
                        }
                    }
                    // The dialog closes even when rst1 is null, so the dialog opened for these
                    // queries is always dismissed.
                    ProgressDialog.dismissProgressDialog();
                    break;
                case WhitePhoneSettingThread.Oper_Main_Del_White_Phone: //主号白名单变更
                case WhitePhoneSettingThread.Oper_Sub_Del_White_Phone:
                    WSResponse rst2 = msg.getData().getParcelable("rst");
                    if (!rst2.getRstCode().equals("1")) {
                        RichToast.richToastShow(blackPhoneActivity, rst2.getRstMsg());
                    }
                    getContactsList();
                    blackPhoneAdapter.notifyDataSetChanged();
                    onResume();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        UsrActionAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, which runs exactly once per
        // instance, so the receiver is always registered when this runs.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    private void getPhoneInfoFromPref(){
        bean = PrefManager.getInstance().getPhoneFromSharedPreferences(this);
        getContactsList();
    }

    private void listAllBWPhone(final String type) {
        // The request carries the main number encrypted with DesTool, plus a check value made by
        // encrypting that result joined with the timestamp. If encryption throws, the empty
        // strings set here are sent instead.
        String time = Utils.getStringDate();
        String verify = "";
        String encodeNumber = "";
        try {
            // Appending "" turns the main number into a string before it is encrypted.
            encodeNumber = DesTool.encryptB64Des(bean.getMainPhone() + "");
            verify = DesTool.encryptB64Des(encodeNumber + time);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Map<String, String> pmap2 = new HashMap<String, String>();
        pmap2.put( "mainPhone", encodeNumber);
        pmap2.put("timestamp", time);
        pmap2.put("verify", verify);
        pmap2.put("type", type);
        pmap2.put("encode", "v2015");
        RequestParams requestParams = new RequestParams(pmap2);

        TwitterRestClient.post("http://203.0.113.10:7050/tyfh/zn/listAllBwPhone.json", requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject jsobject = response;
                Log.i("listAllBWPhone",response.toString()+type+"?");
                if (null != jsobject) {
                    try {
                        // If result is true, the entries are replaced with the name and phoneNo
                        // pairs from NUMBERINFO; if false, the response's msg is shown. A missing
                        // key makes the getter throw, and the catch below then closes the dialog.
                        Boolean result = jsobject.getBoolean("result");
                        if (result) {
                            beans.clear();
                            JSONArray numbers = jsobject.getJSONArray("NUMBERINFO");
                            if (numbers != null) {
                                for (int i = 0; i < numbers.length(); i++) {
                                    JSONObject number = numbers.getJSONObject(i);
                                    String name = number.getString("name");
                                    String haoma = number.getString("phoneNo");
                                    ContactInfo ci = new ContactInfo();
                                    ci.setName(name);
                                    ci.setPhone(haoma);
                                    beans.add(ci);
                                }
                                // Only this refresh shows the new entries, because beans was
                                // changed in place.
                                blackPhoneAdapter.notifyDataSetChanged();
                            }
                            ProgressDialog.dismissProgressDialog();
                        } else {
                            String msg = jsobject.getString("msg");
                            if (null != msg) {
                                Toast.makeText(BlackPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                            ProgressDialog.dismissProgressDialog();
                        }
                    } catch (JSONException e) {
                        ProgressDialog.dismissProgressDialog();
                        e.printStackTrace();
                    }
                }
                super.onSuccess(response);
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                // On failure only the dialog is closed, and the current list stays as it was.
                ProgressDialog.dismissProgressDialog();
                super.onFailure(throwable, errorResponse);
            }

        });

    }

    /**
     * A freshlist broadcast reloads the saved phone data and the list, then calls onResume, which
     * rebuilds the adapter and loads once more.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("freshlist")){
                getPhoneInfoFromPref();
                blackPhoneAdapter.notifyDataSetChanged();
                onResume();
            }
        }
    };

    /**
     * Called once from onCreate. The receiver stays live until onDestroy, so it also reacts while
     * the activity is in the background.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("freshlist");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
}
