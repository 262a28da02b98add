/*
 * Holds one parm element read from a parsed document and writes it back as a tag string through
 * XmlDocument's static builders. The constructor takes the name, the value and the error and desc
 * flags from the node, and the render methods then pick the tag form: query, plain value, error,
 * or value with desc.
 */
package com.symbol.xml;

import android.util.Log;

import org.w3c.dom.Node;

/**
 * One parm of a characteristic: its name, value and desc, and the form it is written back in.
 */
public class Attribute
{
	String name;
	private String value;
	private String description;
	private boolean bracketed;
	private boolean described;
	int index;     //position among the parent's parms and children

	public Attribute(XmlParser parser, Node node)
	{
		index = 0;
		// If a read throws, the fields keep whatever was read before it, and the failure is logged
		// only when XmlParser.debug is set.
		try
		{
			name = parser.document.getAttributeName(node);
			value = parser.document.getAttributeValue(node);
			bracketed = parser.document.isBracketed(node);
			described = parser.document.isDescribed(node);
			Node desc = node.getAttributes().getNamedItem("desc");
			if (desc != null)
				description = desc.getNodeValue();
		}
		catch(Exception e)
		{
			if(XmlParser.debug) Log.d("XmlParser", "Attribute: Exception: " + e);
		}
	}

	public void setIndex(int i)
	{
		index = i;
	}

	public void setValue(String sValue)
	{
		value = sValue;
	}

	public boolean hasValue()
	{
		// The value is null when the element has no value attribute, as a parm-query has none.
		return value != null;
	}

	public boolean isBracketed()
	{
		return bracketed;
	}

	/**
	 * parm and parm-query count; parm-error does not.
	 */
	public boolean isParm()
	{
		return !described;
	}

	public String render()
	{
		return XmlDocument.parmQuery(name);
	}

	public String renderDescribed()
	{
		// Only a parm-error gets its desc written back; any other parm is written with name and
		// value alone, so its desc is dropped here.
		if (described)
			return XmlDocument.parmError(name, value, description);
		return XmlDocument.parmValue(name, value);
	}

	public String renderBracketed()
	{
		// The desc is kept beside name and value, and attribute() leaves out any of the three that
		// is null.
		return XmlDocument.parmValue(name, value, description);
	}

	/**
	 * A parm named sMatch (ignoring case) is written with sAttribute set to sData, any other as a
	 * query.
	 */
	public String renderMatch(String sMatch, String sAttribute, String sData)
	{
		if (name.equalsIgnoreCase(sMatch))
			return XmlDocument.parm(name, sAttribute, sData);
		return render();
	}

	@Override
	public String toString()
	{
		return "Parm: Name=" + name + "; Value=" + value;
	}
}
