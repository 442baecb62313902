package com.welsanor.frsipMobile.indosat;

public final class R$raw {
  /**
   * Indices run from 0 here up to 0x17, that is 23, on the last entry, giving 24 distinct IDs
   * within this type.
   */
  public static final int alert_sound=0x7f110000;
  public static final int boinomical=0x7f110001;
  public static final int call_waiting_intercept_gsm_alert=0x7f110002;
  public static final int call_waiting_normal=0x7f110003;
  public static final int call_waiting_normal_loud=0x7f110004;
  public static final int charles_cert=0x7f110005;
  public static final int welsanor=0x7f110006;
  public static final int dvc_device_database_13_2_0=0x7f110007;
  public static final int libopenh264_150_android19=0x7f110008;
  public static final int libopenh264_150_android19_x86=0x7f110009;
  public static final int linphonerc=0x7f11000a;
  public static final int linphonerc_echolimiter=0x7f11000b;
  public static final int messagetone=0x7f11000c;
  public static final int morning=0x7f11000d;
  public static final int morning_notif=0x7f11000e;
  public static final int oldphone_mono=0x7f11000f;
  public static final int ptt_end=0x7f110010;
  public static final int ptt_start=0x7f110011;
  public static final int ringback=0x7f110012;
  public static final int rootca=0x7f110013;
  public static final int toy_mono=0x7f110014;
  public static final int urgent=0x7f110015;
  public static final int virtual_meeting_form_view=0x7f110016;
  public static final int virtual_meeting_list=0x7f110017;

  /**
   * Instances carry no state; every ID is read statically.
   */
  public R$raw() {}
}
