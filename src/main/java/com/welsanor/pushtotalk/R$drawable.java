/*
 * Maps each drawable name used by the program to a fixed int identifier, so other code can refer
 * to a drawable by reading a public static field instead of writing the number itself. All state
 * is static: 183 blank final int fields are declared in alphabetical order, and each gets a
 * literal in the single static initializer, which runs once when the class is first initialized.
 * No method computes anything, and no assignment reads another field, so callers need no call
 * order beyond ordinary class initialization. The identifiers rise in the same order as the
 * declarations, so the table can be scanned for a given value.
 */
package com.welsanor.pushtotalk;

/**
 * Declared final with only static members, so it cannot be subclassed and carries no per-instance
 * data. Each of the 183 fields below is matched by exactly one assignment in the static block. The
 * compiler enforces this for blank finals, so adding a name means adding both a declaration and
 * one assignment, or the class will not compile.
 */
public final class R$drawable {
    /**
     * The names starting with abc_ take the 86 consecutive values 2131230727 through 2131230812.
     * This first field holds the smallest value in the table and abc_vector_test the largest of
     * the run: 2131230812 − 2131230727 = 85, and 85 + 1 = 86 fields with no number skipped.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;
    public static final int abc_action_bar_item_background_material;
    public static final int abc_btn_borderless_material;
    public static final int abc_btn_check_material;
    public static final int abc_btn_check_material_anim;
    public static final int abc_btn_check_to_on_mtrl_000;
    public static final int abc_btn_check_to_on_mtrl_015;
    public static final int abc_btn_colored_material;
    public static final int abc_btn_default_mtrl_shape;
    public static final int abc_btn_radio_material;
    public static final int abc_btn_radio_material_anim;
    public static final int abc_btn_radio_to_on_mtrl_000;
    public static final int abc_btn_radio_to_on_mtrl_015;
    public static final int abc_btn_switch_to_on_mtrl_00001;
    public static final int abc_btn_switch_to_on_mtrl_00012;
    public static final int abc_cab_background_internal_bg;
    public static final int abc_cab_background_top_material;
    public static final int abc_cab_background_top_mtrl_alpha;
    public static final int abc_control_background_material;
    public static final int abc_dialog_material_background;
    public static final int abc_edit_text_material;
    public static final int abc_ic_ab_back_material;
    public static final int abc_ic_arrow_drop_right_black_24dp;
    public static final int abc_ic_clear_material;
    public static final int abc_ic_commit_search_api_mtrl_alpha;
    public static final int abc_ic_go_search_api_material;
    public static final int abc_ic_menu_copy_mtrl_am_alpha;
    public static final int abc_ic_menu_cut_mtrl_alpha;
    public static final int abc_ic_menu_overflow_material;
    public static final int abc_ic_menu_paste_mtrl_am_alpha;
    public static final int abc_ic_menu_selectall_mtrl_alpha;
    public static final int abc_ic_menu_share_mtrl_alpha;
    public static final int abc_ic_search_api_material;
    public static final int abc_ic_star_black_16dp;
    public static final int abc_ic_star_black_36dp;
    public static final int abc_ic_star_black_48dp;
    public static final int abc_ic_star_half_black_16dp;
    public static final int abc_ic_star_half_black_36dp;
    public static final int abc_ic_star_half_black_48dp;
    public static final int abc_ic_voice_search_api_material;
    public static final int abc_item_background_holo_dark;
    public static final int abc_item_background_holo_light;
    public static final int abc_list_divider_material;
    public static final int abc_list_divider_mtrl_alpha;
    public static final int abc_list_focused_holo;
    public static final int abc_list_longpressed_holo;
    public static final int abc_list_pressed_holo_dark;
    public static final int abc_list_pressed_holo_light;
    public static final int abc_list_selector_background_transition_holo_dark;
    public static final int abc_list_selector_background_transition_holo_light;
    public static final int abc_list_selector_disabled_holo_dark;
    public static final int abc_list_selector_disabled_holo_light;
    public static final int abc_list_selector_holo_dark;
    public static final int abc_list_selector_holo_light;
    public static final int abc_menu_hardkey_panel_mtrl_mult;
    public static final int abc_popup_background_mtrl_mult;
    public static final int abc_ratingbar_indicator_material;
    public static final int abc_ratingbar_material;
    public static final int abc_ratingbar_small_material;
    public static final int abc_scrubber_control_off_mtrl_alpha;
    public static final int abc_scrubber_control_to_pressed_mtrl_000;
    public static final int abc_scrubber_control_to_pressed_mtrl_005;
    public static final int abc_scrubber_primary_mtrl_alpha;
    public static final int abc_scrubber_track_mtrl_alpha;
    public static final int abc_seekbar_thumb_material;
    public static final int abc_seekbar_tick_mark_material;
    public static final int abc_seekbar_track_material;
    public static final int abc_spinner_mtrl_am_alpha;
    public static final int abc_spinner_textfield_background_material;
    public static final int abc_switch_thumb_material;
    public static final int abc_switch_track_mtrl_alpha;
    public static final int abc_tab_indicator_material;
    public static final int abc_tab_indicator_mtrl_alpha;
    public static final int abc_text_cursor_material;
    public static final int abc_text_select_handle_left_mtrl_dark;
    public static final int abc_text_select_handle_left_mtrl_light;
    public static final int abc_text_select_handle_middle_mtrl_dark;
    public static final int abc_text_select_handle_middle_mtrl_light;
    public static final int abc_text_select_handle_right_mtrl_dark;
    public static final int abc_text_select_handle_right_mtrl_light;
    public static final int abc_textfield_activated_mtrl_alpha;
    public static final int abc_textfield_default_mtrl_alpha;
    public static final int abc_textfield_search_activated_mtrl_alpha;
    public static final int abc_textfield_search_default_mtrl_alpha;
    public static final int abc_textfield_search_material;
    public static final int abc_vector_test;
    /**
     * Numbers are not contiguous across name groups. After abc_vector_test at 2131230812, the next
     * value is 2131230848 here, so no field here holds any value in between, and no value can be
     * derived by adding an offset to a neighbouring field.
     */
    public static final int avd_hide_password;
    public static final int avd_show_password;
    /**
     * These eight fields take 2131230862 through 2131230869 in declaration order, each one more
     * than the field above it.
     */
    public static final int btn_checkbox_checked_mtrl;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation;
    public static final int btn_checkbox_unchecked_mtrl;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation;
    public static final int btn_radio_off_mtrl;
    public static final int btn_radio_off_to_on_mtrl_animation;
    public static final int btn_radio_on_mtrl;
    public static final int btn_radio_on_to_off_mtrl_animation;
    /**
     * The next 19 fields run without a gap from 2131230929 to 2131230947, so within this group
     * each value is exactly one more than the one declared above it; for example, the second field
     * holds 2131230930.
     */
    public static final int common_full_open_on_phone;
    public static final int common_google_signin_btn_icon_dark;
    public static final int common_google_signin_btn_icon_dark_focused;
    public static final int common_google_signin_btn_icon_dark_normal;
    public static final int common_google_signin_btn_icon_dark_normal_background;
    public static final int common_google_signin_btn_icon_disabled;
    public static final int common_google_signin_btn_icon_light;
    public static final int common_google_signin_btn_icon_light_focused;
    public static final int common_google_signin_btn_icon_light_normal;
    public static final int common_google_signin_btn_icon_light_normal_background;
    public static final int common_google_signin_btn_text_dark;
    public static final int common_google_signin_btn_text_dark_focused;
    public static final int common_google_signin_btn_text_dark_normal;
    public static final int common_google_signin_btn_text_dark_normal_background;
    public static final int common_google_signin_btn_text_disabled;
    public static final int common_google_signin_btn_text_light;
    public static final int common_google_signin_btn_text_light_focused;
    public static final int common_google_signin_btn_text_light_normal;
    public static final int common_google_signin_btn_text_light_normal_background;
    /**
     * The four press-effect values are 2131230984, 2131230985, 2131230987 and 2131230988, with
     * 2131230986 skipped, so even names that sort next to each other may differ by more than one.
     */
    public static final int dark_press_effect;
    public static final int dark_press_effect_borderless;
    public static final int dark_press_effect_with_white_bg;
    public static final int dark_press_effect_with_white_bg_borderless;
    /**
     * Six fields on the six consecutive values 2131230992 to 2131230997.
     */
    public static final int design_bottom_navigation_item_background;
    public static final int design_fab_background;
    public static final int design_ic_visibility;
    public static final int design_ic_visibility_off;
    public static final int design_password_eye;
    public static final int design_snackbar_background;
    /**
     * From here the values jump to 2131231893. The gray and grey names sit at 2131231895,
     * 2131231897 and 2131231898, leaving 2131231896 unused by this table.
     */
    public static final int googleg_disabled_color_18;
    public static final int googleg_standard_color_18;
    public static final int gray_press_effect_borderless;
    public static final int grey_press_effect_history_tab;
    public static final int grey_press_effect_tab;
    /**
     * The ic_ names spread over 2131231948 to 2131232103 with uneven steps. For example, the two
     * clear icons are 2131231975 and 2131231976, one apart, while ic_done at 2131231989 and
     * ic_edit_black_24dp at 2131231992 are three apart. Only the order, not the spacing, can be
     * relied on.
     */
    public static final int ic_arrow_down_24dp;
    public static final int ic_calendar_black_24dp;
    public static final int ic_clear_black_24dp;
    public static final int ic_clear_white;
    public static final int ic_delete_white_24dp;
    public static final int ic_done;
    public static final int ic_edit_black_24dp;
    public static final int ic_frsip_camera_header;
    public static final int ic_import_contacts;
    public static final int ic_keyboard_arrow_left_black_24dp;
    public static final int ic_keyboard_arrow_right_black_24dp;
    public static final int ic_menu_arrow_down_black_24dp;
    public static final int ic_menu_arrow_up_black_24dp;
    /**
     * These four are consecutive, 2131232080 through 2131232083.
     */
    public static final int ic_mtrl_checked_circle;
    public static final int ic_mtrl_chip_checked_black;
    public static final int ic_mtrl_chip_checked_circle;
    public static final int ic_mtrl_chip_close_circle;
    public static final int ic_no_conference;
    public static final int ic_no_participant;
    public static final int ic_scan;
    public static final int im_frsip_footer;
    public static final int light_press_effect;
    /**
     * Nine fields on 2131232214 through 2131232222 with no gap.
     */
    public static final int mtrl_dialog_background;
    public static final int mtrl_dropdown_arrow;
    public static final int mtrl_ic_arrow_drop_down;
    public static final int mtrl_ic_arrow_drop_up;
    public static final int mtrl_ic_cancel;
    public static final int mtrl_ic_error;
    public static final int mtrl_popupmenu_background;
    public static final int mtrl_popupmenu_background_dark;
    public static final int mtrl_tabs_default_indicator;
    /**
     * 2131232229 and 2131232230, adjacent values.
     */
    public static final int navigation_empty_icon;
    public static final int near_transparent_dark_press_effect;
    /**
     * The twelve fields from here take 2131232234 through 2131232245 without a gap. The
     * notification_ names sort before notify_ because i comes before y, and the values follow that
     * same order.
     */
    public static final int notification_action_background;
    public static final int notification_bg;
    public static final int notification_bg_low;
    public static final int notification_bg_low_normal;
    public static final int notification_bg_low_pressed;
    public static final int notification_bg_normal;
    public static final int notification_bg_normal_pressed;
    public static final int notification_icon_background;
    public static final int notification_template_icon_bg;
    public static final int notification_template_icon_low_bg;
    public static final int notification_tile_bg;
    public static final int notify_panel_notification_icon_bg;
    /**
     * After 2131232245 on the line above, the values jump by 166 to 2131232411 here; the next
     * field then holds 2131232422.
     */
    public static final int preference_list_divider_material;
    public static final int recycler_row_selected_background;
    public static final int test_custom_background;
    public static final int text_button;
    public static final int tooltip_frame_dark;
    public static final int tooltip_frame_light;
    public static final int transparent_white_reverse_fade_bg;
    /**
     * The last declared field holds 2131232537, the largest value. With 2131230727 as the
     * smallest, the range covers 1811 numbers, of which only 183 are held by fields here, leaving
     * 1628 unused.
     */
    public static final int unknown_small;

