package com.sydero.ps.jigsaws.fillter;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydero.ps.PopupTesting;
import com.sydero.ps.R;
import com.sydero.ps.jigsaws.entity.BgStickerEvent;
import com.sydero.ps.jigsaws.entity.ImgEntity;
import com.sydero.ps.jigsaws.entity.OverlayFinishEvent;
import com.sydero.ps.jigsaws.entity.OverlayTypeEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlayPopTest {

    private final PopupTesting bus = new PopupTesting().record();

    @After
    public void tearDown() {
        bus.stop();
    }

    @Test
    public void choicesPostTheirEvents() throws Exception {
        String[] pics = PopupTesting.pictures(2);
        List<ImgEntity> overlays = new ArrayList<>();
        for (String pic : pics) {
            ImgEntity entity = new ImgEntity();
            entity.setTitlepic(pic);
            entity.setVip("0");
            overlays.add(entity);
        }
        OverlayPop pop = new OverlayPop(PopupTesting.host(), overlays);
        pop.showPopupWindow();
        PopupTesting.idle();

        ((RecyclerView) pop.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        BgStickerEvent picked = bus.last(BgStickerEvent.class);
        assertEquals(BgStickerEvent.OVERLAY, picked.getType());
        assertEquals(pics[1], picked.getPath());

        pop.findViewById(R.id.imgPic).performClick();
        assertEquals(BgStickerEvent.OVERLAY_PIC, bus.last(BgStickerEvent.class).getType());

        ViewGroup blends = pop.findViewById(R.id.llBlend);
        assertEquals(FilterPipeline.BLEND_MODES.length, blends.getChildCount());
        blends.getChildAt(2).performClick();
        assertEquals(2, bus.last(OverlayTypeEvent.class).getPosition());

        pop.findViewById(R.id.imgClose).performClick();
        assertEquals(1, bus.last(OverlayFinishEvent.class).getType());
    }
}
