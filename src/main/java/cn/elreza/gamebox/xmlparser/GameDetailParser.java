/*
 * The store's reader of a game's detail, the <game> format parser/GameXmlHandler reads: each SAX
 * event goes to a GameXmlHandler, whose GameDetailInfo is the result.
 */
package cn.elreza.gamebox.xmlparser;

import org.xml.sax.Attributes;

import cn.elreza.gamebox.data.remote.XmlResultParser;
import cn.elreza.gamebox.parser.GameXmlHandler;

public final class GameDetailParser extends XmlResultParser {
    private final GameXmlHandler handler = new GameXmlHandler();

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

    @Override
    public void characters(char[] ch, int start, int length) {
        handler.characters(ch, start, length);
    }
}
