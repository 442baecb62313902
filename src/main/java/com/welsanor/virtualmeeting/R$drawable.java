/*
 * Maps drawable names to fixed int identifiers, one public static final int per name, with no
 * methods and no state beyond these constants. Every value shares the same upper sixteen bits,
 * 0x7f08. The fields run in alphabetical order, and their values rise strictly from the first to
 * the last, so a name's place in the list and its number agree. Callers read the fields directly;
 * nothing here computes or checks a value at run time, and because the class holds only constants,
 * no call order matters.
 */
package com.welsanor.virtualmeeting;

/**
 * Declared final so it cannot be subclassed. With no constructor declared, Java supplies a public
 * no-argument one, but an instance carries nothing, so the fields are read through the class name.
 * Every field is a compile-time constant, which Java copies into each class that reads it when
 * that class is compiled, so editing a value here changes nothing in callers until they are
 * recompiled too.
 */
public final class R$drawable {
  /**
   * Under the standard Android resource id layout, the top byte 0x7f is the package, the next byte
   * 0x08 is the resource type, and the low sixteen bits are the entry index, here 0x0007, or 7.
   * Every field below keeps the 0x7f08 prefix, so a value that broke that prefix would no longer
   * fall in the same type.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
  public static final int abc_action_bar_item_background_material = 0x7f080008;
  public static final int abc_btn_borderless_material = 0x7f080009;
  public static final int abc_btn_check_material = 0x7f08000a;
  public static final int abc_btn_check_material_anim = 0x7f08000b;
  /**
   * The _000 and _015 names sort next to each other as text, so they take consecutive indexes,
   * 0x0c and 0x0d. Position follows the spelling of the name, not what the image shows.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
  public static final int abc_btn_colored_material = 0x7f08000e;
  public static final int abc_btn_default_mtrl_shape = 0x7f08000f;
  public static final int abc_btn_radio_material = 0x7f080010;
  public static final int abc_btn_radio_material_anim = 0x7f080011;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
  /**
   * Suffix digits such as 00001 and 00012 are compared as characters when the names are sorted, so
   * they fix the field's place in the run, and with it the id, like any other letter.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
  public static final int abc_cab_background_internal_bg = 0x7f080016;
  public static final int abc_cab_background_top_material = 0x7f080017;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;
  public static final int abc_control_background_material = 0x7f080019;
  public static final int abc_dialog_material_background = 0x7f08001a;
  public static final int abc_edit_text_material = 0x7f08001b;
  public static final int abc_ic_ab_back_material = 0x7f08001c;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
  public static final int abc_ic_clear_material = 0x7f08001e;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
  public static final int abc_ic_go_search_api_material = 0x7f080020;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;
  public static final int abc_ic_menu_overflow_material = 0x7f080023;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;
  public static final int abc_ic_search_api_material = 0x7f080027;
  public static final int abc_ic_star_black_16dp = 0x7f080028;
  public static final int abc_ic_star_black_36dp = 0x7f080029;
  public static final int abc_ic_star_black_48dp = 0x7f08002a;
  public static final int abc_ic_star_half_black_16dp = 0x7f08002b;
  public static final int abc_ic_star_half_black_36dp = 0x7f08002c;
  public static final int abc_ic_star_half_black_48dp = 0x7f08002d;
  public static final int abc_ic_voice_search_api_material = 0x7f08002e;
  public static final int abc_item_background_holo_dark = 0x7f08002f;
  public static final int abc_item_background_holo_light = 0x7f080030;
  public static final int abc_list_divider_material = 0x7f080031;
  public static final int abc_list_divider_mtrl_alpha = 0x7f080032;
  public static final int abc_list_focused_holo = 0x7f080033;
  public static final int abc_list_longpressed_holo = 0x7f080034;
  public static final int abc_list_pressed_holo_dark = 0x7f080035;
  public static final int abc_list_pressed_holo_light = 0x7f080036;
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;
  public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;
  public static final int abc_list_selector_holo_dark = 0x7f08003b;
  public static final int abc_list_selector_holo_light = 0x7f08003c;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;
  public static final int abc_popup_background_mtrl_mult = 0x7f08003e;
  public static final int abc_ratingbar_indicator_material = 0x7f08003f;
  public static final int abc_ratingbar_material = 0x7f080040;
  public static final int abc_ratingbar_small_material = 0x7f080041;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080045;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080046;
  public static final int abc_seekbar_thumb_material = 0x7f080047;
  public static final int abc_seekbar_tick_mark_material = 0x7f080048;
  public static final int abc_seekbar_track_material = 0x7f080049;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f08004a;
  public static final int abc_spinner_textfield_background_material = 0x7f08004b;
  public static final int abc_switch_thumb_material = 0x7f08004c;
  public static final int abc_switch_track_mtrl_alpha = 0x7f08004d;
  public static final int abc_tab_indicator_material = 0x7f08004e;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;
  public static final int abc_text_cursor_material = 0x7f080050;
  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080051;
  public static final int abc_text_select_handle_left_mtrl_light = 0x7f080052;
  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;
  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080054;
  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080055;
  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080056;
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080057;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f080058;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;
  public static final int abc_textfield_search_material = 0x7f08005b;
  /**
   * Index 0x5c, or 92, is the last of the abc_ run. The next field jumps to 0x80, so the 35
   * indexes from 0x5d to 0x7f belong to no field here, and an id can never be derived by adding
   * one to its neighbour's.
   */
  public static final int abc_vector_test = 0x7f08005c;
  public static final int avd_hide_password = 0x7f080080;
  public static final int avd_show_password = 0x7f080081;
  public static final int btn_checkbox_checked_mtrl = 0x7f08008e;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08008f;
  public static final int btn_checkbox_unchecked_mtrl = 0x7f080090;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080091;
  public static final int btn_radio_off_mtrl = 0x7f080092;
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080093;
  public static final int btn_radio_on_mtrl = 0x7f080094;
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080095;
  /**
   * After btn_radio_on_to_off at 0x95 the index jumps to 0xd1. Because the spacing is irregular,
   * any lookup must use the exact constant, not an offset from another field.
   */
  public static final int common_full_open_on_phone = 0x7f0800d1;
  public static final int common_google_signin_btn_icon_dark = 0x7f0800d2;
  public static final int common_google_signin_btn_icon_dark_focused = 0x7f0800d3;
  public static final int common_google_signin_btn_icon_dark_normal = 0x7f0800d4;
  public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0800d5;
  public static final int common_google_signin_btn_icon_disabled = 0x7f0800d6;
  public static final int common_google_signin_btn_icon_light = 0x7f0800d7;
  public static final int common_google_signin_btn_icon_light_focused = 0x7f0800d8;
  public static final int common_google_signin_btn_icon_light_normal = 0x7f0800d9;
  public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0800da;
  public static final int common_google_signin_btn_text_dark = 0x7f0800db;
  public static final int common_google_signin_btn_text_dark_focused = 0x7f0800dc;
  public static final int common_google_signin_btn_text_dark_normal = 0x7f0800dd;
  public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0800de;
  public static final int common_google_signin_btn_text_disabled = 0x7f0800df;
  public static final int common_google_signin_btn_text_light = 0x7f0800e0;
  public static final int common_google_signin_btn_text_light_focused = 0x7f0800e1;
  public static final int common_google_signin_btn_text_light_normal = 0x7f0800e2;
  public static final int common_google_signin_btn_text_light_normal_background = 0x7f0800e3;
  /**
   * The 19 common_ fields above run without a gap from 0xd1 to 0xe3, since 0xe3 - 0xd1 + 1 = 19,
   * which matches their 19 declarations. This field then skips to 0xf1.
   */
  public static final int contact_avatar = 0x7f0800f1;
  public static final int dark_press_effect = 0x7f080108;
  public static final int dark_press_effect_borderless = 0x7f080109;
  /**
   * The field takes 0x10b, passing over 0x10a after the borderless variant at 0x109, so even names
   * that sort side by side need not have adjacent ids.
   */
  public static final int dark_press_effect_with_white_bg = 0x7f08010b;
  public static final int dark_press_effect_with_white_bg_borderless = 0x7f08010c;
  public static final int design_bottom_navigation_item_background = 0x7f080110;
  public static final int design_fab_background = 0x7f080111;
  public static final int design_ic_visibility = 0x7f080112;
  public static final int design_ic_visibility_off = 0x7f080113;
  public static final int design_password_eye = 0x7f080114;
  public static final int design_snackbar_background = 0x7f080115;
  public static final int drawable_view_underline = 0x7f080125;
  /**
   * The widest jump in the list runs from 0x125 for drawable_view_underline to 0x495 here, a
   * difference of 0x370, or 880, which leaves 879 indexes between them that no field here uses.
   */
  public static final int googleg_disabled_color_18 = 0x7f080495;
  public static final int googleg_standard_color_18 = 0x7f080496;
  public static final int gray_press_effect_borderless = 0x7f080497;
  public static final int grey_press_effect_history_tab = 0x7f080499;
  public static final int grey_press_effect_tab = 0x7f08049a;
  /**
   * Each value is a positive int, because the top byte 0x7f leaves the sign bit clear. For
   * example, 0x7f0804c9 is 0x7f080000 + 0x4c9 = 2131230720 + 1225 = 2131231945 in decimal.
   */
  public static final int ic_add_white_24dp = 0x7f0804c9;
  public static final int ic_arrow_down_24dp = 0x7f0804cc;
  public static final int ic_book_white_24dp = 0x7f0804dd;
  public static final int ic_calendar_black_24dp = 0x7f0804de;
  public static final int ic_clear_black_24dp = 0x7f0804e7;
  public static final int ic_clear_white = 0x7f0804e8;
  public static final int ic_delete_white_24dp = 0x7f0804ef;
  public static final int ic_done = 0x7f0804f5;
  public static final int ic_done_white_24dp = 0x7f0804f6;
  public static final int ic_edit_black_24dp = 0x7f0804f8;
  public static final int ic_edit_white_24dp = 0x7f0804f9;
  public static final int ic_frsip_camera_header = 0x7f08051a;
  public static final int ic_import_contacts = 0x7f08051e;
  public static final int ic_keyboard_arrow_left_black_24dp = 0x7f080523;
  public static final int ic_keyboard_arrow_right_black_24dp = 0x7f080524;
  public static final int ic_menu_arrow_down_black_24dp = 0x7f080541;
  public static final int ic_menu_arrow_up_black_24dp = 0x7f080542;
  public static final int ic_mode_edit_white_24dp = 0x7f080548;
  public static final int ic_mtrl_checked_circle = 0x7f080550;
  public static final int ic_mtrl_chip_checked_black = 0x7f080551;
  public static final int ic_mtrl_chip_checked_circle = 0x7f080552;
  public static final int ic_mtrl_chip_close_circle = 0x7f080553;
  /**
   * ic_no_conference and ic_no_participant share the prefix ic_no_ and differ first at 'c' and
   * 'p', so they sort in that order and take 0x557 and 0x558.
   */
  public static final int ic_no_conference = 0x7f080557;
  public static final int ic_no_participant = 0x7f080558;
  public static final int ic_person_blue_24dp = 0x7f08055e;
  public static final int ic_remove_white_24dp = 0x7f080564;
  public static final int ic_scan = 0x7f080567;
  public static final int ic_virtual_meeting = 0x7f08057d;
  public static final int im_frsip_footer = 0x7f08058a;
  public static final int light_press_effect = 0x7f0805a2;
  /**
   * The mdtp_ fields fill seven consecutive indexes, 0x5b9 through 0x5bf (0x5bf - 0x5b9 + 1 = 7),
   * one for each of the seven declarations in the run.
   */
  public static final int mdtp_done_background_color = 0x7f0805b9;
  public static final int mdtp_done_background_color_dark = 0x7f0805ba;
  public static final int mdtp_ic_chevron_left_black_24dp = 0x7f0805bb;
  public static final int mdtp_ic_chevron_right_black_24dp = 0x7f0805bc;
  public static final int mdtp_material_button_background = 0x7f0805bd;
  public static final int mdtp_material_button_selected = 0x7f0805be;
  public static final int mdtp_month_arrow_background = 0x7f0805bf;
  /**
   * The nine mtrl_ fields cover 0x5d6 through 0x5de with no gap, since 0x5de - 0x5d6 + 1 = 9.
   */
  public static final int mtrl_dialog_background = 0x7f0805d6;
  public static final int mtrl_dropdown_arrow = 0x7f0805d7;
  public static final int mtrl_ic_arrow_drop_down = 0x7f0805d8;
  public static final int mtrl_ic_arrow_drop_up = 0x7f0805d9;
  public static final int mtrl_ic_cancel = 0x7f0805da;
  public static final int mtrl_ic_error = 0x7f0805db;
  public static final int mtrl_popupmenu_background = 0x7f0805dc;
  public static final int mtrl_popupmenu_background_dark = 0x7f0805dd;
  public static final int mtrl_tabs_default_indicator = 0x7f0805de;
  public static final int navigation_empty_icon = 0x7f0805e5;
  public static final int near_transparent_dark_press_effect = 0x7f0805e6;
  /**
   * The notification_ fields end at 0x5f4, and notify_panel_notification_icon_bg follows at 0x5f5.
   * "notification" sorts before "notify" because the two first differ at the sixth letter, where
   * 'i' comes before 'y'.
   */
  public static final int notification_action_background = 0x7f0805ea;
  public static final int notification_bg = 0x7f0805eb;
  public static final int notification_bg_low = 0x7f0805ec;
  public static final int notification_bg_low_normal = 0x7f0805ed;
  public static final int notification_bg_low_pressed = 0x7f0805ee;
  public static final int notification_bg_normal = 0x7f0805ef;
  public static final int notification_bg_normal_pressed = 0x7f0805f0;
  public static final int notification_icon_background = 0x7f0805f1;
  public static final int notification_template_icon_bg = 0x7f0805f2;
  public static final int notification_template_icon_low_bg = 0x7f0805f3;
  public static final int notification_tile_bg = 0x7f0805f4;
  public static final int notify_panel_notification_icon_bg = 0x7f0805f5;
  /**
   * The index jumps from 0x5f5 to 0x69b, a difference of 0xa6, or 166, which is another stretch
   * with no field here.
   */
  public static final int preference_list_divider_material = 0x7f08069b;
  public static final int progress_bar_drawable = 0x7f08069e;
  public static final int recycler_row_selected_background = 0x7f0806a6;
  /**
   * test_custom_background at 0x6f5 and text_button at 0x6f6 are adjacent, because "test" sorts
   * before "text" at the third letter, where 's' comes before 'x'.
   */
  public static final int test_custom_background = 0x7f0806f5;
  public static final int text_button = 0x7f0806f6;
  public static final int tooltip_frame_dark = 0x7f080711;
  public static final int tooltip_frame_light = 0x7f080712;
  public static final int transparent_white_reverse_fade_bg = 0x7f080716;
  public static final int unknown_small = 0x7f080719;
  /**
   * This last field holds the largest index, 0x729, or 1833, well inside the sixteen-bit entry
   * range of 0 to 0xffff. Its value therefore cannot spill into the 0x08 type byte that every
   * field here shares.
   */
  public static final int virtual_meeting_cell_divider = 0x7f080729;
}
