/*
 * The store's reader of the hot-keyword file, the format parser/KeywordXmlHandler reads: each SAX
 * event goes to a KeywordXmlHandler, whose GameListHolder is the result.
 */
package cn.elreza.gamebox.xmlparser;

import org.xml.sax.Attributes;

import cn.elreza.gamebox.data.remote.XmlResultParser;
import cn.elreza.gamebox.parser.KeywordXmlHandler;

public final class KeywordsParser extends XmlResultParser {
    private final KeywordXmlHandler handler = new KeywordXmlHandler();

    @Override
    public Object buildResult() {
        return handler.getResult();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        handler.startElement(uri, localName, qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        handler.endElement(uri, localName, qName);
    }
}
