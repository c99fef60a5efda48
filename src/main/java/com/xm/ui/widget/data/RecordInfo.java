package com.xm.ui.widget.data;

/**
 * Colours of the record types on a time bar. A day's record data packs one type per 4-bit
 * nibble: 0 nothing, 1 normal, 2 alarm, 3 motion detection, 4 external alarm, 5 manual.
 */
public class RecordInfo {
    public static final int[] color_type = {
            0x00000000,
            0xFF3D9BFF,
            0xFFFF4B4B,
            0xFFFFA033,
            0xFFE0475B,
            0xFF44C47A
    };
}
