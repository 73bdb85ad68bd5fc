/*
 * Builds one SourceSiteGroup from a "sourcesite" element. For each "site" child it creates a
 * PackageInfo2, which is appended when the site's end tag arrives. A later "sourcesite" element
 * replaces the group and the sites it had collected.
 */
package cn.elreza.gamebox.parser;

import cn.elreza.gamebox.data.PackageInfo2;
import cn.elreza.gamebox.data.cache.XmlResultParser;

import org.xml.sax.Attributes;

public final class SourceSiteXmlHandler extends XmlResultParser {
    private SourceSiteGroup sourceSiteGroup;
    private PackageInfo2 site;

    @Override // cn.elreza.gamebox.data.cache.XmlResultParser
    public final Object getResult() {
        return this.sourceSiteGroup;
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // The null checks drop any site that closes before a "sourcesite" element has opened.
        if ("site".equals(localName) && this.sourceSiteGroup != null && this.site != null) {
            this.sourceSiteGroup.sites.add(this.site);
        }
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("sourcesite".equals(localName)) {
            this.sourceSiteGroup = new SourceSiteGroup(this);
            // version falls back to 1 and count to 0; count is stored as given and is not checked
            // against the number of sites.
            this.sourceSiteGroup.version = parseIntOrDefault(attributes.getValue("version"), 1);
            this.sourceSiteGroup.count = parseIntOrDefault(attributes.getValue("count"), 0);
            this.sourceSiteGroup.search = attributes.getValue("search");
        } else if ("site".equals(localName)) {
            this.site = new PackageInfo2();
            this.site.editSite = attributes.getValue("editsite");
            this.site.realSite = attributes.getValue("realsite");
            this.site.icon = attributes.getValue("icon");
            // Every site starts with state 0.
            this.site.state = 0;
        }
    }
}
