/*
 * The store's reader of the hot-keyword file, the format parser/KeywordXmlHandler reads; its
 * GameListHolder is the result.
 */
package cn.elreza.gamebox.xmlparser;

import cn.elreza.gamebox.parser.KeywordXmlHandler;

public final class KeywordsParser extends HandlerParser {
    public KeywordsParser() {
        super(new KeywordXmlHandler());
    }
}
