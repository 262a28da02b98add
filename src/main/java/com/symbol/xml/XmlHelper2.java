package com.symbol.xml;

import android.util.Log;

import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * Static helpers for reading and rewriting characteristic based XML documents.
 * Every method returns null if the document is invalid or an error occurs.
 */
public class XmlHelper2
{
	/**
	 * Returns null when xml is null, invalid, or when any step throws. The exception is dropped,
	 * so callers cannot tell these cases apart.
	 */
	public static XmlDocument replaceCharacteristic(XmlDocument xml, String sCharName, String sAttrName, String sNewAttrValue)
	{
		XmlDocument newDoc = null;
		try
		{
			if ((xml != null) && xml.isValid())
			{
				XmlParser parser = new XmlParser(xml);
				newDoc = parser.replaceCharacteristicValue(sCharName, sAttrName, sNewAttrValue);
			}
		}
		catch(Exception e)
		{
		}
		return newDoc;
	}

	/**
	 * Same null contract as replaceCharacteristic. Names and values are paired by position.
	 */
	public static XmlDocument replaceParms(XmlDocument doc, String[] names, String[] values)
	{
		XmlDocument newDoc = null;
		try{
			if((doc != null) && doc.isValid())
			{
				XmlParser parser = new XmlParser(doc);
				newDoc = parser.replaceParms(names, values);
			}
		} catch(Exception e) {
		}
		return newDoc;
	}

	public static String toXmlString(XmlDocument xml,String sType,String sValue)
	{
		String sXmlText = null;
		try
		{
			if((xml != null) && xml.isValid())
			{
				XmlParser parser = new XmlParser(xml);
				sXmlText = parser.toXmlString(xml, sType, sValue);
			}
		}catch(Exception e){}
		return sXmlText;
	}

	public static String toXmlFiltered(XmlDocument xml,String sCharName,String sAttrName,String sAttribute,String sValue)
	{
		String sXmlText = null;
		try
		{
			if((xml != null) && xml.isValid())
			{
				XmlParser parser = new XmlParser(xml);
				sXmlText = parser.toXmlFiltered(xml,sCharName, sAttrName, sAttribute, sValue);
			}
		}catch(Exception e){}
		return sXmlText;
	}


	public static String buildXmlDocument(XmlDocument xml,String sRootName,String sContentValue, String[] names, String[] values, String[] desc)
	{
		String sXMLText = null;
		try
		{
			String sData = "";
			if(xml != null)
			{
				if((xml != null) && xml.isValid())
				{
					//get the xml header and footer and insert the parm values in there...
					String sHeader = xml.getXml(false);
					String sBody = buildElementXml(sRootName,sContentValue,names,values,desc);
					String sFooter = XmlDocument.footer();
					// Drops everything from the last '<' of the existing text onward, so the new
					// body goes where that final tag was and the shared footer closes the document
					// instead. Text with no '<' makes substring(0, -1) throw, and the method
					// returns null.
					sHeader = sHeader.substring(0,sHeader.lastIndexOf("<"));
					sXMLText = sHeader + sBody + sFooter;
				}
				else
					sXMLText = null;
			}
			else//XML Document not defined so just build one from scratch...
			{
				// A null source is not an error here: the document is built from the shared header
				// and footer alone.
				sData = XmlDocument.header();
				sData += buildElementXml(sRootName,sContentValue,names,values,desc);
				sData += XmlDocument.footer();
				sXMLText = sData;
			}
		}
		catch(Exception e){}
		return sXMLText;
	}

	private static String buildElementXml(String sRootName,String sContentValue, String[] names, String[] values, String[] desc)
	{
		String sRetXml = null;
		try
		{
			String sData = "";
			// Needs names, values and desc of equal length. A mismatch yields "" rather than null,
			// and a null array throws and yields null.
			if ((names.length == values.length) && (desc.length == names.length) && (desc.length == values.length))
			{
				// build up the full record for the return.
				if (sContentValue != null)
					sData += XmlDocument.fullTag(sRootName, null, sContentValue);
				else
					sData += XmlDocument.openTag(sRootName);
				// now add attribute elements
				for (int i = 0; i < names.length; i++)
				{
					// A null desc selects the two-argument parmValue form, so descriptions are
					// optional per entry.
					if (desc[i] == null)
						sData += XmlDocument.parmValue(names[i], values[i]);
					else
						sData += XmlDocument.parmValue(names[i], values[i],desc[i]);
				}
				// The closer must match the opener chosen above: fullTag pairs with endBracketed,
				// and openTag pairs with endTag.
				if (sContentValue != null)
					sData += XmlDocument.endBracketed();
				else
					sData += XmlDocument.endTag();
				sRetXml = sData;
			}
			else
			{
				sRetXml = "";
			}
		}
		catch(Exception e){}
		return sRetXml;
	}

