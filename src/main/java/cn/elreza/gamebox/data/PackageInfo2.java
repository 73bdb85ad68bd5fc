package cn.elreza.gamebox.data;

/**
 * Plain holder for one package's name, version code, version name and label; also one game site:
 * its name (editSite), address (realSite), icon address, state and type (1 for a user's
 * bookmark).
 */
public final class PackageInfo2 {

	public String packageName;

	public int versionCode;

	public String versionName;

	public String label;

	public String editSite;

	public String realSite;

	public String icon;

	public int state;

	public int type;

}
