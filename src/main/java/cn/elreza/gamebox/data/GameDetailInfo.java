/*
 * One game's detail record, as the <game> element of the detail XML gives it (parser/GameXmlHandler
 * fills it; the store's GameDetailParser reads the same format).
 */
package cn.elreza.gamebox.data;

import java.util.ArrayList;

public final class GameDetailInfo {
    public String id;
    public String name;
    public String paidType;
    public String type;
    public String downloadCount;
    /** Ten-point score as text, e.g. "8". */
    public String rating;
    public String imageUrl;
    /** Size in KB (a recommended app's detail gives bytes), -1 when unknown. */
    public int sizeKb;
    public String version;
    public String language;
    public String update;
    public int numOfButton;
    public int bplusX;
    public int emuType;
    public ArrayList<String> screenshots = new ArrayList<String>();
    public String description;
    /** The game file's download address. */
    public String url;
    /** The game file's name. */
    public String pkgName;
    public String guide;
    public String guideName;
}
