/*
 * Holds app-wide static state and fixed values shared by screens and services. These include
 * version and package strings, screen size, call state, preference keys, date patterns, activity
 * request and result codes, and lists of loaded meeting, memo, agenda, dinner, contact, SMS and
 * file data. Every field is public and static, so any class can read or replace it, and values
 * last only as long as the process. Each result code equals its request code times 110. Two
 * helpers convert dip to pixels and get a subscriber or device identifier, and three register
 * hooks follow.
 */
package com.jalvivan.dmp.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivan.dmp.bean.AgendaInfoEntity;
import com.jalvivan.dmp.bean.AgendaItemEntity;
import com.jalvivan.dmp.bean.BbsContentEntiy;
import com.jalvivan.dmp.bean.Clientversion;
import com.jalvivan.dmp.bean.CommentsEntity;
import com.jalvivan.dmp.bean.DinnerInfoEntity;
import com.jalvivan.dmp.bean.DinnerItemEntity;
import com.jalvivan.dmp.bean.DinnerTableEntity;
import com.jalvivan.dmp.bean.MeetListInfo;
import com.jalvivan.dmp.bean.MeettingEntity;
import com.jalvivan.dmp.bean.ShareFileEntity;
import com.jalvivan.dmp.bean.SmsReceveEntity;
import com.jalvivan.dmp.bean.TalkGroupEntity;
import com.jalvivan.dmp.bean.UserEntity;
import com.jalvivan.dmp.bean.UserInfoEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Constant {
	
	public static String mVersion="1.0";//版本号
	public static String packageName="cn.welravia.source";
	public static String applicationId="p77777777";
	
	public static  Date currentTime;//开始上午  中午 下午等模块
	/**
	 * -1 means not yet measured; a real size is never negative, so callers can test for it.
	 */
	public static  int SCREEN_WIDTH=-1;
	public static  int SCREEN_HEIGHT=-1;

	public static  int position;

	/**
	 * getImisi declares its own local variable of this name and does not write this field.
	 */
	public static  String imis="";
	/** 壁纸图片*/
	public static Bitmap logoBg=null;
	public static WindowManager wm = null;
	/** 会议信息 */
	public static TextView tv = null;
	/** 来电号码 */
	public static String incomeNumber = null;
	/** 来电号码2 */
	public static String incomeNumber2=null;
	/** 接通电话状态 */
	public static Boolean isoutcall=false;
	/** 挂断电话状态 */
	public static Boolean isidle=false;

	public static final String IS_CREATESHORT_CUT = "IS_CREATESHORT_CUT";
	/**
	 * Date pattern with a four-digit year and a two-digit month and day, joined by hyphens;
	 * HOUR_MIN below is a 24-hour time.
	 */
	public static final String YEAR_MONTH_DAY = "yyyy-MM-dd";
	public static final String HOUR_MIN = "HH:mm";

	/**
	 * Keys from here through SELECT_MEET_KEY are dotted, package-style names; the keys after them
	 * are plain uppercase strings.
	 */
	public static final String PREFS_NAME_KEY = "cn.welravia.mnn.set";
	public static final String PHONE_NUM_KEY = "cn.welravia.mnn.phonenum";
	public static final String MEET_PWD_KEY = "cn.welravia.mnn.pwd";
	public static final String PWD_PHONE_CHECKBOX_KEY = "cn.welravia.mnn.pwd.ckb";
	public static final String IMSI_KEY = "cn.welravia.hyy.imsi";
	public static final String LOGINUSERID = "cn.welravia.hyy.loginuserid";
	public static final String MEETLISTINFO_KEY = "cn.welravia.mnn.meet.list_info";
	public static final String USERINFO_KEY = "cn.welravia.mnn.user_info";
	public static final String SELECT_MEET_KEY = "cn.welravia.mnn.select_meet";
	public static final String USERID_KEY = "USERID_KEY";
	public static final String SCREEN_WIDTH_KEY = "SCREEN_WIDTH_KEY";
	public static final String SCREEN_HEIGHT_KEY = "SCREEN_WIDTH_KEY";
	public static final String USER_NAME_KEY = "USER_NAME_KEY";
	public static final String CONFERENCE_ID_KEY = "CONFERENCE_ID_KEY";
	public static final String CONFERENCE_NAME_KEY = "CONFERENCE_NAME_KEY";

	/** 设备令牌 */
	public static String deviceToken;
	/** 主页列表ImageView */
	public static ImageView selectMessageImageView;
	

	
	/**
	 * These lists start empty rather than null, so callers may add to them or iterate them before
	 * any data is loaded.
	 */
	public static List<MeetListInfo> meetList = new ArrayList<MeetListInfo>();
	public static List<MeetListInfo> loingIdList = new ArrayList<MeetListInfo>();
	public static UserInfoEntity userInfo = new UserInfoEntity();
	/**
	 * Unlike userInfo above, this one starts null.
	 */
	public static UserInfoEntity userInfoEntity ;
	public static MeetListInfo meetInfo = new MeetListInfo();
	/** 备忘录列表在静态列表中取值 */
	public static List<BbsContentEntiy> bbsList = new ArrayList<BbsContentEntiy>();
	/** 单个备忘录内容 */
	public static BbsContentEntiy oneBBSMsg = new BbsContentEntiy();
	public static List<CommentsEntity> commentsList = new ArrayList<CommentsEntity>();
	/** 短信接受列表 */
	public static List<SmsReceveEntity> smsList = new ArrayList<SmsReceveEntity>(); 
	/** 日程安排列表 */
	public static List<AgendaItemEntity> agendaList = new ArrayList<AgendaItemEntity>(); 
	public static List<AgendaInfoEntity> agendaInfoList = new ArrayList<AgendaInfoEntity>(); 
	/** 晚宴列表 */
	public static List<DinnerItemEntity> dinnerList = new ArrayList<DinnerItemEntity>(); 
	public static List<DinnerInfoEntity> dinnerInfoList = new ArrayList<DinnerInfoEntity>(); 
	public static List<MeettingEntity> moduleList = new ArrayList<MeettingEntity>(); 
	
	/** 通讯录 */
	public static List<UserEntity> mailList = new ArrayList<UserEntity>(); 
	public static List<DinnerTableEntity> tableList = new ArrayList<DinnerTableEntity>(); 
	
	/** 群聊列表 */
	public static List<TalkGroupEntity> groupingList = new ArrayList<TalkGroupEntity>(); 
	/** 发送短信列表 */
	public static List<SmsReceveEntity> sendSMSList = new ArrayList<SmsReceveEntity>(); 
	/** 我分享的文件列表 */
	public static List<ShareFileEntity> shareFileList = new ArrayList<ShareFileEntity>(); 
	/** 客户端版本信息 */
	public static Clientversion clientversion = new Clientversion();
	/**
	 * 请求编辑备忘录权限
	 */
	public static final int REQUEST_EDITEBBS_CODE = 5;
	/**
	 * 请求照相权限
	 */
	public static final int REQUEST_CAREMA_CODE = 3;
	/**
	 * 请求添加备忘录权限
	 */
	public static final int REQUEST_SENDBBS_CODE = 1;
	/**
	 * 请求发送短信
	 */
	public static final int REQUEST_SENDSMS_CODE = 2;
	/**
	 * 请求获取图片
	 */
	public static final int REQUEST_PHOTO_CODE = 4;
	/**
	 * 请求选择联机人权限
	 */
	public static final int REQUEST_SELECT_CONTECT_CODE = 6;
	/**
	 * 请求下载
	 */
	public static final int REQUEST_DOWNLOAD_CODE = 7;


	/**
	 * 返回选择联机人权限
	 */
	public static final int RESULT_SELECT_CONTECT_CODE = 660;
	/**
	 * 返回添加备忘录权限
	 */
	public static final int RESULT_SENDBBS_CODE = 110;
	/**
	 * 返回发送短信
	 */
	public static final int RESULT_SENDSMS_CODE = 220;
	/**
	 * 返回编辑备忘录权限
	 */
	public static final int RESULT_EDITEBBS_CODE = 550;
	/**
	 * 返回下载
	 */
	public static final int RESULT_DOWNLOAD_CODE = 770;
	/**
	 * 是否安装客户端
	 */
	public static boolean isInstall = true;
	/** 当前日期 */
	public static String currentDate = "";
	/**
	 * 本机手机号
	 */
	public static String localPhoneNum = "";
	/** 备忘录数 */
	public static int noteNumber = 0;
	/** 语音会议通知个数 */
	public static int talkNumber = 0;

	/**
	 * 转化dip到px
	 * @param context 上下文
	 * @param dpValue dpx值
	 * @return int px值
	 */
	public static int dip2px(Context context, float dpValue) {
		// density is pixels per dip, for example 1.5 on a 240 dpi screen.
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest whole number: 11 dip at
		// density 1.5 is 16.5, plus 0.5 gives 17.0, so the result is 17 px where truncation alone
		// would give 16.
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Returns the subscriber id if it has non-blank text, otherwise the device id, otherwise a
	 * string padded with random digits and cut to 15 characters.
	 */
	public static String getImisi(Context context){
		   TelephonyManager telephonyManager=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		   String imis=telephonyManager.getSubscriberId();
		   // trim() makes a whitespace-only id count as missing.
		   if(imis==null||imis.trim().equals("")){
			   imis=telephonyManager.getDeviceId();
			   if(imis==null||imis.trim().equals("")){
				  
				   for(int i=0;i<4;i++){
					   // Removing the decimal point leaves only digits: Math.random() returning
					   // 0.25 adds "025".
					   imis=imis+String.valueOf(Math.random()).replace(".","");
				   }
				   // Caps the length at 15 characters; a shorter result is returned as built.
				   if(imis.length()>15){
					   imis=imis.substring(0,15);
				   }
			   }
			   
		   }
		   
           return imis;
	}
	
	/**
	 * Empty hook, so binding a user id has no effect here.
	 */
	public static void onBind(String userId) {
	}

	public static void onUnRegister(Context context) {
	}

	public static void onRegister(Context context) {
		// Only prints deviceToken and a fixed message to standard output; nothing else is
		// registered here.
		System.out.println("deviceToken = " + deviceToken);
		System.out.println("\ufffd\ufffd\ufffd\ufffd\u03e2\ufffd\ufffd\ufffd\ufffd\u05e2\ufffd\ufffdAPP");
	}
	

}
