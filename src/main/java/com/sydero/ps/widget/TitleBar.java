/*
 * Builds a title bar with left, center and right regions, each able to show an image and text. The
 * constructor inflates widget_title_bar into this view, readAttributes() collects defaults
 * overridden by XML attributes into fields, and bindViews() finds the child views and applies
 * those fields through the public setters. After construction the setters act directly on the
 * child views, and the left, title and right frames take click listeners and enabled state. Text
 * sizes are handled in pixels throughout.
 */
package com.sydero.ps.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydero.ps.R;

public class TitleBar extends RelativeLayout {
	/**
	 * Assigned in bindViews(); being public, they also let callers reach the three clickable
	 * regions directly.
	 */
	public FrameLayout leftLayout, titleLayout, rightLayout;
	private ImageView backImage, leftImage, rightImage, titleImage;
	private TextView leftText, rightText, titleText;
	private int backDrawableRes,leftDrawableRes, rightDrawableRes, titleDrawableRes; // 图片资源文件id
	private int leftTextColor, rightTextColor, titleTextColor; // 文本颜色
	/**
	 * Start in sp and are overwritten with pixel values in readAttributes(); at a scaled density
	 * of 3, 13 sp becomes 39 px and 15 sp becomes 45 px.
	 */
	private int leftTextSize = 13, rightTextSize = 13, titleTextSize = 15; // 文本大小
	private String leftTextContent, rightTextContent, titleTextContent; // 文本内容
	/**
	 * Read once from attributes and used only by bindViews(); the later setters change the views
	 * but do not update these fields.
	 */
	private boolean titleVisible, titleImageVisible, rightVisible, rightImageVisible, leftImageVisible, leftTextVisible, backImageVisible; // 控件显隐

	/**
	 * Used when the view is inflated from XML; no Context-only constructor is declared.
	 */
	public TitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Inflation must come first so bindViews() can find the children, and readAttributes() must
	 * fill the fields that bindViews() then pushes into them.
	 */
	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 设置总布局
		View.inflate(context, R.layout.widget_title_bar, this);

		// 读取属性
		readAttributes(context, attrs);

		// 设置控件属性
		bindViews();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// 辅助类
		DisplayMetrics dm = getResources().getDisplayMetrics();

