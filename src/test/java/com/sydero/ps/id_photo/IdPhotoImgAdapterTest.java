/*
 * Binds two IdPhotoImgAdapter rows on a fresh host list. It checks that each row's text shows the
 * name, then kuan X gao in px on a second line, and that the chose flag decides the text colour.
 * The layout is passed as a raw resource id, as it stands.
 */
package com.sydero.ps.id_photo;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydero.ps.PopupTesting;
import com.sydero.ps.R;
import com.sydero.ps.jigsaws.entity.ImgEntity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdPhotoImgAdapterTest {

    /**
     * Builds one size entry; kuan comes first in the row's text and gao second.
     */
    private static ImgEntity size(String name, int kuan, int gao, boolean chose) {
        ImgEntity entity = new ImgEntity();
        entity.setName(name);
        entity.setKuan(kuan);
        entity.setGao(gao);
        entity.setChose(chose);
        return entity;
    }

    @Test
    public void sizeRowShowsNameAndPixelsAndMarksTheChosenOne() {
        RecyclerView list = PopupTesting.list(new IdPhotoImgAdapter(RuntimeEnvironment.getApplication(), 2131427498,
                Arrays.asList(size("一寸", 295, 413, true), size("二寸", 413, 579, false))));
        TextView chosen = list.getChildAt(0).findViewById(R.id.tv_name);
        TextView other = list.getChildAt(1).findViewById(R.id.tv_name);
        // The text is the name, a newline, and then kuan X gao followed by px.
        assertEquals("一寸\n295 X 413px", chosen.getText().toString());
        // Only the entry with chose set to true gets the selected colour; the other keeps the
        // normal colour.
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.color_text_selected), chosen.getCurrentTextColor());
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.color_text_normal), other.getCurrentTextColor());
    }
}
