/*
 * The store's reader of a game's detail, the <game> format parser/GameXmlHandler reads; its
 * GameDetailInfo is the result.
 */
package cn.elreza.gamebox.xmlparser;

import cn.elreza.gamebox.parser.GameXmlHandler;

public final class GameDetailParser extends HandlerParser {
    public GameDetailParser() {
        super(new GameXmlHandler());
    }
}
