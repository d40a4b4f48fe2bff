/*
 * Binds call-log entries (TrackerLogT) into call-history rows and lets rows with a recording be
 * played in a dialog. Each bind sets the capitalised name, a relative time built from the numeric
 * timestamp string, an icon for incoming, outgoing or missed calls, and a round letter avatar from
 * the shared drawable builder. When the entry's file body passes MyUtilities.isNull, the play
 * button is shown and carries that body as its tag. Tapping it opens showAudioPopup, which starts
 * playback at once and keeps the dialog open until Cancel stops the player.
 */
package com.product.adaptores;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrorex.spearon.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.product.db.tables.TrackerLogT;
import com.product.utilities.AudioView;
import com.product.utilities.ColorGenerator;
import com.product.utilities.Configurations;
import com.product.utilities.ImageShapeUtiliites;
import com.product.utilities.MyUtilities;
import com.product.utilities.TextDrawable;

import java.util.ArrayList;

public class AudioAdaptore extends RecyclerView.Adapter<AudioAdaptore.ViewHolder> {

    private Activity context;
    private ArrayList<Object> all;
    private LayoutInflater vi;
    private ImageShapeUtiliites shapeUtiliites;
    private ImageLoader imageLoader;
    private TextDrawable.IBuilder mDrawableBuilder;
    private ColorGenerator mColorGenerator = ColorGenerator.MATERIAL;

    public AudioAdaptore(Activity context, ArrayList<Object> listAdds) {
        this.all = listAdds;
        this.context = context;
        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        shapeUtiliites = new ImageShapeUtiliites();
        imageLoader = ImageLoader.getInstance();
        mDrawableBuilder = shapeUtiliites.initTextDrawableRound();
    }

    @Override
    public int getItemCount() {
        return all.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {
        // Every item must be a TrackerLogT; the cast sits outside the try, so an item of another
        // type is not caught here.
        final TrackerLogT trackerLogT = ((TrackerLogT) all.get(pos));
        try {
            holder.txtTitle.setText(MyUtilities.capitalizeFirstLetter(trackerLogT.getName()));
            try{
                // The stored timestamp is a string parsed with Long.valueOf; if it is missing or
                // not a number, the empty catch skips only this line and the rest of the row is
                // still bound.
                holder.txtMssg.setText(DateUtils.getRelativeTimeSpanString(Long.valueOf(trackerLogT.getTimeStamp()),
                        System.currentTimeMillis(), 128L, 256));
            }catch (Exception e){}
            holder.imgProfilePic.setTag(trackerLogT);
            holder.mainLayout.setTag(trackerLogT);

            // The three checks are independent; a type matching none of them leaves whatever icon
            // the recycled view already had.
            if (trackerLogT.getType() == CallLog.Calls.INCOMING_TYPE) {
                holder.txtMssg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_call_incoming_holo_dark, 0, 0, 0);
            }
            if (trackerLogT.getType() == CallLog.Calls.OUTGOING_TYPE) {
                holder.txtMssg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_call_outgoing_holo_dark, 0, 0, 0);
            }
            if (trackerLogT.getType() == CallLog.Calls.MISSED_TYPE) {
                holder.txtMssg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_call_missed_holo_dark, 0, 0, 0);
            }
            if(MyUtilities.isNull(trackerLogT.getFileBody())){
                holder.imgPlay.setTag(trackerLogT.getFileBody()+"");
                holder.imgPlay.setVisibility(View.VISIBLE);
                holder.imgPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The path is read from the tag at click time and checked again with
                        // MyUtilities.isNull before it is trimmed and handed to the player.
                        String fileUrl = view.getTag().toString();
                        if(MyUtilities.isNull(fileUrl)){
                            showAudioPopup(context,fileUrl.trim());
                        }
                    }
                });

            }else{
                // Hidden explicitly because holders are reused; a view that showed a play button
                // for an earlier entry would otherwise keep it.
                holder.imgPlay.setVisibility(View.GONE);
            }
            // Uses the first letter of the upper-cased name; an empty or missing name gets a blank
            // picture. The colour is random, so it can change each time the row is rebound.
            TextDrawable drawable = mDrawableBuilder.build(MyUtilities.isNull(trackerLogT.getName()) ? String.valueOf(trackerLogT.getName().
                    toUpperCase().charAt(0)) : " ", mColorGenerator.getRandomColor());
            holder.imgProfilePic.setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        View view = vi.inflate(R.layout.inflater_history_calllog, null);
        return new ViewHolder(view);
    }


    /**
     * Playback starts before the dialog is built, and setCancelable(false) blocks dismissing it by
     * tapping outside or pressing back, so the Cancel button is the way out that also stops the
     * player.
     */
    private void showAudioPopup(Activity activity,String filePath) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("Audio Player");
        final AudioView view = new AudioView(activity,filePath);
        view.play();
        dialog.setView(view.getAudioView());
        dialog.setCancelable(false);
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                view.stop();
                dialogInterface.dismiss();
            }
        });
        dialog.create();
        dialog.show();
    }
    /**
     * Custome View Holder
     *
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgProfilePic;
        public ImageView imgPlay;
        public TextView txtMssg, txtTitle;
        public RelativeLayout mainLayout;

        /**
         * Fonts are looked up from the Configurations paths once per created holder rather than on
         * each bind.
         */
        public ViewHolder(View view) {
            super(view);
            imgProfilePic = (ImageView) view.findViewById(R.id.img_pic);
            imgPlay = (ImageView) view.findViewById(R.id.img_play);
            txtMssg = (TextView) view.findViewById(R.id.txt_msg);
            txtTitle = (TextView) view.findViewById(R.id.txt_title);
            txtTitle.setTypeface(MyUtilities.getTypeFaceByFontPath(context,
                    Configurations.getInstance(context).getBoldFont()));
            txtMssg.setTypeface(MyUtilities.getTypeFaceByFontPath(context,
                    Configurations.getInstance(context).getNormalFont()));
            mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
        }
    }
}
