/*
 * Nine raw-resource names get int identifiers one apart, 2131099648 through 2131099656, in
 * alphabetical name order.
 */
package cn.elreza.gamebox;

public final class R$raw {
    public static final int controller_landscape = 2131099648;
    public static final int controller_portrait = 2131099649;
    public static final int nes_controller_landscape = 2131099650;
    public static final int nes_controller_portrait = 2131099651;
    public static final int reload_controller_landscape = 2131099652;
    public static final int reload_controller_portrait = 2131099653;
    /**
     * roms falls between the reload_ and snes_ entries by sort order, at position 6, so its value
     * is 2131099648 plus 6.
     */
    public static final int roms = 2131099654;
    public static final int snes_controller_landscape = 2131099655;
    public static final int snes_controller_portrait = 2131099656;
}
