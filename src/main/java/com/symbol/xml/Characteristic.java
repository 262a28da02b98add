/*
 * Mirrors one DOM element and its subtree as a tree of Characteristic and Attribute objects, then
 * writes that tree back out as XML text, optionally changing values along the way. The constructor
 * reads the element's flags, text and description through the parser's document. It then walks the
 * child nodes, turning attribute nodes into Attribute entries and element nodes into nested
 * Characteristic objects. Both lists share one index sequence, so toXml, renderMatch and
 * renderChildren can interleave them back in document order. Each renderer picks an opening form
 * from the bracketed, described, empty and selfClosing flags, emits the members in index order
 * while recursing into children with the same method, and then picks a closing form.
 */
package com.symbol.xml;

import android.util.Log;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class Characteristic
{
	private String type;
	private boolean bracketed;
	private boolean described;
	private boolean empty;
	private boolean selfClosing;
	private String description;
	private String text;

	private String fallbackText; //Note: this applies only if empty
	private int index;     //position among the parent's parms and children
	private ArrayList<Characteristic> children;
	private ArrayList<Attribute> parms;
	/**
	 * Passed to every nested Characteristic and Attribute built from this node, so the whole tree
	 * reads through one document.
	 */
	final XmlParser parser;
	private int depth;
	
	public Characteristic(XmlParser parser, Node node)
	{
		this.parser = parser;
		description = "";
		fallbackText = "";
		selfClosing = false;
		text = "";
		index = 0;
		depth = 0;
		try
		{
			// Only element nodes are read. For any other node the fields keep the defaults above
			// and children and parms stay null, so later calls that read them throw; toXml,
			// renderMatch, getParmNames and toString catch this and return null.
			if(parser.document.isElement(node))
			{
				type = parser.document.getName(node);
				bracketed = parser.document.isBracketed(node);
				described = parser.document.isDescribed(node);
				if (bracketed || described)
				{
					// Runs before the lists are built. A missing desc attribute leaves the
					// description empty.
					Node desc = node.getAttributes().getNamedItem("desc");
					if (desc != null)
						description = desc.getNodeValue();
				}
				empty = parser.document.isEmpty(node);
				fallbackText = parser.document.getFallbackText(node);
				text = parser.document.getText(node);

				String nodeString = XmlDocument.nodeToString(node);
				if(XmlParser.debug)Log.d("XmlParser", "CharacteristicObject: nodeString: " + nodeString);
				// The node was written self-closing when the character before the first '>' of the
				// serialized node is '/', as in "<a/>". A string with no '>', or one starting
				// with '>', makes charAt throw.
				if (nodeString.charAt(nodeString.indexOf(">")-1) == '/')
					selfClosing = true;
				if(XmlParser.debug)Log.d("XmlParser", "CharacteristicObject: selfClosing: " + selfClosing);
				// The lists are created only after the self-closing check, so an exception from
				// that check leaves both null.
				children = new ArrayList<Characteristic>();
				parms = new ArrayList<Attribute>();
				// Attribute and element nodes are kept in the order met, and nodes of any other
				// kind are skipped.
				Node nodeChild = parser.document.getFirstChildNode(node);
				while (nodeChild != null)
				{
					if (parser.document.isAttribute(nodeChild))
					{
						addAttribute(new Attribute(parser,nodeChild));
					}
					else if(parser.document.isElement(nodeChild))
					{
						addChild(new Characteristic(parser,nodeChild));
					}
					nodeChild = parser.document.getNextSiblingNode(nodeChild);
				}
			}
		}
		catch(Exception e)
		{
			// Any failure stops construction where it happened and is logged only when debug is
			// on, leaving a partly filled object.
			if(XmlParser.debug) Log.d("XmlParser", "CharacteristicObject: Exception: " + e);
			e.getMessage();
		}
	}
	
	/**
	 * Total members across both lists. addChild and addAttribute use it as the next index, and the
	 * renderers use it as the loop bound over indices 0 to count-1.
	 */
	private int childCount()
	{
		return parms.size() + children.size() ;
	}

	public String getText()
	{
		String sText = null;
		try
		{
			sText = text;
		}catch(Exception e){}
		return sText;
	}
	/**
	 * When sType equals the type, sData replaces the description or value this node would
	 * otherwise carry, and children receive the same arguments. Returns null if any step throws.
	 */
	public String toXml(String sType, String sData)
	{
		String sContent = null;
		try
		{
			StringBuilder xml = new StringBuilder();
			boolean bFormCharClose = false;
   		  	// Branch order matters. A type equal to sType (case-sensitive; null never
   		  	// matches) takes sData before the bracketed and described forms are considered.
   		  	if(type.equals(sType) && (!empty))
   		  	{
   		  		xml.append(XmlDocument.fullTag(type, text,sData));
   		  	}
   		  	else if(bracketed && (!empty) && (!described))
   		  	{
   		  		xml.append(XmlDocument.fullTag(type, text,description));
   		  	}
   		  	else if(type.equals(sType) && (empty))
   		  	{
   		  		if (selfClosing)
   		  			xml.append(XmlDocument.emptyValue(type,sData));
   		  		else
   		  			xml.append(XmlDocument.valueTag(type,sData));
   		  	}
   		  	else if((!bracketed) && (!empty) && described)
   		  	{
   		  		if (selfClosing)
   		  			xml.append(XmlDocument.emptyValue(type,description));
   		  		else
   		  			xml.append(XmlDocument.valueTag(type,description));
   		  	}
   		  	else if (empty && (!bracketed) && (!described) && selfClosing)
   		  	{
   		  		// The empty self-closing form returns at once, skipping members and closers.
   		  		if (fallbackText == null)
   		  			xml.append(XmlDocument.emptyTag(type));
   		  		else
   		  			xml.append(XmlDocument.emptyTag(type, fallbackText));
   		  		return (xml.toString());
   		  	}
   		  	else if (empty && (!bracketed) && (!described) && (!selfClosing))
   		  	{
   		  		if (fallbackText == null)
   		  			xml.append(XmlDocument.pairTag(type));
   		  		else
   		  			xml.append(XmlDocument.pairTag(type, fallbackText));
   		  	}
   		  	else
   		  	{
   		  		// Fallback opener; bFormCharClose records that it was written, so the last closing
   		  		// branch can still close a self-closing node.
   		  		if(text == null)
   		  			xml.append(XmlDocument.openTag(type));
   		  		else
   		  		{
 	  				xml.append(XmlDocument.openTag(type, text));
 	  			}
					bFormCharClose = true;
					if (XmlParser.debug)Log.d("XmlParser","ToXML: bFormCharOpen=" + bFormCharClose);
	  		}
 	  		// Indices run across both lists. With a parm at 0, a child element at 1 and a parm at
 	  		// 2, i=0 and i=2 hit the parm loop, while i=1 finds no parm and falls through to the
 	  		// child loop.
 	  		int count = childCount();
			for(int i=0;i<count;i++)
			{
				boolean bFound = false;
				for(int j=0;j<parms.size();j++)
				{
					if(parms.get(j).index != i)
						continue;
					// Parms without a value and not bracketed render plainly, and bracketed ones
					// use the bracketed form whether or not they have a value. The rest, which
					// have values, use the described form.
					if(parms.get(j).hasValue() == false && !(parms.get(j).isBracketed()))
						xml.append(parms.get(j).render());
					else if(parms.get(j).isBracketed())
						xml.append(parms.get(j).renderBracketed());
					else
						xml.append(parms.get(j).renderDescribed());
					bFound = true;
					break;
				}
				if(!bFound)
				{
					for(int j=0;j<children.size();j++)
					{
						if(children.get(j).index == i)
						{
							xml.append(children.get(j).toXml(sType, sData));
							break;
						}
					}
				}
			}
   		  	if (XmlParser.debug)Log.d("XmlParser","ToXML: append formCharClose: builder.toString()=" + xml.toString());
   		  	// Closers are tested in order and the first match wins; a self-closing node gets
   		  	// endTag only if the fallback opener above was taken.
   		  	if (((type.equals(sType))||(bracketed)) && (!empty))
   		  		xml.append(XmlDocument.endBracketed());
   		  	else if (((type.equals(sType))|| described)&& (!bracketed)&&(!selfClosing))
   		  		xml.append(XmlDocument.endDescribed());
   		  	else if ((empty) && (!bracketed) && (!selfClosing) && (!described))
   		  		xml.append(XmlDocument.endEmpty());
   		  	else if (!selfClosing)
   		  		xml.append(XmlDocument.endTag());
   		  	else if (bFormCharClose&&(selfClosing))
   		  	{
   		  		xml.append(XmlDocument.endTag());
   		  		if (XmlParser.debug)Log.d("XmlParser","ToXML: append formCharClose: bFormCharOpen=" + bFormCharClose);
   		  	}
			sContent = xml.toString();
		}catch(Exception e){}
		return(sContent);
	}

	/**
	 * Works like toXml but without the type comparison. The match arguments go only to value-less,
	 * non-bracketed parms and to child characteristics, which repeat the same pass.
	 */
	public String renderMatch(String sMatch, String sAttribute,String sData)
	{
		String sContent = null;
		try
		{
			StringBuilder xml = new StringBuilder();
			if(bracketed&&(!empty)&&(!described))
				xml.append(XmlDocument.fullTag(type, text,description));
			else if((!bracketed)&&(!empty)&&described)
			{
				if (selfClosing)
					xml.append(XmlDocument.emptyValue(type,description));
				else
					xml.append(XmlDocument.valueTag(type,description));
			}
			else if (empty && (!bracketed) && (!described) && selfClosing)
			{
				if (fallbackText == null)
					xml.append(XmlDocument.emptyTag(type));
				else
					xml.append(XmlDocument.emptyTag(type, fallbackText));
				return(xml.toString());
			}
			else if (empty && (!bracketed) && (!described) && (!selfClosing))
			{
				if (fallbackText == null)
					xml.append(XmlDocument.pairTag(type));
				else
					xml.append(XmlDocument.pairTag(type, fallbackText));
			}
			else
			{
				// A described node that reaches this branch writes no opener.
				if(!described)
				{
					if(text == null)
						xml.append(XmlDocument.openTag(type));
					else
						xml.append(XmlDocument.openTag(type, text));
				}
			}
 	  		int count = childCount();
			for(int i=0;i<count;i++)
			{
				boolean bFound = false;
				for(int j=0;j<parms.size();j++)
				{
					if(parms.get(j).index != i)
						continue;
					if(parms.get(j).hasValue() == false && !(parms.get(j).isBracketed()))
					{
						xml.append(parms.get(j).renderMatch(sMatch, sAttribute,sData));
					}
					else if(parms.get(j).isBracketed())
					{
						xml.append(parms.get(j).renderBracketed());
					}
					else
					{
						xml.append(parms.get(j).renderDescribed());
					}
					bFound = true;
					break;
				}
				if(!bFound)
				{
				  	for(int j=0;j<children.size();j++)
					{
						if(children.get(j).index == i)
						{
							xml.append(children.get(j).renderMatch(sMatch, sAttribute,sData));
							break;
						}
					}
				}
			}
			// The plain and bracketed openers are never self-closing, so they are always closed.
			// Only the self-closing query and error forms (selfClosing) get no closer here.
			if(!bracketed & !empty & !described)
				xml.append(XmlDocument.endTag());
			else if(bracketed & !empty & !described)
				xml.append(XmlDocument.endBracketed());
			else if (empty & !bracketed & !described & !selfClosing)
				xml.append(XmlDocument.endEmpty());
			else if (!empty & !bracketed & described & !selfClosing)
				xml.append(XmlDocument.endDescribed());
			sContent = xml.toString();
		}catch(Exception e){}
		return(sContent);
	}

	public void setIndex(int i)
	{
		try
		{
			index = i;
		}catch(Exception e){}
	}

	/**
	 * The index is read before the add, so it equals the member's position across both lists. If
	 * the lists were never built, childCount throws and the child is not added.
	 */
	public void addChild(Characteristic child)
	{
		try
		{
			child.setIndex(childCount());
			children.add(child);
		}catch(Exception e)
		{
			e.getMessage();
		} 
	}

	public void addAttribute(Attribute attr)
	{
		try
		{
			attr.setIndex(childCount());
			parms.add(attr);
		}catch(Exception e)
		{
			e.getMessage();
		} 
	}

	/**
	 * Overrides the text that the renderers write into the opener, as replaceAndBuild does before
	 * calling toXml.
	 */
	public void setText(String value)
	{
		try
		{
			text = value;
		}catch(Exception e){}
	}
	
	/**
	 * Rebuilds the subtree while setting sValue on every parm whose name equals sMatch, ignoring
	 * case, at every depth, since children recurse with the same arguments. The new values stay on
	 * the Attribute objects after the call. Unlike the other renderers, it has no exception
	 * handling, so failures reach the caller.
	 */
	public String renderChildren(String sMatch,String sValue)
	{
		StringBuilder xml = new StringBuilder();
		// Bracketed takes precedence. Any empty, non-bracketed node then returns early as an empty
		// tag, whatever its selfClosing flag.
		if(bracketed && (!empty))
   		{
   			xml.append(XmlDocument.fullTag(type, text,description));
		}
   		else if(empty && (!bracketed))
   		{
   			if (fallbackText == null)
	  			xml.append(XmlDocument.emptyTag(type));
  			else
	  			xml.append(XmlDocument.emptyTag(type, fallbackText));
   			return xml.toString();
   		}
   		else
   		{
	   		if(text == null)
	   			xml.append(XmlDocument.openTag(type));
	   		else
	   		{
	   			xml.append(XmlDocument.openTag(type, text));
	   		}
   		}
   		int count = childCount();
    	
		for(int i=0;i<count;i++)
		{
			boolean bFound = false;
			for(int j=0;j<parms.size();j++)
			{
				if(parms.get(j).index != i)
					continue;
				// The value is set before the render form is chosen, so the hasValue check below
				// sees the new value.
				if(parms.get(j).name.equalsIgnoreCase(sMatch))
				{
					parms.get(j).setValue(sValue);
				}
				if(parms.get(j).hasValue() == false && !(parms.get(j).isBracketed()))
				{
					xml.append(parms.get(j).render());
				}
				else if(parms.get(j).isBracketed())
				{
					xml.append(parms.get(j).renderBracketed());
				}
				else
				{
					xml.append(parms.get(j).renderDescribed());
				}
				bFound = true;
				break;
			}
			if(!bFound)
			{
				//Now add the children for this character object
				for(int j=0;j<children.size();j++)
				{
					if(children.get(j).index == i)
					{
						xml.append(children.get(j).renderChildren(sMatch, sValue));
						break;
					}
				}
			}
		}
		// Only these two closers are used here, whatever selfClosing and described hold.
		if(bracketed)
      		xml.append(XmlDocument.endBracketed());
      	else
      		xml.append(XmlDocument.endTag());
		return xml.toString();
	}
    /**
     * This function returns the names of the parameters which are directly
     * attached to the Characteristic object.
     * @return An array of Strings or null on error.
     */
    public String[] getParmNames()
    {
    	String[] vals = null;
		try
		{
	    	// Append all of the names of any parms.
	    	ArrayList<String> arrList = new ArrayList<String>();
	    	for(int i=0;i<parms.size();i++)
	    	{
	    		// Only entries whose isParm is true are listed; with none, the result is an empty
	    		// array, not null.
	    		if(!parms.get(i).isParm())
	    			continue;
	    		arrList.add(parms.get(i).name);
	    	}
	    	vals = arrList.toArray(new String[arrList.size()]);
		}catch(Exception e){}
		return vals;
    }
	/**
	 * Each parm line and each child dump is prefixed with this node's type. A child's dump starts
	 * on the same line as that prefix, as in "Char: Type=a; Char: Type=b", so prefixes stack with
	 * depth.
	 */
	@Override
	public String toString()
	{
		String sData = null;
		try {
			StringBuilder sb = new StringBuilder();
			String sPrefix = "Char: Type="+type;
			sb.append(sPrefix + "\n\n");
			for(int i=0;i<parms.size();i++)
			{
				sb.append(sPrefix + "; " + parms.get(i).toString());
				sb.append("\n");
				sb.append("\n");
			}
			for(int i=0;i<children.size();i++)
			{
				sb.append(sPrefix + "; " + children.get(i).toString());
			}
			sData = sb.toString();
		}
		catch(Exception e){}
		return sData;
	}
}
