/*
 * Plain holder for one emulator type: its code, name, description, image URL and a count.
 */
package cn.elreza.gamebox.data;

public final class EmuTypeInfo {
    public String description;
    public String name;
    public String imageUrl;
    public int count;
    public int type;
}
