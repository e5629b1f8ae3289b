/*
 * Shows a bitmap in a GL render view with a sticker overlay in a full-screen bottom popup, and
 * lets the user reshape the image with a deform filter. Tapping one of four tabs shows a one-time
 * hint dialog, captures the current image as the new source, places marker stickers and sets
 * editMode. Moving the degree slider then queues render-thread runnables that restore the filter
 * and re-apply warps placed around each sticker. Dragging on the editor also warps along each
 * touch segment. deformFilter is created on the render thread about 100 ms after construction, and
 * every runnable that uses it first checks it for null. Save captures the result, hands it to the
 * ResultCallback and dismisses the popup.
 */
package com.sydero.ps.refinement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import com.sydero.ps.R;
import com.sydero.ps.editor.filterscolor.DegreeSeekBar;
import com.sydero.ps.util.PopupPrefs;
import com.sydero.ps.util.ScreenUtils;
import com.sydero.ps.view.BitmapCallback;
import com.sydero.ps.view.PhotoEditorView;
import com.sydero.ps.widget.sticker.Sticker;
import com.sydero.ps.widget.sticker.StickerIcon;
import com.sydero.ps.widget.sticker.StickerItem;
import com.sydero.ps.widget.sticker.StickerView;
import com.sydero.ps.sticker.touch.StickerTouchHandler;

import androidx.core.content.ContextCompat;

import gles.render.model.RenderViewport;
import gles.render.view.ImageRenderView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.wysaid.nativePort.CGEDeformFilterWrapper;
import org.wysaid.nativePort.CGEImageHandler;

import razerdp.basepopup.BasePopupWindow;

/**
 * Runs as a popup over the host screen; the constructor wires every view and listener, and the
 * image and filter load only after a short delay.
 */
public class BeautyPop extends BasePopupWindow {

    /**
     * Its scroll value is the signed repeat count for the warps in onScroll; each tab's select
     * method sets its range again.
     */
    private DegreeSeekBar degreeSlider;
    private SeekBar intensitySeekBar;
    private ImageView compareButton;
    private PhotoEditorView editorView;
    private LinearLayout optionsLayout;
    private RelativeLayout tabLayout1;
    private RelativeLayout tabLayout2;
    private RelativeLayout tabLayout3;
    private RelativeLayout tabLayout4;
    private TextView tabLabel1;
    private TextView tabLabel2;
    private TextView tabLabel3;
    private TextView tabLabel4;
    private ImageView tabIcon1;
    private ImageView tabIcon2;
    private ImageView tabIcon3;
    private ImageView tabIcon4;
    private RelativeLayout applyLayout;
    private RelativeLayout loadingView;

    /**
     * Null until createFilter runs on the render thread, and null again after onDestroy releases
     * it. Each runnable that touches it checks for null first.
     */
    private CGEDeformFilterWrapper deformFilter;
    private ImageRenderView renderView;

    /**
     * Kept for resource lookups (colors, sticker drawables) made outside the popup's own
     * getContext() calls.
     */
    private Context context;
    /**
     * Picks the warp branch in onScroll: 7 at start and after selectFaceSlimMode, 9 after
     * selectNoseMode, 4 after selectEyeMode, 3 after selectStickerMode, which has no scroll
     * branch.
     */
    private int editMode=7;
    /**
     * The previous touch point, set on touch down and after each move, so each move warps along
     * one short segment.
     */
    private float lastTouchX, lastTouchY;
    /**
     * Pixel radius converted from 20 dp in selectStickerMode and passed to the editor as an int.
     */
    private float circleRadius;
    private ViewGroup contentRoot;

    private ResultCallback resultCallback;
    /**
     * Its index order is the one highlightToolItem uses: 0 face slim, 1 sticker, 2 nose, 3 eye
     * tab.
     */
    private List<ToolItem> toolItems;

