/*
 * Builds a horizontal title row in code: a back button, a title that takes all leftover width, and
 * an option button with fixed text. Callers attach the click handlers and set the title text.
 */
package com.altafen.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title row: back button, title, option button.
 */
public class TitleBar extends LinearLayout {

	private final Button back;
	private final TextView title;
	private final Button option;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		back = new Button(context);
		back.setText("返回");
		title = new TextView(context);
		title.setTextSize(18);
		option = new Button(context);
		option.setText("支付结果");
		addView(back);
		// Width 0 with weight 1 makes the title fill the space between the two buttons.
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(option);
	}

	public void setLeftButtonOnCLickListenner(OnClickListener listener) {
		back.setOnClickListener(listener);
	}

	public void setOnOptionClickListener(OnClickListener listener) {
		option.setOnClickListener(listener);
	}

	public void setTitle(String text) {
		title.setText(text);
	}
}
