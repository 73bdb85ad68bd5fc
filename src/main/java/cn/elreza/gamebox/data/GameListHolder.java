package cn.elreza.gamebox.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The lists start empty, never null, so callers can add to them without checking.
 */
public final class GameListHolder {

	public List sites = new ArrayList();

	public List games = new ArrayList();

	/** Hot keywords, and the ones the server pins. */
	public List<SiteEntry> items = new ArrayList<SiteEntry>();

	public List<SiteEntry> fixedItems = new ArrayList<SiteEntry>();

}
