/*
 * Maps each drawable name to a fixed int id, with no methods and no mutable state, so callers only
 * read static fields. Most fields are compile-time constants, which other classes copy into their
 * own code when they are compiled. A smaller group is declared without initializers, gets its
 * values in the static block at the end, and is read from this class at run time. Values rise
 * strictly in declaration order, and that order is alphabetical by name, so no two fields share an
 * id.
 */
package com.welsanor.call;

/**
 * Final, with only static members, so nothing can subclass it. It holds no instance state, and
 * every use is a static field read such as R$drawable.ic_hold.
 */
public final class R$drawable {
  /**
   * Each field initialized in its declaration is a constant expression, so a class compiled
   * against it stores the literal itself. After a value changes here, every class that reads it
   * must be recompiled, or it keeps the old number. As a worked number, 0x7f080007 is 2131230727
   * in decimal, below Integer.MAX_VALUE (2147483647), so these ids are positive ints.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;

  public static final int abc_action_bar_item_background_material = 0x7f080008;

  public static final int abc_btn_borderless_material = 0x7f080009;

  /**
   * Neighboring names often get consecutive ids, as with 0x7f08000a and 0x7f08000b here, but
   * nothing in the code requires it. Treat each value as opaque rather than computing one id from
   * another.
   */
  public static final int abc_btn_check_material = 0x7f08000a;

  public static final int abc_btn_check_material_anim = 0x7f08000b;

  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;

  public static final int abc_btn_colored_material = 0x7f08000e;

  public static final int abc_btn_default_mtrl_shape = 0x7f08000f;

  public static final int abc_btn_radio_material = 0x7f080010;

  public static final int abc_btn_radio_material_anim = 0x7f080011;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;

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

  public static final int abc_vector_test = 0x7f08005c;

  /**
   * The step from abc_vector_test (0x7f08005c) to this field (0x7f080069) skips twelve values,
   * 0x5d through 0x68. Code that loops over a numeric range of ids, or indexes an array by offset
   * from the first id, would reach numbers that no field here holds.
   */
  public static final int answer_button_bg_round = 0x7f080069;

  public static final int audio_call_bg = 0x7f08007c;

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
   * Declared without an initializer, this is a blank final. Java requires exactly one assignment
   * to it, which is made in the static block, and the class will not compile if that assignment is
   * removed or duplicated. Because it is not a constant expression, it cannot serve as a case
   * label in a switch statement, unlike the initialized fields around it.
   */
  public static final int call_quality_indicator_0;

  public static final int call_quality_indicator_1;

  public static final int call_quality_indicator_2;

  public static final int call_quality_indicator_3;

  /**
   * Same blank-final pattern as the quality indicators above. Its value, 0x7f0800b0, falls between
   * the last indicator (0x7f0800a7) and calling_one (0x7f0800b6), so the ascending order holds
   * across both kinds of field.
   */
  public static final int call_status_incoming;

  public static final int call_status_missed;

  public static final int call_status_outgoing;

  /**
   * Order follows spelling, not the number word: calling_one, calling_three and calling_two get
   * 0x7f0800b6, 0x7f0800b7 and 0x7f0800b8, so three comes before two. Code that wants these in
   * counting order has to list them explicitly rather than add 1 to calling_one.
   */
  public static final int calling_one = 0x7f0800b6;

  public static final int calling_three = 0x7f0800b7;

  public static final int calling_two = 0x7f0800b8;

  public static final int choose_call_type_bg_round = 0x7f0800cb;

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

  public static final int dark_press_effect = 0x7f080108;

  public static final int dark_press_effect_borderless = 0x7f080109;

  /**
   * The value 0x7f08010a is skipped between dark_press_effect_borderless (0x7f080109) and this
   * field, so gaps can appear even inside a run of names that share a prefix.
   */
  public static final int dark_press_effect_with_white_bg = 0x7f08010b;

  public static final int dark_press_effect_with_white_bg_borderless = 0x7f08010c;

  public static final int decline_button_bg_round = 0x7f08010d;

  public static final int design_bottom_navigation_item_background = 0x7f080110;

  public static final int design_fab_background = 0x7f080111;

  public static final int design_ic_visibility = 0x7f080112;

  public static final int design_ic_visibility_off = 0x7f080113;

  public static final int design_password_eye = 0x7f080114;

