package com.welsanor.frsipMobile.indosat;

public final class R$transition {
  /**
   * Type byte 0x15 marks transitions; inflate with TransitionInflater.inflateTransition.
   */
  public static final int change_image_transform=0x7f150000;

  public R$transition() {}
}
