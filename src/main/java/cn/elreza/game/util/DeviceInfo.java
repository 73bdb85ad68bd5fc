package cn.elreza.game.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** What the device offers the emulators: processors, processor type, memory, SD card. */
final class DeviceInfo {

    private DeviceInfo() {
    }

    static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The processor's name from /proc/cpuinfo (e.g. "ARMv7 Processor rev 2"), else the JVM's architecture. */
    static String getCpuType() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("Processor") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            // no cpuinfo: the architecture below
        }
        return System.getProperty("os.arch", "");
    }

    /** The device's memory in KB. */
    static long getMemorySize(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem / 1024;
    }

    /** The SD card's size in MB. */
    static long getSdcardSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getTotalBytes() / (1024 * 1024);
    }
}
