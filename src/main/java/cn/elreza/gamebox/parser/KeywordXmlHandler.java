/*
 * Builds a GameListHolder from a "keywords" element, adding one SiteEntry to items at the end of
 * each "kw" element. getResult then moves the entries whose isfix is "1" into fixedItems. The
 * "hot" attribute is stored in the url field as it stands.
 */
package cn.elreza.gamebox.parser;

import cn.elreza.gamebox.data.GameListHolder;
import cn.elreza.gamebox.data.SiteEntry;
import cn.elreza.gamebox.data.cache.XmlResultParser;

import java.util.List;

import org.xml.sax.Attributes;

public final class KeywordXmlHandler extends XmlResultParser {
    private GameListHolder keywordList;
    /**
     * Holds the entry of the "kw" element being read, and endElement adds it to the list.
     */
    private SiteEntry keyword;

    @Override // cn.elreza.gamebox.data.cache.XmlResultParser
    public final Object getResult() {
        // Each call moves the entries again; it is not idempotent because fixedItems keeps
        // growing.
        if (this.keywordList != null) {
            GameListHolder holder = this.keywordList;
            // move the fixed keywords (isfix == "1") into their own list
            for (SiteEntry entry : (List<SiteEntry>) holder.items) {
                if ("1".equals(entry.isFix)) {
                    holder.fixedItems.add(entry);
                }
            }
            // Entries that were copied to fixedItems are removed from items, so a fixed keyword
            // ends up only in fixedItems.
            holder.items.removeAll(holder.fixedItems);
        }
        return this.keywordList;
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if ("kw".equals(localName)) {
            // A "kw" element needs a "keywords" element opened before it; otherwise keywordList is
            // null and this throws.
            this.keywordList.items.add(this.keyword);
        }
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("keywords".equals(localName)) {
            this.keywordList = new GameListHolder();
        } else if ("kw".equals(localName)) {
            this.keyword = new SiteEntry();
            this.keyword.name = attributes.getValue("value");
            this.keyword.url = attributes.getValue("hot");
            this.keyword.isFix = attributes.getValue("isfix");
        }
    }
}
