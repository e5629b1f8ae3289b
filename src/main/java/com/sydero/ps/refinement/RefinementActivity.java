/*
 * Lets the user refine a cutout of one image by erasing, restoring, colour-filling and
 * path-masking pixels, then passes the result to the next editing screen. The image from the
 * "image_path" extra is scaled into originalBitmap and copied into baseBitmap, and editBitmap, the
 * bitmap on screen, is rebuilt from it. DrawTouchListener turns touches into strokes or fill seeds
 * in bitmap coordinates, and each finished operation is added at the same index to four parallel
 * history lists. Undo and redo move entries between the history and redo lists, and redrawHistory
 * replays baseBitmap plus every history entry into editBitmap. Saving goes through
 * prepareResultBitmap, which maps editBitmap's transparency back onto the full-size source before
 * the next activity is started.
 */
package com.sydero.ps.refinement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.sydero.ps.R;
import com.sydero.ps.base.BaseActivity;
import com.sydero.ps.id_photo.IdPhotoActivity;
import com.sydero.ps.jigsaws.JigsawsActivity;
import com.sydero.ps.util.LogUtil;
import com.sydero.ps.util.ScreenUtils;
import com.sydero.ps.widget.MessageDialogBuilder;

import org.greenrobot.eventbus.EventBus;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Vector;

/**
 * 精修 - 魔术棒 / 手动擦除
 */
public class RefinementActivity extends BaseActivity implements BeautyPop.ResultCallback {

    // region 模式常量
    private static final int MODE_ERASE = 1;   // 橡皮擦
    private static final int MODE_RESTORE = 2;   // 恢复
    private static final int MODE_MAGIC = 3;   // 魔术棒
    private static final int MODE_THRESHOLD = 4;   // 阈值容差
    /**
     * Strokes from the beauty tool are recorded in history under 7, while threshold and magic-wand
     * fills are recorded under the bare value 6, which has no constant of its own.
     */
    private static final int MODE_BEAUTY = 7;   // 美颜/路径
    // endregion

    // region 状态常量
    private static final int STATE_IDLE = 0;   // 空闲
    /**
     * While touchState is not STATE_IDLE, undo, redo, zoom reset and save do nothing;
     * STATE_MULTITOUCH marks a gesture that was handed to the image view for pan or zoom.
     */
    private static final int STATE_TOUCH = 1;   // 触摸中
    private static final int STATE_MULTITOUCH = 5;   // 多点触控
    // endregion

    // region 视图绑定
    @BindView(R.id.img_fit)
    ImageView imgFit;
    @BindView(R.id.img_cutout)
    ImageView imgCutout;
    @BindView(R.id.img_restore)
    ImageView imgRestore;
    @BindView(R.id.img_erase)
    ImageView imgErase;
    @BindView(R.id.img_zoom)
    ImageView imgZoom;
    @BindView(R.id.img_undo)
    ImageView imgUndo;
    @BindView(R.id.img_redo)
    ImageView imgRedo;
    @BindView(R.id.img_reset)
    ImageView imgReset;
    @BindView(R.id.img_soft_edge)
    ImageView imgSoftEdge;
    @BindView(R.id.bar_SeekBar_width)
    SeekBarCompat sbWidth;
    @BindView(R.id.bar_SeekBar_offset)
    SeekBarCompat sbOffset;
    @BindView(R.id.bar_SeekBar_threshold)
    SeekBarCompat sbThreshold;
    @BindView(R.id.img_beauty)
    ImageView imgBeauty;
    @BindView(R.id.matting_rl_drawing_board)
    TouchImageView drawingImageView;
    @BindView(R.id.brush)
    BrushView brush;
    @BindView(R.id.matting_pb_loading)
    ProgressBar progressBar;
    @BindView(R.id.ll_threshold_hint)
    LinearLayout llThresholdContainer;
    @BindView(R.id.ll_top_bar)
    LinearLayout llTopBar;
    @BindView(R.id.ll_width_hint)
    LinearLayout llWidthContainer;
    // endregion

    // region 模式 & 状态
    int mode = MODE_ERASE;
    /**
     * Set on ACTION_DOWN, and only STATE_TOUCH lets move and up events draw, so a gesture that
     * became multitouch draws nothing until the next fresh down.
     */
    int touchState = STATE_IDLE;
    // endregion

    // region 参数 & 标志
    float brushSize = 70f;
    /**
     * Once a stroke has had this many move events, strokeReady turns true and extra fingers no
     * longer divert the gesture to zoom or pan.
     */
    int minStrokeMoves = 20;
    /**
     * Vertical distance in screen pixels between the finger and the point being drawn; beginStroke
     * and extendStroke subtract it from y. The offset seek bar sets it in the range 0 to 350.
     */
    int brushOffset = 250; //画笔
    /**
     * Incremented each time SaveImageTask finishes.
     */
    int saveCount = 0;
    /**
     * Largest allowed difference per red, green and blue channel in isColorSimilar. The threshold
     * seek bar sets it to 0 to 50, and each threshold tap resets it to 25.
     */
    int colorTolerance = 50;
    /**
     * When true, reloadImage first tries to start from the app-private file read by
     * loadEditedBitmap instead of a copy of originalBitmap.
     */
    boolean useEditedFile;
    /**
     * History holds at most this many entries; when saveHistory would add one more, the oldest is
     * baked into baseBitmap.
     */
    int maxHistory = 10;
    /**
     * Parallel to historyPaths, historyPixels and historyModes: index i in all four describes one
     * operation, so entries must always be added and removed together and in the same order.
     */
    Vector<Integer> historyWidths = new Vector();
    float touchX = 0.0f;
    float touchY = 0.0f;
    Vector<Integer> historyModes = new Vector();
    /**
     * When true, every touch goes straight to the image view for panning and nothing is drawn.
     */
    public boolean isPanning = false;
    /**
     * True only when scaleToFit produced a smaller copy, which tells prepareResultBitmap to map
     * the edit back to the full-size source.
     */
    boolean isScaled;  //缩放图片
    /**
     * Becomes true after minStrokeMoves moves. Before that, a second finger cancels the stroke and
     * starts a zoom.
     */
    boolean strokeReady;
    /**
     * Set when a stroke point lands strictly inside editBitmap. A stroke that never does is not
     * saved to history.
     */
    boolean hasDrawn;
    /**
     * True after a fill seed landed on a non-transparent pixel; the threshold seek bar only
     * refills when it is set.
     */
    boolean hasFillTarget;
    /**
     * When set, runFloodFillAsync first undoes the previous threshold fill, so dragging the
     * tolerance replaces that fill instead of stacking a new one on it.
     */
    boolean thresholdPending;
    /**
     * Selects a blur radius of 10 instead of 1 for stroke and mask paints. redrawHistory reads it
     * at replay time, so toggling it also changes how older entries look on the next replay.
     */
    public boolean softEdge = false;
    // endregion

    // region 位图 & 画布
    public static Bitmap resultBitmap;
    /**
     * The mutable bitmap shown in the drawing view; canvas draws into it, and the fills change its
     * pixels directly.
     */
    Bitmap editBitmap;
    Canvas canvas;
    //原图
    Bitmap sourceBitmap;
    // 缩放后的原图
    Bitmap originalBitmap;
    /**
     * State before the entries now in history. redrawHistory always starts from it, and
     * applyHistoryToBase merges the oldest entry into it.
     */
    Bitmap baseBitmap;
    // 触摸点纵向偏移量
    public float topOffset;

