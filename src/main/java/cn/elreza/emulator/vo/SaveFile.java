/*
 * Serializable value pairing a save file's path with its slot index, so it can be passed between
 * components, for example inside an Intent.
 */
package cn.elreza.emulator.vo;

import java.io.Serializable;

public class SaveFile implements Serializable {


    /**
     * Fixed so serialized instances still load if fields are added later.
     */
    private static final long serialVersionUID = 5647447608032800528L;

    private String mFilePath;

    private int index;

    public String getFilePath() {
        return mFilePath;
    }

    public int getIndex() {
        return index;
    }

    public void setFilePath(String path) {
        this.mFilePath = path;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
