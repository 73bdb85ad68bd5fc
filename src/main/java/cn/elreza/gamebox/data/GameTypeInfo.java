/*
 * Plain holder for one game type: id, name, icon URL and a count.
 */
package cn.elreza.gamebox.data;

public final class GameTypeInfo {
    public String id;
    public String name;
    public String iconUrl;
    public int count;
}
