/*
 * Wraps a DOM parsed from a string and classifies nodes by tag name: a name that starts with
 * characteristic or parm, and a name that ends in -query or -error. Navigation skips non-element
 * nodes, so whitespace and text between tags are passed over. The static builders form tag strings
 * by concatenation and escape every value, and callers join them into a whole document. serialize
 * turns a DOM back into text. The instance navigation and reading methods need a document for
 * which isValid() is true.
 */
package com.symbol.xml;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * A parsed provisioning document: a wap-provisioningdoc root holding characteristic elements,
 * which hold parm elements and nested characteristics. Also builds the tags that Characteristic
 * and Attribute write back.
 */
public class XmlDocument
{
	private Document document;
	/**
	 * valid becomes true only after parsing succeeds, and document is non-null exactly when it is
	 * true.
	 */
	private boolean valid;

	public XmlDocument(String sXml)
	{
		valid = false;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace aware, so that getLocalName is set on every element.
			factory.setNamespaceAware(true);
			document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(sXml)));
			valid = true;
		}
		catch(Exception e)
		{
			// Any parse failure leaves the object invalid instead of throwing, whether from
			// malformed XML or from a null string, as the tests pass.
			document = null;
		}
	}

	public boolean isValid()
	{
		return valid;
	}

	public String getXml(boolean bDeclaration)
	{
		return serialize(document, bDeclaration);
	}

	@Override
	public String toString()
	{
		return getXml(false);
	}

	public static String nodeToString(Node node)
	{
		return serialize(node, false);
	}

	private static String serialize(Node node, boolean bDeclaration)
	{
		String sXml = null;
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// No XML declaration is written unless bDeclaration is true.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, bDeclaration ? "no" : "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			sXml = writer.toString();
		}
		catch(Exception e){}
		// The result is null if the transform failed.
		return sXml;
	}

	/**
	 * The first child element of node, or of the root when node is null.
	 */
	public Node getFirstChild(Node node)
	{
		if(node == null)
			node = document.getDocumentElement();
		// Stepping past leading text means that in "<root> <a/></root>" the result is the a
		// element, not the whitespace.
		return nextElement(node.getFirstChild());
	}

	public Node getNextSibling(Node node)
	{
		return nextElement(node.getNextSibling());
	}

	private static Node nextElement(Node node)
	{
		// The loop returns null when no element follows, which ends a caller's sibling loop.
		while((node != null) && (node.getNodeType() != Node.ELEMENT_NODE))
			node = node.getNextSibling();
		return node;
	}

	/**
	 * Unlike getFirstChild, this returns the raw child, which may be text.
	 */
	public Node getFirstChildNode(Node node)
	{
		return node.getFirstChild();
	}

	public Node getNextSiblingNode(Node node)
	{
		return node.getNextSibling();
	}

	private static String tagName(Node node)
	{
		// The empty name for null or non-element nodes makes every predicate below false instead
		// of throwing.
		if((node != null) && (node.getNodeType() == Node.ELEMENT_NODE))
			return node.getNodeName();
		return "";
	}

	public boolean isElement(Node node)
	{
		// This is true for characteristic, characteristic-query and characteristic-error alike.
		return tagName(node).startsWith("characteristic");
	}

	public boolean isAttribute(Node node)
	{
		// This is true for parm, parm-query and parm-error.
		return tagName(node).startsWith("parm");
	}

	public String getName(Node node)
	{
		return ((Element)node).getAttribute("type");
	}

	public String getAttributeName(Node node)
	{
		return ((Element)node).getAttribute("name");
	}

	public String getAttributeValue(Node node)
	{
		Element element = (Element)node;
		// The hasAttribute check makes a missing value null, so it can be told apart from
		// value="".
		if(element.hasAttribute("value"))
			return element.getAttribute("value");
		return null;
	}

	/**
	 * A query: characteristic-query or parm-query.
	 */
	public boolean isEmpty(Node node)
	{
		return tagName(node).endsWith("-query");
	}

	/**
	 * An error, which carries a desc.
	 */
	public boolean isDescribed(Node node)
	{
		return tagName(node).endsWith("-error");
	}

	public boolean isBracketed(Node node)
	{
		// An error's desc is reported through isDescribed, so only a non-error tag with a desc
		// counts as bracketed.
		return !isDescribed(node) && ((Element)node).hasAttribute("desc");
	}

	public String getText(Node node)
	{
		StringBuilder sb = null;
		// Only direct text children are joined, and nested elements' text is ignored, so " a", an
		// element, then "b " give "ab" after trimming.
		for(Node child = node.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if(child instanceof Text)
			{
				if(sb == null)
					sb = new StringBuilder();
				sb.append(child.getNodeValue());
			}
		}
		// The builder stays null when there is no text child, so the result is null rather than
		// empty.
		if(sb == null)
			return null;
		return sb.toString().trim();
	}

	public String getFallbackText(Node node)
	{
		// Text is taken only from query tags.
		if(isEmpty(node))
			return getText(node);
		return null;
	}

	public static String header()
	{
		return "<wap-provisioningdoc>";
	}

	public static String footer()
	{
		return "</wap-provisioningdoc>";
	}

	private static String escape(String sText)
	{
		if(sText == null)
			return "";
		// The ampersand is replaced first so the entities added after it are not escaped again:
		// a&"b becomes a&amp;&quot;b.
		return sText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String attribute(String sName, String sValue)
	{
		// A null value drops the attribute entirely, name included.
		if(sValue == null)
			return "";
		return " " + sName + "=\"" + escape(sValue) + "\"";
	}

	public static String openTag(String sType)
	{
		return "<characteristic" + attribute("type", sType) + ">";
	}

	public static String openTag(String sType, String sText)
	{
		// The opening tag and escaped text are left unclosed; the caller appends the body and
		// endTag.
		return openTag(sType) + escape(sText);
	}

	public static String fullTag(String sType, String sText, String sDesc)
	{
		return "<characteristic" + attribute("type", sType) + attribute("desc", sDesc) + ">" + escape(sText);
	}

	public static String valueTag(String sType, String sDesc)
	{
		// This opens an error tag that endDescribed closes.
		return "<characteristic-error" + attribute("type", sType) + attribute("desc", sDesc) + ">";
	}

	public static String emptyValue(String sType, String sDesc)
	{
		return "<characteristic-error" + attribute("type", sType) + attribute("desc", sDesc) + "/>";
	}

	public static String pairTag(String sType)
	{
		return "<characteristic-query" + attribute("type", sType) + ">";
	}

	public static String pairTag(String sType, String sText)
	{
		return pairTag(sType) + escape(sText);
	}

	public static String emptyTag(String sType)
	{
		return "<characteristic-query" + attribute("type", sType) + "/>";
	}

	public static String emptyTag(String sType, String sText)
	{
		// The text goes between a pair of query tags, e.g. emptyTag("X", "t") gives
		// <characteristic-query type="X">t</characteristic-query>.
		return pairTag(sType, sText) + endEmpty();
	}

	public static String endTag()
	{
		return "</characteristic>";
	}

	public static String endBracketed()
	{
		return "</characteristic>";
	}

	public static String endDescribed()
	{
		return "</characteristic-error>";
	}

	public static String endEmpty()
	{
		return "</characteristic-query>";
	}

	public static String parmValue(String sName, String sValue)
	{
		return parm(sName, "value", sValue);
	}

	public static String parmValue(String sName, String sValue, String sDesc)
	{
		// Unlike parmValue(name, value), this form also writes the desc when it is non-null.
		return "<parm" + attribute("name", sName) + attribute("value", sValue) + attribute("desc", sDesc) + "/>";
	}

	/**
	 * A parm written with one attribute beside its name.
	 */
	public static String parm(String sName, String sAttribute, String sData)
	{
		return "<parm" + attribute("name", sName) + attribute(sAttribute, sData) + "/>";
	}

	public static String parmQuery(String sName)
	{
		return "<parm-query" + attribute("name", sName) + "/>";
	}

	public static String parmError(String sName, String sValue, String sDesc)
	{
		return "<parm-error" + attribute("name", sName) + attribute("value", sValue) + attribute("desc", sDesc) + "/>";
	}

	/**
	 * Matches one parm or parm-query element of that name, as toString writes it, whatever the
	 * order of its attributes.
	 */
	public static String parmPattern(String sName)
	{
		// The optional group lets other attributes come before name, and [^>]* takes any after it,
		// so both <parm name="T" value="1"/> and <parm value="1" name="T"/> match. A parm-error
		// never matches, because whitespace must follow parm or parm-query. The name is escaped
		// before quoting so that it matches the entity form found in serialized text.
		return "<parm(?:-query)?\\s(?:[^>]*\\s)?name=\"" + Pattern.quote(escape(sName)) + "\"[^>]*/>";
	}
}
