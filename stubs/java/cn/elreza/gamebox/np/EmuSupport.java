package cn.elreza.gamebox.np;

/**
 * Stand-in: whether the netplay core can keep an emulator in step on this device. The stand-in
 * core is Java, so it can for every emulator type and device.
 */
public class EmuSupport {
    public static boolean isSupported(int emuType, Object environment) {
        return true;
    }
}
