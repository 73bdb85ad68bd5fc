/*
 * A plain holder with no checks: each field is read and written only through its accessors, so
 * unset strings stay null and numbers zero.
 */
package cn.elreza.ko.gm.entity;

/** A file or directory found by GameManager's scan of local storage, with its game type. */
public class LocalGameInfo {
    /**
     * The full path; name and parent are stored separately and not derived from it here, so a
     * caller changing path must set them too to keep them matching.
     */
    private String path;
    private String name;
    private String parent;
    private long size;
    /**
     * True for a file, false for a directory.
     */
    private boolean file;
    private String extension;
    private int type;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isFile() {
        return file;
    }

    public void setFile(boolean file) {
        this.file = file;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
