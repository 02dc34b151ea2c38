/*
 * Wraps the raw settings record exchanged with the dashcam and gives each setting a fixed byte
 * offset inside it. Integer fields are 4-byte little-endian values that go through readInt and
 * writeInt. Text fields are fixed-width byte slots that go through readString and writeString.
 * Every getter reads from, and every setter writes into, the one array this object holds, so a
 * caller holding that array from getBytes sees each change at once. getCopy gives an independent
 * snapshot, and equals compares two records byte by byte. Accessors are ordered by name, not by
 * offset, so the numbers passed to readInt, writeInt, readString and writeString are the only
 * statement of the layout.
 */
package com.jaltato.thinkwarecloud.cn.amba.core;

import com.jaltato.thinkwarecloud.cn.util.Logger;

import java.util.Arrays;

/**
 * 与行车记录仪对话时提交的设置信息
 */

public class AmbaSetting {
    /**
     * Held by reference and never copied: the constructor, getBytes and updateString all share the
     * caller's array. The highest field, driving_shock at offset 516, spans bytes 516–519, so the
     * array must be at least 520 bytes long or that accessor throws
     * ArrayIndexOutOfBoundsException.
     */
    private byte[] data;

    public AmbaSetting(byte[] data) {
        this.data = data;
    }

    /**
     * Builds a little-endian int from data[pos] to data[pos+3], with the lowest byte first. For
     * example, the bytes 2C 01 00 00 give 44 | (1 << 8) = 300. A top byte of 0x80 or more lands in
     * the sign bit after the 24-bit shift, so the bytes FF FF FF FF read back as -1, matching what
     * writeInt stores for -1.
     */
    private int readInt(final int pos) {
        int b;
        int result = 0;

        for (int i=0; i < 4; i++) {
            b = data[pos+i];
            // Java bytes are signed, so 0xFF arrives here as -1. Adding 256 turns it into 255
            // before the shift. Without this step, sign extension would OR ones into every higher
            // byte of the result.
            if (b < 0) {
                b += 256;
            }
            result |= b << (8 * i);
        }
        Logger.v("Setting", "getInt(" + pos + ") = " + result);
        return result;
    }

    /**
     * Decodes exactly length bytes with the platform default charset, then calls trim(). trim()
     * strips characters at or below a space from both ends, which includes the NUL terminator and
     * padding written by writeString, so a slot holding "ABC" followed by zeros returns "ABC".
     * Only the ends are stripped, so any bytes after an embedded terminator stay in the result.
     */
    private String readString(final int pos, final int length) {
        return new String(data, pos, length).trim();
    }

    /**
     * Stores s in a fixed slot of length bytes and always leaves a zero terminator inside that
     * slot. Bytes after the terminator are not cleared, so a shorter new value leaves the tail of
     * the old one in place behind the NUL.
     */
    private void writeString(final int pos, final int length, final String s) {
        byte[] bytes = s.getBytes();
        int copySize = bytes.length;

        // Caps the copy at length - 1 so the terminator still fits inside the slot. For example, a
        // 20-byte string written into a 16-byte slot copies 15 bytes and puts the 0 at pos + 15.
        // An empty string copies nothing and writes only the terminator at pos.
        if (copySize >= length) {
            copySize = length - 1;
        }
        System.arraycopy(bytes, 0, data, pos, copySize);
        data[pos + copySize] = 0;
    }

    /**
     * Writes val lowest byte first, then shifts it right by 8 for each of the 4 bytes. For
     * example, 300 is stored as 2C 01 00 00. The shift is arithmetic, so a negative value fills
     * the high bytes with FF, and -1 is stored as FF FF FF FF. The log line lists the stored bytes
     * in hex, in the order they were written.
     */
    private void writeInt(final int pos, int val) {
        StringBuilder hex = new StringBuilder();
        hex.append("setInt(" + pos + ", " + val + ")");

        for (int i=0; i<4; i++) {
            data[pos+i] = (byte)(val & 0xFF);
            hex.append(String.format("%02X", data[pos+i]));
            val >>= 8;
        }
        Logger.v("Setting", hex.toString());
    }

