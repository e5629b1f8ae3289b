/*
 * A popup with three SeekBars that edit red, green and blue channels kept in fields. On each
 * progress change it stores that channel, repaints a preview view and a hex label, and notifies a
 * ColorChangeListener, which then reads the combined value through getColor. The constructor must
 * set the content view first so the bars can be found. It then checks the start values, puts them
 * on the bars and registers itself as the listener for all three. Show and dismiss slide the popup
 * from and to the bottom over 250 ms.
 */
package com.sydero.ps.jigsaws.paint;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydero.ps.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * 颜色拾取器
 */
public class ColorPopWindow extends BasePopupWindow implements SeekBar.OnSeekBarChangeListener {
    /**
     * Each channel stays in 0..255: the constructor turns out-of-range start values into 0, and
     * later values come from SeekBar progress.
     */
    private int red; //red颜色
    private int green; //green颜色
    private int blue; //blue颜色

    private SeekBar redSeekBar; //红色虚拟条
    private SeekBar greenSeekBar; //绿色虚拟条
    private SeekBar blueSeekBar; //蓝色虚拟条

    private TextView colorText; //Text显示当前颜色如#ff0000
    private View colorPreview; //View预览颜色

    private ColorChangeListener listener; //颜色改变监听器


    /**
     * 构造函数,设置默认颜色
     */
    public ColorPopWindow(Context context,final int red,final int green,final int blue){
        super(context);
        // The content view must be set before the findViewById calls below, which search this
        // layout.
        setContentView(onCreateContentView());

        //设置Red颜色
        if(red < 0 || red > 255){
            this.red = 0;
        }else{
            this.red = red;
        }

        //设置green颜色
        if(green < 0 || green > 255){
            this.green = 0;
        }else{
            this.green = green;
        }

        //设置blue颜色
        if(blue < 0 || blue > 255){
            this.blue = 0;
        }else{
            this.blue = blue;
        }

        //找控件
        redSeekBar = findViewById(R.id.paint_seekbar_red);
        greenSeekBar = findViewById(R.id.paint_seekbar_green);
        blueSeekBar = findViewById(R.id.paint_seekbar_blue);
        colorText = findViewById(R.id.paint_text);
        colorPreview = findViewById(R.id.color_preview);

        //设置默认进度
        redSeekBar.setProgress(this.red);
        greenSeekBar.setProgress(this.green);
        blueSeekBar.setProgress(this.blue);

        //设置进度监听
        redSeekBar.setOnSeekBarChangeListener(this);
        greenSeekBar.setOnSeekBarChangeListener(this);
        blueSeekBar.setOnSeekBarChangeListener(this);

        //设置当前颜色
        colorPreview.setBackgroundColor(Color.rgb(this.red,this.green,this.blue));
        // %02x pads each channel to two lowercase hex digits; for example, (255, 0, 0) gives
        // "#ff0000".
        colorText.setText(String.format("#%02x%02x%02x",this.red,this.green,this.blue));
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.pop_color);
    }

    public int getColor(){
        // Color.rgb sets alpha to 0xff, so the returned color is always opaque.
        return Color.rgb(this.red,this.green,this.blue);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM.duration(250)).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM.duration(250)).toDismiss();
    }

    /**
     * 设置颜色改变监听器
     */
    public void setColorChangeListener(ColorChangeListener listener){
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        //Red条
        if(seekBar.getId() == R.id.paint_seekbar_red){
            this.red = progress;
            seekBar.getThumb().getBounds();
        }

        //Green条
        else if(seekBar.getId() == R.id.paint_seekbar_green){
            this.green = progress;
            seekBar.getThumb().getBounds();
        }

        //Blue条
        else if(seekBar.getId() == R.id.paint_seekbar_blue){
            this.blue = progress;
            seekBar.getThumb().getBounds();
        }

        //设置背景色
        colorPreview.setBackgroundColor(Color.rgb(this.red,this.green,this.blue));
        colorText.setText(String.format("#%02x%02x%02x",this.red,this.green,this.blue));
        // Runs on every progress step, including each step during a drag.
        listener.onColorChanged();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * 监听器
     */
    public interface ColorChangeListener{
        /**
         * Called after the channel field has changed, so an implementer can call getColor to read
         * the new value.
         */
        void onColorChanged();
    }
}
