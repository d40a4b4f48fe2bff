package com.product.adaptores;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrorex.spearon.R;

import java.util.ArrayList;

/**
 * Lists LaunchFragment's intro lines (plain strings), one bulleted line per row.
 */
public class LaunchAdaptore extends RecyclerView.Adapter<LaunchAdaptore.ViewHolder> {
	private Activity context;
	private ArrayList<Object> all;

	public LaunchAdaptore(Activity context, ArrayList<Object> listAdds) {
		this.all = listAdds;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		return all.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int pos) {
		try {
			holder.txtTitle.setText("\u27A4 " + all.get(pos));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.inflater_launch_item, arg0, false));
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView txtTitle;

		public ViewHolder(View v) {
			super(v);
			txtTitle = (TextView) v.findViewById(R.id.txt_title);
		}
	}
}