    Point screenSize;
    int screenWidth;
    int screenHeight;
    /**
     * Device density truncated to an int; measureScreen also uses it to derive topOffset.
     */
    int density;
    /**
     * Moves counted in the current stroke, capped at minStrokeMoves. Zero at touch-up means a tap,
     * which saves nothing.
     */
    int moveCount;
    /**
     * brushSize divided by the zoom at stroke start, so the width is in bitmap pixels.
     */
    int strokeWidth; // 当前画笔宽度
    /**
     * Bitmap coordinates of the last valid fill seed. The threshold seek bar refills from here.
     */
    int seedX, seedY; // 魔术棒选点
    //在屏幕上绘画记录 包括路径和像素
    private Path currentPath;
    /**
     * One Path per history entry. Fill entries store an empty path, because their effect lives in
     * historyPixels.
     */
    private ArrayList<Path> historyPaths = new ArrayList();
    Vector<Integer> redoWidths = new Vector();//恢复
    Vector<Integer> redoModes = new Vector();//恢复
    private ArrayList<Path> redoPaths = new ArrayList();
    /**
     * Redo lists mirror the four history lists, and undo and redo move entries between the two
     * sides at the same index.
     */
    private ArrayList<Vector<Point>> redoPixels = new ArrayList();
    private ArrayList<Vector<Point>> historyPixels = new ArrayList();
    /**
     * Pixels cleared by the fill in progress; saveHistory moves them into historyPixels and starts
     * a new vector.
     */
    Vector<Point> currentPixels;
    // endregion

