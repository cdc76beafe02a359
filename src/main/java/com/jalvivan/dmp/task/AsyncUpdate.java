/*
 * Callback contract for background tasks: a task reports its kind (an AsyncUpdateType constant)
 * and one of the outcome codes below to updateViews.
 */
package com.jalvivan.dmp.task;

public interface AsyncUpdate {
	//	 执行结果
    public static final int FAIL = 0;
    public static final int SUCCESS = 1;
    public static final int CANCEL = 2;
    public static final int PWD_USERNAME = 3; // 密码错误
    public static final int NO_USERNAME = 4;  //无此用户
    
    /**
     * 任务更新界面
     *
     * @param type   任务类型，AsyncUpdateType 的常量
     * @param result 结果, 0.失败 1.成功 2.取消 3.用户名密码错误 4.无此用户
     */
    public abstract void updateViews(int type, int result);
    
    public void reData();
}
