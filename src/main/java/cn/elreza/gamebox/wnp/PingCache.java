/*
 * Declares no fields or methods, so it holds no state itself.
 */
package cn.elreza.gamebox.wnp;

public class PingCache {
}
