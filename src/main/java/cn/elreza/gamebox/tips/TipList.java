package cn.elreza.gamebox.tips;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The tips handed to ActivityTips in the extra "datasrc"; the first one is shown. */
public class TipList implements Serializable {
    public List<Tip> tips = new ArrayList<Tip>();
}