    /**
     * Returns the live backing array, not a copy. Changes the caller makes to it show up in every
     * getter, and later setters change the bytes the caller holds.
     */
    public byte[] getBytes() {
        return data;
    }

    /**
     * Each getter reads its own fixed offset. The int fields begin at 52, right after the string
     * header that ends with the reserved slot at 50–51.
     */
    public int get_acceleration_sensor() {
        return readInt(120);
    }

    public int get_adas_car_high() {
        return readInt(468);
    }

    public int get_audio_ment_volume() {
        return readInt(112);
    }

    public int get_audio_record() {
        return readInt(100);
    }

    public int get_audio_record_volume() {
        return readInt(104);
    }

    public int get_av_out_mode() {
        return readInt(128);
    }

    public int get_battery_12v_R_off() {
        return readInt(204);
    }

    public int get_battery_24v_R_off() {
        return readInt(208);
    }

    public int get_battery_auto_set() {
        return readInt(432);
    }

    /**
     * Offset 4 sits right after the checksum and, together with it, forms the two-int header that
     * comes before the product_name slot at 8.
     */
    public int get_cfg_struct_version() {
        return readInt(4);
    }

    /**
     * Offset 0 holds the checksum. No setter other than set_checksum writes here, so editing any
     * other field leaves this value as it was.
     */
    public int get_checksum() {
        return readInt(0);
    }

    public int get_cur_language() {
        return readInt(428);
    }

    public int get_date_format() {
        return readInt(412);
    }

    public int get_daylight_offset() {
        return readInt(376);
    }

    public int get_driving_guide_version() {
        return readInt(224);
    }

    public int get_driving_shock() {
        return readInt(516);
    }

    public int get_enable_av_out() {
        return readInt(124);
    }

    public int get_enable_driving_guide() {
        return readInt(116);
    }

    public int get_enable_format_sd() {
        return readInt(220);
    }

    public int get_fcmd_onoff() {
        return readInt(492);
    }

    public int get_fcws_frontal_sensitivity() {
        return readInt(488);
    }

    public int get_fcws_onoff() {
        return readInt(484);
    }

    public int get_front_brightness() {
        return readInt(64);
    }

    public int get_front_constrast() {
        return readInt(68);
    }

    public int get_front_framerate() {
        return readInt(56);
    }

    public int get_front_quality() {
        return readInt(60);
    }

    public int get_front_resolution() {
        return readInt(52);
    }

    public int get_front_shapness() {
        return readInt(72);
    }

    public int get_gmt_offset() {
        return readInt(372);
    }

    public int get_hd_resolution() {
        return readInt(504);
    }

    public int get_lcd_brightness() {
        return readInt(420);
    }

    public int get_lcd_off_timer() {
        return readInt(424);
    }

    public int get_ldws_depart_Sensitivity() {
        return readInt(452);
    }

    public int get_ldws_depart_speed() {
        return readInt(480);
    }

    public int get_ldws_detect() {
        return readInt(440);
    }

    public int get_ldws_left_depart_Sensitivity() {
        return readInt(472);
    }

    public int get_ldws_offset_bottom() {
        return readInt(448);
    }

    public int get_ldws_offset_top() {
        return readInt(444);
    }

    public int get_ldws_onoff() {
        return readInt(500);
    }

    public int get_ldws_righ_depart_Sensitivity() {
        return readInt(476);
    }

    public int get_llws_onoff() {
        return readInt(496);
    }

    public int get_local_id() {
        return readInt(460);
    }

    public int get_low_vol_shutdown() {
        return readInt(464);
    }

    /**
     * A 16-byte slot covering bytes 356–371, between the end of setting_path at 355 and gmt_offset
     * at 372.
     */
    public String get_micom_version() {
        return readString(356, 16);
    }

