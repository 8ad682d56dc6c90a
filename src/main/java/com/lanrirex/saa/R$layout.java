/*
 * Integer IDs of layout resources, handed to setContentView or LayoutInflater.inflate, which build
 * views from the matching XML; the views' own IDs live in R$id.
 */
package com.lanrirex.saa;

public final class R$layout {
    /**
     * 2131427356 is 0x7F0B001C in the usual Android ID layout: type 0x0B shared by all layouts
     * here, entry 0x1C.
     */
    public static final int activity_bluetooth = 2131427356;
    public static final int activity_fragment_container = 2131427358;
    public static final int activity_group_list = 2131427359;
    public static final int activity_main = 2131427361;
    public static final int activity_scan = 2131427362;
    public static final int activity_setting = 2131427363;
    public static final int activity_splash = 2131427364;
    public static final int activity_take_photo_scan = 2131427365;
    public static final int activity_take_pictures_to_identify_new = 2131427366;
    public static final int activity_update = 2131427367;
    public static final int activity_upload_recycleview_item = 2131427368;
    public static final int custom_barcode_scanner = 2131427371;
    public static final int dialog_privacy = 2131427389;
    public static final int dialog_select = 2131427390;
    public static final int fragment_login_group = 2131427391;
    public static final int fragment_login_phone = 2131427392;
    public static final int include_bluetooth_connect_ok = 2131427394;
    public static final int include_bluetooth_list = 2131427395;
    public static final int include_bluetooth_notfound = 2131427396;
    public static final int include_bluetooth_notpermission = 2131427397;
    public static final int include_bluetooth_searching = 2131427398;
    public static final int item_group = 2131427399;
    public static final int item_language = 2131427400;
    public static final int item_printer = 2131427402;
    public static final int layout_dialog_loading = 2131427403;
    /**
     * The field spells liences exactly as the resource name does, so code and XML must both use
     * that spelling; changing it in only one place breaks the reference.
     */
    public static final int layout_liences_plate_item = 2131427404;
    public static final int layout_pop_privacy = 2131427405;
    public static final int layout_popu_language = 2131427406;
    public static final int layout_popu_permission = 2131427407;
    public static final int layout_scanner_view = 2131427408;
    public static final int layout_web_error = 2131427409;
    /**
     * view_popupwindow is 2131427492, far above layout_web_error's 2131427409; gaps are normal
     * here, so never derive a layout ID arithmetically.
     */
    public static final int view_popupwindow = 2131427492;
}
