/*
 * Reads the store's game sets: <gamesets><set id title desc icon/>...</gamesets>, into a list of
 * GameSetDetail.
 */
package cn.elreza.gamebox.xmlparser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import cn.elreza.gamebox.data.GameSetDetail;
import cn.elreza.gamebox.data.remote.XmlResultParser;

import static cn.elreza.gamebox.data.cache.XmlResultParser.parseIntOrDefault;

/**
 * Keeps a list only once the root <gamesets> is seen, and adds one GameSetDetail per <set> after
 * it.
 */
public final class SetsParser extends XmlResultParser {
    private List<GameSetDetail> sets;

    @Override
    public Object buildResult() {
        // Null when no <gamesets> element was seen.
        return sets;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("gamesets".equals(localName)) {
            // A second <gamesets> replaces the list and drops the sets read so far.
            sets = new ArrayList<GameSetDetail>();
        } else if ("set".equals(localName) && sets != null) {
            GameSetDetail set = new GameSetDetail();
            // The id is parsed with -1 as the default, unlike the 0 used for counts in the other
            // parsers.
            set.setId = parseIntOrDefault(attributes.getValue("id"), -1);
            set.title = attributes.getValue("title");
            set.description = attributes.getValue("desc");
            set.imageUrl = attributes.getValue("icon");
            sets.add(set);
        }
    }
}
