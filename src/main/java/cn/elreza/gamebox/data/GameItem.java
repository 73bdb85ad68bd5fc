/*
 * Game entry fields marked @Expose, so Gson reads and writes them when told to require that
 * annotation.
 */
package cn.elreza.gamebox.data;

import com.google.gson.annotations.Expose;

public class GameItem {

	@Expose
	public String gameId;

	@Expose
	public String gameName;

	@Expose
	public String imageUrl;

	@Expose
	public float rating;

	@Expose
	public int numOfButton;

	@Expose
	public int bplusX;

}
