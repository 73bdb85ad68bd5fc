package cn.elreza.gamebox.data;

/**
 * Plain holder for one site entry, with a name, url and icon url; for a hot keyword, the url holds
 * its hotness.
 */
public final class SiteEntry {

	public String name;

	public String url;

	public String iconUrl;

	/** "1" marks a keyword pinned by the server. */
	public String isFix;

}
