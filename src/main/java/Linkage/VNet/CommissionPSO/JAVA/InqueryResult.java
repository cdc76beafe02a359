/*
 * Holds the status code and description returned by the remote balance-inquiry call. The
 * constructor copies both out of the service result, so callers read them through plain getters.
 */
package Linkage.VNet.CommissionPSO.JAVA;

///            InqueryResult
  ///     PSO调用EIE(骨干网)提供的 查询用户余额 查询接口的返回值
  ///            这些函数直接返回。
public class InqueryResult
{
	/**
	 * Stays -1 only until the constructor copies the real code in. A value of -19999 means the
	 * remote call threw.
	 */
	private int innerResult=-1; //状态码，初始为非法值
	private String innserDescription=""; //查询信息描述，初始为空串
  
    ///	InqueryResult:产生一个用户余额类的实例，并把服务器返回的值赋给实例
  ///	参数:com.selmelia.zx.service.InqueryResult,服务器返回的查询用户余额实例
	public InqueryResult(com.selmelia.zx.service.InqueryResult vnetResult)
	{
		setResult(vnetResult.getResult());
		setErrorDescription(vnetResult.getErrorDescription());
	}

    ///设置/获取状态码
	public void setResult(int result)
	{
		innerResult=result;
	}

	public int getResult()
	{	
		return innerResult;
	}
	
    ///设置/获取查询信息
	public void setErrorDescription(String message)
	{
		innserDescription=message;
	}
	
	public String getErrorDescription()
	{
		return innserDescription;
	}
}
