/*
 * Edits a cut-out photo for fixed output sizes: the photo is scaled and placed as an editable item
 * over a solid-colour background, clothing images can be laid over it as a sticker, and the result
 * is saved as a PNG whose path goes back to the caller. updateCanvasSize sizes the background area
 * rlBg from a chosen width:height pair, and that pair also becomes the pixel size of the saved
 * capture. Categories, their sizes and clothing templates arrive through ChannelPlugin.postHttp
 * callbacks, and choosing a category or size refits the canvas. Touch callbacks and the click
 * handler track the selected view and hide borders before capture.
 */
package com.sydero.ps.id_photo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.sydero.ps.ChannelPlugin;
import com.sydero.ps.R;
import com.sydero.ps.base.BaseActivity;
import com.sydero.ps.util.ImageProcessorHolder;
import com.sydero.ps.util.ImageStorageUtil;
import com.sydero.ps.util.ScreenUtils;
import com.sydero.ps.util.StringUtil;
import com.sydero.ps.jigsaws.ColorAdapter;
import com.sydero.ps.jigsaws.entity.BgStickerEvent;
import com.sydero.ps.jigsaws.entity.ColorEntity;
import com.sydero.ps.jigsaws.entity.ImgEntity;
import com.sydero.ps.jigsaws.entity.TypeEntity;
import com.sydero.ps.jigsaws.sticker.ComponentInfo;
import com.sydero.ps.jigsaws.sticker.EditableItem;
import com.sydero.ps.jigsaws.sticker.StickerView;
import com.sydero.ps.jigsaws.pop.TypeTabAdapter;
import com.sydero.ps.refinement.RefinementActivity;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements StickerView.StickerListener so a clothing sticker's touches and state changes come
 * back here, where selection and borders are managed.
 */
public class IdPhotoActivity extends BaseActivity implements StickerView.StickerListener {

  @BindView(R.id.imgBg)
  ImageView imgBg;

  @BindView(R.id.img_close)
  ImageView imgClose;

  @BindView(R.id.rl_sticker)
  RelativeLayout rlSticker;

  @BindView(R.id.rl_Bg)
  RelativeLayout rlBg;

  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;


  @BindView(R.id.recyclerViewSize)
  RecyclerView recyclerViewSize;

  @BindView(R.id.recyclerViewColor)
  RecyclerView recyclerViewColor;

  /**
   * Touching a different view clears every sticker border and records that view as selected. A
   * StickerView also lifts rlSticker above its siblings. Touching the same view again changes
   * nothing here.
   */
  @Override
  public void onTouchDown(View view) {
    if(view != this.selectedView) {
      this.hideAllBorders();
      this.selectedView = view;
      if(this.selectedView instanceof StickerView) {
        this.rlSticker.bringToFront();
      }
    }

    if(this.selectedView instanceof StickerView) {

    }
  }

  /**
   * Borders reappear on release, pairing with the hide in onTouchDown.
   */
  @Override
  public void onTouchUp(View view) {
    this.showSelectedBorder();
  }

  @Override
  public void onViewStateChanged(View v,String event) {
    // A "gone" event only records v as selected and leaves borders as they are; any other event
    // shows them again.
    if(event.equals("gone")) {
      if(v != this.selectedView) {
        this.selectedView = v;
      }

      if(this.selectedView instanceof StickerView) {

      }
    } else {
      this.showSelectedBorder();
    }
  }

  @Override
  public void onStickerCleared() {

  }

  ProgressDialog progressDialog;
  /**
   * Editable photo items in the order they were added to rlBg; onBringToTop moves an item to the
   * end of this list.
   */
  private ArrayList<View> stickerViews;

  /**
   * The item in edit mode; selectSticker and onSelect switch the previous one off before switching
   * the new one on.
   */
  private EditableItem selectedSticker;
  /**
   * Last view touched or reported by a StickerView; showSelectedBorder acts only when it is a
   * StickerView.
   */
  private View selectedView;

