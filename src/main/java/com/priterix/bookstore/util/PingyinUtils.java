/*
 * Converts Chinese text to lowercase, toneless pinyin with pinyin4j, one character at a time,
 * joining the syllables with no separator. Characters pinyin4j cannot convert, such as Latin
 * letters, digits and punctuation, are copied unchanged. A null input gives an empty string.
 */
package com.priterix.bookstore.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、无声调），非汉字原样保留
 */
public class PingyinUtils {

    public static String getPinYin(String chinese) {
        if (chinese == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as the letter v.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyins != null && pinyins.length > 0) {
                // A character with several readings uses only the first one pinyin4j lists.
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
