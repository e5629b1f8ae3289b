/*
 * Assembles a message dialog with an optional title, content text and up to two buttons, using the
 * widget_dialog_message layout. build() has to run first: it inflates the view, looks up the
 * widgets, hides them all and creates the Dialog, and any setter or show() called before it would
 * dereference null fields. The setters fill in text and click handlers and raise one flag per
 * part; show() then reveals the flagged parts through applyVisibility(). Each button handler
 * closes the dialog after running the caller's listener.
 */
package com.sydero.ps.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydero.ps.R;

public class MessageDialogBuilder {
	private Display display;
	private Context context;
	private Dialog dialog;
	private TextView titleText, contentText;
	private Button negativeButton, positiveButton;
	private LinearLayout contentLayout;
	private ImageView dividerImage;
	// 记录哪些控件已经设置
	private boolean titleSet = false, contentSet = false, positiveSet = false, negativeSet = false;

	public MessageDialogBuilder(Context cxt) {
		context = cxt;
		display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	/**
	 * Runs on every show(); since build() starts all views GONE and this only ever sets VISIBLE, a
	 * view appears only when its flag is set or a default applies. Example: calling only
	 * setContent() leaves the title hidden, and setting no button gives one default button that
	 * just dismisses.
	 */
	private void applyVisibility() {
		// 标题与内容的显隐处理
		// 没有设置标题与内容，使用默认标题
		if (!titleSet && !contentSet) {
			titleText.setText("提示");
			titleText.setVisibility(View.VISIBLE);
		}
		// 设置标题，标题可显示
		if (titleSet) {
			titleText.setVisibility(View.VISIBLE);
		}
		// 设置了内容，内容可显示
		if (contentSet) {
			contentText.setVisibility(View.VISIBLE);
		}
		// 按钮的显隐处理
		// 没有设置按钮，使用默认按钮
		if (!positiveSet && !negativeSet) {
			positiveButton.setText("确定");
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		// 获取两个按钮时
		if (positiveSet && negativeSet) {
			positiveButton.setVisibility(View.VISIBLE);
			negativeButton.setVisibility(View.VISIBLE);
			dividerImage.setVisibility(View.VISIBLE);
		}
		// 设置了确定按钮 ，确定按钮可显示
		if (positiveSet && !negativeSet) {
			positiveButton.setVisibility(View.VISIBLE);
		}
		// 设置了取消按钮 ，取消按钮可显示
		if (!positiveSet && negativeSet) {
			negativeButton.setVisibility(View.VISIBLE);
		}
	}

	public MessageDialogBuilder build() {
		// 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
		View view = LayoutInflater.from(context).inflate(R.layout.widget_dialog_message, null);

		// 获取控件
		contentLayout = view.findViewById(R.id.content_layout);
		titleText = view.findViewById(R.id.title_text);
		contentText = view.findViewById(R.id.content_text);
		negativeButton = view.findViewById(R.id.negative_button);
		positiveButton = view.findViewById(R.id.positive_button);
		dividerImage = view.findViewById(R.id.image_divider);

		// 初始化不可见
		titleText.setVisibility(View.GONE);
		contentText.setVisibility(View.GONE);
		negativeButton.setVisibility(View.GONE);
		positiveButton.setVisibility(View.GONE);
		dividerImage.setVisibility(View.GONE);

		// 显示设置
		dialog = new Dialog(context, R.style.dialog_message);
		dialog.setContentView(view);
		// Content width is 85% of the display width, truncated to int: a 1080 px wide display
		// gives 918 px; height wraps the content.
		contentLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 设置对话框是否可返回 默认可返回
	 * 
	 * @param cancelable
	 * @return MessageDialogBuilder
	 */
	public MessageDialogBuilder setCancelable(boolean cancelable) {
		dialog.setCancelable(cancelable);
		return this;
	}

	public MessageDialogBuilder setContent(String msg) {
		contentSet = true;
		// An empty string gets placeholder text; null is not equal to "" and goes straight to
		// setText. The other text setters follow the same rule.
		if ("".equals(msg)) {
			contentText.setText("内容");
		} else {
			contentText.setText(msg);
		}
		return this;
	}

	public MessageDialogBuilder setNegativeButton(String text, final View.OnClickListener listener) {
		negativeSet = true;
		if ("".equals(text)) {
			negativeButton.setText("取消");
		} else {
			negativeButton.setText(text);
		}
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs before the dialog closes; a null listener throws at
				// click time, before dismiss() is reached.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public MessageDialogBuilder setPositiveButton(String text, final View.OnClickListener listener) {
		positiveSet = true;
		if ("".equals(text)) {
			positiveButton.setText("确定");
		} else {
			positiveButton.setText(text);
		}
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public MessageDialogBuilder setTitle(String title) {
		titleSet = true;
		if ("".equals(title)) {
			titleText.setText("标题");
		} else {
			titleText.setText(title);
		}
		return this;
	}

	/**
	 * applyVisibility() runs before show() so the dialog first appears with its final layout;
	 * calling show() again reapplies it.
	 */
	public void show() {
		applyVisibility();
		dialog.show();
	}
}