		// 设置缺省值
		titleVisible = true;
		titleImageVisible = false;
		rightVisible = false;
		rightImageVisible = false;
		leftImageVisible = false;
		leftTextVisible = false;
		backImageVisible = false;
		leftDrawableRes = R.mipmap.title_blank;
		rightDrawableRes = R.mipmap.title_more;
		backDrawableRes = R.mipmap.title_blank;
		titleDrawableRes = R.mipmap.title_blank;
		// Converts the sp defaults to pixels before they serve as fallbacks, so every size from
		// here on is in pixels.
		leftTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, leftTextSize, dm);
		rightTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, rightTextSize, dm);
		titleTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, titleTextSize, dm);
		leftTextColor = Color.WHITE;
		rightTextColor = Color.WHITE;
		titleTextColor = Color.WHITE;

		// 获取属性值
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
		// The numeric arguments are positions within the R.styleable.TitleBar array, so they must
		// follow that array's order; each second argument is the fallback when the attribute is
		// absent.
		titleVisible = ta.getBoolean(11, true);
		titleImageVisible = ta.getBoolean(9, false);
		leftTextVisible = ta.getBoolean(4, false);
		leftImageVisible = ta.getBoolean(2, false);
		backImageVisible = ta.getBoolean(1, false);
		rightVisible = ta.getBoolean(6, false);
		rightImageVisible = ta.getBoolean(5, false);
		// getDimensionPixelSize returns pixels, matching the COMPLEX_UNIT_PX used by the size
		// setters.
		leftTextSize = ta.getDimensionPixelSize(15, leftTextSize);
		rightTextSize = ta.getDimensionPixelSize(19, rightTextSize);
		titleTextSize = ta.getDimensionPixelSize(23, titleTextSize);
		leftTextColor = ta.getColor(14, leftTextColor);
		rightTextColor = ta.getColor(18, rightTextColor);
		titleTextColor = ta.getColor(22, titleTextColor);
		// An absent text attribute gives null, which bindViews() passes on to setText.
		leftTextContent = (String) ta.getText(13);
		rightTextContent = (String) ta.getText(17);
		titleTextContent = (String) ta.getText(21);
		leftDrawableRes = ta.getResourceId(12, leftDrawableRes);
		rightDrawableRes = ta.getResourceId(16, rightDrawableRes);
		backDrawableRes = ta.getResourceId(0, backDrawableRes);
		titleDrawableRes = ta.getResourceId(20, titleDrawableRes);
		// Recycled only after the last read; the array must not be used afterwards.
		ta.recycle();
	}

	/**
	 * Each region's views are looked up and then handed the values read earlier, through the same
	 * public setters callers use.
	 */
	private void bindViews() {
		// 设置中间部分
		titleLayout = findViewById(R.id.title_layout);
		titleText = findViewById(R.id.title_text);
		setTitleVisible(titleVisible);
		setTitleTextSize(titleTextSize);
		setTitleTextColor(titleTextColor);
		setTitleText(titleTextContent);

		//设置中间图标
		titleImage = findViewById(R.id.image_title);
		setTitleImageVisible(titleImageVisible);
		setTitleDrawable(titleDrawableRes);
		
		// 设置左边部分
		leftLayout = findViewById(R.id.back_layout);
		// 设置返回按钮图标
		backImage = findViewById(R.id.image_back);
		setBackImageVisible(backImageVisible);
		setBackDrawable(backDrawableRes);
		// 设置左边文本
		leftText = findViewById(R.id.left_text);
		setLeftTextVisible(leftTextVisible);
		setLeftTextSize(leftTextSize);
		setLeftTextColor(leftTextColor);
		setLeftText(leftTextContent);
		// 设置左边图标
		leftImage = findViewById(R.id.image_left);
		setLeftImageVisible(leftImageVisible);
		setLeftDrawable(leftDrawableRes);

		// 设置右边部分
		rightLayout = findViewById(R.id.right_layout);
		// 设置右边文本
		rightText = findViewById(R.id.right_text);
		// rightVisible controls only the right text, not the right layout or its image.
		setRightTextVisible(rightVisible);
		setRightTextSize(rightTextSize);
		setRightTextColor(rightTextColor);
		setRightText(rightTextContent);
		// 设置右边图标
		rightImage = findViewById(R.id.image_right);
		setRightImageVisible(rightImageVisible);
		setRightDrawable(rightDrawableRes);
	}

	/**
	 * Takes a boxed Boolean, so a null argument throws on unboxing.
	 */
	public void setBackImageVisible(Boolean visible) {
		backImage.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setLeftImageVisible(Boolean visible) {
		leftImage.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setLeftTextVisible(Boolean visible) {
		leftText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	public void setRightImageVisible(Boolean visible) {
		rightImage.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	public void setRightTextVisible(boolean visible) {
		rightText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public String getRightText(){
		return rightText.getText().toString();
	}
	
	public void setTitleImageVisible(Boolean visible) {
		titleImage.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	public void setTitleVisible(Boolean visible) {
		titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置后退按钮图标
	 * 
	 * @param resId 资源id
	 */
	public void setBackDrawable(int resId) {
		backImage.setImageResource(resId);
	}

	/**
	 * 设置左边图标
	 * 
	 * @param resId 资源id
	 */
	public void setLeftDrawable(int resId) {
		leftImage.setImageResource(resId);
	}

	/**
	 * 设置左边文本
	 * 
	 * @param text 要显示的文本
	 */
	public void setLeftText(String text) {
		leftText.setText(text);
	}

	/**
	 * 设置左边文本颜色
	 * 
	 * @param color 颜色
	 */
	public void setLeftTextColor(int color) {
		leftText.setTextColor(color);
	}

	/**
	 * 设置左边文本大小
	 * 
	 * @param size 大小
	 */
	public void setLeftTextSize(int size) {
		// Size is taken as pixels: a value of 13 means 13 px, so sp values must be converted
		// before calling.
		leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	
	/**
	 * 设置左边的单击事件
	 * 
	 * @param listener 监听器
	 */
	public void setOnLeftClickListener(OnClickListener listener) {
		leftLayout.setOnClickListener(listener);
	}
	
	/**
	 * 设置左边是否能点击
	 * @param bool 是否可用
	 */
	public void setOnLeftEnable(boolean bool) {
		// Disabling the frame stops its click listener from firing; setEnabled does not pass down
		// to its child views.
		leftLayout.setEnabled(bool);
	}

	/**
	 * 设置右边的单击事件
	 * 
	 * @param listener 监听器
	 */
	public void setOnRightClickListener(OnClickListener listener) {
		rightLayout.setOnClickListener(listener);
	}
	
	public void setOnRightEnable(boolean bool) {
		rightLayout.setEnabled(bool);
	}

	/**
	 * 设置中间的点击事件
	 * 
	 * @param listener 监听器
	 */
	public void setOnTitleClickListener(OnClickListener listener) {
		titleLayout.setOnClickListener(listener);
	}

	/**
	 * 设置右边图标
	 * 
	 * @param resId 资源id
	 */
	public void setRightDrawable(int resId) {
		rightImage.setImageResource(resId);
	}

	/**
	 * 设置右边文本
	 * 
	 * @param text 要显示的文本
	 */
	public void setRightText(String text) {
		rightText.setText(text);
	}

	/**
	 * 设置右边文本颜色
	 * 
	 * @param color 颜色
	 */
	public void setRightTextColor(int color) {
		rightText.setTextColor(color);
	}

	/**
	 * 设置右边文本大小
	 * 
	 * @param size 大小
	 */
	public void setRightTextSize(int size) {
		rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	/**
	 * 设置标题图标
	 * 
	 * @param resId 资源id
	 */
	public void setTitleDrawable(int resId) {
		titleImage.setImageResource(resId);
	}

	/**
	 * 设置标题是否能点击
	 * 
	 * @param bool 是否可用
	 */
	public void setTitleEnable(boolean bool) {
		titleLayout.setEnabled(bool);
	}

	/**
	 * 设置中间标题
	 * 
	 * @param text 文本内容
	 */
	public void setTitleText(String text) {
		titleText.setText(text);
	}

	/**
	 * 设置中间标题
	 * 
	 * @param text 文本内容
	 */
	public void setTitleText(StringBuilder text) {
		// With both String and StringBuilder overloads, a bare null argument does not compile; it
		// needs a cast.
		titleText.setText(text);
	}

	/**
	 * 设置中间标题文本颜色
	 * 
	 * @param color 颜色
	 */
	public void setTitleTextColor(int color) {
		titleText.setTextColor(color);
	}

	/**
	 * 设置中间标题文本大小
	 * 
	 * @param size 大小
	 */
	public void setTitleTextSize(int size) {
		// As with the side texts, size is in pixels.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
