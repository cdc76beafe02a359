/*
 * Reflection-based serializer shared by the request beans.
 */
package com.welravia.mimsc.client.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/** A bean whose JSON text has one key per field, named as the field. */
public abstract class JsonBean {

	public String toJSONString() {
		JSONObject json = new JSONObject();
		try {
			// getDeclaredFields covers only the concrete class's own fields, so fields of a
			// superclass are not written.
			for (Field field : getClass().getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				Object value = field.get(this);
				// Null fields are left out, so a setter never called yields no key; wrap turns
				// lists into JSON arrays.
				if (value != null) {
					json.put(field.getName(), JSONObject.wrap(value));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return json.toString();
	}
}
