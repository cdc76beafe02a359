package cn.welravia.android.data189.social.share.utils;

/**
 * @ClassName: Parameter
 * @Description: 参数
 *
 */
public class Parameter
{
	/********************************** 发表微博 ********************************/
	public static final String PUBLICNULL="请输入分享内容";
	/** 提示:正在发送消息..... */
	public static final String PUBLICSENDING="正在发送消息...";
	/** 提示:分享取消 */
	public static final String PUBLICCANCEL="分享取消";
	/** 提示:分享成功 */
	public static final String PUBLICSUCC="分享成功";
	/** 提示:分享失败 */
	public static final String PUBLICFAIL="分享失败";
	/********************************** 认证登录 ********************************/
	public static final String AUTHFAIL="认证失败";
	/** 提示:认证取消 */
	public static final String AUTHCANCEL="认证取消";
	/** 提示:认证成功 */
	public static final String AUTHSUCC="认证成功";
}
