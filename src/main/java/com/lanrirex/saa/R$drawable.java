/*
 * Integer IDs of drawable resources for calls such as ContextCompat.getDrawable or
 * View.setBackgroundResource, which look the resource up by ID. Every field carries type byte 0x07
 * in the usual Android ID layout, e.g. arrow's 2131165271 is 0x7F070057.
 */
package com.lanrirex.saa;

public final class R$drawable {
    public static final int a = 2131165191;
    public static final int arrow = 2131165271;
    public static final int bb = 2131165274;
    /**
     * R$mipmap also declares bg_scan_surface, as 2131492871; the IDs differ and refer to separate
     * resources, so the class named at the call site picks which image appears.
     */
    public static final int bg_scan_surface = 2131165275;
    public static final int btn_ic_back = 2131165282;
    /**
     * btn_normal, btn_normal_round and btn_normal_white_round sit at consecutive IDs 2131165283 to
     * 2131165285, but the next field jumps to 2131165314, so no code should step from one ID to
     * another.
     */
    public static final int btn_normal = 2131165283;
    public static final int btn_normal_round = 2131165284;
    public static final int btn_normal_white_round = 2131165285;
    public static final int edit_cursor_color = 2131165314;
    public static final int et_normal_focused_false = 2131165315;
    public static final int et_normal_focused_true = 2131165316;
    public static final int et_selector_normal = 2131165317;
    public static final int found = 2131165318;
    public static final int ic_dashboard_black_24dp = 2131165323;
    public static final int ic_dkyy = 2131165324;
    public static final int ic_home_black_24dp = 2131165325;
    public static final int ic_jujie = 2131165326;
    /**
     * ic_launcher_foreground is also in R$mipmap as 2131492892; both names resolve, but to
     * different resources.
     */
    public static final int ic_launcher_foreground = 2131165328;
    public static final int ic_notifications_black_24dp = 2131165333;
    public static final int ic_print_searching = 2131165334;
    public static final int ic_speaker_disabled = 2131165335;
    public static final int ic_speaker_enabled = 2131165336;
    public static final int incoming_bg = 2131165337;
    public static final int loading = 2131165338;
    public static final int logo_loginpage = 2131165339;
    public static final int navigation_home = 2131165370;
    public static final int navigation_mine = 2131165371;
    public static final int pop_bg1 = 2131165384;
    public static final int popup_shape = 2131165385;
    public static final int progress_style = 2131165386;
    public static final int ripple_normal = 2131165387;
    public static final int select_check_button = 2131165388;
    public static final int selector = 2131165389;
    public static final int selector_check_group = 2131165390;
    public static final int selector_check_privacy = 2131165391;
    public static final int selector_speaker_bg = 2131165392;
    public static final int selector_text = 2131165393;
    public static final int shape_blue_round4 = 2131165394;
    public static final int shape_border_black_round5 = 2131165395;
    public static final int shape_c5_radius2 = 2131165396;
    public static final int shape_corner = 2131165397;
    public static final int shape_float_calling = 2131165398;
    public static final int shape_gray_half_round = 2131165399;
    public static final int shape_primary_button_round25 = 2131165400;
    public static final int shape_primary_button_round4 = 2131165401;
    public static final int shape_white_border_primary_round4 = 2131165402;
    public static final int shape_white_gradient = 2131165403;
    public static final int shape_white_half_round = 2131165404;
    public static final int shape_white_round10 = 2131165405;
    public static final int shape_white_round4 = 2131165406;
    public static final int shape_white_round4_top2 = 2131165407;
    public static final int shape_white_round5 = 2131165408;
    public static final int shape_yellow_half_round = 2131165409;
    public static final int utils_toast_black_bg = 2131165414;
}
