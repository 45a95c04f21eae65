/*
 * Pins down StringHelper behaviour by example. It covers HTML-to-text conversion, spelling numbers
 * as English words, ${name} substitution, masking listed words, and counting and extracting
 * substrings. The calls are static and the class has no setup, unlike the other test classes.
 */
package com.fenveno.test.auto;

import com.fenveno.utils.StringHelper;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import org.junit.Test;

public class StringHelperTest {

    @Test
    public void testClearHtmlTags() throws Exception {
        String testString = "<html><body>aaaa.<br><br>[M] - show/hide unit markers (life-bar, magic-bar and status-bar)" +
                "<br>[N] - show/hide unit names<br><br><i>The higher display scales allow more precise control over " +
                "your units, while less<br>detailed views show bigger area and provide better overview of tactical situation." +
                "<br>Different tactical views allow to examine battlefied more clearly (especially<br>when multiple units are clustered in small areas).</i></body></html>";
        // The expectation shows each <br> becoming "\n", so two in a row give a blank line. Every
        // other tag is removed and the enclosed text is kept.
        String expected1 = "aaaa.\n\n[M] - show/hide unit markers (life-bar, magic-bar and status-bar)\n[N] - " +
                "show/hide unit names\n\nThe higher display scales allow more precise control over your units, while less\n" +
                "detailed views show bigger area and provide better overview of tactical situation.\nDifferent tactical views allow " +
                "to examine battlefied more clearly (especially\nwhen multiple units are clustered in small areas).";
        String text1 = StringHelper.clearHtmlTags(testString);
        assertEquals(expected1, text1);
    }

    @Test
    public void testNumberToString() {
        // These cases cover zero, the teens, and tens joined with a space ("twenty one"). They
        // also cover hundreds with no "and" ("one hundred five"), thousand and million groups, and
        // negatives prefixed with "minus".
        assertEquals("zero", StringHelper.numberToString(0l));
        assertEquals("one", StringHelper.numberToString(1l));
        assertEquals("nineteen", StringHelper.numberToString(19l));
        assertEquals("twenty one", StringHelper.numberToString(21l));
        assertEquals("one hundred five", StringHelper.numberToString(105l));
        assertEquals("one hundred nineteen", StringHelper.numberToString(119l));
        assertEquals("five hundred nineteen", StringHelper.numberToString(519l));
        assertEquals("one thousand", StringHelper.numberToString(1000l));
        // Empty groups are dropped: 1001 becomes "one thousand" followed by "one", with no word
        // for the zero hundreds.
        assertEquals("one thousand one", StringHelper.numberToString(1001l));
        assertEquals("minus one thousand one", StringHelper.numberToString(-1001l));
        assertEquals("two thousand", StringHelper.numberToString(2000l));
        assertEquals("ten thousand", StringHelper.numberToString(10000l));
        assertEquals("eleven thousand", StringHelper.numberToString(11000l));
        assertEquals("nineteen thousand", StringHelper.numberToString(19000l));
        assertEquals("nineteen thousand nineteen", StringHelper.numberToString(19019l));
        assertEquals("twenty thousand", StringHelper.numberToString(20000l));
        assertEquals("one hundred thousand", StringHelper.numberToString(100000l));
        assertEquals("one hundred thousand two", StringHelper.numberToString(100002l));
        assertEquals("nine hundred ninety nine thousand", StringHelper.numberToString(999000l));
        // 56945781 splits into the groups 56 | 945 | 781, which become "fifty six million", "nine
        // hundred forty five thousand" and "seven hundred eighty one".
        assertEquals("fifty six million nine hundred forty five thousand seven hundred eighty one", StringHelper.numberToString(56945781l));
        assertEquals("one hundred million one", StringHelper.numberToString(100000001l));
        // 999999999 is the largest value tested; no billions are covered.
        assertEquals("nine hundred ninety nine million nine hundred ninety nine thousand nine hundred ninety nine", StringHelper.numberToString(999999999l));
        assertEquals("minus nine hundred ninety nine million nine hundred ninety nine thousand nine hundred ninety nine", StringHelper.numberToString(-999999999l));
    }

	@Test
	public void testSubstituteVariables() {
		Map<String, String> variables = new HashMap<String, String>();
		variables.put("a", "A_VALUE");
		variables.put("b", "B_VALUE");
		assertEquals("A_VALUE", StringHelper.substituteVariables("${a}", variables));
		assertEquals("ama ma kotaA_VALUE !!!", StringHelper.substituteVariables("ama ma kota${a} !!!", variables));
		assertEquals("A_VALUEma kota B_VALUEaaa   ", StringHelper.substituteVariables("${a}ma kota ${b}aaa   ", variables));
		// The unknown variable ${c} becomes an empty string, which leaves the trailing space after
		// A_VALUE.
		assertEquals("adsad A_VALUE ", StringHelper.substituteVariables("adsad ${a} ${c}", variables));
	}

	@Test
	public void testReplaceCurseWords() {
		// Matching ignores case, as the mixed-case inputs show, and each listed word has its own
		// replacement. A listed word inside a longer word is masked in place with the same length,
		// while a longer listed word gets a different bracketed replacement.
		assertEquals("****!! ", StringHelper.replaceCurseWords("dick!! "));
		assertEquals("   [beep]", StringHelper.replaceCurseWords("   Fucker"));
		assertEquals("w$#@%some [beeeep] w$#@%and, ****.", StringHelper.replaceCurseWords("whoresome whoreson Whoreand, cunT."));
	}

	@Test
	public void testCountSubstrings() {
		assertEquals(2, StringHelper.countSubstrings("asas<br> <br>", "<br>"));
		assertEquals(0, StringHelper.countSubstrings("AAAAAA", "B"));
		assertEquals(0, StringHelper.countSubstrings("", "B"));
		// An empty search string counts as zero matches.
		assertEquals(0, StringHelper.countSubstrings("xxAA AAAA", ""));
		assertEquals(6, StringHelper.countSubstrings("ABACCADA-A!A  -", "A"));
		// Matches do not overlap. "AABAAAA" holds AA at position 0 and twice in the final AAAA,
		// for a total of 3; overlapping matches would give 4.
		assertEquals(3, StringHelper.countSubstrings("AABAAAA", "AA"));
	}
	
	@Test
	public void testExtractSubstrings() {
		// Empty input yields an empty array, not null.
		assertEquals(0, StringHelper.extractSubstrings("", "[", "]").length);
		assertEquals("ala ma kota", StringHelper.extractSubstrings("$[ala ma kota]", "$[", "]")[0]);
		// Extraction stops at the first "]" after "$[", so "$[]]}zz" yields an empty string.
		assertEquals("", StringHelper.extractSubstrings("$[]]}zz", "$[", "]")[0]);
		// The stray "]" between the two markers is ignored, so the results are "aaa" at index 0
		// and "bbb" at index 1.
		assertEquals("aaa", StringHelper.extractSubstrings("$[aaa]]$[bbb]}zz", "$[", "]")[0]);
		assertEquals("bbb", StringHelper.extractSubstrings("$[aaa]]$[bbb]}zz", "$[", "]")[1]);
		assertEquals(0, StringHelper.extractSubstrings("zz", "${", "}").length);
	}
}
