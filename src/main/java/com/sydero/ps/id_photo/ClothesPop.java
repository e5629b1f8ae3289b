/*
 * Shows a list of clothing images in a popup anchored to the bottom of the screen. It slides up
 * when shown and down when dismissed. The list uses ImgCategoryAdapter tagged with
 * BgStickerEvent.CLOTHES, so any reaction to a chosen item lies with that adapter. This class only
 * builds the popup and closes it from the close icon.
 */
package com.sydero.ps.id_photo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sydero.ps.R;
import com.sydero.ps.jigsaws.entity.BgStickerEvent;
import com.sydero.ps.jigsaws.entity.ImgEntity;
import com.sydero.ps.jigsaws.pop.ImgCategoryAdapter;
import com.sydero.ps.util.ScreenUtils;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class ClothesPop extends BasePopupWindow {
    private Context context;
    private List<ImgEntity> imageList;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    public ClothesPop(Context context, List<ImgEntity> imageList) {
        super(context);
        setContentView(onCreateContentView());
        // Binding needs the content view set just above; recyclerView stays null until this call.
        ButterKnife.bind(this,getContentView());
        this.context = context;
        this.imageList = imageList;
        setPopupGravity(Gravity.BOTTOM);
        setBackground(R.color.bg_popup);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The WRAP_CONTENT height grows with the list but stops at half the screen height.
        setMaxHeight(ScreenUtils.getScreenHeight(context)/2);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The vertical list shows the constructor's list as given; an empty list gives an empty
        // popup.
        ImgCategoryAdapter adapter = new ImgCategoryAdapter(context,R.layout.item_sticker_category,this.imageList,BgStickerEvent.CLOTHES);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // A 250 ms slide in from the bottom edge, matched by the 250 ms slide out in
        // onCreateDismissAnimation.
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM.duration(250)).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM.duration(250)).toDismiss();
    }


    /**
     * Inflates clothes_pop; the constructor calls this itself before binding.
     */
    public View onCreateContentView() {
        return createPopupById(R.layout.clothes_pop);
    }

    @OnClick(R.id.img_close)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                dismiss();
                break;
        }
    }
}
