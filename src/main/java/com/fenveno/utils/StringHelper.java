/*
 * Static text helpers: spelling a long out in English words, shortening labels, filtering arrays
 * by regex, light HTML conversion and line wrapping, placeholder substitution, quoted-substring
 * extraction, percent and signed-value formatting, a profanity filter and US-locale number
 * parsing. numberToString cuts the digits into three-digit groups and hands each group to
 * numberToStringLessThanThousand, and both take their words from NUMBERALS. replaceCurseWords
 * passes each replacement through escapeMetaCharacters so replaceFirst inserts it literally.
 * substituteVariables and extractSubstrings both turn null or blank input into an empty result
 * through nonEmptyTrimmed.
 */
package com.fenveno.utils;

import com.fenveno.exception.BooleanFormatException;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.math3.util.FastMath;

public class StringHelper {

	/**
	 * Shared zero-length array, used both as an empty return value and as the type argument to
	 * List.toArray.
	 */
	public static final String[] STRINGS_EMPTYARRAY = new String[]{};

	private static final String MINUS = "minus";

	/**
	 * Words for 0 to 20, the tens, hundred and the scale words, keyed by long so group values can
	 * be looked up directly.
	 */
	private static final Map<Long, String> NUMBERALS = new HashMap<>();
	static {
		NUMBERALS.put(0L, "zero");
		NUMBERALS.put(1L, "one");
		NUMBERALS.put(2L, "two");
		NUMBERALS.put(3L, "three");
		NUMBERALS.put(4L, "four");
		NUMBERALS.put(5L, "five");
		NUMBERALS.put(6L, "six");
		NUMBERALS.put(7L, "seven");
		NUMBERALS.put(8L, "eight");
		NUMBERALS.put(9L, "nine");
		NUMBERALS.put(10L, "ten");
		NUMBERALS.put(11L, "eleven");
		NUMBERALS.put(12L, "twelve");
		NUMBERALS.put(13L, "thirteen");
		NUMBERALS.put(14L, "fourteen");
		NUMBERALS.put(15L, "fifteen");
		NUMBERALS.put(16L, "sixteen");
		NUMBERALS.put(17L, "seventeen");
		NUMBERALS.put(18L, "eighteen");
		NUMBERALS.put(19L, "nineteen");
		NUMBERALS.put(20L, "twenty");
		NUMBERALS.put(30L, "thirty");
		NUMBERALS.put(40L, "forty");
		NUMBERALS.put(50L, "fifty");
		NUMBERALS.put(60L, "sixty");
		NUMBERALS.put(70L, "seventy");
		NUMBERALS.put(80L, "eighty");
		NUMBERALS.put(90L, "ninety");
		NUMBERALS.put(100L, "hundred");
		NUMBERALS.put(1000L, "thousand");
		NUMBERALS.put(1000000L, "million");
		NUMBERALS.put(1000000000L, "billion");
	}

	/**
	 * Granularity that chance percentages are floored to in toPercentChanceTextEmptyOn100.
	 */
	public static final int SUCCESS_CHANCE_STEP = 5;

	/**
	 * Example: 1234567 gives groups "567", "234", "1" from the right, which become "five hundred
	 * sixty seven", "two hundred thirty four thousand" and "one million", each inserted in front
	 * of the result.
	 */
	public static final String numberToString(long amount) {
		if (amount == 0) {
			return NUMBERALS.get(0L);
		}
		final boolean isNegative = amount < 0;
		if (isNegative) {
			amount = -amount;
		}
		// The bound allows at most four three-digit groups, so billion is the largest scale word
		// ever looked up.
		if (amount > 999999999999L) {
			throw new IllegalArgumentException("absolute amount greater than 999,999,999");
		}
		final String amountString = amount + "";
		long scale = 1;
		final StringBuilder result = new StringBuilder();
		// Walks back from the end three digits at a time, and the first group may be shorter, for
		// example "1" out of "1234567".
		for (int position = amountString.length(); position > 0; position -= 3) {
			final String thousandSubstring = amountString.substring(FastMath.max(0, position - 3), position);
			final StringBuilder thousandText = new StringBuilder();
			thousandText.append(numberToStringLessThanThousand(Long.parseLong(thousandSubstring)));
			// A zero group yields empty text, so its scale word is skipped; 1000000 gives "one
			// million" with no "thousand".
			if (scale > 1 && thousandText.length() > 0) {
				thousandText.append(" " + NUMBERALS.get(scale));
			}
			result.insert(0, thousandText);
			scale = scale * 1000;
		}
		if (isNegative) {
			result.insert(0, MINUS);
		}
		// Every group begins with a space, so trim removes the leading one, and "minus" is already
		// followed by one.
		return result.toString().trim();
	}

