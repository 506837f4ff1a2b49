/*
 * Groups cities under the uppercase pinyin initial from ChineseCharToEn. The result is the
 * sections for a list with a letter index.
 */
package com.prirero.smallpangcar.app.utils;

import com.prirero.smallpangcar.app.bean.MyCity;
import com.prirero.smallpangcar.app.bean.WordMyCity;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市按拼音首字母分组，供城市列表和右侧字母索引使用。
 */
public class IndexUtils {
	private static final String[] words = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * One WordMyCity per letter "A".."Z" that has cities, in letter order and in the cities' own
	 * order. Letters without cities are left out; cities without a letter come last under "#".
	 */
	public static List<WordMyCity> getData(List<MyCity> cities) {
		ChineseCharToEn chineseCharToEn = new ChineseCharToEn();
		List<WordMyCity> wordMyCities = new ArrayList<>();
		// Starts as a copy of all cities. Each grouped letter's cities are removed from it, so
		// whatever remains at the end matched no letter A to Z.
		List<MyCity> others = new ArrayList<>(cities);
		for (String word : words) {
			List<MyCity> list = new ArrayList<>();
			for (MyCity city : cities) {
				// Each city is tested once per letter, so its initial is computed 26 times.
				if (chineseCharToEn.getFirstLetter(city.getCity_name()).toUpperCase().equals(word)) {
					list.add(city);
				}
			}
			if (list.size() > 0) {
				wordMyCities.add(new WordMyCity(word, list));
				others.removeAll(list);
			}
		}
		if (others.size() > 0) {
			wordMyCities.add(new WordMyCity("#", others));
		}
		return wordMyCities;
	}
}
