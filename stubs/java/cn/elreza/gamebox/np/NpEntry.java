package cn.elreza.gamebox.np;

/** Stand-in: a Wi-Fi network found by NpServerPoller, such as another player's hotspot. */
public class NpEntry {
    public String ssid;

    public NpEntry(String ssid) {
        this.ssid = ssid;
    }
}
