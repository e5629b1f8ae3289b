/*
 * Builds a collage editor: a cut-out bitmap sits as a movable item over a colour or image
 * background, with sticker, paint and text layers on top. When the user confirms, the canvas
 * container is captured and saved as a PNG, and its path is returned to the caller. Category and
 * image lists come from ChannelPlugin.postHttp calls, and popups send back EventBus events that
 * the main-thread onMessageEvent overloads handle. Overlay blending runs on a render HandlerThread
 * through FilterPipeline into a FilterSurface whose output is an ImageReader; a second thread
 * reads each frame back and posts it to the background view. Painting, frames and overlays first
 * flatten the canvas into mergedBitmap through resetBackground.
 */
package com.sydero.ps.jigsaws;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.sydero.ps.ChannelPlugin;
import com.sydero.ps.ColorPalette;
import com.sydero.ps.R;
import com.sydero.ps.base.BaseActivity;
import com.sydero.ps.crop.CropBgEvent;
import com.sydero.ps.jigsaws.entity.BgStickerEvent;
import com.sydero.ps.jigsaws.entity.ColorEntity;
import com.sydero.ps.jigsaws.entity.ImgEditEvent;
import com.sydero.ps.jigsaws.entity.ImgEntity;
import com.sydero.ps.jigsaws.entity.OverlayFinishEvent;
import com.sydero.ps.jigsaws.entity.OverlayTypeEvent;
import com.sydero.ps.jigsaws.entity.TypeEntity;
import com.sydero.ps.jigsaws.fillter.FilterPipeline;
import com.sydero.ps.jigsaws.fillter.FilterSurface;
import com.sydero.ps.jigsaws.fillter.OverlayPop;
import com.sydero.ps.jigsaws.paint.CustomPaintView;
import com.sydero.ps.jigsaws.paint.PaintFragment;
import com.sydero.ps.jigsaws.pop.BgStickerPop;
import com.sydero.ps.jigsaws.pop.ImgEditPop;
import com.sydero.ps.jigsaws.sticker.ComponentInfo;
import com.sydero.ps.jigsaws.sticker.EditableItem;
import com.sydero.ps.jigsaws.sticker.StickerView;
import com.sydero.ps.jigsaws.text.TextFragment;
import com.sydero.ps.jigsaws.text.TextStickerView;
import com.sydero.ps.refinement.RefinementActivity;
import com.sydero.ps.util.ImageProcessorHolder;
import com.sydero.ps.util.ImageStorageUtil;
import com.sydero.ps.util.ScreenUtils;
import com.sydero.ps.util.StringUtil;
import com.sydero.ps.widget.MessageDialogBuilder;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives colour picks from ColorPickerDialog through onColorSelected and touch and visibility
 * callbacks from each StickerView it adds.
 */
public class JigsawsActivity extends BaseActivity implements ColorPickerDialogListener, StickerView.StickerListener{

