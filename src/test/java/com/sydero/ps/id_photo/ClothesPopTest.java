package com.sydero.ps.id_photo;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sydero.ps.PopupTesting;
import com.sydero.ps.R;
import com.sydero.ps.jigsaws.entity.BgStickerEvent;
import com.sydero.ps.jigsaws.entity.ImgEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClothesPopTest {

    private final PopupTesting bus = new PopupTesting().record();

    @After
    public void tearDown() {
        bus.stop();
    }

    @Test
    public void nineteenClothesMakePagesOfEightEightAndThree() throws Exception {
        String[] pics = PopupTesting.pictures(19);
        ImgEntity template = new ImgEntity();
        template.setName("suits");
        template.setVip("0");
        template.setTuji(String.join("||", pics));
        ClothesPop pop = new ClothesPop(PopupTesting.host(), Collections.singletonList(template));
        pop.showPopupWindow();
        PopupTesting.idle();

        View row = ((RecyclerView) pop.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.imgVip).getVisibility());
        ViewPager pager = PopupTesting.find(row.findViewById(R.id.banner), ViewPager.class);
        PagerAdapter pages = pager.getAdapter();
        List<Integer> sizes = new ArrayList<>();
        for (int i = 0; i < pages.getCount(); i++) {
            RecyclerView page = (RecyclerView) pages.instantiateItem(pager, i);
            sizes.add(page.getAdapter().getItemCount());
            pages.destroyItem(pager, i, page);
        }
        assertEquals(List.of(8, 8, 3), sizes);

        // a tap on the second page's first picture adds the ninth piece of clothing
        pager.setCurrentItem(1);
        PopupTesting.idle();
        RecyclerView second = (RecyclerView) pager.getChildAt(1);
        second.getChildAt(0).performClick();
        BgStickerEvent event = bus.last(BgStickerEvent.class);
        assertEquals(BgStickerEvent.CLOTHES, event.getType());
        assertEquals(pics[8], event.getPath());
    }
}
