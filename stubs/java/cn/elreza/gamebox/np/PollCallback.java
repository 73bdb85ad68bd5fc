package cn.elreza.gamebox.np;

import java.util.List;

/** Stand-in: told by NpServerPoller which Wi-Fi networks its scan found. */
public interface PollCallback {
    void onScanResult(List<NpEntry> entries);
}