    /**
     * Views injected by ButterKnife from activity_jigsaws; rlBg is the container that
     * captureCanvas draws, and rlSticker holds the StickerView children.
     */
    @BindView(R.id.fl_bottom)
    FrameLayout flBottom;
    @BindView(R.id.imgBg)
    PhotoView imgBg;
    @BindView(R.id.confirm)
    ImageView imgSave;
    @BindView(R.id.paint_view)
    CustomPaintView mPaintView;
    @BindView(R.id.text_sticker_view)
    TextStickerView mTextStickerView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rl_Bg)
    RelativeLayout rlBg;
    @BindView(R.id.rl_sticker)
    RelativeLayout rlSticker;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.tvColor)
    TextView tvColor;
    @BindView(R.id.tv_crop)
    TextView tvCrop;
    @BindView(R.id.tv_import)
    TextView tvImg;
    @BindView(R.id.tvPaint)
    TextView tvPaint;
    @BindView(R.id.tv_sticker)
    TextView tvSticker;
    @BindView(R.id.tvText)
    TextView tvText;

    /**
     * Two inputs for the overlay pipeline: [0] the flattened canvas and [1] the chosen overlay
     * scaled to canvas size. It is set to null by OverlayFinishEvent type 1, after which position
     * changes stop triggering renders.
     */
    private Bitmap[] overlayBitmaps;
    /**
     * Created anew for each OVERLAY event and holds at most one image, so each frame must be
     * closed before the next one can be acquired.
     */
    private ImageReader imageReader;
    /**
     * Posts onto renderThread; every FilterPipeline draw and FilterSurface swap goes through it,
     * so they share one thread.
     */
    private Handler workHandler;
    private HandlerThread renderThread;
    private HandlerThread imageThread;
    /**
     * Runs the ImageReader callback, which keeps pixel read-back off both the main thread and the
     * render thread.
     */
    private Handler imageHandler;
    private FilterPipeline filterPipeline;
    private FilterSurface filterSurface;

    int screenWidth;
    /**
     * Screen height minus 180dp; the canvas container is never laid out taller than this.
     */
    int maxHeight;
    /**
     * Pixel size of the current background content. It starts as a square of screen width and is
     * replaced when a background or crop event arrives.
     */
    int canvasWidth;
    int canvasHeight;
    ProgressDialog progressDialog;
    /**
     * Set only by the confirm button; SaveImageTask returns a result and finishes only while this
     * is true.
     */
    boolean saving = false;
    private Bitmap sourceBitmap;
    private PaintFragment paintFragment;
    private TextFragment textFragment;
    private EditableItem bgSticker;
    private EditableItem activeSticker;
    private View touchedView;
    private ArrayList<View> stickerViews;
    /**
     * Flattened canvas or fitted background bitmap, used as input [0] when an overlay is rendered.
     */
    public static Bitmap mergedBitmap;
    private List<TypeEntity> stickerTypes = new ArrayList<>();
    private List<TypeEntity> bgTypes = new ArrayList<>();
    private List<TypeEntity> frameTypes = new ArrayList<>();
    private List<TypeEntity> overlayTypes = new ArrayList<>();  //叠加图类型
    private List<ImgEntity> overlayImages = new ArrayList<>();   //叠加图
    private String savedPath;
    /**
     * Last slider values, passed to ImgEditPop so its sliders open where the user left them. With
     * the default saturation of 127, the factor in the ImgEditEvent handler is (127+64)/128 ≈
     * 1.49.
     */
    private int alphaProgress = 0;
    private int contrastProgress = 63;
    private int saturationProgress = 127;
    private int fourthBarProgress = 0;
    /**
     * Written on the main thread and read on the render thread inside applyOverlay, hence
     * volatile.
     */
    private volatile int overlayPosition = 0;
    volatile boolean overlayBusy = false;

    /**
     * Target size that captureCanvas(true) scales to; layoutCanvas stores it.
     */
    int outputWidth;
    int outputHeight;

    private int currentTab = 0;  //0：背景  1：涂鸦  2：文字

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jigsaws;
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    /**
     * Pads the title bar by the status bar height. The EventBus registration made here is undone
     * in onDestroy.
     */
    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.bg_main));
        ScreenUtils.setViewPadding(titleBar,0,ScreenUtils.getStatusBarHeight(this),0,0);
        EventBus.getDefault().register(this);
        initEditor();
    }

    /**
     * Fires three category requests. Each success parses a JSON list of TypeEntity and then starts
     * the per-category image loads. An empty or unparseable reply leaves the list empty, so the
     * background and sticker buttons do nothing.
     */
    @Override
    protected void initData() {
        //图片接口
        ChannelPlugin.postHttp("koutu/tietu/class/", null, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                String jsonStr = (String) result;
                if(StringUtil.isEmpty(jsonStr)){
                    return;
                }
                // The TypeToken keeps the generic element type at runtime so fromJson can build a
                // List<TypeEntity> rather than a raw list.
                Type type = new TypeToken<List<TypeEntity>>(){}.getType();
                List<TypeEntity> data = ImageProcessorHolder.getInstance().fromJson(jsonStr, type);
                if(data == null){
                    return;
                }
                stickerTypes = data;
                loadStickerImages();
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
        //背景接口
        ChannelPlugin.postHttp("koutu/beijing/class/", null, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                String jsonStr = (String) result;
                if(StringUtil.isEmpty(jsonStr)){
                    return;
                }
                Type type = new TypeToken<List<TypeEntity>>(){}.getType();
                List<TypeEntity> data = ImageProcessorHolder.getInstance().fromJson(jsonStr, type);
                if(data == null){
                    return;
                }
                bgTypes = data;
                loadBgTypeImages();
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
        //叠加图接口
        ChannelPlugin.postHttp("koutu/diejiatu/class/", null, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                String jsonStr = (String) result;
                if(StringUtil.isEmpty(jsonStr)){
                    return;
                }
                Type type = new TypeToken<List<TypeEntity>>(){}.getType();
                List<TypeEntity> data = ImageProcessorHolder.getInstance().fromJson(jsonStr, type);
                if(data == null){
                    return;
                }
                overlayTypes = data;
                loadOverlayImages();
            }

            @Override
            public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
    }

    /**
     * The picked image comes back in onActivityResult under request code BG_PIC.
     */
    public void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        Uri data = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()); // a directory
        intent.setDataAndType(data, "image/*");
        startActivityForResult(intent, BgStickerEvent.BG_PIC);
    }

    /**
     * Writes an already captured bitmap to disk off the main thread, showing a non-cancelable
     * progress dialog until it finishes.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {
        /** Gets the capture taken on the main thread and only writes it. */
        @Override
        protected Boolean doInBackground(Bitmap... bitmaps) {
            Bitmap resBitmap = bitmaps[0];
            // Named by the current millisecond inside the app's temp image directory. The field is
            // written here and read in onPostExecute, which AsyncTask runs afterwards on the main
            // thread.
            savedPath = ImageStorageUtil.getImageTempDir(JigsawsActivity.this)+ System.currentTimeMillis() + ".png";
            File file = new File(savedPath);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect; the return value
                // reports whether encoding succeeded.
                boolean written = resBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                return written;
            } catch (Exception e) {
            }
            // Reached only when opening or writing the file throws; the activity then stays open
            // with no result set.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Only a confirmed save that was written returns the file path, with result code 1
            // and extra "filepath". The accept button returns code 2 and no data.
            if(saving && saved){
                Intent intent = new Intent();
                intent.putExtra("filepath", savedPath);
                setResult(1, intent);
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created here on every run, so progressDialog is never null by the time onPostExecute
            // checks it.
            progressDialog = new ProgressDialog(JigsawsActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
            if(saving){
                progressDialog.setMessage("处理中，请稍后...");
            }
            progressDialog.show();
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Marks the first category as chosen, then sends one request per category keyed by its
     * classid. Each reply fills only its own entity, so replies may arrive in any order.
     */
    private void loadBgTypeImages(){
        if(bgTypes == null){
            return;
        }
        if(bgTypes.size() > 0){
            bgTypes.get(0).setChose(true);
        }
        for(TypeEntity entity : bgTypes) {
            Map<String, Object> map = new HashMap<>();
            map.put("classid",entity.getClassid());
            ChannelPlugin.postHttp("koutu/beijing/", map, new MethodChannel.Result() {
                @Override
                public void success(@Nullable Object result) {
                    String jsonStr = (String) result;
                    if(StringUtil.isEmpty(jsonStr)){
                        return;
                    }
                    Type type = new TypeToken<List<ImgEntity>>(){}.getType();
                    List<ImgEntity> imgEntityList = ImageProcessorHolder.getInstance().fromJson(jsonStr,type);
                    if(imgEntityList == null){
                        return;
                    }
                    entity.setData(imgEntityList);
                }

                @Override
                public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

                }

                @Override
                public void notImplemented() {

                }
            });
        }
    }

    /**
     * Scales the source to fit within the screen width and maxHeight and adds it as the background
     * item. A null source makes fitBitmap throw NullPointerException, which is caught here, so no
     * item is added.
     */
    private void loadSourceBitmap(){
        try {
            sourceBitmap = fitBitmap(sourceBitmap, screenWidth, maxHeight);
            if(sourceBitmap != null){
                addBgSticker(sourceBitmap);
            }
        }catch (NullPointerException exception){
            exception.printStackTrace();
        }
    }

    /**
     * Unlike the sticker and background loads, this appends the images of every category into one
     * flat overlayImages list in reply order, and marks no category as chosen.
     */
    private void loadOverlayImages(){
        if(overlayTypes == null){
            return;
        }
        for(TypeEntity entity : overlayTypes) {
            Map<String, Object> map = new HashMap<>();
            map.put("classid",entity.getClassid());
            ChannelPlugin.postHttp("koutu/diejiatu/", map, new MethodChannel.Result() {
                @Override
                public void success(@Nullable Object result) {
                    String jsonStr = (String) result;
                    if(StringUtil.isEmpty(jsonStr)){
                        return;
                    }
                    Type type = new TypeToken<List<ImgEntity>>(){}.getType();
                    List<ImgEntity> imgEntityList = ImageProcessorHolder.getInstance().fromJson(jsonStr,type);
                    if(imgEntityList == null){
                        return;
                    }
                    overlayImages.addAll(imgEntityList);
                }

                @Override
                public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

                }

                @Override
                public void notImplemented() {

                }
            });
        }
    }

    /**
     * Same per-category pattern as the background loader, except that the first category is marked
     * chosen after the requests are sent.
     */
    private void loadStickerImages() {
        if(stickerTypes == null){
            return;
        }
        for(TypeEntity entity : stickerTypes){
            Map<String, Object> map = new HashMap<>();
            map.put("classid",entity.getClassid());
            ChannelPlugin.postHttp("koutu/tietu/", map, new MethodChannel.Result() {
                @Override
                public void success(@Nullable Object result) {
                    String jsonStr = (String) result;
                    if(StringUtil.isEmpty(jsonStr)){
                        return;
                    }
                    Type type = new TypeToken<List<ImgEntity>>(){}.getType();
                    List<ImgEntity> imgEntityList = ImageProcessorHolder.getInstance().fromJson(jsonStr,type);
                    if(imgEntityList == null){
                        return;
                    }
                    entity.setData(imgEntityList);
                }

                @Override
                public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

                }

                @Override
                public void notImplemented() {

                }
            });
        }
        if(stickerTypes.size() >0){
            stickerTypes.get(0).setChose(true);
        }
    }

    /**
     * Only StickerView children are touched, so other child types are skipped.
     */
    public void hideStickerBorders() {
        int childCount = rlSticker.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = rlSticker.getChildAt(i);
            if (childAt instanceof StickerView) {
                StickerView stickerView = (StickerView) childAt;
                stickerView.setBorderVisibility(false);
            }
        }
    }

    /**
     * Cuts the largest centred region that has the output's aspect ratio. Example: a 1000x500
     * source for a 400x400 target has image ratio 2 above target ratio 1, so cropH=500,
     * cropW=400*500/400=500, x=(1000-500)/2=250, y=0. The result is a 500x500 region starting at x
     * 250.
     */
    public Bitmap centerCropBitmap(Bitmap srcBitmap, int outputW, int outputH) {
        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();
        double targetRatio = (double) outputW / outputH;
        double imageRatio = (double) w / h;

        int cropW, cropH;
        if (imageRatio > targetRatio) {
            // 图片更宽，裁掉左右
            cropH = h;
            cropW = outputW * h / outputH;
        } else {
            // 图片更高，裁掉上下
            cropW = w;
            cropH = outputH * w / outputW;
        }
        int x = (w > cropW) ? (w - cropW) / 2 : 0;
        int y = (h > cropH) ? (h - cropH) / 2 : 0;

        return Bitmap.createBitmap(srcBitmap, x, y, cropW, cropH, null, false);
    }

    /**
     * Order matters: the canvas size is set before the source is loaded, so addBgSticker sizes its
     * item from canvasWidth and canvasHeight. The two worker threads are started last.
     */
    protected void initEditor(){
        paintFragment = new PaintFragment();
        textFragment = new TextFragment();
        stickerViews = new ArrayList<>();

        screenWidth = ScreenUtils.getScreenWidth(this);
        maxHeight = ScreenUtils.getScreenHeight(this) - ScreenUtils.dpToPx(this,180.0F);
        canvasWidth = screenWidth;
        canvasHeight = canvasWidth;
        setCanvasSize(false, canvasWidth, canvasHeight);
        String filepath = getIntent().getStringExtra("image_path");
        // Without an "image_path" extra, the bitmap in RefinementActivity.resultBitmap is used
        // instead of decoding a file.
        if(TextUtils.isEmpty(filepath)) {
            sourceBitmap = RefinementActivity.resultBitmap;
        }else{
            try {
                // decodeFile returns null when the file cannot be decoded, which loadSourceBitmap
                // then absorbs.
                sourceBitmap = BitmapFactory.decodeFile(filepath);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        loadSourceBitmap();
        initColorList();
        renderThread = new HandlerThread("testThread");
        renderThread.start();
        workHandler = new Handler(renderThread.getLooper());
        filterSurface = new FilterSurface();
        filterPipeline = new FilterPipeline(this);

        // Separate from renderThread so reading frames back does not queue behind drawing.
        imageThread = new HandlerThread("ImageThread");
        imageThread.start();
        imageHandler = new Handler(imageThread.getLooper());
    }

    private void setCanvasSize(boolean fitWidth, int outputW, int outputH){
        layoutCanvas(true, fitWidth, outputW, outputH);
    }

    /**
     * Sizes rlBg to the output aspect ratio at full screen width, or at maxHeight when that would
     * be too tall. Example: screenWidth 1080, maxHeight 1800 and output 1080x1920 give a height of
     * 1920, which is capped to 1800, and a width of ceil(1800*1080/1920)=1013.
     */
    private void layoutCanvas(boolean setCap, boolean fitWidth, int outputW, int outputH){
        outputWidth = outputW;
        outputHeight = outputH;
        int finalWidth = screenWidth;
        int finalHeight = (int)Math.ceil(screenWidth * outputH * 1.0/outputW);
        if(finalHeight > maxHeight){
            finalHeight = maxHeight;
            finalWidth = (int)Math.ceil(maxHeight * outputW * 1.0/outputH);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(finalWidth, finalHeight);
        rlBg.setLayoutParams(params);
    }

    /**
     * Palette entries of type 0 open the custom picker. Any other entry resets the canvas to a
     * square of screen width filled with its colour.
     */
    private void initColorList(){
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        ColorAdapter adapter = new ColorAdapter(R.layout.item_color, ColorPalette.presetColors);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((baseRecyclerViewAdapter, view, position) -> {
            ColorEntity entity = ColorPalette.presetColors.get(position);
            if(entity.getType() == 0){
                openColorPicker();
            }else{
                canvasWidth = screenWidth;
                canvasHeight = canvasWidth;
                if(position == 1) {
                    setCanvasSize(false, canvasWidth, canvasHeight);
                }else{
                    setCanvasSize(true, canvasWidth, canvasHeight);
                }
                // Same square size as the canvas just laid out, filled with the entry's colour.
                Bitmap colorBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Config.ARGB_8888);
                colorBitmap.eraseColor(entity.getColor());
                imgBg.setImageBitmap(colorBitmap);
            }
        });
    }

    /**
     * A "gone" state only records the view as touched without redrawing borders; any other state
     * shows the borders again.
     */
    @Override
    public void onViewStateChanged(View stickerView, String state) {
        if(state.equals("gone")) {
            if (stickerView != touchedView) {
                touchedView = stickerView;
            }
        }else{
            showStickerBorders();
        }
    }

    /**
     * Acts only when the last touched view is a StickerView. Every rlSticker child is cast to
     * StickerView, and the catch silently ends the loop if a cast or call throws.
     */
    private void showStickerBorders(){
        try {
            if (touchedView instanceof StickerView) {
                int childCount = rlSticker.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    StickerView stickerView = (StickerView) rlSticker.getChildAt(i);
                    stickerView.setBorderVisibility(true);
                }
            }
        }catch (Exception e) {}
    }

    /**
     * Touching a different view hides all sticker borders. For a sticker, the sticker layer is
     * raised above its siblings in drawing and touch order.
     */
    @Override
    public void onTouchDown(View stickerView) {
        if(stickerView != touchedView) {
            hideStickerBorders();
            touchedView = stickerView;
            if (touchedView instanceof StickerView) {
                rlSticker.bringToFront();
            }
        }
    }

    @Override
    public void onTouchUp(View stickerView) {
        showStickerBorders();
    }

    @Override
    public void onStickerCleared() {

    }

    /**
     * The cut-out becomes an EditableItem of canvas size that fills rlBg, is appended to
     * stickerViews and is selected for editing.
     */
    private void addBgSticker(Bitmap bitmap){
        bgSticker = new EditableItem(this, canvasWidth, canvasHeight);
        bgSticker.setBitmap(bitmap);
        bgSticker.setOperationListener(new EditableItem.OperationListener() {
            @Override
            public void onBringToTop(EditableItem editableItem) {
                // Moves the item to the end of stickerViews; for example, [a,b,c] with a becomes
                // [b,c,a]. An item already last returns early. This changes list order only, not
                // view order.
                int index = stickerViews.indexOf(editableItem);
                if (index == stickerViews.size() - 1) {
                    return;
                }
                EditableItem stickerView = (EditableItem) stickerViews.remove(index);
                stickerViews.add(stickerViews.size(), stickerView);
            }

            @Override
            public void onDelete() {
                // Removes the bgSticker field rather than a callback argument, so it always
                // deletes the cut-out item.
                stickerViews.remove(bgSticker);
                rlBg.removeView(bgSticker);
            }

            @Override
            public void onSelect(EditableItem sticker) {
                activeSticker.setInEdit(false);
                activeSticker = sticker;
                activeSticker.setInEdit(true);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rlBg.addView(bgSticker, params);
        stickerViews.add(bgSticker);
        setActiveSticker(bgSticker);
    }

    /**
     * Clears the text help box, sticker borders and edit frame so that a following capture does
     * not include them.
     */
    private void deselectAll(){
        mTextStickerView.setShowHelpBox(false);
        hideStickerBorders();
        if(activeSticker != null){
            activeSticker.setInEdit(false);
        }
    }

    /**
     * Dialog id 0; the chosen colour arrives in onColorSelected because this activity is the
     * listener.
     */
    private void openColorPicker(){
        ColorPickerDialog.Builder dialog = ColorPickerDialog.newBuilder();
        dialog.setDialogType(ColorPickerDialog.TYPE_CUSTOM);
        dialog.setAllowPresets(false);
        dialog.setDialogId(0);
        dialog.setColor(Color.BLACK);
        dialog.setShowAlphaSlider(true);
        dialog.show(this);
    }

    /**
     * The drawing-cache copy is used only for its dimensions; rlBg is then drawn again into a
     * fresh ARGB_8888 bitmap. With fitSize, that bitmap is scaled to outputWidth x outputHeight,
     * for example from a 1013x1800 container up to 1080x1920.
     */
    public Bitmap captureCanvas(boolean fitSize) {
        this.rlBg.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(this.rlBg.getDrawingCache());
        this.rlBg.setDrawingCacheEnabled(false);
        Bitmap bmp = Bitmap.createBitmap(cache.getWidth(), cache.getHeight(), Config.ARGB_8888);
        Canvas cs = new Canvas(bmp);
        this.rlBg.draw(cs);
        return fitSize?Bitmap.createScaledBitmap(bmp, this.outputWidth,this.outputHeight, true):bmp;
    }

    /**
     * Runs after the user confirms. It flattens the canvas first, then highlights the paint tab
     * and adds the paint fragment to cl_tool once, only showing it on later visits while the text
     * fragment is hidden.
     */
    private void showPaintTab(MessageDialogBuilder dialog, View v){
        dialog.dismiss();
        currentTab = 1;
        resetBackground();
        tvColor.setTextColor(getResources().getColor(R.color.black));
        tvPaint.setTextColor(getResources().getColor(R.color.white));
        tvText.setTextColor(getResources().getColor(R.color.black));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(textFragment.isAdded()){
            transaction.hide(textFragment);
        }
        if(!paintFragment.isAdded()){
            transaction.add(R.id.cl_tool, paintFragment);
        }else{
            transaction.show(paintFragment);
        }
        transaction.commit();
    }

    /**
     * Flattens the canvas before opening the frame popup, matching the confirmation the user just
     * accepted.
     */
    private void showFrameStickerPop(MessageDialogBuilder dialog, View v){
        dialog.dismiss();
        resetBackground();
        new BgStickerPop(this, frameTypes, BgStickerEvent.FRAME).showPopupWindow();
    }

    /**
     * Runs on the render thread. swapBuffers delivers the frame to the ImageReader surface set in
     * the OVERLAY handler, and that reader posts the frame to imgBg.
     */
    private void applyOverlay(){
        overlayBusy = false;
        filterPipeline.draw(canvasWidth, canvasHeight, overlayPosition);
        filterSurface.swapBuffers();
    }

    @OnClick({R.id.accept, R.id.tvColor, R.id.tvPaint, R.id.tvText, R.id.tv_crop,
            R.id.confirm, R.id.tv_sticker, R.id.tv_bgFrame, R.id.tv_bg, R.id.tv_import, R.id.tv_overlay})
    public void onViewClicked(View v) {
        // Painting, frames and overlays ask for confirmation first because each of them calls
        // resetBackground, which flattens all layers into one bitmap.
        switch (v.getId()) {
            case R.id.tv_crop:
                deselectAll();
                break;
            case R.id.accept:
                // Leaves with result code 2 and no data, unlike a save.
                setResult(2);
                finish();
                break;
            case R.id.confirm:
                deselectAll();
                saving = true;
                // The capture runs here on the main thread because drawing a view belongs there;
                // only encoding and writing move to the background task.
                new SaveImageTask().execute(captureCanvas(true));
                break;
            case R.id.tv_bgFrame:
                if (frameTypes.size() == 0) {
                    return;
                }
                MessageDialogBuilder dialog = new MessageDialogBuilder(this);
                dialog.build();
                dialog.setTitle("温馨提示");
                dialog.setContent("使用本功能时，抠图和背景图将被合并，请确认是否进入此功能？");
                dialog.setNegativeButton("取消", view -> dialog.dismiss());
                dialog.setPositiveButton("确认", view -> showFrameStickerPop(dialog, view));
                dialog.show();
                break;
            case R.id.tv_bg:
                if (bgTypes.size() == 0) {
                    return;
                }
                new BgStickerPop(JigsawsActivity.this, bgTypes, BgStickerEvent.BG).showPopupWindow();
                break;
            case R.id.tv_sticker:
                if (stickerTypes.size() == 0) {
                    return;
                }
                new BgStickerPop(JigsawsActivity.this, stickerTypes, BgStickerEvent.STICKER).showPopupWindow();
                break;
            case R.id.tv_overlay:
                MessageDialogBuilder dialog3 = new MessageDialogBuilder(this);
                dialog3.build();
                dialog3.setTitle("温馨提示");
                dialog3.setContent("使用本功能时，抠图和背景图将被合并，请确认是否进入此功能？");
                dialog3.setNegativeButton("取消", view -> dialog3.dismiss());
                dialog3.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v){
                        dialog3.dismiss();
                        resetBackground();
                        new OverlayPop(JigsawsActivity.this, overlayImages).showPopupWindow();
                    }
                });
                dialog3.show();
                break;
            case R.id.tv_import:
                // Opens with the stored slider values; changes come back as ImgEditEvent.
                new ImgEditPop(JigsawsActivity.this, alphaProgress, contrastProgress, saturationProgress, fourthBarProgress).showPopupWindow();
                break;
            case R.id.tvColor:
                // Returns when the tab is already active, so fragment transactions are not
                // repeated.
                if(currentTab == 0){
                    return;
                }
                currentTab = 0;
                FragmentTransaction colorTabTransaction = getSupportFragmentManager().beginTransaction();
                if(paintFragment.isAdded()){
                    colorTabTransaction.hide(paintFragment);
                }
                if(textFragment.isAdded()){
                    colorTabTransaction.hide(textFragment);
                }
                colorTabTransaction.commit();
                tvColor.setTextColor(getResources().getColor(R.color.white));
                tvPaint.setTextColor(getResources().getColor(R.color.black));
                tvText.setTextColor(getResources().getColor(R.color.black));
                break;
            case R.id.tvPaint:
                if(currentTab == 1){
                    return;
                }
                MessageDialogBuilder dialog2 = new MessageDialogBuilder(this);
                dialog2.build();
                dialog2.setTitle("温馨提示");
                dialog2.setContent("使用本功能时，抠图和背景图将被合并，请确认是否进入此功能？");
                dialog2.setNegativeButton("取消", view -> dialog2.dismiss());
                dialog2.setPositiveButton("确认", view -> showPaintTab(dialog2, view));
                dialog2.show();
                break;
            case R.id.tvText:
                if(currentTab == 2){
                    return;
                }
                currentTab = 2;
                // Raises the text layer so it receives touches while this tab is active.
                mTextStickerView.bringToFront();
                tvColor.setTextColor(getResources().getColor(R.color.black));
                tvPaint.setTextColor(getResources().getColor(R.color.black));
                tvText.setTextColor(getResources().getColor(R.color.white));
                FragmentTransaction textTabTransaction = getSupportFragmentManager().beginTransaction();
                if(paintFragment.isAdded()){
                    textTabTransaction.hide(paintFragment);
                }
                if(!textFragment.isAdded()){
                    textTabTransaction.add(R.id.cl_tool, textFragment);
                }else{
                    textTabTransaction.show(textFragment);
                }
                textTabTransaction.commit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resolves the picked image to a file path through the DATA column and passes it on as a
        // BG event for a background pick, else as an OVERLAY event. The "0" is passed through
        // unchanged.
        if ((requestCode == BgStickerEvent.OVERLAY_PIC || requestCode == BgStickerEvent.BG_PIC) && resultCode == RESULT_OK) {
            if(data == null){
                return;
            }
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Only the first row's DATA column is read, and the cursor is closed before the event
            // is posted.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            EventBus.getDefault().post(new BgStickerEvent(requestCode == BgStickerEvent.BG_PIC ? BgStickerEvent.BG : BgStickerEvent.OVERLAY, picturePath, "0"));
        }
    }

    /**
     * Any dialog id is accepted. The canvas becomes a square of screen width; the bitmap height
     * uses screenWidth, which equals canvasHeight at this point.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        canvasWidth = screenWidth;
        canvasHeight = canvasWidth;
        setCanvasSize(true, canvasWidth, canvasHeight);
        Bitmap colorBitmap = Bitmap.createBitmap(canvasWidth, screenWidth, Config.ARGB_8888);
        colorBitmap.eraseColor(color);
        imgBg.setImageBitmap(colorBitmap);
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    /**
     * Only one item is in edit mode at a time: the previous one is switched off before the new one
     * is switched on.
     */
    private void setActiveSticker(EditableItem sticker) {
        if (this.activeSticker != null) {
            this.activeSticker.setInEdit(false);
        }
        this.activeSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Scales to fit inside the bounds while keeping the aspect ratio, without bilinear filtering.
     * Example with 1080x1800 bounds: 2000x1000 has ratio 0.5 below 1.667, giving 1080x540;
     * 1000x3000 has ratio 3, giving 600x1800.
     */
    private Bitmap fitBitmap(Bitmap bm, int newWidth, int newHeight) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        if ((double) bm.getHeight() / bm.getWidth() < (double) newHeight / newWidth) {
            newHeight = (int) (newWidth * ((double) bm.getHeight() / bm.getWidth()));
        } else {
            newWidth = (int) (newHeight * ((double) bm.getWidth() / bm.getHeight()));
        }
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, false);
    }

    /**
     * Places a 140dp square sticker centred in rlBg. Example: rlBg 1080 wide at density 3 gives x
     * = 540 - 210 = 330 and a width of 420. Sticker events pass only a path and a null bitmap.
     */
    private void addSticker(String filePath, Bitmap bitmap){
        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.setX(rlBg.getWidth() / 2 - ScreenUtils.dpToPx(this, 70));
        componentInfo.setY(rlBg.getHeight() / 2 - ScreenUtils.dpToPx(this, 70));
        componentInfo.setWidth(ScreenUtils.dpToPx(this, 140));
        componentInfo.setHeight(ScreenUtils.dpToPx(this, 140));
        componentInfo.setRotation(0.0f);
        componentInfo.setPath(filePath);
        componentInfo.setBitmap(bitmap);
        componentInfo.setText("");
        componentInfo.setType("STICKER");
        StickerView stickerView = new StickerView(this);
        stickerView.setComponentInfo(componentInfo);
        rlSticker.addView(stickerView);
        stickerView.setStickerListener(this);
        stickerView.setBorderVisibility(true);
        rlSticker.bringToFront();
    }

    /**
     * Unlike a BG event, the canvas size comes from the crop event's reported width and height
     * rather than from the fitted bitmap. imgBg shows the loaded bitmap unscaled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CropBgEvent event) {
        RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
        requestBuilder.load(event.getPath());
        requestBuilder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                mergedBitmap = fitBitmap(bitmap, screenWidth, maxHeight);
                canvasWidth = event.getWidth();
                canvasHeight = event.getHeight();
                layoutCanvas(true,true,canvasWidth,canvasHeight);
                imgBg.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Dispatches popup results by type: add a sticker, load a background, open a picker, or render
     * an overlay. FRAME has no action here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BgStickerEvent event) {
        if (event.getType() == BgStickerEvent.STICKER) {
            addSticker( event.getPath(),null);
        } else if (event.getType() == BgStickerEvent.BG) {
            RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
            requestBuilder.load(event.getPath());
            requestBuilder.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    // The canvas takes the fitted bitmap's size, so layoutCanvas keeps the
                    // background's aspect ratio.
                    mergedBitmap = fitBitmap(bitmap, screenWidth, maxHeight);
                    canvasWidth = mergedBitmap.getWidth();
                    canvasHeight = mergedBitmap.getHeight();
                    layoutCanvas(true,true,canvasWidth,canvasHeight);
                    imgBg.setImageBitmap(bitmap);
                }
            });
        } else if(event.getType() == BgStickerEvent.BG_PIC){
            pickImageFromGallery();
        } else if (event.getType() == BgStickerEvent.FRAME) {

        }else if (event.getType() == BgStickerEvent.OVERLAY_PIC) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            startActivityForResult(photoPickerIntent, BgStickerEvent.OVERLAY_PIC);
        }else if(event.getType() == BgStickerEvent.OVERLAY){
            // mergedBitmap is expected to be set already, which tv_overlay's confirmation does
            // through resetBackground before OverlayPop opens.
            overlayBitmaps = new Bitmap[2];
            overlayBitmaps[0] = mergedBitmap;
            overlayBitmaps[1] = Bitmap.createBitmap(canvasWidth, canvasHeight, Config.ARGB_8888);
            RequestBuilder<Bitmap> requestBuilder;
            // An empty path loads the mall_empty drawable in place of an overlay image.
            if(TextUtils.isEmpty(event.getPath())){
                requestBuilder = Glide.with(this).asBitmap().load(R.drawable.mall_empty);
            }else {
                requestBuilder = Glide.with(this).asBitmap();
                requestBuilder.load(event.getPath());
            }
            requestBuilder.into(new SimpleTarget<Bitmap>() {
                @Override
                @SuppressLint("WrongConstant")
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    Rect srcRect = new Rect(0, 0, canvasWidth, canvasHeight); // 指定要绘制的Bitmap区域
                    RectF destRect = new RectF(0, 0, canvasWidth, canvasHeight); // 指定要绘制的位置和大小
                    // Cropping to the canvas aspect ratio first and then scaling to the exact
                    // canvas size lets drawBitmap with srcRect copy the whole image 1:1.
                    Bitmap resizedBitmap = centerCropBitmap(bitmap, canvasWidth, canvasHeight);
                    resizedBitmap = Bitmap.createScaledBitmap(resizedBitmap, canvasWidth, canvasHeight, true);
                    Canvas canvas = new Canvas(overlayBitmaps[1]);
                    canvas.drawBitmap(resizedBitmap, srcRect, destRect, null);
                    // The RGBA_8888 reader has room for only one image; its surface becomes the
                    // render target, so each swapBuffers produces one callback.
                    imageReader = ImageReader.newInstance(canvasWidth, canvasHeight, PixelFormat.RGBA_8888, 1);
                    imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                        @Override
                        public void onImageAvailable(ImageReader reader) {
                            Image image = reader.acquireNextImage();
                            if(image != null){
                                int width = image.getWidth();
                                int height = image.getHeight();
                                final Image.Plane[] planes = image.getPlanes();
                                final ByteBuffer buffer = planes[0].getBuffer();
                                int pixelStride = planes[0].getPixelStride();
                                int rowStride = planes[0].getRowStride();
                                // Rows can be wider than the image. Example: width 1013,
                                // pixelStride 4 and rowStride 4096 give 44 padding bytes, which is
                                // 11 extra pixels per row. The raw buffer is copied into a
                                // 1024-wide bitmap and then cropped back to canvas width through
                                // srcRect.
                                int rowPadding = rowStride - pixelStride * width;
                                Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Config.ARGB_8888);
                                bitmap.copyPixelsFromBuffer(buffer);
                                Bitmap resultBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                                Canvas canvas = new Canvas(resultBitmap);
                                canvas.drawBitmap(bitmap, srcRect, destRect, null);
                                // The callback runs on imageThread, so updating the view is posted
                                // to the UI thread.
                                imgBg.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        imgBg.setImageBitmap(resultBitmap);
                                    }
                                });
                                // Closing the image frees the reader's single slot for the next
                                // frame.
                                image.close();
                            }
                        }
                    }, imageHandler);
                    // Binding the output surface, setting the inputs and the first draw all run on
                    // the render thread, in that order, using the position stored most recently.
                    workHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            filterSurface.setOutputSurface(imageReader.getSurface());
                            filterPipeline.setBitmaps(overlayBitmaps);
                            filterPipeline.draw(canvasWidth, canvasHeight, overlayPosition);
                            filterSurface.swapBuffers();
                        }
                    });
                }
            });
        }
    }

    /**
     * Mode 0 sets the cut-out's view alpha to (255 - p)/255, so 0 is opaque and 255 fully
     * transparent. Modes 1 and 2 rebuild the cut-out from the unedited sourceBitmap, so repeated
     * edits do not build on each other.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ImgEditEvent event) {
        if (event.getMode() == 0) {
            alphaProgress = event.getProgress1();
            bgSticker.setAlpha((255 - alphaProgress)/255f);
        } else if (event.getMode() == 2 || event.getMode() == 1) {
            Bitmap bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Config.ARGB_8888);
            contrastProgress = event.getProgress2();
            saturationProgress = event.getProgress3();
            // The matrix multiplies R, G and B by the same factor and adds the same offset.
            // Example: progress2 63 adds -64 to each channel, and progress3 64 gives a factor of
            // (64+64)/128 = 1.0.
            float contrast = contrastProgress - 127;
            float saturation = (float) (1.0 * (saturationProgress + 64) / 128);
            ColorMatrix cm = new ColorMatrix(new float[]{
                    saturation, 0, 0, 0, contrast,
                    0, saturation, 0, 0, contrast,
                    0, 0, saturation, 0, contrast,
                    0, 0, 0, 1, 0});
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(cm));

            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(sourceBitmap, 0, 0, paint);
            bgSticker.setBitmap(bitmap);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OverlayFinishEvent event) {
        // Type 1 drops the overlay inputs, so later OverlayTypeEvents only store the position.
        if (event.getType() == 1 ) {
            overlayBitmaps = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OverlayTypeEvent event) {
        // Stored before the null check, so a position chosen while no render is set up still
        // applies to the next OVERLAY render.
        overlayPosition = event.getPosition();
        if(overlayBitmaps == null){
            return;
        }
        // At most one applyOverlay waits in the queue. applyOverlay clears the flag on the render
        // thread before it reads the position, so a change made while it draws queues the next.
        if(overlayBusy){
            return;
        }
        overlayBusy = true;
        workHandler.post(() -> applyOverlay());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResetBackgroundEvent event) {
        resetBackground();
    }

    /**
     * Deselects first so borders and help boxes stay out of the capture, and captures at container
     * size before removing the stickers and cut-out. The flattened bitmap then becomes the
     * background and the paint strokes are cleared.
     */
    private void resetBackground(){
        deselectAll();
        mergedBitmap = captureCanvas(false);
        rlSticker.removeAllViews();
        stickerViews.remove(bgSticker);
        rlBg.removeView(bgSticker);
        imgBg.setImageBitmap(mergedBitmap);
        mPaintView.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * quitSafely lets messages that are already due finish before each looper stops.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        renderThread.quitSafely();
        imageThread.quitSafely();
    }
}
