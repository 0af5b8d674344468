/*
 * Holds the Mode enum: BLACK, WHITE, or NOT_SET when no mode is chosen.
 */
package com.selvivex.xmandroid.jniwrappers;

public class OverlayFilter {
  public enum Mode {
    BLACK,
    WHITE,
    NOT_SET
  }
}