    /**
     * Public no-argument constructor with an empty body. No instance is needed, since every field
     * is static and is read through the class name.
     */
    public R$drawable() {
    }

    static {
        // The block assigns in the reverse of declaration order, so the values fall strictly from
        // 2131232537 down to 2131230727. That order has no effect on the results, because each
        // right-hand side is a literal and no line reads another field.
        unknown_small = 2131232537;
        // Because the fields get their values here rather than on their declarations, they are not
        // constant variables in the Java sense. Other classes read them at run time after this
        // class initializes instead of having the numbers inlined, and the fields cannot be used
        // as switch case labels or annotation element values.
        transparent_white_reverse_fade_bg = 2131232534;
        // Class initialization finishes this whole block before the class counts as initialized,
        // so readers on any thread see the assigned values rather than the default zero once
        // initialization is done.
        tooltip_frame_light = 2131232530;
        tooltip_frame_dark = 2131232529;
        text_button = 2131232502;
        test_custom_background = 2131232501;
        recycler_row_selected_background = 2131232422;
        preference_list_divider_material = 2131232411;
        notify_panel_notification_icon_bg = 2131232245;
        notification_tile_bg = 2131232244;
        notification_template_icon_low_bg = 2131232243;
        notification_template_icon_bg = 2131232242;
        notification_icon_background = 2131232241;
        notification_bg_normal_pressed = 2131232240;
        notification_bg_normal = 2131232239;
        notification_bg_low_pressed = 2131232238;
        notification_bg_low_normal = 2131232237;
        notification_bg_low = 2131232236;
        notification_bg = 2131232235;
        notification_action_background = 2131232234;
        near_transparent_dark_press_effect = 2131232230;
        navigation_empty_icon = 2131232229;
        mtrl_tabs_default_indicator = 2131232222;
        mtrl_popupmenu_background_dark = 2131232221;
        mtrl_popupmenu_background = 2131232220;
        mtrl_ic_error = 2131232219;
        mtrl_ic_cancel = 2131232218;
        mtrl_ic_arrow_drop_up = 2131232217;
        mtrl_ic_arrow_drop_down = 2131232216;
        mtrl_dropdown_arrow = 2131232215;
        mtrl_dialog_background = 2131232214;
        light_press_effect = 2131232162;
        im_frsip_footer = 2131232138;
        ic_scan = 2131232103;
        ic_no_participant = 2131232088;
        ic_no_conference = 2131232087;
        ic_mtrl_chip_close_circle = 2131232083;
        ic_mtrl_chip_checked_circle = 2131232082;
        ic_mtrl_chip_checked_black = 2131232081;
        ic_mtrl_checked_circle = 2131232080;
        ic_menu_arrow_up_black_24dp = 2131232066;
        ic_menu_arrow_down_black_24dp = 2131232065;
        ic_keyboard_arrow_right_black_24dp = 2131232036;
        ic_keyboard_arrow_left_black_24dp = 2131232035;
        ic_import_contacts = 2131232030;
        ic_frsip_camera_header = 2131232026;
        ic_edit_black_24dp = 2131231992;
        ic_done = 2131231989;
        ic_delete_white_24dp = 2131231983;
        ic_clear_white = 2131231976;
        ic_clear_black_24dp = 2131231975;
        ic_calendar_black_24dp = 2131231966;
        ic_arrow_down_24dp = 2131231948;
        grey_press_effect_tab = 2131231898;
        grey_press_effect_history_tab = 2131231897;
        gray_press_effect_borderless = 2131231895;
        googleg_standard_color_18 = 2131231894;
        googleg_disabled_color_18 = 2131231893;
        // The values here and on the line above differ by 896: 2131231893 − 2131230997 = 896.
        design_snackbar_background = 2131230997;
        design_password_eye = 2131230996;
        design_ic_visibility_off = 2131230995;
        design_ic_visibility = 2131230994;
        design_fab_background = 2131230993;
        design_bottom_navigation_item_background = 2131230992;
        dark_press_effect_with_white_bg_borderless = 2131230988;
        dark_press_effect_with_white_bg = 2131230987;
        dark_press_effect_borderless = 2131230985;
        dark_press_effect = 2131230984;
        common_google_signin_btn_text_light_normal_background = 2131230947;
        common_google_signin_btn_text_light_normal = 2131230946;
        common_google_signin_btn_text_light_focused = 2131230945;
        common_google_signin_btn_text_light = 2131230944;
        common_google_signin_btn_text_disabled = 2131230943;
        common_google_signin_btn_text_dark_normal_background = 2131230942;
        common_google_signin_btn_text_dark_normal = 2131230941;
        common_google_signin_btn_text_dark_focused = 2131230940;
        common_google_signin_btn_text_dark = 2131230939;
        common_google_signin_btn_icon_light_normal_background = 2131230938;
        common_google_signin_btn_icon_light_normal = 2131230937;
        common_google_signin_btn_icon_light_focused = 2131230936;
        common_google_signin_btn_icon_light = 2131230935;
        common_google_signin_btn_icon_disabled = 2131230934;
        common_google_signin_btn_icon_dark_normal_background = 2131230933;
        common_google_signin_btn_icon_dark_normal = 2131230932;
        common_google_signin_btn_icon_dark_focused = 2131230931;
        common_google_signin_btn_icon_dark = 2131230930;
        common_full_open_on_phone = 2131230929;
        // Eight values one apart, falling from 2131230869 to 2131230862.
        btn_radio_on_to_off_mtrl_animation = 2131230869;
        btn_radio_on_mtrl = 2131230868;
        btn_radio_off_to_on_mtrl_animation = 2131230867;
        btn_radio_off_mtrl = 2131230866;
        btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230865;
        btn_checkbox_unchecked_mtrl = 2131230864;
        btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230863;
        btn_checkbox_checked_mtrl = 2131230862;
        avd_show_password = 2131230849;
        avd_hide_password = 2131230848;
        // From this line to the end of the block, each value is exactly one less than the line
        // above: 86 assignments running from 2131230812 down to 2131230727.
        abc_vector_test = 2131230812;
        abc_textfield_search_material = 2131230811;
        abc_textfield_search_default_mtrl_alpha = 2131230810;
        abc_textfield_search_activated_mtrl_alpha = 2131230809;
        abc_textfield_default_mtrl_alpha = 2131230808;
        abc_textfield_activated_mtrl_alpha = 2131230807;
        abc_text_select_handle_right_mtrl_light = 2131230806;
        abc_text_select_handle_right_mtrl_dark = 2131230805;
        abc_text_select_handle_middle_mtrl_light = 2131230804;
        abc_text_select_handle_middle_mtrl_dark = 2131230803;
        abc_text_select_handle_left_mtrl_light = 2131230802;
        abc_text_select_handle_left_mtrl_dark = 2131230801;
        abc_text_cursor_material = 2131230800;
        abc_tab_indicator_mtrl_alpha = 2131230799;
        abc_tab_indicator_material = 2131230798;
        abc_switch_track_mtrl_alpha = 2131230797;
        abc_switch_thumb_material = 2131230796;
        abc_spinner_textfield_background_material = 2131230795;
        abc_spinner_mtrl_am_alpha = 2131230794;
        abc_seekbar_track_material = 2131230793;
        abc_seekbar_tick_mark_material = 2131230792;
        abc_seekbar_thumb_material = 2131230791;
        abc_scrubber_track_mtrl_alpha = 2131230790;
        abc_scrubber_primary_mtrl_alpha = 2131230789;
        abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
        abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
        abc_scrubber_control_off_mtrl_alpha = 2131230786;
        abc_ratingbar_small_material = 2131230785;
        abc_ratingbar_material = 2131230784;
        abc_ratingbar_indicator_material = 2131230783;
        abc_popup_background_mtrl_mult = 2131230782;
        abc_menu_hardkey_panel_mtrl_mult = 2131230781;
        abc_list_selector_holo_light = 2131230780;
        abc_list_selector_holo_dark = 2131230779;
        abc_list_selector_disabled_holo_light = 2131230778;
        abc_list_selector_disabled_holo_dark = 2131230777;
        abc_list_selector_background_transition_holo_light = 2131230776;
        abc_list_selector_background_transition_holo_dark = 2131230775;
        abc_list_pressed_holo_light = 2131230774;
        abc_list_pressed_holo_dark = 2131230773;
        abc_list_longpressed_holo = 2131230772;
        abc_list_focused_holo = 2131230771;
        abc_list_divider_mtrl_alpha = 2131230770;
        abc_list_divider_material = 2131230769;
        abc_item_background_holo_light = 2131230768;
        abc_item_background_holo_dark = 2131230767;
        abc_ic_voice_search_api_material = 2131230766;
        abc_ic_star_half_black_48dp = 2131230765;
        abc_ic_star_half_black_36dp = 2131230764;
        abc_ic_star_half_black_16dp = 2131230763;
        abc_ic_star_black_48dp = 2131230762;
        abc_ic_star_black_36dp = 2131230761;
        abc_ic_star_black_16dp = 2131230760;
        abc_ic_search_api_material = 2131230759;
        abc_ic_menu_share_mtrl_alpha = 2131230758;
        abc_ic_menu_selectall_mtrl_alpha = 2131230757;
        abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
        abc_ic_menu_overflow_material = 2131230755;
        abc_ic_menu_cut_mtrl_alpha = 2131230754;
        abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
        abc_ic_go_search_api_material = 2131230752;
        abc_ic_commit_search_api_mtrl_alpha = 2131230751;
        abc_ic_clear_material = 2131230750;
        abc_ic_arrow_drop_right_black_24dp = 2131230749;
        abc_ic_ab_back_material = 2131230748;
        abc_edit_text_material = 2131230747;
        abc_dialog_material_background = 2131230746;
        abc_control_background_material = 2131230745;
        abc_cab_background_top_mtrl_alpha = 2131230744;
        abc_cab_background_top_material = 2131230743;
        abc_cab_background_internal_bg = 2131230742;
        abc_btn_switch_to_on_mtrl_00012 = 2131230741;
        abc_btn_switch_to_on_mtrl_00001 = 2131230740;
        abc_btn_radio_to_on_mtrl_015 = 2131230739;
        abc_btn_radio_to_on_mtrl_000 = 2131230738;
        abc_btn_radio_material_anim = 2131230737;
        abc_btn_radio_material = 2131230736;
        abc_btn_default_mtrl_shape = 2131230735;
        abc_btn_colored_material = 2131230734;
        abc_btn_check_to_on_mtrl_015 = 2131230733;
        abc_btn_check_to_on_mtrl_000 = 2131230732;
        abc_btn_check_material_anim = 2131230731;
        abc_btn_check_material = 2131230730;
        abc_btn_borderless_material = 2131230729;
        abc_action_bar_item_background_material = 2131230728;
        // This last assignment gives the smallest value. All 183 values are distinct, checked
        // across the whole block, but the compiler only enforces one assignment per field, so
        // keeping them distinct is done by hand and is not checked.
        abc_ab_share_pack_mtrl_alpha = 2131230727;
    }
}
