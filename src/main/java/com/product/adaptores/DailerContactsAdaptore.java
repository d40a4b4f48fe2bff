package com.product.adaptores;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrorex.spearon.DialerContactListActivity;
import com.norrorex.spearon.R;
import com.product.db.tables.ContactsT;

import java.util.ArrayList;

/**
 * Lists ContactsT rows. A tap calls the contact; a long press opens the contact list of the
 * contact's dialer. Used by the dialer tab, DialerContactListActivity and DailerActivity.
 */
public class DailerContactsAdaptore extends RecyclerView.Adapter<DailerContactsAdaptore.ViewHolder> {

	private Context context;
	private ArrayList<Object> all;

	public DailerContactsAdaptore(Context context, ArrayList<Object> listAdds) {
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
		final ContactsT contactsT = (ContactsT) all.get(pos);
		holder.txtTitle.setText(contactsT.getName() + "");
		holder.txtMssg.setText(contactsT.getMobileNumber() + "");
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// context may be the application, so the call gets its own task.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contactsT.getMobileNumber().trim()));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Intent intent = new Intent(context, DialerContactListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("id", contactsT.getDialerUniqueId());
				context.startActivity(intent);
				return true;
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
