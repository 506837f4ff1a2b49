/*
 * Maps the first character of a string to a pinyin initial. It encodes the character in GB2312,
 * finds which gap of li_SecPosValue the two-byte code falls in, and takes the letter at that index
 * from lc_FirstLetter.
 */
package com.prirero.smallpangcar.app.utils;

import java.io.UnsupportedEncodingException;

/**
 * 取汉字拼音首字母。GB2312 一级汉字按拼音排序，所以由 GB2312 编码所在的区间即可得到首字母。
 */
public class ChineseCharToEn {
	/** 各字母第一个一级汉字的 GB2312 编码，最后一项为一级汉字区的结束 */
	private static final int[] li_SecPosValue = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
			0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4,
			0xD1B9, 0xD4D1, 0xD7FA };
	/**
	 * Holds one letter per gap between adjacent codes, so it has one item fewer than
	 * li_SecPosValue. That makes li_SecPosValue[i + 1] always in range; i, u and v have no gap.
	 */
	private static final String[] lc_FirstLetter = { "a", "b", "c", "d", "e", "f", "g", "h", "j", "k", "l", "m", "n",
			"o", "p", "q", "r", "s", "t", "w", "x", "y", "z" };

	/**
	 * 取字符串第一个字的首字母（小写）。英文字母原样返回；二级汉字、数字、符号及空串返回 ""。
	 */
	public String getFirstLetter(String chinese) {
		if (chinese == null || chinese.trim().length() == 0) {
			return "";
		}
		String first = chinese.trim().substring(0, 1);
		char c = first.charAt(0);
		// ASCII letters are returned as they are and keep their case.
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return first;
		}
		byte[] bytes;
		try {
			bytes = first.getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
		// A single byte means an ASCII character, such as a digit or symbol.
		if (bytes.length < 2) {
			return "";
		}
		// Joins the two bytes, high byte first. Masking with 0xff stops negative bytes from
		// sign-extending.
		int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		for (int i = 0; i < lc_FirstLetter.length; i++) {
			if (code >= li_SecPosValue[i] && code < li_SecPosValue[i + 1]) {
				return lc_FirstLetter[i];
			}
		}
		return "";
	}
}