  public static final int design_snackbar_background = 0x7f080115;

  /**
   * The step from design_snackbar_background (0x7f080115) to this field (0x7f080495) is 0x380, or
   * 896, the largest jump between neighbors in the class.
   */
  public static final int googleg_disabled_color_18 = 0x7f080495;

  public static final int googleg_standard_color_18 = 0x7f080496;

  public static final int gray_press_effect_borderless = 0x7f080497;

  public static final int grey_press_effect_history_tab = 0x7f080499;

  public static final int grey_press_effect_tab = 0x7f08049a;

  public static final int history_outline_call_black = 0x7f0804b2;

  public static final int history_outline_call_white = 0x7f0804b3;

  public static final int history_outline_message_black = 0x7f0804b4;

  public static final int history_outline_message_white = 0x7f0804b5;

  public static final int history_outline_person_add_black = 0x7f0804b6;

  public static final int history_outline_person_add_white = 0x7f0804b7;

  public static final int history_outline_videocam_black = 0x7f0804b8;

  public static final int history_outline_videocam_white = 0x7f0804b9;

  public static final int home_button_web = 0x7f0804bd;

  public static final int ic_arrow_down_24dp = 0x7f0804cc;

  public static final int ic_audio_call = 0x7f0804d3;

  public static final int ic_audio_call_pressed = 0x7f0804d4;

  public static final int ic_calendar_black_24dp = 0x7f0804de;

  public static final int ic_call_end_big = 0x7f0804df;

  public static final int ic_call_end_new = 0x7f0804e0;

  public static final int ic_call_link = 0x7f0804e1;

  public static final int ic_call_new = 0x7f0804e2;

  public static final int ic_call_tab = 0x7f0804e3;

  public static final int ic_clear_black_24dp = 0x7f0804e7;

  public static final int ic_clear_white = 0x7f0804e8;

  public static final int ic_conference = 0x7f0804e9;

  public static final int ic_delete_white_24dp = 0x7f0804ef;

  public static final int ic_dialpad = 0x7f0804f2;

  /**
   * Assigned 0x7f0804f3 in the static block, it sits exactly between ic_dialpad (0x7f0804f2) and
   * ic_dolby_call (0x7f0804f4). Blank finals therefore share one numbering with the initialized
   * fields rather than forming a separate range.
   */
  public static final int ic_dialpad_black;

  public static final int ic_dolby_call = 0x7f0804f4;

  public static final int ic_done = 0x7f0804f5;

  public static final int ic_edit_black_24dp = 0x7f0804f8;

  public static final int ic_endcall = 0x7f08050d;

  public static final int ic_endcall_pressed = 0x7f08050e;

  public static final int ic_flip = 0x7f080517;

  public static final int ic_floating_audio = 0x7f080518;

  public static final int ic_frsip_camera_header = 0x7f08051a;

  public static final int ic_hold = 0x7f08051c;

  public static final int ic_import_contacts = 0x7f08051e;

  public static final int ic_keyboard_arrow_left_black_24dp = 0x7f080523;

  public static final int ic_keyboard_arrow_right_black_24dp = 0x7f080524;

  public static final int ic_menu_arrow_down_black_24dp = 0x7f080541;

  public static final int ic_menu_arrow_up_black_24dp = 0x7f080542;

  public static final int ic_more = 0x7f080549;

  public static final int ic_more_end_call = 0x7f08054a;

  /**
   * Both blank finals in this run fill holes in the sequence. ic_more_hold gets 0x7f08054b,
   * between ic_more_end_call (0x7f08054a) and ic_more_merge (0x7f08054c). ic_more_resume gets
   * 0x7f08054d, between ic_more_merge and ic_more_split (0x7f08054e).
   */
  public static final int ic_more_hold;

  public static final int ic_more_merge = 0x7f08054c;

  public static final int ic_more_resume;

  public static final int ic_more_split = 0x7f08054e;

  public static final int ic_more_transfer = 0x7f08054f;

  public static final int ic_mtrl_checked_circle = 0x7f080550;

  public static final int ic_mtrl_chip_checked_black = 0x7f080551;

  public static final int ic_mtrl_chip_checked_circle = 0x7f080552;

  public static final int ic_mtrl_chip_close_circle = 0x7f080553;

  public static final int ic_mute = 0x7f080554;

  public static final int ic_mute_incoming = 0x7f080555;

