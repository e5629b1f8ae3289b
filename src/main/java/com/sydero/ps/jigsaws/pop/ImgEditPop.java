/*
 * Shows a bottom popup with four seek bars that adjust an image. Each progress change posts an
 * ImgEditEvent naming the bar that moved, together with the current values of all four bars. The
 * constructor seeds the bars and the four progress fields from the caller's values, so the first
 * event already carries correct values for the bars that were not touched. The popup only posts to
 * EventBus and never registers, so it needs no teardown beyond dismiss(), which the close button
 * calls.
 */
package com.sydero.ps.jigsaws.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sydero.ps.R;
import com.sydero.ps.jigsaws.entity.ImgEditEvent;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class ImgEditPop extends BasePopupWindow {

    @BindView(R.id.sb1)
    SeekBar sb1;
    @BindView(R.id.sb2)
    SeekBar sb2;
    @BindView(R.id.sb3)
    SeekBar sb3;
    @BindView(R.id.sb4)
    SeekBar sb4;

    /**
     * Last known value of each bar, sb1 to sb4 in order; kept so that each event can carry all
     * four values, not only the one that changed.
     */
    private int progress0;
    private int progress1;
    private int progress2;
    private int progress3;


    public ImgEditPop(Context context, int progress0, int progress1, int progress2, int progress3) {
        super(context);
        setContentView(onCreateContentView());
        ButterKnife.bind(this, getContentView());

        setPopupGravity(Gravity.BOTTOM);
        setBackground(R.color.bg_popup);
        // WRAP_CONTENT lets the popup take the height of its layout's content.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.progress0 = progress0;
        this.progress1 = progress1;
        this.progress2 = progress2;
        this.progress3 = progress3;

        // Progress is set before any listener is attached, so opening the popup posts no events.
        sb1.setProgress(progress0);
        sb2.setProgress(this.progress1);
        sb3.setProgress(this.progress2);
        sb4.setProgress(this.progress3);

        // Every change is posted, whether or not fromUser is true. For example, with stored values
        // 10, 20, 30, 50 and sb1 moved to 15, the event is ImgEditEvent(0, 15, 20, 30, 50).
        sb1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ImgEditPop.this.progress0 = progress;
                EventBus.getDefault().post(new ImgEditEvent(0, ImgEditPop.this.progress0, ImgEditPop.this.progress1, ImgEditPop.this.progress2, ImgEditPop.this.progress3));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Same pattern with index 1 for sb2; the index tells a subscriber which value changed
        // while it can still read all four.
        sb2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ImgEditPop.this.progress1 = progress;
                EventBus.getDefault().post(new ImgEditEvent(1, ImgEditPop.this.progress0, ImgEditPop.this.progress1, ImgEditPop.this.progress2, ImgEditPop.this.progress3));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sb3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ImgEditPop.this.progress2 = progress;
                EventBus.getDefault().post(new ImgEditEvent(2, ImgEditPop.this.progress0, ImgEditPop.this.progress1, ImgEditPop.this.progress2, ImgEditPop.this.progress3));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Index 3 is for sb4; indexes run from 0 to 3 in the same order as the progress fields.
        sb4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                ImgEditPop.this.progress3 = progress;
                EventBus.getDefault().post(new ImgEditEvent(3, ImgEditPop.this.progress0, ImgEditPop.this.progress1, ImgEditPop.this.progress2, ImgEditPop.this.progress3));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public View onCreateContentView() {
        return createPopupById( R.layout.img_edit_pop);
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
     * Only imgClose is bound, and it just calls dismiss().
     */
    @OnClick(R.id.imgClose)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgClose:
                dismiss();
                break;
        }
    }
}
