package cn.elreza.gamebox.wnpfight.ranking.adapter;

/** A row of the score ranking: the player's rank, name, score and avatar. */
public class RankItem {
    public int rank, score;
    public String name, avatarUrl;
}
