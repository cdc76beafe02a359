/*
 * Sets a bean's own declared fields from JSON by reflection; DirectoryServerResp is read this way.
 */
package com.welravia.mimsc.client.util;

import com.welravia.android.mc.util.LogUtil;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class JSONUtil {

	public static final String TAG = JSONUtil.class.getSimpleName();

	/** Sets each field of the bean from the JSON key of the same name, where present. */
	public static void parseJSONString(String json, Object bean) {
		try {
			JSONObject object = new JSONObject(json);
			for (Field field : bean.getClass().getDeclaredFields()) {
				String name = field.getName();
				// Missing keys and JSON null leave the field at its initial value, such as r's -1.
				if (!object.has(name) || object.isNull(name)) {
					continue;
				}
				field.setAccessible(true);
				Class<?> type = field.getType();
				if (type == int.class) {
					field.setInt(bean, object.getInt(name));
				} else if (type == long.class) {
					field.setLong(bean, object.getLong(name));
				} else if (type == String.class) {
					// Fields of any other type are skipped.
					field.set(bean, object.getString(name));
				}
			}
		} catch (Exception e) {
			// Any failure stops the loop, and fields set before it keep their values.
			LogUtil.e(TAG, "parseJSONString exception:" + e.getMessage());
		}
	}
}
