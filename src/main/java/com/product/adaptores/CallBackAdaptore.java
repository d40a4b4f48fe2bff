/*
 * Binds TrackerLogT rows into a title line and a detail line. On a tap it records the log in
 * SingleCallInfo as a call-back and then starts the phone's call action. The list passed in is
 * kept by reference, so the adapter shows whatever the caller later puts in it.
 */
package com.product.adaptores;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrorex.spearon.R;
import com.product.db.tables.TrackerLogT;
import com.product.utilities.MyUtilities;
import com.product.utilities.SingleCallInfo;
import com.product.utilities.UTILSharedPreference;

import java.util.ArrayList;

/**
 * Lists the TempCallback logs. A tap makes the log the current call-back call and dials it, so
 * SingleCallFormActivity opens after the call and saves its disposition.
 */
public class CallBackAdaptore extends RecyclerView.Adapter<CallBackAdaptore.ViewHolder> {

	/**
	 * An Activity, used to start the call intent.
	 */
	private Activity context;
	private ArrayList<Object> all;

	public CallBackAdaptore(Activity context, ArrayList<Object> listAdds) {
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
		final TrackerLogT logT = (TrackerLogT) all.get(pos);
		// isNull is true when the text has content, so a named log shows its name and an unnamed
		// one shows its number; adding "" turns a null number into the text "null" instead of
		// failing.
		holder.txtTitle.setText(MyUtilities.isNull(logT.getName()) ? logT.getName() : logT.getNumber() + "");
		// The detail line is the number and the call-back time, separated by two spaces.
		holder.txtMssg.setText(logT.getNumber() + "  " + logT.getCallBackTime());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// getInstance runs first, and its result is not kept, before the static
					// setters store this log and the CALLBACK type.
					SingleCallInfo.getInstance();
					SingleCallInfo.setTrackerLog(logT);
					SingleCallInfo.setType(SingleCallInfo.CALLBACK);
					UTILSharedPreference.setPreference("call_form", "single_form");
					// The number is trimmed before it becomes a tel: URI. A null number, or a
					// SecurityException when calling is not permitted, is caught and only printed,
					// so no call is made.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + logT.getNumber().trim()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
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
