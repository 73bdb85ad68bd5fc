package cn.elreza.gamebox.data;

import java.util.ArrayList;

/**
 * One app or game as its detail XML describes it (parser/GameXmlHandler): the attributes of its
 * game element, its screenshot URLs, intro, download URL, package name and guide.
 */
public final class AppDetail {
	public String id;
	public String name;
	public String paidType;
	public String type;
	public String downloadCount;
	public String score;
	public String icon;
	/** Size in bytes, -1 when unknown. */
	public int size;
	public String version;
	public String language;
	public String update;
	public int buttonCount;
	public int bPlusX;
	public int emuType;
	/** Screenshot URLs. */
	public ArrayList<String> urls = new ArrayList<String>();
	public String intro;
	public String downloadUrl;
	public String packageName;
	public String guide;
	public String guideName;
}
