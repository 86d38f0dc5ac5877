/*
 * Null-tolerant checks for strings and lists, plus getString overloads that turn null or the text
 * null into an empty string.
 */
package com.xy.kalaichefu.Util;

import java.util.List;

/**
 * Description: 字符串工具类
 *
 */
public class StringUtils {

    public static boolean isEmpty(String str){
        if(str==null||str.length()==0)
            return true;
        else
            return false;
    }

	/**
	 * 检验字符串是否为空
	 */
	public static boolean isStrEmpty(String value) {
		// Unlike isEmpty, whitespace counts as empty: "  " is true here but false there.
		if(value == null || value.trim().equals(""))
			return true;
		else
			return false;
	}

	/**
	 * 检验List是否为空
	 */
	public static boolean isListEmpty(List list) {
		if(list == null || list.size() <= 0)
			return true;
		else
			return false;
	}

	/**
	 * 检验字符串
	 */
	public static String getString(String value) {
		// Case-insensitive, so NULL and Null also become empty.
		if(value == null || "null".equalsIgnoreCase(value))
			return "";
		else
			return value;
	}

	/**
	 * 检验字符串
	 */
	public static String getString(Object obj){
		// Compares the object's toString text, so any object printing as null also yields an empty
		// string.
		if(obj == null || "null".equalsIgnoreCase(obj.toString()))
			return "";
		else
			return obj.toString();
	}



}
