package com.product.table.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Shows a SampleTableAdapter: the header row and every row below it, each row the header column
 * and the cells right of it, scrolling both ways.
 */
public class TableFixHeaders extends ScrollView {

	private final LinearLayout rows;
	private SampleTableAdapter adapter;

	public TableFixHeaders(Context context) {
		this(context, null);
	}

	public TableFixHeaders(Context context, AttributeSet attrs) {
		super(context, attrs);
		HorizontalScrollView horizontal = new HorizontalScrollView(context);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		horizontal.addView(rows);
		addView(horizontal);
	}

	public SampleTableAdapter getAdapter() {
		return adapter;
	}

	/** Builds the cells of the adapter (replacing any shown before). */
	public void setAdapter(SampleTableAdapter adapter) {
		this.adapter = adapter;
		rows.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int row = -1; row < adapter.getRowCount(); row++) {
			LinearLayout line = new LinearLayout(getContext());
			line.setOrientation(LinearLayout.HORIZONTAL);
			for (int column = -1; column < adapter.getColumnCount(); column++) {
				line.addView(adapter.getView(row, column, null, line),
						new LinearLayout.LayoutParams(adapter.getWidth(column), adapter.getHeight(row)));
			}
			rows.addView(line);
		}
	}
}
