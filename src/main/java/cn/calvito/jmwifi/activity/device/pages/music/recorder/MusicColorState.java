package cn.calvito.jmwifi.activity.device.pages.music.recorder;

import android.graphics.Color;

/**
 * Colour state shared by the music rhythm: the palette the beats pick from, the colour in use and
 * when it last changed.
 */
public class MusicColorState {
    public long lastChangeTime;
    public int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.WHITE};
    public int currentColor = Color.RED;
}
