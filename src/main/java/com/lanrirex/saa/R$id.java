/*
 * Integer IDs that tie views declared in layout XML to code, looked up with findViewById. Every
 * value here is distinct, rising in field order from 2131230797 to 2131231384. An ID is not bound
 * to one layout: findViewById returns null when the inflated hierarchy has no view carrying it, so
 * code using the result must match the layout actually inflated.
 */
package com.lanrirex.saa;

public final class R$id {
    /**
     * In the usual Android ID layout 2131230797 is 0x7F08004D: package 0x7F, type 0x08 for every
     * field here, entry 0x4D.
     */
    public static final int add_text_view = 2131230797;
    public static final int area_text_view = 2131230811;
    public static final int bt_dev_rv = 2131230831;
    public static final int btnPhoto = 2131230832;
    public static final int cameraSurfaceView = 2131230839;
    public static final int cbGroup = 2131230843;
    public static final int clBottom = 2131230860;
    public static final int clPrivacy = 2131230861;
    public static final int clScan = 2131230862;
    public static final int clSurfaceView = 2131230863;
    public static final int connect_state = 2131230873;
    /**
     * An ID such as this can be declared in several layouts; all share this one value, and within
     * one hierarchy findViewById returns the first view it meets carrying it.
     */
    public static final int container = 2131230875;
    public static final int fragment_container = 2131230963;
    public static final int get_code_button = 2131230967;
    public static final int go_back_image_view = 2131230970;
    public static final int groupCloseAccount = 2131230974;
    public static final int groupFlash = 2131230975;
    /**
     * guideLine and guideline, and guideLine1 and guideline1, differ only in case yet hold
     * separate values, 2131230979 versus 2131230982 for the first pair; a layout and its code must
     * use the same spelling, or lookup comes back null.
     */
    public static final int guideLine = 2131230979;
    public static final int guideLine1 = 2131230980;
    public static final int guideLine2 = 2131230981;
    public static final int guideline = 2131230982;
    public static final int guideline1 = 2131230983;
    public static final int guidelineBottom = 2131230984;
    public static final int img = 2131230998;
    public static final int imgBack = 2131230999;
    public static final int imgCanUpdate = 2131231000;
    public static final int imgNorUsing = 2131231001;
    public static final int imgSelect = 2131231002;
    public static final int img_focus = 2131231003;
    public static final int img_open_flash_light = 2131231004;
    public static final int layout_open_flash_light = 2131231024;
    public static final int line = 2131231029;
    public static final int line2 = 2131231031;
    public static final int line3 = 2131231032;
    public static final int linearLayout = 2131231034;
    public static final int llVersion = 2131231037;
    public static final int loading_iv = 2131231043;
    public static final int login_group = 2131231046;
    public static final int logo_image_view = 2131231047;
    public static final int phone_edit_text = 2131231144;
    public static final int printer_iv = 2131231149;
    public static final int printer_name = 2131231150;
    public static final int privacy_check = 2131231151;
    public static final int privacy_text_view = 2131231152;
    public static final int progressBar = 2131231153;
    public static final int recyclerView = 2131231159;
    public static final int recyclerViewGroup = 2131231160;
    public static final int recyclerViewPopu = 2131231162;
    public static final int relativeLayout = 2131231163;
    public static final int rlAll = 2131231170;
    public static final int rlEmpty = 2131231171;
    public static final int rlTitle = 2131231172;
    /**
     * R$string also has a field named scan, 2131689744; the two are different IDs, so passing the
     * string one to findViewById finds no view declared as scan in XML.
     */
    public static final int scan = 2131231183;
    public static final int scannerBack = 2131231184;
    public static final int scene_root = 2131231185;
    public static final int searching_iv = 2131231202;
    public static final int surfaceView = 2131231245;
    public static final int switch_flashlight = 2131231246;
    public static final int switch_photo = 2131231247;
    public static final int title_text_view = 2131231286;
    public static final int tvAboutUs = 2131231299;
    public static final int tvBack = 2131231300;
    public static final int tvBreakBt = 2131231301;
    public static final int tvCallPhone = 2131231302;
    /**
     * tvCancel (2131231303) and tv_cancel (2131231327) are separate IDs; code reading one while
     * the layout declares the other gets null.
     */
    public static final int tvCancel = 2131231303;
    public static final int tvCash = 2131231304;
    public static final int tvClearCash = 2131231305;
    public static final int tvCloseAccount = 2131231306;
    public static final int tvContent = 2131231307;
    public static final int tvDevName = 2131231308;
    public static final int tvIcon = 2131231309;
    public static final int tvLanguage = 2131231310;
    public static final int tvLogUpload = 2131231312;
    public static final int tvMessage = 2131231313;
    public static final int tvNegative = 2131231314;
    public static final int tvPermissionContent = 2131231315;
    public static final int tvPermissionTitle = 2131231316;
    public static final int tvPositive = 2131231317;
    public static final int tvPrintSet = 2131231318;
    public static final int tvReFound = 2131231319;
    public static final int tvSelectTag = 2131231320;
    public static final int tvTitle = 2131231321;
    public static final int tvTop = 2131231322;
    public static final int tvVersion = 2131231323;
    public static final int tvVersionName = 2131231324;
    /**
     * tvWarn and tvWarn1 are separate views with adjacent IDs 2131231325 and 2131231326; the
     * trailing digit is part of the name, not an offset to add to tvWarn.
     */
    public static final int tvWarn = 2131231325;
    public static final int tvWarn1 = 2131231326;
    public static final int tv_cancel = 2131231327;
    public static final int tv_license_plate_number = 2131231329;
    public static final int tv_name = 2131231330;
    public static final int tv_open_flash_light = 2131231331;
    public static final int tv_pick_phone = 2131231332;
    public static final int tv_pick_zone = 2131231333;
    public static final int updateBtnUpdate = 2131231340;
    public static final int updateContent = 2131231341;
    public static final int updateVersion = 2131231342;
    public static final int updateVersionTitle = 2131231343;
    public static final int viewLine = 2131231351;
    public static final int zxing_barcode_scanner = 2131231372;
    public static final int zxing_barcode_surface = 2131231373;
    public static final int zxing_status_view = 2131231382;
    public static final int zxing_viewfinder_view = 2131231383;
    public static final int zxingview = 2131231384;
}
