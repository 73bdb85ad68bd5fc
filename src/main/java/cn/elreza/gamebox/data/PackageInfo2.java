package cn.elreza.gamebox.data;

/**
 * Plain holder for one package's name, version code, version name and label.
 */
public final class PackageInfo2 {

	public String packageName;

	public int versionCode;

	public String versionName;

	public String label;

}
