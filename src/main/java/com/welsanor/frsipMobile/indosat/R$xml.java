package com.welsanor.frsipMobile.indosat;

public final class R$xml {
  /**
   * Indices run from 0 here to 0x0b, that is 11, on the last entry, twelve IDs in all.
   */
  public static final int account_preferences=0x7f160000;
  public static final int contact_searchable=0x7f160001;
  public static final int image_share=0x7f160002;
  public static final int mimetypes=0x7f160003;
  public static final int network_sec_config_charles_cert=0x7f160004;
  public static final int network_security_config=0x7f160005;
  public static final int preferences_settings=0x7f160006;
  public static final int provider_paths=0x7f160007;
  public static final int standalone_badge=0x7f160008;
  public static final int standalone_badge_gravity_bottom_end=0x7f160009;
  public static final int standalone_badge_gravity_bottom_start=0x7f16000a;
  public static final int standalone_badge_gravity_top_start=0x7f16000b;

  public R$xml() {}
}