    public int get_parking_acceleration_sensor() {
        return readInt(176);
    }

    public int get_parking_front_framerate() {
        return readInt(156);
    }

    public int get_parking_front_motion_region() {
        return readInt(188);
    }

    public int get_parking_front_quality() {
        return readInt(160);
    }

    public int get_parking_front_resolution() {
        return readInt(152);
    }

    public int get_parking_mode_set() {
        return readInt(180);
    }

    public int get_parking_motion_sensitivity() {
        return readInt(196);
    }

    public int get_parking_motion_set() {
        return readInt(184);
    }

    public int get_parking_night_vision() {
        return readInt(508);
    }

    public int get_parking_rear_framerate() {
        return readInt(168);
    }

    public int get_parking_rear_motion_region() {
        return readInt(192);
    }

    public int get_parking_rear_quality() {
        return readInt(172);
    }

    public int get_parking_rear_resolution() {
        return readInt(164);
    }

    public int get_parking_time_limit() {
        return readInt(200);
    }

    public int get_partition_type() {
        return readInt(212);
    }

    /**
     * A 16-byte slot covering bytes 8–23, directly after the two header ints.
     */
    public String get_product_name() {
        return readString(8, 16);
    }

    public int get_rear_brightness() {
        return readInt(88);
    }

    public int get_rear_contrast() {
        return readInt(92);
    }

    public int get_rear_framerate() {
        return readInt(80);
    }

    public int get_rear_quality() {
        return readInt(84);
    }

    public int get_rear_resolution() {
        return readInt(76);
    }

    public int get_rear_sharpness() {
        return readInt(96);
    }

    public int get_record_cevent_overwrite() {
        return readInt(132);
    }

    public int get_record_image_overwrite() {
        return readInt(148);
    }

    public int get_record_manual_overwrite() {
        return readInt(144);
    }

    public int get_record_motion_overwrite() {
        return readInt(136);
    }

    public int get_record_prevent_overwrite() {
        return readInt(140);
    }

    /**
     * A 2-byte slot covering bytes 50–51, which brings the int fields to offset 52. Because
     * writeString keeps one byte for the terminator, this slot stores at most one character.
     */
    public String get_reserved() {
        return readString(50, 2);
    }

    public int get_security_led_mode() {
        return readInt(216);
    }

    /**
     * A 16-byte slot covering bytes 24–39.
     */
    public String get_serial_number() {
        return readString(24, 16);
    }

    /**
     * The widest slot, 128 bytes covering 228–355, so a path of up to 127 bytes fits before the
     * terminator.
     */
    public String get_setting_path() {
        return readString(228, 128);
    }

    public int get_speed_stamp() {
        return readInt(512);
    }

    public int get_speed_unit_format() {
        return readInt(416);
    }

    /**
     * A 32-byte slot covering bytes 380–411, between daylight_offset at 376 and date_format at
     * 412.
     */
    public String get_tz_key() {
        return readString(380, 32);
    }

    /**
     * A 10-byte slot covering bytes 40–49, so at most 9 bytes are stored.
     */
    public String get_version() {
        return readString(40, 10);
    }

    public int get_voice_detect() {
        return readInt(456);
    }

    public int get_voice_ment() {
        return readInt(108);
    }

    public int get_wdr() {
        return readInt(436);
    }

    /**
     * Two settings are equal when their arrays have the same length and the same bytes, even if
     * they are different array objects. This is what lets a copy from getCopy be compared with the
     * original to see whether any field has changed.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (! (o instanceof AmbaSetting))
            return false;
        AmbaSetting setting = (AmbaSetting) o;
        return Arrays.equals(this.data, setting.data);
    }

    /**
     * Allocates a new array and copies every byte into it. Setters on the copy therefore never
     * touch this object's buffer, and the reverse also holds.
     */
    public AmbaSetting getCopy() {
        byte[] newData = new byte[data.length];
        System.arraycopy(data, 0, newData, 0, data.length);
        return new AmbaSetting(newData);
    }

