/*
 * Holds integer IDs for the app's menu resources, which code passes to Android menu inflation to
 * load each menu; the class exposes only constants and keeps no state.
 */
package com.welsanor.frsipMobile.indosat;

public final class R$menu {
  /**
   * Each ID packs 0x7f as the package byte, 0x0e as the menu type byte and a 16-bit entry index,
   * so this entry is index 0 and the last one, 0x18, is index 24.
   */
  public static final int menu_add_update_status=0x7f0e0000;
  public static final int menu_block_list=0x7f0e0001;
  public static final int menu_broadcas_list=0x7f0e0002;
  public static final int menu_broadcast_list=0x7f0e0003;
  public static final int menu_cab=0x7f0e0004;
  public static final int menu_call_screen=0x7f0e0005;
  public static final int menu_conference_details=0x7f0e0006;
  public static final int menu_contextual_participants=0x7f0e0007;
  public static final int menu_create_groupchat=0x7f0e0008;
  public static final int menu_image_chooser=0x7f0e0009;
  public static final int menu_more_calls=0x7f0e000a;
  public static final int menu_preview=0x7f0e000b;
  public static final int menu_profile=0x7f0e000c;
  public static final int menu_status_add=0x7f0e000d;
  public static final int menu_status_editor=0x7f0e000e;
  public static final int menu_timeslot=0x7f0e000f;
  public static final int menu_timeslot_add=0x7f0e0010;
  public static final int menu_timeslot_editor=0x7f0e0011;
  public static final int menu_timeslot_priority=0x7f0e0012;
  public static final int menu_today_schedule=0x7f0e0013;
  public static final int menu_today_schedule_override=0x7f0e0014;
  public static final int menu_virtual_meeting_edit=0x7f0e0015;
  public static final int menu_virtual_meeting_list_activity=0x7f0e0016;
  public static final int softbank_incall=0x7f0e0017;
  public static final int virtual_meeting_contact_search_menu=0x7f0e0018;

  /**
   * The constructor has an empty body; the constants are static, so no instance is needed to read
   * them.
   */
  public R$menu() {}
}
