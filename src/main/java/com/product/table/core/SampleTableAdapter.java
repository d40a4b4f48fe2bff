package com.product.table.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrorex.spearon.R;

/**
 * A table adapter whose cells are inflated from getLayoutResource and show getCellString in
 * android.R.id.text1. The header row and the header column are -1. Each cell is tagged with its
 * row, and with its column under the key R.layout.table_item_header, and its clicks go to
 * onClick.
 */
public abstract class SampleTableAdapter implements View.OnClickListener {

	private final Context context;
	private final LayoutInflater inflater;

	public SampleTableAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public Context getContext() {
		return context;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	/** @return the number of rows below the header row. */
	public abstract int getRowCount();

	/** @return the number of columns right of the header column. */
	public abstract int getColumnCount();

	/** @return the width in pixels of the column (-1 = header column). */
	public abstract int getWidth(int column);

	/** @return the height in pixels of the row (-1 = header row). */
	public abstract int getHeight(int row);

	public abstract String getCellString(int row, int column);

	public abstract int getLayoutResource(int row, int column);

	public int getItemViewType(int row, int column) {
		return 0;
	}

	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public void onClick(View v) {
	}

	public View getView(int row, int column, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(getLayoutResource(row, column), parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getCellString(row, column));
		convertView.setTag(row);
		convertView.setTag(R.layout.table_item_header, column);
		convertView.setOnClickListener(this);
		return convertView;
	}
}
