/*
 * Holds the status code and description returned by the remote offline-payment call. The
 * constructor copies both from the service result, so an instance reflects the reply as received.
 */
package Linkage.VNet.CommissionPSO.JAVA;

import com.selmelia.zx.service.OfflinePayResult;

///            OfflineResult
  ///     PSO调用EIE(骨干网)提供的 网上购物直接返回下载 接口的返回值
  ///										   这些函数直接返回。


public class OfflineResult
{
	/**
	 * Stays -1 only until the constructor runs. A value of -19999 means the call itself threw.
	 */
	private int innerResult=-1; //状态码，初始为非法值
	private String innserDescription=""; //返回结果描述，初始为空串
	

	public OfflineResult(OfflinePayResult vnetResult)
	{
		setResult(vnetResult.getResult());
		setErrorDescription(vnetResult.getErrorDescription());
	}

	///设置/获取返回码，调用异常时为-19999
	public void setResult(int result)
	{
		innerResult=result;
	}

	public int getResult()
	{	
		return innerResult;
	}
	
	///设置返回结果描述
	public void setErrorDescription(String message)
	{
		innserDescription=message;
	}
	
	///获取返回结果描述
	public String getErrorDescription()
	{
		return innserDescription;
	}
}
