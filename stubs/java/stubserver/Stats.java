package stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in statistics endpoints of stat.portal.example: counts each report by its path and query
 * (game_download_stat.fcg?gameid=ID for a finished download, gen_pgv_stat.fcg?u=401&u1=DATA for a
 * page view or launch) and answers "0".
 */
public final class Stats {

    private static final Map<String, Integer> counts = new ConcurrentHashMap<>();

    static final StubServer.Handler HANDLER = (exchange, host) -> {
        String path = exchange.getRequestURI().getPath();
        String key = path.substring(path.lastIndexOf('/') + 1) + "?" + exchange.getRequestURI().getRawQuery();
        counts.merge(key, 1, Integer::sum);
        StubServer.sendText(exchange, "text/plain", "0");
    };

    private Stats() {
    }

    /** How many reports came with this path and query, e.g. "game_download_stat.fcg?gameid=7". */
    public static int count(String key) {
        return counts.getOrDefault(key, 0);
    }
}