  public static final int ic_no_conference = 0x7f080557;

  public static final int ic_no_participant = 0x7f080558;

  /**
   * The four notification fields starting here take 0x7f080559 through 0x7f08055c in the static
   * block, right after ic_no_participant (0x7f080558). None of them can be a switch case label, so
   * code that branches on them needs if/else comparisons.
   */
  public static final int ic_notification_audio_call;

  public static final int ic_notification_call_on_hold;

  public static final int ic_notification_conference_call;

  public static final int ic_notification_video_call;

  /**
   * ic_pause_white_big (0x7f08055d) and ic_resume_white_big (0x7f080565) differ by 8. That leaves
   * a gap between them even though both are set in the static block.
   */
  public static final int ic_pause_white_big;

  public static final int ic_resume_white_big;

  public static final int ic_scan = 0x7f080567;

  public static final int ic_speaker = 0x7f08056c;

  public static final int ic_switch_camera = 0x7f080571;

  public static final int ic_transfer_from_call_screen = 0x7f080574;

  public static final int ic_video = 0x7f080579;

  public static final int ic_video_call = 0x7f08057a;

  public static final int ic_video_call_pressed = 0x7f08057b;

  public static final int ic_videocam_off = 0x7f08057c;

  public static final int im_frsip_footer = 0x7f08058a;

  /**
   * Set to 0x7f080597 in the static block, between im_frsip_footer (0x7f08058a) and
   * light_press_effect (0x7f0805a2). Both neighbors are initialized in place.
   */
  public static final int incoming_call_icon;

  public static final int light_press_effect = 0x7f0805a2;

  public static final int missed_calls_bg = 0x7f0805d5;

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

  public static final int outgoing_received = 0x7f080688;

  public static final int preference_list_divider_material = 0x7f08069b;

  public static final int recycler_row_selected_background = 0x7f0806a6;

  public static final int remove_button_web = 0x7f0806ac;

  public static final int test_custom_background = 0x7f0806f5;

  public static final int text_button = 0x7f0806f6;

  public static final int tooltip_frame_dark = 0x7f080711;

  public static final int tooltip_frame_light = 0x7f080712;

  public static final int transparent_white_reverse_fade_bg = 0x7f080716;

  /**
   * Set to 0x7f080719 in the static block, between transparent_white_reverse_fade_bg (0x7f080716)
   * and video_call_bg (0x7f08071d).
   */
  public static final int unknown_small;

  public static final int video_call_bg = 0x7f08071d;

  public static final int video_call_status_incoming = 0x7f08071e;

  public static final int video_call_status_missed = 0x7f08071f;

  /**
   * The highest id in the class, 0x7f080720, or 2131232544 in decimal. All ids here lie between
   * 2131230727 and that value.
   */
  public static final int video_call_status_outgoing = 0x7f080720;

  // Assigned at class initialization so these ids are not inlined as compile-time constants
  static {
    // These eighteen assignments run once, when the class is initialized on its first active use,
    // such as the first read of a blank-final field. Reading one of the constant fields does not
    // trigger initialization, because its value is already inlined at the reading site.
    call_quality_indicator_0 = 0x7f0800a4;
    call_quality_indicator_1 = 0x7f0800a5;
    call_quality_indicator_2 = 0x7f0800a6;
    call_quality_indicator_3 = 0x7f0800a7;
    call_status_incoming = 0x7f0800b0;
    call_status_missed = 0x7f0800b1;
    call_status_outgoing = 0x7f0800b2;
    // The order of these statements has no effect, because none of them reads another field.
    // Listing ic_dialpad_black after the call_status entries only mirrors declaration order.
    ic_dialpad_black = 0x7f0804f3;
    ic_more_hold = 0x7f08054b;
    ic_more_resume = 0x7f08054d;
    ic_notification_audio_call = 0x7f080559;
    ic_notification_call_on_hold = 0x7f08055a;
    ic_notification_conference_call = 0x7f08055b;
    ic_notification_video_call = 0x7f08055c;
    ic_pause_white_big = 0x7f08055d;
    ic_resume_white_big = 0x7f080565;
    incoming_call_icon = 0x7f080597;
    // Any blank-final field added above needs a matching assignment in this block. Without one,
    // compilation fails because the field might not have been initialized.
    unknown_small = 0x7f080719;
  }
}
