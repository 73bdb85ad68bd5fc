/*
 * Reads a store game list:
 * <games count="N" desc=".." good="N" icon="url"><game id name icon score numofbutton bplusx
 * emutype pkg_name developer version intro/>...</games>
 */
package cn.elreza.gamebox.xmlparser;

import org.xml.sax.Attributes;

import cn.elreza.gamebox.data.GameSummary;
import cn.elreza.gamebox.data.remote.XmlResultParser;

import static cn.elreza.gamebox.data.cache.XmlResultParser.parseIntOrDefault;

/**
 * Builds the GameList from start-element events alone, because every value sits in attributes and
 * no text content is read.
 */
public final class GameListParser extends XmlResultParser {
    private GameList list;

    @Override
    public Object buildResult() {
        // Null when no <games> element was seen.
        return list;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("games".equals(localName)) {
            // Each <games> element starts a new list, so a second one drops the games read under
            // the first.
            list = new GameList();
            // The count falls back to the default of 0 passed to parseIntOrDefault, and so do the
            // good, numofbutton, bplusx and emutype values.
            list.count = parseIntOrDefault(attributes.getValue("count"), 0);
            list.desc = attributes.getValue("desc");
            list.good = parseIntOrDefault(attributes.getValue("good"), 0);
            list.icon = attributes.getValue("icon");
        } else if ("game".equals(localName) && list != null) {
            GameSummary game = new GameSummary();
            game.gameId = attributes.getValue("id");
            game.gameName = attributes.getValue("name");
            game.imageUrl = attributes.getValue("icon");
            game.rating = attributes.getValue("score");
            game.numOfButton = parseIntOrDefault(attributes.getValue("numofbutton"), 0);
            game.bplusX = parseIntOrDefault(attributes.getValue("bplusx"), 0);
            game.emuType = parseIntOrDefault(attributes.getValue("emutype"), 0);
            game.pkgName = attributes.getValue("pkg_name");
            game.developer = attributes.getValue("developer");
            game.version = attributes.getValue("version");
            game.description = attributes.getValue("intro");
            // sortIndex is read before the add, so it is the game's position in document order;
            // for example, the third <game> gets 2.
            game.sortIndex = list.games.size();
            list.games.add(game);
        }
    }
}
