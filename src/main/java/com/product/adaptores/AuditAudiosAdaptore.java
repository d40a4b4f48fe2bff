/*
 * Lists recorded recruiter audio items (RecuriterAudioT) and opens a rating screen for the one
 * tapped. Binding shows sender name, raw timestamp and a letter avatar, and tags both the row and
 * its play button with the record. Either tap goes to showComplaintPOPUP, which serialises the
 * tagged record with Gson and starts RatingScreen with it as the "content" extra.
 * showComplaintPopup builds an in-place rating dialog instead: an audio player for the record's
 * file, a rating field whose choices come from ratingOptions, and a Submit button that posts a
 * FeedBackT through DataPushToServer. That task deletes the local RECRUITERLOGS row on success and
 * reports "statusChanged" to the listener passed to the constructor.
 */
package com.product.adaptores;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorex.spearon.R;
import com.norrorex.spearon.RatingScreen;
import com.google.gson.Gson;
import com.product.db.DBUtil;
import com.product.db.tables.FeedBackT;
import com.product.db.tables.FormsOptionsT;
import com.product.db.tables.RecuriterAudioT;
import com.product.listeners.PopupSelectListner;
import com.product.model.ResponseStatus;
import com.product.services.WebServices;
import com.product.utilities.AudioView;
import com.product.utilities.ColorGenerator;
import com.product.utilities.Configurations;
import com.product.utilities.ImageShapeUtiliites;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;
import com.product.utilities.TextDrawable;

import java.util.ArrayList;

public class AuditAudiosAdaptore extends RecyclerView.Adapter<AuditAudiosAdaptore.ViewHolder> {

    private Activity context;
    private ArrayList<Object> all;
    private ArrayList<Object> ratingOptions;
    private LayoutInflater vi;
    private ImageShapeUtiliites shapeUtiliites;
    private TextDrawable.IBuilder mDrawableBuilder;
    private ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;
    private PopupSelectListner listner;
    /**
     * Kept so showComplaintPopup opens no second rating dialog while one is showing.
     */
    private AlertDialog dialog;

    public AuditAudiosAdaptore(Activity context, ArrayList<Object> listAdds,PopupSelectListner listner) {
        // Loaded once; its first entry is the default rating and the whole list is offered in the
        // dropdown. An empty list makes get(0) throw, which the popup's catch absorbs, so no
        // dialog appears.
        ratingOptions = MyUtilities.getRatingList();
        this.all = listAdds;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        shapeUtiliites = new ImageShapeUtiliites();
        mDrawableBuilder = shapeUtiliites.initTextDrawableRound();
        this.listner = listner;
    }

    @Override
    public int getItemCount() {
        return all.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default, so every row uses the single layout created in onCreateViewHolder.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {

        final RecuriterAudioT logT = (RecuriterAudioT) all.get(pos);
        try {
            holder.txtTitle.setText((logT.getSenderName()));
            // The timestamp string is shown unformatted.
            holder.txtMssg.setText((logT.getTimeStamp()));
            holder.linearLayout.setTag(logT);
            // Both views carry the record because showComplaintPOPUP reads it from the tag of
            // whichever view was clicked.
            holder.imgPlay.setTag((logT));
            // Clears any compound drawable a recycled view still holds.
            holder.txtMssg.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // A null or empty sender name throws here; the catch then skips the click listeners
            // set below, so that row does nothing when tapped.
            TextDrawable drawable = mDrawableBuilder.build(String.valueOf(logT.getSenderName().
                    toUpperCase().charAt(0)), mColorGenerator.getRandomColor());
            holder.imgProfilePic.setImageDrawable(drawable);
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showComplaintPOPUP(v);
                }
            });

