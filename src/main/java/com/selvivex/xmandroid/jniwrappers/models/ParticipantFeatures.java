package com.selvivex.xmandroid.jniwrappers.models;

import com.selvivex.xmandroid.models.XMBaseEnum;

/**
 * Explicit values keep getValue() fixed if constants are reordered. NOT_SET is an internal
 * sentinel, not a real feature.
 */
public enum ParticipantFeatures implements XMBaseEnum {
    /**
     * possibility to use zoom in remote control
     */
    ZoomIn(0),

    /**
     * possibility to use zoom out remote control
     */
    ZoomOut(1),

    /*
     * possibility to support flash control messages
     */
    FlashOn(2),

    /*
     * possibility to support flash control messages
     */
    FlashOff(3),

    /*
     * possibility to support remote camera start control messages
     */
    CameraStart(4),

    /**
     * Value 5. Keep values unique, because getValue() identifies the feature.
     */
    Mute(5),

    /*
     * there could be an additional feature that is passed that is not managed by the local client, so we should ignore it
     */
    Unknown(6),

    /**
     * Internal feature
     */
    NOT_SET(Integer.MAX_VALUE);

  private final int value;

  ParticipantFeatures(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }
}
