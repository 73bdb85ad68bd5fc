/*
 * Reads the store's game categories: <gametypes><type id name icon count/>...</gametypes>, into a
 * list of GameRankInfo.
 */
package cn.elreza.gamebox.xmlparser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import cn.elreza.gamebox.data.GameRankInfo;
import cn.elreza.gamebox.data.remote.XmlResultParser;

import static cn.elreza.gamebox.data.cache.XmlResultParser.parseIntOrDefault;

/**
 * Keeps a list only once the root <gametypes> is seen, and adds one GameRankInfo per <type> after
 * it.
 */
public final class TypesParser extends XmlResultParser {
    private List<GameRankInfo> types;

    @Override
    public Object buildResult() {
        // Null when no <gametypes> element was seen.
        return types;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("gametypes".equals(localName)) {
            // A second <gametypes> replaces the list and drops the types read so far.
            types = new ArrayList<GameRankInfo>();
        } else if ("type".equals(localName) && types != null) {
            GameRankInfo type = new GameRankInfo();
            // The id is kept as the raw attribute string. Only count is parsed, with a default of
            // 0.
            type.id = attributes.getValue("id");
            type.name = attributes.getValue("name");
            type.iconUrl = attributes.getValue("icon");
            type.count = parseIntOrDefault(attributes.getValue("count"), 0);
            types.add(type);
        }
    }
}
