/*
 * Runs a drawing toolbar that configures a paint view found in the activity's layout.
 * PaintModeView holds the current stroke color and width. Clicks on the color list, the RGB popup
 * and the width SeekBar all write into it and then call syncPaintSettings, which copies both
 * values onto the paint view and turns eraser mode off. initViews fetches all the views, so it
 * must run before any of the other setup. initStrokePopup sets the starting stroke to red at width
 * 10, and the paint view's visibility follows the fragment's hidden state.
 */
package com.sydero.ps.jigsaws.paint;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydero.ps.R;
import com.sydero.ps.base.BaseFragment;
import com.sydero.ps.jigsaws.ResetBackgroundEvent;

/**
 * 画画片段
 */
public class PaintFragment extends BaseFragment implements View.OnClickListener, ColorAdapter.ItemListener {

    private CustomPaintView paintView; //画板
    private FrameLayout canvasContainer; //画板容器
    private LinearLayout toolBar; //工具栏
    private PaintModeView paintModeView; //笔显示
    private RecyclerView colorList; //颜色列表
    private ImageView eraserButton; //橡皮

    private View popupView; //弹出视图
    private PopupWindow strokePopup; //笔宽度设置弹出窗
    private SeekBar strokeSeekBar; //笔宽度设置虚拟条
    private ColorPopWindow colorPopWindow; //颜色选择弹出窗
    private ColorAdapter colorAdapter; //颜色适配器

    /**
     * Mirrors the paint view's eraser flag; updateEraserState pushes it to both the button icon
     * and the paint view.
     */
    public boolean eraser = false; //是否是橡皮


    /**
     * 预设颜色列表
     */
    public int[] presetColors = new int[]{
            0xff434343,
            0xff959595,
            0xffeeeeee,
            0xffff0000,
            0xff00ff00,
            0xff0000ff,
            0xffffff00,
            0xff00ffff,
            0xffff00ff
    };

    /**
     * 预设颜色图标列表
     */
    public int[] presetColorResIds = new int[]{
            R.mipmap.color_1,
            R.mipmap.color_2,
            R.mipmap.color_3,
            R.mipmap.color_4,
            R.mipmap.color_5,
            R.mipmap.color_6,
            R.mipmap.color_7,
            R.mipmap.color_8,
            R.mipmap.color_9
    };


    /**
     * 初始化颜色列表
     */
    private void initColorList(){
        colorList.setHasFixedSize(false); //不严格要求固定的宽高

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayout.HORIZONTAL); //水平显示

        colorList.setLayoutManager(layoutManager);

        // The adapter puts the color-picker action at position 0, so list position p maps to
        // presetColors[p-1] and presetColorResIds[p-1].
        colorAdapter = new ColorAdapter(context,presetColorResIds,presetColors,this);

