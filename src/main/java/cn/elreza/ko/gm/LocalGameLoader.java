/*
 * Lists the entries directly inside <filesDir>/games, without recursing, and builds a fresh list
 * of LocalGameInfo on each call.
 */
package cn.elreza.ko.gm;

import android.content.Context;

import cn.elreza.ko.gm.entity.LocalGameInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Lists the game files kept in the app's own files directory ("games"), and its folders if asked. */
final class LocalGameLoader {
    private final File dir;

    LocalGameLoader(Context context) {
        dir = new File(context.getFilesDir(), "games");
    }

    List loadGames(boolean withDirectories) {
        List<LocalGameInfo> games = new ArrayList<LocalGameInfo>();
        // listFiles returns null when the directory is missing, is not a directory, or cannot be
        // read, and the result is then an empty list.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Directories are included only when asked for, and setFile lets callers tell them
                // apart.
                if (file.isFile() || withDirectories) {
                    LocalGameInfo info = new LocalGameInfo();
                    info.setPath(file.getPath());
                    info.setName(file.getName());
                    info.setParent(file.getParent());
                    // For a directory, File.length is unspecified, so the size only means
                    // something for files.
                    info.setSize(file.length());
                    info.setFile(file.isFile());
                    games.add(info);
                }
            }
        }
        return games;
    }
}
