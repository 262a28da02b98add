/*
 * Reads the provisioning file named by the first argument and prints one parm's value found
 * anywhere in it, then the document with that parm set inside the given characteristic type.
 */
import java.nio.file.Files;
import java.nio.file.Path;

import com.symbol.xml.XmlDocument;
import com.symbol.xml.XmlHelper2;

/**
 * Plays the app that calls the library: reads a provisioning document, prints one parm's value,
 * then the document with that parm set to a new value.
 * Usage: java -cp target/classes example/Example.java FILE TYPE PARM VALUE
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		XmlDocument doc = new XmlDocument(Files.readString(Path.of(args[0])));
		System.out.println(args[2] + " = " + XmlHelper2.findValue(doc, args[2]));
		XmlDocument newDoc = XmlHelper2.replaceCharacteristic(doc, args[1], args[2], args[3]);
		// A document that fails to parse makes replaceCharacteristic return null, so a placeholder
		// is printed.
		System.out.println(newDoc == null ? "no document" : newDoc.getXml(false));
	}
}
