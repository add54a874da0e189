package com.ixlelor.tools;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills the public String and int fields of a new bean from the JSON keys of the same names.
 */
public class JsonUtil {
	private JSONObject jobj;

	public JsonUtil(JSONObject jobj) {
		this.jobj = jobj;
	}

	public Object getObject(Class<?> clazz) throws Exception {
		Object obj = clazz.newInstance();
		for (Field field : clazz.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) || !jobj.has(field.getName())) {
				continue;
			}
			if (field.getType() == String.class) {
				field.set(obj, jobj.getString(field.getName()));
			} else if (field.getType() == int.class) {
				field.setInt(obj, jobj.getInt(field.getName()));
			}
		}
		return obj;
	}
}
