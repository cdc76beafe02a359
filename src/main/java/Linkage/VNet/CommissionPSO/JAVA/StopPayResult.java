/*
 * Holds the status code and description returned by the remote stop-settlement call. The
 * constructor copies both from the service result, and the wrapper's StopPay is what builds it.
 */
package Linkage.VNet.CommissionPSO.JAVA;

///        StopPayResult
  ///     PSO调用EIE(骨干网)提供的 暂停结算 接口的返回值
  ///										   这些函数直接返回。


public class StopPayResult
{
	/**
	 * Stays -1 only until the constructor copies the real code. A value of -19999 marks a call
	 * that threw.
	 */
	private int innerResult=-1; //状态码，初始为非法值
	private String innserDescription=""; //返回结果描述，初始为空串
 
  	///
  	///	StopPayResult:产生一个暂停结算结果类的实例，并把服务器返回的值赋给实例
  	///
  	///	参数:com.selmelia.zx.service.StopPayResult,服务器返回的暂停结算实例
	public StopPayResult(com.selmelia.zx.service.StopPayResult vnetResult)
	{
		setResult(vnetResult.getResult());
		setErrorDescription(vnetResult.getErrorDescription());
	}

    //暂停结算的返回码，调用异常时为-19999
	public void setResult(int result)
	{
		innerResult=result;
	}

	public int getResult()
	{	
		return innerResult;
	}
	
  	//返回结果描述。
	public void setErrorDescription(String message)
	{
		innserDescription=message;
	}
	
	public String getErrorDescription()
	{
		return innserDescription;
	}
}