    @Override
    protected int getLayoutId() {
        return R.layout.refinement_activity;
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.bg_main));
        ScreenUtils.setMargins(llTopBar, 0, ScreenUtils.getStatusBarHeight(RefinementActivity.this), 0, 0);

        resetCurrentStroke();
        progressBar.setVisibility(View.INVISIBLE);
        llThresholdContainer.setVisibility(View.INVISIBLE);

        // Has to run before reloadImage, because scaleToFit sizes the working bitmap from
        // screenWidth and screenHeight.
        measureScreen();
        String imagePath = getIntent().getStringExtra("image_path");
        try {
            sourceBitmap = BitmapFactory.decodeFile(imagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        useEditedFile = false;
        reloadImage();

        // Places the brush cursor at the centre of the screen before any touch happens.
        updateBrushCursor(screenSize.x / 2, screenSize.y / 2);

        drawingImageView.setOnTouchListener(new DrawTouchListener());

        sbWidth.setMax(150);
        // The width bar shows brushSize minus 20, so widths run from 20 to 170; the default 70
        // appears as progress 50.
        sbWidth.setProgress((int) (brushSize - 20f));
        sbWidth.setOnSeekBarChangeListener(new WidthSeekListener());

        sbOffset.setMax(350);
        sbOffset.setProgress(brushOffset);
        sbOffset.setOnSeekBarChangeListener(new OffsetSeekListener());

        sbThreshold.setMax(50);
        // The bar starts at 25 while colorTolerance keeps its field value of 50 until a threshold
        // tap or a bar release sets it.
        sbThreshold.setProgress(25);
        sbThreshold.setOnSeekBarChangeListener(new ThresholdSeekListener());
    }

    @Override
    protected void initData() {
    }

    private class ThresholdSeekListener implements SeekBar.OnSeekBarChangeListener {
        ThresholdSeekListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Tolerance applies only when the bar is released and only in the two fill modes.
            // Threshold mode reverts the last fill and refills from the same seed. Magic mode
            // refills the whole bitmap with whatever colour is now at the seed.
            if (mode == MODE_MAGIC || mode == MODE_THRESHOLD) {
                colorTolerance = seekBar.getProgress();
                if (!hasFillTarget) {
                    return;
                }
                if (mode == MODE_THRESHOLD) {
                    thresholdPending = true;
                    runFloodFillAsync();
                } else if (mode == MODE_MAGIC) {
                    // The pixels go into currentPixels but saveHistory is not called here.
                    fillAllMatching(editBitmap, editBitmap.getPixel(seedX, seedY), 0);
                }
            }
        }
    }

    private class OffsetSeekListener implements SeekBar.OnSeekBarChangeListener {
        OffsetSeekListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Moves the cursor by the change in offset so it follows the new value at once.
            brushOffset = progress;
            updateBrushOffset();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    private class WidthSeekListener implements SeekBar.OnSeekBarChangeListener {
        WidthSeekListener() {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Maps progress 0 to 150 onto a brush size of 20 to 170.
            brushSize = progress + 20.0f;
            updateBrushSize();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

    }

    private class DrawTouchListener implements View.OnTouchListener {
        DrawTouchListener() {

        }

        /**
         * Splits each gesture into drawing, fill taps or pan/zoom. Returning true keeps the whole
         * event stream coming to this listener.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction(); // 得到当前的动作
            // Pan mode, or a second finger before strokeReady, turns the gesture into pan or zoom.
            // A stroke already begun is dropped: redrawHistory repaints editBitmap without its
            // unsaved segments, and the beauty preview path is cleared.
            if (isPanning || (event.getPointerCount() != 1 && !strokeReady)) {
                if (moveCount > 0) {
                    if (mode == MODE_ERASE || mode == MODE_RESTORE) {
                        redrawHistory(false);
                        currentPath.reset();
                    } else if (mode == MODE_BEAUTY) {
                        brush.path.reset();
                        brush.invalidate();
                    }
                    moveCount = 0;
                }
                drawingImageView.onTouchEvent(event);
                touchState = STATE_MULTITOUCH;
            } else if (action == MotionEvent.ACTION_DOWN) { //按下
                // Each stroke starts with hasDrawn false, so only strokes that reach inside the
                // bitmap are saved.
                hasDrawn = false;
                // The view also gets the down event, so it has a start point if this gesture later
                // turns into a pinch.
                drawingImageView.onTouchEvent(event);
                touchState = STATE_TOUCH;  // 开始触摸
                moveCount = 0; // 初始化移动计数
                strokeReady = false; // 初始化 绘制准备
                if (mode == MODE_ERASE || mode == MODE_RESTORE || mode == MODE_BEAUTY) {
                    //橡皮擦 恢复 美颜
                    beginStroke((TouchImageView) v, editBitmap, event.getX(), event.getY());
                }
                if (mode == MODE_BEAUTY) { //美颜
                    brush.startPath(event.getX(), event.getY()); // 初始化触摸路径
                }
                // 更新画笔光标 位置
                updateBrushCursor(event.getX(), event.getY());
            } else if (action == MotionEvent.ACTION_MOVE) { //移动
                // Moves after the gesture went multitouch are ignored, because touchState is then
                // STATE_MULTITOUCH.
                if (touchState == STATE_TOUCH) {
                    touchX = event.getX();
                    touchY = event.getY();
                    if (mode == MODE_BEAUTY) {
                        brush.lineToPoint(event.getX(), event.getY());
                    }
                    updateBrushCursor(touchX, touchY);
                    if (mode == MODE_ERASE || mode == MODE_RESTORE || mode == MODE_BEAUTY) {
                        extendStroke((TouchImageView) v, editBitmap, touchX, touchY);
                        // In beauty mode the outline is only previewed in BrushView. The mask is
                        // applied at touch-up by applyStrokeMask.
                        if (mode != MODE_BEAUTY) {
                            drawStrokeSegment();
                        }
                    }
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                //离开&离开屏幕
                if (touchState == STATE_TOUCH) {
                    // Every threshold tap fills with tolerance 25 and moves the bar back to match;
                    // dragging the bar afterwards refills from the same seed.
                    if (mode == MODE_THRESHOLD) {
                        colorTolerance = 25;
                        sbThreshold.setProgress(25);
                        onThresholdTouchUp(event.getX(), event.getY());
                    } else if (mode == MODE_MAGIC) {
                        magicWandSelect(event.getX(), event.getY());
                    } else if ((mode == MODE_ERASE || mode == MODE_RESTORE || mode == MODE_BEAUTY) && moveCount > 0) {
                        if (mode == MODE_BEAUTY) {
                            brush.path.reset();
                            brush.invalidate();
                            if (hasDrawn) {
                                applyStrokeMask();
                            }
                        }
                        if (hasDrawn) {
                            saveHistory();
                        }
                    }
                }
                strokeReady = false; // 恢复标记
                moveCount = 0;
                touchState = STATE_IDLE;
            }
            // Also returns to idle when the pan branch above was the one that handled the up
            // event.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                touchState = STATE_IDLE;
            }
            return true;
        }
    }

    // region 按钮点击

    @OnClick({R.id.img_undo, R.id.img_redo, R.id.img_reset, R.id.img_fit, R.id.img_cutout,
            R.id.img_erase, R.id.img_restore, R.id.img_zoom, R.id.img_soft_edge,
            R.id.accept, R.id.img_next, R.id.img_beauty})
    public void onViewClicked(View view) {
        // Every tool button acts on the same editBitmap and history; the drawing tools also change
        // mode and brush cursor style.
        int id = view.getId();
        if (id == R.id.img_undo) { //撤销
            undo();
        } else if (id == R.id.img_redo) { //恢复
            redo();
        } else if (id == R.id.img_reset) { //重置
            confirmReset();
        } else if (id == R.id.img_fit) { //缩放适应屏幕
            resetZoom();
        } else if (id == R.id.img_cutout) { //魔术棒
            switchToThreshold();
        } else if (id == R.id.img_erase) { //橡皮擦
            switchToErase();
        } else if (id == R.id.img_restore) { //恢复
            switchToRestore();
        } else if (id == R.id.img_zoom) { //平移
            switchToPan();
        } else if (id == R.id.img_soft_edge) { //羽化开关
            // Only changes the paint used from now on; existing pixels change on the next
            // redrawHistory.
            if (softEdge) {
                softEdge = false;
                imgSoftEdge.setImageResource(R.mipmap.tool_soft_edge_off);
            } else {
                softEdge = true;
                imgSoftEdge.setImageResource(R.mipmap.tool_soft_edge_on);
            }
        } else if (id == R.id.accept) { // 取消
            // Asks for confirmation, then finishes with result code 2 and leaves the edit behind.
            final MessageDialogBuilder dialog = new MessageDialogBuilder(this);
            dialog.build();
            dialog.setContent("确定放弃当前精修的图片？");
            dialog.setCancelable(false);
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setPositiveButton("确认", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setResult(2);
                    finish();
                }
            });
            dialog.show();

        } else if (id == R.id.img_next) { //完成
            saveAndFinish();
        } else if (id == R.id.img_beauty) { //美颜
            openBeautyEditor();
        }
    }

    // endregion

    // region 显示美颜
    private void openBeautyEditor() {
        // In restore mode editBitmap shows a green-tinted copy of the original under the cutout.
        // The bitmap is repainted without it before the result is made, and the overlay is put
        // back afterwards.
        try {
            if (mode == MODE_RESTORE) {
                redrawHistory(true);
                prepareResultBitmap();
                Bitmap current = this.editBitmap;
                // The overlay shows the original behind the cutout: draw originalBitmap, tint it
                // with green at alpha 150, then draw the saved cutout on top so transparent areas
                // show the tinted original.
                Bitmap overlay = current.copy(current.getConfig(), false);
                this.canvas.drawBitmap(this.originalBitmap, 0.0f, 0.0f, null);
                this.canvas.drawColor(Color.argb(150, 0, 255, 20));
                this.canvas.drawBitmap(overlay, 0.0f, 0.0f, null);
            } else {
                prepareResultBitmap();
            }
            showBeautyDialog();
        } catch (Exception e) {
            // Any failure while making the result only logs, and no popup is shown.
            LogUtil.logError("异常");
        }
    }

    private void showBeautyDialog() {
        // The popup edits the static resultBitmap and reports back through onResult on this
        // activity.
        BeautyPop beautyPop = new BeautyPop(this, resultBitmap, this);
        beautyPop.showPopupWindow();
    }

    @Override
    public void onResult(Bitmap bitmap) {
        // The returned bitmap becomes the new source. reloadImage rescales it, clears all history
        // and switches to erase.
        sourceBitmap = bitmap;
        reloadImage();
    }
    // endregion

    // region 重置当前路径
    private void resetCurrentStroke() {
        // 当前路径
        currentPath = new Path();
        // 当前路径涉及的像素
        currentPixels = new Vector();
    }

    /**
     * Scanline flood fill. Each queued point fills its run leftwards and rightwards while pixels
     * stay similar to targetColor, and queues similar pixels above and below. With newColor 0,
     * filled pixels fail isColorSimilar, so they are never filled twice, duplicate queue entries
     * are skipped when polled, and the queue empties. A transparent seed fills nothing and clears
     * hasFillTarget.
     */
    private void floodFill(Bitmap bitmap, Point pt, int targetColor, int newColor) {
        // 扫描线填充：从起点向左右填充相似颜色的像素，并把上下相似的像素加入队列

        if (targetColor == 0) {
            // 如果触摸的位置是透明区域点击无效
            hasFillTarget = false; //重置标识
        } else {
            Queue<Point> queue = new LinkedList();
            queue.add(pt);
            while (queue.size() > 0) {
                // 取出当前位置
                Point selected = queue.poll();
                // 如果像素与目标颜色相似，开始填充操作
                if (isColorSimilar(bitmap.getPixel(selected.x, selected.y), targetColor)) {
                    //获取右侧像素的位置
                    Point wBound = new Point(selected.x + 1, selected.y);
                    // 向左填充
                    while (selected.x >= 0 && isColorSimilar(bitmap.getPixel(selected.x, selected.y), targetColor)) {

                        // Every changed pixel is also added to currentPixels so the fill can be
                        // undone, replayed or reverted.
                        bitmap.setPixel(selected.x, selected.y, newColor);
                        // 记录填充的像素
                        currentPixels.add(new Point(selected.x, selected.y));

                        // 检查上方
                        if (selected.y > 0 && isColorSimilar(bitmap.getPixel(selected.x, selected.y - 1), targetColor)) {
                            //将上部的元素也加入到集合中。
                            queue.add(new Point(selected.x, selected.y - 1));
                        }
                        // 检查下方
                        if (selected.y < bitmap.getHeight() - 1 && isColorSimilar(bitmap.getPixel(selected.x, selected.y + 1), targetColor)) {
                            queue.add(new Point(selected.x, selected.y + 1));
                        }
                        selected.x--;
                    }
                    // 向右填充
                    while (wBound.x < bitmap.getWidth() && isColorSimilar(bitmap.getPixel(wBound.x, wBound.y), targetColor)) {
                        bitmap.setPixel(wBound.x, wBound.y, newColor);
                        currentPixels.add(new Point(wBound.x, wBound.y));
                        // 检查上方
                        if (wBound.y > 0 && isColorSimilar(bitmap.getPixel(wBound.x, wBound.y - 1), targetColor)) {
                            queue.add(new Point(wBound.x, wBound.y - 1));
                        }
                        // 检查下方
                        if (wBound.y < bitmap.getHeight() - 1 && isColorSimilar(bitmap.getPixel(wBound.x, wBound.y + 1), targetColor)) {
                            queue.add(new Point(wBound.x, wBound.y + 1));
                        }

                        wBound.x++;
                    }
                }
            }
        }
    }

    // endregion

    // region 画笔刷新

    /**
     * 保存当前笔画到历史记录，超出上限时把最早的一条合并到底图。
     */
    private void saveHistory() {
        // At ten entries the oldest one is baked into baseBitmap first and only then removed from
        // all four lists, so replay still includes its effect and the size stays at maxHistory.
        if (historyPaths.size() >= maxHistory) {
            //  清除记录，不缓存太多操作历史。
            applyHistoryToBase();
            historyPixels.remove(0);
            historyPaths.remove(0);
            historyModes.remove(0);
            historyWidths.remove(0);
        }
        // The first entry enables undo and disables redo.
        if (historyPaths.size() == 0) {
            imgUndo.setEnabled(true);
            imgRedo.setEnabled(false);
        }
        // The history code follows the current mode; threshold and magic fills share code 6.
        if (mode == MODE_ERASE) {
            historyModes.add(MODE_ERASE); //  1 橡皮擦
        } else if (mode == MODE_RESTORE) {
            historyModes.add(MODE_RESTORE); // 2 恢复
        } else if (mode == MODE_THRESHOLD || mode == MODE_MAGIC) {
            historyModes.add(6); // 像素填充 6
        } else if (mode == MODE_BEAUTY) {
            historyModes.add(MODE_BEAUTY); //  美颜路径
        }
        // Fill entries also store a width, which keeps the four lists the same length.
        historyWidths.add(strokeWidth); // 保存当前画笔宽度

        historyPaths.add(currentPath);   // 路径
        // The stored Path is handed over and a new one is made, so later strokes cannot change a
        // saved entry.
        currentPath = new Path(); // 重置路径
        historyPixels.add(currentPixels); // 保存本次填充的像素
        currentPixels = new Vector();
    }
    // endregion

    // region 释放threshold
    private void onThresholdTouchUp(float rawX, float rawY) {
        // 重置标识
        hasFillTarget = false;
        // Screen to bitmap mapping: subtract topOffset from y, then the view's translation, then
        // divide by zoom. Example: zoom 2, translation (100, 50), touch (300, 450), topOffset 198
        // gives x = (300 - 100) / 2 = 100 and y = (450 - 198 - 50) / 2 = 101.
        float zoom = getCurrentZoom();
        rawY -= topOffset; // 减去需要处理的偏差量
        PointF trans = getTransForm();  // 获取图片的平移量
        int x = (int) ((rawX - trans.x) / zoom);
        int y = (int) ((rawY - trans.y) / zoom);
        // 超出编辑图范围时不处理
        if (x < 0 || x >= editBitmap.getWidth() || y < 0 || y >= editBitmap.getHeight()) return;
        hasFillTarget = true;
        seedX = x;
        seedY = y;
        // A fresh tap adds a new history entry instead of replacing the previous fill.
        thresholdPending = false;
        runFloodFillAsync();
    }
    // endregion

    // region 填充～
    private void runFloodFillAsync() {
        // Hides the tolerance hint, shows the progress bar and blocks window touches and the bar
        // until HideProgressRunnable undoes this.
        llThresholdContainer.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // FLAG_NOT_TOUCHABLE blocks touches until
        // HideProgressRunnable clears it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // 禁用seekBar
        sbThreshold.setEnabled(false);
        // The fill runs on this thread's Handler 100 ms later, which lets a frame with the
        // progress bar be drawn before the fill blocks the thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 撤销上一次阈值填充
                if (thresholdPending) revertThresholdStroke();
                int targetPixel = editBitmap.getPixel(seedX, seedY);
                // 透明像素时不填充
                floodFill(editBitmap, new Point(seedX, seedY), targetPixel, 0);
                // hasFillTarget is false here if the seed pixel was transparent, so an empty fill
                // is not recorded.
                if (hasFillTarget) {
                    saveHistory();
                    // A new fill always clears redo, so redo can only replay entries undone since
                    // the last edit.
                    clearRedoHistory();
                    imgUndo.setEnabled(true);
                    imgRedo.setEnabled(false);
                }
                // Controls are given back a further 100 ms after the fill ends.
                new Handler().postDelayed(new HideProgressRunnable(), 100);
            }

            class HideProgressRunnable implements Runnable {
                HideProgressRunnable() {
                }

                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    // The tolerance hint is shown again only if the user is still in threshold
                    // mode.
                    if (mode == MODE_THRESHOLD) llThresholdContainer.setVisibility(View.VISIBLE);
                    sbThreshold.setEnabled(true);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        }, 100L);
    }

    // endregion

    // region 应用模板===滤波
    private void applyStrokeMask() {
        // 只保留路径内的图像
        Bitmap source = this.editBitmap;
        Bitmap maskBitmap = source.copy(source.getConfig(), true);
        new Canvas(maskBitmap).drawBitmap(this.editBitmap, 0.0f, 0.0f, null);
        this.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Paint maskPaint = new Paint();
        BlurMaskFilter.Blur blur = BlurMaskFilter.Blur.NORMAL;
        // 判断羽化状态
        maskPaint.setMaskFilter(this.softEdge ? new BlurMaskFilter(10.0f, blur) : new BlurMaskFilter(1.0f, blur));
        maskPaint.setAntiAlias(true);
        this.canvas.drawPath(currentPath, maskPaint);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, maskPaint);
        this.drawingImageView.invalidate();
    }

    // endregion

    // region 绘制当前笔画
    private void drawStrokeSegment() {
        // Redraws the whole currentPath on every move instead of just the newest segment, so each
        // move repaints all earlier segments of the stroke.
        Paint circlePaint = new Paint();
        BlurMaskFilter.Blur blur = BlurMaskFilter.Blur.NORMAL;
        // 判断羽化状态
        circlePaint.setMaskFilter(softEdge ? new BlurMaskFilter(10f, blur) : new BlurMaskFilter(1F, blur));
        // Erase uses SRC with a fully transparent colour, which writes alpha 0 under the stroke
        // instead of blending over it.
        if (mode == MODE_ERASE) {
            circlePaint.setStrokeWidth(strokeWidth);
            circlePaint.setColor(0);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setAntiAlias(true); //去锯齿
            circlePaint.setStrokeJoin(Paint.Join.ROUND);
            circlePaint.setStrokeCap(Paint.Cap.ROUND);
            // PorterDuff 提供图片的合成效果。
            circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else if (mode == MODE_RESTORE) { // 2 恢复画笔
            circlePaint.setStrokeWidth(strokeWidth);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setAntiAlias(true);
            circlePaint.setStrokeJoin(Paint.Join.ROUND);
            circlePaint.setStrokeCap(Paint.Cap.ROUND);
            circlePaint.setColor(Color.WHITE);
            // 用原图重复平铺着色
            BitmapShader shader = new BitmapShader(originalBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            circlePaint.setShader(shader);
        }
        canvas.drawPath(currentPath, circlePaint); // 重绘路径
        this.drawingImageView.invalidate(); // 刷新控件；
    }
    // endregion

    // region 开始/延长笔画
    private void beginStroke(TouchImageView touchImageView, Bitmap editBitmap, float rawX, float rawY) {
        // Uses brushOffset here, whereas the fill taps subtract topOffset. The rest of the mapping
        // matches onThresholdTouchUp.
        float zoom = getCurrentZoom(); // 获取放大系数
        rawY -= this.brushOffset;  // 减去需要处理的偏差量     才能划线
        // Starting any stroke throws away the redo entries.
        if (redoPaths.size() > 0) clearRedoHistory();
        PointF trans = getTransForm();
        int x = (int) ((rawX - trans.x) / zoom); // 获取缩放后选中点的相对原点坐标
        int y = (int) ((rawY - trans.y) / zoom); // 获取缩放后选中点的相对原点坐标
        currentPath.moveTo(x, y);  // 线条开始位置
        // Divides by zoom so the stroke matches the cursor ring on screen. Example: brushSize 70
        // at zoom 2 gives 35 bitmap pixels.
        strokeWidth = (int) (brushSize / zoom);
    }

    private void extendStroke(TouchImageView touchImageView, Bitmap bitmap, float rawX, float rawY) {
        // 移动足够次数后才允许多指操作不打断笔画
        if (moveCount < minStrokeMoves) {
            moveCount++;
            if (moveCount == minStrokeMoves) {
                strokeReady = true;
            }
        }
        float zoom = getCurrentZoom();
        rawY -= this.brushOffset;
        PointF trans = getTransForm();
        int x = (int) ((rawX - trans.x) / zoom);
        int y = (int) ((rawY - trans.y) / zoom);
        // Points on or outside the bitmap edge still extend the path but do not count as drawn.
        if (!hasDrawn && x > 0 && x < bitmap.getWidth() && y > 0 && y < bitmap.getHeight()) {
            hasDrawn = true;
        }
        currentPath.lineTo(x, y);
    }
    // endregion

    // region 跳转到下一步
    public void launchNextEditor(Bitmap bitmap) {
        // The "id_photo" extra chooses the next screen; its request code is the one
        // onActivityResult checks for result 1.
        Intent intent = null;

        if (getIntent().getBooleanExtra("id_photo",false)) {
            intent = new Intent(this, IdPhotoActivity.class);
            startActivityForResult(intent, 10002);
        } else {
            intent = new Intent(this, JigsawsActivity.class);
            startActivityForResult(intent, 10004);
        }
    }
    // endregion

    // region 裁剪图片缩放
    public void reloadImage() {
        // Recycles the previous working bitmaps before making new ones, then rebuilds base and
        // edit bitmaps from sourceBitmap.
        this.isScaled = false;
        if (this.originalBitmap != null) {
            // Bitmap的recycle（）方法，我们可以手动的释放Bitmap占用的内存
            this.originalBitmap.recycle();
            this.originalBitmap = null;
        }
        if (this.editBitmap != null) {
            this.editBitmap.recycle();
            this.editBitmap = null;
        }
        this.canvas = null;

        this.originalBitmap = scaleToFit(true);
        // The saved edited file is used only when the flag is on and the file decodes; otherwise
        // the base is a mutable copy of the scaled original.
        if (useEditedFile) {
            Bitmap loaded = loadEditedBitmap();
            if (loaded != null) {
                this.baseBitmap = loaded.copy(Bitmap.Config.ARGB_8888, true);
                loaded.recycle();
            } else {
                this.baseBitmap = this.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        } else {
            this.baseBitmap = this.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // editBitmap is a separate ARGB_8888 bitmap with the base drawn into it, so edits never
        // touch baseBitmap directly.
        this.editBitmap = Bitmap.createBitmap(this.baseBitmap.getWidth(), this.baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(this.editBitmap);
        this.canvas.drawBitmap(this.baseBitmap, 0.0f, 0.0f, null);
        this.drawingImageView.setImageBitmap(this.editBitmap);

        // A new image invalidates every stored path and pixel list, so all history is dropped and
        // the tool returns to erase.
        clearHistory();
        switchToErase();
    }

    public Bitmap scaleToFit(boolean paper) {
        // Landscape images are fitted to the screen width, others to the screen height. Example:
        // 4000x3000 on a 1080x1920 screen gives 1080x810 with ratio 0.27.
        float bmpWidth = this.sourceBitmap.getWidth();
        float bmpHeight = this.sourceBitmap.getHeight();
        float resultWidth = 0.0f;
        float resultHeight = 0.0f;
        if (bmpWidth > bmpHeight) {
            resultWidth = this.screenWidth;
            resultHeight = this.screenWidth * bmpHeight / bmpWidth;
        } else {
            resultWidth = this.screenHeight * bmpWidth / bmpHeight;
            resultHeight = this.screenHeight;
        }
        // If fitting would enlarge the image, the source itself is returned and isScaled stays
        // false.
        if (resultWidth > bmpWidth || resultHeight > bmpHeight) {
            return this.sourceBitmap;
        }

        //Bitmap Bitmap.createBitmap(int width, int height, Bitmap.Config config)返回一个支持指定宽度， 高度和特定配置的可变Bitmap。
        Bitmap resultBitmap = Bitmap.createBitmap((int) resultWidth, (int) resultHeight, Bitmap.Config.ARGB_8888);
        // 指定渲染bitmap到画布
        Canvas canvas = new Canvas(resultBitmap);
        // 运算缩放系数
        float ratio = resultWidth / bmpWidth;
        Matrix matrix = new Matrix();  // 默认初始值
        // Since ratio turns bmpHeight into resultHeight in both branches, this vertical offset
        // works out to zero apart from float rounding. preScale makes the scale apply before the
        // translation.
        matrix.postTranslate(0, (resultHeight - bmpHeight * ratio) / 2); // 纵向居中
        matrix.preScale(ratio, ratio); //缩放系数
        Paint paint = new Paint();
        // 设置位图过滤
        paint.setFilterBitmap(true);
        canvas.drawBitmap(sourceBitmap, matrix, paint);
        this.isScaled = true;
        return resultBitmap;
    }

    public void updateBrushCursor(float centerX, float centerY) {
        // BrushView draws a ring of diameter brushSize at the touch point, using offsetY to place
        // it.
        BrushView brushView = this.brush;
        brushView.offsetY = this.brushOffset;
        brushView.centerX = centerX;
        brushView.centerY = centerY;
        brushView.ringRadius = this.brushSize / 2.0f;
        brushView.invalidate();
    }

    public void updateBrushOffset() {
        BrushView brushView = this.brush;
        // Moves the cursor by the change in offset. Example: going from 250 to 300 adds 50 to
        // centerY.
        brushView.centerY += this.brushOffset - brushView.offsetY;
        brushView.offsetY = this.brushOffset;
        brushView.invalidate();
    }

    public void updateBrushSize() {
        BrushView brushView = this.brush;
        brushView.ringRadius = this.brushSize / 2.0f;
        brushView.invalidate();
    }

    /**
     * Only turns on panning and the pan icon; mode is unchanged, and the next tool switch turns
     * panning off.
     */
    public void switchToPan() {
        this.drawingImageView.setPan(true);
        this.isPanning = true;
        highlightTool(5);
        this.brush.setMode(0);
        this.brush.invalidate();
    }

    public void switchToThreshold() {
        // Switching from another tool forgets the last seed, so moving the threshold bar does
        // nothing until a new tap.
        if (this.mode != MODE_THRESHOLD) {
            this.hasFillTarget = false;
        }
        this.llWidthContainer.setVisibility(View.INVISIBLE);
        this.llThresholdContainer.setVisibility(View.VISIBLE);
        // Setting mode before redrawHistory makes it skip the restore overlay, which removes the
        // green tint.
        if (this.mode == MODE_RESTORE) {
            this.mode = MODE_THRESHOLD;
            redrawHistory(false);
        }
        this.brush.setMode(2);
        this.mode = MODE_THRESHOLD;
        highlightTool(4);
        this.drawingImageView.setPan(false);
        this.isPanning = false;
        this.brush.invalidate();
    }

    // endregion

    // region 阈值定义
    /**
     * 两个颜色的红、绿、蓝分量之差都不超过容差时视为相似，透明色不相似。
     */
    public boolean isColorSimilar(int color1, int color2) {
        // The value 0 never counts as similar, so cleared pixels act as walls for the fills. Alpha
        // is otherwise ignored. Example: with tolerance 25, (200,100,50) against (220,90,80)
        // differs by 20, 10 and 30, and blue fails.
        if (color1 == 0 || color2 == 0) return false;
        if (color1 == color2) return true;
        int r1 = Color.red(color1);
        int b1 = Color.blue(color1);
        int g1 = Color.green(color1);
        int r2 = Color.red(color2);
        int b2 = Color.blue(color2);
        int g2 = Color.green(color2);
        int diffRed = Math.abs(r1 - r2);
        int diffGreen = Math.abs(g1 - g2);
        int diffBlue = Math.abs(b1 - b2);
        int threshold = this.colorTolerance;
        if (diffRed > threshold || diffGreen > threshold || diffBlue > threshold) {
            return false;
        }
        return true;
    }

    public void switchToErase() {
        this.llWidthContainer.setVisibility(View.VISIBLE);
        this.llThresholdContainer.setVisibility(View.INVISIBLE);
        // Switching mode before the redraw makes it repaint without the restore overlay.
        if (this.mode == MODE_RESTORE) {
            this.mode = MODE_ERASE;
            // 重绘，去掉恢复模式的底图叠加
            redrawHistory(false);
        }
        this.drawingImageView.setPan(false);
        this.isPanning = false;
        this.mode = MODE_ERASE;
        highlightTool(MODE_ERASE);
        this.brush.setMode(1);
        this.brush.invalidate();
    }

    public void resetZoom() {
        // Ignored in the middle of a gesture.
        if (touchState == STATE_IDLE) {
            this.drawingImageView.reset();
        }
    }

    // endregion

    // region 加载 rebuild
    public Bitmap loadEditedBitmap() {
        try {
            // Reads the app-private file "BITMAP_EDITED". It returns null when the file is
            // missing, cannot be read or does not decode.
            FileInputStream inputStream = openFileInput("BITMAP_EDITED");
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public PointF getTransForm() {
        return this.drawingImageView.getTransForm();
    }
    // endregion

    // region 屏幕尺寸
    public void measureScreen() {
        // topOffset uses the truncated density. Example: density 2.75 gives 2, so the offset is
        // 132 px.
        Display display = getWindowManager().getDefaultDisplay();
        this.screenSize = new Point();
        display.getSize(this.screenSize);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int densityValue = (int) metrics.density;
        this.density = densityValue;
        this.topOffset = densityValue * 66;

        getWindow().getDecorView().getWindowVisibleDisplayFrame(new Rect());
        this.screenWidth = this.screenSize.x;
        this.screenHeight = this.screenSize.y;
    }

    public void undo() {
        // Moves the newest entry of each list to the end of its redo list and replays what is
        // left. Removing the last entry disables undo.
        if (touchState == STATE_IDLE) {
            this.hasFillTarget = false;
            int historyIndex = this.historyPaths.size();
            if (historyIndex != 0) {
                if (historyIndex == 1) {
                    this.imgUndo.setEnabled(false);
                }
                int lastIndex = historyIndex - 1;
                // 把最后一条历史移到恢复栈
                this.redoPixels.add(this.historyPixels.remove(lastIndex));
                this.redoPaths.add(this.historyPaths.remove(lastIndex));
                this.redoModes.add(this.historyModes.remove(lastIndex));
                this.redoWidths.add(this.historyWidths.remove(lastIndex));
                if (!this.imgRedo.isEnabled()) {
                    this.imgRedo.setEnabled(true);
                }
                redrawHistory(false);
            }
        }
    }

    public void redo() {
        // Mirror of undo. The newest redo entry goes back on top of history, and the bitmap is
        // replayed.
        if (this.touchState == STATE_IDLE) {
            this.hasFillTarget = false;
            int redoIndex = this.redoPaths.size();
            if (redoIndex != 0) {
                if (redoIndex == 1) {
                    this.imgRedo.setEnabled(false);
                }
                int lastIndex = redoIndex - 1;
                this.historyPixels.add(this.redoPixels.remove(lastIndex));
                this.historyPaths.add(this.redoPaths.remove(lastIndex));
                this.historyModes.add(this.redoModes.remove(lastIndex));
                this.historyWidths.add(this.redoWidths.remove(lastIndex));
                if (!this.imgUndo.isEnabled()) {
                    this.imgUndo.setEnabled(true);
                }
                redrawHistory(false);
            }
        }
    }

    public void saveAndFinish() {
        if (touchState == STATE_IDLE) {
            // In restore mode the result is taken from a redraw without the green overlay, and the
            // overlay is put back before the save task runs.
            if (mode == MODE_RESTORE) {
                redrawHistory(true);
                prepareResultBitmap();
                Bitmap current = this.editBitmap;
                Bitmap overlay = current.copy(current.getConfig(), false);
                this.canvas.drawBitmap(this.originalBitmap, 0.0f, 0.0f, null);
                this.canvas.drawColor(Color.argb(150, 0, 255, 20));
                this.canvas.drawBitmap(overlay, 0.0f, 0.0f, null);
            } else {
                prepareResultBitmap();
            }
            new SaveImageTask().execute();
        }
    }

    // 生成结果图：缩放过时把编辑图的透明区域映射回原图
    private void prepareResultBitmap() {
        // When the working image was scaled down, a full-size mask is built: a white rectangle
        // with editBitmap, stretched to source size, subtracted by DST_OUT. Drawing that mask over
        // the source with DST_OUT removes the source pixels wherever the edit is transparent, so
        // the result keeps full source resolution.
        if (this.isScaled) {
            Bitmap mask = Bitmap.createBitmap(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), this.sourceBitmap.getConfig());
            Canvas maskCanvas = new Canvas(mask);
            Paint maskPaint = new Paint();
            BlurMaskFilter.Blur blur = BlurMaskFilter.Blur.NORMAL;
            maskPaint.setMaskFilter(this.softEdge ? new BlurMaskFilter(10.0f, blur) : new BlurMaskFilter(1.0f, blur));
            maskPaint.setColor(Color.argb(255, 255, 255, 255));
            Rect srcRect = new Rect(0, 0, this.editBitmap.getWidth(), this.editBitmap.getHeight());
            Rect dstRect = new Rect(0, 0, this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
            maskCanvas.drawRect(dstRect, maskPaint);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            maskCanvas.drawBitmap(this.editBitmap, srcRect, dstRect, maskPaint);
            resultBitmap = null;
            resultBitmap = Bitmap.createBitmap(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), this.sourceBitmap.getConfig());
            Canvas resultCanvas = new Canvas(resultBitmap);
            resultCanvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, null);
            Paint outPaint = new Paint();
            outPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            resultCanvas.drawBitmap(mask, 0.0f, 0.0f, outPaint);
            return;
        }
        // When nothing was scaled, the result is just a mutable copy of editBitmap.
        resultBitmap = null;
        Bitmap current = this.editBitmap;
        resultBitmap = current.copy(current.getConfig(), true);
    }

    public void redrawHistory(boolean isSave) {
        // Rebuilds editBitmap from baseBitmap by replaying entries in order, since a later entry
        // can depend on an earlier one. Paints use the current softEdge, and with isSave true the
        // overlay and view refresh are skipped.
        this.canvas.drawColor(0, PorterDuff.Mode.CLEAR); //清屏
        this.canvas.drawBitmap(this.baseBitmap, 0.0f, 0.0f, null); //绘制底图
        // 按顺序重绘所有历史记录
        for (int i = 0; i < this.historyPaths.size(); i++) {
            int width = this.historyWidths.get(i);
            int mode = this.historyModes.get(i);
            Paint maskPaint = new Paint();
            BlurMaskFilter.Blur blur = BlurMaskFilter.Blur.NORMAL;
            maskPaint.setMaskFilter(this.softEdge ? new BlurMaskFilter(10.0f, blur) : new BlurMaskFilter(1.0f, blur));
            if (mode == MODE_ERASE) {
                maskPaint.setColor(0);
                maskPaint.setStyle(Paint.Style.STROKE);
                maskPaint.setAntiAlias(true);
                maskPaint.setStrokeJoin(Paint.Join.ROUND);
                maskPaint.setStrokeCap(Paint.Cap.ROUND);
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                maskPaint.setStrokeWidth(width);
            } else if (mode == MODE_RESTORE) {
                maskPaint.setStrokeWidth(width);
                maskPaint.setStyle(Paint.Style.STROKE);
                maskPaint.setAntiAlias(true);
                maskPaint.setStrokeJoin(Paint.Join.ROUND);
                maskPaint.setStrokeCap(Paint.Cap.ROUND);
                BitmapShader shader = new BitmapShader(this.originalBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                maskPaint.setColor(Color.WHITE);
                maskPaint.setShader(shader);
            } else if (mode == 6) {
                // Fill entries are replayed by clearing their recorded coordinates; no path is
                // drawn for them.
                Vector<Point> pixels = this.historyPixels.get(i);
                for (int j = 0; j < pixels.size(); j++) {
                    Point point = pixels.get(j);
                    this.editBitmap.setPixel(point.x, point.y, 0);
                }
            } else if (mode == MODE_BEAUTY) {
                // Beauty entries keep only what lies inside their path, using the same copy, clear
                // and SRC_IN steps as applyStrokeMask.
                Bitmap current = this.editBitmap;
                Bitmap mask = current.copy(current.getConfig(), true);
                new Canvas(mask).drawBitmap(this.editBitmap, 0.0f, 0.0f, null);
                Canvas liftCanvas = new Canvas(this.editBitmap);
                liftCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                Paint maskPaint2 = new Paint();
                liftCanvas.drawPath(this.historyPaths.get(i), maskPaint2);
                maskPaint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                liftCanvas.drawBitmap(mask, 0.0f, 0.0f, maskPaint2);
            }
            // 只有画笔记录需要绘制路径
            if (mode == MODE_ERASE || mode == MODE_RESTORE) {
                this.canvas.drawPath(this.historyPaths.get(i), maskPaint);
            }
        }
        if (!isSave) {
            // The loop's mode variable is out of scope here, so this checks the activity's current
            // mode.
            if (mode == MODE_RESTORE) {
                Bitmap current = this.editBitmap;
                Bitmap overlay = current.copy(current.getConfig(), false);
                this.canvas.drawBitmap(this.originalBitmap, 0.0f, 0.0f, null);
                this.canvas.drawColor(Color.argb(150, 0, 255, 20));
                this.canvas.drawBitmap(overlay, 0.0f, 0.0f, null);
            }

            this.drawingImageView.invalidate();//刷新
        }
    }

    public void applyHistoryToBase() {
        // Applies historyModes index 0, the oldest entry, to baseBitmap the same way redrawHistory
        // replays it. It must run before that entry is removed, as saveHistory does.
        Canvas liftBase = new Canvas(this.baseBitmap);
        // 把最早的一条历史记录合并到底图
        for (int i = 0; i < 1; i++) {
            int width = this.historyWidths.get(i);
            int mode = this.historyModes.get(i);
            Paint maskPaint = new Paint();
            BlurMaskFilter.Blur blur = BlurMaskFilter.Blur.NORMAL;
            maskPaint.setMaskFilter(this.softEdge ? new BlurMaskFilter(10.0f, blur) : new BlurMaskFilter(1.0f, blur));
            if (mode == MODE_ERASE) {
                maskPaint.setColor(0);
                maskPaint.setStyle(Paint.Style.STROKE);
                maskPaint.setAntiAlias(true);
                maskPaint.setStrokeJoin(Paint.Join.ROUND);
                maskPaint.setStrokeCap(Paint.Cap.ROUND);
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                maskPaint.setStrokeWidth(width);
            } else if (mode == MODE_RESTORE) {
                maskPaint.setStrokeWidth(width);
                maskPaint.setStyle(Paint.Style.STROKE);
                maskPaint.setAntiAlias(true);
                maskPaint.setStrokeJoin(Paint.Join.ROUND);
                maskPaint.setStrokeCap(Paint.Cap.ROUND);
                BitmapShader shader = new BitmapShader(this.originalBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                maskPaint.setColor(Color.WHITE);
                maskPaint.setShader(shader);
            } else if (mode == 6) {
                Vector<Point> pixels = this.historyPixels.get(i);
                for (int j = 0; j < pixels.size(); j++) {
                    Point point = pixels.get(j);
                    this.baseBitmap.setPixel(point.x, point.y, 0);
                }
            } else if (mode == MODE_BEAUTY) {
                Bitmap temp = this.baseBitmap.copy(this.baseBitmap.getConfig(), true);
                new Canvas(temp).drawBitmap(this.baseBitmap, 0.0f, 0.0f, null);
                Canvas liftCanvas = new Canvas(this.baseBitmap);
                liftCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                Paint maskPaint2 = new Paint();
                maskPaint2.setAntiAlias(true);
                liftCanvas.drawPath(this.historyPaths.get(i), maskPaint2);
                maskPaint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                liftCanvas.drawBitmap(temp, 0.0f, 0.0f, maskPaint2);
            }
            // 只有画笔记录需要绘制路径
            if (mode == MODE_ERASE || mode == MODE_RESTORE) {
                liftBase.drawPath(this.historyPaths.get(i), maskPaint);
            }
        }
    }
    // endregion

    // region 工具栏展示
    public void highlightTool(int tool) {
        // 重置工具栏图标
        this.imgErase.setImageResource(R.mipmap.tool_erase);
        // Resets all five tool icons and then highlights one. Pan is passed as 5 and beauty as 8.
        this.imgCutout.setImageResource(R.mipmap.tool_cutout);
        this.imgRestore.setImageResource(R.mipmap.tool_restore);
        this.imgZoom.setImageResource(R.mipmap.tool_pan);
        this.imgBeauty.setImageResource(R.mipmap.tool_beauty);
        if (tool == MODE_ERASE) { // 1
            this.imgErase.setImageResource(R.mipmap.tool_erase_s);
        } else if (tool == MODE_THRESHOLD) {// 4
            this.imgCutout.setImageResource(R.mipmap.tool_cutout_s);
        } else if (tool == MODE_RESTORE) { //2
            this.imgRestore.setImageResource(R.mipmap.tool_restore_s);
        } else if (tool == 5) {
            this.imgZoom.setImageResource(R.mipmap.tool_pan_s);
        } else if (tool == 8) {
            this.imgBeauty.setImageResource(R.mipmap.tool_beauty_s);
        }
    }
    // endregion

    // region 异步完成
    private class SaveImageTask extends AsyncTask<String, Void, Boolean> {
        private SaveImageTask() {
        }

        @Override
        protected void onPreExecute() {
            // 处理期间禁止触摸
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // Only starts the next activity; any exception is reported as false.
                launchNextEditor(resultBitmap);
            } catch (Exception e) {
                return Boolean.valueOf(false);
            }
            return Boolean.valueOf(true);

        }


        @Override
        protected void onPostExecute(Boolean result) {
            // Runs whatever the result; it hides the progress bar, counts the save and gives touch
            // back.
            progressBar.setVisibility(View.INVISIBLE);
            saveCount++;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public float getCurrentZoom() {
        return this.drawingImageView.getCurrentZoom();
    }
    // endregion

    // region 历史记录
    public void clearHistory() {
        // Empties both sides of the history and disables both buttons; editBitmap and baseBitmap
        // are left as they are.
        this.imgUndo.setEnabled(false);
        this.imgRedo.setEnabled(false);
        this.historyPixels.clear();
        this.redoPixels.clear();
        this.historyPaths.clear();
        this.historyWidths.clear();
        this.historyModes.clear();
        this.redoPaths.clear();
        this.redoWidths.clear();
        this.redoModes.clear();
    }

    public void clearRedoHistory() {
        this.imgRedo.setEnabled(false);
        this.redoPixels.clear();
        this.redoPaths.clear();
        this.redoWidths.clear();
        this.redoModes.clear();
    }

    public void revertThresholdStroke() {
        // Needs at least one history entry, since index -1 throws. Only a fill entry on top is
        // undone, by writing originalBitmap's pixels back at its coordinates and dropping it from
        // all four lists.
        int lastIndex = this.historyPaths.size() - 1;
        if (this.historyModes.get(lastIndex).intValue() == 6) {
            Vector<Point> blankPixels = this.historyPixels.get(lastIndex);
            for (int i = 0; i < blankPixels.size(); i++) {
                Point point = blankPixels.get(i);
                this.editBitmap.setPixel(point.x, point.y, this.originalBitmap.getPixel(point.x, point.y));
            }
            this.historyPixels.remove(lastIndex);
            this.historyPaths.remove(lastIndex);
            this.historyModes.remove(lastIndex);
            this.historyWidths.remove(lastIndex);
        }
    }

    public void switchToRestore() {
        // The green overlay is built only when entering restore from another mode, so pressing
        // restore twice does not tint twice.
        if (this.mode != MODE_RESTORE) {
            if (this.originalBitmap != null) {
                Bitmap current = this.editBitmap;
                Bitmap overlay = current.copy(current.getConfig(), false);
                this.canvas.drawBitmap(this.originalBitmap, 0.0f, 0.0f, null);
                this.canvas.drawColor(Color.argb(150, 0, 255, 20));
                this.canvas.drawBitmap(overlay, 0.0f, 0.0f, null);
            }
        }
        this.llWidthContainer.setVisibility(View.VISIBLE);
        this.llThresholdContainer.setVisibility(View.INVISIBLE);
        this.drawingImageView.setPan(false);
        this.isPanning = false;
        this.mode = MODE_RESTORE;
        highlightTool(MODE_RESTORE);
        this.brush.setMode(1);
        this.brush.invalidate();
    }

    /**
     * 魔术棒选点；
     */
    private void magicWandSelect(float rawX, float rawY) {
        // Maps the tap like onThresholdTouchUp but clears every similar pixel in the bitmap,
        // whether or not it is connected to the seed. Out-of-range or transparent taps and fills
        // that clear nothing leave history unchanged.
        hasFillTarget = false;
        float zoom = getCurrentZoom();
        rawY -= topOffset;
        PointF trans = getTransForm();
        int x = (int) ((rawX - trans.x) / zoom);
        int y = (int) ((rawY - trans.y) / zoom);
        if (x < 0 || x >= this.editBitmap.getWidth() || y < 0 || y >= this.editBitmap.getHeight() || this.editBitmap.getPixel(x, y) == 0) {
            return;
        }
        int regionColor = this.editBitmap.getPixel(x, y);
        this.seedX = x;
        this.seedY = y;
        fillAllMatching(this.editBitmap, regionColor, 0);
        if (currentPixels.size() == 0) {
            return;
        }
        this.hasFillTarget = true;
        if (this.redoPaths.size() > 0) clearRedoHistory();
        saveHistory();
    }

    /**
     * Scans every pixel, column by column, so the cost grows with width times height. Each match
     * is set to the replacement and recorded in currentPixels.
     */
    public void fillAllMatching(Bitmap bitmap, int target, int replacement) {
        // 填充所有相似颜色的像素
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (isColorSimilar(bitmap.getPixel(x, y), target)) {
                    bitmap.setPixel(x, y, replacement);
                    currentPixels.add(new Point(x, y));
                }
            }
        }
        this.drawingImageView.invalidate();
    }

    public void confirmReset() {
        final MessageDialogBuilder dialog = new MessageDialogBuilder(this);
        dialog.build();
        dialog.setContent("确定放弃当前精修的图片？");
        dialog.setCancelable(false);
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, history is cleared, the original is drawn over editBitmap, and
                // baseBitmap is replaced with a mutable copy of originalBitmap, so later replays
                // start from the unedited image.
                dialog.dismiss();
                clearHistory();
                canvas.drawBitmap(originalBitmap, 0.0f, 0.0f, null);
                if (baseBitmap != null) {
                    baseBitmap.recycle();
                    baseBitmap = null;
                }
                baseBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
                drawingImageView.invalidate();
                imgUndo.setEnabled(false);
                imgRedo.setEnabled(false);
                hasFillTarget = false;
            }
        });
        dialog.show();
    }


    // endregion

    // region 事务回传 Activity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from either next screen is passed up with its data, and this screen
        // closes.
        if ((requestCode == 10004 && resultCode == 1) || (requestCode == 10002 && resultCode == 1)) {
            setResult(1, data);
            finish();
        }
    }
    // endregion

    // region 其他资源回收
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    // endregion
}
