/*
 * Looks up one key at a time in a properties file whose path is set by the constructor or the
 * setter. Every getConfigInfo call reopens and reloads the whole file, so edits show up on the
 * next call and nothing loaded is kept between calls. Once the argument checks pass, every failure
 * comes back as a description string rather than an exception, so a caller cannot tell an error
 * text from a real value by type.
 */
package Linkage.VNet.CommissionPSO.JAVA;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * WG_PSO配置类
	主要用来读取配置文件信息setPropertyFilePath(String filePath)中初始化应设置配置文件名getConfigInfo(String keyWord)函数目的是通过键值取值
 */
public class SimpPSOConfig 
{
	private String innerFilePath="";
	
	public SimpPSOConfig()
	{
	}
	
	public SimpPSOConfig(String filePath)
	{
		setPropertyFilePath(filePath);
	}
	
	/**
	 * 获取Property配置文件路径
	 * @return String : Property文件路径，可以为相对路径
	 */
	public String getPropertyFilePath()
	{
		return innerFilePath;
	} 

	/**
	 * 设置Property配置文件路径
	 * @param filePath : Property文件路径，可以为相对路径
	 */
	public void setPropertyFilePath(String filePath)
	{
		innerFilePath=filePath;
	}
	
	/**
	 * 根据key查询配置文件中所对应的值
	 * @param keyWord : 需要查询的键值
	 * @return String : 查询结果，出错时返回错误描述
	 * @throws Exception : 如果键值或配置文件名为空则抛出异常
	 */
	public String getConfigInfo(String keyWord) throws Exception
	{
		// Null, empty and whitespace-only keys are rejected before any file access. The path is
		// checked next, so an empty path throws even when the key is valid.
		if(isNull(keyWord)) 
		{
			throw new Exception("\u5c5e\u6027\u540d\u4e3a\u7a7a"); 
		}
		if(isNull(innerFilePath)) 
		{
			throw new Exception("\u914d\u7f6e\u6587\u4ef6\u540d\u4e3a\u7a7a");
		}
		
		// returnValue starts as the missing-file message, so the FileNotFoundException branch can
		// return it without assigning anything.
		String returnValue="\u6307\u5b9a\u6587\u4ef6\u4e0d\u5b58\u5728",keyValue="";
		//构造输入流对象
		FileInputStream input=null;
		try
		{
			input = new FileInputStream(new File(getPropertyFilePath()));
		}
		catch (FileNotFoundException e)
		{
			return returnValue;
		}
		catch(IOException e)
		{
			returnValue="\u6253\u5f00\u6587\u4ef6\u65f6\u53d1\u751fI/O\u9519\u8bef:"+e.getMessage();
			return returnValue;
		}
		catch(Exception e)
		{
			returnValue="\u6253\u5f00\u6587\u4ef6\u65f6\u53d1\u751f\u610f\u5916\u9519\u8bef:"+e.getMessage();
			return returnValue;
		}
		
		try
		{
			//使用文件输入流构造Properties对象
			Properties pro = new Properties();
			pro.load(input);
			//读取指定key 的 值
			keyValue = pro.getProperty(keyWord);
			// Properties.load reads the stream as ISO-8859-1. Turning the value back into those
			// bytes and decoding them with the platform default charset recovers multi-byte text
			// saved in that charset.
			returnValue= new String(keyValue.getBytes("ISO8859_1"));
			pro.clear();
		}
		catch(IOException e)
		{
			returnValue="\u8bfb\u53d6\u6587\u4ef6\u65f6\u53d1\u751fI/O\u9519\u8bef:"+e.getMessage();
		}
		catch(Exception e)
		{
			returnValue="\u8bfb\u53d6\u6587\u4ef6\u65f6\u53d1\u751f\u610f\u5916\u9519\u8bef:"+e.getMessage();
		}
		finally
		{
			try 
			{
				// This close runs on both the success and the error paths. A failure while closing
				// replaces whatever value was read.
				if(input.getFD().valid()) input.close();
			} 
			catch (IOException e) 
			{
				returnValue="\u5173\u95ed\u6587\u4ef6\u65f6\u53d1\u751fI/O\u9519\u8bef:"+e.getMessage();
			}
			catch (Exception e)
			{
				returnValue="\u5173\u95ed\u6587\u4ef6\u65f6\u53d1\u751f\u610f\u5916\u9519\u8bef:"+e.getMessage();
			}
		}
		return returnValue;
	}

	/**
	 * 判断字符串是否为空
	 * @param input : 需要判断的串
	 * @return true : 如果串为空或者全为空格则返回true 否则返回false
	 */
	protected static boolean isNull(String input)
	{
		boolean isNull;
		
		//判断字符串是否为空
		if (input == null || input.equals(null))
			isNull = true;
		else
		{
			if (!(input == "" || input.equals("")))
			{
				if (input.trim().equals(""))
					isNull = true;
				else
					isNull = false;
			}
			else
				isNull = true;
		}

		return isNull;
	}
}