            holder.imgPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showComplaintPOPUP(v);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showComplaintPOPUP(View v){
        // The record comes from the clicked view's tag, so this works only for views tagged in
        // onBindViewHolder.
        RecuriterAudioT logT = (RecuriterAudioT) v.getTag();
        Gson gson=new Gson();
        String log= gson.toJson(logT);
        try{
            Intent intent = new Intent(context, RatingScreen.class);
            intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("content",log);
            context.startActivity(intent);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup v, int viewType) {
        View view = vi.inflate(R.layout.inflater_callback_item, null);
        return new ViewHolder(view);
    }


    private void showComplaintPopup(final Activity activity, final RecuriterAudioT logT) {
        try {
            if(dialog==null || !dialog.isShowing()){
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View view = vi.inflate(R.layout.inflater_rating_layout,null);
                final RelativeLayout playerView = (RelativeLayout)view. findViewById(R.id.player);
                final EditText uiETRating = (EditText)view.findViewById(R.id.uiETRating);
                final EditText uiETNote = (EditText)view.findViewById(R.id.uiETNote);
                // Removing the key listener keeps the checklist note from being edited through the
                // keyboard.
                uiETNote.setKeyListener(null);
                uiETRating.setText(((FormsOptionsT) ratingOptions.get(0)).getOptionVal());
                uiETNote.setText("• Opening and closing of call.\n"+
                        "• Clarity of speech.\n"+
                        "• Product explained clearly.\n"+
                        "• Intonation and Attitude on the call.");

                builder.setTitle("Rating tool ");
                // The player source is the configured root audio URL followed by the record's file
                // body.
                final AudioView player = new AudioView(activity, Configurations.rootAuditAudioURL+logT.getFileBody());
                playerView.addView(player.getAudioView());

                // This local listener shadows the field: dropdown picks only replace the rating
                // text and do not reach the constructor's listener.
                final PopupSelectListner listner = new PopupSelectListner() {
                    @Override
                    public void setItem(String name) {
                        uiETRating.setText(name+"");
                    }
                };

                uiETRating.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new dialog comes from showMyPoup on each tap and is shown only if it
                        // is not already showing.
                        Dialog d = MyUtilities.showMyPoup(context,ratingOptions, listner, "Voice file rating","dropdown",uiETRating.getText().toString());
                        if(!d.isShowing())
                            d.show();
                    }
                });

                builder.setView(view);
                builder.setCancelable(false);
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Without a connection nothing is built or sent; only a toast is shown.
                        if (MyUtilities.isOnline(context)) {
                            FeedBackT feedBackT = new FeedBackT();
                            feedBackT.setUserId(Singleton.getInstance(context).getUserT().getUserId());
                            feedBackT.setTimeStamp(MyUtilities.getCurrentDateNTime());
                            feedBackT.setAgentId(logT.getSenderId());
                            // Stage is fixed at 3 for feedback sent from this dialog.
                            feedBackT.setStage(3);
                            // The rating sent is whatever text the field holds, initially the
                            // first option's value.
                            feedBackT.setParam1(uiETRating.getText().toString());
                            feedBackT.setOwnerId(context.getResources().getString(R.string.ownerId));
                            feedBackT.setAid(logT.getAid());
                            // Playback stops and the rating dialog closes before the upload
                            // starts, so only the progress dialog remains on screen.
                            player.stop();
                            dialogInterface.dismiss();
                            new DataPushToServer(feedBackT).execute("");
                        } else {
                            MyUtilities.showToast(context, "Please check internet connection.");
                        }
                    }
                });
                // Stored in the field so the next call's isShowing check sees this dialog.
                dialog = builder.create();
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class DataPushToServer extends AsyncTask<String, Integer, ResponseStatus> {
        private ProgressDialog progr = null;
        private FeedBackT feedBackT;

        DataPushToServer(FeedBackT feedBackT) {
            this.feedBackT = feedBackT;
        }

        @Override
        protected ResponseStatus doInBackground(String... params) {
            // Stays null if serialising or the request throws.
            ResponseStatus status = null;
            try {
                Gson gson = new Gson();
                String data = gson.toJson(feedBackT);
                status = WebServices.getFeedBackStatusFromServer(context,
                        Configurations.getInstance(context).getApi_set_stage_feedback(), data,
                        true);
                if (status.isSucces()) {
                    // sqlEscapeString wraps the aid in quotes, so an aid of 42 gives the clause
                    // aid ='42'.
                    DBUtil.getDBUtil(context).deleteRecord("RECRUITERLOGS",
                            "aid =" + DatabaseUtils.sqlEscapeString(String.valueOf(feedBackT.getAid())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return status;
        }

        @Override
        protected void onPreExecute() {
            try {
                progr = ProgressDialog.show(context, "", "", true);
                progr.setContentView(R.layout.custom_progress_dialog);
                ProgressBar marker_progress = (ProgressBar) progr.findViewById(R.id.marker_progress);
                marker_progress.setProgress(50);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(ResponseStatus result) {
            try {
                // When onPreExecute failed before the dialog existed, the listener is not notified
                // and no toast is shown.
                if (progr != null) {
                    // The listener hears "statusChanged" before the toast, whether or not the
                    // server reported success.
                    listner.setItem("statusChanged");
                    MyUtilities.showToast(context, result.getMssg());
                    progr.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Custome View Holder
     *
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgProfilePic;
        public ImageView imgPlay;
        public TextView txtMssg, txtTitle, txtTime;
        public LinearLayout linearLayout;

        /**
         * The time field exists in the shared layout but is hidden for every row of this list.
         */
        public ViewHolder(View view) {
            super(view);
            imgProfilePic = (ImageView) view.findViewById(R.id.img_pic);
            imgPlay = (ImageView) view.findViewById(R.id.img_play);
            txtMssg = (TextView) view.findViewById(R.id.txt_msg);
            txtTitle = (TextView) view.findViewById(R.id.txt_title);
            txtTime = (TextView) view.findViewById(R.id.txt_time);
            txtTime.setVisibility(View.GONE);
            linearLayout = (LinearLayout) view.findViewById(R.id.main_layout);
        }
    }
}
