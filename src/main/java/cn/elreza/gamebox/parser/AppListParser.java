/*
 * Turns a JSON array of game objects into a list of GameInfo, one for each element, in array
 * order; an empty array gives an empty list.
 */
package cn.elreza.gamebox.parser;

import cn.elreza.gamebox.data.GameInfo;
import cn.elreza.lib.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppListParser {
    public static List parseAppList(String json) {
        ArrayList list = new ArrayList();
        try {
            JSONArray jsgameArray = new JSONArray(json);
            for (int i = 0; i < jsgameArray.length(); i++) {
                JSONObject jGame = jsgameArray.getJSONObject(i);
                GameInfo game = new GameInfo();
                game.setId(jGame.getInt("id"));
                game.setIconUrl(jGame.getString("icon"));
                game.setName(jGame.getString("name"));
                // size must be a decimal string such as "1024"; Long.parseLong throws otherwise,
                // and that aborts the whole parse.
                game.size = Long.parseLong(jGame.getString("size"));
                game.setDownloadUrl(jGame.getString("url"));
                game.description = jGame.getString("description");
                game.infoUrl = jGame.getString("infourl");
                game.packageName = jGame.getString("packname");
                list.add(game);
            }
            return list;
        } catch (Exception e) {
            Utils.logError("apprec", "", e);
            // Any failure, such as bad JSON or a missing key, logs the error and returns null, not
            // the entries parsed so far.
            return null;
        }
    }
}