  private Bitmap sourceBitmap;
  private EditableItem newSticker;
  /**
   * Background fill colour; the field's default 0 applies until setupColorList assigns the first
   * colour.
   */
  public int bgColor;

  /**
   * Pixel size of rlBg after fitting, as set by updateCanvasSize.
   */
  int canvasWidth;
  int canvasHeight;
  int screenWidth;
  /**
   * The tallest the canvas may be: screen height minus 300 dp with the info panel open, or minus
   * 95 dp when it is folded.
   */
  int maxHeight;

  /**
   * Last width:height pair passed to updateCanvasSize. It is kept so folding the panel can refit
   * the canvas, and captureBitmap uses it as the saved image's pixel size.
   */
  int ratioWidth;
  int ratioHeight;


  /**
   * Set only by the confirm button; SaveImageTask returns a result and finishes only when it is
   * true.
   */
  boolean saveRequested = false;

  /**
   * Whether the info panel is open; img_close toggles it, and it is passed to updateCanvasSize to
   * pick maxHeight.
   */
  private boolean infoVisible = true;

  @BindView(R.id.ll_info)
  LinearLayout llInfo;

  @BindView(R.id.title_bar)
  RelativeLayout titleBar;

  private List<TypeEntity> typeList = new ArrayList<>();//分类
  private List<ImgEntity> templateList = new ArrayList<>();//模板
  /**
   * Output file path, assigned in doInBackground and read in onPostExecute.
   */
  private String savedPath;

  @Override
  protected int getLayoutId() {
    return R.layout.id_photo_activity;
  }

  /**
   * Registers with EventBus before loading the photo so clothing events reach onMessageEvent;
   * onDestroy unregisters.
   */
  @Override
  protected void initViews() {
    this.setStatusBarColor(this.getResources().getColor(R.color.bg_main));
    ScreenUtils.setViewPadding(this.titleBar,0, ScreenUtils.getStatusBarHeight(this),0,0);

    EventBus.getDefault().register(this);

    this.loadImage();
  }

  @Override
  protected void initData() {
    // Fetches the category list; a non-empty reply parsed into TypeEntity objects replaces
    // typeList and starts loadTypeData. Error and notImplemented replies leave the screen without
    // categories.
    ChannelPlugin.postHttp("koutu/zhengjian/class/",null,new MethodChannel.Result(){

      @Override
      public void success(Object result) {
        String json = (String) result;
        if(!StringUtil.isEmpty(json)) {
          // The anonymous TypeToken subclass keeps the generic List<TypeEntity> type, which a
          // plain class literal would lose.
          Type type = new TypeToken<List<TypeEntity>>() {}.getType();
          List<TypeEntity> data = ImageProcessorHolder.getInstance().fromJson(json,type);
          if(data != null) {
            typeList = data;
            loadTypeData();
          }
        }
      }

      @Override
      public void error(String errorCode, String errorMessage, Object errorDetails) {

      }

      @Override
      public void notImplemented() {

      }
    });

    // Fetches clothing templates for ClothesPop; until this reply arrives, the popup opens with
    // the empty initial list.
    ChannelPlugin.postHttp("koutu/moban/",null,new MethodChannel.Result(){

      @Override
      public void success(Object result) {
        String json = (String) result;
        if(StringUtil.isEmpty(json)) {return;}
        Type type = new TypeToken<List<ImgEntity>>() {}.getType();
        List<ImgEntity> data = ImageProcessorHolder.getInstance().fromJson(json,type);
        if(data == null) return;
        templateList = data;
      }

      @Override
      public void error(String errorCode, String errorMessage, Object errorDetails) {

      }

      @Override
      public void notImplemented() {

      }
    });
  }