	/**
	 * Returns text with a leading space, or an empty string for 0, which numberToString relies on
	 * to skip scale words.
	 */
	private static final String numberToStringLessThanThousand(final long amount) {
		if (amount < 0 || amount > 999) {
			throw new IllegalArgumentException("amount negative or grater than 999");
		}
		final StringBuilder result = new StringBuilder();
		final long hundreds = amount / 100;
		final long rest = amount - hundreds * 100;
		if (hundreds > 0) {
			result.append(" " + NUMBERALS.get(hundreds));
			result.append(" " + NUMBERALS.get(100L));
		}
		if (rest > 0) {
			final String restNumberal = NUMBERALS.get(rest);
			// Values from 1 to 20 and the exact tens are in the table; anything else is split, for
			// example 45 into "forty" and "five".
			if (restNumberal == null) {
				final long tens = rest / 10;
				result.append(" " + NUMBERALS.get(tens * 10));
				result.append(" " + NUMBERALS.get(rest - tens * 10));
			} else {
				result.append(" " + restNumberal);
			}
		}
		return result.toString();
	}

	public static final String capitalizeFirstCharacter(final String text) {
		if (text.length() == 0) {
			return text;
		}
		return text.substring(0, 1).toUpperCase(Locale.US) + text.substring(1);
	}

	/**
	 * Keeps the last lengthLimit characters behind "...", so "abcdefgh" with limit 5 becomes
	 * "...defgh"; the result is three characters longer than the limit.
	 */
	public static final String createShortFolderLabel(String folderLabel, final int lengthLimit) {
		if (folderLabel == null) {
			return "[none]";
		}
		if (folderLabel.length() > lengthLimit) {
			folderLabel = "..."
					+ folderLabel.substring(folderLabel.length() - lengthLimit, folderLabel.length());
		}
		return folderLabel;
	}

	/**
	 * Keeps the first lengthLimit characters and appends "...", and null becomes an empty string.
	 */
	public static final String createShortInfoLabel(String folderLabel, final int lengthLimit) {
		if (folderLabel == null) {
			return "";
		}
		if (folderLabel.length() > lengthLimit) {
			folderLabel = folderLabel.substring(0, lengthLimit) + "...";
		}
		return folderLabel;
	}

	public static final String stripLongString(final String string, final int lengthLimit, final boolean addLengthInfo) {
		if (string == null) {
			return null;
		}
		final int length = string.length();
		if (length > lengthLimit) {
			// The reported total is the full character count of the untruncated string.
			return string.substring(0, lengthLimit) + "..." +
					(addLengthInfo ? "(" + string.length() + " bytes total)" : "");
		}
		return string;
	}

	/**
	 * A new DecimalFormat is built on each call, using the default locale's symbols; an invalid
	 * pattern makes the constructor throw IllegalArgumentException.
	 */
	public static final String formatNumber(final int number, final String pattern) {
		final DecimalFormat formatter = new DecimalFormat(pattern);
		return formatter.format(number);
	}

	public static final String formatNumber(final long number, final String pattern) {
		final DecimalFormat formatter = new DecimalFormat(pattern);
		return formatter.format(number);
	}

	public static final String formatNumber(final double number, final String pattern) {
		final DecimalFormat formatter = new DecimalFormat(pattern);
		return formatter.format(number);
	}

