/*
 * Converts text to lowercase pinyin without tones, one character at a time, using pinyin4j.
 */
package com.jalvivan.dmp.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class BaseUtil {

	/** A name in pinyin without tones (for sorting and searching contacts); other characters stay. */
	public static String getPingYin(String chineseName) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder pinyin = new StringBuilder();
		// A call log entry without a cached name passes null: no letters.
		for (char c : String.valueOf(chineseName == null ? "" : chineseName).toCharArray()) {
			String[] readings = null;
			try {
				// Returns null for characters that are not Chinese, so those characters are
				// appended unchanged.
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// A character with several readings uses the first one. For example, "李a" gives "lia".
			pinyin.append(readings == null || readings.length == 0 ? String.valueOf(c) : readings[0]);
		}
		return pinyin.toString();
	}
}
