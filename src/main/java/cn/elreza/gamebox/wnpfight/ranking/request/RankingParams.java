package cn.elreza.gamebox.wnpfight.ranking.request;

import com.loopj.android.http.RequestParams;

/** The ranking request's parameters: the game and how many rows. */
public final class RankingParams {
    private RankingParams() {
    }

    public static RequestParams build(String gameId, String count) {
        RequestParams params = new RequestParams();
        params.put("gameid", gameId);
        params.put("count", count);
        return params;
    }
}
