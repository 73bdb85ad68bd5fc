package cn.elreza.gamebox.data;

import java.io.Serializable;

/**
 * Serializable, so renaming or retyping these fields changes the serialized form.
 */
public final class GameInfo implements Serializable {

	public int id;

	public String name;

	public String iconUrl;

	public String packageName;

	public String downloadUrl;

	public long size;

	public String version;

	public String description;

	/** Address of the app's detail XML. */
	public String infoUrl;

	/**
	 * @param id the id to set
	 */
	public final void setId(int id) {
		this.id = id;
	}

	/**
	 * @param name the name to set
	 */
	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * @param iconUrl the iconUrl to set
	 */
	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * @param packageName the packageName to set
	 */
	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * @param downloadUrl the downloadUrl to set
	 */
	public final void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

}
