/*
 * Plain holder for a game set's id, title, description, image URL and page.
 */
package cn.elreza.gamebox.data;

public final class GameSetDetail {
    public int setId;
    public String title;
    public String description;
    public String imageUrl;
    public int page;
}
