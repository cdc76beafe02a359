/*
 * Runs a singleton push client that reaches its server either over a persistent socket session or
 * through HTTP posts, and picks the mode from directory-server replies. directoryReq sets the
 * mode: HTTP mode posts each request and polls for messages in heartBeat, while socket mode
 * connects in sessionConnect, runs a model-init exchange once per session, and matches replies to
 * requests by their "seq" field through futureRespMap. An AlarmManager alarm that starts
 * MCCoreService paces heartbeats and reconnect attempts. Static state (instance, connType, init
 * flag, pending replies) outlives any one instance, and clientLock serialises getInstance,
 * sessionConnect and dispose.
 */
package com.welravia.mimsc.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;

import com.welravia.android.mc.MCCoreService;
import com.welravia.android.mc.util.LogUtil;
import com.welravia.mimsc.client.bean.DirectoryServerResp;
import com.welravia.mimsc.client.bean.ModelInitReq;
import com.welravia.mimsc.client.bean.ModelInitResp;
import com.welravia.mimsc.client.bean.PackageBean;
import com.welravia.mimsc.client.codec.MimscProtocolCodecFactory;
import com.welravia.mimsc.client.util.AndroidSysUtil;
import com.welravia.mimsc.client.util.HttpClientUtil;
import com.welravia.mimsc.client.util.JSONUtil;
import com.welravia.mimsc.client.util.NetUtil;
import com.welravia.mimsc.client.util.SeqUtil;
import com.welravia.mimsc.core.nio.FutureImpl;
import com.welravia.mimsc.core.nio.NioSocketConnector;
import com.welravia.mimsc.core.nio.NioSocketSession;
import com.welravia.mimsc.core.service.IoHandler;
import com.welravia.mimsc.core.service.IoSession;
import com.welravia.mimsc.core.util.StringUtil;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MIMSC客户端
 */
public class MimscClient {
	
	public static final String TAG = MimscClient.class.getSimpleName();
	
	/**
	 * 默认心跳时长：5min
	 */
	private static long HEART_REPEAT_TIME = 300000L;
	
	
	/**
	 * Set only by getInstance and cleared by dispose; checkSessionConnect treats a null instance
	 * as a closed connection.
	 */
	private static MimscClient instance = null;
	
	/**
	 * Non-blank once dealModelInit got r == 0 on the current socket session; directoryReq clears
	 * it before each socket connect, so init runs again on the new session.
	 */
	private static String modelInitFlag = null;
	
	/**
	 * Acts as a spin lock: dispose and getInstance busy-wait on it, while sessionConnect only
	 * tries it once and gives up if it is held.
	 */
	protected static AtomicBoolean clientLock = new AtomicBoolean(false);
	
	
	/**
	 * 类型 0:socket,1:http
	 */
	private static int connType = 1;
	
	/**
	 * Keyed by request seq: syncWrite adds an entry before writing and removes it afterwards, and
	 * dealSendAppRespNotify completes the matching future when a reply with that seq arrives.
	 */
	protected static Map<String, FutureImpl<PackageBean>> futureRespMap = new ConcurrentHashMap<String, FutureImpl<PackageBean>>();//线程安全的Map
	
	
	/**
	 * True only while one thread is inside dealModelInit, so concurrent callers of checkModelInit
	 * wait instead of sending a second init request.
	 */
	private static final AtomicBoolean atomicInit = new AtomicBoolean(false);
	
	/**
	 * Completed by a successful dealModelInit to wake waiting threads; reset whenever init must be
	 * redone.
	 */
	private static FutureImpl<String> futureModelInit = new FutureImpl<String>();
	
	
	private NioSocketSession session = null;
	
	
	 
	/**
	 * Shared by the connector, CmdTaskRunnable tasks and internal jobs; shutdownExecutor casts it
	 * to ExecutorService, so it must stay a pool created by Executors.
	 */
	private Executor executor = Executors.newCachedThreadPool();
	

	
	/**
	 * Lower bound for the socket heartbeat period taken from the directory reply.
	 */
	private final long DEFAULT_HEART_REPEAT_TIME = 60000L;
	
