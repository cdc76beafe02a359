package cn.welravia.android.data189.social.share.utils;

import android.content.Context;

/**
 * 查找资源工具类
 * 
 */
final class ResourceFinder
{
	/**
	 * This is a single instance per process. The package name comes from the first context passed
	 * in, and later contexts are ignored.
	 */
	private static ResourceFinder instance = null;

	private static String packageName = null;

	private static Class<?> drawableClass = null;

	private static Class<?> layoutClass = null;

	private static Class<?> idClass = null;

	private static Class<?> stringClass = null;

	/**
	 * 构造Resource查找工具<br>
	 * 加载程序包下的R$drawable、R$layout、R$id、R$string
	 * 
	 * @param pkgName
	 *            程序的包名
	 */
	private ResourceFinder(String pkgName)
	{
		// Each R subclass is loaded on its own. A missing one leaves only its field null, so only
		// the matching find method throws while the others keep working.
		try
		{
			drawableClass = Class.forName(pkgName + ".R$drawable");
		} catch (ClassNotFoundException e)
		{
			// Ignored
		}

		try
		{
			layoutClass = Class.forName(pkgName + ".R$layout");
		} catch (ClassNotFoundException e)
		{
			// Ignored
		}

		try
		{
			idClass = Class.forName(pkgName + ".R$id");
		} catch (ClassNotFoundException e)
		{
			// Ignored
		}

		try
		{
			stringClass = Class.forName(pkgName + ".R$string");
		} catch (ClassNotFoundException e)
		{
			// Ignored
		}
	}

	/**
	 * 根据资源文件名称，查找资源id
	 * 
	 * @param field
	 *            资源文件名
	 * @return 资源文件id
	 */
	public final int findDrawable(String field)
	{
		return lookupField(drawableClass, field);
	}

	/**
	 * 根据资源文件名称，查找资源id
	 * 
	 * @param field
	 *            资源文件名
	 * @return 资源文件id
	 */
	public final int findLayout(String field)
	{
		return lookupField(layoutClass, field);
	}

	/**
	 * 根据资源文件名称，查找资源id
	 * 
	 * @param field
	 *            资源文件名
	 * @return 资源文件id
	 */
	public final int findId(String field)
	{
		return lookupField(idClass, field);
	}

	/**
	 * 根据资源文件名称，查找资源id
	 * 
	 * @param field
	 *            资源文件名
	 * @return 资源文件id
	 */
	public final int findString(String field)
	{
		return lookupField(stringClass, field);
	}

	/**
	 * 初始化资源查找工具，根据 1，Context对象拿到package name <br>
	 * 2，初始化全局变量： packageName
	 * 
	 * @param context
	 *            Context对象
	 * @return 资源查找器
	 */
	public static synchronized ResourceFinder initFBResource(Context context)
	{
		if (instance == null)
		{
			packageName = packageName != null ? packageName : context.getPackageName();
			instance = new ResourceFinder(packageName);
		}
		return instance;
	}

	/**
	 * 通过反射读取资源类中对应字段的id
	 * 
	 * @param resClass
	 *            资源类
	 * @param field
	 *            字段名
	 * @return 资源id，找不到时为-1
	 */
	private static int lookupField(Class<?> resClass, String field)
	{
		// 如果资源没有初始化完整，直接抛异常
		if (resClass == null)
		{
			// A missing R subclass is reported on lookup, not when the finder is created.
			throw new IllegalArgumentException("ResClass is not initialized. Please make sure you have " + "added neccessary resources. Also make sure you have "
					+ packageName + ".R$* configured in obfuscation. field=" + field);
		}

		int id = -1;

		// 反射获取id
		try
		{
			// R fields are static, so the argument to getInt is ignored. An unknown name returns
			// -1 instead of throwing, so callers receive -1 as the id.
			id = resClass.getField(field).getInt(field);
		} catch (Exception e)
		{
			// 找不到字段时返回-1
		}
		return id;
	}
}
