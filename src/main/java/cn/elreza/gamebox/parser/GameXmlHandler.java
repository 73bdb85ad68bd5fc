/*
 * Fills one GameDetailInfo from SAX callbacks. startElement on "game" creates the object from its
 * attributes, and each text element opens a buffer that characters fills. endElement then stores
 * the trimmed text in a field and drops the buffer. Each "url" adds a screenshot, while the other
 * fields are overwritten, and a second "game" element replaces the first. Exceptions are printed
 * and swallowed, so parsing goes on.
 */
package cn.elreza.gamebox.parser;

import cn.elreza.gamebox.data.GameDetailInfo;
import cn.elreza.gamebox.data.cache.XmlResultParser;

import org.xml.sax.Attributes;

/**
 * SAX handler that builds a single GameDetailInfo. Text is collected only inside the elements that set
 * this.text.
 */
public final class GameXmlHandler extends XmlResultParser {
    private GameDetailInfo game;
    /**
     * The buffer is null outside the text elements, so characters drops whitespace and text found
     * between them.
     */
    private StringBuilder text;

    @Override // cn.elreza.gamebox.data.cache.XmlResultParser
    public final Object getResult() {
        return this.game;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        if (this.text != null) {
            this.text.append(ch, start, length);
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // value stays null when no buffer is open, for example at the end of the "game" element,
        // where no branch matches.
        String value = null;
        try {
            if (this.text != null) {
                value = this.text.toString().trim();
            }
            if ("url".equals(localName)) {
                // A text element that comes before any "game" element throws NullPointerException
                // here; the catch prints it and the value is lost.
                this.game.screenshots.add(value);
            } else if ("intro".equals(localName)) {
                this.game.description = value;
            } else if ("down_url".equals(localName)) {
                this.game.url = value;
            } else if ("pkg_name".equals(localName)) {
                this.game.pkgName = value;
            } else if ("game_guide".equals(localName) && !"".equals(value)) {
                this.game.guide = value;
            }
            // Dropping the buffer keeps text after this element out of the next one.
            this.text = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        try {
            if ("game".equals(localName)) {
                this.game = new GameDetailInfo();
                this.game.id = attributes.getValue("id");
                this.game.name = attributes.getValue("name");
                this.game.paidType = attributes.getValue("paid_type");
                this.game.type = attributes.getValue("type");
                this.game.downloadCount = attributes.getValue("down_num");
                this.game.rating = attributes.getValue("score");
                this.game.imageUrl = attributes.getValue("icon");
                // The fallback passed for size is -1, while the button, bplusx and emutype values
                // fall back to 0.
                this.game.sizeKb = parseIntOrDefault(attributes.getValue("size"), -1);
                this.game.version = attributes.getValue("version");
                this.game.language = attributes.getValue("language");
                this.game.update = attributes.getValue("update");
                this.game.numOfButton = parseIntOrDefault(attributes.getValue("numofbutton"), 0);
                this.game.bplusX = parseIntOrDefault(attributes.getValue("bplusx"), 0);
                this.game.emuType = parseIntOrDefault(attributes.getValue("emutype"), 0);
            } else if ("url".equals(localName) || "intro".equals(localName) || "down_url".equals(localName) || "pkg_name".equals(localName)) {
                this.text = new StringBuilder();
            } else if ("game_guide".equals(localName)) {
                this.text = new StringBuilder();
                this.game.guideName = attributes.getValue("name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
