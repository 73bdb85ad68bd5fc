package cn.elreza.gamebox.wnpfight.annovation.model;

import com.google.gson.Gson;

import java.util.List;

/** An announcement: its title, text and date, and the score it asks of a player. */
public class AnnovationItem {
    public String title, content, date;
    public int requiredScore;

    /** The news list as the portal answers it: {"newsList":[{title, content, date, requiredScore}]}. */
    static final class NewsList {
        List<AnnovationItem> newsList;
    }

    /** The announcements of a news list, or null when the answer is missing or holds none. */
    public static List<AnnovationItem> parseList(String json) {
        try {
            NewsList list = json == null ? null : new Gson().fromJson(json, NewsList.class);
            return list == null ? null : list.newsList;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
