/*
 * Holds app-wide preference keys and task codes, plus mutable static fields such as contact lists
 * and a local number that code anywhere in the process can read and change.
 */
package com.jalvivan.dmp.utils;

import com.jalvivan.dmp.bean.ContactInfo;

import java.util.ArrayList;

/**
 * 
* @Classname Constant 
* @Description 全局变量 
* 
 */
public class Constant {
	public final static String PREFS_NAME_KEY = "com.welravia.source.set";
	public static final String FEED_BACK_COUNT_KEY = "FEED_BACK_COUNT_KEY";

	public final static int TASK_OPINION = 12;// 意见反馈
	public static final int TASK_GET_FEEDBACK = 13; // 查询反馈记录
	public static int Count;
	/**
	 * Each list is created once at class load, so every caller shares the same instance.
	 */
	public static ArrayList<ContactInfo> smsList = new ArrayList<ContactInfo>();
	public static ArrayList<ContactInfo> resultList = new ArrayList<ContactInfo>();
	public static ArrayList<ContactInfo> calloglist = new ArrayList<ContactInfo>();
	public static ArrayList<ContactInfo> calloglist2 = new ArrayList<ContactInfo>();
	public static String localNumber;

	public static String missCall = " ";
		
	public static String AppID = "YOUR_APP_ID";
	
	static{
		// The static initializer sets localNumber to an empty string so it is not null at first
		// use.
		localNumber = "";
	}
	
	
}
