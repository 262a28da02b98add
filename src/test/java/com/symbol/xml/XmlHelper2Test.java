/*
 * Tests XmlHelper2 through its public static calls, with Robolectric supplying the Android classes
 * such as android.util.Log that the library uses. Each test parses a fresh copy of SOURCE, so a
 * change in one test never reaches another. Results are checked by comparing serialized XML
 * strings exactly or by reading a parm back with findValue.
 */
package com.symbol.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlHelper2Test
{
	/**
	 * The source holds three shapes: a characteristic with a parm, a self-closing
	 * characteristic-query, and a characteristic holding only text. With no whitespace between
	 * tags, serialized output can be compared to it string for string.
	 */
	private static final String SOURCE = "<wap-provisioningdoc>"
		+ "<characteristic type=\"Clock\"><parm name=\"TimeZone\" value=\"GMT+1\"/></characteristic>"
		+ "<characteristic-query type=\"DevAdmin\"/>"
		+ "<characteristic type=\"Name\">Alice</characteristic>"
		+ "</wap-provisioningdoc>";

	private static XmlDocument source()
	{
		return new XmlDocument(SOURCE);
	}

	@Test
	public void replaceCharacteristicSetsTheParm()
	{
		XmlDocument doc = XmlHelper2.replaceCharacteristic(source(), "Clock", "TimeZone", "GMT+2");
		assertEquals("GMT+2", XmlHelper2.findValue(doc, "TimeZone"));
	}

	@Test
	public void replaceParmsSetsTheParm()
	{
		XmlDocument doc = XmlHelper2.replaceParms(source(), new String[] {"TimeZone"}, new String[] {"GMT+3"});
		assertEquals(SOURCE.replace("GMT+1", "GMT+3"), doc.toString());
		// $ and backslash are special in regex replacement text, so this checks that the value
		// comes back literally.
		doc = XmlHelper2.replaceParms(source(), new String[] {"TimeZone"}, new String[] {"p$1\\w"});
		assertEquals("p$1\\w", XmlHelper2.findValue(doc, "TimeZone"));
	}

	@Test
	public void toXmlStringGivesTheDocumentBackOrDescribesAType()
	{
		assertEquals(SOURCE, XmlHelper2.toXmlString(source(), null, null));
		// A type given with a desc gets that desc on its opening tag, while the other
		// characteristics come back unchanged.
		assertEquals(SOURCE.replace("\"Clock\">", "\"Clock\" desc=\"x\">"), XmlHelper2.toXmlString(source(), "Clock", "x"));
		// A matching query is turned into a self-closing error that carries the desc.
		assertEquals(SOURCE.replace("<characteristic-query type=\"DevAdmin\"/>", "<characteristic-error type=\"DevAdmin\" desc=\"x\"/>"),
			XmlHelper2.toXmlString(source(), "DevAdmin", "x"));
		XmlDocument error = new XmlDocument("<wap-provisioningdoc><characteristic-error type=\"Clock\" desc=\"bad\"/></wap-provisioningdoc>");
		// A matching error becomes a plain characteristic with the new desc, and its empty body is
		// written as an open and close pair.
		assertEquals("<wap-provisioningdoc><characteristic type=\"Clock\" desc=\"x\"></characteristic></wap-provisioningdoc>",
			XmlHelper2.toXmlString(error, "Clock", "x"));
		error = new XmlDocument("<wap-provisioningdoc><characteristic-error type=\"Clock\"><parm name=\"a\" value=\"1\"/></characteristic-error></wap-provisioningdoc>");
		assertEquals("<wap-provisioningdoc><characteristic-error type=\"Clock\" desc=\"\"><parm name=\"a\" value=\"1\"/></characteristic-error></wap-provisioningdoc>",
			XmlHelper2.toXmlString(error, null, null));
	}

	@Test
	public void toXmlDocumentDescribesAType()
	{
		XmlDocument doc = XmlHelper2.toXmlDocument(source(), "Clock", "x");
		assertEquals(SOURCE.replace("\"Clock\">", "\"Clock\" desc=\"x\">"), XmlHelper2.toXmlString(doc, null, null));
	}

	@Test
	public void toXmlFilteredFillsTheQueriedParm()
	{
		XmlDocument doc = new XmlDocument(SOURCE.replace("<parm name=\"TimeZone\" value=\"GMT+1\"/>", "<parm-query name=\"TimeZone\"/>"));
		// The type and parm are matched ignoring case, and the parm-query is filled in as a parm
		// with the given value.
		assertEquals(SOURCE.replace("GMT+1", "GMT"), XmlHelper2.toXmlFiltered(doc, "clock", "timezone", "value", "GMT"));
	}

	@Test
	public void toXmlFilteredClosesSelfClosingCharacteristics()
	{
		// The nested and the second Clock characteristic are self-closing, and the output must
		// still parse as a valid document.
		XmlDocument doc = new XmlDocument("<wap-provisioningdoc><characteristic type=\"Clock\"><parm-query name=\"TimeZone\"/>"
			+ "<characteristic type=\"Inner\"/></characteristic><characteristic type=\"Clock\"/></wap-provisioningdoc>");
		XmlDocument filtered = new XmlDocument(XmlHelper2.toXmlFiltered(doc, "Clock", "TimeZone", "value", "GMT"));
		assertTrue(filtered.isValid());
		assertEquals("GMT", XmlHelper2.findValue(filtered, "TimeZone"));
	}

	@Test
	public void buildXmlDocumentFromScratchAndOntoADocument()
	{
		String sWifi = "<characteristic type=\"Wifi\" desc=\"d\"><parm name=\"ssid\" value=\"net\"/></characteristic>";
		// A null in the desc array means the parm gets no desc.
		String[] names = {"ssid"}, values = {"net"}, desc = {null};
		// With no document, the characteristic is wrapped in header and footer; with one, it is
		// appended just before the root's close tag.
		assertEquals(XmlDocument.header() + sWifi + XmlDocument.footer(), XmlHelper2.buildXmlDocument(null, "Wifi", "d", names, values, desc));
		assertEquals(SOURCE.replace("</wap-provisioningdoc>", sWifi + "</wap-provisioningdoc>"),
			XmlHelper2.buildXmlDocument(source(), "Wifi", "d", names, values, desc));
	}

	@Test
	public void createDocumentBuildsAValidDocument()
	{
		XmlDocument doc = XmlHelper2.createDocument(null, "Wifi", null, new String[] {"ssid"}, new String[] {"net"}, new String[] {null});
		assertEquals("<wap-provisioningdoc><characteristic type=\"Wifi\"><parm name=\"ssid\" value=\"net\"/></characteristic></wap-provisioningdoc>",
			doc.getXml(false));
	}

	@Test
	public void queriesAreListed()
	{
		assertArrayEquals(new String[] {"DevAdmin"}, XmlHelper2.getQueryNames(source()));
		// Clock's parm is listed by name even though it is not a query.
		assertArrayEquals(new String[] {"TimeZone"}, XmlHelper2.getParmQueryTypes(source(), "Clock"));
	}

	@Test
	public void findValueIgnoresCase()
	{
		assertEquals("GMT+1", XmlHelper2.findValue(source(), "timezone"));
	}

	@Test
	public void characteristicValueIsReadAndSet()
	{
		assertEquals("Alice", XmlHelper2.getCharacteristicValue(source(), "name"));
		XmlDocument doc = XmlHelper2.setCharacteristicValue(source(), "Name", "Bob");
		assertEquals(SOURCE.replace("Alice", "Bob"), doc.toString());
	}

	@Test
	public void characteristicToStringListsItsParms()
	{
		XmlDocument doc = source();
		// getFirstChild(null) gives the Clock element, since no text precedes it in SOURCE.
		Characteristic clock = new Characteristic(new XmlParser(doc), doc.getFirstChild(null));
		assertTrue(clock.toString().contains("Char: Type=Clock; Parm: Name=TimeZone; Value=GMT+1"));
	}

	@Test
	public void anInvalidOrMissingDocumentGivesNull()
	{
		// The unclosed root fails to parse, so the document is invalid.
		XmlDocument bad = new XmlDocument("<wap-provisioningdoc>");
		assertNull(XmlHelper2.replaceCharacteristic(bad, "Clock", "TimeZone", "GMT"));
		assertNull(XmlHelper2.toXmlString(null, null, null));
		assertNull(XmlHelper2.createDocument(bad, "Wifi", null, new String[0], new String[0], new String[0]));
		assertNull(XmlHelper2.getQueryNames(new XmlDocument(null)));
	}

	@Test
	public void mismatchedArraysGiveAnEmptyBody()
	{
		// Arrays of different lengths produce no characteristic, only the header and footer.
		assertEquals(XmlDocument.header() + XmlDocument.footer(),
			XmlHelper2.buildXmlDocument(null, "Wifi", null, new String[] {"ssid"}, new String[] {"net"}, new String[0]));
	}

	@Test
	public void valuesAreEscaped()
	{
		XmlDocument doc = XmlHelper2.createDocument(null, "Wifi", null, new String[] {"ssid"}, new String[] {"a&\"b"}, new String[] {null});
		// findValue gives the unescaped value, while the serialized form holds entities.
		assertEquals("a&\"b", XmlHelper2.findValue(doc, "ssid"));
		assertTrue(XmlHelper2.toXmlString(doc, null, null).contains("value=\"a&amp;&quot;b\""));
	}

	@Test
	public void nestedCharacteristicsKeepTheirOrder()
	{
		String sXml = "<wap-provisioningdoc><characteristic type=\"Outer\"><parm name=\"a\" value=\"1\"/>"
			+ "<characteristic type=\"Inner\"><parm name=\"b\" value=\"2\"/></characteristic>"
			+ "<parm name=\"c\" value=\"3\"/></characteristic></wap-provisioningdoc>";
		assertEquals(sXml, XmlHelper2.toXmlString(new XmlDocument(sXml), null, null));
		// The parm B inside Inner is found ignoring case through Outer, and a, Inner and c keep
		// their order.
		assertEquals(sXml.replace("\"2\"", "\"9\""), XmlHelper2.replaceCharacteristic(new XmlDocument(sXml), "Outer", "B", "9").toString());
	}
}
