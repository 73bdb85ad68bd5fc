package cn.elreza.game.util;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** The environment the games run in. */
public class GameEnvHelper {

    /** The device's instruction sets, most preferred first, which the native cores are built for. */
    public static String[] getEnvironment(Context context) {
        return Build.SUPPORTED_ABIS;
    }

    /** A game's combination keys as the key dialog saved them, one flag a field; null without a file. */
    public static String[] loadKeyConfig(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? null : line.split(",");
        } catch (IOException e) {
            return null;
        }
    }
}
