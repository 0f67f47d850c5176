/*
 * Builds an XML string from XmlUtilities pieces: HEAD, attribute for int, long, BigInteger,
 * boolean and String values, element, openClose, open and close. The test then checks the exact
 * markup of the children and that a standard DOM parser reads back the root, its attributes and
 * its child elements.
 */
package com.valvolia.util.basics;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class XmlUtilitiesTest {

	@Test
	void buildsADocumentAParserReads() throws Exception {
		// Each attribute call yields a leading space followed by name="value", as the null case at
		// the end shows, so the calls can be chained straight after the tag name.
		String xml = XmlUtilities.HEAD
				+ "<grid" + XmlUtilities.attribute("rows", 2) + XmlUtilities.attribute("size", 5000000000L)
				+ XmlUtilities.attribute("big", new BigInteger("123456789012345678901"))
				+ XmlUtilities.attribute("sorted", true) + XmlUtilities.attribute("name", "a b") + ">\n"
				+ XmlUtilities.element("cell", "x") + XmlUtilities.openClose("empty")
				+ XmlUtilities.open("row") + XmlUtilities.close("row") + XmlUtilities.close("grid");
		// Worked case: element gives <cell>x</cell>, openClose gives a self-closing <empty /> with
		// a space before the slash, and open plus close give <row></row>.
		assertEquals("<cell>x</cell><empty /><row></row>", xml.substring(xml.indexOf("<cell>"), xml.indexOf("</grid>")));

		// Parsing the UTF-8 bytes, with HEAD first, shows that the output is well-formed XML.
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		assertEquals("grid", root.getTagName());
		assertEquals("2", root.getAttribute("rows"));
		// A long above the int range and a 21-digit BigInteger both come back in full as decimal
		// text.
		assertEquals("5000000000", root.getAttribute("size"));
		assertEquals("123456789012345678901", root.getAttribute("big"));
		assertEquals("true", root.getAttribute("sorted"));
		assertEquals("a b", root.getAttribute("name"));
		assertEquals("x", root.getElementsByTagName("cell").item(0).getTextContent());
		assertEquals(1, root.getElementsByTagName("empty").getLength());
		// a null attribute value is written as the text null
		assertEquals(" v=\"null\"", XmlUtilities.attribute("v", (String) null));
	}
}
