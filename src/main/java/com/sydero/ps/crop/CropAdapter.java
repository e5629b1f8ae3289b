package com.sydero.ps.crop;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydero.ps.R;

import java.util.List;

public class CropAdapter extends BaseQuickAdapter<CropRatio, BaseViewHolder> {
    /**
     * Create Data Adapter.
     *
     * @param layoutResId   The layout resource id of each item.
     * @param data The crop ratios to show.
     */
    public CropAdapter(int layoutResId, List<CropRatio> data) {
        super(layoutResId, data);
    }

    /**
     * Uses the selected icon for the chosen ratio and the normal icon for the rest, so rows must
     * be redrawn after a selection change.
     */
    @Override
    protected void convert(BaseViewHolder helper, CropRatio item) {
        helper.setImageResource(R.id.image, item.isSelected() ? item.getSelectedResId() : item.getResId());
    }
}
