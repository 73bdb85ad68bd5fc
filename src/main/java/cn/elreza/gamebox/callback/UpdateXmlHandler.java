/*
 * SAX handler that fills one UpdateInfo. The attributes of version_control give the version, URL,
 * type and delay, and the text of the message and description elements gives the prompt text.
 */
package cn.elreza.gamebox.callback;

import org.xml.sax.Attributes;

import cn.elreza.gamebox.data.cache.XmlResultParser;

public final class UpdateXmlHandler extends XmlResultParser {
    private UpdateInfo info = new UpdateInfo();
    private StringBuffer textBuffer;

    @Override
    public final Object getResult() {
        return info;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        if (textBuffer != null) {
            textBuffer.append(ch, start, length);
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // Each end tag takes and clears the buffer, so text after a closing tag is dropped until
        // the next start tag. For version_control the buffer is already gone once a child has
        // ended, which gives null.
        String text = (textBuffer != null) ? textBuffer.toString() : null;
        textBuffer = null;
        if (!localName.equals("version_control")) {
            if (localName.equals("message")) {
                info.message = text;
            } else if (localName.equals("description")) {
                info.description = text;
            }
        }
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        // A fresh buffer per element keeps the text of a parent and its child apart.
        textBuffer = new StringBuffer();
        if (localName.equals("version_control")) {
            info.versionCode = parseIntOrDefault(attributes.getValue("latest_vercode"), 0);
            info.versionName = attributes.getValue("latest_vername");
            info.url = attributes.getValue("latest_url");
            info.type = parseIntOrDefault(attributes.getValue("type"), 0);
            // The second argument is the default passed to parseIntOrDefault: 0 for the code and
            // the type, 1 for the delay.
            info.delayDay = parseIntOrDefault(attributes.getValue("delay_day"), 1);
        }
    }
}
