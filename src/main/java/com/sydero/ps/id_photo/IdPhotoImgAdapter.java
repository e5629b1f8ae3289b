/*
 * Binds ImgEntity items into list rows. Each row shows the item's name over its two pixel
 * dimensions, and the text colour depends on the item's chose flag.
 */
package com.sydero.ps.id_photo;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydero.ps.R;
import com.sydero.ps.jigsaws.entity.ImgEntity;

import java.util.List;

public class IdPhotoImgAdapter extends BaseQuickAdapter<ImgEntity, BaseViewHolder>
{
    /**
     * Kept only for resolving the two text colours in convert.
     */
    private Context context;

    public IdPhotoImgAdapter(Context context, int layoutResId, List<ImgEntity> data)
    {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, ImgEntity item)
    {
        // For example, name "Passport" with kuan 295 and gao 413 renders as "Passport\n295 X
        // 413px". A null name prints as "null".
        holder.setText(R.id.tv_name, item.getName() + "\n" + item.getKuan() + " X " + item.getGao() + "px");
		// Both branches set a colour because rows are recycled, and a reused row would otherwise
		// keep the selected colour.
		if (item.isChose()) {
			holder.setTextColor(R.id.tv_name, context.getResources().getColor(R.color.color_text_selected));
        }else{
			holder.setTextColor(R.id.tv_name, context.getResources().getColor(R.color.color_text_normal));
		}
    }
}
