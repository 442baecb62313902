/*
 * Holds one int constant per drawable resource name, so code can pass a drawable to Android
 * resource APIs such as Resources.getDrawable by a Java name instead of a raw number. All fields
 * but one are set from a literal. That makes each of them a compile-time constant, which the Java
 * compiler copies into every class that reads it. The one exception,
 * recycler_row_selected_background, is assigned in the static block at the end, so reads of it go
 * through this class at run time. No field changes after class initialization.
 */
package com.welsanor.frsiplibrary;

/**
 * Fields are declared in no particular order, but their values follow the character order of their
 * names. Across the fields here, sorting the names also sorts the numbers, from
 * abc_ab_share_pack_mtrl_alpha at 2131230727 up to unknown_small at 2131232537. To find the field
 * for a given number, look among names that sort near its neighbours.
 */
public final class R$drawable {
    /**
     * Like every literal-valued field here, this value is copied into callers when they are
     * compiled. Editing the number changes nothing in classes already built until they are
     * recompiled. Being constant, the name can also serve as a switch case label.
     */
    public static final int notification_template_icon_low_bg = 2131232243;
    public static final int abc_ratingbar_small_material = 2131230785;
    public static final int ic_keyboard_arrow_left_black_24dp = 2131232035;
    public static final int mtrl_popupmenu_background_dark = 2131232221;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_ic_voice_search_api_material = 2131230766;
    public static final int abc_seekbar_thumb_material = 2131230791;
    /**
     * Numeric suffixes sort as text, so _000 gets 2131230732 and _015 gets 2131230733, one apart.
     * The _00001 and _00012 switch pair further down likewise sits at 2131230740 and 2131230741.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
    public static final int ic_menu_arrow_down_black_24dp = 2131232065;
    public static final int abc_btn_check_material_anim = 2131230731;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
    public static final int dark_press_effect_with_white_bg = 2131230987;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int notification_action_background = 2131232234;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
    /**
     * Names with the common_google_signin_btn_ prefix take one unbroken run of values, 2131230930
     * through 2131230947. Icon variants come before text variants, and dark before light.
     * common_full_open_on_phone precedes the run at 2131230929 because "full" sorts before
     * "google".
     */
    public static final int common_google_signin_btn_text_light = 2131230944;
    public static final int avd_show_password = 2131230849;
    public static final int abc_spinner_textfield_background_material = 2131230795;
    public static final int abc_list_pressed_holo_light = 2131230774;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int mtrl_dialog_background = 2131232214;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230933;
    public static final int ic_frsip_camera_header = 2131232026;
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int design_fab_background = 2131230993;
    public static final int navigation_empty_icon = 2131232229;
    public static final int abc_item_background_holo_light = 2131230768;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_btn_radio_material_anim = 2131230737;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int ic_mtrl_chip_close_circle = 2131232083;
    public static final int ic_no_conference = 2131232087;
    public static final int common_full_open_on_phone = 2131230929;
    public static final int abc_list_longpressed_holo = 2131230772;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_list_divider_mtrl_alpha = 2131230770;
    public static final int ic_calendar_black_24dp = 2131231966;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_control_background_material = 2131230745;
    public static final int ic_edit_black_24dp = 2131231992;
    public static final int ic_mtrl_checked_circle = 2131232080;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230938;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int mtrl_tabs_default_indicator = 2131232222;
    public static final int abc_seekbar_track_material = 2131230793;
    public static final int common_google_signin_btn_icon_dark = 2131230930;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230931;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_list_focused_holo = 2131230771;
    public static final int tooltip_frame_dark = 2131232529;
    public static final int ic_clear_black_24dp = 2131231975;
    /**
     * gray_ sorts before grey_, so gray_press_effect_borderless is 2131231895. The two grey_ names
     * follow at 2131231897 for the history tab and 2131231898 for the plain tab.
     */
    public static final int grey_press_effect_history_tab = 2131231897;
    // Assigned in the static initializer, so it is not a compile-time constant.
    public static final int recycler_row_selected_background;
    public static final int abc_spinner_mtrl_am_alpha = 2131230794;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
    public static final int common_google_signin_btn_text_light_normal = 2131230946;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int ic_arrow_down_24dp = 2131231948;
    public static final int notification_bg_low_normal = 2131232237;
    public static final int test_custom_background = 2131232501;
    public static final int ic_done = 2131231989;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    public static final int unknown_small = 2131232537;
    public static final int ic_keyboard_arrow_right_black_24dp = 2131232036;
    public static final int preference_list_divider_material = 2131232411;
    public static final int common_google_signin_btn_icon_disabled = 2131230934;
    public static final int transparent_white_reverse_fade_bg = 2131232534;
    public static final int light_press_effect = 2131232162;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_seekbar_tick_mark_material = 2131230792;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230942;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int notification_icon_background = 2131232241;
    public static final int gray_press_effect_borderless = 2131231895;
    public static final int ic_no_participant = 2131232088;
    public static final int notification_bg_low = 2131232236;
    public static final int near_transparent_dark_press_effect = 2131232230;
    public static final int abc_ratingbar_material = 2131230784;
    public static final int common_google_signin_btn_text_dark_focused = 2131230940;
    public static final int abc_list_selector_holo_light = 2131230780;
    public static final int design_ic_visibility = 2131230994;
    /**
     * mtrl_ names run from 2131232214 to 2131232222 in name order. A name that is a prefix of
     * another sorts first, which is why mtrl_popupmenu_background is 2131232220 and
     * mtrl_popupmenu_background_dark is 2131232221.
     */
    public static final int mtrl_dropdown_arrow = 2131232215;
    public static final int abc_popup_background_mtrl_mult = 2131230782;
    public static final int abc_list_selector_disabled_holo_dark = 2131230777;
    public static final int ic_delete_white_24dp = 2131231983;
    public static final int design_bottom_navigation_item_background = 2131230992;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
    public static final int common_google_signin_btn_text_dark = 2131230939;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
    public static final int abc_tab_indicator_material = 2131230798;
    public static final int tooltip_frame_light = 2131232530;
    public static final int design_snackbar_background = 2131230997;
    public static final int abc_switch_thumb_material = 2131230796;
    public static final int abc_ic_star_black_48dp = 2131230762;
    /**
     * Names starting with notification_ take the consecutive values 2131232234 to 2131232244 in
     * name order. notification_bg at 2131232235 comes before its _low and _normal variants.
     * notify_panel_notification_icon_bg follows at 2131232245 because "notify" sorts after
     * "notifi".
     */
    public static final int notification_bg = 2131232235;
    public static final int ic_menu_arrow_up_black_24dp = 2131232066;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int design_password_eye = 2131230996;
    public static final int abc_vector_test = 2131230812;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230865;
    /**
     * googleg_disabled_color_18 at 2131231893 precedes this one by exactly one, since "disabled"
     * sorts before "standard".
     */
    public static final int googleg_standard_color_18 = 2131231894;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230947;
    public static final int text_button = 2131232502;
    public static final int notification_template_icon_bg = 2131232242;
    public static final int avd_hide_password = 2131230848;
    public static final int abc_list_divider_material = 2131230769;
    public static final int abc_list_selector_disabled_holo_light = 2131230778;
    public static final int btn_checkbox_unchecked_mtrl = 2131230864;
    public static final int ic_import_contacts = 2131232030;
    public static final int abc_list_selector_background_transition_holo_light = 2131230776;
    public static final int mtrl_popupmenu_background = 2131232220;
    public static final int ic_scan = 2131232103;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230932;
    public static final int ic_mtrl_chip_checked_black = 2131232081;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int ic_mtrl_chip_checked_circle = 2131232082;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
    public static final int notification_bg_normal = 2131232239;
    public static final int notification_tile_bg = 2131232244;
    public static final int im_frsip_footer = 2131232138;
    public static final int ic_clear_white = 2131231976;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230867;
    public static final int dark_press_effect_with_white_bg_borderless = 2131230988;
    public static final int btn_checkbox_checked_mtrl = 2131230862;
    /**
     * Worked case of the name order: btn_radio_off_mtrl is 2131230866,
     * btn_radio_off_to_on_mtrl_animation is 2131230867, btn_radio_on_mtrl is 2131230868, and this
     * name, the last of the four, is 2131230869.
     */
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230869;
    public static final int btn_radio_off_mtrl = 2131230866;
    public static final int notification_bg_normal_pressed = 2131232240;
    public static final int common_google_signin_btn_icon_light_normal = 2131230937;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
    public static final int common_google_signin_btn_text_disabled = 2131230943;
    public static final int common_google_signin_btn_icon_light_focused = 2131230936;
    public static final int dark_press_effect_borderless = 2131230985;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_item_background_holo_dark = 2131230767;
    public static final int common_google_signin_btn_text_dark_normal = 2131230941;
    public static final int dark_press_effect = 2131230984;
    public static final int mtrl_ic_cancel = 2131232218;
    public static final int abc_ic_star_half_black_16dp = 2131230763;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
    public static final int mtrl_ic_arrow_drop_down = 2131232216;
    public static final int abc_ic_star_black_36dp = 2131230761;
    public static final int notification_bg_low_pressed = 2131232238;
    public static final int abc_list_pressed_holo_dark = 2131230773;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_star_half_black_36dp = 2131230764;
    public static final int mtrl_ic_error = 2131232219;
    public static final int abc_textfield_default_mtrl_alpha = 2131230808;
    /**
     * Underscore sorts before lowercase letters in character order, so every abc_text_ name comes
     * before every abc_textfield_ name. That gives this field 2131230800 and the select handles
     * 2131230801 to 2131230806, while the abc_textfield_ values start at 2131230807.
     */
    public static final int abc_text_cursor_material = 2131230800;
    public static final int grey_press_effect_tab = 2131231898;
    public static final int abc_ic_star_black_16dp = 2131230760;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_star_half_black_48dp = 2131230765;
    public static final int abc_list_selector_holo_dark = 2131230779;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
    public static final int abc_ratingbar_indicator_material = 2131230783;
    public static final int abc_switch_track_mtrl_alpha = 2131230797;
    public static final int abc_textfield_search_material = 2131230811;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230863;
    public static final int btn_radio_on_mtrl = 2131230868;
    public static final int common_google_signin_btn_icon_light = 2131230935;
    public static final int common_google_signin_btn_text_light_focused = 2131230945;
    /**
     * design_ic_visibility is 2131230994, and this longer name with the _off suffix is 2131230995,
     * one higher, as the prefix rule predicts.
     */
    public static final int design_ic_visibility_off = 2131230995;
    public static final int googleg_disabled_color_18 = 2131231893;
    public static final int mtrl_ic_arrow_drop_up = 2131232217;
    /**
     * This is the last field set from a literal. Unlike recycler_row_selected_background, which
     * the block below assigns, its value is fixed when callers compile.
     */
    public static final int notify_panel_notification_icon_bg = 2131232245;

    static {
        // Runs once when the class is first initialized, before any reader can see the field.
        // Because the field is declared final with no initializer, the compiler requires it to be
        // assigned exactly once here. Code that reads it fetches the value from this class at run
        // time, so it cannot serve as a switch case label. Its value, 2131232422, still fits the
        // name order, between preference_list_divider_material at 2131232411 and
        // test_custom_background at 2131232501.
        recycler_row_selected_background = 2131232422;
    }
}
