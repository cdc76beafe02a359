/*
 * Background service that checks whether submitted feedback has received replies. Each start loads
 * stored feedback from the local OpinionDb and queries the server once for each unanswered entry.
 * Any reply found is written back to the database. The service then broadcasts the count of newly
 * answered entries and saves it to preferences, or stops itself if there were none. The database
 * opened in onStart is closed at the end of queryTask.
 */
package com.jalvivan.dmp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.welravia.hyy.api.DefaultHyyClient;
import com.jalvivan.dmp.bean.JsonEntity;
import com.jalvivan.dmp.bean.OpinionEntity;
import com.jalvivan.dmp.database.OpinionDb;
import com.jalvivan.dmp.request.FeedBackRequest;
import com.jalvivan.response.FeedBackResponse;

import java.util.ArrayList;
import java.util.List;

/**<pre>
 *
 * Title 获取开发者反馈信息
 *
 </pre>
 */
public class GetFeedBackService extends Service {
// 意见反馈
public static final String HAVE_NEW_FEEDBACK_FILTER = "android.intent.action.havefeedbackfilter";
private OpinionDb myDb;
/**
 * Filled from the database in onStart and walked by queryTask; entries are updated in place before
 * being written back.
 */
private List<OpinionEntity> list = new ArrayList<OpinionEntity>();

public IBinder onBind(Intent arg0) {
    return null;
}

public void onCreate() {
    super.onCreate();
}

/**
 * queryTask runs inline before onStart returns, so the database must be opened and the list loaded
 * first.
 */
public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
    // 获取该用所有反馈
    myDb = new OpinionDb(getApplicationContext());
    list.addAll(myDb.queryAllOpinion());
    queryTask();
}

/** 意见反馈查询：对未回复的反馈逐条查询回复，有新回复时广播通知 */
private void queryTask() {
    String url = null;
    String REQ_SERIAL = null;
    String appkey = "YOUR_APP_KEY";
    String appSecret = "YOUR_APP_SECRET";
    List<JsonEntity> jsonList = new ArrayList<JsonEntity>();
    FeedBackResponse response = null;
    int feedcount = 0;
    if (list != null && list.size() > 0) {
        for (int i = 0; i < list.size(); i++) {
            // Status "0" marks an entry with no reply yet; matching entries are set to "1" below,
            // so later runs skip them.
            if (list.get(i).getStatu().equals("0")) {
                url = "http://203.0.113.10:8088/jforum/opinion_resp?req_serial=";
                REQ_SERIAL = list.get(i).getAsk_req_serial();
                // The serial goes into the URL query string and user_name is left empty; the
                // request object below carries no field values.
                url = url + REQ_SERIAL + "&user_name=";
                DefaultHyyClient client = new DefaultHyyClient(url, appkey, appSecret, getApplicationContext());
                FeedBackRequest req = new FeedBackRequest();
                try {
                    response = client.executeGet(req);
                    if (response != null) {
                        if (response.getDatas() != null) {
                            // jsonList is shared by all entries, so it is cleared before taking
                            // this response's data.
                            jsonList.clear();
                            jsonList.addAll(response.getDatas());
                            if (jsonList != null && jsonList.size() > 0) {
                                for (int j = 0; j < jsonList.size(); j++) {
                                    // The first item with a non-empty prod_manager is taken as the
                                    // reply, and the break stops there, so each feedback adds at
                                    // most one to feedcount.
                                    if (jsonList.get(j).getProd_manager() != null
                                            && !jsonList.get(j).getProd_manager().equals("")) {
                                        feedcount = feedcount + 1;
                                        list.get(i).setStatu("1");
                                        list.get(i).setReply_opinion_content(jsonList.get(j).getOpinion_content());
                                        list.get(i).setReply_opinion_date(jsonList.get(j).getSubmit_time());
                                        list.get(i).setReply_opinion_title(jsonList.get(j).getOpinion_title());
                                        list.get(i).setReply_author(jsonList.get(j).getProd_manager());
                                        myDb.updateFullOpinion(list.get(i));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure for one entry is only printed, and the loop goes on to the next
                    // entry.
                    e.printStackTrace();
                }
            }
        }
    }
    // stopSelf is called only when nothing new was found, not after a broadcast.
    if (feedcount > 0) {
        saveConfig("FEED_BACK_COUNT_KEY", String.valueOf(feedcount));
        Intent intent = new Intent();
        intent.setAction(HAVE_NEW_FEEDBACK_FILTER);
        intent.putExtra("feedback_count_key", feedcount);
        sendBroadcast(intent);
    } else {
        stopSelf();
    }
    myDb.closeDB();
}

/**
 * A null value is stored as an empty string. commit() writes synchronously.
 */
public void saveConfig(String name, CharSequence cs) {
    SharedPreferences sharedPreferences = this.getSharedPreferences(
             "com.welravia.source.set", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    if (cs == null) {
        editor.putString(name, "");
    } else {
        editor.putString(name, cs.toString());
    }
    editor.commit();
}}
