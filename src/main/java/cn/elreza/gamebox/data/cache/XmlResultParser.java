/*
 * Base for SAX content handlers: the parse methods feed XML through the subclass's callbacks, then
 * return its getResult. parseStream reads an InputStream and parseBytes a byte array, both as
 * UTF-8 with external entities switched off where the parser allows. Any error is printed and
 * gives null, so callers treat null as failure.
 */
package cn.elreza.gamebox.data.cache;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlResultParser extends DefaultHandler {

	/**
	 * Returns def for null or non-numeric text: ("12", 0) gives 12, and ("x", 0) prints the error
	 * and gives 0.
	 */
	public static int parseIntOrDefault(String str, int def) {
		int result = def;

		if (str != null) {
			try {
				result = Integer.parseInt(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 关闭外部实体的解析, 解析器不支持时保持原样
	 */
	private static void disableExternalEntities(XMLReader reader) {
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// 解析器不支持该特性
		}
	}

	/**
	 * Called once a parse finishes; subclasses return what their callbacks built.
	 */
	public abstract Object getResult();

	public final Object parseStream(InputStream is) {
		Object obj = null;

		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			SAXParser saxParser = factory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			disableExternalEntities(xmlReader);
			// This object is its own content handler, so the callbacks collect state on it, and
			// the same instance serves every parse call.
			xmlReader.setContentHandler(this);

			InputSource source = new InputSource(is);
			source.setEncoding("utf-8");
			xmlReader.parse(source);

			// Reached only when parsing ends without an exception; otherwise obj stays null.
			obj = getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}

	public final Object parseBytes(final byte[] $data) {
		Object obj = null;
		final SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		try {
			final SAXParser parser = factory.newSAXParser();
			final XMLReader reader = parser.getXMLReader();
			disableExternalEntities(reader);
			reader.setContentHandler(this);
			final InputSource source = new InputSource(new ByteArrayInputStream($data));
			source.setEncoding("utf-8");
			reader.parse(source);
			// A null array fails when the stream is built, inside the try, so it too gives null.
			obj = getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}

}