        colorList.setAdapter(colorAdapter);
    }

    /**
     * 初始化颜色选择弹出窗
     */
    private void initColorPopWindow(){
        // Starts at pure red, the same 0xffff0000 stroke color that initStrokePopup sets.
        colorPopWindow = new ColorPopWindow(getActivity(),255,0,0);
        colorPopWindow.setPopupGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        colorPopWindow.setAlignBackground(true);
        colorPopWindow.setAlignBackgroundGravity(Gravity.BOTTOM);
        colorPopWindow.setAutoMirrorEnable(true);
        // Each slider move recolors the stroke through setStrokeColor, which also leaves eraser
        // mode.
        colorPopWindow.setColorChangeListener(()->{
            onCustomColorPicked();
        });
    }

    /**
     * 初始化笔宽度设置弹出窗
     */
    private void initStrokePopup(){

        // Inflated with no parent, so the view has no measured size until showStrokePopup measures
        // it.
        popupView = LayoutInflater.from(context).inflate(R.layout.paint_width_popup,null);

        strokePopup = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        strokeSeekBar = popupView.findViewById(R.id.sbStroke);

        strokePopup.setFocusable(true); //设置可以获取焦点
        strokePopup.setOutsideTouchable(true); //点击窗口外区域自动消失
        strokePopup.setBackgroundDrawable(new BitmapDrawable()); //必须设置背景才会在点开后自动是弹出窗消失

        strokePopup.setAnimationStyle(R.style.popWindow_animation); //设置动画

        // Sets the default stroke to opaque red at width 10; syncPaintSettings then copies both
        // onto the paint view.
        paintModeView.setPaintStrokeColor(0xffff0000);
        paintModeView.setPaintStrokeWidth(10);
        syncPaintSettings();

    }


    /**
     * 选择自定义颜色回调
     */
    private void onCustomColorPicked(){
        setStrokeColor(colorPopWindow.getColor());
    }

    /**
     * 切换橡皮模式
     */
    private void toggleEraser(){
        eraser = !eraser;
        updateEraserState();
    }


    /**
     * 刷新橡皮模式状态
     */
    private void updateEraserState(){
        eraserButton.setImageResource(eraser ? R.drawable.eraser_on : R.drawable.eraser_off);
        paintView.setEraser(eraser);
    }

    /**
     * 同步画笔配置
     */
    private void syncPaintSettings(){
        // Every color or width change passes through here, so each one turns eraser mode off and
        // resets the eraser icon to off.
        eraser = false;
        updateEraserState();
        paintView.setColor(paintModeView.getStokenColor());
        paintView.setWidth(paintModeView.getStokenWidth());
    }

    /**
     * 颜色列表项目点击回调
     * @param position 点击位置
     * @param color 颜色
     */
    @Override
    public void onColorSelected(int position, int color) {
        setStrokeColor(color);
    }

    /**
     * 颜色列表额外项目如"拾取颜色"点击回调
     */
    @Override
    public void onActionSelected(int position) {
        // Opens the RGB picker anchored to the toolbar; the adapter sends this callback only for
        // position 0.
        colorPopWindow.showPopupWindow(toolBar);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.paint_fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewInflated(View parentView) {
        initViews();
    }

    /**
     * 隐藏画笔
     */
    public void hidePaint(){
        org.greenrobot.eventbus.EventBus.getDefault().post(new ResetBackgroundEvent());
        paintView.setVisibility(View.GONE);
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        // paint_view and its container are looked up in the activity, not in rootView, so they
        // live outside this fragment's layout.
        paintView = getActivity().findViewById(R.id.paint_view);
        canvasContainer = getActivity().findViewById(R.id.paint_view_container);
        toolBar = rootView.findViewById(R.id.paint_tool_bar);
        paintModeView = rootView.findViewById(R.id.paint_mode);
        colorList = rootView.findViewById(R.id.rvPalette);
        eraserButton = rootView.findViewById(R.id.btnEraser);

        // The steps below need the views found above; initStrokePopup calls syncPaintSettings,
        // which uses paintView and eraserButton.
        initColorList();

        paintModeView.setOnClickListener(this);

        initStrokePopup();
        initColorPopWindow();

        eraserButton.setOnClickListener(this);
        updateEraserState();
    }

    /**
     * 活动创建完成时候回调，开始画画
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the shared paint view visible once the activity exists; after that,
        // onHiddenChanged shows and hides it.
        showPaint();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        //笔模式
        if(v == paintModeView){
            showStrokePopup();
        }

        //橡皮点击
        else if(v == eraserButton){
            toggleEraser();
        }

    }

    /**
     * 隐藏改变回调
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding also posts a ResetBackgroundEvent before paintView is set to GONE.
        if(hidden){
            hidePaint();
        }else{
            showPaint();
        }
    }

    /**
     * 显示画笔
     */
    public void showPaint(){
        paintView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置画笔颜色
     */
    protected void setStrokeColor(int color){
        // The width stays whatever paintModeView already holds; only the color changes before the
        // sync.
        paintModeView.setPaintStrokeColor(color);
        syncPaintSettings();
    }

    /**
     * 弹出笔宽度设置弹出窗
     */
    protected void showStrokePopup(){

        //如果未获取到高度，则手动获取
        if(popupView.getMeasuredHeight() == 0){
            popupView.measure(0,0);
        }

        // The maximum width equals the pen preview's measured height in pixels; for example, a 60
        // px tall preview allows widths 0..60.
        strokeSeekBar.setMax(paintModeView.getMeasuredHeight());
        strokeSeekBar.setProgress((int)paintModeView.getStokenWidth());

        //宽度改变监听器
        strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                paintModeView.setPaintStrokeWidth(progress);
                syncPaintSettings();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        int[] location = new int[2];
        // location[1] holds the container's top edge in screen pixels.
        canvasContainer.getLocationOnScreen(location);

        //设置弹出窗位置为放到画板顶
        strokePopup.showAtLocation(canvasContainer, Gravity.NO_GRAVITY, 0, location[1] - popupView.getMeasuredHeight());
    }


}
