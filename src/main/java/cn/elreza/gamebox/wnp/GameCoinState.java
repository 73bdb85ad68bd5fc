/*
 * Game coin figures held by the engine: a result, coins and a code.
 */
package cn.elreza.gamebox.wnp;

public class GameCoinState {
    public int result, coins, code;
}
