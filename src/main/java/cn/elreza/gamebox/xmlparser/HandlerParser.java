/*
 * The store's reader of a format that a parser/ handler (a cache XmlResultParser) reads: each SAX
 * event goes to the handler, whose result is the result.
 */
package cn.elreza.gamebox.xmlparser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import cn.elreza.gamebox.data.remote.XmlResultParser;

abstract class HandlerParser extends XmlResultParser {
    private final cn.elreza.gamebox.data.cache.XmlResultParser handler;

    HandlerParser(cn.elreza.gamebox.data.cache.XmlResultParser handler) {
        this.handler = handler;
    }

    @Override
    public Object buildResult() {
        return handler.getResult();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        handler.startElement(uri, localName, qName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        handler.endElement(uri, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        handler.characters(ch, start, length);
    }
}
