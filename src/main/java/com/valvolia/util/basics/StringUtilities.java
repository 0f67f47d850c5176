package com.valvolia.util.basics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.IntPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static routines to split, pad, transform and format strings, used all over the library and the
 * applications.
 */

public class StringUtilities {

	/**
	 * Random source for the "EuaFcg153" obfuscation style.
	 */
	private static Random obfuscateRandom = new Random();

	/**
	 * Return the number followed by the singular or plural word.
	 * 
	 * @param n    count
	 * @param one  word used when n is 1
	 * @param many word used otherwise (0 included)
	 * @return e.g. "7 non-empty rows"
	 */
	public static String plural(int n, String one, String many) {
		return n + " " + (n == 1 ? one : many);
	}

	/**
	 * Split a string on a literal separator (no regular expression). Every empty field is kept,
	 * leading, inner and trailing: "|a||" gives {"", "a", "", ""}, "" gives {""}.
	 * 
	 * @param s   string to split, null gives an empty array
	 * @param sep literal separator
	 * @return fields
	 */
	public static String[] parseString(String s, String sep) {
		return parseStringToList(s, sep).toArray(new String[0]);
	}

	/**
	 * Split a string on a literal separator, except inside a section opened and closed by the
	 * quote string. The quotes stay in the fields: a;"b;c";d gives {a, "b;c", d}.
	 * 
	 * @param s     string to split, null gives an empty array
	 * @param sep   literal separator
	 * @param quote quote string
	 * @return fields
	 */
	public static String[] parseString(String s, String sep, String quote) {
		return parseStringToList(s, sep, quote).toArray(new String[0]);
	}

	/**
	 * Same fields as parseString(s, sep), in a modifiable List.
	 * 
	 * @param s   string to split, null gives an empty list
	 * @param sep literal separator
	 * @return fields
	 */
	public static List<String> parseStringToList(String s, String sep) {
		return parseStringToList(s, sep, null);
	}

	/**
	 * Same fields as parseString(s, sep, quote), in a modifiable List.
	 * 
	 * @param s     string to split, null gives an empty list
	 * @param sep   literal separator
	 * @param quote quote string, null or empty for none
	 * @return fields
	 */
	public static List<String> parseStringToList(String s, String sep, String quote) {
		List<String> fields = new ArrayList<String>();
		if (s == null)
			return fields;
		if (sep == null || sep.length() == 0) {
			fields.add(s);
			return fields;
		}
		boolean quoted = quote != null && quote.length() > 0;
		boolean inQuote = false;
		int start = 0;
		int i = 0;
		while (i < s.length()) {
			if (quoted && s.startsWith(quote, i)) {
				// a doubled quote inside a quoted section toggles twice and so stays quoted
				inQuote = !inQuote;
				i += quote.length();
			} else if (!inQuote && s.startsWith(sep, i)) {
				fields.add(s.substring(start, i));
				i += sep.length();
				start = i;
			} else {
				i++;
			}
		}
		fields.add(s.substring(start));
		return fields;
	}

	/**
	 * Split a string into a set of words. No empty word is kept, so an empty line never matches
	 * every value.
	 * 
	 * @param s    string to split, null gives an empty set
	 * @param sep  literal separator
	 * @param trim true to trim each word first (drops "\r" of Windows line ends and spaces)
	 * @return distinct non-empty words
	 */
	public static Set<String> parseStringToSet(String s, String sep, boolean trim) {
		Set<String> words = new HashSet<String>();
		for (String word : parseStringToList(s, sep)) {
			if (trim)
				word = word.trim();
			if (word.length() > 0)
				words.add(word);
		}
		return words;
	}

	/**
	 * Replace every occurrence of a literal target. An empty target leaves s unchanged.
	 * 
	 * @param s      source string
	 * @param target literal text to find
	 * @param repl   replacement (null counts as "")
	 * @return replaced string
	 */
	public static String replace(String s, String target, String repl) {
		if (s == null || target == null || target.length() == 0)
			return s;
		return s.replace(target, repl == null ? "" : repl);
	}

