/*
 * Gives six menu names distinct int identifiers, running one apart from 2131689472 to 2131689477
 * in alphabetical name order.
 */
package cn.elreza.gamebox;

public final class R$menu {
    public static final int mainmenu = 2131689472;
    public static final int menu = 2131689473;
    public static final int nes_cheats = 2131689474;
    public static final int nes_emulator = 2131689475;
    public static final int nes_key_profiles = 2131689476;
    public static final int nes_main = 2131689477;
}
