package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Stand-in game store of files.example, api.example and static.store.example (README). Its games
 * are the <game> elements of stubs/server/files.example/store_games.xml, its sets those of
 * get_gamesets. It answers game lists (<games count desc good icon><game .../></games>) for the
 * home page, the ranking by game type, emulator and order, a set, a search and a category's
 * related games, a nine-game page at a time; a game's detail in the <game> format; takes ratings,
 * which move the game's score, and likes of a set, which it counts.
 */
public final class Store {
    /** Game types by the store's numbering: 0 other, 1 action, 2 shooting, 3 fighting, 4 casual, 5 role. */
    private static final String[] TYPES = {"其他", "动作", "射击", "格斗", "休闲", "角色"};
    /** Categories of the related-game files recommend/0.xml to 5.xml. */
    private static final String[] RELATED = {"动作", "射击", "格斗", "休闲", "角色", "其他"};

    private static final Map<String, Integer> likes = new ConcurrentHashMap<>();
    /** Per game id: the sum of the ratings given and their number. */
    private static final Map<String, float[]> ratings = new ConcurrentHashMap<>();
    private static List<Element> games;
    private static List<Element> sets;

    private Store() {
    }

    static void register() {
        handle("files.example", "/get_home_rec", (ex, host) -> list(ex, filter(null, -1, null, null, "rec"), null, 1));
        handle("files.example", "/get_emu_rank", (ex, host) -> {
            Map<String, String> q = query(ex);
            int type = Integer.parseInt(q.getOrDefault("game_type", "-1"));
            List<Element> found = filter(type < 0 ? null : TYPES[type], Integer.parseInt(q.getOrDefault("emu_type", "-1")), null, null, null);
            String order = q.getOrDefault("order", "hot");
            String key = order.equals("new") ? "update" : order.equals("score") ? "score" : "down_num";
            found.sort(Comparator.comparing((Element g) -> key.equals("update") ? g.getAttribute(key) : String.format("%010.2f", Float.parseFloat(value(g, key)))).reversed());
            list(ex, found, null, page(q));
        });
        handle("files.example", "/get_set_list", (ex, host) -> {
            Map<String, String> q = query(ex);
            Element set = find(sets(), q.get("set_id"));
            List<String> ids = set == null ? new ArrayList<>() : Arrays.asList(set.getAttribute("games").split(","));
            list(ex, filter(null, -1, ids, null, null), set, page(q));
        });
        handle("files.example", "/get_gameinfo", (ex, host) -> detail(ex, query(ex).get("game_id")));
        handle("api.example", "/fcg-bin/search_em_game.fcg", (ex, host) -> {
            Map<String, String> q = query(ex);
            list(ex, filter(null, -1, null, q.getOrDefault("kw", ""), null), null, page(q));
        });
        handle("api.example", "/fcg-bin/rate_em_game.fcg", (ex, host) -> {
            Map<String, String> q = query(ex);
            float[] r = ratings.computeIfAbsent(q.get("gameid"), id -> new float[2]);
            synchronized (r) {
                r[0] += Float.parseFloat(q.get("score"));
                r[1]++;
            }
            detail(ex, q.get("gameid"));
        });
        handle("api.example", "/fcg-bin/rate_sets_game.fcg", (ex, host) -> {
            likes.merge(query(ex).get("set_id"), 1, Integer::sum);
            StubServer.sendText(ex, "text/plain", "0");
        });
        for (int i = 0; i < RELATED.length; i++) {
            String type = RELATED[i];
            handle("static.store.example", "/emgame/recommend/" + i + ".xml",
                    (ex, host) -> list(ex, filter(type, -1, null, null, null), null, 1));
        }
    }

    /** Registers a handler that runs alone: the parsed data files are read by one thread at a time. */
    private static void handle(String host, String path, StubServer.Handler handler) {
        StubServer.handle(host, path, (ex, h) -> {
            synchronized (Store.class) {
                handler.handle(ex, h);
            }
        });
    }

    /** How many likes the set has been given. */
    public static int likes(int setId) {
        return likes.getOrDefault(String.valueOf(setId), 0);
    }

    /** The games of a type name and emulator (-1: any), among ids, with a word in the name, flagged. */
    private static List<Element> filter(String type, int emu, List<String> ids, String word, String flag) {
        List<Element> found = new ArrayList<>();
        for (Element g : games()) {
            if ((type == null || type.equals(g.getAttribute("type")))
                    && (emu < 0 || String.valueOf(emu).equals(g.getAttribute("emutype")))
                    && (ids == null || ids.contains(g.getAttribute("id")))
                    && (word == null || g.getAttribute("name").contains(word))
                    && (flag == null || "1".equals(g.getAttribute(flag)))) {
                found.add(g);
            }
        }
        return found;
    }

    /** Sends one page of nine games, with the set's description, likes and banner when given. */
    private static void list(HttpExchange ex, List<Element> found, Element set, int page) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<games count=\"" + found.size() + "\"");
        if (set != null) {
            sb.append(" desc=\"").append(escape(set.getAttribute("desc"))).append("\" icon=\"")
                    .append(escape(set.getAttribute("icon"))).append("\" good=\"").append(likes(Integer.parseInt(set.getAttribute("id")))).append('"');
        }
        sb.append(">\n");
        for (Element g : found.subList(Math.min(found.size(), (page - 1) * 9), Math.min(found.size(), page * 9))) {
            sb.append("<game");
            for (String a : new String[]{"id", "name", "icon", "score", "numofbutton", "bplusx", "emutype", "pkg_name", "intro"}) {
                sb.append(' ').append(a).append("=\"").append(escape(value(g, a))).append('"');
            }
            sb.append("/>\n");
        }
        StubServer.sendText(ex, "text/xml; charset=utf-8", sb.append("</games>\n").toString());
    }

    /** Sends a game's detail, its score moved by the ratings given; 404 for an unknown id. */
    private static void detail(HttpExchange ex, String id) throws IOException {
        Element g = find(games(), id);
        if (g == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        try {
            Element copy = (Element) g.cloneNode(true);
            copy.setAttribute("score", value(g, "score"));
            StringWriter out = new StringWriter();
            javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            t.transform(new DOMSource(copy), new StreamResult(out));
            StubServer.sendText(ex, "text/xml; charset=utf-8", out.toString());
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** An attribute, or the text of a child element; the score includes the ratings given. */
    private static String value(Element g, String name) {
        if (name.equals("score")) {
            float[] r = ratings.get(g.getAttribute("id"));
            float base = Float.parseFloat(g.getAttribute("score"));
            return r == null ? g.getAttribute("score") : String.format("%.1f", (base + r[0]) / (1 + r[1]));
        }
        if (g.hasAttribute(name)) {
            return g.getAttribute(name);
        }
        String child = name.equals("intro") || name.equals("pkg_name") ? name : null;
        NodeList nodes = child == null ? null : g.getElementsByTagName(child);
        return nodes == null || nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    private static Element find(List<Element> elements, String id) {
        for (Element e : elements) {
            if (e.getAttribute("id").equals(id)) {
                return e;
            }
        }
        return null;
    }

    private static int page(Map<String, String> q) {
        return Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static synchronized List<Element> games() {
        if (games == null) {
            games = read("store_games.xml", "game");
        }
        return games;
    }

    private static synchronized List<Element> sets() {
        if (sets == null) {
            sets = read("get_gamesets", "set");
        }
        return sets;
    }

    private static List<Element> read(String file, String tag) {
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(new File(StubServer.DATA, "files.example"), file)).getElementsByTagName(tag);
            List<Element> list = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                list.add((Element) nodes.item(i));
            }
            return list;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
