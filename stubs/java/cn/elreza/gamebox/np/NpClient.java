package cn.elreza.gamebox.np;

/**
 * Stand-in: the netplay client of the LAN fight (issue 13 gives it its members). The online
 * engine names it only as its log key.
 */
public class NpClient {
}
