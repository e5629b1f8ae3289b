/*
 * Shows an image chosen by path, lets the user frame a crop region at a chosen width/height ratio,
 * and returns the path of the cropped file. initData builds the horizontal ratio list; that step
 * also records half the screen size and starts LoadImageTask with the intent's "image_path" extra.
 * The loaded bitmap goes to setSourceBitmap, which shows it and, half a second later, places the
 * crop frame over mainImage's bitmap rectangle at the first (free) ratio. Tapping a ratio rebuilds
 * imgCrop's frame. The title bar's right button runs SaveCropTask, which writes a PNG and finishes
 * with result 1, while the back button finishes with result 2.
 */
package com.sydero.ps.crop;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.sydero.ps.R;
import com.sydero.ps.base.BaseActivity;
import com.sydero.ps.crop.weight.BitmapLoader;
import com.sydero.ps.crop.weight.CropImageView;
import com.sydero.ps.crop.weight.DisplayMode;
import com.sydero.ps.crop.weight.ImageMatrix;
import com.sydero.ps.crop.weight.ImageViewTouch;
import com.sydero.ps.util.ImageStorageUtil;
import com.sydero.ps.util.ScreenUtils;
import com.sydero.ps.util.TimeUtil;
import com.sydero.ps.util.ToastUtil;
import com.sydero.ps.widget.LoadingDialog;
import com.sydero.ps.widget.TitleBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CropActivity extends BaseActivity {

    @BindView(R.id.image)
    ImageViewTouch mainImage;
    @BindView(R.id.img_crop)
    CropImageView imgCrop;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    /**
     * The running load, kept so that a later loadImage call can cancel it before starting another.
     */
    private LoadImageTask loadTask;
    /**
     * Half the screen width and height in pixels, set in initRatioList before the first load and
     * passed as the target size to BitmapLoader.loadSampledBitmap.
     */
    private int halfWidth;
    private int halfHeight;

    /**
     * The bitmap on screen; SaveCropTask cuts the saved region out of this bitmap.
     */
    private Bitmap sourceBitmap;
    // Width/height ratios with their normal and selected icons; a negative ratio means free cropping
    private List<CropRatio> ratios = new ArrayList<CropRatio>(Arrays.asList(
            new CropRatio(-1.0F, R.mipmap.crop_free, R.mipmap.crop_free_s),
            new CropRatio(2.0F, R.mipmap.crop_2_1, R.mipmap.crop_2_1_s),
            new CropRatio(3.0F, R.mipmap.crop_3_1, R.mipmap.crop_3_1_s),
            new CropRatio(1.5F, R.mipmap.crop_3_2, R.mipmap.crop_3_2_s),
            new CropRatio(1.3333334F, R.mipmap.crop_4_3, R.mipmap.crop_4_3_s),
            new CropRatio(1.0F, R.mipmap.crop_1_1, R.mipmap.crop_1_1_s),
            new CropRatio(0.5F, R.mipmap.crop_1_2, R.mipmap.crop_1_2_s),
            new CropRatio(0.33333334F, R.mipmap.crop_1_3, R.mipmap.crop_1_3_s),
            new CropRatio(0.6666667F, R.mipmap.crop_2_3, R.mipmap.crop_2_3_s),
            new CropRatio(0.75F, R.mipmap.crop_3_4, R.mipmap.crop_3_4_s)));


    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.bg_main));
        ScreenUtils.setViewPadding(titleBar, 0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        titleBar.setTitleText("裁剪");
        titleBar.setBackImageVisible(true);
        titleBar.setBackDrawable(R.mipmap.title_back);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving by the back button returns result code 2 with no data, unlike the result
                // 1 and path set after a save.
                setResult(2);
                finish();
            }
        });
        titleBar.setRightImageVisible(true);
        titleBar.setRightDrawable(R.mipmap.title_done);
        titleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.crop_activity;
    }

    @Override
    protected void initData() {
        initRecyclerView();
    }


    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    /**
     * 保存裁剪
     */
    public void saveCrop() {
        // The bitmap shown at the moment of the tap is what gets cropped.
        new SaveCropTask().execute(this.sourceBitmap);
    }

    public void setSourceBitmap(Bitmap bitmap, boolean reset) {
        if (bitmap == null) {
            return;
        }
        // Only a different bitmap resets the view; passing the one already shown does nothing.
        if (sourceBitmap == null || sourceBitmap != bitmap) {
            sourceBitmap = bitmap;
            mainImage.setImageBitmap(bitmap);
            mainImage.setDisplayType(DisplayMode.DisplayType.FIT_TO_SCREEN);
            // The frame is placed 500 ms later from mainImage.getBitmapRect(), after the
            // fit-to-screen display type is applied, and the free ratio at index 0 is marked
            // selected to match it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imgCrop.setVisibility(View.VISIBLE);
                    ratios.get(0).setSelected(true);
                    imgCrop.setImageBoundsAndRatio(mainImage.getBitmapRect(), ratios.get(0).getRatio());
                    // The adapter may not exist yet; when it does, the redraw shows index 0 with
                    // its selected icon.
                    if (recyclerView.getAdapter() != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }, 500L);
        }
    }

    protected void initRecyclerView() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        initRatioList();
    }

    public void loadImage(String filePath) {
        // A cancelled AsyncTask reports to onCancelled instead of onPostExecute, so an older load
        // cannot replace the newer image.
        if (loadTask != null) {
            loadTask.cancel(true);
        }

        loadTask = new LoadImageTask();
        loadTask.execute(filePath);
    }

    private final class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            // Decoding runs off the main thread; halfWidth and halfHeight are already set, because
            // initRatioList computes them before calling loadImage.
            return BitmapLoader.loadSampledBitmap(params[0], halfWidth, halfHeight);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // setSourceBitmap ignores a null result, so a failed decode leaves the screen empty.
            setSourceBitmap(result, false);
        }
    }


    //裁剪结束后，裁剪出来的图片保存在本地
    private final class SaveCropTask extends AsyncTask<Bitmap, Void, Bitmap> {

        /**
         * Created in onPreExecute and dismissed on every completion path: success, failure and
         * cancellation.
         */
        LoadingDialog loadingDialog;
        /**
         * Set in doInBackground and read in onPostExecute to build the result intent.
         */
        String savedPath;

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            try {
                // getCropRect returns a copy, so the mapRect call below changes only this local
                // rectangle.
                RectF cropRect = imgCrop.getCropRect();
                Matrix imageViewMatrix = mainImage.getImageViewMatrix();
                float[] values = new float[9];
                imageViewMatrix.getValues(values);
                // The values of mainImage's view matrix pass through ImageMatrix.normalize, and
                // the resulting matrix maps the crop frame below.
                ImageMatrix imageMatrix = new ImageMatrix(values).normalize();

                Matrix matrix = new Matrix();
                matrix.setValues(imageMatrix.getValues());

                // 根据新矩阵更新区域
                matrix.mapRect(cropRect);

                Bitmap src = params[0];
                // Coordinates are truncated to ints: a frame of (10.7, 20.2)-(110.9, 220.5) cuts x
                // 10, y 20, width 100, height 200. createBitmap throws IllegalArgumentException
                // when that area reaches outside src, and the catch below handles it.
                Bitmap cropped = Bitmap.createBitmap(src, (int) cropRect.left, (int) cropRect.top, (int) cropRect.width(), (int) cropRect.height());
                // The path is getImageTempDir's string followed directly by the current timestamp
                // and ".png".
                savedPath = ImageStorageUtil.getImageTempDir(CropActivity.this) + TimeUtil.getCurrentTimestamp() + ".png";
                // A cut that could not be written is not handed back; the screen stays open.
                if (!saveBitmap(cropped, savedPath)) {
                    return null;
                }


                return cropped;
            } catch (IllegalArgumentException cause) {
                // Toasts need the main thread, so the message about the frame leaving the image
                // area is posted there; returning null keeps the activity open.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("裁剪范围不可超出图片区域");
                    }
                });
                return null;
            }
        }

        /**
         * Both onCancelled overloads dismiss the dialog; this one receives the task's result.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
            loadingDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            // A null result means the cut or the write failed; the dialog is gone, but the
            // activity stays open for another try.
            if (result == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("filepath", this.savedPath);
            // On success the caller receives result code 1, with the saved file path under
            // "filepath".
            setResult(1, intent);
            finish();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            loadingDialog.dismiss();
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the background work starts.
            loadingDialog = new LoadingDialog(CropActivity.this, "请稍后");
            loadingDialog.show();
        }
    }

    /**
     * Any existing file of that name is replaced. PNG is lossless, so the quality value 90 has no
     * effect. I/O errors are printed and return false.
     */
    public boolean saveBitmap(Bitmap bitmap, String filename) {
        File file = new File(filename);
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // The stream is closed by try-with-resources after this flush; an IOException from the
            // flush or from the automatic close still ends in a catch and returns false.
            boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            return written;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取屏幕信息，初始化RecyclerView的点击事件，根据传入的宽高比渲染底部的显示
     */
    protected void initRatioList() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Integer halves of the screen size, for example 1080x2340 gives 540x1170, computed here
        // so they exist before loadImage starts the decode.
        this.halfWidth = (metrics.widthPixels / 2);
        this.halfHeight = (metrics.heightPixels / 2);

        loadImage(getIntent().getStringExtra("image_path"));

        // The adapter shares the ratios list itself, so setSelected changes on its items appear
        // after notifyDataSetChanged.
        final CropAdapter adapter = new CropAdapter(R.layout.crop_ratio_item, ratios);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter<?, ?> adapter, View view, int position) {

                // Tapping the ratio that is already selected changes nothing and keeps the current
                // frame.
                if (ratios.get(position).isSelected()) {
                    return;
                }
                // All ratios are cleared before the tapped one is set, so after a tap exactly one
                // is selected.
                for (CropRatio ratio : ratios) {
                    ratio.setSelected(false);
                }
                ratios.get(position).setSelected(true);
                adapter.notifyDataSetChanged();
                // The frame is rebuilt from the image bounds at the new ratio, so any earlier move
                // or resize is lost.
                imgCrop.setImageBoundsAndRatio(mainImage.getBitmapRect(), ratios.get(position).getRatio());
            }
        });
    }
}
