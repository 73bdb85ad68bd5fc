/*
 * Plain pair of a display name and a URL.
 */
package cn.elreza.gamebox.data;

public final class NameUrlPair {
    public String name;
    public String url;
}
