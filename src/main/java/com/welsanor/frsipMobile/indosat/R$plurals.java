package com.welsanor.frsipMobile.indosat;

public final class R$plurals {
  /**
   * Resolve with getQuantityString, which picks the form for the count passed.
   */
  public static final int mtrl_badge_content_description=0x7f100000;

  public R$plurals() {}
}
