package com.renbera.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON through fastjson. Dates are written as epoch milliseconds. Parsing null or empty text
 * gives null.
 */
public class JsonUtils {

	public static String toJson(Object object) {
		return JSON.toJSONString(object);
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	/**
	 * Parses a JSON array whose elements are of the given class.
	 */
	public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
		return JSON.parseArray(json, clazz);
	}
}
