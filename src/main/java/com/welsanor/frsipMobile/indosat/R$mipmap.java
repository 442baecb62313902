package com.welsanor.frsipMobile.indosat;

public final class R$mipmap {
  /**
   * Type byte 0x0f marks mipmaps; this is entry index zero.
   */
  public static final int ic_launcher=0x7f0f0000;

  public R$mipmap() {}
}
