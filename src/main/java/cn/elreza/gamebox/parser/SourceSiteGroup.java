/*
 * Holds one parsed "sourcesite" element: its version, count and search value, and its sites in
 * document order.
 */
package cn.elreza.gamebox.parser;

import java.util.ArrayList;

public final class SourceSiteGroup {
    public int count;
    final SourceSiteXmlHandler owner;
    public String search;
    public ArrayList sites;
    public int version;

    public SourceSiteGroup(SourceSiteXmlHandler handler) {
        this.owner = handler;
        this.sites = new ArrayList();
    }
}