	/**
	 * Each string must match the whole regex (matches, not find). The input array itself is
	 * returned when nothing was dropped, the shared empty array when nothing was kept, and a new
	 * array otherwise.
	 */
	public static final String[] filterByRegex(final String[] strings, final String regex, final boolean removeMatches) {
		if (strings.length == 0) {
			return strings;
		}
		final Pattern pattern = Pattern.compile(regex);
		List<String> stringsList = null;
		for (final String string : strings) {
			final Matcher matcher = pattern.matcher(string);
			final boolean match = matcher.matches();
			if (match) {
				if (!removeMatches) {
					if (stringsList == null) {
						stringsList = new ArrayList<String>(strings.length);
					}
					stringsList.add(string);
				}
			} else {
				if (removeMatches) {
					if (stringsList == null) {
						stringsList = new ArrayList<String>(strings.length);
					}
					stringsList.add(string);
				}
			}
		}
		if (stringsList == null) {
			return STRINGS_EMPTYARRAY;
		}
		// Equal size means every element was kept, so the original array is handed back instead of
		// a copy.
		if (stringsList.size() == strings.length) {
			return strings;
		}
		return stringsList.toArray(STRINGS_EMPTYARRAY);
	}

	public static final String clearHtmlTags(String text) {
		// Only the exact lowercase "<br>" becomes a newline, and it has to run before the tag
		// strip below, which would otherwise delete it; forms such as "<br/>" are removed without
		// a newline.
		text = text.replaceAll("<br>", "\n");
		// The reluctant ".*?" removes each tag on its own instead of everything from the first "<"
		// to the last ">".
		text = text.replaceAll("\\<.*?>", "");
		text = text.replaceAll("&nbsp;", " ");
		return text;
	}

	/**
	 * Tabs are dropped, and both newlines and the "=BR=" marker become "<br>"; characters such as
	 * "<" or "&" in the text pass through unchanged.
	 */
	public static final String wrapIntoHtml(String text) {
		text = text.replaceAll("\t", "");
		text = text.replaceAll("\n", "<br>");
		text = text.replaceAll("=BR=", "<br>");
		text = "<html><body><p>" + text + "</p></body></html>";
		return text;
	}

	/**
	 * Counts non-overlapping occurrences by resuming the search after each match, so "aaaa" with
	 * "aa" gives 2, not 3; an empty substring gives 0.
	 */
	public static final int countSubstrings(final String text, final String substring) {
		if (substring.length() == 0) {
			return 0;
		}
		final int length = substring.length();
		int count = 0;
		int index = text.indexOf(substring);
		while (index < text.length() && index >= 0) {
			index = text.indexOf(substring, index + length);
			count++;
		}
		return count;
	}

	public static final String toPunctuatedAndString(final String[] strings) {
		return toPunctuatedAndString(strings, false);
	}

	public static final String toPunctuatedAndString(final String[] strings, final boolean capitalize) {
		return toPunctuatedString(strings, "and", capitalize);
	}

	public static final String toPunctuatedOrString(final String[] strings) {
		return toPunctuatedOrString(strings, false);
	}

	public static final String toPunctuatedOrString(final String[] strings, final boolean capitalize) {
		return toPunctuatedString(strings, "or", capitalize);
	}

	/**
	 * Puts the separator word only before the last item and commas before the others, with no
	 * comma before the word: {"a","b","c"} with "and" gives "a, b and c", and a single item comes
	 * back alone.
	 */
	private static final String toPunctuatedString(final String[] strings, final String separatorWord,
			final boolean capitalize) {
		if (strings.length == 0) {
			return "";
		}
		final int length = strings.length;
		final StringBuilder resultString = new StringBuilder();
		for (int i = 0; i < strings.length; i++) {
			String string = strings[i];
			if (capitalize) {
				string = capitalizeFirstCharacter(string);
			}
			resultString.append(string);
			if (i == length - 2) {
				resultString.append(" " + separatorWord + " ");
			} else if (i < length - 2) {
				resultString.append(", ");
			}
		}
		return resultString.toString();
	}

