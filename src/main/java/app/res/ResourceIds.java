/*
 * Holds int ID constants, all with the high bits 0x7f08, listed by name. The values rise in the
 * same order as the names, so string order of the names, not any numeric suffix, decides where
 * each value falls.
 */
package app.res;

/**
 * Abstract and made only of static fields, so it cannot be instantiated directly and its values
 * are read from the class.
 */
public abstract class ResourceIds {

    /**
     * Each field with an initializer here is a compile-time constant, so classes that use it get
     * the value copied in when they are compiled and must be recompiled if it changes.
     */
    public static final int accessibility_action_clickable_span = 0x7f080013;
    /**
     * Suffixes follow string order: _0 is 0x7f080014, _1 is 0x7f080015 and _10 is 0x7f080016,
     * while _2 comes only at 0x7f080020 after _19. An action's ID therefore cannot be computed as
     * a base plus its number.
     */
    public static final int accessibility_custom_action_0 = 0x7f080014;
    public static final int accessibility_custom_action_1 = 0x7f080015;
    public static final int accessibility_custom_action_10 = 0x7f080016;
    public static final int accessibility_custom_action_11 = 0x7f080017;
    public static final int accessibility_custom_action_12 = 0x7f080018;
    public static final int accessibility_custom_action_13 = 0x7f080019;
    public static final int accessibility_custom_action_14 = 0x7f08001a;
    public static final int accessibility_custom_action_15 = 0x7f08001b;
    public static final int accessibility_custom_action_16 = 0x7f08001c;
    public static final int accessibility_custom_action_17 = 0x7f08001d;
    public static final int accessibility_custom_action_18 = 0x7f08001e;
    public static final int accessibility_custom_action_19 = 0x7f08001f;
    public static final int accessibility_custom_action_2 = 0x7f080020;
    public static final int accessibility_custom_action_20 = 0x7f080021;
    public static final int accessibility_custom_action_21 = 0x7f080022;
    public static final int accessibility_custom_action_22 = 0x7f080023;
    public static final int accessibility_custom_action_23 = 0x7f080024;
    public static final int accessibility_custom_action_24 = 0x7f080025;
    public static final int accessibility_custom_action_25 = 0x7f080026;
    public static final int accessibility_custom_action_26 = 0x7f080027;
    public static final int accessibility_custom_action_27 = 0x7f080028;
    public static final int accessibility_custom_action_28 = 0x7f080029;
    public static final int accessibility_custom_action_29 = 0x7f08002a;
    public static final int accessibility_custom_action_3 = 0x7f08002b;
    public static final int accessibility_custom_action_30 = 0x7f08002c;
    public static final int accessibility_custom_action_31 = 0x7f08002d;
    public static final int accessibility_custom_action_4 = 0x7f08002e;
    public static final int accessibility_custom_action_5 = 0x7f08002f;
    public static final int accessibility_custom_action_6 = 0x7f080030;
    public static final int accessibility_custom_action_7 = 0x7f080031;
    public static final int accessibility_custom_action_8 = 0x7f080032;
    public static final int accessibility_custom_action_9 = 0x7f080033;
    /**
     * Values are not contiguous: action_container is 0x7f08003f and action_divider is 0x7f080041,
     * so nothing should be assumed about the IDs between listed entries.
     */
    public static final int action_container = 0x7f08003f;
    public static final int action_divider = 0x7f080041;
    public static final int action_image = 0x7f080042;
    public static final int action_text = 0x7f080049;
    public static final int actions = 0x7f08004a;
    public static final int async = 0x7f08005d;
    public static final int blocking = 0x7f080069;
    public static final int chronometer = 0x7f08008a;
    /**
     * Having no initializer, this field is not a compile-time constant: it cannot serve as a
     * switch case label, and other classes read it at run time instead of inlining it.
     */
    public static final int coil_request_manager;
    public static final int dialog_button = 0x7f0800bf;
    public static final int forever = 0x7f0800f2;
    public static final int icon = 0x7f08010f;
    public static final int icon_group = 0x7f080110;
    public static final int info = 0x7f080122;
    public static final int italic = 0x7f080126;
    public static final int line1 = 0x7f080136;
    public static final int line3 = 0x7f080138;
    public static final int normal = 0x7f080191;
    public static final int notification_background = 0x7f080193;
    public static final int notification_main_column = 0x7f080194;
    public static final int notification_main_column_container = 0x7f080195;
    public static final int right_icon = 0x7f0801c0;
    public static final int right_side = 0x7f0801c1;
    /**
     * The tag_ entries form one unbroken run of 13 IDs, from 0x7f080211 to 0x7f08021d.
     */
    public static final int tag_accessibility_actions = 0x7f080211;
    public static final int tag_accessibility_clickable_spans = 0x7f080212;
    public static final int tag_accessibility_heading = 0x7f080213;
    public static final int tag_accessibility_pane_title = 0x7f080214;
    public static final int tag_on_apply_window_listener = 0x7f080215;
    public static final int tag_on_receive_content_listener = 0x7f080216;
    public static final int tag_on_receive_content_mime_types = 0x7f080217;
    public static final int tag_screen_reader_focusable = 0x7f080218;
    public static final int tag_state_description = 0x7f080219;
    public static final int tag_transition_group = 0x7f08021a;
    public static final int tag_unhandled_key_event_manager = 0x7f08021b;
    public static final int tag_unhandled_key_listeners = 0x7f08021c;
    public static final int tag_window_insets_animation_callback = 0x7f08021d;
    public static final int text = 0x7f080222;
    public static final int text2 = 0x7f080223;
    public static final int time = 0x7f080232;
    public static final int title = 0x7f080233;
    public static final int view_tree_lifecycle_owner = 0x7f08027a;

    static {
        // Set once when the class initializes. Its value still keeps the name order, falling
        // between chronometer (0x7f08008a) and dialog_button (0x7f0800bf).
        coil_request_manager = 0x7f080095;
    }

}
