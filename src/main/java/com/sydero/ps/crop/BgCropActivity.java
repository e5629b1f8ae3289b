/*
 * Lets the user frame part of a source image, crop it, save the crop as a PNG, and post its path
 * and target size over EventBus before closing. setupViews reads the "image_path" extra and calls
 * loadImage, which reuses a cached file or downloads it, then signals the handler. The handler
 * reads the EXIF-corrected size into originalWidth/originalHeight and starts LoadBitmapTask, whose
 * result showBitmap displays before setting the crop box to the first ratio preset. Ratio presets
 * and a CropSizeEvent from CorpSizePop both reset the crop box aspect and share
 * cropWidth/cropHeight, which CropTask reads once it has cut and saved the crop.
 */
package com.sydero.ps.crop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sydero.ps.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BgCropActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.image)
    ImageViewTouch mainImage;
    @BindView(R.id.img_crop)
    CropImageView imgCrop;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * cropWidth and cropHeight stay 0 until a CropSizeEvent arrives, and a preset sets them back
     * to 0. While they are 0, CropTask derives the size from the crop's aspect instead.
     */
    private int originalWidth, originalHeight, cropWidth=0, cropHeight=0;
    /**
     * Absolute path of the local copy of the source image, set by loadImage and read by the
     * handler.
     */
    private String imagePath;
    /**
     * The sampled bitmap shown in mainImage; CropTask crops this one, so crop coordinates are in
     * its pixels, not the file's.
     */
    private Bitmap sourceBitmap;
    /**
     * Half the screen size in pixels, set in setupViews and passed to
     * BitmapLoader.loadSampledBitmap as the target size.
     */
    private int screenHalfWidth, screenHalfHeight;
    /**
     * The most recent load; loadBitmap cancels it before starting another.
     */
    private LoadBitmapTask bitmapLoadTask;


    /**
     * Ratios are width over height, as onMessageEvent also computes them; each entry carries a
     * normal and a selected icon. The first entry, with ratio -1, is the one showBitmap selects by
     * default.
     */
    private List<CropRatio> cropRatios = new ArrayList<CropRatio>(Arrays.asList(
            new CropRatio(-1.F, R.mipmap.crop_free, R.mipmap.crop_free_s),
            new CropRatio(2f, R.mipmap.crop_2_1, R.mipmap.crop_2_1_s),
            new CropRatio(3f, R.mipmap.crop_3_1, R.mipmap.crop_3_1_s),
            new CropRatio(1.5f, R.mipmap.crop_3_2, R.mipmap.crop_3_2_s),
            new CropRatio(1.3333334f, R.mipmap.crop_4_3, R.mipmap.crop_4_3_s),
            new CropRatio(1f, R.mipmap.crop_1_1, R.mipmap.crop_1_1_s),
            new CropRatio(0.5f, R.mipmap.crop_1_2, R.mipmap.crop_1_2_s),
            new CropRatio(1f/3f, R.mipmap.crop_1_3, R.mipmap.crop_1_3_s),
            new CropRatio(2f/3f, R.mipmap.crop_2_3, R.mipmap.crop_2_3_s),
            new CropRatio(0.75f, R.mipmap.crop_3_4, R.mipmap.crop_3_4_s)
    ));


    /**
     * Only the last '/'-separated segment names the local copy, so an existing file with that name
     * in the temp dir is reused as is. If the file exists, message 17 is sent at once. Otherwise
     * only completed sends 17, and the other callbacks do nothing.
     */
    private void loadImage(final String imageUrl){
        String[] split = imageUrl.split("\\/");
        String filename = "";
        if (split.length > 0) {
            filename = split[split.length - 1];
        }
        // The temp dir string is joined without a separator, so it must end with one for the file
        // to land inside that directory.
        File imageFile = new File(ImageStorageUtil.getImageTempDir(this)+filename);
        // Set before either branch, so the handler reads the same path for cached and downloaded
        // images.
        imagePath = imageFile.getAbsolutePath();
        if (imageFile.exists()){
            // Posted rather than handled inline, so the size read and bitmap load run in a later
            // main-thread message, after setupViews returns.
            handler.sendEmptyMessage(17);

        }else{
            BaseDownloadTask downloadTask = FileDownloader.getImpl().create(imageUrl);
            // The download writes straight to imagePath, so a finished download is the cache hit
            // on the next visit.
            downloadTask.setPath(imagePath);
            downloadTask.setListener(new FileDownloadListener() {
                        @Override
                        protected void blockComplete(BaseDownloadTask task) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            handler.sendEmptyMessage(17);
                        }

                        @Override
                        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int segmentIndex, int contentLength) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // After a failed download no message is sent, so no bitmap is loaded
                            // and sourceBitmap stays null.
                            ToastUtil.showToast("图片下载失败");
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int currentOffset, int totalLength) {

                        }

                        @Override
                        protected void pending(BaseDownloadTask task, int currentOffset, int totalLength) {

                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int currentOffset, int totalLength) {

                        }

                        @Override
                        protected void retry(BaseDownloadTask task, Throwable e, int currentOffset, int totalLength) {

                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }
                    });
            downloadTask.start();
        }

    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch views.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 17: the source image is available at imagePath
            if (msg.what == 17){
                // Taken from the file header before the sampled load, so
                // originalWidth/originalHeight hold the full-size, rotation-corrected dimensions
                // that CropTask later uses.
                Pair<Integer, Integer> pair = readImageSize(imagePath);
                originalWidth = pair.first;
                originalHeight = pair.second;
                titleBar.setTitleText("背景图裁剪 (原图"+originalWidth+"*"+originalHeight+")");
                loadBitmap(imagePath);
            }
        }
    };

    /**
     * 读取图像尺寸
     */
    private Pair<Integer, Integer> readImageSize(String imgPath){
        // Only the bounds are decoded, so no pixels are allocated. An EXIF orientation of 90 or
        // 270 swaps the result; a 4000x3000 file tagged ROTATE_90 returns (3000, 4000). Every
        // other tag leaves the order unchanged.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exifInterface = new ExifInterface(imgPath);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // An unreadable EXIF block is logged and the size is returned without any swap.
            e.printStackTrace();
        }

        switch (orientation){
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_ROTATE_270:
                width = options.outHeight;
                height = options.outWidth;
                break;
            default:
                break;
        }

        return new Pair<Integer, Integer>(width, height);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.bg_crop_activity;
    }

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.bg_main));
        // Top padding equal to the status bar height keeps the title bar content below the status
        // bar.
        ScreenUtils.setViewPadding(titleBar, 0, ScreenUtils.getStatusBarHeight(this),0,0);
        titleBar.setTitleText("背景图裁剪");
        // 设置返回
        titleBar.setBackImageVisible(Boolean.TRUE);
        titleBar.setBackDrawable(R.mipmap.title_back);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right-hand action runs startCrop, which saves the crop and closes the screen on
        // success.
        titleBar.setRightTextVisible(true);
        titleBar.setRightText("下一步");
        titleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCrop();
            }
        });
    }

    @Override
    protected void initData() {
        // setupRecyclerView also reads the intent and starts the image load through setupViews.
        setupRecyclerView();
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    public void startCrop() {
        // Crops sourceBitmap, the sampled bitmap, not the file at imagePath.
        new CropTask().execute(sourceBitmap);
    }


    public void showBitmap(Bitmap bitmap, boolean isLocal) {
        if (bitmap == null)
            return;
        // A repeat of the bitmap already shown is ignored, so the crop box and preset selection
        // are not reset.
        if (sourceBitmap != null && sourceBitmap == bitmap) {
            return;
        }
        sourceBitmap = bitmap;
        mainImage.setImageBitmap(bitmap);
        mainImage.setDisplayType(DisplayMode.DisplayType.FIT_TO_SCREEN);
        // getBitmapRect is read 500 ms later rather than at once, after mainImage has had time to
        // lay out and apply FIT_TO_SCREEN.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imgCrop.setVisibility(View.VISIBLE);
                // Marks preset 0 selected so the list highlights it once the adapter is notified
                // below.
                cropRatios.get(0).setSelected(true);
                imgCrop.setImageBoundsAndRatio(mainImage.getBitmapRect(),
                        cropRatios.get(0).getRatio());
                if (recyclerView.getAdapter() != null){
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        },500);
    }

    protected void setupRecyclerView() {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        // Ratio presets scroll horizontally.
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        setupViews();
    }

    public void loadBitmap(String url) {
        if (bitmapLoadTask != null) {
            // cancel(true) keeps the older task's onPostExecute from running, so a stale bitmap
            // cannot replace a newer one.
            bitmapLoadTask.cancel(true);
        }
        bitmapLoadTask = new LoadBitmapTask();
        bitmapLoadTask.execute(url);
    }

    private final class LoadBitmapTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            // Sampled against half the screen size, so the bitmap can be smaller than the file.
            // For that reason CropTask derives its reported size from the original dimensions, not
            // from the crop's pixel count.
            return BitmapLoader.loadSampledBitmap(params[0],
                    screenHalfWidth, screenHalfHeight);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap, false);
        }
    }

    /**
     * Shows a loading dialog in onPreExecute, dismissed in onPostExecute or either onCancelled. On
     * success it saves the crop as a PNG, posts CropBgEvent with a size and the path, and finishes
     * the activity.
     */
    private final class CropTask extends
            AsyncTask<Bitmap, Void, Bitmap> {
        LoadingDialog loadingDialog;
        String savedPath;

        @Override
        protected Bitmap doInBackground(Bitmap... params) {

            try {
                // get selected box location
                RectF cropRect = imgCrop.getCropRect();

                // calculate crop rectangle
                Matrix matrix = mainImage.getImageViewMatrix();
                // The view matrix is copied through ImageMatrix.normalize() into a new Matrix; the
                // view-space crop box mapped with it is used directly as bitmap pixel coordinates
                // below.
                float[] values = new float[9];
                matrix.getValues(values);
                ImageMatrix imageMatrix = new ImageMatrix(values);
                imageMatrix = imageMatrix.normalize();
                values = imageMatrix.getValues();
                Matrix cropMatrix = new Matrix();
                cropMatrix.setValues(values);
                cropMatrix.mapRect(cropRect);
                // Casts truncate fractions. createBitmap throws IllegalArgumentException when the
                // rectangle leaves the bitmap or has zero width or height, which the catch below
                // reports.
                Bitmap dstBitmap = Bitmap.createBitmap(params[0],
                        (int) cropRect.left,
                        (int) cropRect.top,
                        (int) cropRect.width(),
                        (int) cropRect.height());

                // Named by the current timestamp in the temp dir.
                savedPath = ImageStorageUtil.getImageTempDir(BgCropActivity.this) + TimeUtil.getCurrentTimestamp() + ".png";
                // A crop that could not be written is not posted; the screen stays open.
                if (!saveBitmap(dstBitmap,savedPath))
                    return null;
                return dstBitmap;
            } catch (IllegalArgumentException e) {
                // The toast is posted to the UI thread because doInBackground runs on a worker
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("裁剪范围不可超出图片区域");
                    }
                });
            }
            // A null result makes onPostExecute only dismiss the dialog.
            return null;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected void onCancelled(Bitmap bitmap) {
            super.onCancelled(bitmap);
            // Both onCancelled variants dismiss the dialog; this one-argument form needs API 11,
            // hence the TargetApi mark.
            loadingDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            loadingDialog.dismiss();
            if (bitmap == null)
                return;
            // With no typed size, the target keeps the saved crop's aspect at the original
            // resolution. Original 3000x2000 with a 400x300 crop: dstW 3000, dstH 3000*300/400 =
            // 2250, which exceeds 2000, so dstH becomes 2000 and dstW 2000*400/300 = 2666.
            if (cropWidth == 0){
                Pair<Integer, Integer> cropSize = readImageSize(savedPath);
                int w = cropSize.first;
                int h = cropSize.second;
                int dstW = originalWidth;
                int dstH = (int) ((originalWidth*h*1.0)/w);
                if (dstH > originalHeight){
                    dstH = originalHeight;
                    dstW = (int) ((originalHeight*w*1.0)/h);
                }
                cropWidth = dstW;
                cropHeight = dstH;
            }
            // The event carries either the typed size or the derived one, and is posted before
            // finish().
            EventBus.getDefault().post(new CropBgEvent(cropWidth, cropHeight, savedPath));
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
            loadingDialog = new LoadingDialog(BgCropActivity.this, "请稍后");
            loadingDialog.show();
        }
    }

    /**
     * 保存图像到本地缓存
     */
    public boolean saveBitmap(Bitmap cropBitmap, String imagePath) {
        // Any file already at the path is replaced. The quality argument has no effect for PNG.
        // Failures are logged and return false.
        File file = new File(imagePath);
        if (file.exists()){
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress's result is returned; exceptions from flush or the automatic close fall
            // into the IOException catch.
            boolean written = cropBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            return written;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    protected void setupViews() {
        final DisplayMetrics screenDM = getResources().getDisplayMetrics();
        // Set before the null check, so the sampling target is known even when no image path is
        // given.
        screenHalfWidth = screenDM.widthPixels / 2;
        screenHalfHeight = screenDM.heightPixels / 2;
        // Without an "image_path" extra nothing is loaded and the preset list gets no adapter.
        String url = getIntent().getStringExtra("image_path");
        if (url == null)
            return;
        loadImage(url);
        BaseQuickAdapter<CropRatio, BaseViewHolder> adapter = new CropAdapter(R.layout.crop_ratio_item, cropRatios);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Tapping the preset that is already selected does nothing, so the crop box is not
                // reset.
                if (cropRatios.get(position).isSelected()){
                    return;
                }
                // Clearing every entry first keeps exactly one preset selected.
                for(CropRatio ratio : cropRatios){
                    ratio.setSelected(false);
                }
                cropRatios.get(position).setSelected(true);
                // A preset replaces a typed size, so CropTask derives the size from its aspect.
                cropWidth = 0;
                cropHeight = 0;
                adapter.notifyDataSetChanged();
                // The crop box is reset to the image bounds with the new ratio.
                imgCrop.setImageBoundsAndRatio(mainImage.getBitmapRect(),
                        cropRatios.get(position).getRatio());
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CropSizeEvent cropSizeEvent){
        // The typed size is kept, so CropTask posts it unchanged. The ratio is width over height;
        // 1920x1080 gives about 1.78. All presets are cleared so none shows as selected.
        cropWidth = cropSizeEvent.getWidth();
        cropHeight = cropSizeEvent.getHeight();
        float ratio = cropWidth * 1.f / cropHeight;
        for(CropRatio cropRatio : cropRatios){
            cropRatio.setSelected(false);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        imgCrop.setImageBoundsAndRatio(mainImage.getBitmapRect(),
                ratio);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed. CorpSizePop is a popup window and does not pause this
        // activity, so its event still arrives.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only R.id.tv_size has a case. It opens CorpSizePop, whose confirm button posts the
     * CropSizeEvent handled above.
     */
    @OnClick({R.id.tv_custom, R.id.tv_size})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_size:
                new CorpSizePop(this).showPopupWindow();
                break;
        }
    }
}
