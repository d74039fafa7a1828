package com.altafen.control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A list that keeps the header of the section at its top pinned above the rows.
 */
public class PinnedHeaderListView extends ListView {

	private View header;
	private boolean headerVisible;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		header = view;
		requestLayout();
	}

	/**
	 * Pins the header of the given section.
	 */
	public void configurePinnedHeader(TimeTableIndexer indexer, int section) {
		if (header == null) {
			return;
		}
		indexer.bindHeader(header, section);
		headerVisible = true;
		measureChild(header, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible && header != null) {
			drawChild(canvas, header, getDrawingTime());
		}
	}
}