  /**
   * Starts one size request per category, then fills the colour row and the category tabs at once
   * without waiting for those replies. Each reply stores its sizes on its TypeEntity. Only the
   * first category's reply also builds the size row, whatever order the replies come in.
   */
  private void loadTypeData() {
    if(typeList == null) return;

    for(int i = 0; i < typeList.size(); i ++) {
      TypeEntity typeEntitye = typeList.get(i);

      Map<String,Object> paramMap = new HashMap<>();
      paramMap.put("classid",typeEntitye.getClassid());

      // A copy of i that the anonymous callback can capture, since Java requires captured locals
      // to be effectively final.
      int position = i;
      ChannelPlugin.postHttp("koutu/zhengjian/",paramMap,new MethodChannel.Result(){

        @Override
        public void success(Object result) {
          String json = (String) result;
          if(!StringUtil.isEmpty(json)) {
            Type type = new TypeToken<List<ImgEntity>>() {}.getType();
            List<ImgEntity> data = ImageProcessorHolder.getInstance().fromJson(json,type);
            // Stored even when parsing yields null; setupTypeList then ignores taps on that
            // category.
            typeEntitye.setData(data);
            if(position == 0 && data != null) {
              setupSizeList(data);
            }
          }


        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {

        }

        @Override
        public void notImplemented() {

        }
      });
    }

    // Five fixed background colours; setupColorList applies the first one.
    List<ColorEntity> list = new ArrayList<>();
    list.add(new ColorEntity(Color.parseColor("#438edb")));
    list.add(new ColorEntity(Color.parseColor("#ff0000")));
    list.add(new ColorEntity(Color.parseColor("#ffffff")));
    list.add(new ColorEntity(Color.parseColor("#20537e")));
    list.add(new ColorEntity(Color.parseColor("#801a1f")));
    list.get(0).setChose(true);
    this.setupColorList(list);

    // Marks the first tab chosen, matching the size row that its reply will build.
    if(typeList.size() > 0) {
      typeList.get(0).setChose(true);
    }
    this.setupTypeList();
  }

  @Override
  protected boolean isStatusBarEnabled() {
    return false;
  }

  /**
   * Starts with a square canvas of screen width. It then takes the photo from the image_path extra
   * or, without one, from RefinementActivity.resultBitmap, and places it scaled.
   */
  protected void loadImage() {
    stickerViews = new ArrayList<View>();

    this.screenWidth = ScreenUtils.getScreenWidth(this);
    this.maxHeight = ScreenUtils.getScreenHeight(this) - ScreenUtils.dpToPx(this,300.0F);
    this.canvasWidth = this.screenWidth;
    this.canvasHeight = this.screenWidth;
    this.updateCanvasSize(this.canvasWidth,this.canvasHeight,true);//初始化时 设置正方形画布大小

    String path = getIntent().getStringExtra("image_path");
    if(StringUtil.isEmpty(path)) {
      sourceBitmap = RefinementActivity.resultBitmap;
    } else {
      try {
        // decodeFile returns null for an unreadable file, and applyScaledPhoto then adds nothing.
        sourceBitmap = BitmapFactory.decodeFile(path);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    this.applyScaledPhoto();
  }

  private void applyScaledPhoto() {//对抠图取到的图片进行缩放处理
    if(sourceBitmap != null) {
      // The photo is scaled to fit screenWidth by maxHeight rather than the canvas, and the scaled
      // copy replaces sourceBitmap.
      sourceBitmap = this.scaleBitmap (sourceBitmap,this.screenWidth,this.maxHeight);
      this.addPhotoSticker(sourceBitmap);
    }
  }

  /**
   * Fits the bitmap inside maxWidth by maxHeight keeping its aspect ratio, growing or shrinking it
   * until it touches one bound. Example with a 1080 by 1440 box (ratio 1.333): a 2000 by 1000
   * bitmap (ratio 0.5) takes the full width and becomes 1080 by 540; a 1000 by 2000 bitmap (ratio
   * 2.0) takes the full height and becomes 720 by 1440.
   */
  private Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

    int newWidth = maxWidth;
    int newHeight = maxHeight;
    if(bitmap.getHeight() / (double) bitmap.getWidth() < maxHeight / (double) maxWidth) {
      newHeight = (int) (newWidth * (bitmap.getHeight() / (double) bitmap.getWidth()));
    } else {
      newWidth = (int) (newHeight * (bitmap.getWidth() / (double) bitmap.getHeight()));
    }

    return Bitmap.createScaledBitmap(bitmap,newWidth,newHeight,false);
  }

  /**
   * Turns off the border of each StickerView child of rlSticker; other children are skipped.
   */
  public void hideAllBorders() {
    for(int i = rlSticker.getChildCount() - 1; i >= 0; i--) {
      View child = rlSticker.getChildAt(i);
      if(child instanceof StickerView) {
        StickerView sv = (StickerView) child;
        sv.setBorderVisibility(false);
      }
    }
  }

  /**
   * While a StickerView is selected, turns borders on for all rlSticker children; any exception
   * here is ignored.
   */
  private void showSelectedBorder() {
    try {
      if(this.selectedView instanceof StickerView) {
        for(int i = 0; i < rlSticker.getChildCount(); i++) {
          View child = rlSticker.getChildAt(i);
          StickerView sv = (StickerView) child;
          sv.setBorderVisibility(true);
        }
      }
    } catch (Exception ex) {
    }
  }


  /**
   * Wraps the photo in an EditableItem sized to the current canvas, makes it fill rlBg, records it
   * in stickerViews and puts it into edit mode.
   */
  private void addPhotoSticker(Bitmap image) {

    this.newSticker = new EditableItem(this,canvasWidth,canvasHeight);//抠图步骤获取的图片 放在底部主图层

    this.newSticker.setBitmap(image);//放上去
    this.newSticker.setOperationListener(new EditableItem.OperationListener() {
      @Override
      public void onBringToTop(EditableItem sticker) {
        // An item that is already last stays where it is; otherwise it moves to the end. Only
        // stickerViews is reordered here.
        int position = stickerViews.indexOf(sticker);
        if(position == stickerViews.size() -1) {return;}

        EditableItem removedItem = (EditableItem) stickerViews.remove(position);
        stickerViews.add(stickerViews.size(),removedItem);

      }

      @Override
      public void onDelete() {
        // Drops the photo item from both the list and rlBg.
        stickerViews.remove(newSticker);
        rlBg.removeView(newSticker);
      }

      @Override
      public void onSelect(EditableItem sticker) {
        // Ends edit mode on the previous item before the touched one takes it.
        selectedSticker.setInEdit(false);
        selectedSticker = sticker;
        selectedSticker.setInEdit(true);
      }
    });

    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
        ,RelativeLayout.LayoutParams.MATCH_PARENT);
    // MATCH_PARENT makes the item cover rlBg, whose size updateCanvasSize sets.
    rlBg.addView(newSticker,layoutParams);

    this.stickerViews.add(newSticker);

    this.selectSticker(newSticker);
  }

  /**
   * The previous item, if any, leaves edit mode first, so the new item is the only one this method
   * leaves in edit mode.
   */
  private void selectSticker(EditableItem sticker) {
    if(this.selectedSticker != null) {
      this.selectedSticker.setInEdit(false);
    }
    this.selectedSticker = sticker;
    this.selectedSticker.setInEdit(true);
  }

  /**
   * Fits a ratioWidth:ratioHeight area into screenWidth by maxHeight, resizes rlBg to it and
   * repaints imgBg with bgColor at that size. Width starts at screen width; if the matching height
   * is too tall, height is capped and width follows. Example: a screen 1080 wide with maxHeight
   * 1440 and the pair 295 by 413 gives height 1512, capped to 1440, with width 1440*295/413 =
   * 1028. Neither ratio value may be zero.
   */
  private void updateCanvasSize(int ratioWidth, int ratioHeight, boolean isShowing) {
    if(isShowing) {
      this.maxHeight = ScreenUtils.getScreenHeight(this) - ScreenUtils.dpToPx(this,300.0F);//底部栏展开时的画布最大高度
    } else {
      this.maxHeight = ScreenUtils.getScreenHeight(this) - ScreenUtils.dpToPx(this,95.0F);//底部栏收起时的画布最大高度
    }

    this.ratioWidth = ratioWidth;
    this.ratioHeight = ratioHeight;

    int width = this.screenWidth;
    // Multiplying before the integer division keeps precision; the result is truncated.
    int height = width * ratioHeight / ratioWidth;
    if(height > this.maxHeight) {
      height = this.maxHeight;
      width = height * ratioWidth / ratioHeight;
    }

    this.canvasWidth = width;
    this.canvasHeight = height;

    rlBg.setLayoutParams(new RelativeLayout.LayoutParams(this.canvasWidth,this.canvasHeight));

    // Repainted at the new size so the background always matches rlBg.
    Bitmap bitmap = Bitmap.createBitmap(this.canvasWidth,this.canvasHeight, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(this.bgColor);
    imgBg.setImageBitmap(bitmap);
  }

  /**
   * Applies the first colour at once, then builds the horizontal colour row; a tap sets bgColor
   * and repaints imgBg at the current canvas size.
   */
  private void setupColorList(List<ColorEntity> list) {
    if(list.size() > 0) {
      list.get(0).setChose(true);
      this.bgColor = list.get(0).getColor();

      Bitmap bitmap = Bitmap.createBitmap(this.canvasWidth,this.canvasHeight, Bitmap.Config.ARGB_8888);
      bitmap.eraseColor(this.bgColor);
      imgBg.setImageBitmap(bitmap);

    }

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerViewColor.setLayoutManager(layoutManager);
    BaseQuickAdapter<ColorEntity, BaseViewHolder> adapter = new ColorAdapter(R.layout.color_item,list);
    recyclerViewColor.setAdapter(adapter);
    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Only the colour changes; the canvas size stays as it is.
        bgColor = list.get(position).getColor();
        Bitmap bitmap = Bitmap.createBitmap(canvasWidth,canvasHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(bgColor);
        imgBg.setImageBitmap(bitmap);
      }
    });

  }




