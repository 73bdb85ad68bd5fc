package cn.elreza.gamebox.tips;

import java.io.Serializable;

/** One tip: type "1" text, "2" image, "3" animated image, "4" image link. */
public class Tip implements Serializable {
    public String id;
    public String type;
    public String imageUrl;
    public String text;
}
