/*
 * Stores and reads feedback records in the opinionTable created by MNNDatebaseHelp. The two insert
 * methods and the update method copy entity getters into ContentValues keyed by column name and
 * turn the SQLite result into a boolean. The two query methods walk every row and read columns by
 * position, so they depend on the column order of the CREATE TABLE statement: _id at 0,
 * ask_req_serial at 1, and so on through statu at 10. All methods share one helper, which opens
 * the database when first asked; closeDB closes it.
 */
package com.jalvivan.dmp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvivan.dmp.bean.JsonEntity;
import com.jalvivan.dmp.bean.OpinionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈数据库操作类.
 */
public class OpinionDb {
    /**
     * Built with the one-argument constructor, so no asset copy is attempted; the table comes from
     * onCreate the first time a database is opened.
     */
    private MNNDatebaseHelp db;

    /**
     * Instantiates a new opinion db.
     *
     * @param context the context
     */
    public OpinionDb(Context context) {
        db = new MNNDatebaseHelp(context);
    }

    public boolean insertOpinion(JsonEntity opinion) {
        // The database is opened outside the try, so a failure to open reaches the caller instead
        // of becoming false.
        SQLiteDatabase sqd = db.getWritableDatabase();
        try {
            if (opinion != null) {
                ContentValues values = new ContentValues();
                values.put("ask_req_serial", opinion.getReq_serial());// 流水号
                values.put("ask_opinion_date", opinion.getSubmit_time());// 意见反馈提交时间
                values.put("ask_opinion_title", opinion.getOpinion_title());// 意见反馈标题
                values.put("ask_opinion_content", opinion.getOpinion_content());// 意见反馈内容
                values.put("ask_req_type", opinion.getReq_type());// 问题类型
                values.put("reply_opinion_date", opinion.getSubmit_time());// 意见回复提交时间
                values.put("reply_opinion_title", opinion.getOpinion_title());// 意见回复标题
                values.put("reply_opinion_content", opinion.getOpinion_content());// 意见回复内容
                values.put("reply_author", opinion.getOpinion_content());// 作者
                values.put("statu", opinion.getStatu());// 状态
                // SQLiteDatabase.insert returns -1 when the row cannot be written, so only a
                // positive row id counts as success; other exceptions are printed and also give
                // false.
                long rowId = sqd.insert(MNNDatebaseHelp.opinionTable, null,
                        values);
                if (rowId > 0) {
                    return true;
                }
                return false;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Changes every row whose ask_req_serial equals the entity's serial and returns true when at
     * least one row changed, so an unknown serial gives false and nothing is inserted.
     */
    public boolean updateFullOpinion(OpinionEntity opinion) {
        SQLiteDatabase sqd = db.getWritableDatabase();
        try {
            if (opinion != null) {
                ContentValues values = new ContentValues();
                values.put("ask_req_serial", opinion.getAsk_req_serial());// 流水号
                values.put("ask_opinion_date", opinion.getAsk_opinion_date());// 意见反馈提交时间
                values.put("ask_opinion_title", opinion.getAsk_opinion_title());// 意见反馈标题
                values.put("ask_opinion_content", opinion.getAsk_opinion_content());// 意见反馈内容
                values.put("ask_req_type", opinion.getAsk_req_type());// 问题类型
                // Null reply fields are left out of the values, so a partial entity keeps the
                // reply already stored; the ask fields and statu are always written, even when
                // null.
                if(opinion.getReply_opinion_date() != null){
                	values.put("reply_opinion_date", opinion.getReply_opinion_date());// 意见回复提交时间
                }
                if (opinion.getReply_opinion_title() != null) {
                	values.put("reply_opinion_title", opinion.getReply_opinion_title());// 意见回复标题
				}
                if (opinion.getReply_opinion_content() != null) {
                	values.put("reply_opinion_content", opinion.getReply_opinion_content());// 意见回复内容
				}
                if (opinion.getReply_author() != null) {
                	values.put("reply_author", opinion.getReply_author());// 作者
				}
                values.put("statu", opinion.getStatu());// 状态
                long rowsChanged = sqd.update(MNNDatebaseHelp.opinionTable,values,
    	                "ask_req_serial=?",new String[]{opinion.getAsk_req_serial()});
                if (rowsChanged > 0) {
                    return true;
                }
                return false;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * 插入意见反馈全记录
     */
    public boolean insertFullOpinion(OpinionEntity opinion) {
        // Same column mapping as updateFullOpinion, but always adds a row; ask_req_serial has no
        // unique constraint, so two calls with one serial store two rows that a later update
        // changes together.
        SQLiteDatabase sqd = db.getWritableDatabase();
        try {
            if (opinion != null) {
                ContentValues values = new ContentValues();
                values.put("ask_req_serial", opinion.getAsk_req_serial());// 流水号
                values.put("ask_opinion_date", opinion.getAsk_opinion_date());// 意见反馈提交时间
                values.put("ask_opinion_title", opinion.getAsk_opinion_title());// 意见反馈标题
                values.put("ask_opinion_content", opinion.getAsk_opinion_content());// 意见反馈内容
                values.put("ask_req_type", opinion.getAsk_req_type());// 问题类型
                if(opinion.getReply_opinion_date() != null){
                	values.put("reply_opinion_date", opinion.getReply_opinion_date());// 意见回复提交时间
                }
                if (opinion.getReply_opinion_title() != null) {
                	values.put("reply_opinion_title", opinion.getReply_opinion_title());// 意见回复标题
				}
                if (opinion.getReply_opinion_content() != null) {
                	values.put("reply_opinion_content", opinion.getReply_opinion_content());// 意见回复内容
				}
                if (opinion.getReply_author() != null) {
                	values.put("reply_author", opinion.getReply_author());// 作者
				}
                values.put("statu", opinion.getStatu());// 状态
                long rowId = sqd.insert(MNNDatebaseHelp.opinionTable, null,
                        values);

                if (rowId > 0) {
                    return true;
                }
                return false;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }



    /**
     * 查询意见反馈列表
     *
     * @return
     */
    public List<JsonEntity> queryOpinion() {
        // Returns only the ask fields as JsonEntity objects, in the table's default row order; an
        // empty table gives an empty list.
        Cursor cursor = null;
        List<JsonEntity> opinionList = null;
        SQLiteDatabase sqd = db.getReadableDatabase();
        try {
            cursor = sqd.query(MNNDatebaseHelp.opinionTable, null, null,
                    null, null, null, null);
            // The list is created only after the query returns, so an exception from query leaves
            // the result null, while a failure during the walk returns the rows mapped so far.
            opinionList = new ArrayList<JsonEntity>();
            while(cursor.moveToNext()){
                JsonEntity opinion = new JsonEntity();
                // Indexes 1 to 5 are ask_req_serial, ask_opinion_date, ask_opinion_title,
                // ask_opinion_content and ask_req_type.
                opinion.setReq_serial(cursor.getString(1));
                opinion.setSubmit_time(cursor.getString(2));
                opinion.setOpinion_title(cursor.getString(3));
                opinion.setOpinion_content(cursor.getString(4));
                opinion.setReq_type(cursor.getString(5));
                opinionList.add(opinion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return opinionList;
    }
    /**
     * 查询意见反馈全记录
     * @return
     */
    public List<OpinionEntity> queryAllOpinion() {
    	// Returns full records with both ask and reply fields, following the same null or partial
    	// result rules as queryOpinion.
    	List<OpinionEntity> opinionList = null;
        Cursor cursor = null;
    	SQLiteDatabase sqd = db.getReadableDatabase();
        try {
			// Dates are TEXT, so ordering is by string comparison and is chronological only if
			// stored dates share a sortable format; SQLite sorts NULL lowest, so rows with no
			// reply date come last, and _id desc puts the latest insert first among equal dates.
			cursor = sqd.query(MNNDatebaseHelp.opinionTable, null, null, null, null, null,
					"reply_opinion_date desc, _id desc");  //reply_opinion_date desc 处理时间降序 _id desc
			opinionList = new ArrayList<OpinionEntity>();
			while(cursor.moveToNext()){
				OpinionEntity opinion = new OpinionEntity();
				// Indexes 1 to 10 follow the CREATE TABLE order; index 0, the _id, is not copied.
				opinion.setAsk_req_serial(cursor.getString(1));
				opinion.setAsk_opinion_date(cursor.getString(2));
				opinion.setAsk_opinion_title(cursor.getString(3));
				opinion.setAsk_opinion_content(cursor.getString(4));
				opinion.setAsk_req_type(cursor.getString(5));
				opinion.setReply_opinion_date(cursor.getString(6));
				opinion.setReply_opinion_title(cursor.getString(7));
				opinion.setReply_opinion_content(cursor.getString(8));
				opinion.setReply_author(cursor.getString(9));
				opinion.setStatu(cursor.getString(10));
				opinionList.add(opinion);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (cursor != null) {
				cursor.close();
			}
		}
        return opinionList;
    }

    /**
     * Close db.
     */
    public void closeDB() {
        // Closing the helper closes its open database; a later call to any insert, update or query
        // method opens it again through the helper.
        if (db != null) {
            db.close();
        }
    }

}