    /**
     * Sets the content view first, because ButterKnife.bind and every findViewById below look
     * inside it.
     */
    public BeautyPop(Context context, final Bitmap bitmap, ResultCallback callback) {
        super(context);
        setContentView(onCreateContentView());
        ButterKnife.bind(this, getContentView());
        this.context = context;
        setPopupGravity(Gravity.BOTTOM);
        setBackground(R.color.bg_popup);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setResultCallback(callback);

        degreeSlider = findViewById(R.id.intensity_wheel);
        degreeSlider.setRange(-20, 20);
        editorView = findViewById(R.id.photo_editor_view);
        renderView = editorView.getGLSurfaceView();
        loadingView = findViewById(R.id.loading_layout);
        tabIcon1 = findViewById(R.id.beauty_face_icon);
        tabLayout1 = findViewById(R.id.editor_root_slim_face);
        tabLayout1.setOnClickListener(clickListener);
        tabLabel1 = findViewById(R.id.editor_root_slim_face_text);
        tabIcon2 = findViewById(R.id.view_sticker_icon);
        tabLayout2 = findViewById(R.id.editor_root_sticker_layout);
        tabLayout2.setOnClickListener(clickListener);
        tabLabel2 = findViewById(R.id.editor_root_sticker_text);
        applyLayout = findViewById(R.id.editor_surface_apply_layout);
        applyLayout.setOnClickListener(clickListener);
        tabIcon3 = findViewById(R.id.slim_nose_icon);
        tabLayout3 = findViewById(R.id.editor_root_nose_layout);
        tabLayout3.setOnClickListener(clickListener);
        tabLabel3 = findViewById(R.id.editor_root_nose_text);
        tabIcon4 = findViewById(R.id.eye_icon);
        tabLayout4 = findViewById(R.id.editor_root_eye_layout);
        tabLayout4.setOnClickListener(clickListener);
        tabLabel4 = findViewById(R.id.editor_root_eye_text);
        optionsLayout = findViewById(R.id.options_layout);
        contentRoot = findViewById(android.R.id.content);
        intensitySeekBar = findViewById(R.id.intensity_seekbar);
        intensitySeekBar.setOnSeekBarChangeListener(seekBarListener);

        // The order of these adds fixes the indices that the select methods pass to
        // highlightToolItem.
        toolItems = new ArrayList<>();
        toolItems.add(new ToolItem(tabIcon1, tabLabel1, R.drawable.editor_slimming_normal, R.drawable.editor_slimming_selected));
        toolItems.add(new ToolItem(tabIcon2, tabLabel2, R.drawable.editor_eyes_normal, R.drawable.editor_eyes_selected));
        toolItems.add(new ToolItem(tabIcon3, tabLabel3, R.drawable.editor_nose_normal, R.drawable.editor_nose_selected));
        toolItems.add(new ToolItem(tabIcon4, tabLabel4, R.drawable.editor_slim_normal, R.drawable.editor_slim_selected));

        degreeSlider.setScrollingListener(new DegreeSeekBar.ScrollingListener() {
            @Override
            public void onScrollEnd() {
                // Scrolling only queues deform work, so a final render is requested once the
                // slider stops.
                renderView.requestRender();
            }

            @Override
            public void onScrollStart() {
                // Each sticker is cast to StickerItem, so the editor must hold only StickerItem
                // stickers here.
                for (Sticker sticker : editorView.getStickers()) {
                    StickerItem stickerItem = (StickerItem) sticker;
                    stickerItem.reset();
                }
            }

            @Override
            public void onScroll(final int degree) {
                // The viewport size is read on the UI thread and captured as finals for the
                // runnable, which runs later on the render thread.
                RenderViewport viewport = renderView.getRenderViewport();
                final float viewportWidth = viewport.width;
                final float viewportHeight = viewport.height;

                // Every branch calls restore() first, so each scroll step rebuilds the warp for
                // the current degree instead of adding it to the warp from the previous step.
                if (editMode==7) {
                    renderView.queueDeformEvent(true, new Runnable() {
                        @Override
                        public void run() {
                            if (deformFilter == null)
                                return;
                            deformFilter.restore();
                            for (Sticker sticker : editorView.getStickers()) {
                                StickerItem stickerItem = (StickerItem) sticker;
                                PointF position = stickerItem.getCenter();

                                Log.i("CURRENT", degree+"");
                                // The call repeats |degree| times per sticker. A degree of 5 makes
                                // five calls to bloatDeform, and -5 makes five calls to wrinkleDeform,
                                // each with half the sticker size and 0.03f. A degree of 0 issues
                                // nothing after restore().
                                for (int i=0; i< Math.abs(degree); i++){
                                    if (degree>0){
                                        deformFilter.bloatDeform(position.x, position.y, viewportWidth, viewportHeight, sticker.getSize() /2, 0.03f);

                                    }else if (degree<0){
                                        deformFilter.wrinkleDeform(position.x, position.y, viewportWidth, viewportHeight, sticker.getSize() /2, 0.03f);

                                    }
                                }
                            }
                        }
                    });
                } else if (editMode==9){
                    // For each repeat, each sticker gets two 40-pixel horizontal drags at its
                    // center row, one across the right bounds edge and one across the left, with
                    // the sticker's radius and strength 0.01f.
                    renderView.queueDeformEvent(true, new Runnable() {
                        @Override
                        public void run() {
                            if (deformFilter == null)
                                return;
                            deformFilter.restore();
                            for (Sticker sticker: editorView.getStickers()) {
                                StickerItem stickerItem= (StickerItem) sticker;
                                PointF position=stickerItem.getCenter();
                                RectF rectF=stickerItem.getBounds();
                                // Bounds left 100 and right 300 with degree 2 drag 280 to 320 and
                                // 120 to 80 twice, pushing both edges outward. Degree -2 drags 320
                                // to 280 and 80 to 120, pulling them inward.
                                for (int i=0; i< Math.abs(degree); i++){
                                    if (degree>0){
                                        deformFilter.forwardDeform(rectF.right-20, position.y,  rectF.right+20, position.y, viewportWidth, viewportHeight, stickerItem.getRadius(), 0.01f);
                                        deformFilter.forwardDeform(rectF.left+20, position.y,  rectF.left-20, position.y, viewportWidth, viewportHeight, stickerItem.getRadius(), 0.01f);
                                    }else{
                                        deformFilter.forwardDeform(rectF.right+20, position.y,  rectF.right-20, position.y, viewportWidth, viewportHeight, stickerItem.getRadius(), 0.01f);
                                        deformFilter.forwardDeform(rectF.left-20, position.y,  rectF.left+20, position.y, viewportWidth, viewportHeight, stickerItem.getRadius(), 0.01f);
                                    }
                                }
                            }
                        }
                    });
                } else if (editMode==4){
                    renderView.queueDeformEvent(true, new Runnable() {
                        @Override
                        public void run() {
                            if (deformFilter == null)
                                return;
                            deformFilter.restore();
                            for (Sticker sticker: editorView.getStickers())  {
                                StickerItem stickerItem= (StickerItem) sticker;
                                PointF position=stickerItem.getCenter();
                                RectF rectF=stickerItem.getBounds();
                                // Integer division, so a radius of 45 gives a gapX of 22.
                                int gapX=stickerItem.getRadius()/2;
                                // points halfway between each outer edge and the midpoint of that edge and the center
                                float leftQuarterX= rectF.left + (((rectF.left+position.x)/2) - rectF.left)/2, rightQuarterX= rectF.right - (rectF.right - ((rectF.right+position.x)/2))/2;
                                // centerY is the vertical center of the bounds.
                                // Bounds from 40 to 160 give 100.
                                float centerY=(rectF.bottom+rectF.top)/2;
                                // Halfway between the top edge and centerY; bounds from 40 to 160
                                // give 70.
                                float quarterY=rectF.top + (centerY-rectF.top)/2;
                                // With bounds left 100 and right 300 and a center x of 200,
                                // leftQuarterX is 125 and rightQuarterX is 275. Each side gets
                                // three shifts of gapX, at the top edge, the quarter row and the
                                // center row. The strengths are 0.002f, 0.005f and 0.007f, rising
                                // toward the center row.
                                for (int i=0; i< Math.abs(degree); i++){
                                    // A positive degree drags every point on the right side left
                                    // by gapX and every point on the left side right by gapX,
                                    // toward the center. A negative degree drags them the other
                                    // way.
                                    if (degree>0){
                                        deformFilter.forwardDeform(rectF.right, rectF.top,  rectF.right-gapX, rectF.top, viewportWidth, viewportHeight, stickerItem.getRadius(), 0.002f);
                                        deformFilter.forwardDeform(rightQuarterX, quarterY,  rightQuarterX-gapX, quarterY, viewportWidth, viewportHeight, stickerItem.getRadius(), 0.005f);
                                        deformFilter.forwardDeform(((rectF.right+position.x)/2), centerY,  ((rectF.right+position.x)/2)-gapX, centerY, viewportWidth, viewportHeight, stickerItem.getRadius(), 0.007f);


                                        deformFilter.forwardDeform(rectF.left, rectF.top,  rectF.left+gapX, rectF.top , viewportWidth, viewportHeight, stickerItem.getRadius(), 0.002f);
                                        deformFilter.forwardDeform(leftQuarterX, quarterY,  leftQuarterX+gapX, quarterY, viewportWidth, viewportHeight, stickerItem.getRadius(), 0.005f);
                                        deformFilter.forwardDeform(((rectF.left+position.x)/2), centerY,  ((rectF.left+position.x)/2)+gapX, centerY, viewportWidth, viewportHeight, stickerItem.getRadius(), 0.007f);
                                    }else{
                                        deformFilter.forwardDeform(rectF.right, rectF.top,  rectF.right+gapX, rectF.top , viewportWidth, viewportHeight, stickerItem.getRadius(), 0.002f);
                                        deformFilter.forwardDeform(rightQuarterX, quarterY,  rightQuarterX+gapX, quarterY, viewportWidth, viewportHeight, stickerItem.getRadius(), 0.005f);
                                        deformFilter.forwardDeform(((rectF.right+position.x)/2), centerY,  ((rectF.right+position.x)/2)+gapX, centerY, viewportWidth, viewportHeight, stickerItem.getRadius(), 0.007f);


                                        deformFilter.forwardDeform(rectF.left, rectF.top,  rectF.left-gapX, rectF.top , viewportWidth, viewportHeight, stickerItem.getRadius(), 0.002f);
                                        deformFilter.forwardDeform(leftQuarterX, quarterY,  leftQuarterX-gapX, quarterY, viewportWidth, viewportHeight, stickerItem.getRadius(), 0.005f);
                                        deformFilter.forwardDeform(((rectF.left+position.x)/2), centerY,  ((rectF.left+position.x)/2)-gapX, centerY, viewportWidth, viewportHeight, stickerItem.getRadius(), 0.007f);
                                    }
                                }
                            }
                        }
                    });
                }
            }


        });


        // Each icon gets its own StickerTouchHandler instance; the drawable, integer and tag are
        // passed as given.
        StickerIcon rightZoomIcon = new StickerIcon(ContextCompat.getDrawable(getContext(), R.mipmap.zoom_icon), 3, "ZOOM");
        rightZoomIcon.setTouchHandler(new StickerTouchHandler());

        StickerIcon leftZoomIcon = new StickerIcon(ContextCompat.getDrawable(getContext(), R.mipmap.zoom_icon_left), 2, "ZOOM");
        leftZoomIcon.setTouchHandler(new StickerTouchHandler());

        // The two icons are handed to the editor together as its sticker icon list.
        editorView.setIcons(Arrays.asList(rightZoomIcon, leftZoomIcon));

        editorView.setBackgroundColor(Color.BLACK);
        // Zoom is off and rotation is on for the whole editor.
        editorView.setZoomEnabled(false);
        editorView.setRotateEnabled(true);

        editorView.setStickerListener(new StickerView.Listener() {
            @Override
            public void onStickerDeleted(Sticker sticker) {
            }

            @Override
            public void onStickersChanged() {
            }

            @Override
            public void onStickerAdded(Sticker sticker) {
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onTouchDown(float x, float y) {
                // Starts the segment that the first onTouchMove warps along.
                lastTouchX = x;
                lastTouchY = y;
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            // Warps in every edit mode, not just one, dragging the image from the previous touch
            // point to this one.
            @Override
            public void onTouchMove(final float x, final float y) {
                RenderViewport viewport = renderView.getRenderViewport();
                final float viewportWidth = viewport.width;
                final float viewportHeight = viewport.height;
                // The fields are copied before queueing because they are overwritten just below on
                // the UI thread, before the runnable runs on the render thread.
                final float cachedLastX = lastTouchX;
                final float cachedLastY = lastTouchY;

                renderView.queueDeformEvent(true, new Runnable() {
                    @Override
                    public void run() {
                        applyDeform(cachedLastX, cachedLastY, x, y, viewportWidth, viewportHeight);
                    }
                });

                // Updated after queueing, so the next move starts where this one ended.
                lastTouchX = x;
                lastTouchY = y;
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
                // Touching any sticker hides the loading overlay.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
            }

            @Override
            public void onTouchUp(float x, float y) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

            }
        });

        compareButton = findViewById(R.id.compare_button);
        // Touch, not click, drives the compare button so the original shows only while it is held
        // down.
        compareButton.setOnTouchListener((v, event) -> onPreviewTouch(v, event));

        findViewById(R.id.editor_surface_image_fix).setOnClickListener(v -> onSaveClick(v));

        findViewById(R.id.editor_surface_image_back).setOnClickListener(v -> onBackClick(v));

        // The load runs 100 ms after construction, on the thread that built the popup. Until then
        // deformFilter is null and all queued deform work returns early.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editorView.loadBitmap(bitmap, new Runnable() {
                    @Override
                    public void run() {
                        showBitmap(bitmap);
                    }
                });
                // The editor is resized to the render viewport only above API 23. It is posted so
                // the viewport has its size before it is read.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    editorView.post(new Runnable() {
                        @Override
                        public void run() {
                            fitEditorToViewport();
                        }
                    });
                }
            }

            private void showBitmap(final Bitmap bitmap) {
                renderView.setImageBitmap(bitmap);
                // Queued after setImageBitmap, so createFilter runs behind it on the render view's
                // event queue and can attach to its image handler.
                renderView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        createFilter(bitmap);
                    }
                });
            }

            private void fitEditorToViewport() {
                // The editor takes the size of the render viewport and is centered, so its
                // stickers sit over the drawn image.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(renderView.getRenderViewport().width, renderView.getRenderViewport().height);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                editorView.setLayoutParams(lp);
            }

            private void createFilter(Bitmap bitmap) {
                float width = bitmap.getWidth();
                float height = bitmap.getHeight();
                // scale only ever shrinks the image. A 2000x1000 bitmap in a 1000x800 viewport gives
                // min(0.5, 0.8) = 0.5, so the result is 1000x500. A bitmap that already fits keeps
                // its size because scale is 1 or more.
                float scale = Math.min(renderView.getRenderViewport().width / width, renderView.getRenderViewport().height / height);

                if (scale < 1f) {
                    width *= scale;
                    height *= scale;
                }

                // The filter gets the scaled size from above; 10f is passed as given. If create
                // returns null, deformFilter stays null and every deform runnable does nothing.
                deformFilter = CGEDeformFilterWrapper.create((int) width, (int) height, 10f);
                if (deformFilter != null) {
                    // Up to 200 undo steps are kept, and the filter is then attached to the image
                    // handler by its native address and run once.
                    deformFilter.setUndoSteps(200);
                    CGEImageHandler imageHandler = renderView.getImageHandler();
                    imageHandler.setFilterWithAddress(deformFilter.getNativeAddress());
                    imageHandler.processFilters();
                }
            }

        }, 100);
        // Runs right away, before the delayed load, so every control stays hidden until a tab is
        // tapped.
        hideAllControls();
    }

    /**
     * Only the end of a drag changes the filter; progress events while dragging are ignored.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            String config = "";
            // Progress 0 clears the config. Progress 35 gives "@beautify face 1 35 640"; the value
            // is passed as a String, so 1500 stays "1500" with no grouping separator.
            if (intensitySeekBar.getProgress() != 0) {
                config = MessageFormat.format("@beautify face 1 {0} 640",
                        "" + intensitySeekBar.getProgress());
                renderView.setFilterWithConfig(config);
            } else {
                renderView.setFilterWithConfig("");
            }

        }
    };

    /**
     * Routes taps by view id to the four tab selectors and the apply button; other ids do nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.editor_root_slim_face:
                    selectFaceSlimMode();
                    break;
                case R.id.editor_root_nose_layout:
                    selectNoseMode();
                    break;
                case R.id.editor_root_eye_layout:
                    selectEyeMode();
                    break;
                case R.id.editor_root_sticker_layout:
                    selectStickerMode();
                    break;
                case R.id.editor_surface_apply_layout:
                    // The apply button only runs restore() and a render on the deform queue, and only
                    // while a filter exists.
                    renderView.queueResetEvent(true, new Runnable() {
                        @Override
                        public void run() {
                            if (deformFilter != null) {
                                deformFilter.restore();
                                renderView.requestRender();
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Dismisses the hint and stores false for the sticker-dialog preference that selectStickerMode
     * checks.
     */
    private void onStickerDialogConfirm(AlertDialog dialog, View view) {
        dialog.dismiss();
        PopupPrefs.setShowStickerDialog(getContext(), false);
    }

    /**
     * Each call starts a new capture task; the task's default saveOnFinish is false, so it reloads
     * the image but never saves.
     */
    private void startBitmapLoad() {
        new BitmapLoadTask().execute();
    }

    /**
     * Marks the item at index as selected and all others as normal, so an index outside 0 to 3
     * leaves every item normal.
     */
    private void highlightToolItem(int index) {
        for (int i = 0; i < toolItems.size(); i++) {
            ToolItem item = toolItems.get(i);

            if (i == index) {
                item.icon.setImageResource(item.selectedIconRes);
                item.label.setTextColor(context.getResources().getColor(R.color.eyes_color));
            } else {
                item.icon.setImageResource(item.normalIconRes);
                item.label.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * ACTION_DOWN hides the GL view and ACTION_UP or ACTION_CANCEL shows it again.
     */
    private boolean onPreviewTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing the preview makes the GL view fully transparent so the view beneath
                // shows. Returning true on ACTION_DOWN is required to receive the later ACTION_UP
                // or ACTION_CANCEL, which restores alpha 1.
                editorView.getGLSurfaceView().setAlpha(0f);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                editorView.getGLSurfaceView().setAlpha(1f);
                return false;
        }

        // Any other action, such as a move during the press, is consumed.
        return true;
    }

    /**
     * Captures the edited image, then the task's onPostExecute passes it to the callback and
     * dismisses the popup.
     */
    private void onSaveClick(View v) {

        new BitmapLoadTask(true).execute();
    }

    /**
     * Closes without calling the ResultCallback, so edits are dropped.
     */
    private void onBackClick(View v) {
        dismiss();
    }

    /**
     * Same as the sticker confirm, but for the eye-dialog preference checked in selectEyeMode.
     */
    private void onEyeDialogConfirm(AlertDialog dialog, View view) {
        dialog.dismiss();
        PopupPrefs.setShowEyeDialog(getContext(), false);
    }

    /**
     * Same as the sticker confirm, but for the nose-dialog preference checked in selectNoseMode.
     */
    private void onNoseDialogConfirm(AlertDialog dialog, View view) {
        dialog.dismiss();
        PopupPrefs.setShowNoseDialog(getContext(), false);
    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    /**
     * The hint dialog does not block, so the mode switch below runs at once while the dialog is
     * shown.
     */
    public void selectFaceSlimMode() {
        if (PopupPrefs.shouldShowFaceDialog(getContext())) {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.polaroid_face_dialog, contentRoot, false);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
            dialogBuilder.setCancelable(false);
            dialogBuilder.setView(dialogView);
            AlertDialog dialog = dialogBuilder.create();

            dialogView.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    PopupPrefs.setShowFaceDialog(getContext(), false);
                }
            });

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }

        // Captures the current image. When the task ends it becomes the editor's source and the
        // filter is restored, so warps made under the previous tab become part of the image before
        // this tab starts.
        startBitmapLoad();
        degreeSlider.setVisibility(View.VISIBLE);
        // Range -30 to 30 and degree 0, so a fresh scroll starts with no repeats.
        degreeSlider.setRange(-30, 30);
        applyLayout.setVisibility(View.GONE);

        editorView.setDrawCirclePoint(false);
        highlightToolItem(0);
        optionsLayout.setVisibility(View.GONE);
        editMode=7;
        degreeSlider.setCurrentDegrees(0);
        // The sticker list is cleared directly and then two marker stickers are added, ids 0 and
        // 1, which onScroll warps around in mode 7.
        editorView.getStickers().clear();
        editorView.addSticker(new StickerItem(getContext(), 0, context.getResources().getDrawable(R.drawable.editor_pointer_white)));
        editorView.addSticker(new StickerItem(getContext(), 1, context.getResources().getDrawable(R.drawable.editor_pointer_white)));

    }

    /**
     * Same flow as selectFaceSlimMode, with a -15 to 15 range, one marker sticker with id 4, mode
     * 4 and tab index 3.
     */
    public void selectEyeMode() {

        if (PopupPrefs.shouldShowEyeDialog(getContext())) {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.polaroid_eye_dialog, contentRoot, false);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
            dialogBuilder.setCancelable(false);
            dialogBuilder.setView(dialogView);
            AlertDialog dialog = dialogBuilder.create();

            dialogView.findViewById(R.id.ok_button).setOnClickListener(v -> onEyeDialogConfirm(dialog, v));

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }

        startBitmapLoad();
        degreeSlider.setVisibility(View.VISIBLE);
        degreeSlider.setRange(-15, 15);

        applyLayout.setVisibility(View.GONE);
        editorView.setDrawCirclePoint(false);
        highlightToolItem(3);
        editMode=4;
        optionsLayout.setVisibility(View.GONE);
        degreeSlider.setCurrentDegrees(0);
        editorView.getStickers().clear();
        editorView.addSticker(new StickerItem(getContext(), 4, context.getResources().getDrawable(R.drawable.editor_bigeyes_white)));

    }


    /**
     * Same flow as selectFaceSlimMode, with a -30 to 30 range, one nose marker with id 2, mode 9
     * and tab index 2.
     */
    public void selectNoseMode() {

        if (PopupPrefs.shouldShowNoseDialog(getContext())) {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.polaroid_nose_dialog, contentRoot, false);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
            dialogBuilder.setCancelable(false);
            dialogBuilder.setView(dialogView);
            AlertDialog dialog = dialogBuilder.create();

            dialogView.findViewById(R.id.ok_button).setOnClickListener(v -> onNoseDialogConfirm(dialog, v));

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }
        startBitmapLoad();
        degreeSlider.setVisibility(View.VISIBLE);
        degreeSlider.setRange(-30, 30);

        applyLayout.setVisibility(View.GONE);
        editorView.setDrawCirclePoint(false);
        highlightToolItem(2);
        degreeSlider.setCurrentDegrees(0);
        editMode=9;
        editorView.getStickers().clear();
        editorView.addSticker(new StickerItem(getContext(), 2, context.getResources().getDrawable(R.drawable.nose_02)));


    }

    /**
     * Hides the slider, so onScroll is never reached in mode 3. Instead it shows the apply button,
     * draws a 20 dp circle and leaves no stickers, so only onTouchMove warps apply.
     */
    public void selectStickerMode() {
        if (PopupPrefs.shouldShowStickerDialog(getContext())) {
            View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.polaroid_sticker_dialog, contentRoot, false);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
            dialogBuilder.setCancelable(false);
            dialogBuilder.setView(dialogView);
            AlertDialog dialog = dialogBuilder.create();

            dialogView.findViewById(R.id.ok_button).setOnClickListener(v -> onStickerDialogConfirm(dialog, v));

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }

        startBitmapLoad();
        highlightToolItem(1);
        optionsLayout.setVisibility(View.GONE);
        // The handled sticker is cleared before the list is emptied.
        editorView.setHandlingSticker(null);
        editorView.setDrawCirclePoint(true);
        applyLayout.setVisibility(View.VISIBLE);
        degreeSlider.setVisibility(View.GONE);
        editMode=3;
        degreeSlider.setCurrentDegrees(0);
        circleRadius = ScreenUtils.dpToPx(getContext(), 20);
        editorView.setCircleRadius((int) circleRadius);
        editorView.getStickers().clear();

    }

    /**
     * Used by the constructor's setContentView; it inflates the popup's layout.
     */
    public View onCreateContentView() {
        return createPopupById(R.layout.beauty_pop);
    }

    /**
     * The filter is released once on the render thread, after the runnables queued before, and
     * then set to null, so runnables queued later see null and skip.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued ahead of release and onPause below, so the filter release is ordered after
        // earlier render-thread work.
        renderView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (deformFilter != null) {
                    deformFilter.release(true);
                    deformFilter = null;
                }
            }
        });
        renderView.release();
        renderView.onPause();
    }

    /**
     * Called only from render-thread runnables. It uses a fixed radius of 200 and strength 0.02f
     * whatever the tab, and does nothing before the filter exists.
     */
    private void applyDeform(float oldX, float oldY, float newX, float newY, float width, float height) {
        if (deformFilter == null)
            return;

        deformFilter.forwardDeform(oldX, oldY, newX, newY, width, height, 200, 0.02f);
    }

    /**
     * Hides the slider, apply button, options and loading overlay; each select method then shows
     * what its tab needs.
     */
    public void hideAllControls() {
        degreeSlider.setVisibility(View.GONE);
        applyLayout.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Receives the captured bitmap when save finishes, just before the popup dismisses.
     */
    public interface ResultCallback {
        void onResult(Bitmap bitmap);
    }

    /**
     * Shows the loading overlay, captures the editor's bitmap in the background, then on the UI
     * thread sets it as the new source and restores the filter.
     */
    class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * False unless set by the one-argument constructor, which only onSaveClick uses with true.
         */
        boolean saveOnFinish;

        BitmapLoadTask() {

        }

        BitmapLoadTask(boolean saveOnFinish) {
            this.saveOnFinish = saveOnFinish;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // A one-element array so the anonymous callback can store its result in a local.
            final Bitmap[] bitmap = {null};

            editorView.captureBitmap(new BitmapCallback() {
                @Override
                public void onBitmap(Bitmap b) {
                    bitmap[0] = b;
                }
            });

            // wait until the editor delivers the captured bitmap
            while (bitmap[0] == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return bitmap[0];
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread once the capture returns, then hides the overlay that
            // onPreExecute showed.
            editorView.setImageSource(bitmap);
            loadingView.setVisibility(View.GONE);
            // The restore goes through the reset queue, so the warps in the filter are cleared on
            // the render thread now that the captured image includes them.
            renderView.queueResetEvent(true, new Runnable() {
                @Override
                public void run() {
                    releaseFilterAndRender();
                }
            });
            // Only a save run reports the bitmap and dismisses; tab switches just reload.
            if (saveOnFinish){
                resultCallback.onResult(bitmap);
                dismiss();
            }

        }

        @Override
        protected void onPreExecute() {
            loadingView.setVisibility(View.VISIBLE);
        }

        /**
         * Restores the filter and requests a render, only when the filter exists; it does not
         * release it.
         */
        private void releaseFilterAndRender() {
            if (deformFilter != null) {
                deformFilter.restore();
                renderView.requestRender();
            }
        }

    }

    /**
     * Links a tab's icon and label with its normal and selected drawables for highlightToolItem.
     */
    class ToolItem {
        int normalIconRes;
        int selectedIconRes;
        ImageView icon;
        TextView label;

        ToolItem(ImageView icon, TextView label, int normalIconRes, int selectedIconRes) {
            this.normalIconRes = normalIconRes;
            this.selectedIconRes = selectedIconRes;
            this.icon = icon;
            this.label = label;
        }
    }
}
