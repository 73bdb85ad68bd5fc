package cn.elreza.gamebox.wnp;

/** The desk a join or create answered with. */
public class DeskJoin extends DeskInfo {
}
