/*
 * The list is raw, so callers must cast each element.
 */
package cn.elreza.gamebox.wnp;

import java.util.List;

public class PlayerStateList {
    public List states;
}
