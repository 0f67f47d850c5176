package com.valvolia.util.basics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class StringUtilitiesTest {

	@Test
	void parseStringSplitsOnTheLiteralSeparatorKeepingEveryField() {
		// Every separator, regex metacharacters included, is taken literally, and leading, doubled
		// and trailing separators each give an empty field, so five fields come back.
		for (String sep : new String[] { "|", ".", "*", "+", "?", "^", "$", "[", "\\", ";" })
			assertArrayEquals(new String[] { "", "a", "", "b c", "" }, StringUtilities.parseString(sep + "a" + sep + sep + "b c" + sep, sep), sep);
		assertArrayEquals(new String[] { "a", "b" }, StringUtilities.parseString("a::b", "::"));
		// Empty input gives one empty field, while null gives an empty array.
		assertArrayEquals(new String[] { "" }, StringUtilities.parseString("", "|"));
		assertArrayEquals(new String[0], StringUtilities.parseString(null, "|"));
		// a saved random-definition line: 14 values then a trailing "|" for the empty constants
		assertEquals(15, StringUtilities.parseString("n|1|2|3|4|5|6|7|8|9|10|11|12|13|", "|").length);
		// the loader replaces fields in place
		List<String> fields = StringUtilities.parseStringToList("a,,b", ",");
		// The returned list must support set, which an immutable list would reject.
		fields.set(1, "x");
		assertEquals(List.of("a", "x", "b"), fields);
		// Null gives an empty list rather than null.
		assertEquals(0, StringUtilities.parseStringToList(null, ",").size());
	}

	@Test
	void quotedFormDoesNotSplitInsideQuotesAndKeepsThem() {
		// Separators inside double quotes do not split, the quotes stay in the field, a doubled
		// quote is kept as written, and the trailing separator still adds an empty last field.
		assertArrayEquals(new String[] { "a", "\"b;c\"", "", "\"say \"\"hi\"\";\"", "" },
				StringUtilities.parseString("a;\"b;c\";;\"say \"\"hi\"\";\";", ";", "\""));
		assertArrayEquals(new String[] { "x", "\"1|2\"" }, StringUtilities.parseString("x|\"1|2\"", "|", "\""));
		List<String> fields = StringUtilities.parseStringToList("\"a,b\",c", ",", "\"");
		fields.set(0, "a,b");
		assertEquals(List.of("a,b", "c"), fields);
		assertArrayEquals(new String[0], StringUtilities.parseString(null, ";", "\""));
	}

	@Test
	void parseStringToSetHoldsNoEmptyWord() {
		// Duplicates collapse and empty or blank pieces are dropped; the second case shows
		// carriage returns and spaces are trimmed before pieces are added.
		assertEquals(Set.of("A", "B"), StringUtilities.parseStringToSet("A\n\nB\nA\n", "\n", true));
		assertEquals(Set.of("A", "B"), StringUtilities.parseStringToSet("\r\nA\r\n  \r\nB \r\n", "\n", true));
		// Empty and null input both give an empty set.
		assertEquals(Set.of(), StringUtilities.parseStringToSet("", "\n", true));
		assertEquals(Set.of(), StringUtilities.parseStringToSet(null, "\n", true));
	}

	@Test
	void replaceIsLiteralAndAnEmptyTargetChangesNothing() {
		// Both sides are literal: the dot and star in the target and the $1 and backslash in the
		// replacement have no regex meaning.
		assertEquals("a.b.c", StringUtilities.replace("a|b|c", "|", "."));
		assertEquals("x$1\\y", StringUtilities.replace("x.*y", ".*", "$1\\"));
		assertEquals("O''Neil", StringUtilities.replace("O'Neil", "'", "''"));
		// An empty target returns the input unchanged instead of inserting text between
		// characters.
		assertEquals("abc", StringUtilities.replace("abc", "", "z"));
		assertEquals("<1>-[a]", StringUtilities.replace("##1##-[a]", "##1##", "<1>"));
		// Case-insensitive matching still treats the target literally, so the dot matches only a
		// dot, as the AxB case confirms.
		assertEquals("$ and $", StringUtilities.replaceCaseInsensitive("A.b and a.B", "a.b", "$"));
		assertEquals("aXb", StringUtilities.replaceCaseInsensitive("aXb", "", "z"));
		assertEquals("AxB", StringUtilities.replaceCaseInsensitive("AxB", ".", "z"));
	}

	@Test
	void paddingKeepsWidthsAndNeverTruncates() {
		assertEquals("0007", StringUtilities.lPad("7", 4, "0000"));
		assertEquals("_____350", StringUtilities.lPad("350", 8, "________"));
		// A value wider than the width is returned whole, not cut.
		assertEquals("12345", StringUtilities.lPad("12345", 3, "000"));
		assertEquals("007", StringUtilities.get3digits(7));
		// get3digits pads to three digits but leaves 1234 at four.
		assertEquals("1234", StringUtilities.get3digits(1234));
		assertEquals("iiii", StringUtilities.getString('i', 4));
		// A count of zero gives an empty string.
		assertEquals("", StringUtilities.getString('i', 0));
		// "#" column: 5 digits, 7 for grids over 99999 rows, the same width for a whole grid
		assertEquals("00000", StringUtilities.getPaddedRowNum(0, 0));
		assertEquals("00042", StringUtilities.getPaddedRowNum(42, 42));
		assertEquals("00042", StringUtilities.getPaddedRowNum(42, 99999));
		assertEquals("0000042", StringUtilities.getPaddedRowNum(42, 100000));
		assertEquals("0100000", StringUtilities.getPaddedRowNum(100000, 100000));
	}

	@Test
	void pluralAndReadableFormats() {
		// The count is prefixed, and the singular is used only for exactly 1, so 0 takes the
		// plural.
		assertEquals("1 cell", StringUtilities.plural(1, "cell", "cells"));
		assertEquals("0 cells", StringUtilities.plural(0, "cell", "cells"));
		assertEquals("3 others.", StringUtilities.plural(3, "other.", "others."));
		assertEquals("abc", StringUtilities.getTruncated("abc", 3));
		// A longer string is cut to the limit and an ellipsis is appended; a string at the limit
		// stays as it is.
		assertEquals("ab...", StringUtilities.getTruncated("abcd", 2));
		assertEquals("850 ms", StringUtilities.getTime(850));
		// 2050 ms shows as seconds with three decimals; 3723004 ms is 1 h, 2 min and 3 s, with
		// minutes and seconds padded to two digits and the 4 ms dropped.
		assertEquals("2.050 s", StringUtilities.getTime(2050));
		assertEquals("1 h 02 min 03 s", StringUtilities.getTime(3723004));
		assertEquals("512 bytes", StringUtilities.getBytes(512));
		// 1536 / 1024 = 1.5, shown with one decimal; exactly 3 MiB shows as 3.0 MB.
		assertEquals("1.5 KB", StringUtilities.getBytes(1536));
		assertEquals("3.0 MB", StringUtilities.getBytes(3L * 1024 * 1024));
		// the compact form goes into an HTML id
		assertTrue(StringUtilities.getDateTimeCompact().matches("\\d{14}"));
		// Only null and the empty string count as null; a single space does not.
		assertTrue(StringUtilities.isStringNull(null) && StringUtilities.isStringNull(""));
		assertTrue(!StringUtilities.isStringNull(" "));
	}

	@Test
	void getSuffixLooksOnlyInTheFileName() {
		assertEquals("csv", StringUtilities.getSuffix("out.csv", "."));
		// Only the last dot counts, so a.tar.gz gives gz.
		assertEquals("gz", StringUtilities.getSuffix("/tmp/a.tar.gz", "."));
		assertEquals("txt", StringUtilities.getSuffix("C:\\john.doe\\r.txt", "."));
		// A dot in a directory name is ignored, so a file name without a dot gives null.
		assertNull(StringUtilities.getSuffix("/home/john.doe/report", "."));
		assertNull(StringUtilities.getSuffix("report", "."));
	}

	@Test
	void parseDateFallsBackToTheIsoDate() throws Exception {
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd");
		// The value is parsed with the given pattern; when that fails, the ISO fallback string is
		// parsed instead.
		assertEquals(iso.parse("2001-02-03"), StringUtilities.parseDate("03/02/2001", "dd/MM/yyyy", "1900-01-01"));
		assertEquals(iso.parse("1900-01-01"), StringUtilities.parseDate("2001-02-03", "dd/MM/yyyy", "1900-01-01"));
		// Month 13 must not roll over into the next year; it gives the fallback.
		assertEquals(iso.parse("2019-12-31"), StringUtilities.parseDate("31/13/2001", "dd/MM/yyyy", "2019-12-31"));
		assertEquals(iso.parse("2019-12-31"), StringUtilities.parseDate("", "yyyy-MM-dd", "2019-12-31"));
	}

	@Test
	void maskAndSoundex() {
		// Every letter, é included, becomes a, every digit becomes i, and the dash and space are
		// kept.
		assertEquals("aa-ii a", StringUtilities.getMaskFromValue("AB-12 é"));
		assertEquals("", StringUtilities.getMaskFromValue(""));
		// Robert and rupert share R163, so letter case and the differing vowels do not change the
		// code.
		assertEquals("R163", StringUtilities.soundex("Robert"));
		assertEquals("R163", StringUtilities.soundex("rupert"));
		assertEquals("A261", StringUtilities.soundex("Ashcraft")); // h does not separate s and c
		assertEquals("T522", StringUtilities.soundex("Tymczak")); // a vowel does separate z and k
		assertEquals("P236", StringUtilities.soundex("Pfister")); // f has the first letter's code
		// Only vowels follow the first letter, so the code is padded with zeros.
		assertEquals("L000", StringUtilities.soundex("Lee"));
		// Spaces, dashes and dots are skipped before coding, and input with no letter gives an
		// empty string.
		assertEquals("J250", StringUtilities.soundex(" j-a.c k s o n"));
		assertEquals("", StringUtilities.soundex(""));
		assertEquals("", StringUtilities.soundex("123 !"));
	}

	@Test
	void obfuscateKeepsTheShapeInBothStyles() {
		// With true, each word's letters become one letter, A for the first word, then B, then C,
		// keeping each character's case; digits become 0 and other characters stay; as the first
		// case shows, a capital after a lower-case letter starts a new word.
		assertEquals("AaaBbb000", StringUtilities.obfuscate("JoeDoe123", true));
		assertEquals("Aaaa Bbbbb-CC 00.0", StringUtilities.obfuscate("John Smith-JR 42.5", true));
		String value = "John Smith-JR 42.5";
		// With false, characters are replaced at random but keep the mask and case at each
		// position, so two scrambles of a 16-letter string are expected to differ.
		String scrambled = StringUtilities.obfuscate(value, false);
		assertEquals(StringUtilities.getMaskFromValue(value), StringUtilities.getMaskFromValue(scrambled));
		for (int i = 0; i < value.length(); i++)
			assertEquals(Character.isUpperCase(value.charAt(i)), Character.isUpperCase(scrambled.charAt(i)), scrambled);
		assertNotEquals(StringUtilities.obfuscate("abcdefghijklmnop", false), StringUtilities.obfuscate("abcdefghijklmnop", false));
	}

	@Test
	void transformsOfTheReplaceDialog() {
		// the boolean form makes XML element names: no leading digit
		assertEquals("1stName", StringUtilities.removeNonAlphaNumeric("1st Name!"));
		// With false, leading digits are dropped as well as non-alphanumerics, and a value with
		// nothing left gives an empty string.
		assertEquals("stName2", StringUtilities.removeNonAlphaNumeric("1st Name-2", false));
		assertEquals("", StringUtilities.removeNonAlphaNumeric("%", false));
		// The first letter after a space, hyphen or apostrophe is capitalised and the rest are
		// lowered, so 3RD becomes 3rd.
		assertEquals("Jean-Paul Smith O'Neil 3rd", StringUtilities.prettyCase("jean-PAUL smith o'neil 3RD"));
		// Spaces, doubled ones included, are removed, and each word is capitalised with its other
		// letters lowered.
		assertEquals("HelloBigWorld", StringUtilities.camelCase("hello  big WORLD"));
		assertEquals("abé", StringUtilities.removeNonAlpha("a1-b é2"));
		assertEquals("12", StringUtilities.removeNonNumeric("a1-b 2"));
		// Only consecutive repeats collapse, so the final a survives.
		assertEquals("abca", StringUtilities.removeRepeating("aaabccca"));
		assertEquals("jdoe", StringUtilities.removeChar("j do e", ' '));
		// lTrim and rTrim each strip spaces from one side only.
		assertEquals("a b  ", StringUtilities.lTrim("  a b  "));
		assertEquals("  a b", StringUtilities.rTrim("  a b  "));
	}

	@Test
	void mapStringToHtmlEscapesMarkupAndAccents() {
		Map<Character, String> entities = StringUtilities.prepareEntitiesMap();
		// Markup characters and the double quote become named entities, and é becomes its numeric
		// entity, from the map built by prepareEntitiesMap.
		assertEquals("&lt;b&gt;Caf&#233; &amp; &quot;th&#233;&quot;&lt;/b&gt;",
				StringUtilities.mapStringToHtml("<b>Café & \"thé\"</b>", entities));
		// Text with nothing to escape comes back unchanged.
		assertEquals("plain 1", StringUtilities.mapStringToHtml("plain 1", entities));
	}
}
