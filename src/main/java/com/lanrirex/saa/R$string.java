/*
 * Integer IDs of string resources, turned into text by Context.getString or getText, or by setters
 * such as TextView.setText(int) that look the ID up themselves. One ID covers every translation:
 * the text returned depends on the locale of the Resources used at lookup time, so code that must
 * follow a language change should keep the ID and resolve it again rather than cache the text.
 */
package com.lanrirex.saa;

public final class R$string {
    /**
     * 2131689472 is 0x7F0F0000 in the usual Android ID layout, entry 0 of type 0x0F; values here
     * rise in the order the names sort, uppercase before lowercase, so TurnOnTheLight is entry 1
     * and precedes app_name.
     */
    public static final int TurnOffTheLight = 2131689472;
    public static final int TurnOnTheLight = 2131689473;
    /**
     * After TurnOnTheLight at 2131689473 the values jump to 2131689529, and gaps recur further
     * down, so IDs here cannot be computed from their neighbours.
     */
    public static final int app_name = 2131689529;
    /**
     * app_name_test is its own resource at 2131689530, one above app_name; which of the two the
     * code reads decides the text shown.
     */
    public static final int app_name_test = 2131689530;
    /**
     * audioPermissionDes and kt_audioPermission are separate resources at 2131689532 and
     * 2131689600, so editing the text of one leaves the other as it was.
     */
    public static final int audioPermissionDes = 2131689532;
    /**
     * back also names an image in R$mipmap, 2131492865; a text lookup must use this field, since
     * the mipmap ID refers to an image resource.
     */
    public static final int back = 2131689533;
    public static final int cacheDeviceToken = 2131689540;
    public static final int callPermissionTip = 2131689541;
    public static final int check_closed = 2131689545;
    public static final int check_light = 2131689546;
    public static final int clearCache = 2131689548;
    public static final int clearCacheSuccess = 2131689549;
    public static final int exit = 2131689579;
    public static final int floatPermissionDes = 2131689583;
    public static final int hyenaInstall = 2131689592;
    public static final int identify = 2131689594;
    public static final int install = 2131689595;
    public static final int installTitle = 2131689596;
    public static final int kt_and = 2131689598;
    public static final int kt_app_version = 2131689599;
    public static final int kt_audioPermission = 2131689600;
    public static final int kt_blue_title = 2131689601;
    public static final int kt_call = 2131689602;
    public static final int kt_call_phone = 2131689603;
    public static final int kt_calling = 2131689604;
    public static final int kt_cancel = 2131689605;
    public static final int kt_channel_name = 2131689606;
    public static final int kt_china = 2131689607;
    public static final int kt_clock_confirmation = 2131689608;
    public static final int kt_clock_confirmation_warn = 2131689609;
    public static final int kt_clock_confirmation_warn1 = 2131689610;
    public static final int kt_clock_confirmation_warn2 = 2131689611;
    public static final int kt_close_account = 2131689612;
    public static final int kt_error_net = 2131689613;
    public static final int kt_floatPermission = 2131689614;
    public static final int kt_get_code = 2131689615;
    public static final int kt_identify_warn = 2131689616;
    public static final int kt_identify_warn1 = 2131689617;
    public static final int kt_input_phone = 2131689618;
    public static final int kt_know = 2131689619;
    public static final int kt_language = 2131689620;
    public static final int kt_loading = 2131689621;
    public static final int kt_log_upload = 2131689622;
    public static final int kt_log_upload_conform = 2131689623;
    public static final int kt_login = 2131689624;
    public static final int kt_login_group = 2131689625;
    public static final int kt_login_ie_input_code = 2131689626;
    public static final int kt_login_ie_input_email = 2131689627;
    public static final int kt_login_remember = 2131689628;
    public static final int kt_login_scan = 2131689629;
    public static final int kt_msg_control = 2131689630;
    public static final int kt_msg_control_warn = 2131689631;
    public static final int kt_permission_tip = 2131689632;
    public static final int kt_permission_tip_bluetooth = 2131689633;
    public static final int kt_permission_tip_call = 2131689634;
    public static final int kt_permission_tip_camera = 2131689635;
    public static final int kt_permission_tip_location = 2131689636;
    public static final int kt_permission_tip_phone = 2131689637;
    public static final int kt_phone = 2131689638;
    public static final int kt_phone_error = 2131689639;
    public static final int kt_privacy = 2131689640;
    public static final int kt_privacy_agreed = 2131689641;
    public static final int kt_privacy_content_end = 2131689642;
    public static final int kt_privacy_content_start = 2131689643;
    public static final int kt_privacy_nor_agreed = 2131689644;
    public static final int kt_privacy_privacy = 2131689645;
    public static final int kt_privacy_tag = 2131689646;
    public static final int kt_privacy_warn = 2131689647;
    public static final int kt_read_agree = 2131689648;
    public static final int kt_receiver_play = 2131689649;
    public static final int kt_scan_area = 2131689650;
    public static final int kt_scan_photo = 2131689651;
    public static final int kt_select_group = 2131689652;
    public static final int kt_select_please = 2131689653;
    public static final int kt_select_please_hint = 2131689654;
    public static final int kt_send_code = 2131689655;
    public static final int kt_send_code_again = 2131689656;
    public static final int kt_setting = 2131689657;
    public static final int kt_speaker_play = 2131689658;
    public static final int kt_sure = 2131689659;
    public static final int kt_take_photo = 2131689660;
    public static final int kt_update = 2131689661;
    public static final int kt_update_h5 = 2131689662;
    public static final int kt_update_h5_later = 2131689663;
    public static final int kt_update_h5_now = 2131689664;
    public static final int kt_update_install = 2131689665;
    public static final int kt_update_start = 2131689666;
    /**
     * kt_update_start is 2131689666 and this field 2131689668, so 2131689667 belongs to no field
     * in this class.
     */
    public static final int kt_user_agreement = 2131689668;
    public static final int kt_using = 2131689669;
    public static final int kt_web_ua = 2131689670;
    public static final int kt_welcome = 2131689671;
    public static final int label_about_us = 2131689672;
    /**
     * netError and kt_error_net are different resources, 2131689730 and 2131689613; choosing one
     * decides which text appears.
     */
    public static final int netError = 2131689730;
    public static final int norCache = 2131689731;
    public static final int permissionSetting = 2131689737;
    public static final int permissionWarn = 2131689738;
    public static final int prompt = 2131689739;
    /**
     * scan here (2131689744) shares its name with R$id.scan (2131231183); setText needs this one,
     * while findViewById needs the R$id field.
     */
    public static final int scan = 2131689744;
    public static final int scanWarn = 2131689745;
    public static final int scannerBarTips = 2131689746;
    public static final int scannerError = 2131689747;
    public static final int scannerErrorAdd = 2131689748;
    /**
     * setting and kt_setting, like update_start and kt_update_start, are distinct resources with
     * different IDs, 2131689750 versus 2131689657 for the first pair.
     */
    public static final int setting = 2131689750;
    public static final int sureClearCache = 2131689752;
    public static final int timeOut = 2131689756;
    public static final int tips_call_canceled = 2131689757;
    public static final int tips_call_hangup = 2131689758;
    public static final int tips_call_loading = 2131689759;
    public static final int tips_connect_printer = 2131689760;
    public static final int tips_print = 2131689761;
    public static final int tips_print_bt_connect = 2131689762;
    public static final int tips_print_bt_disconnect = 2131689763;
    public static final int tips_print_bt_warn1 = 2131689764;
    public static final int tips_print_connecting = 2131689765;
    public static final int tips_print_found = 2131689766;
    public static final int tips_print_not_bt = 2131689767;
    public static final int tips_print_not_connect = 2131689768;
    public static final int tips_print_not_found = 2131689769;
    public static final int tips_print_open_bt = 2131689770;
    public static final int tips_print_refound = 2131689771;
    public static final int tips_searching_printer = 2131689772;
    public static final int tips_wait = 2131689773;
    public static final int um_key = 2131689775;
    public static final int update_start = 2131689776;
    public static final int upload_fail = 2131689777;
    public static final int upload_success = 2131689778;
}