	/**
	 * Returns the names of all characteristic-query elements in the document.
	 * @return An array of the names of the characteristic-query elements. If there
	 * are none then null is returned.
	 */
	public static String[] getQueryNames(XmlDocument xml)
	{
		String[] vals = null;
		try
		{
			ArrayList<String> array = new ArrayList<String>();
			if((xml != null) && xml.isValid())
			{
				Node characteristic = xml.getFirstChild(null);
				boolean bFound = false;
				while(characteristic != null)
				{
					// Only top-level elements are scanned, and they are compared by local name
					// ignoring case. A node whose getLocalName is null throws here, and the whole
					// result becomes null.
					if(characteristic.getLocalName().equalsIgnoreCase("characteristic-query"))
					{
						bFound = true;
						array.add(xml.getName(characteristic));
					}
					characteristic = xml.getNextSibling(characteristic);
				}
				// With no match, null is returned, never an empty array.
				if(bFound)
					vals = array.toArray(new String[array.size()]);
			}
		}
		catch(Exception e){}
		return vals;
	}
	/**
	 * Returns the parm query names of the characteristic with the given type.
	 * @param type The name of the query.
	 * @return An array of the parm names for the query, or null if no
	 * characteristic of that type is found.
	 */
	public static String[] getParmQueryTypes(XmlDocument xml, String type)
	{
		String[] retContent = null;
		if (xml != null)
		{
			try
			{
				if (xml.isValid())
				{
					XmlParser parser = new XmlParser(xml);
					retContent = parser.getParmQueries(xml, type);
				}
			}
			catch(Exception e)
			{
				// This is the only helper that logs a failure; the others return null silently.
				Log.e("XmlHelper", "getParmQueryTypes: Exception: "+e);
			}
		}
		return retContent;
	}

	/**
	 * Rebuild the XmlDocument, giving characteristics of the given type the given value as their desc.
	 * A new XmlDocument is returned or null if XmlDocument failed construction.
	 * @param xml The source Xmldocument.
	 * @return An XmlDocument or null on error.
	 */
	public static XmlDocument toXmlDocument(XmlDocument xml, String type, String value)
	{
		XmlDocument newDoc = null;
		try
		{
			if((xml != null) && xml.isValid())
			{
				XmlParser parser = new XmlParser(xml);
				newDoc = parser.toXmlDocument(xml, type, value);
			}
		}
		catch(Exception e){}
		return newDoc;
	}

	public static XmlDocument createDocument(XmlDocument xml,String sRootName,String sContentValue, String[] names, String[] values, String[] desc)
	{
		XmlDocument newDoc = null;
		try
		{
			// Unlike the other helpers, a null xml is accepted and means build from scratch. Only
			// a present but invalid document is rejected.
			if((xml == null) || xml.isValid())
			{
				String sXMLText = buildXmlDocument(xml, sRootName, sContentValue, names, values, desc);
				XmlDocument doc = new XmlDocument(sXMLText);
				// The built text is kept only if it parses into a valid document.
				if((doc != null)&&doc.isValid())
					newDoc = doc;
			}
		}
		catch(Exception e){}
		return newDoc;
	}

	public static String findValue(XmlDocument xml, String sDesiredValue)
	{
		String sValue = null;
		try{
			if((xml != null) && xml.isValid())
			{
				Node node = xml.getFirstChild(null);
				while(node != null)
				{
					// Searches one level below each top-level node. The first attribute whose name
					// matches ignoring case wins, and deeper nodes are never visited. A null
					// sDesiredValue never matches.
					Node nodeChild = xml.getFirstChildNode(node);
					while(nodeChild != null)
					{
						if(xml.isAttribute(nodeChild))
						{
							if(xml.getAttributeName(nodeChild).equalsIgnoreCase(sDesiredValue))
							{
								return xml.getAttributeValue(nodeChild);
							}
						}
						nodeChild = xml.getNextSiblingNode(nodeChild);
					}
					node = xml.getNextSibling(node);
				}
			}
		}catch(Exception e){}
		return sValue;
	}

	/**
	 * The purpose of this function is to modify a XmlDocument object replacing a the contents of a known field with new
	 * contents, but otherwise leaving the XML configuration unchanged.
	 * @param doc Reference and source of original XML document
	 * @param sField Name of the XML tag field to target within the XmlDocument
	 * @param sData New value of the XML tag field.
	 * @return A new XmlDocument or null on error.
	 */
	public static XmlDocument setCharacteristicValue(XmlDocument doc, String sField, String sData)
	{
		XmlDocument newDoc = null;
		try
		{
			if((doc != null) && (doc.isValid()))
			{
				XmlParser parser = new XmlParser(doc);
				// Every top-level characteristic whose name matches ignoring case gets the new
				// text, not just the first.
				newDoc = parser.replaceAndBuild(sField, sData);
			}
		}
		catch(Exception e){}
		return newDoc;
	}
	/**
	 * The purpose of this function is to return the contents of a known field within a XmlDocument
	 * @param doc The reference and source of original XML document
	 * @param sField The XML tag field within the XmlDocument of interest.
	 * @return The value of the Field.
	 */
	public static String getCharacteristicValue(XmlDocument doc,String sField)
	{
		String s = null;
		try
		{
			if((doc != null) && (doc.isValid()))
			{
				XmlParser parser = new XmlParser(doc);
				// Returns the text of the first top-level match only.
				s= parser.getElementText(sField);
			}
		}
		catch(Exception e){}
		return s;
	}
}