	public static final boolean equalsNullSafe(final String stringA, final String stringB) {
		if (stringA == null && stringB == null) {
			return true;
		}
		if (stringA == null && stringB != null) {
			return false;
		}
		if (stringA != null && stringB == null) {
			return false;
		}
		return stringA.equals(stringB);
	}

	/**
	 * Truncates, floors to a multiple of the step and clamps to 5..95: 63.7 gives "60%", 2 and
	 * negatives give "5%", 99.9 gives "95%". Values of 100 or more, and NaN, give an empty string.
	 */
	public static final String toPercentChanceTextEmptyOn100(final double successChance) {
		if (successChance < 100) {
			int successChanceInt = ((int) successChance) / SUCCESS_CHANCE_STEP * SUCCESS_CHANCE_STEP;
			if (successChanceInt < SUCCESS_CHANCE_STEP) {
				successChanceInt = SUCCESS_CHANCE_STEP;
			}
			if (successChanceInt > 100 - SUCCESS_CHANCE_STEP) {
				successChanceInt = 100 - SUCCESS_CHANCE_STEP;
			}
			return "" + successChanceInt + "%";
		}
		return "";
	}

	/**
	 * Splits on single spaces and counts each word as its length plus one for the trailing space.
	 * Example with limit 6 and no line cap: "aa bb cc" becomes "aa<br>bb<br>cc", because "bb"
	 * brings the count to 6 and starts a new line.
	 */
	public static final String insertHtmlBreaks(final String text, final int charactersPerLine, final int maxLines, final boolean splitWords) {
		final StringBuilder textBuilder = new StringBuilder();
		String[] words = text.split(" ");
		// Words longer than a line are cut into chunks of charactersPerLine characters, and the
		// last chunk may be shorter.
		if (splitWords) {
			final List<String> wordsList = new ArrayList<String>();
			for (final String word : words) {
				if (word.length() > charactersPerLine) {
					int startPos = 0;
					int endPos = 0;
					while (endPos < word.length()) {
						endPos = FastMath.min(word.length(), startPos + charactersPerLine);
						wordsList.add(word.substring(startPos, endPos));
						startPos += charactersPerLine;
					}
				} else {
					wordsList.add(word);
				}
			}
			words = wordsList.toArray(STRINGS_EMPTYARRAY);
		}
		int currentLineCharacters = 0;
		int currentLines = 1;
		for (final String word : words) {
			// Consecutive spaces produce empty words, and they are skipped so they don't add to
			// the line length.
			if (word.length() == 0) {
				continue;
			}
			currentLineCharacters += word.length() + 1;
			// The builder check keeps a first word that is already too long on the first line
			// instead of emitting a leading break.
			if (currentLineCharacters >= charactersPerLine && textBuilder.length() > 0) {
				if (textBuilder.length() > 0) {
					textBuilder.deleteCharAt(textBuilder.length() - 1);
				}
				// A maxLines of zero or less means no line limit; otherwise the text ends with an
				// ellipsis once the cap is reached, and the final trim drops its trailing space.
				if (maxLines > 0 && currentLines >= maxLines) {
					textBuilder.append("... ");
					break;
				}
				currentLines++;
				textBuilder.append("<br>");
				textBuilder.append(word + " ");
				currentLineCharacters = word.length() + 1;
			} else {
				textBuilder.append(word + " ");
			}
		}
		if (textBuilder.length() > 0) {
			textBuilder.deleteCharAt(textBuilder.length() - 1);
		}
		return textBuilder.toString();
	}

	/**
	 * Prepends the character until the length is reached; text already at or beyond the length
	 * comes back unchanged.
	 */
	public static String padLeft(String text, final int length, final char character) {
		while (text.length() < length) {
			text = "" + character + text;
		}
		return text;
	}

	/**
	 * Truncates toward zero, so 0.256 gives "25%".
	 */
	public static final String toPercent(final double value) {
		return ((int) (100 * value)) + "%";
	}

