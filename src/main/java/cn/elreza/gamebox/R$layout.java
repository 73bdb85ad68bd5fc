/*
 * Maps each layout name to a distinct int identifier that other code can pass in place of a
 * literal number. The 88 fields sit in ascending name order. Their values rise by exactly one per
 * field from 2130903040, so a field's value equals that base plus its position counted from zero.
 * Because every field is a static final int set from a literal, Java copies the value into any
 * class that uses it when that class is compiled.
 */
package cn.elreza.gamebox;

public final class R$layout {
    /**
     * Base of the sequence, at position zero; every later value is this number plus the field's
     * position, so bar at position 4 is 2130903044.
     */
    public static final int about = 2130903040;
    public static final int appdetail = 2130903041;
    public static final int apprecommend = 2130903042;
    /**
     * apprecommend_item follows apprecommend because a name that is a prefix of another sorts
     * before it, so it takes 2130903043 right after 2130903042.
     */
    public static final int apprecommend_item = 2130903043;
    public static final int bar = 2130903044;
    public static final int bookmark = 2130903045;
    public static final int browser = 2130903046;
    public static final int category_emu_titel = 2130903047;
    public static final int category_titel = 2130903048;
    public static final int custom_dialog = 2130903049;
    public static final int dialog_listview_item = 2130903050;
    public static final int download_game_listview = 2130903051;
    public static final int download_page = 2130903052;
    public static final int emu_manager = 2130903053;
    public static final int emuview_gl = 2130903054;
    public static final int emuview_hw = 2130903055;
    public static final int emuview_sw = 2130903056;
    public static final int filterview = 2130903057;
    public static final int game_category_classic_item = 2130903058;
    public static final int game_category_item = 2130903059;
    public static final int game_category_tab = 2130903060;
    public static final int game_collection = 2130903061;
    /**
     * game_detai_newl sorts ahead of game_detail because the underscore's character code is lower
     * than the letter l's, so it holds 2130903062 and game_detail holds 2130903063.
     */
    public static final int game_detai_newl = 2130903062;
    public static final int game_detail = 2130903063;
    public static final int game_listview = 2130903064;
    public static final int game_move = 2130903065;
    public static final int game_pagetitle = 2130903066;
    public static final int game_recommend = 2130903067;
    public static final int game_web_resources = 2130903068;
    public static final int guide = 2130903069;
    public static final int guidepage1 = 2130903070;
    public static final int guidepage2 = 2130903071;
    public static final int guidepage3 = 2130903072;
    public static final int help = 2130903073;
    /**
     * Worked check of the pattern: home is at position 34, and 2130903040 plus 34 gives
     * 2130903074.
     */
    public static final int home = 2130903074;
    public static final int home_head = 2130903075;
    public static final int loading_bottom = 2130903076;
    public static final int m4all_main = 2130903077;
    public static final int main = 2130903078;
    public static final int maintab_indicator = 2130903079;
    public static final int mygame = 2130903080;
    public static final int mygame_grid = 2130903081;
    public static final int mygame_list = 2130903082;
    public static final int mygame_operation = 2130903083;
    public static final int mygame_showmore = 2130903084;
    /**
     * Names sharing the nes_ prefix run together from position 45, with values 2130903085 through
     * 2130903094, only because of the alphabetical order.
     */
    public static final int nes_cheats = 2130903085;
    public static final int nes_device_list = 2130903086;
    public static final int nes_device_name = 2130903087;
    public static final int nes_game_gripper = 2130903088;
    public static final int nes_main = 2130903089;
    public static final int nes_new_cheat = 2130903090;
    public static final int nes_new_profile = 2130903091;
    public static final int nes_seekbar_dialog = 2130903092;
    public static final int nes_state_slot_item = 2130903093;
    public static final int nes_wifi_connect = 2130903094;
    public static final int netgame_info = 2130903095;
    public static final int other = 2130903096;
    public static final int recommend_thumb_item = 2130903097;
    public static final int refresh = 2130903098;
    public static final int reload_emuview_gl = 2130903099;
    public static final int reload_emuview_sw = 2130903100;
    public static final int reload_filterview = 2130903101;
    public static final int reload_main = 2130903102;
    public static final int scoredialog = 2130903103;
    public static final int search_hot_key = 2130903104;
    public static final int searchbox = 2130903105;
    public static final int setting_page = 2130903106;
    public static final int site_name = 2130903107;
    public static final int sitecollection = 2130903108;
    public static final int snes_main = 2130903109;
    public static final int sourcesite = 2130903110;
    public static final int statement = 2130903111;
    public static final int tabpager = 2130903112;
    public static final int thumb_item = 2130903113;
    public static final int thumb_item_preview = 2130903114;
    public static final int thumb_large_item = 2130903115;
    public static final int titlebar = 2130903116;
    public static final int umeng_analytics_download_notification = 2130903117;
    public static final int umeng_common_download_notification = 2130903118;
    public static final int umeng_fb_atom = 2130903119;
    public static final int umeng_fb_conversation = 2130903120;
    public static final int umeng_fb_conversation_item = 2130903121;
    public static final int umeng_fb_conversations = 2130903122;
    public static final int umeng_fb_conversations_item = 2130903123;
    public static final int umeng_fb_download_notification = 2130903124;
    public static final int umeng_fb_list_item = 2130903125;
    public static final int umeng_fb_new_reply_alert_dialog = 2130903126;
    /**
     * Last of the 88 fields, at position 87, giving the highest value, 2130903127. A new name
     * placed anywhere before it in sort order would break the one-step rule unless every later
     * value moved up by one.
     */
    public static final int umeng_fb_send_feedback = 2130903127;
}
