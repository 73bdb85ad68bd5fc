package cn.elreza.gamebox.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Both lists are raw and start empty, never null, so callers can add to them without checking.
 */
public final class GameListHolder {

	public List sites = new ArrayList();

	public List games = new ArrayList();

}
