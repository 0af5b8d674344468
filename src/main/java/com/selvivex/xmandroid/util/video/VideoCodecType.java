package com.selvivex.xmandroid.util.video;

import com.selvivex.xmandroid.models.XMBaseEnum;

public enum VideoCodecType implements XMBaseEnum {
    /**
     * Codes run from 0 to 19 without gaps. NOT_SET sits at Integer.MAX_VALUE, apart from the real
     * codes.
     */
    Unknown(0),
    // H264 codecs
    H264_Constrained_Baseline(1), H264_Baseline(2), H264_Main(3), H264_High_Profile(4),
    // H265 codec
    H265(5),
    // VP8 codecs
    VP8(6),
    // VP9 codecs
    VP9(7),
    // AV1 codec
    AV1(8),

    // Repair codec
    rtx(9),
    // OPUS codec
    opus(10),
    // RED block
    red(11),
    // Forward Error Correction
    ulpfec(12),
    ISAC(13), ILBC(14), G722(15), PCMU(16), PCMA(17), CN(18), telephone_event(19),

    // Error state, not set.
    NOT_SET(Integer.MAX_VALUE);

    /**
     * getValue returns this code, not the ordinal, so reordering the constants leaves the codes
     * unchanged.
     */
    private final int value;
    VideoCodecType(int value) { this.value = value; }

    @Override
    public int getValue() { return value; }
}