	/**
	 * Replace every occurrence of a literal target, ignoring case. An empty target leaves s
	 * unchanged.
	 * 
	 * @param s      source string
	 * @param target literal text to find, any case
	 * @param repl   replacement (null counts as "")
	 * @return replaced string
	 */
	public static String replaceCaseInsensitive(String s, String target, String repl) {
		if (s == null || target == null || target.length() == 0)
			return s;
		return Pattern.compile(Pattern.quote(target), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(s)
				.replaceAll(Matcher.quoteReplacement(repl == null ? "" : repl));
	}

	/**
	 * Left-pad a string to len characters with the characters of pad: lPad("7", 4, "0000") gives
	 * "0007". A string already len long or longer stays whole.
	 * 
	 * @param s   string to pad
	 * @param len wanted length
	 * @param pad padding characters, repeated when too short
	 * @return padded string
	 */
	public static String lPad(String s, int len, String pad) {
		if (s == null)
			s = "";
		int missing = len - s.length();
		if (missing <= 0 || pad == null || pad.length() == 0)
			return s;
		StringBuilder padded = new StringBuilder(len);
		for (int i = 0; i < missing; i++)
			padded.append(pad.charAt(i % pad.length()));
		return padded.append(s).toString();
	}

	/**
	 * Return a number on at least 3 digits: 7 gives "007", 1234 stays "1234".
	 * 
	 * @param n number
	 * @return zero-padded number
	 */
	public static String get3digits(int n) {
		return lPad(String.valueOf(n), 3, "000");
	}

	/**
	 * Return a character repeated n times.
	 * 
	 * @param c character
	 * @param n count (0 or less gives "")
	 * @return repeated character
	 */
	public static String getString(char c, int n) {
		return n <= 0 ? "" : String.valueOf(c).repeat(n);
	}

	/**
	 * Return the text of the "#" row-number column. It sorts as text, so every row of a grid gets
	 * the same width: 5 digits, 7 when the grid holds more than 99999 rows.
	 * 
	 * @param n   row number
	 * @param max number of rows of the grid
	 * @return zero-padded row number
	 */
	public static String getPaddedRowNum(int n, int max) {
		if (max > 99999)
			return lPad(String.valueOf(n), 7, "0000000");
		return lPad(String.valueOf(n), 5, "00000");
	}

	/**
	 * Return the text after the last separator in the file name of a path: "out.csv" gives "csv".
	 * 
	 * @param path file path
	 * @param sep  separator, usually "."
	 * @return suffix, or null when the file name holds no separator
	 */
	public static String getSuffix(String path, String sep) {
		if (path == null || sep == null || sep.length() == 0)
			return null;
		String name = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
		int pos = name.lastIndexOf(sep);
		if (pos < 0)
			return null;
		return name.substring(pos + sep.length());
	}

	/**
	 * Cut a string to max characters, marking the cut with "...".
	 * 
	 * @param s   string
	 * @param max characters kept
	 * @return s when short enough, else its first max characters followed by "..."
	 */
	public static String getTruncated(String s, int max) {
		if (s == null)
			return "";
		if (s.length() <= max)
			return s;
		return s.substring(0, Math.max(max, 0)) + "...";
	}

	/**
	 * Return a readable duration: "850 ms", "12.345 s", "2 min 05 s", "1 h 02 min 05 s".
	 * 
	 * @param ms duration in milliseconds
	 * @return readable duration
	 */
	public static String getTime(long ms) {
		if (ms < 1000)
			return ms + " ms";
		if (ms < 60000)
			return (ms / 1000) + "." + lPad(String.valueOf(ms % 1000), 3, "000") + " s";
		long s = ms / 1000;
		String sec = lPad(String.valueOf(s % 60), 2, "00") + " s";
		if (s < 3600)
			return (s / 60) + " min " + sec;
		return (s / 3600) + " h " + lPad(String.valueOf((s / 60) % 60), 2, "00") + " min " + sec;
	}

	/**
	 * Return a readable size: "512 bytes", "1.5 KB", "20.0 MB", "1.2 GB".
	 * 
	 * @param bytes size in bytes
	 * @return readable size
	 */
	public static String getBytes(long bytes) {
		if (bytes < 1024)
			return bytes + " bytes";
		String[] units = { "KB", "MB", "GB", "TB" };
		double size = bytes / 1024.0;
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format(Locale.ROOT, "%.1f %s", size, units[unit]);
	}

	/**
	 * Return the current date and time as "yyyy-MM-dd HH:mm:ss".
	 * 
	 * @return formatted current time
	 */
	public static String getDateTimeShort() {
		return getDateTimeShort(new Date());
	}

	/**
	 * Return a date and time as "yyyy-MM-dd HH:mm:ss".
	 * 
	 * @param date date to format
	 * @return formatted date
	 */
	public static String getDateTimeShort(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * Return the current date and time as "yyyyMMddHHmmss", with no space or colon, so it can be
	 * part of an id or a file name.
	 * 
	 * @return compact current time
	 */
	public static String getDateTimeCompact() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * @param s string
	 * @return true when s is null or ""
	 */
	public static boolean isStringNull(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Parse a date with a pattern. When the text does not match, the fallback is parsed as
	 * yyyy-MM-dd.
	 * 
	 * @param text        text to parse
	 * @param pattern     SimpleDateFormat pattern
	 * @param fallbackIso date used on failure, as yyyy-MM-dd
	 * @return parsed date, never null
	 */
	public static Date parseDate(String text, String pattern, String fallbackIso) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			sdf.setLenient(false);
			return sdf.parse(text);
		} catch (Exception e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd").parse(fallbackIso);
			} catch (ParseException e2) {
				return new Date(0);
			}
		}
	}

