package com.product.adaptores;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrorex.spearon.R;
import com.product.db.tables.TrackerLogT;

import java.util.ArrayList;

/**
 * Lists the phone's SMS messages (TrackerLogT rows from DBAPI.getSMSLogs): sender and, below it,
 * the relative time and the message text.
 */
public class SmsLogAdaptore extends RecyclerView.Adapter<SmsLogAdaptore.ViewHolder> {

	private Activity context;
	private ArrayList<Object> all;

	public SmsLogAdaptore(Activity context, ArrayList<Object> listAdds) {
		this.context = context;
		this.all = listAdds;
	}

	@Override
	public int getItemCount() {
		return all.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_tele_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int pos) {
		TrackerLogT logT = (TrackerLogT) all.get(pos);
		holder.txtTitle.setText(logT.getName() + "");
		String time = "";
		try {
			time = DateUtils.getRelativeTimeSpanString(Long.valueOf(logT.getTimeStamp()),
					System.currentTimeMillis(), 128L, 256) + " : ";
		} catch (Exception e) {
		}
		holder.txtMssg.setText(time + logT.getNote());
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView txtTitle, txtMssg;

		public ViewHolder(View view) {
			super(view);
			txtTitle = (TextView) view.findViewById(R.id.txt_title);
			txtMssg = (TextView) view.findViewById(R.id.txt_msg);
		}
	}
}