	/**
	 * Lower bound for the base reconnect interval; failed connects wait a multiple of it.
	 */
	private final long DEFAULT_TRY_CONNECT_IV_TIME = 10000L;
	
	
	/**
	 * Socket heartbeat period in milliseconds; sessionConnect derives it from the directory's ht
	 * (seconds) and never sets it below 60000.
	 */
	private long SOCKET_HEART_REPEAT_TIME = DEFAULT_HEART_REPEAT_TIME;
	
	private long TRY_CONNECT_IV_TIME = DEFAULT_TRY_CONNECT_IV_TIME;
	
	
	private final int connectTimeoutMillis = 30000;
	
	protected final int writeTimeOut = 10000;
	
	/**
	 * Number of ramp steps for the reconnect backoff driven by tryCount in sessionConnect.
	 */
	private int TRY_COUNT_MAX = 12;
	
	private int tryCount = 1;
	
	/**
	 * Wait limit for both a synchronous reply in syncWrite and for another thread's model init in
	 * waitModelInitResp.
	 */
	private final long RESP_WAIT_TIME_OUT = 15000L;
	
	
	private NioSocketConnector connector;
	
	
	private HandlerThread handlerThread;
	
	
	private Context context = null;
	
	
	/**
	 * Wires the connector to this client's executor, codec and handler, and starts a HandlerThread
	 * that stays alive until dispose quits it.
	 */
	private MimscClient(Context context){
		connector  = new NioSocketConnector(executor);
		connector.setProtocolCodecFactory(new MimscProtocolCodecFactory());
		connector.setHandler(new MimscIoHandler());
		connector.setConnectTimeoutMillis(connectTimeoutMillis);
		
		handlerThread = new HandlerThread("mcUiHandlerThread");
		handlerThread.start();
		
		this.context = context;
	}
	
	
	/**
	 * Bridges socket session events back into the client: received packages are dispatched, closed
	 * sessions trigger a new directory request, and new sessions trigger model init.
	 */
	private class MimscIoHandler implements IoHandler{
		
		@Override
		public void exceptionCaught(IoSession session, Throwable cause)
				throws Exception {
			LogUtil.e(TAG,"exceptionCaught："+cause.getMessage());
			session.close();
		}
		
		@Override
		public void messageReceived(IoSession session, Object objPackage)
				throws Exception {
			 
			// The codec is expected to hand over decoded PackageBean objects; anything else fails
			// this cast.
			PackageBean pb = (PackageBean)objPackage;
			dealMessageReceived(pb.getCmd(), pb.getData());
			
		}
		
		@Override
		public void messageSent(IoSession session, Object message)
				throws Exception {
		  
		}
		
		@Override
		public void sessionClosed(IoSession session) throws Exception {
			
			LogUtil.d(TAG, "sessionClosed success:"+session.isClosed());
			
			// Schedules a directory request, which in socket mode leads back into sessionConnect
			// for a reconnect.
			sessionConnRunnable();
		}
		
		@Override
		public void sessionCreated(IoSession session) throws Exception {
			LogUtil.d(TAG, "sessionCreated success");
			
			
			// Runs on the executor because model init can block in syncWrite for up to 15 s.
			dealSessionCreated();
			
		}
		
		@Override
		public void sessionOpened(IoSession session) throws Exception {
			LogUtil.d(TAG, "sessionOpened success");
		}
	}
	
	
	/**
	 * Command 32769 is dropped, command 8 goes to CmdTaskRunnable as a server notice, and every
	 * other command is treated as a reply and matched to a waiting request by its seq.
	 */
	private void dealMessageReceived(int cmd,String content){
		switch (cmd) {
		case 32769://当收到心跳回调后，不做任何处理
			LogUtil.d(TAG, "heartbeatResp");
			break;
		case 8://MC服务响应通知
			executor.execute(new CmdTaskRunnable(cmd, content, this));
			break;
		default:
			dealSendAppRespNotify(cmd,content);
			break;
		}
	}
	
	
	private class checkInit implements Runnable{
		
