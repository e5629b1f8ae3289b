package com.sydero.ps.jigsaws.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydero.ps.PopupTesting;
import com.sydero.ps.R;
import com.sydero.ps.crop.BgCropActivity;
import com.sydero.ps.jigsaws.entity.BgStickerEvent;
import com.sydero.ps.jigsaws.entity.ImgEntity;
import com.sydero.ps.jigsaws.entity.TypeEntity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BgStickerPopTest {

    private final PopupTesting bus = new PopupTesting().record();

    @After
    public void tearDown() {
        bus.stop();
    }

    private static TypeEntity type(String name, String itemName, String vip, String tuji) {
        ImgEntity item = new ImgEntity();
        item.setName(itemName);
        item.setVip(vip);
        item.setTuji(tuji);
        TypeEntity type = new TypeEntity();
        type.setClassname(name);
        type.setData(Collections.singletonList(item));
        return type;
    }

    @Test
    public void switchingTabsShowsThatCategorysItems() {
        Activity activity = PopupTesting.host();
        List<TypeEntity> types = Arrays.asList(type("A", "cats", "0", "/a.png"), type("B", "dogs", "0", "/b.png"));
        BgStickerPop pop = new BgStickerPop(activity, types, BgStickerEvent.STICKER);
        pop.showPopupWindow();
        PopupTesting.idle();
        RecyclerView items = pop.findViewById(R.id.recyclerView);
        assertEquals("cats", ((TextView) items.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        RecyclerView tabs = pop.findViewById(R.id.recyclerViewType);
        tabs.getChildAt(1).performClick();
        PopupTesting.idle();
        assertEquals("dogs", ((TextView) items.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        TextView tabB = tabs.getChildAt(1).findViewById(R.id.tvTitle);
        assertEquals(activity.getResources().getColor(R.color.tab_selected), tabB.getCurrentTextColor());

        // stickers are not cropped: closing offers nothing
        pop.findViewById(R.id.imgClose).performClick();
        PopupTesting.idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pickedBackgroundIsOfferedForCropOnClose() throws Exception {
        Activity activity = PopupTesting.host();
        String[] pics = PopupTesting.pictures(3);
        BgStickerPop pop = new BgStickerPop(activity, Collections.singletonList(type("A", "sea", "1", String.join("||", pics))), BgStickerEvent.BG);
        pop.showPopupWindow();
        PopupTesting.idle();
        RecyclerView row = pop.findViewById(R.id.recyclerView);
        RecyclerView grid = PopupTesting.find(row.getChildAt(0).findViewById(R.id.banner), RecyclerView.class);
        grid.getChildAt(2).performClick();
        BgStickerEvent picked = bus.last(BgStickerEvent.class);
        assertEquals(BgStickerEvent.BG, picked.getType());
        assertEquals(pics[2], picked.getPath());
        assertEquals("1", picked.isVip());

        pop.findViewById(R.id.imgClose).performClick();
        PopupTesting.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(BgCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(pics[2], crop.getStringExtra("image_path"));
    }
}
