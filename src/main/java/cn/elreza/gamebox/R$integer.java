/*
 * Five integer constants, each a distinct identifier, with values running one apart from
 * 2131361792 to 2131361796 in declared order.
 */
package cn.elreza.gamebox;

public final class R$integer {
    public static final int default_circle_indicator_orientation = 2131361792;
    public static final int default_title_indicator_footer_indicator_style = 2131361793;
    public static final int default_title_indicator_line_position = 2131361794;
    public static final int default_underline_indicator_fade_delay = 2131361795;
    public static final int default_underline_indicator_fade_length = 2131361796;
}
