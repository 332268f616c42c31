/*
 * Conversions that tolerate null and bad input: parse failures are logged and replaced by a fixed
 * fallback. beanToStringMap uses reflection to turn an object's instance fields into a string map.
 */
package org.mitatix.utils.tools;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用转换工具
 */
public class Tools {

	private static final String TAG = Tools.class.getSimpleName();

	/**
	 * 对象转字符串，null转为""
	 */
	public static String convertObject(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/**
	 * 字符串转int，不能转换时为0
	 */
	public static int convertStringToInt(String str) {
		try {
			// A null string throws inside trim and is caught like a format error, so it also
			// yields 0.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			MyLog.e(TAG, "convertStringToInt:" + str);
			return 0;
		}
	}

	/**
	 * 字符串转long，不能转换时为-1（未选择）
	 */
	public static long convertStringToLong(String str) {
		try {
			// Falls back to -1, unlike the 0 of the int and double versions.
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			MyLog.e(TAG, "convertStringToLong:" + str);
			return -1;
		}
	}

	/**
	 * 字符串转double，不能转换时为0
	 */
	public static double convertStringToDouble(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			MyLog.e(TAG, "convertStringToDouble:" + str);
			return 0;
		}
	}

	/**
	 * 实体的非空字段（含父类）转为字符串Map，用作请求参数
	 */
	public static Map<String, String> beanToStringMap(Object bean) throws IllegalAccessException {
		Map<String, String> map = new HashMap<String, String>();
		// Walks from the runtime class up to, but not including, Object.
		for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Static fields are skipped; when a subclass field already holds a name, its value
				// is kept and the parent's field of the same name is ignored.
				if (Modifier.isStatic(field.getModifiers()) || map.containsKey(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				Object value = field.get(bean);
				// Null fields are left out of the map, not stored as empty strings.
				if (value != null) {
					map.put(field.getName(), value.toString());
				}
			}
		}
		return map;
	}
}
