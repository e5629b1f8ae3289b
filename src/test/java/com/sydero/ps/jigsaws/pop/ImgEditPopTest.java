package com.sydero.ps.jigsaws.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.sydero.ps.PopupTesting;
import com.sydero.ps.R;
import com.sydero.ps.jigsaws.entity.ImgEditEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImgEditPopTest {

    private final PopupTesting bus = new PopupTesting().record();

    @After
    public void tearDown() {
        bus.stop();
    }

    @Test
    public void slidersPostAllValues() {
        ImgEditPop pop = new ImgEditPop(PopupTesting.host(), 10, 63, 127, 0);
        pop.showPopupWindow();
        PopupTesting.idle();
        // opening posts nothing
        assertTrue(bus.events.isEmpty());

        ((SeekBar) pop.findViewById(R.id.sb3)).setProgress(200);
        ImgEditEvent event = bus.last(ImgEditEvent.class);
        assertEquals(2, event.getMode());
        assertEquals(10, event.getProgress1());
        assertEquals(63, event.getProgress2());
        assertEquals(200, event.getProgress3());

        // a later bar's event still carries the earlier change
        ((SeekBar) pop.findViewById(R.id.sb1)).setProgress(51);
        event = bus.last(ImgEditEvent.class);
        assertEquals(0, event.getMode());
        assertEquals(51, event.getProgress1());
        assertEquals(200, event.getProgress3());
    }
}