	/**
	 * Uses Character.isWhitespace, which differs from String.trim; for example a no-break space
	 * stays. All-whitespace input gives an empty string.
	 */
	public static final String leftTrim(final String s) {
		int i = 0;
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
		return s.substring(i);
	}

	public static final String rightTrim(final String s) {
		int i = s.length() - 1;
		while (i >= 0 && Character.isWhitespace(s.charAt(i))) {
			i--;
		}
		return s.substring(0, i + 1);
	}

	/**
	 * Each pass takes the first "${", replaces every occurrence of that placeholder with its value
	 * (or an empty string if it is unknown), and then rescans. "Hi ${n}, ${n}!" with n=Bo becomes
	 * "Hi Bo, Bo!" in one pass. A value that itself contains "${...}" is expanded in turn.
	 */
	public static final String substituteVariables(final String input, final Map<String, String> variables) {
		// Blank input returns an empty string, not the original whitespace.
		if (!nonEmptyTrimmed(input)) {
			return "";
		}
		String output = input;
		int start;
		do {
			start = output.indexOf("${");
			final int end = output.indexOf("}", start);
			if (start >= 0 && end < 0) {
				throw new IllegalArgumentException(
						"Opened variable bracket, but not finished. String [" + input + "]");
			}
			if (start >= 0) {
				final String variableName = output.substring(start + 2, end);
				output = output.replace("${" + variableName + "}", variables.getOrDefault(variableName, ""));
			}
		} while (start >= 0);
		return output;
	}

	/**
	 * Results go into a HashSet, so duplicates collapse and order is lost: "[x] [y] [x]" with "["
	 * and "]" gives x and y in any order. A start quote without a later end quote throws.
	 */
	public static final String[] extractSubstrings(final String input, final String startQuote, final String endQuote) {
		if (!nonEmptyTrimmed(input)) {
			return STRINGS_EMPTYARRAY;
		}
		final Set<String> outputs = new HashSet<>();
		String output = input;
		int start = -1;
		do {
			start = output.indexOf(startQuote, start + 1);
			final int end = output.indexOf(endQuote, start + 1);
			if (start >= 0 && end < 0) {
				throw new IllegalArgumentException(
						"Opened start quote '" + startQuote + "', but not finished. String [" + input + "]");
			}
			if (start >= 0) {
				final String quotedString = output.substring(start + startQuote.length(), end);
				outputs.add(quotedString);
				// Adding the end quote's length minus one makes the next search, which begins at
				// start + 1, resume just past the end quote.
				start = end + endQuote.length() - 1;
			}
		} while (start >= 0);
		return outputs.toArray(STRINGS_EMPTYARRAY);
	}

	/**
	 * Backslash comes first in the list, so backslashes added for later characters are not escaped
	 * again; "a.b$" becomes "a\.b\$". It is used to make "$" and "\" in replacement strings
	 * literal for replaceFirst.
	 */
	public static final String escapeMetaCharacters(String inputString){
		final String[] metaCharacters = {"\\","^","$","{","}","[","]","(",")",".","*","+","?","|","<",">","-","&"};
		String outputString = inputString;
		for (int i = 0 ; i < metaCharacters.length ; i++){
			if(inputString. contains(metaCharacters[i])){
				outputString = inputString.replace(metaCharacters[i],"\\"+metaCharacters[i]);
				inputString = outputString;
			}
		}
		return outputString;
	}

	public static final String toPlusMinusValueString(final int value) {
		if (value >= 0) {
			return "+" + value;
		}
		return "" + value;
	}

	/**
	 * Truncates the scaled value: 0.125 gives "+12%", while -0.004 truncates to 0 but is still
	 * negative and gives "0%" with no sign.
	 */
	public static final String toPlusMinusValuePercentString(final double value) {
		if (value >= 0) {
			return "+" + (int) (value * 100) + "%";
		}
		return "" + (int) (value * 100) + "%";
	}

