/*
 * Popup for typing an exact crop width and height. The swap button exchanges the two fields' text,
 * and cancel closes the popup. Confirm accepts only integers of at least 16, then dismisses and
 * posts CropSizeEvent, which BgCropActivity handles while resumed.
 */
package com.sydero.ps.crop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sydero.ps.R;
import com.sydero.ps.util.ScreenUtils;
import com.sydero.ps.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;

public class CorpSizePop extends BasePopupWindow {
    @BindView(R.id.et_width)
    EditText etWidth;
    @BindView(R.id.et_height)
    EditText etHeight;

    public CorpSizePop(Context context) {
        super(context);
        // The content view must be set before ButterKnife.bind so the fields can find views inside
        // it.
        setContentView(onCreateContentView());
        ButterKnife.bind(this, getContentView());
        setPopupGravity(Gravity.CENTER);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centered and 90% of the screen width.
        setWidth((int) (ScreenUtils.getScreenWidth(context)*0.9d));
        setBackground(R.color.bg_popup);
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.clip_size_pop);
    }

    @OnClick({R.id.img_change, R.id.tv_cancel, R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_change:
                String widthStr = etWidth.getText().toString();
                String heightStr = etHeight.getText().toString();
                // Swaps the raw text without parsing, so invalid input moves too.
                etWidth.setText(heightStr);
                etHeight.setText(widthStr);
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                int width;
                int height;
                try {
                    // Empty, non-numeric or out-of-int-range text throws NumberFormatException and
                    // shows the same toast as the size check below.
                    width = Integer.parseInt(etWidth.getText().toString());
                    height = Integer.parseInt(etHeight.getText().toString());
                } catch (NumberFormatException e) {
                    ToastUtil.showToast("最小宽高不得小于16！");
                    return;
                }
                // For example, 15x100 is rejected; no upper bound is checked.
                if (width < 16 || height < 16){
                    ToastUtil.showToast("最小宽高不得小于16！");
                    return;
                }
                dismiss();
                // Posted from the main thread to a MAIN subscriber, so BgCropActivity updates its
                // crop box before this call returns.
                EventBus.getDefault().post(new CropSizeEvent(width, height));
                break;
        }
    }
}
