package com.product.adaptores;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorex.spearon.LeadFormActivity;
import com.norrorex.spearon.R;
import com.product.db.tables.LeadsT;
import com.product.utilities.ColorGenerator;
import com.product.utilities.ImageShapeUtiliites;
import com.product.utilities.MyUtilities;
import com.product.utilities.TextDrawable;

import java.util.ArrayList;

/**
 * Lists LeadsT rows (table LeadInfo) with name and mobile number. Tapping a row opens the lead
 * form on that lead's insertId.
 */
public class LeadsAdaptore extends RecyclerView.Adapter<LeadsAdaptore.ViewHolder> {

	private Activity context;
	private ArrayList<Object> all;
	private LayoutInflater vi;
	private TextDrawable.IBuilder mDrawableBuilder;
	private ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;

	public LeadsAdaptore(Activity context, ArrayList<Object> listAdds) {
		this.all = listAdds;
		this.context = context;
		vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDrawableBuilder = new ImageShapeUtiliites().initTextDrawableRound();
	}

	@Override
	public int getItemCount() {
		return all.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int pos) {
		final LeadsT leadsT = (LeadsT) all.get(pos);
		try {
			// A pushed lead carries Name; one saved from the lead form has its Patient Name.
			String name = MyUtilities.isNull(leadsT.getName()) ? leadsT.getName() : leadsT.getPatientName();
			holder.txtTitle.setText(MyUtilities.capitalizeFirstLetter(name));
			holder.txtMssg.setText(leadsT.getMobileNumber());
			holder.linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The form loads the saved row of this insertId for editing.
					Intent intent = new Intent(context, LeadFormActivity.class);
					intent.putExtra("insertId", leadsT.getInsertId());
					context.startActivity(intent);
				}
			});
			// An empty name throws here and the row keeps no picture.
			holder.imgProfilePic.setImageDrawable(mDrawableBuilder.build(String.valueOf(name.
					toUpperCase().charAt(0)), mColorGenerator.getRandomColor()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup v, int viewType) {
		View view = vi.inflate(R.layout.inflater_callback_item, null);
		return new ViewHolder(view);
	}

	/**
	 * Custome View Holder: the row layout of the audio lists, without play button and time.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView imgProfilePic;
		public TextView txtMssg, txtTitle;
		public LinearLayout linearLayout;

		public ViewHolder(View view) {
			super(view);
			imgProfilePic = (ImageView) view.findViewById(R.id.img_pic);
			txtMssg = (TextView) view.findViewById(R.id.txt_msg);
			txtTitle = (TextView) view.findViewById(R.id.txt_title);
			view.findViewById(R.id.img_play).setVisibility(View.GONE);
			view.findViewById(R.id.txt_time).setVisibility(View.GONE);
			linearLayout = (LinearLayout) view.findViewById(R.id.main_layout);
		}
	}
}
