/*
 * Mirrors an input box onto the activity's text layer. The layer is taken from the activity's
 * views once, when this fragment's view is inflated. From then on, every edit of the box hands the
 * whole current text to TextStickerView.setText, which redraws it.
 */
package com.sydero.ps.jigsaws.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.sydero.ps.R;
import com.sydero.ps.base.BaseFragment;

/**
 * 文字片段: what is typed shows at once on the activity's text layer.
 */
public class TextFragment extends BaseFragment {

    private TextStickerView textStickerView; //文字层
    private EditText textInput; //输入框

    @Override
    protected int getLayoutId() {
        return R.layout.text_fragment;
    }

    @Override
    protected void onViewInflated(View parentView) {
        // The text layer is looked up in the activity, like PaintFragment's paint view.
        textStickerView = getActivity().findViewById(R.id.text_sticker_view);
        textInput = parentView.findViewById(R.id.et_text);
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends the full text after each change, not just the changed part, so clearing
                // the box sets an empty string.
                textStickerView.setText(s.toString());
            }
        });
    }

    @Override
    protected void initData() {

    }
}
