package cn.elreza.gamebox.data;

/**
 * Plain holder for one site entry, with a name, url and icon url.
 */
public final class SiteEntry {

	public String name;

	public String url;

	public String iconUrl;

}
