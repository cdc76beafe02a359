package com.jalvivan.dmp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数据库Help.
 */

public class MNNDatebaseHelp extends SQLiteOpenHelper {
    private static String DB_PATH = "/data/data/com.welravia.source/databases/";
    private static String DB_NAME = "feedback.db";// 数据库名称

    private final Context myContext;
    public static final String opinionTable = "opinionTable"; // 储意见反馈表

    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     */
    public MNNDatebaseHelp(Context context) {
        // Schema version 1; onUpgrade runs only when this number is raised above the version
        // stored in an existing database file.
        super(context, DB_NAME, null, 1);

        this.myContext = context;
    }

    public MNNDatebaseHelp(Context context, boolean isFirstIn) {
        this(context);
        if (isFirstIn) {
            // Runs after this(context), so myContext is already set when the asset copy reads from
            // it.
            copyDatabaseFile();
        }
    }

    /**
     * 第一次安装程序创建数据库.
     *
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createOpinionTable(db);
    }

    /**
     * 有新版本是更新表.
     *
     * @param db
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade drops and recreates the table, so every stored row is lost on any version
        // increase.
        createOpinionTable(db);
    }

    /**
     *
     * 复制assets文件夹下数据库.
     */
    public void copyDatabaseFile() {

    	SQLiteDatabase localSQLiteDatabase = null;
    	InputStream myInput = null;
    	OutputStream myOutput = null;
        // A file at DB_PATH + DB_NAME that opens as SQLite is kept as is and the asset is not
        // copied.
        if (this.checkDataBaseExistence())
        {
            return;
        }
        // Opening through the helper first creates its database, running onCreate, and closes it
        // before the asset bytes are written to DB_PATH + DB_NAME.
        localSQLiteDatabase = this.getReadableDatabase();
        localSQLiteDatabase.close();

        try {
            // DB_NAME文件名 assets/DB_NAME
            myInput = myContext.getAssets().open(DB_NAME);

            // Path to the just created empty db
            String outFileName = DB_PATH + DB_NAME;

            // Open the empty db as the output stream
            myOutput = new FileOutputStream(outFileName);
            // 创建buffer字节
            byte[] buffer = new byte[1024];
            int length;

            // Transfer bytes from the inputfile to the outputfile
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            // Close the streams
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        }finally {
        	try{
        		// These closes share one try, so an exception here skips the closes after it.
        		myOutput.flush();
        		myOutput.close();
        		myInput.close();
        		if (localSQLiteDatabase!=null && localSQLiteDatabase.isOpen()) {
					localSQLiteDatabase.close();
				}
        	}catch(Exception e){

        	}
        }

    }

    /**
     *
     * 判断数据库是否存在 true 存在,false 不存在.
     *
     * @return true, if successful
     */
    private boolean checkDataBaseExistence() {
        SQLiteDatabase dbToBeVerified = null;
        try {
            String dbPath = DB_PATH + DB_NAME;
            dbToBeVerified = SQLiteDatabase.openDatabase(dbPath, null,SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
        }
        if (dbToBeVerified != null) {
            dbToBeVerified.close();
        }
        // True only when the file opens read-only as a database; a missing or unopenable file
        // gives false.
        return dbToBeVerified == null ? false : true;
    }

    /**
     *
     * 创建意见反馈表.
     *
     * @param db
     */
    private void createOpinionTable(SQLiteDatabase db) {
        // Dropping first lets onUpgrade call this method without CREATE failing on an existing
        // table.
        db.execSQL("DROP TABLE IF EXISTS " + opinionTable + " ;");

        StringBuffer sb = new StringBuffer();
        // Column order sets the cursor indices read in OpinionDb: _id is 0, ask_req_serial 1
        // through statu 10.
        sb.append("CREATE TABLE ").append(opinionTable).append(" (")
                .append(BaseColumns._ID)
                .append(" integer PRIMARY KEY AUTOINCREMENT,")
                .append("ask_req_serial").append(" TEXT,")// 流水号
                .append("ask_opinion_date").append(" TEXT,")// 意见反馈提交时间
                .append("ask_opinion_title").append(" TEXT,")// 意见反馈标题
                .append("ask_opinion_content").append(" TEXT,")// 意见反馈内容
                .append("ask_req_type").append(" TEXT,")// 问题类型
                .append("reply_opinion_date").append(" TEXT,")// 意见回复提交时间
                .append("reply_opinion_title").append(" TEXT,")// 意见回复标题
                .append("reply_opinion_content").append(" TEXT,")// 意见回复内容
                .append("reply_author").append(" TEXT,")// 作者
                .append("statu").append(" TEXT") // 状态
                .append(");");
        System.out.println(sb.toString());
        db.execSQL(sb.toString());
    }

}
