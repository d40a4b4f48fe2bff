/*
 * Shows each PhoneContactsT row's name and phone and passes taps out through OnItemClickListener;
 * the adapter itself does nothing on a tap. The list passed in is kept by reference, so later
 * changes to it show up once the adapter is notified.
 */
package com.product.adaptores;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrorex.spearon.R;
import com.product.db.tables.PhoneContactsT;

import java.util.ArrayList;

/**
 * Lists the name/number pairs of a dialer being created. A tap is handed to the listener with the
 * row's position.
 */
public class CreateDailerAdaptore extends RecyclerView.Adapter<CreateDailerAdaptore.ViewHolder> {

	private Activity context;
	private ArrayList<Object> all;
	/**
	 * Stays null until SetOnItemClickListener is called, and taps before that are dropped.
	 */
	private OnItemClickListener mItemClickListener;

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public CreateDailerAdaptore(Activity context, ArrayList<Object> listAdds) {
		this.context = context;
		this.all = listAdds;
	}

	public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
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
		PhoneContactsT contactsT = (PhoneContactsT) all.get(pos);
		// Adding "" shows a null name or phone as the text "null" instead of failing.
		holder.txtTitle.setText(contactsT.getName() + "");
		holder.txtMssg.setText(contactsT.getPhone() + "");
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView txtTitle, txtMssg;

		public ViewHolder(View view) {
			super(view);
			txtTitle = (TextView) view.findViewById(R.id.txt_title);
			txtMssg = (TextView) view.findViewById(R.id.txt_msg);
			// The listener is set once per holder, not on every bind, and the position is read at
			// click time, so a recycled row reports the item it currently shows.
			view.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mItemClickListener != null) {
				// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
				// removed or the data has changed without a new layout; the listener receives that
				// value unchanged.
				mItemClickListener.onItemClick(v, getAdapterPosition());
			}
		}
	}
}