    /**
     * Each setter writes at the same offset and width that its matching getter reads, so a value
     * set here can be read back straight away.
     */
    public void set_acceleration_sensor(int val) {
        writeInt(120, val);
    }

    public void set_adas_car_high(int val) {
        writeInt(468, val);
    }

    public void set_audio_ment_volume(int val) {
        writeInt(112, val);
    }

    public void set_audio_record(int val) {
        writeInt(100, val);
    }

    public void set_audio_record_volume(int val) {
        writeInt(104, val);
    }

    public void set_av_out_mode(int val) {
        writeInt(128, val);
    }

    public void set_battery_12v_R_off(int val) {
        writeInt(204, val);
    }

    public void set_battery_24v_R_off(int val) {
        writeInt(208, val);
    }

    public void set_battery_auto_set(int val) {
        writeInt(432, val);
    }

    public void set_cfg_struct_version(int val) {
        writeInt(4, val);
    }

    /**
     * Writes only offset 0. The stored value is whatever the caller passes, since no code here
     * computes a checksum from the other bytes.
     */
    public void set_checksum(int val) {
        writeInt(0, val);
    }

    public void set_cur_language(int val) {
        writeInt(428, val);
    }

    public void set_date_format(int val) {
        writeInt(412, val);
    }

    public void set_daylight_offset(int val) {
        writeInt(376, val);
    }

    public void set_driving_guide_version(int val) {
        writeInt(224, val);
    }

    public void set_driving_shock(int val) {
        writeInt(516, val);
    }

    public void set_enable_av_out(int val) {
        writeInt(124, val);
    }

    public void set_enable_driving_guide(int val) {
        writeInt(116, val);
    }

    public void set_enable_format_sd(int val) {
        writeInt(220, val);
    }

    public void set_fcmd_onoff(int val) {
        writeInt(492, val);
    }

    public void set_fcws_frontal_sensitivity(int val) {
        writeInt(488, val);
    }

    public void set_fcws_onoff(int val) {
        writeInt(484, val);
    }

    public void set_front_brightness(int val) {
        writeInt(64, val);
    }

    public void set_front_constrast(int val) {
        writeInt(68, val);
    }

    public void set_front_framerate(int val) {
        writeInt(56, val);
    }

    public void set_front_quality(int val) {
        writeInt(60, val);
    }

    public void set_front_resolution(int val) {
        writeInt(52, val);
    }

    public void set_front_shapness(int val) {
        writeInt(72, val);
    }

    public void set_gmt_offset(int val) {
        writeInt(372, val);
    }

    public void set_hd_resolution(int val) {
        writeInt(504, val);
    }

    public void set_lcd_brightness(int val) {
        writeInt(420, val);
    }

    public void set_lcd_off_timer(int val) {
        writeInt(424, val);
    }

    public void set_ldws_depart_Sensitivity(int val) {
        writeInt(452, val);
    }

    public void set_ldws_depart_speed(int val) {
        writeInt(480, val);
    }

    public void set_ldws_detect(int val) {
        writeInt(440, val);
    }

    public void set_ldws_left_depart_Sensitivity(int val) {
        writeInt(472, val);
    }

    public void set_ldws_offset_bottom(int val) {
        writeInt(448, val);
    }

    public void set_ldws_offset_top(int val) {
        writeInt(444, val);
    }

    public void set_ldws_onoff(int val) {
        writeInt(500, val);
    }

    public void set_ldws_righ_depart_Sensitivity(int val) {
        writeInt(476, val);
    }

    public void set_llws_onoff(int val) {
        writeInt(496, val);
    }

    public void set_local_id(int val) {
        writeInt(460, val);
    }

    public void set_low_vol_shutdown(int val) {
        writeInt(464, val);
    }

    /**
     * Writes into the 16-byte slot at 356, so it stores at most 15 bytes plus the terminator.
     */
    public void set_micom_version(String val) {
        writeString(356, 16, val);
    }

