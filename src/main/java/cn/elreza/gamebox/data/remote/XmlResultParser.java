/*
 * Base for SAX parsers that gather their own state from XML callbacks and expose it through
 * buildResult. parseStream and parseBytes set this object as the content handler and block
 * external entities. They then parse the input as UTF-8 and return buildResult. Any failure, from
 * parser setup to malformed XML, is printed and returns null, which GameDataLoader treats as
 * unusable data.
 */
package cn.elreza.gamebox.data.remote;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlResultParser extends DefaultHandler
{

	// external entities are never loaded
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// Every external entity, whatever its id, resolves to empty text, so no file or
			// network lookup happens during parsing.
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * Called after each successful parse; it reads whatever the subclass's callbacks gathered.
	 */
	public abstract Object buildResult();

	public final Object parseStream(InputStream stream) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// The handlers match element local names, which only a namespace-aware parser reports.
		factory.setNamespaceAware(true);
		Object obj = null;
		try {
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
			reader.setContentHandler(this);
			InputSource is = new InputSource(stream);
			is.setEncoding("utf-8");
			reader.parse(is);
			obj = buildResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Same steps as parseStream over an in-memory array; a null array throws inside the try and
	 * returns null.
	 */
	public final Object parseBytes(byte bytes[]) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// The handlers match element local names, which only a namespace-aware parser reports.
		factory.setNamespaceAware(true);
		Object obj = null;
		try {
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
			reader.setContentHandler(this);
			InputSource is = new InputSource(new ByteArrayInputStream(bytes));
			is.setEncoding("utf-8");
			reader.parse(is);
			obj = buildResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
}
