package com.jaltato.thinkwarecloud.cn.data;

/**
 * Recording read from the dashcam's list file: its order in the file, storage root, file path,
 * start time, camera and check state.
 */
public class RecListItem {

    public enum Position {
        FRONT,
        REAR
    }

    public final int index;
    public final String path;
    public final String text;
    public final Position position;
    /**
     * The only mutable field, so a selection can change without rebuilding the item.
     */
    public boolean checked;
    /**
     * Kept private with a getter, unlike the other fields, which are public and final.
     */
    private final long time;

    public RecListItem(int index, String path, String text, long time, Position position, boolean checked) {
        this.index = index;
        this.path = path;
        this.text = text;
        this.time = time;
        this.position = position;
        this.checked = checked;
    }

    public long getTime() {
        return time;
    }
}
