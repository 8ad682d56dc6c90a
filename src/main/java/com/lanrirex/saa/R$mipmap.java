/*
 * Integer IDs of mipmap image resources; the platform picks the density variant at load time, so
 * one ID covers every resolution of an image. They load through ContextCompat.getDrawable or
 * setImageResource like drawable IDs.
 */
package com.lanrirex.saa;

public final class R$mipmap {
    /**
     * 2131492864 is exactly 0x7F0C0000 in the usual Android ID layout: package 0x7F, type 0x0C for
     * every field here, entry 0.
     */
    public static final int action_enter = 2131492864;
    public static final int back = 2131492865;
    public static final int bg = 2131492866;
    public static final int bg_1 = 2131492867;
    public static final int bg_2 = 2131492868;
    public static final int bg_abzs = 2131492869;
    public static final int bg_btn = 2131492870;
    /**
     * bg_scan_surface also exists in R$drawable as 2131165275; the imported class decides which of
     * the two resources a call gets.
     */
    public static final int bg_scan_surface = 2131492871;
    public static final int bg_update = 2131492872;
    public static final int biaoshi = 2131492873;
    public static final int btn_alldelete = 2131492874;
    public static final int btn_close = 2131492875;
    public static final int btn_pz1 = 2131492876;
    public static final int flash = 2131492877;
    public static final int flash_open = 2131492878;
    public static final int ic_back_blue = 2131492880;
    public static final int ic_back_white = 2131492881;
    public static final int ic_check_off = 2131492882;
    public static final int ic_check_on = 2131492883;
    public static final int ic_ct = 2131492884;
    public static final int ic_down = 2131492885;
    public static final int ic_dyj = 2131492886;
    public static final int ic_en = 2131492887;
    public static final int ic_error = 2131492888;
    public static final int ic_kd = 2131492889;
    public static final int ic_launcher = 2131492890;
    /**
     * ic_launcher_background and ic_launcher_foreground here, 2131492891 and 2131492892, are
     * separate from R$color.ic_launcher_background and R$drawable.ic_launcher_foreground, which
     * carry other values.
     */
    public static final int ic_launcher_background = 2131492891;
    public static final int ic_launcher_foreground = 2131492892;
    public static final int ic_launcher_round = 2131492893;
    public static final int ic_left = 2131492894;
    public static final int ic_lj = 2131492895;
    public static final int ic_ly = 2131492896;
    public static final int ic_novisible = 2131492897;
    public static final int ic_sel = 2131492898;
    public static final int ic_sm = 2131492899;
    public static final int ic_visible = 2131492900;
    public static final int ic_xc = 2131492901;
    public static final int ic_xxjt = 2131492902;
    public static final int light_off = 2131492903;
    public static final int light_on = 2131492904;
    public static final int list_ic_arrowdown = 2131492905;
    public static final int log = 2131492906;
    public static final int login_ic_colse_selectregion = 2131492907;
    public static final int logo_start = 2131492908;
    public static final int nav_close = 2131492909;
    public static final int nav_return = 2131492910;
    /**
     * rb_nor follows nav_return at 2131492913 after 2131492910, skipping two values, so
     * neighbouring fields are not always one apart.
     */
    public static final int rb_nor = 2131492913;
    public static final int rb_sel = 2131492914;
    public static final int tick_nor = 2131492915;
    public static final int tick_pre = 2131492916;
    public static final int tips_ic_update = 2131492917;
    public static final int title_back = 2131492918;
    public static final int toolbar_home_nor = 2131492919;
    public static final int toolbar_home_sel = 2131492920;
    /**
     * toolbar_uesr_nor and toolbar_uesr_sel keep that spelling in code and resource name alike;
     * every reference must match it exactly.
     */
    public static final int toolbar_uesr_nor = 2131492921;
    public static final int toolbar_uesr_sel = 2131492922;
}
