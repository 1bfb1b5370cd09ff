/*
 * Checks toneless pinyin, with ü written as v, while letters, digits and punctuation are kept.
 */
package com.pellevel.canvas.caches;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OPCachesTest {

	@Test
	public void converterToSpellSpellsChineseAndKeepsTheRest() {
		assertEquals("guolu_1", OPCaches.converterToSpell("锅炉_1"));
		assertEquals("lvse-A.b", OPCaches.converterToSpell("绿色-A.b"));
	}
}
