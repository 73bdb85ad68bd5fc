/*
 * One page of a store game list: the games, the number the server holds for the request, and for a
 * game set its description, like count and banner.
 */
package cn.elreza.gamebox.xmlparser;

import java.util.ArrayList;
import java.util.List;

import cn.elreza.gamebox.data.GameSummary;

public final class GameList {
    public int count;
    public String desc;
    public int good;
    public String icon;
    public List<GameSummary> games = new ArrayList<GameSummary>();
}