    public void set_parking_acceleration_sensor(int val) {
        writeInt(176, val);
    }

    public void set_parking_front_framerate(int val) {
        writeInt(156, val);
    }

    public void set_parking_front_motion_region(int val) {
        writeInt(188, val);
    }

    public void set_parking_front_quality(int val) {
        writeInt(160, val);
    }

    public void set_parking_front_resolution(int val) {
        writeInt(152, val);
    }

    public void set_parking_mode_set(int val) {
        writeInt(180, val);
    }

    public void set_parking_motion_sensitivity(int val) {
        writeInt(196, val);
    }

    public void set_parking_motion_set(int val) {
        writeInt(184, val);
    }

    public void set_parking_night_vision(int val) {
        writeInt(508, val);
    }

    public void set_parking_rear_framerate(int val) {
        writeInt(168, val);
    }

    public void set_parking_rear_motion_region(int val) {
        writeInt(192, val);
    }

    public void set_parking_rear_quality(int val) {
        writeInt(172, val);
    }

    public void set_parking_rear_resolution(int val) {
        writeInt(164, val);
    }

    public void set_parking_time_limit(int val) {
        writeInt(200, val);
    }

    public void set_partition_type(int val) {
        writeInt(212, val);
    }

    public void set_product_name(String val) {
        writeString(8, 16, val);
    }

    public void set_rear_brightness(int val) {
        writeInt(88, val);
    }

    public void set_rear_contrast(int val) {
        writeInt(92, val);
    }

    public void set_rear_framerate(int val) {
        writeInt(80, val);
    }

    public void set_rear_quality(int val) {
        writeInt(84, val);
    }

    public void set_rear_resolution(int val) {
        writeInt(76, val);
    }

    public void set_rear_sharpness(int val) {
        writeInt(96, val);
    }

    public void set_record_cevent_overwrite(int val) {
        writeInt(132, val);
    }

    public void set_record_image_overwrite(int val) {
        writeInt(148, val);
    }

    public void set_record_manual_overwrite(int val) {
        writeInt(144, val);
    }

    public void set_record_motion_overwrite(int val) {
        writeInt(136, val);
    }

    public void set_record_prevent_overwrite(int val) {
        writeInt(140, val);
    }

    /**
     * A 2-byte slot, so only the first byte of val is kept, followed by the terminator.
     */
    public void set_reserved(String val) {
        writeString(50, 2, val);
    }

    public void set_security_led_mode(int val) {
        writeInt(216, val);
    }

    public void set_serial_number(String val) {
        writeString(24, 16, val);
    }

    /**
     * Truncates to 127 bytes so the terminator still fits within the 128-byte slot.
     */
    public void set_setting_path(String val) {
        writeString(228, 128, val);
    }

    public void set_speed_stamp(int val) {
        writeInt(512, val);
    }

    public void set_speed_unit_format(int val) {
        writeInt(416, val);
    }

    public void set_tz_key(String val) {
        writeString(380, 32, val);
    }

    public void set_version(String val) {
        writeString(40, 10, val);
    }

    public void set_voice_detect(int val) {
        writeInt(456, val);
    }

    public void set_voice_ment(int val) {
        writeInt(108, val);
    }

    public void set_wdr(int val) {
        writeInt(436, val);
    }

    /**
     * Dumps the whole buffer as uppercase hex, two digits per byte, with no separators. Masking
     * with 0xFF makes the byte -1 print as "FF". A 520-byte record gives a 1040-character string.
     */
    @Override
    public String toString() {
        StringBuilder sbuf = new StringBuilder();

        for (int i=0; i < data.length; i++) {
            int v = data[i] & 0xFF;
            sbuf.append(String.format("%02X", v));
        }
        return sbuf.toString();
    }

    /**
     * Replaces the whole backing array with b, by reference and without checking its length. If b
     * is shorter than 520 bytes, accessors for the higher offsets will throw.
     */
    public void updateString(byte[] b) {
        data = b;
    }
}
