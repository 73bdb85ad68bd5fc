/*
 * Plain holder for one ranking entry: name, icon URL, id and a count.
 */
package cn.elreza.gamebox.data;

public final class GameRankInfo {
    public int count;
    public String name;
    public String iconUrl;
    public String id;
}