		@Override
		public void run() {
			checkModelInit();
		}
	}
	
	
	/**
	 * Returns true at once if init already succeeded; otherwise exactly one caller runs
	 * dealModelInit while others block up to RESP_WAIT_TIME_OUT, and all report whether the flag
	 * is now set.
	 */
	private boolean checkModelInit(){
		
		if(StringUtil.isBank(modelInitFlag)){
			
			if(atomicInit.compareAndSet(false, true)){
				
				try{
					
					dealModelInit();
				}finally{
					// Released in finally so a failed or timed-out init can be retried by the next
					// caller.
					atomicInit.set(false);
				}
			}else{
				
				waitModelInitResp();
			}

			return StringUtil.isNotBank(modelInitFlag);	
		}
		
		
		return true;
	}
	

	
	
	/**
	 * Sends a command 2 init request carrying the client id and a fresh seq, waits for the reply
	 * through syncWrite, and records success only when the parsed r equals 0.
	 */
	private void dealModelInit(){
		
		ModelInitReq initBean = new ModelInitReq();
		
		String seq = SeqUtil.generatSeq();
		
		LogUtil.d(TAG, "dealModelInit getClientid:"+CmdTaskRunnable.getClientidTemp());
		
		
		initBean.setCid(CmdTaskRunnable.getClientidTemp());
		initBean.setV("v3.8.0");
		initBean.setSeq(seq);
		
		PackageBean packageBean = new PackageBean();
		
		
		packageBean.setData(initBean.toJSONString());
		packageBean.setCmd(2);
		
		LogUtil.d(TAG, "modelInit req:"+initBean.toJSONString());
		
		PackageBean respBean = syncWrite(packageBean);
		
		String respContent = null;
		if(null!=respBean){
			respContent = respBean.getData();
		}
		
		LogUtil.d(TAG, "modelInit resp:"+respContent);
		
		
		if(StringUtil.isNotBank(respContent)){
			
			ModelInitResp initRespModel = new ModelInitResp();
			
			JSONUtil.parseJSONString(respContent, initRespModel);
	        
	        if(initRespModel.getR() == 0){
	        	modelInitFlag = "v3.8.0";
	        	
	        	// Wakes threads parked in waitModelInitResp; the flag is set first so their
	        	// checkModelInit sees it when they return.
	        	futureModelInit.setResult("v3.8.0");
	        	
	        	CmdTaskRunnable.setBackResult(connType);
	        }
		}
	}
	
	
	private void waitModelInitResp(){
		try {
			// Timeouts and interrupts are only logged; the caller then rechecks modelInitFlag to
			// decide the outcome.
			futureModelInit.get(RESP_WAIT_TIME_OUT, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			LogUtil.e(TAG, "waitInitResp exception:"+e.getMessage());
	    }
	}
	
	
	private void dealSessionCreated(){
		// Runs checkModelInit off the session callback thread.
		executor.execute(new checkInit());
	}
	
	
	private String getBussinessServerUrl(){
		// A null or empty address is replaced by a built-in default and written back, so later
		// calls reuse it.
		if(null==MCConstants.REMOTE_ADDRESS || "".equals(MCConstants.REMOTE_ADDRESS)){
			MCConstants.REMOTE_ADDRESS = "http://push-api.example/mcpush/app/mc.do";
		}
		
		return MCConstants.REMOTE_ADDRESS;
	}

	
	
	/**
	 * Cancels whichever one-shot or repeating alarm was set, since every alarm uses the same
	 * PendingIntent from getCoreServicePendingIntent.
	 */
	private void canceHeartBeatAlarm(){
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(getCoreServicePendingIntent());
		LogUtil.d(TAG, "canceHeartBeatAlarm success");
	}
	
	
	private void startHeartBeatAlarm(long triggerTime){
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pi = getCoreServicePendingIntent();
		// RTC_WAKEUP with current time plus delay fires once, e.g. 10000 means about 10 s from now
		// even if the device sleeps.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+triggerTime, pi);
		LogUtil.d(TAG, "startHeartBeatAlarm next trigger delay:"+triggerTime);
	}
	
	
	private void startHeartBeatAlarm(long triggerTime,long intervalTime){
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);		
		PendingIntent pi = getCoreServicePendingIntent();
		
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+triggerTime, intervalTime, pi);
		LogUtil.d(TAG, "startHeartBeatRepeatAlarm next trigger delay:"+triggerTime);
	}
	
	
	private void resetHeartBeatAlarm(long time){
		//->cancel
		canceHeartBeatAlarm();
		//->start
		startHeartBeatAlarm(time,time);
	}
	
	
	/**
	 * Always builds the same intent for MCCoreService with request code 0, so set and cancel refer
	 * to the same pending intent.
	 */
	private PendingIntent getCoreServicePendingIntent(){
		Intent intent = new Intent();
		intent.setClass(context, MCCoreService.class);
		return PendingIntent.getService(context, 0, intent, 0);
	}
	
	
	private void shutdownExecutor(){	
		ExecutorService es = (ExecutorService)executor;
		// shutdownNow interrupts running tasks; the wait that follows is effectively unbounded, so
		// dispose blocks until every task has ended.
		es.shutdownNow();
		try{
			es.awaitTermination(Integer.MAX_VALUE, TimeUnit.SECONDS);
	    }catch(InterruptedException e){
	    	// Restores the interrupt flag that awaitTermination cleared when it threw.
	    	Thread.currentThread().interrupt();
	    }
	}
	
	
	/**
	 * Handles a register (type 3) reply: lt == 0 while in HTTP mode starts a directory request,
	 * which can switch the client to socket mode.
	 */
	private void registerSwitch(String msg){
		try {
			JSONObject registerObject = new JSONObject(msg);
	        int lt = registerObject.getInt("lt");
	        if(lt == 0){//0：socket长连接，1：http短连接
	        	if(connType==1){
	        		directoryReq();
	        	}
	        }
		} catch (JSONException e) {
			LogUtil.e(TAG,"registerResp parse Exception:"+e.getMessage());
		} 
	}
	
	
	private void dealSendAppRespNotify(int cmd,String data){
		
		try {
			LogUtil.d(TAG, "receiveData:"+data);
			
			JSONObject object = new JSONObject(data);
			// A reply without seq throws JSONException and is logged and dropped.
			String seq = object.getString("seq");
			
			
			PackageBean pb = new PackageBean();
			pb.setCmd(cmd);
			pb.setData(data);
			
			
			// A null future means no syncWrite is waiting, e.g. it already timed out and removed
			// its entry, so the reply is discarded.
			FutureImpl<PackageBean> future = futureRespMap.get(seq);
			if(future!=null){
				future.setResult(pb);
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, e.getMessage());
		}
		
	}
	
	
	/**
	 * Returns the reply package, or null when the data has no seq, the write fails, or no reply
	 * arrives within 15 s.
	 */
	private PackageBean syncWrite(PackageBean packageBean){
		
		PackageBean respPack = null;
		
		try{
			
			JSONObject object = new JSONObject(packageBean.getData());
			String seq = object.getString("seq");

			FutureImpl<PackageBean> future = new FutureImpl<PackageBean>();
			
			try{
				
				// Registered before writing so a reply that arrives immediately still finds its
				// future.
				futureRespMap.put(seq, future);
				
				boolean result = write(packageBean);
				
				if(result){
					try {
						respPack = future.get(RESP_WAIT_TIME_OUT, TimeUnit.MILLISECONDS);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}finally{

				// Always removed so timed-out requests do not accumulate in the shared map.
				futureRespMap.remove(seq);
			}
		}catch(JSONException e){
			LogUtil.e(TAG, e.getMessage());
		}

		return respPack;
	}

	
	
	/**
	 * Runs directoryReq on the executor so callers, including session callbacks, do not block on
	 * the directory request.
	 */
	public void sessionConnRunnable(){
		//->directoryReq
		executor.execute(new Runnable(){
			@Override
			public void run() {					
				directoryReq();
			}
		});
	}	
	
	public void dealCoreServiceReq(int cmd,String data){
		executor.execute(new CmdTaskRunnable(cmd, data, this));	
	}
	
	
	
	/**
	 * Valid only while the session is open and has seen read or write traffic within three
	 * heartbeat periods; e.g. with a 60000 ms period, no I/O for more than 180000 ms makes it
	 * invalid.
	 */
	protected boolean checkSessionConnect(){
		
		//-1,连接关闭则返回false
		if(instance==null || session==null || session.isClosing() || session.isClosed()){
			return false;
		}

		//-2,session有任意读操作以及写操作则为连接有效，否则关闭连接
		long maxIoTime = SOCKET_HEART_REPEAT_TIME*3;
		
		long minIoTime = System.currentTimeMillis()-maxIoTime;
		
		//超过三个心跳周期没有任何读写操作，则认为链接无效
		if(session.getLastMinIoTime() < minIoTime){
			return false;
		}
		
		return true;
	}
	
	
	private void closeSession(){		
		
		if(session != null && !session.isClosed()){
			session.close();
			
			session = null;
			
		}else{
			directoryReq();
		}
	}
	
	
	/**
	 * Returns true only if the session is valid and the write future yields true within 10 s; an
	 * invalid session instead schedules a reconnect and returns false.
	 */
	private boolean write(PackageBean packageBean){
		if(checkSessionConnect()){
			
			Future<Boolean> future = session.write(packageBean);
			
			
			try {
				return future.get(writeTimeOut, TimeUnit.MILLISECONDS);
			} catch (Exception e) {
				 LogUtil.e(TAG, "write exception:"+e.getMessage());
			}
		}else{
			
			sessionConnRunnable();
		}
		
		return false;
	}
	
	
	/**
	 * 连接
	 */
	public void connect(){
		//->cancelAlarm
		canceHeartBeatAlarm();
		
		//->start Alarm
		startHeartBeatAlarm(HEART_REPEAT_TIME, HEART_REPEAT_TIME);
	}
	
	
	/**
	 * 连接
	 */
	public void connectRunnable(){
		executor.execute(new Runnable(){
			@Override
			public void run() {	
				//->connect
				connect();
				
				
				// Called after the alarm is in place, still on the executor thread.
				MCPluginContainer.getInstance(context).upCreatResult();
			}
		});
	}
	
	
	/**
	 * 取消任务
	 */
	public void cancleAlarm(){
		//->canceHeartBeatAlarm
		canceHeartBeatAlarm();
	}
	
	

	/**
	 * dispose
	 */
	public void dispose(){
		
		while(!clientLock.compareAndSet(false, true));
		
		try{
			canceHeartBeatAlarm();
			
			instance = null;
			
			shutdownExecutor();
			
			modelInitFlag = null;	
			// Reset together with the flag so a later client instance redoes model init from
			// scratch.
			futureModelInit.reset();

			handlerThread.quit();
			handlerThread = null;
			
			futureRespMap.clear();
		}finally{
			// Runs in finally so the lock is released even if cleanup throws.
			CmdTaskRunnable.dispose();
			clientLock.set(false);
		}				
	}
	
	

	/**
	 * 发送数据->send
	 */
	public String send(PackageBean packageBean){
		
		String respContent = null;
		
		try {
			
			if(connType==0){
				
				if(checkModelInit()){
					
					if(packageBean.getCmd() == 32776){
						
						boolean result = write(packageBean);
						LogUtil.d(TAG, "InfoPush_Resp result:"+result);
					}else{
						
						PackageBean respBean = syncWrite(packageBean);
						if(null!=respBean){
							respContent = respBean.getData();
						}else{
							LogUtil.e(TAG, "send resp is null");
						}
					}		
				}			
			}else{
				
				int type = packageBean.getCmd();
				
				if(type == 5){//设备推送
					respContent = HttpClientUtil.executePost(getBussinessServerUrl(), packageBean.getData());
				}else if(type == 32776){//推送应答
					String content = packageBean.getData();
					// The HTTP endpoint receives this reply under a different command name, so the
					// text is rewritten before posting.
					content = content.replace("INFOPUSH_RESP", "PUSHREPORT");
					respContent = HttpClientUtil.executePost(getBussinessServerUrl(), content);
					
				}else{
					// Types with no action mapping are silently skipped and return null.
					String action = AndroidSysUtil.getHttpBussinessAction(type);
					if(StringUtil.isNotBank(action)){
						String url = getBussinessServerUrl()+action;
						respContent = HttpClientUtil.executePost(url, packageBean.getData());
						
						if(StringUtil.isNotBank(respContent)){
							if(type == 3){
								registerSwitch(respContent);
							}
						}
					}
				}
			}		
		} catch (Exception e) {
			LogUtil.e(TAG, "sendData exception:"+e.getMessage());
		}
		
		return respContent;
	}
	
	
	/**
	 * 连接会话
	 */
	public void sessionConnect(DirectoryServerResp dirResp){
		
        // Uses clientLock as a non-blocking lock: if another connect, dispose or getInstance holds
        // it, this call returns without doing anything.
        if(clientLock.compareAndSet(false, true)){
        	
        	try{
        		if(instance!=null && !checkSessionConnect()){
        			canceHeartBeatAlarm();

        			// ht is in seconds; e.g. ht 30 gives 30000, which is raised to 60000, while ht
        			// 120 gives 120000 and is kept.
        			SOCKET_HEART_REPEAT_TIME = dirResp.getHt()*1000;
        			if(SOCKET_HEART_REPEAT_TIME<=DEFAULT_HEART_REPEAT_TIME){
        				SOCKET_HEART_REPEAT_TIME = DEFAULT_HEART_REPEAT_TIME;
        			}
        			
        			TRY_CONNECT_IV_TIME = dirResp.getIv()*1000;
        			if(TRY_CONNECT_IV_TIME<=DEFAULT_TRY_CONNECT_IV_TIME){
        				TRY_CONNECT_IV_TIME = DEFAULT_TRY_CONNECT_IV_TIME;
        			}
        			
        			if(AndroidSysUtil.checkNetWorkAll(context)){
        				
        				int is = 0;
            			InetSocketAddress isa = null;
            			// The url is split as host:port, so a value without a colon fails here and
            			// is logged by the outer catch.
            			if(dirResp!=null){
            				is = dirResp.getIs();
            				if(dirResp.getR()==0){
                        		String address = dirResp.getUrl();
                        		String[] addrArr = address.split(":");
                        		isa = new InetSocketAddress(addrArr[0], Integer.parseInt(addrArr[1]));
                        	}
            			}

            			// Any nonzero is skips the connect and sets no alarm.
            			if(is==0){
            				
            				if(isa!=null){
            					Future<NioSocketSession> future = connector.connect(isa);
                    			try {
                    				// get has no timeout of its own, so this waits for the
                    				// connector to finish.
                    				session = future.get();
                    				
                    			} catch (Exception e) {
                    				LogUtil.e(TAG, e.getMessage());
                    			}
            				}
            				//->check
            				boolean connected = checkSessionConnect();
            				if(!connected){//当socket连接不成功时：
            					// With no open session this calls directoryReq directly; its
            					// nested sessionConnect returns at once because this call still
            					// holds clientLock.
            					closeSession();
            					
                    			 //->alarm connect
                    			if(tryCount == TRY_COUNT_MAX){
                    				// Backoff trace with iv 10000: tryCount 1..12 gives 10 s..120
                    				// s; at 12 it turns to -12, so the next attempts use 11, 10,
                    				// ... 1 times iv; 0 then resets to 1 and the ramp starts
                    				// again.
                    				tryCount = -tryCount;
                    			}else if(tryCount==0){
                    				tryCount = 1;
                    			}
                    			
                    			long trigger = TRY_CONNECT_IV_TIME*(tryCount<0?-tryCount:tryCount);
                    			++tryCount;

                    			LogUtil.d(TAG, "connect failure,try reconnect next delay "+trigger+" time!!");
                    			
                    			//->start Alarm
                    			startHeartBeatAlarm(trigger);
                			}else{
            					tryCount = 1;
            					
            					// On success the alarm repeats at the socket heartbeat period, and
            					// the backoff starts again from 1.
            					startHeartBeatAlarm(SOCKET_HEART_REPEAT_TIME, SOCKET_HEART_REPEAT_TIME);
            				}
            			}
        			}
        		}
        	}catch (Exception e) {
    			LogUtil.e(TAG, e.getMessage());
    		}finally{
                clientLock.set(false);
        	}
        }
	}
	
	
	/**
	 * 心跳任务
	 */
	protected void heartBeat(){
		
		try {
			if(connType==0){
				
				if(checkSessionConnect()){
					
					PackageBean pkgBean = new PackageBean();
					pkgBean.setCmd(1);
					write(pkgBean);
				}else{
					closeSession();
				}
			}else{
				
				try{
					String clientid = CmdTaskRunnable.getClientid();
					
					if(StringUtil.isNotBank(clientid)){
						String nt = NetUtil.getAPNType(context);
						
						JSONObject object = new JSONObject();
						object.put("cmd", "InfoPush");
						object.put("cid", clientid);
						object.put("nt", nt);
						object.put("eu", AndroidSysUtil.getExcepLog());
						
						int count = 5;
						while(count-- > 0){
							try{				
								String content = HttpClientUtil.executePost(getBussinessServerUrl(), object.toString());
								
								if(StringUtil.isNotBank(content)){
									try{
										JSONObject resJsonObj = new JSONObject(content);
										
										String rc = resJsonObj.getString("rc");
										
										//->startHeartBeatTimer
										try{
											String iv = resJsonObj.getString("iv");
											// iv -1 asks the client to repeat the directory
											// request; polling stops afterwards.
											if(StringUtil.isNotBank(iv) && Long.parseLong(iv) == -1){
												directoryReq();
												
												break;
											}
											
											// iv is in seconds; e.g. current 300000 ms and iv
											// "600" sets 600000 and rearms the repeating alarm
											// with it, while 0 or the same value leaves it
											// unchanged.
											if(Long.parseLong(iv)!=0 && Long.parseLong(iv) != (HEART_REPEAT_TIME/1000)){
												HEART_REPEAT_TIME = Long.parseLong(iv)*1000;
												
												resetHeartBeatAlarm(Long.parseLong(iv)*1000);
											}
										}catch(JSONException e){
											//iv 可缺省
										}
										
										//->dealMessage
										String msgArr = resJsonObj.getString("msgArr");
										if(!"[]".equals(msgArr)){
											
											// The whole reply is passed as a command 8 notice, the
											// same path socket-mode notices take.
											executor.execute(new CmdTaskRunnable(8, content, this));
										}
										
										// A positive rc sends another poll within the 5-attempt
										// limit.
										if(Integer.parseInt(rc)<=0){
											break;
										}
										
									}catch(JSONException e){
										LogUtil.e(TAG, "parseMessage exception:"+e.getMessage());
									}
								}else{
									break;
								}
							}catch(Exception e){
								LogUtil.e(TAG, "getMessage exception:"+e.getMessage());
								break;
							}
						}
					}else{
						// With no client id yet, command 1 is handed to CmdTaskRunnable instead of
						// polling.
						executor.execute(new CmdTaskRunnable(1, null, this));
					}
					
				}catch (JSONException e) {
					LogUtil.e(TAG, e.getMessage());
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "heartBeat exception:"+e.getMessage());
		}
	}
	
	
	/**
	 * 目录服务注册
	 */
	public DirectoryServerResp directoryReq(){			
		// A null reply leaves mode and alarms unchanged and is returned to the caller as is.
		DirectoryServerResp dirResp = McDirectoryServer.directoryServerInitReq(context);
		
		if(dirResp!=null){
			try{
				if(dirResp.getLt() != 0){//http
					if(connType == 0){
						connType = 1;
						
						// Leaving socket mode closes the session and swaps to the HTTP heartbeat
						// alarm.
						closeSession();
						
						resetHeartBeatAlarm(HEART_REPEAT_TIME);		
					}
					
					connType = 1;

					CmdTaskRunnable.setClientid(dirResp);
					CmdTaskRunnable.setBackResult(connType);
				}else{
					connType = 0;
					
					CmdTaskRunnable.setClientid(dirResp);
					
					// Cleared before connecting so the new session's sessionCreated triggers a
					// fresh model init.
					modelInitFlag = null;
					futureModelInit.reset();
					
					sessionConnect(dirResp);
				}
			}catch (Exception e) {
				LogUtil.e(TAG, "directoryResp exception:"+e.getMessage());
			}
		}


		return dirResp;
	}
	
	
	
	public static int getConnType(){
		return connType;
	}
	
	

	public Executor getExecutor() {
		return executor;
	}


	public Context getContext() {
		return context;
	}
	
	

	public HandlerThread getHandlerThread() {
		return handlerThread;
	}


	/**
	 * Double-checked creation guarded by spinning on clientLock. Only the first caller's Context is
	 * kept.
	 */
	public static MimscClient getInstance(Context context){
		if(instance==null){
			while(!clientLock.compareAndSet(false, true));
			try{
				if(instance==null){
					// Only the first caller's Context is kept, and each new instance starts its
					// own HandlerThread and connector.
					instance = new MimscClient(context);
				}
			}finally{
				clientLock.set(false);
			}
		}
		
		return instance;
	}
}
