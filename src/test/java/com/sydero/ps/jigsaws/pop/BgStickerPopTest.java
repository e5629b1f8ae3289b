/*
 * Tests that a BgStickerPop built from two categories, each with one item, first lists the first
 * category's item. Clicking the second tab swaps the item list to that category and gives the tab
 * the selected colour. Closing the sticker picker opens no dialog.
 */
package com.sydero.ps.jigsaws.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydero.ps.PopupTesting;
import com.sydero.ps.R;
import com.sydero.ps.jigsaws.entity.BgStickerEvent;
import com.sydero.ps.jigsaws.entity.ImgEntity;
import com.sydero.ps.jigsaws.entity.TypeEntity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BgStickerPopTest {

    /**
     * Builds a category named name holding exactly one ImgEntity, so each tab's list has a single
     * row whose title is itemName.
     */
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
        // The two categories differ only in name, item title and image path, so the titles alone
        // show which category the list is showing.
        List<TypeEntity> types = Arrays.asList(type("A", "cats", "0", "/a.png"), type("B", "dogs", "0", "/b.png"));
        BgStickerPop pop = new BgStickerPop(activity, types, BgStickerEvent.STICKER);
        pop.showPopupWindow();
        // The rows are read right after this, so any queued work must have run first.
        PopupTesting.idle();
        RecyclerView items = pop.findViewById(R.id.recyclerView);
        // Child 0 is the only row; "cats" shows that the first category is selected on opening.
        assertEquals("cats", ((TextView) items.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        RecyclerView tabs = pop.findViewById(R.id.recyclerViewType);
        // Child 1 of the tab list is category "B"; the item list is the same view, held in items.
        tabs.getChildAt(1).performClick();
        PopupTesting.idle();
        assertEquals("dogs", ((TextView) items.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        TextView tabB = tabs.getChildAt(1).findViewById(R.id.tvTitle);
        // The selected tab's title takes R.color.tab_selected, checked by comparing resolved
        // colour ints.
        assertEquals(activity.getResources().getColor(R.color.tab_selected), tabB.getCurrentTextColor());

        // stickers are not cropped: closing offers nothing
        pop.findViewById(R.id.imgClose).performClick();
        PopupTesting.idle();
        // A null latest dialog means no dialog was shown at any point in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
