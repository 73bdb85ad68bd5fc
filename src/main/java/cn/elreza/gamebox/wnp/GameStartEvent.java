package cn.elreza.gamebox.wnp;

/** The peer link of a starting match: its traffic address, pings and failures. */
public class GameStartEvent extends MatchStateInfo {
    public String trafficUrl;
    public int ownPing, peerPing, failCount;
}
