/*
 * Binds each TypeEntity to a tab label showing its class name, colored tab_selected when the
 * entity is flagged chosen and color_tab_normal otherwise. BgStickerPop changes the flags and then
 * calls notifyDataSetChanged(), so every tab is rebound with its new color.
 */
package com.sydero.ps.jigsaws.pop;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydero.ps.R;
import com.sydero.ps.jigsaws.entity.TypeEntity;

import java.util.List;

public class TypeTabAdapter extends BaseQuickAdapter<TypeEntity, BaseViewHolder> {

    private Context context;

    public TypeTabAdapter(Context context, int layoutResId, List<TypeEntity> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TypeEntity item) {
        helper.setText( R.id.tvTitle, item.getClassname());
        // highlight the selected type
        if (item.isChose()) {
            helper.setTextColor( R.id.tvTitle, context.getResources().getColor( R.color.tab_selected));
        } else {
            helper.setTextColor( R.id.tvTitle, context.getResources().getColor( R.color.color_tab_normal));
        }
    }
}
