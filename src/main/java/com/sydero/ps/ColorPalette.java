/*
 * The editor's fixed list of background colours, built once in a static block when the class
 * loads. The list is public and mutable, so every reader shares the same entries.
 */
package com.sydero.ps;

import android.graphics.Color;

import com.sydero.ps.jigsaws.entity.ColorEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's background colours, in the order ColorAdapter shows them. The first entry has type
 * 0 and the picker image: it opens the colour-picker dialog instead of filling a colour.
 */
public class ColorPalette {

    public static final List<ColorEntity> presetColors = new ArrayList<>();

    static {
        // Only this entry uses the three-argument form, giving an icon, a colour and type 0; the
        // others give only a colour.
        presetColors.add(new ColorEntity(R.drawable.color_picker, Color.WHITE, 0));
        // White appears twice: once as the picker entry's colour and once as a plain swatch.
        presetColors.add(new ColorEntity(Color.WHITE));
        presetColors.add(new ColorEntity(Color.BLACK));
        presetColors.add(new ColorEntity(Color.parseColor("#9e9e9e")));
        presetColors.add(new ColorEntity(Color.parseColor("#f44336")));
        presetColors.add(new ColorEntity(Color.parseColor("#ff9800")));
        presetColors.add(new ColorEntity(Color.parseColor("#ffeb3b")));
        presetColors.add(new ColorEntity(Color.parseColor("#4caf50")));
        presetColors.add(new ColorEntity(Color.parseColor("#00bcd4")));
        presetColors.add(new ColorEntity(Color.parseColor("#2196f3")));
        presetColors.add(new ColorEntity(Color.parseColor("#9c27b0")));
        presetColors.add(new ColorEntity(Color.parseColor("#e91e63")));
    }
}