  /**
   * Resets all chosen flags, picks the first size and fits the canvas to it, then sets a new
   * adapter on the size row. Each call therefore replaces the previous adapter and its listener.
   */
  private void setupSizeList(List<ImgEntity> sizeList) {
    for(ImgEntity itemINfo : sizeList) {
      itemINfo.setChose(false);
    }
    if(sizeList.size() > 0) {
      sizeList.get(0).setChose(true);

      // updateCanvasSize overwrites these with the fitted pixel size; the raw values survive as
      // ratioWidth and ratioHeight.
      this.canvasWidth = sizeList.get(0).getKuan();
      this.canvasHeight = sizeList.get(0).getGao();

      updateCanvasSize(this.canvasWidth,this.canvasHeight,infoVisible);
    }

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerViewSize.setLayoutManager(layoutManager);
    BaseQuickAdapter<ImgEntity, BaseViewHolder> adapter = new IdPhotoImgAdapter(this,R.layout.item_size,sizeList);
    recyclerViewSize.setAdapter(adapter);
    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // A tap moves the chose flag, refreshes the row and, as setupSizeList does for the first
        // entry, fits the canvas and the saved size to the chosen one.
        ImgEntity sizeItem = sizeList.get(position);
        // Tapping the size that is already chosen does nothing.
        if(sizeItem.isChose()) {return;}

        for(ImgEntity si: sizeList) {
          si.setChose(false);
        }

        sizeItem.setChose(true);
        updateCanvasSize(sizeItem.getKuan(),sizeItem.getGao(),infoVisible);
        adapter.notifyDataSetChanged();
      }
    });
  }

  /**
   * Shows the categories as horizontal tabs; choosing one rebuilds the size row from its stored
   * sizes.
   */
  private void setupTypeList() {

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(layoutManager);

    BaseQuickAdapter<TypeEntity, BaseViewHolder> adapter = new TypeTabAdapter(this,R.layout.bg_type_item,typeList);
    recyclerView.setAdapter(adapter);

    adapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        TypeEntity typeItem = typeList.get(position);
        // A category whose sizes have not arrived stays unchosen.
        if(typeItem.isChose() || typeItem.getData() == null) {return;}

        for(TypeEntity si: typeList) {
          si.setChose(false);
        }

        typeItem.setChose(true);
        adapter.notifyDataSetChanged();

        // setupSizeList also picks the category's first size and refits the canvas.
        setupSizeList(typeItem.getData());
      }
    });
  }

  /**
   * Draws rlBg into a new bitmap whose size comes from a copy of its drawing cache; with scale
   * true the result is resized to ratioWidth by ratioHeight. Example: an on-screen canvas of 1028
   * by 1440 with the pair 295 by 413 yields a 295 by 413 image.
   */
  public Bitmap captureBitmap(boolean scale) {
    rlBg.setDrawingCacheEnabled(true);
    // The cache is copied before it is disabled, because disabling releases it.
    Bitmap viewBitmap = Bitmap.createBitmap(rlBg.getDrawingCache());
    rlBg.setDrawingCacheEnabled(false);

    Bitmap bitmap = Bitmap.createBitmap(viewBitmap.getWidth(),viewBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    rlBg.draw(canvas);

    if(scale) {
      // Filtering set to true smooths the resampling.
      bitmap = Bitmap.createScaledBitmap(bitmap,ratioWidth,ratioHeight,true);
    }

    return bitmap;
  }

  /**
   * ThreadMode.MAIN delivers on the main thread, where addSticker's view changes must run. Only
   * CLOTHES events are handled: Glide loads the image at the event's path as a bitmap, and that
   * bitmap becomes the sticker.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(BgStickerEvent event) {

    if(event.getType() == BgStickerEvent.CLOTHES) {//BgStickerEvent.CLOTHES点衣服
      RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap();
      requestBuilder.load(event.getPath());
      requestBuilder.into(new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

          addSticker("",bitmap);
        }
      });

    }
  }


  /**
   * Replaces any clothing sticker with one image scaled to canvas width. The image keeps its
   * aspect ratio, and its bottom edge sits on the bottom of rlBg. Example: with the canvas 1028
   * wide and rlBg 1440 tall, a 514 by 300 image becomes 1028 by 600, placed at y 840.
   */
  private void addSticker(final String imagePath, final Bitmap img) {
    // Emptying the layer first keeps a single clothing sticker at a time.
    rlSticker.removeAllViews();

    int width = this.canvasWidth;
    int height = img.getHeight() * width / img.getWidth();

    ComponentInfo componentInfo = new ComponentInfo();
    componentInfo.setX(0.0F);
    // getHeight gives the laid-out height, which is 0 before the first layout pass.
    componentInfo.setY(rlBg.getHeight() - height);
    componentInfo.setWidth(width);
    componentInfo.setHeight(height);
    componentInfo.setRotation(0.0F);

    componentInfo.setPath(imagePath);
    componentInfo.setBitmap(img);

    componentInfo.setName("");
    componentInfo.setType("SHAPE");

    StickerView stickerView = new StickerView(this);
    stickerView.setComponentInfo(componentInfo);

    this.rlSticker.addView(stickerView);
    // Registers this activity for the sticker's StickerListener callbacks.
    stickerView.setStickerListener(this);
    stickerView.setBorderVisibility(true);

    // Lifts the sticker layer to the top of its parent's drawing order.
    this.rlSticker.bringToFront();
  }


  /**
   * Writes a captured bitmap to a PNG file off the main thread, with a non-cancelable progress
   * dialog shown meanwhile. execute runs onPreExecute, then doInBackground, then onPostExecute.
   */
  private class SaveImageTask extends AsyncTask<Bitmap,Void,Boolean> {

    /** Gets the capture taken on the main thread and only writes it. */
    @Override
    protected Boolean doInBackground(Bitmap... bitmaps) {
      Bitmap bitmap = bitmaps[0];

      // The current time in milliseconds names the file, so saves made in different milliseconds
      // get distinct files.
      savedPath = ImageStorageUtil.getImageTempDir(IdPhotoActivity.this) + System.currentTimeMillis() + ".png";
      File file = new File(savedPath);

      // Try-with-resources closes the stream even when compress throws; any failure yields false.
      try (FileOutputStream out = new FileOutputStream(file)) {
        // PNG is lossless, so the quality value 100 has no effect; compress reports whether it
        // wrote the image.
        boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

        out.flush();
        return written;
      } catch (Exception e) {
      }

      return false;
    }

    @Override
    protected void onPostExecute(Boolean saved) {
      super.onPostExecute(saved);

      // The dialog is dismissed before any finish, so it does not outlive the activity window.
      if (progressDialog.isShowing()) {
        progressDialog.dismiss();
      }

      // An image that could not be written is not handed back; the screen stays open.
      if(saveRequested && saved) {
        Intent intent = new Intent();
        intent.putExtra("filepath",savedPath);
        // Result code 1 carries the file path under "filepath"; the accept button uses 2 with no
        // data.
        setResult(1,intent);
        finish();
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Created here on the main thread before doInBackground starts.
      progressDialog = new ProgressDialog(IdPhotoActivity.this,ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
      if (saveRequested){
        progressDialog.setMessage("处理中，请稍后...");
      }
      progressDialog.show();
      // Non-cancelable, so a back press does not dismiss it while the file is written.
      progressDialog.setCancelable(false);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the register call in initViews.
    EventBus.getDefault().unregister(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * A single handler for the screen's controls, told apart by view id.
   */
  @OnClick
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.img_add_top:
        // Each of these three buttons places a bundled drawable through addSticker, replacing any
        // current sticker.
        this.addSticker("",BitmapFactory.decodeResource(getResources(),R.mipmap.id_sticker_top));
        break;
      case R.id.img_add_bottom:
        this.addSticker("",BitmapFactory.decodeResource(getResources(),R.mipmap.id_sticker_bottom));
        break;
      case R.id.img_add_bg:
        this.addSticker("",BitmapFactory.decodeResource(getResources(),R.mipmap.id_sticker_bg));
        break;
      case R.id.img_close:
        // Folding hides the info panel, which frees vertical space; updateCanvasSize then refits
        // the same ratio to the new maxHeight.
        this.infoVisible = !this.infoVisible;
        if(this.infoVisible) {
          imgClose.setImageResource(R.mipmap.panel_fold);
          llInfo.setVisibility(View.VISIBLE);
        } else {
          imgClose.setImageResource(R.mipmap.panel_unfold);
          llInfo.setVisibility(View.GONE);
        }
        this.updateCanvasSize(this.ratioWidth,this.ratioHeight,this.infoVisible);//折叠时 要对画布大小进行适配
        break;
      case R.id.accept:
        // Leaves without saving, returning code 2 and no data.
        this.setResult(2);
        this.finish();
        break;
      case R.id.confirm:
        // Borders and edit mode are cleared before the capture.
        this.hideAllBorders();
        if (selectedSticker != null) {
          selectedSticker.setInEdit(false);
        }
        this.saveRequested = true;
        // With scale true, the saved image is exactly ratioWidth by ratioHeight pixels.
        new SaveImageTask().execute(captureBitmap(true));
        break;
      case R.id.img_clothes:
        // Uses whatever templates have arrived so far; each tap builds a new popup.
        ClothesPop clothesPop = new ClothesPop(this,templateList);
        clothesPop.showPopupWindow();
        break;
      case R.id.imgBg:
        // Tapping the background removes the clothing sticker.
        this.rlSticker.removeAllViews();
        break;
      case R.id.img_hide:
        // Hides borders and ends edit mode without saving.
        this.hideAllBorders();
        if (this.selectedSticker != null) {
          this.selectedSticker.setInEdit(false);
        }
        break;
    }
  }
}