	/**
	 * Return the mask of a value: each letter becomes 'a', each digit 'i', other characters stay.
	 * "AB-12" gives "aa-ii".
	 * 
	 * @param s value
	 * @return mask, null for null
	 */
	public static String getMaskFromValue(String s) {
		if (s == null)
			return null;
		StringBuilder mask = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if (Character.isLetter(c))
				mask.append('a');
			else if (Character.isDigit(c))
				mask.append('i');
			else
				mask.append(c);
		}
		return mask.toString();
	}

	/**
	 * Return the Soundex code of a string: its first letter then 3 digits ("Robert" gives "R163"),
	 * whatever the case. Characters other than the letters A to Z are ignored.
	 * 
	 * @param s string
	 * @return Soundex code, "" when s holds no letter A to Z
	 */
	public static String soundex(String s) {
		if (s == null)
			return "";
		// codes of A..Z; 0 for vowels (they separate equal codes), '-' for H and W (they do not)
		String codes = "0123012-02245501262301-202";
		String upper = s.toUpperCase(Locale.ROOT);
		StringBuilder result = new StringBuilder(4);
		char last = 0;
		for (int i = 0; i < upper.length() && result.length() < 4; i++) {
			char c = upper.charAt(i);
			if (c < 'A' || c > 'Z')
				continue;
			char code = codes.charAt(c - 'A');
			if (result.length() == 0) {
				result.append(c);
				last = code;
			} else if (code != '-') {
				if (code != '0' && code != last)
					result.append(code);
				last = code;
			}
		}
		if (result.length() == 0)
			return "";
		return result.append("000").substring(0, 4);
	}

	/**
	 * Set each word's first letter in upper case and the rest of the word in lower case: "jean-paul
	 * SMITH" gives "Jean-Paul Smith".
	 * 
	 * @param s string
	 * @return pretty-cased string
	 */
	public static String prettyCase(String s) {
		if (s == null)
			return null;
		StringBuilder result = new StringBuilder(s.length());
		boolean newWord = true;
		for (char c : s.toCharArray()) {
			result.append(newWord ? Character.toUpperCase(c) : Character.toLowerCase(c));
			newWord = !Character.isLetterOrDigit(c);
		}
		return result.toString();
	}

	/**
	 * Pretty-case a string and remove the spaces between its words: "hello big world" gives
	 * "HelloBigWorld".
	 * 
	 * @param s string
	 * @return camel-cased string
	 */
	public static String camelCase(String s) {
		if (s == null)
			return null;
		StringBuilder result = new StringBuilder(s.length());
		for (char c : prettyCase(s).toCharArray()) {
			if (!Character.isWhitespace(c))
				result.append(c);
		}
		return result.toString();
	}

	/**
	 * Keep only the letters of a string.
	 * 
	 * @param s string
	 * @return letters
	 */
	public static String removeNonAlpha(String s) {
		return keepChars(s, Character::isLetter);
	}

	/**
	 * Keep only the letters and digits of a string.
	 * 
	 * @param s string
	 * @return letters and digits
	 */
	public static String removeNonAlphaNumeric(String s) {
		return removeNonAlphaNumeric(s, true);
	}

	/**
	 * Keep only the letters and digits of a string, optionally dropping leading digits as well so
	 * the result can be an XML element name: ("1st Name", false) gives "stName".
	 * 
	 * @param s          string
	 * @param digitFirst false to drop the digits before the first letter
	 * @return letters and digits
	 */
	public static String removeNonAlphaNumeric(String s, boolean digitFirst) {
		String result = keepChars(s, Character::isLetterOrDigit);
		if (digitFirst || result == null)
			return result;
		int start = 0;
		while (start < result.length() && Character.isDigit(result.charAt(start)))
			start++;
		return result.substring(start);
	}

	/**
	 * Keep only the digits of a string.
	 * 
	 * @param s string
	 * @return digits
	 */
	public static String removeNonNumeric(String s) {
		return keepChars(s, Character::isDigit);
	}

	/**
	 * @param s    string
	 * @param keep test of the characters to keep
	 * @return the characters of s that pass the test, null for null
	 */
	private static String keepChars(String s, IntPredicate keep) {
		if (s == null)
			return null;
		StringBuilder result = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if (keep.test(c))
				result.append(c);
		}
		return result.toString();
	}

	/**
	 * Collapse each run of a repeated character into one: "aaabccd" gives "abcd".
	 * 
	 * @param s string
	 * @return collapsed string
	 */
	public static String removeRepeating(String s) {
		if (s == null)
			return null;
		StringBuilder result = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			if (i == 0 || s.charAt(i) != s.charAt(i - 1))
				result.append(s.charAt(i));
		}
		return result.toString();
	}

	/**
	 * Remove every occurrence of a character.
	 * 
	 * @param s string
	 * @param c character to remove
	 * @return string without c
	 */
	public static String removeChar(String s, char c) {
		if (s == null)
			return null;
		return s.replace(String.valueOf(c), "");
	}

	/**
	 * Remove the leading spaces (and control characters, as String.trim does).
	 * 
	 * @param s string
	 * @return left-trimmed string
	 */
	public static String lTrim(String s) {
		if (s == null)
			return null;
		int start = 0;
		while (start < s.length() && s.charAt(start) <= ' ')
			start++;
		return s.substring(start);
	}

	/**
	 * Remove the trailing spaces (and control characters, as String.trim does).
	 * 
	 * @param s string
	 * @return right-trimmed string
	 */
	public static String rTrim(String s) {
		if (s == null)
			return null;
		int end = s.length();
		while (end > 0 && s.charAt(end - 1) <= ' ')
			end--;
		return s.substring(0, end);
	}

	/**
	 * Scramble a value, keeping its shape (case of letters, digits, other characters).
	 * <p>
	 * Style "AaaBbb000" (ab true): the letters of the first word become A/a, of the second B/b and
	 * so on, digits become 0: "John Smith 42" gives "Aaaa Bbbbb 00". A word starts at a letter
	 * after a non-letter or at an upper-case letter after a lower-case one. Style "EuaFcg153" (ab
	 * false): each letter becomes a random letter of the same case, each digit a random digit.
	 * </p>
	 * 
	 * @param s  value
	 * @param ab true for the "AaaBbb000" style, false for the random "EuaFcg153" style
	 * @return scrambled value
	 */
	public static String obfuscate(String s, boolean ab) {
		if (s == null)
			return null;
		StringBuilder result = new StringBuilder(s.length());
		int word = -1;
		char previous = ' ';
		for (char c : s.toCharArray()) {
			if (Character.isLetter(c)) {
				if (!Character.isLetter(previous) || (Character.isUpperCase(c) && Character.isLowerCase(previous)))
					word++;
				char letter = (char) ('a' + (ab ? word % 26 : obfuscateRandom.nextInt(26)));
				result.append(Character.isUpperCase(c) ? Character.toUpperCase(letter) : letter);
			} else if (Character.isDigit(c)) {
				result.append(ab ? '0' : (char) ('0' + obfuscateRandom.nextInt(10)));
			} else {
				result.append(c);
			}
			previous = c;
		}
		return result.toString();
	}

	/**
	 * Build the map of the characters to write as HTML entities: the markup characters and every
	 * character past ASCII (as numeric entities, so any file encoding shows them).
	 * 
	 * @return character to entity map
	 */
	public static Map<Character, String> prepareEntitiesMap() {
		Map<Character, String> entities = new HashMap<Character, String>();
		entities.put('&', "&amp;");
		entities.put('<', "&lt;");
		entities.put('>', "&gt;");
		entities.put('"', "&quot;");
		entities.put('\'', "&#39;");
		for (char c = 160; c < 256; c++)
			entities.put(c, "&#" + (int) c + ";");
		entities.put('\u20ac', "&euro;");
		return entities;
	}

	/**
	 * Write a string for HTML, each character found in the map replaced by its entity.
	 * 
	 * @param s   string
	 * @param map character to entity map (see prepareEntitiesMap)
	 * @return HTML text
	 */
	public static String mapStringToHtml(String s, Map<Character, String> map) {
		if (s == null)
			return "";
		StringBuilder html = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			String entity = map.get(c);
			if (entity == null)
				html.append(c);
			else
				html.append(entity);
		}
		return html.toString();
	}
}
