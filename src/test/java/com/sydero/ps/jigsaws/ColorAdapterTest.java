/*
 * Binds ColorAdapter on ColorPalette.presetColors and checks the two row kinds: type 0 shows the
 * picker image, and type 1 shows no image but has its colour as a ColorDrawable background. It
 * then rebinds one holder across both kinds, because RecyclerView reuses rows and each bind must
 * clear what the other kind set.
 */
package com.sydero.ps.jigsaws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydero.ps.ColorPalette;
import com.sydero.ps.PopupTesting;
import com.sydero.ps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorAdapterTest {

    @Test
    public void paletteShowsThePickerImageThenPlainColours() {
        // The checks on row 0 depend on the palette's first entry being the picker; this assertion
        // guards that order.
        assertEquals(0, ColorPalette.presetColors.get(0).getType());
        RecyclerView list = PopupTesting.list(new ColorAdapter(R.layout.item_color, ColorPalette.presetColors));
        ImageView picker = list.getChildAt(0).findViewById(R.id.image);
        assertNotNull(picker.getDrawable());
        ImageView plain = list.getChildAt(1).findViewById(R.id.image);
        assertNull(plain.getDrawable());
        assertEquals(1, ColorPalette.presetColors.get(1).getType());
        assertEquals(ColorPalette.presetColors.get(1).getColor(), ((ColorDrawable) plain.getBackground()).getColor());

        // a row reused for a colour loses the picker image, and back for the picker its colour
        ColorAdapter adapter = (ColorAdapter) list.getAdapter();
        // A holder created directly, outside the list's recycling, lets the test bind the same
        // views to each position in turn.
        BaseViewHolder row = adapter.onCreateViewHolder(list, 0);
        ImageView image = row.getView(R.id.image);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // Binding a colour after the picker must drop the picker's drawable.
        assertNull(image.getDrawable());
        adapter.onBindViewHolder(row, 0);
        // Binding the picker after a colour must drop the colour background.
        assertNull(image.getBackground());
    }
}
