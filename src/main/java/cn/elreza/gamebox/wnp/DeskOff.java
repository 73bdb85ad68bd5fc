/*
 * Adds the id of the user who left to MatchLeaveInfo.
 */
package cn.elreza.gamebox.wnp;

public class DeskOff extends MatchLeaveInfo {
    public int userId;
}
