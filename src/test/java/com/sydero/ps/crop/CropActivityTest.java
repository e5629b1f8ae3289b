package com.sydero.ps.crop;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    @Test
    public void starts() {
        Intent intent = new Intent().putExtra("image_path", "/nonexistent.png");
        assertNotNull(Robolectric.buildActivity(CropActivity.class, intent).setup().get());
    }
}
