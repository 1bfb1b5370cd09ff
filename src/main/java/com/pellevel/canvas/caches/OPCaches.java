/*
 * Pairs a parsed diagram with the point names it requests and a timestamp that is set once and
 * only read back. A separate static helper spells Chinese text as toneless pinyin.
 */
package com.pellevel.canvas.caches;

import com.magustek.graph.GDataContainer;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * The cache entry of one diagram file: its parsed diagram, its point names and the file time it
 * was built from.
 */
public class OPCaches {

	public GDataContainer gdc;
	public String[] allRequestPointNames;
	/**
	 * Set only by the constructor. getLastTime is its only reader, so an entry built from an older
	 * file keeps its old time.
	 */
	private long lastTime;

	public OPCaches(GDataContainer gdc, String[] allRequestPointNames, long lastTime) {
		this.gdc = gdc;
		this.allRequestPointNames = allRequestPointNames;
		this.lastTime = lastTime;
	}

	public long getLastTime() {
		return lastTime;
	}

	/**
	 * 汉字转为不带声调的拼音，其余字符不变，如"锅炉_1"为"guolu_1"
	 */
	public static String converterToSpell(String chines) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// With WITH_V, ü is written as v, so 绿 becomes "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder spell = new StringBuilder();
		for (char c : chines.toCharArray()) {
			String[] pinyins = null;
			try {
				// The exception is swallowed, which leaves pinyins null, so the character is kept
				// as it is.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			// PinyinHelper gives null for a character that is not Chinese, so letters, digits and
			// marks pass through unchanged. For a character with several readings, only the first
			// reading is taken.
			spell.append(pinyins == null || pinyins.length == 0 ? String.valueOf(c) : pinyins[0]);
		}
		return spell.toString();
	}
}