	/**
	 * Insertion order matters: any entry that begins with a shorter entry comes before it, so the
	 * longer form is matched first.
	 */
	private static final Map<String, String> CURSEWORDS = new LinkedHashMap<>();
	static {
		CURSEWORDS.put("arsehole", "a$#&**!$");
		CURSEWORDS.put("asshole", "[beeep]");
		CURSEWORDS.put("bastard", "[beeep]");
		CURSEWORDS.put("bitch", "b!#$%");
		CURSEWORDS.put("bloody", "[beep]");
		CURSEWORDS.put("bollocks", "[beeeep]");
		CURSEWORDS.put("cocksucker", "c*$@%#$@!$");
		CURSEWORDS.put("cock", "****");
		CURSEWORDS.put("crap", "c%@!");
		CURSEWORDS.put("cunt", "****");
		CURSEWORDS.put("damn", "$@#$");
		CURSEWORDS.put("dickhead", "[beeeep]");
		CURSEWORDS.put("dick", "****");
		CURSEWORDS.put("douche", "[beep]");
		CURSEWORDS.put("faggot", "[beep]");
		CURSEWORDS.put("fucker", "[beep]");
		CURSEWORDS.put("fuck", "$%#@");
		CURSEWORDS.put("motherfucker", "[beeeeeeeep]");
		CURSEWORDS.put("piss", "@!$$");
		CURSEWORDS.put("prick", "*****");
		CURSEWORDS.put("pussy", "&&$$@");
		CURSEWORDS.put("shit", "s@$#");
		CURSEWORDS.put("slut", "s!#$");
		CURSEWORDS.put("whoreson", "[beeeep]");
		CURSEWORDS.put("whore", "w$#@%");
	}

	/**
	 * For each word, the first list entry it starts with (ignoring case) is replaced at its first
	 * case-insensitive occurrence in the whole text, and letters after the matched part are kept.
	 * Any exception, including one from null input, ends the scan and returns the text as replaced
	 * so far.
	 */
	public static final String replaceCurseWords(String text) {
		try {
			for (final String word : text.split("\\W+")) {
				for (final Map.Entry<String, String> pair : CURSEWORDS.entrySet()) {
					final String curseWord = pair.getKey();
					final String curseReplacement = pair.getValue();
					if (word.toLowerCase(Locale.US).startsWith(curseWord)) {
						text = text.replaceFirst("(?i)" + curseWord, escapeMetaCharacters(curseReplacement));
						break;
					}
				}
			}
		} catch (final Exception e) {
		}
		return text;
	}

	public static final String toDouble(final double number) {
		// Uses US grouping and NumberFormat's default of three fraction digits with half-even
		// rounding, so 1234.56789 gives "1,234.568".
		final NumberFormat format = NumberFormat.getInstance(Locale.US);
		return format.format(number);
	}

	/**
	 * Accepts US grouping commas and parses only a leading number, so "12abc" gives 12.0; text
	 * with no number at its start throws NumberFormatException.
	 */
	public static final double parseDouble(final String number) {
		final NumberFormat format = NumberFormat.getInstance(Locale.US);
		final Number value;
		try {
			value = format.parse(number);
		} catch (final ParseException e) {
			throw new NumberFormatException("Cannot parse [" + number + "] as double");
		}
		return value.doubleValue();
	}

	public static final boolean parseBoolean(final String text) {
		// Only the exact lowercase words are accepted; "True" throws, whereas Boolean.parseBoolean
		// on its own would return false.
		if (text == null || !(text.equals("true") || text.equals("false"))) {
			throw new BooleanFormatException("Cannot parse [" + text + "] as boolean (only 'true' or 'false' are allowed)");
		}
		return Boolean.parseBoolean(text);
	}

	/**
	 * False for null and for strings that trim to empty.
	 */
	public static boolean nonEmptyTrimmed(final String text) {
		return text != null && text.trim().length() > 0;
	}

	public static void main(String[] args) {
		// Demonstration run of the profanity filter on mixed-case and suffixed words.
		System.out.println(replaceCurseWords("whoresome whoreson Whoreand, cunT"));
	}
}
