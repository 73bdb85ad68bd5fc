/*
 * Holds the integer ids of the app's drawable resources, one public static final int per image,
 * shape or state list, with no methods or state. Each value packs three fields: the top byte 0x7f
 * is the app package id, the next byte 0x02 is the drawable resource type, and the low 16 bits are
 * the entry index. Android resource APIs such as Resources.getDrawable or
 * View.setBackgroundResource take ids of this form. The constants are independent, so there is no
 * call order and no shared state to manage.
 */
package cn.elreza.gamebox;

/**
 * The class is final and holds only constants, so it cannot be subclassed. With no constructor
 * written, Java supplies a public no-argument one, but an instance would carry no state. Every
 * field is a static final int set from a literal, which makes each a compile-time constant. Java
 * copies the number into every class that reads it, so changing a value here without recompiling
 * those readers leaves them holding the old id. The same property lets these fields serve as case
 * labels in a switch statement.
 */
public final class R$drawable {
    /**
     * Worked decode of 0x7f020000: (id >>> 24) gives 0x7f, ((id >>> 16) & 0xff) gives 0x02, and
     * (id & 0xffff) gives entry 0. In decimal the value is 127 * 16777216 + 2 * 65536 + 0 =
     * 2130837504. Every field in this class shares the high half 0x7f02. Their top bit is clear,
     * so every id here is a positive int, and none equals 0.
     */
    public static final int aboutbg = 0x7f020000;
    public static final int action_divider = 0x7f020001;
    public static final int action_dividers = 0x7f020002;
    public static final int addgame_btn_down = 0x7f020003;
    public static final int addgame_btn_nor = 0x7f020004;
    public static final int addgame_btn_selector = 0x7f020005;
    public static final int arrow = 0x7f020006;
    public static final int b_line = 0x7f020007;
    public static final int back_portrait = 0x7f020008;
    public static final int baidu = 0x7f020009;
    public static final int bg_actionbar = 0x7f02000a;
    public static final int bg_bookmark_item = 0x7f02000b;
    public static final int bg_bookmark_normal = 0x7f02000c;
    public static final int bg_bookmark_pressed = 0x7f02000d;
    public static final int bg_collection = 0x7f02000e;
    public static final int bg_collection_press = 0x7f02000f;
    public static final int bg_collection_selector = 0x7f020010;
    public static final int bg_fix = 0x7f020011;
    public static final int bg_method_selected = 0x7f020012;
    public static final int bg_mygame_show_more = 0x7f020013;
    public static final int bg_search = 0x7f020014;
    /**
     * big1, big2 and big3 take entries 0x15, 0x16 and 0x17 (21, 22 and 23), adjacent because their
     * names sort together. A name placed between them would shift the later numbers. Code should
     * refer to the named field rather than compute one id from another.
     */
    public static final int big1 = 0x7f020015;
    public static final int big2 = 0x7f020016;
    public static final int big3 = 0x7f020017;
    public static final int big_ratingbar = 0x7f020018;
    public static final int big_ratingbar_g = 0x7f020019;
    /**
     * black has entry 0x19a (410), the highest id in the class and one above
     * web_progerssbar_selector at 0x199. Its source position is alphabetical, but its number is
     * not, so the order of fields in this file does not follow numeric order. Its decimal value is
     * 2130837504 + 410 = 2130837914.
     */
    public static final int black = 0x7f02019a;
    /**
     * Numbering resumes at 0x1a (26), directly after big_ratingbar_g at 0x19 (25). Apart from
     * black, entries 0 through 409 follow the alphabetical field order. Together with black's 410,
     * the class covers 0 through 410 with no gaps, which gives 411 distinct ids.
     */
    public static final int blank = 0x7f02001a;
    public static final int border = 0x7f02001b;
    public static final int boutique_onclick = 0x7f02001c;
    public static final int browser_back_disabled = 0x7f02001d;
    public static final int browser_back_hover = 0x7f02001e;
    public static final int browser_back_normal = 0x7f02001f;
    public static final int browser_back_selector = 0x7f020020;
    public static final int browser_go_disabled = 0x7f020021;
    public static final int browser_go_hover = 0x7f020022;
    public static final int browser_go_normal = 0x7f020023;
    public static final int browser_go_selector = 0x7f020024;
    public static final int browser_refresh_disabled = 0x7f020025;
    public static final int browser_refresh_hover = 0x7f020026;
    public static final int browser_refresh_normal = 0x7f020027;
    public static final int browser_refresh_selector = 0x7f020028;
    /**
     * The bookmark-edit pair sits at 0x29 and 0x2a (41 and 42). The next names sort in between
     * before btn_edit resumes at 0x30. Ids close in number need not share a prefix, so numeric
     * ranges cannot stand in for name groups.
     */
    public static final int btn_bookmark_edit_normal = 0x7f020029;
    public static final int btn_bookmark_edit_pressed = 0x7f02002a;
    public static final int btn_collection_dele_selector = 0x7f02002b;
    public static final int btn_delete_collection = 0x7f02002c;
    public static final int btn_delete_collection_press = 0x7f02002d;
    public static final int btn_delete_site = 0x7f02002e;
    public static final int btn_delete_site_press = 0x7f02002f;
    public static final int btn_edit = 0x7f020030;
    public static final int btn_edit_finish = 0x7f020031;
    public static final int btn_edit_finish_press = 0x7f020032;
    public static final int btn_edit_finish_selector = 0x7f020033;
    public static final int btn_edit_press = 0x7f020034;
    public static final int btn_edit_selector = 0x7f020035;
    public static final int btn_editsite_save_selector = 0x7f020036;
    public static final int btn_emu_install = 0x7f020037;
    public static final int btn_emu_install_nor = 0x7f020038;
    public static final int btn_instal = 0x7f020039;
    public static final int btn_search_site = 0x7f02003a;
    public static final int btn_search_site_press = 0x7f02003b;
    public static final int btn_site_addgame_selector = 0x7f02003c;
    public static final int btn_site_dele_selector = 0x7f02003d;
    public static final int btn_site_search_selector = 0x7f02003e;
    /**
     * The btn_web_ family runs from 0x3f to 0x4f (entries 63 to 79) in one contiguous block,
     * because the shared prefix keeps the names together. Within it, the order is alphabetical by
     * suffix, such as _normal, _pressed and _unavailable, not by any state order.
     */
    public static final int btn_web_back = 0x7f02003f;
    public static final int btn_web_back_normal = 0x7f020040;
    public static final int btn_web_back_pressed = 0x7f020041;
    public static final int btn_web_back_unavailable = 0x7f020042;
    public static final int btn_web_bookmark = 0x7f020043;
    public static final int btn_web_bookmark_normal = 0x7f020044;
    public static final int btn_web_bookmark_pressed = 0x7f020045;
    public static final int btn_web_close = 0x7f020046;
    public static final int btn_web_close_normal = 0x7f020047;
    public static final int btn_web_close_pressed = 0x7f020048;
    public static final int btn_web_forward = 0x7f020049;
    public static final int btn_web_forward_normal = 0x7f02004a;
    public static final int btn_web_forward_pressed = 0x7f02004b;
    public static final int btn_web_forward_unavailable = 0x7f02004c;
    public static final int btn_web_refresh = 0x7f02004d;
    public static final int btn_web_refresh_normal = 0x7f02004e;
    public static final int btn_web_refresh_pressed = 0x7f02004f;
    /**
     * From button_a to button_y_press, each plain button id is followed at +1 by its _press id.
     * For example, 0x7f020050 (entry 80) is followed by 0x7f020051 (entry 81), and the pattern
     * holds for all eleven pairs through 0x64/0x65. This adjacency comes only from sorting, so
     * code that adds 1 to reach the pressed image depends on no name being inserted between them.
     */
    public static final int button_a = 0x7f020050;
    public static final int button_a_press = 0x7f020051;
    public static final int button_b = 0x7f020052;
    public static final int button_b_press = 0x7f020053;
    public static final int button_l1 = 0x7f020054;
    public static final int button_l1_press = 0x7f020055;
    public static final int button_l2 = 0x7f020056;
    public static final int button_l2_press = 0x7f020057;
    public static final int button_nes_select = 0x7f020058;
    public static final int button_nes_select_press = 0x7f020059;
    public static final int button_r1 = 0x7f02005a;
    public static final int button_r1_press = 0x7f02005b;
    public static final int button_r2 = 0x7f02005c;
    public static final int button_r2_press = 0x7f02005d;
    public static final int button_select = 0x7f02005e;
    public static final int button_select_press = 0x7f02005f;
    public static final int button_start = 0x7f020060;
    public static final int button_start_press = 0x7f020061;
    public static final int button_x = 0x7f020062;
    public static final int button_x_press = 0x7f020063;
    public static final int button_y = 0x7f020064;
    public static final int button_y_press = 0x7f020065;
    public static final int catagory_unfold = 0x7f020066;
    public static final int catagory_unfold_selected = 0x7f020067;
    public static final int category_collapse = 0x7f020068;
    public static final int category_collapse_selected = 0x7f020069;
    public static final int checkbox_check = 0x7f02006a;
    public static final int checkbox_uncheck = 0x7f02006b;
    public static final int common_button_focus = 0x7f02006c;
    public static final int common_button_normal = 0x7f02006d;
    public static final int common_button_press = 0x7f02006e;
    public static final int company_icon = 0x7f02006f;
    /**
     * crt_1 and crt_2 are entries 0x70 and 0x71 (112 and 113). scanline_1 and scanline_2 further
     * down are 0x148 and 0x149 (328 and 329). Each pair is adjacent but the two pairs are far
     * apart, so any table mapping a setting index to these ids must list them by name.
     */
    public static final int crt_1 = 0x7f020070;
    public static final int crt_2 = 0x7f020071;
    public static final int custom_tab_indicator = 0x7f020072;
    public static final int custom_tab_indicator_divider = 0x7f020073;
    public static final int custom_tab_indicator_selected = 0x7f020074;
    public static final int custom_tab_indicator_selected_focused = 0x7f020075;
    public static final int custom_tab_indicator_selected_pressed = 0x7f020076;
    public static final int custom_tab_indicator_unselected = 0x7f020077;
    public static final int custom_tab_indicator_unselected_focused = 0x7f020078;
    public static final int custom_tab_indicator_unselected_pressed = 0x7f020079;
    public static final int customdlg_button = 0x7f02007a;
    public static final int datail_unfold_selector = 0x7f02007b;
    public static final int dateil_collapse_selector = 0x7f02007c;
    public static final int dateil_unfold = 0x7f02007d;
    public static final int dateil_unfold_bg = 0x7f02007e;
    /**
     * defaulticon has entry 0x7f (127). That byte value matching the package byte is only a
     * coincidence of counting. Only the top byte of an id carries the package meaning, so masking
     * with 0xffff gives 127 here without any conflict.
     */
    public static final int defaulticon = 0x7f02007f;
    public static final int desktop_icon_bg = 0x7f020080;
    public static final int detail_collapse = 0x7f020081;
    public static final int detail_collapse_bg = 0x7f020082;
    public static final int dialog_bg = 0x7f020083;
    public static final int dialog_bottombg = 0x7f020084;
    public static final int dialog_icon_assess = 0x7f020085;
    public static final int dialog_icon_exit = 0x7f020086;
    public static final int dialog_icon_prompt = 0x7f020087;
    public static final int dialog_icon_refresh = 0x7f020088;
    public static final int dialog_icon_setting = 0x7f020089;
    public static final int dialog_top_bg = 0x7f02008a;
    public static final int dialogbtn_down = 0x7f02008b;
    public static final int dialogbtn_nor = 0x7f02008c;
    public static final int dot = 0x7f02008d;
    public static final int dot_normal = 0x7f02008e;
    public static final int dot_select = 0x7f02008f;
    public static final int download_btn_app = 0x7f020090;
    public static final int download_btn_app_nor = 0x7f020091;
    public static final int download_btn_app_selector = 0x7f020092;
    public static final int download_btn_down = 0x7f020093;
    public static final int download_btn_nor = 0x7f020094;
    public static final int download_btn_selector = 0x7f020095;
    public static final int download_guide = 0x7f020096;
    public static final int download_icon_continue = 0x7f020097;
    public static final int download_icon_down = 0x7f020098;
    public static final int download_icon_nor = 0x7f020099;
    public static final int download_icon_paused = 0x7f02009a;
    public static final int download_icon_within = 0x7f02009b;
    public static final int download_new = 0x7f02009c;
    public static final int download_popup_bg = 0x7f02009d;
    public static final int download_progressbar_continue_style = 0x7f02009e;
    public static final int download_progressbar_paused_style = 0x7f02009f;
    public static final int download_progressbar_style = 0x7f0200a0;
    /**
     * The nine dpad_ ids form the run 0x7f0200a1 through 0x7f0200a9 (entries 161 to 169). Their
     * order is alphabetical, not directional: dpad_down is first, dpad_none sits in the middle at
     * 0xa5, and dpad_up_right is last. A direction-to-image lookup must therefore map each
     * direction to its named field, not to an offset from the first one.
     */
    public static final int dpad_down = 0x7f0200a1;
    public static final int dpad_down_left = 0x7f0200a2;
    public static final int dpad_down_right = 0x7f0200a3;
    public static final int dpad_left = 0x7f0200a4;
    public static final int dpad_none = 0x7f0200a5;
    public static final int dpad_right = 0x7f0200a6;
    public static final int dpad_up = 0x7f0200a7;
    public static final int dpad_up_left = 0x7f0200a8;
    public static final int dpad_up_right = 0x7f0200a9;
    public static final int dropdown_gb = 0x7f0200aa;
    public static final int dropdown_gb_press = 0x7f0200ab;
    public static final int emu_install_selector = 0x7f0200ac;
    public static final int feature_point = 0x7f0200ad;
    public static final int feature_point_cur = 0x7f0200ae;
    public static final int figuredefault = 0x7f0200af;
    public static final int game_category_collapse = 0x7f0200b0;
    public static final int game_category_unfold = 0x7f0200b1;
    public static final int game_detail_delete = 0x7f0200b2;
    public static final int game_detail_delete_btn = 0x7f0200b3;
    public static final int game_detail_delete_press = 0x7f0200b4;
    public static final int game_detail_down_bg = 0x7f0200b5;
    public static final int game_detail_more_bg = 0x7f0200b6;
    public static final int game_detail_pause = 0x7f0200b7;
    public static final int game_detail_pause_btn = 0x7f0200b8;
    public static final int game_detail_pause_press = 0x7f0200b9;
    public static final int game_detail_start = 0x7f0200ba;
    public static final int game_detail_start_btn = 0x7f0200bb;
    public static final int game_detail_start_press = 0x7f0200bc;
    public static final int game_gripper = 0x7f0200bd;
    public static final int game_icon = 0x7f0200be;
    public static final int game_open = 0x7f0200bf;
    public static final int game_pic_bg = 0x7f0200c0;
    public static final int gamecategory_icon_down = 0x7f0200c1;
    public static final int gamecategory_icon_nor = 0x7f0200c2;
    public static final int gamemgr_icon_down = 0x7f0200c3;
    public static final int gamemgr_icon_nor = 0x7f0200c4;
    public static final int grid_model = 0x7f0200c5;
    /**
     * guidepage1, guidepage2 and guidepage3 are entries 0xc6, 0xc7 and 0xc8 (198, 199 and 200).
     * They are consecutive, so a loop over pages could read them as the start id plus the page
     * index. That works only while no new name sorts between guidepage1 and guidepage3.
     */
    public static final int guidepage1 = 0x7f0200c6;
    public static final int guidepage2 = 0x7f0200c7;
    public static final int guidepage3 = 0x7f0200c8;
    public static final int heart = 0x7f0200c9;
    public static final int heart_default = 0x7f0200ca;
    public static final int home_fc = 0x7f0200cb;
    public static final int home_fc_selector = 0x7f0200cc;
    public static final int home_mame = 0x7f0200cd;
    public static final int home_mame_selector = 0x7f0200ce;
    public static final int home_new = 0x7f0200cf;
    public static final int home_new_btn_selector = 0x7f0200d0;
    public static final int home_new_press = 0x7f0200d1;
    public static final int home_recommend = 0x7f0200d2;
    public static final int home_recommend_btn_selector = 0x7f0200d3;
    public static final int home_recommend_press = 0x7f0200d4;
    public static final int home_sfc = 0x7f0200d5;
    public static final int home_sfc_selector = 0x7f0200d6;
    public static final int ic_apprec = 0x7f0200d7;
    public static final int ic_bg2 = 0x7f0200d8;
    public static final int ic_bg3 = 0x7f0200d9;
    public static final int ic_emu = 0x7f0200da;
    public static final int ic_fc = 0x7f0200db;
    public static final int ic_m4a = 0x7f0200dc;
    public static final int ic_m4d = 0x7f0200dd;
    public static final int ic_menu_disconnect = 0x7f0200de;
    public static final int ic_menu_fast_forward = 0x7f0200df;
    public static final int ic_menu_netplay = 0x7f0200e0;
    public static final int ic_menu_refresh = 0x7f0200e1;
    public static final int ic_menu_rom_gripper = 0x7f0200e2;
    public static final int ic_sfc = 0x7f0200e3;
    public static final int ic_title_bg = 0x7f0200e4;
    public static final int ico_about = 0x7f0200e5;
    public static final int ico_addgame = 0x7f0200e6;
    public static final int ico_addgame_press = 0x7f0200e7;
    public static final int ico_exit = 0x7f0200e8;
    public static final int ico_feedback = 0x7f0200e9;
    public static final int ico_help = 0x7f0200ea;
    public static final int ico_navigation_bar = 0x7f0200eb;
    public static final int ico_setting = 0x7f0200ec;
    public static final int ico_slider = 0x7f0200ed;
    public static final int ico_slider_foc = 0x7f0200ee;
    public static final int ico_statement = 0x7f0200ef;
    public static final int ico_version = 0x7f0200f0;
    /**
     * icon has entry 0xf1 (241), which gives decimal 2130837504 + 241 = 2130837745. As with every
     * field here, the number is fixed only for the current set of names. Adding or removing any
     * drawable that sorts before icon would renumber it.
     */
    public static final int icon = 0x7f0200f1;
    public static final int icon_bg = 0x7f0200f2;
    public static final int icon_delete = 0x7f0200f3;
    public static final int icon_navigation = 0x7f0200f4;
    public static final int icon_navigation_logo = 0x7f0200f5;
    public static final int icon_navigation_selected = 0x7f0200f6;
    public static final int install_btn_app = 0x7f0200f7;
    public static final int install_btn_app_nor = 0x7f0200f8;
    public static final int install_btnl_app_selector = 0x7f0200f9;
    public static final int link_btn_normal = 0x7f0200fa;
    public static final int link_btn_press = 0x7f0200fb;
    public static final int link_btn_selector = 0x7f0200fc;
    public static final int list_item_btn_background = 0x7f0200fd;
    public static final int list_model = 0x7f0200fe;
    public static final int listitem_bg_selector = 0x7f0200ff;
    /**
     * loading1 at 0x100 (256) is the first entry whose index needs more than one byte. The entry
     * field is 16 bits wide, so indices up to 0xffff fit without disturbing the type byte 0x02.
     * Decoding must mask with 0xffff and not 0xff, otherwise this id would read as entry 0.
     */
    public static final int loading1 = 0x7f020100;
    public static final int loading2 = 0x7f020101;
    public static final int loading3 = 0x7f020102;
    public static final int main_start = 0x7f020103;
    public static final int mainpage_icon_down = 0x7f020104;
    public static final int mainpage_icon_nor = 0x7f020105;
    public static final int mid1 = 0x7f020106;
    public static final int mid2 = 0x7f020107;
    public static final int mid3 = 0x7f020108;
    public static final int mid_ratingbar = 0x7f020109;
    public static final int mid_ratingbar_g = 0x7f02010a;
    public static final int mygame_addgame_normal = 0x7f02010b;
    public static final int mygame_addgame_press = 0x7f02010c;
    public static final int mygame_bg = 0x7f02010d;
    public static final int mygame_bg_pic = 0x7f02010e;
    public static final int mygame_bg_popupwindow = 0x7f02010f;
    public static final int mygame_btn_start = 0x7f020110;
    public static final int mygame_checkbox_selector = 0x7f020111;
    public static final int mygame_create_destop = 0x7f020112;
    public static final int mygame_create_destop_down = 0x7f020113;
    public static final int mygame_create_destop_press = 0x7f020114;
    public static final int mygame_create_destop_press_down = 0x7f020115;
    public static final int mygame_delete = 0x7f020116;
    public static final int mygame_delete_down = 0x7f020117;
    public static final int mygame_delete_down_press = 0x7f020118;
    public static final int mygame_delete_press = 0x7f020119;
    public static final int mygame_gridview_addgame = 0x7f02011a;
    public static final int mygame_list_item_bg = 0x7f02011b;
    public static final int mygame_menu_delete_down = 0x7f02011c;
    public static final int mygame_menu_delete_nor = 0x7f02011d;
    public static final int mygame_menu_desktop_down = 0x7f02011e;
    public static final int mygame_menu_desktop_nor = 0x7f02011f;
    public static final int mygame_menu_detail_down = 0x7f020120;
    public static final int mygame_menu_detail_nor = 0x7f020121;
    public static final int mygame_navigation_selector = 0x7f020122;
    public static final int mygame_operation_createdestop_down_seletor = 0x7f020123;
    public static final int mygame_operation_createdestop_seletor = 0x7f020124;
    public static final int mygame_operation_delete_down_seletor = 0x7f020125;
    public static final int mygame_operation_delete_seletor = 0x7f020126;
    public static final int mygame_operation_showdetail_down_selector = 0x7f020127;
    public static final int mygame_operation_showdetail_selector = 0x7f020128;
    public static final int mygame_pop_down_bg = 0x7f020129;
    public static final int mygame_show_detail = 0x7f02012a;
    public static final int mygame_show_detail_down = 0x7f02012b;
    public static final int mygame_show_detail_press = 0x7f02012c;
    public static final int mygame_show_detail_press_down = 0x7f02012d;
    public static final int mygame_sortmethod_guide = 0x7f02012e;
    public static final int mygame_strat_selector = 0x7f02012f;
    public static final int navigation_bg = 0x7f020130;
    public static final int navigation_menu = 0x7f020131;
    public static final int navigation_menu_press = 0x7f020132;
    public static final int network_nor = 0x7f020133;
    public static final int network_press = 0x7f020134;
    public static final int network_selector = 0x7f020135;
    /**
     * num_bg_0 and num_bg_1 are entries 0x136 and 0x137 (310 and 311). They are consecutive, so a
     * digit d of 0 or 1 maps to num_bg_0 + d for this pair. Any other d falls outside the pair and
     * lands on open_btn_app at 0x138.
     */
    public static final int num_bg_0 = 0x7f020136;
    public static final int num_bg_1 = 0x7f020137;
    public static final int open_btn_app = 0x7f020138;
    public static final int open_btn_app_nor = 0x7f020139;
    public static final int open_btn_app_selector = 0x7f02013a;
    public static final int operation_delet_down = 0x7f02013b;
    public static final int operation_delet_down_press = 0x7f02013c;
    public static final int operation_delete = 0x7f02013d;
    public static final int operation_delete_down_seletor = 0x7f02013e;
    public static final int operation_delete_press = 0x7f02013f;
    public static final int operation_delete_seletor = 0x7f020140;
    public static final int other_selcse_bg = 0x7f020141;
    public static final int recently_play = 0x7f020142;
    public static final int resource_icon_down = 0x7f020143;
    public static final int resource_icon_nor = 0x7f020144;
    public static final int rom_gripper = 0x7f020145;
    public static final int rungame_btn_down = 0x7f020146;
    public static final int rungame_btn_nor = 0x7f020147;
    public static final int scanline_1 = 0x7f020148;
    public static final int scanline_2 = 0x7f020149;
    public static final int sdcard = 0x7f02014a;
    public static final int search_btn_normal = 0x7f02014b;
    public static final int search_btn_press = 0x7f02014c;
    public static final int search_btn_selector = 0x7f02014d;
    public static final int search_content_bg = 0x7f02014e;
    public static final int search_edit_normal = 0x7f02014f;
    public static final int search_edit_press = 0x7f020150;
    public static final int search_sep = 0x7f020151;
    public static final int setting_checkbox_selector = 0x7f020152;
    public static final int setting_seekbar = 0x7f020153;
    public static final int setting_seekbar_full = 0x7f020154;
    public static final int setting_seekbar_style = 0x7f020155;
    public static final int setting_thumb = 0x7f020156;
    public static final int shape_frame = 0x7f020157;
    public static final int site_default = 0x7f020158;
    public static final int slide_down = 0x7f020159;
    public static final int small_ratingbar = 0x7f02015a;
    public static final int small_ratingbar_g = 0x7f02015b;
    public static final int sort_name = 0x7f02015c;
    /**
     * star, star2 and star3 are entries 0x15d, 0x15e and 0x15f (349, 350 and 351). In the same
     * way, mid1 to mid3 are 0x106 to 0x108 and big1 to big3 are 0x15 to 0x17. Each triple is
     * internally consecutive, but the three triples lie far apart in the id space.
     */
    public static final int star = 0x7f02015d;
    public static final int star2 = 0x7f02015e;
    public static final int star3 = 0x7f02015f;
    public static final int startgame_btn_selector = 0x7f020160;
    /**
     * The eleven stick_ ids run without a gap from 0x161 to 0x16b (entries 353 to 363).
     * stick_inner and stick_outer sort into the middle of the directional names at 0x164 and
     * 0x167. The direction images therefore do not form one unbroken sub-range.
     */
    public static final int stick_down = 0x7f020161;
    public static final int stick_down_left = 0x7f020162;
    public static final int stick_down_right = 0x7f020163;
    public static final int stick_inner = 0x7f020164;
    public static final int stick_left = 0x7f020165;
    public static final int stick_none = 0x7f020166;
    public static final int stick_outer = 0x7f020167;
    public static final int stick_right = 0x7f020168;
    public static final int stick_up = 0x7f020169;
    public static final int stick_up_left = 0x7f02016a;
    public static final int stick_up_right = 0x7f02016b;
    public static final int tab_classif = 0x7f02016c;
    public static final int tab_framenting = 0x7f02016d;
    public static final int tab_nor = 0x7f02016e;
    public static final int tab_sel = 0x7f02016f;
    public static final int tab_selector = 0x7f020170;
    public static final int tabpager_popuwindow_dropdown_selector = 0x7f020171;
    public static final int tabpager_popuwindow_selector = 0x7f020172;
    public static final int tabpager_title_normal = 0x7f020173;
    public static final int tabpager_title_normal_press = 0x7f020174;
    public static final int thumb = 0x7f020175;
    public static final int thumb_bkg = 0x7f020176;
    public static final int thumb_bkg_big = 0x7f020177;
    public static final int top_bg = 0x7f020178;
    public static final int top_tag = 0x7f020179;
    public static final int transparent = 0x7f02017a;
    /**
     * The umeng_fb_ family occupies entries 0x17b through 0x190 (379 to 400), 22 ids in one block.
     * Its names are used exactly as written, because any code or layout that refers to them must
     * match these identifiers character for character.
     */
    public static final int umeng_fb_bar_bg = 0x7f02017b;
    public static final int umeng_fb_blank_selector = 0x7f02017c;
    public static final int umeng_fb_bottom_banner = 0x7f02017d;
    public static final int umeng_fb_dev_bubble = 0x7f02017e;
    public static final int umeng_fb_gradient_green = 0x7f02017f;
    public static final int umeng_fb_gradient_orange = 0x7f020180;
    public static final int umeng_fb_gray_frame = 0x7f020181;
    public static final int umeng_fb_list_item = 0x7f020182;
    public static final int umeng_fb_list_item_pressed = 0x7f020183;
    public static final int umeng_fb_list_item_selector = 0x7f020184;
    public static final int umeng_fb_point_new = 0x7f020185;
    public static final int umeng_fb_point_normal = 0x7f020186;
    public static final int umeng_fb_see_list_normal = 0x7f020187;
    public static final int umeng_fb_see_list_pressed = 0x7f020188;
    public static final int umeng_fb_see_list_selector = 0x7f020189;
    public static final int umeng_fb_statusbar_icon = 0x7f02018a;
    public static final int umeng_fb_submit_selector = 0x7f02018b;
    public static final int umeng_fb_top_banner = 0x7f02018c;
    public static final int umeng_fb_user_bubble = 0x7f02018d;
    public static final int umeng_fb_write_normal = 0x7f02018e;
    public static final int umeng_fb_write_pressed = 0x7f02018f;
    public static final int umeng_fb_write_selector = 0x7f020190;
    public static final int up_dir = 0x7f020191;
    /**
     * The vpi__ ids, with their double underscore, run from 0x192 to 0x198 (entries 402 to 408).
     * They sort after up_dir at 0x191 and before web_progerssbar_selector at 0x199.
     */
    public static final int vpi__tab_indicator = 0x7f020192;
    public static final int vpi__tab_selected_focused_holo = 0x7f020193;
    public static final int vpi__tab_selected_holo = 0x7f020194;
    public static final int vpi__tab_selected_pressed_holo = 0x7f020195;
    public static final int vpi__tab_unselected_focused_holo = 0x7f020196;
    public static final int vpi__tab_unselected_holo = 0x7f020197;
    public static final int vpi__tab_unselected_pressed_holo = 0x7f020198;
    /**
     * web_progerssbar_selector is entry 0x199 (409), the last field in source order. It is not the
     * highest id, because black holds 0x19a. The identifier is spelled this way, and every
     * reference must use that exact spelling.
     */
    public static final int web_progerssbar_selector = 0x7f020199;
}
