/*
 * Checks that convertUnicodeLatine turns accented Latin letters into plain ASCII and returns plain
 * ASCII text, separators included, unchanged.
 */
package com.valvolia.util.basics;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ConversionUtilitiesTest {

	@Test
	void accentedLatinLettersBecomePlainAscii() {
		ConversionUtilities conv = new ConversionUtilities();
		assertEquals("Elephant cafe Muller naive", conv.convertUnicodeLatine("Éléphant café Müller naïve"));
		// Letters with no accent to strip are expected to map too: ß becomes ss, Æ becomes AE, Ø
		// becomes O, Ł becomes L.
		assertEquals("Strasse AEsop Ostergaard Lodz", conv.convertUnicodeLatine("Straße Æsop Østergaard Łódź"));
		assertEquals("plain 123 |;,", conv.convertUnicodeLatine("plain 123 |;,"));
	}
}
