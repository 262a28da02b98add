package com.symbol.xml;

import android.util.Log;

import java.util.regex.Matcher;

import org.w3c.dom.Node;

public class XmlParser
{
	/**
	 * Characteristic reads node details through this field. The document passed to toXmlString,
	 * toXmlFiltered and getParmQueries should therefore be this same one, or its nodes are read
	 * against the wrong source.
	 */
	XmlDocument document;
	static boolean debug = false;

	public XmlParser(XmlDocument doc)
	{
		try
		{
			document = doc;
		}
		catch(Exception e)
		{
			e.getMessage();
		}
	}
	//This assumes a 1 level structure a child node-tag is that which will be built upon, and the value passed set in place of the child node's text element
	public XmlDocument replaceAndBuild(String sName, String sValue)
	{
		XmlDocument result = null;
		try
		{
			if(document != null)
			{
				Characteristic charObj;
				StringBuilder buffer = new StringBuilder();
				buffer.append(XmlDocument.header());
				Node node = document.getFirstChild(null);
				while(node != null)
				{
					charObj = new Characteristic(this,node);
					// Every top-level match gets the new text. toXml(null, null) then renders
					// without attribute substitution, since no type equals null.
					if(document.getName(node).equalsIgnoreCase(sName))
					{
						charObj.setText(sValue);
					}
					buffer.append(charObj.toXml(null, null));
					node = document.getNextSibling(node);
				}
				buffer.append(XmlDocument.footer());
				result = new XmlDocument(buffer.toString());
			}
		}
		catch(Exception e){}
		return result;
	}
	//Rebuilds the document; inside top level characteristics of the given name, parms matching the attribute get the new value
	public XmlDocument replaceCharacteristicValue(String sName, String sAttrName, String sValue)
	{
		XmlDocument result = null;
		try
		{
			if(document != null)
			{
				Characteristic charObj;
				StringBuilder buffer = new StringBuilder();
				buffer.append(XmlDocument.header());
				Node node = document.getFirstChild(null);
				while(node != null)
				{
					charObj = new Characteristic(this,node);
					// Matching characteristics go through renderChildren, which sets the new value
					// on matching parms at any depth below them. All other characteristics are
					// copied unchanged.
					if(document.getName(node).equalsIgnoreCase(sName))
					{
						buffer.append(charObj.renderChildren(sAttrName, sValue));
					}
					else
					{
						buffer.append(charObj.toXml(null, null));
					}
					node = document.getNextSibling(node);
				}
				buffer.append(XmlDocument.footer());
				result = new XmlDocument(buffer.toString());
			}
		}
		catch(Exception e){}
		return result;
	}
	public String toXmlString(XmlDocument xml,String sType,String sValue)
	{
		String sData = null;
		try
		{
			String sDoc = XmlDocument.header();
			Characteristic charObj;
			Node node = xml.getFirstChild(null);
			while(node != null)
			{
				charObj = new Characteristic(this,node);
				sDoc += charObj.toXml(sType, sValue);
				node = xml.getNextSibling(node);
			}
			sDoc += XmlDocument.footer();
			sData = sDoc;
		}
		catch(Exception e){}
		return sData;
	}

	public String toXmlFiltered(XmlDocument xml,String sCharName,String sAttrName,String sAttribute,String sValue)
	{
		String sData = null;
		try
		{
			String sDoc = XmlDocument.header();
			Characteristic charObj;
			Node node = xml.getFirstChild(null);
			while(node != null)
			{
				// Names are compared ignoring case here, while the type check inside
				// Characteristic.toXml is case-sensitive.
				if(xml.getName(node).equalsIgnoreCase(sCharName))
				{
					charObj = new Characteristic(this,node);
					sDoc += charObj.renderMatch(sAttrName,sAttribute,sValue);
				}
				else
				{
					charObj = new Characteristic(this,node);
					sDoc += charObj.toXml(null, null);
				}
				node = xml.getNextSibling(node);
			}
			sDoc += XmlDocument.footer();
			sData = sDoc;
		}
		catch(Exception e){}
		return sData;
	}
	/**
	 *	This function is used to find a SINGLE tag field specified by name from within an XmlDocument
	 */
	public String getElementText(String sName)
	{
		String sValue = null;
		try{
			Node node = document.getFirstChild(null);
			while(node != null)
			{
				// Stops at the first top-level match; later characteristics with the same name are
				// ignored.
				if(document.getName(node).equalsIgnoreCase(sName))
				{
					Characteristic charObj = new Characteristic(this,node);
					return(charObj.getText());
				}
				node = document.getNextSibling(node);
			}
		}catch(Exception e){}
		return sValue;
	}

	public String replaceParmsInText(String[] names, String[] values)
	{
		String result = null;
		try
		{
			// Mismatched lengths give null, and a null array throws and also gives null.
			if((document != null) && (names.length == values.length))
			{
				String sData = document.toString();
				for(int i=0;i<names.length;i++)
				{
					String sPattern = XmlDocument.parmPattern(names[i]);
					// replaceAll reads sPattern as a regular expression; the replacement is quoted,
					// so '$' and '\' in a value are written as they are. Replacements run in array
					// order, so a later pattern can match text inserted by an earlier one.
					sData = sData.replaceAll(sPattern, Matcher.quoteReplacement(XmlDocument.parmValue(names[i], values[i])));
				}
				result = sData;
			}
		}catch(Exception e){}
		return result;
	}

	public String[] getParmQueries(XmlDocument xml, String sType)
	{
		String[] vals = null;
		try
		{
			Node node = xml.getFirstChild(null);
			while(node != null)
			{
				// Only the first characteristic of that type is used. With none, null is returned.
				if(xml.getName(node).equalsIgnoreCase(sType))
				{
					Characteristic charObj = new Characteristic(this,node);
					return charObj.getParmNames();
				}
				node = xml.getNextSibling(node);
			}
		}
		catch(Exception e)
		{
			Log.e("XmlParser", "getParmQueries: Exception: "+e);
		}
		return vals;
	}
	/**
	 * Rebuild the XmlDocument, giving characteristics of the given type the given value as their desc.
	 * A new XmlDocument is returned or null if XmlDocument failed construction.
	 * @param xml The source Xmldocument.
	 * @return An XmlDocument or null on error.
	 */
	public XmlDocument toXmlDocument(XmlDocument xml, String sType, String sValue)
	{
		XmlDocument xmlDoc = null;
		try
		{
			// sType is matched against characteristic types, so characteristics of that type get
			// sValue as their desc.
			String sDoc = toXmlString(xml,sType,sValue);
			xmlDoc = new XmlDocument(sDoc);
		}catch(Exception e){}
		return xmlDoc;
	}

	/**
	 * Replace all instances of parm? in the XmlDocument with the corresponding values.
	 * A new XmlDocument is returned or null if XmlDocument failed construction.
	 * @param names The list of parameter names to search.
	 * @param values The list of replacement values.
	 * @return An XmlDocument or null on error.
	 */
	public XmlDocument replaceParms(String[] names, String[] values)
	{
		XmlDocument newDoc = null;
		try
		{
			if(document != null)
			{
				String sDoc = replaceParmsInText(names,values);
				newDoc = new XmlDocument(sDoc);
			}
		}catch(Exception e){}
		return newDoc;
	}
}
