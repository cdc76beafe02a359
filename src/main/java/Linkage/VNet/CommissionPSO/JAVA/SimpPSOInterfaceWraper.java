/*
 * Wraps the web-service proxy for the remote centre. The constructor points a locator at the given
 * URL and obtains a SOAP stub, and the instance keeps that one stub for all later calls. Each
 * business method forwards its arguments to the stub and wraps the reply in this package's result
 * class. Remote exceptions become a result with code -19999 and the exception message as
 * description, so callers check the code instead of catching.
 */
package Linkage.VNet.CommissionPSO.JAVA;

import com.selmelia.zx.service.OfflinePayResult;
import com.selmelia.zx.service.VNetCenterInterfaceForSP;
import com.selmelia.zx.service.VNetCenterInterfaceForSPLocator;
import com.selmelia.zx.service.VNetCenterInterfaceForSPSoap;

///        SimpPSOInterfaceWraper
  ///		为接口类提供访问骨干网Web Service的接口

public class SimpPSOInterfaceWraper
{
	private VNetCenterInterfaceForSP spObj=null;
	private VNetCenterInterfaceForSPSoap spService=null;
	
	/// 构造函数，从外面获得骨干网的调用的URL，
	/// 初始化PSO调用骨干网的句柄函数参数：String Url骨干网的调用地址
	/// 无返回值
	public SimpPSOInterfaceWraper(String Url) throws Exception
	{
//	  	参数检验
		if(SimpPSOConfig.isNull(Url))
			throw new Exception("VNet Interface Url is null!");
//		后台调用Url
	  	try
	  	{
//		Create a VNetCenterInterfaceForSP Class.
		  	spObj = new VNetCenterInterfaceForSPLocator();
//		Initialize  Web Service address.
		  	spObj.setVNetCenterInterfaceForSPSoapAddress(Url);
//		Create proxy and invoke service from Web Service.
		  	spService = spObj.getVNetCenterInterfaceForSPSoap();
	  	}
	  	catch (Exception err)
	  	{
	  		// If building the stub fails, only the message is printed and spService stays null.
	  		// Every later call then fails inside its try and returns -19999.
	  		System.out.println(err.getMessage());
	  	}
	}	

	/**
	 * 用户余额查询服务接口。功能：SP向骨干网系统查询用户账号余额。
	 * 调用失败时返回码为-19999
	 * @param SPID：SP标识
	 * @param Authenticator：消息验证码
	 * @param TimeStamp ：时间戳
	 * @param TransactionID：交易流水号
	 * @param Fee：金额
	 * @param FeeType：费用类型
	 * @param UserID：用户身份标识。用户的结算帐号
	 * @return InqueryResult：远程方法调用返回的结果
	 */
	public InqueryResult Inquery
		(String SPID,String Authenticator,String TimeStamp,
		String TransactionID,int Fee,String FeeType,String UserID)
	{
	  	// The result object is created before the call so the catch block has an instance to write
	  	// the failure code into.
	  	com.selmelia.zx.service.InqueryResult  vnetResult=new com.selmelia.zx.service.InqueryResult();
		try
		{
			vnetResult = spService.inquery(SPID,Authenticator,TimeStamp,TransactionID,Fee,FeeType,UserID);
		}
		catch(Exception Ex)
		{
			vnetResult.setResult(-19999);
			vnetResult.setErrorDescription(Ex.getMessage());
		}
		
		return new InqueryResult(vnetResult);
	}
	
	/**
	 * 离线支付服务接口。功能：SP通过骨干网对用户进行扣费。
	 * 调用失败时返回码为-19999
	 * @param SPID：SP标识
	 * @param Authenticator：消息验证码
	 * @param TimeStamp ：时间戳
	 * @param TransactionID：交易流水号
	 * @param ServiceID：服务标识
	 * @param ServiceItemID：服务项目标识
	 * @param ItemName：交易项目名称	
	 * @param Fee：金额
	 * @param FeeType：费用类型
	 * @param UserID：用户身份标识。用户的结算帐号
	 * @param SPUserAccount：用户在SP的账号
	 * @param IpAddress：用户ip地址
	 * @return OfflineResult：远程方法调用返回的结果
	 */	
	public OfflineResult OfflinePay
		(String SPID,String Authenticator,String TimeStamp,String TransactionID,
		 String ServiceID,String ServiceItemID,String ItemName,int Fee,
		 String FeeType,String UserID,String SPUserAccount,String IpAddress)
	{
		// Same pattern as Inquery: on any exception the prebuilt object carries -19999 and the
		// exception message.
		OfflinePayResult vnetResult =new OfflinePayResult();
		try
		{
			vnetResult = spService.offlinePay(SPID,Authenticator,TimeStamp,TransactionID,
				ServiceID,ServiceItemID,ItemName,Fee,FeeType,UserID,SPUserAccount,IpAddress);
		}
		catch(Exception Ex)
		{
			vnetResult.setResult(-19999);
			vnetResult.setErrorDescription(Ex.getMessage());
		}
		
		return new OfflineResult(vnetResult);
	}

	/**
	 * 用户暂停结算服务接口。功能：商家通过VNet中心的这个服务，暂停某个用户的结算。
	 * 调用失败时返回码为-19999
	 * @param SPID：SP标识
	 * @param Authenticator：消息验证码
	 * @param TimeStamp ：时间戳
	 * @param TransactionID：交易流水号
	 * @param UserID：用户身份标识。用户的结算帐号
	 */
	public StopPayResult StopPay
		(String SPID,String Authenticator,String TimeStamp,String TransactionID,String UserID)
		throws Exception
	{	
		// Although StopPay declares throws Exception, it catches everything from the remote call
		// itself, so failures still arrive as code -19999.
		com.selmelia.zx.service.StopPayResult vnetResult =new com.selmelia.zx.service.StopPayResult();
		try
		{
			vnetResult = spService.stopPay(SPID,Authenticator,TimeStamp,TransactionID,UserID);
		}
		catch(Exception Ex)
		{
			vnetResult.setResult(-19999);
			vnetResult.setErrorDescription(Ex.getMessage());
		}
		
		return new StopPayResult(vnetResult);
	}
	
}
