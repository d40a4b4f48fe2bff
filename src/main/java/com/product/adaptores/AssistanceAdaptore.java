/*
 * Shows a list of strings as tappable rows, each of which asks a server for an assistance contact.
 * A tap starts SendDataToServer with the row's position when MyUtilities.isOnline reports a
 * connection; otherwise only a toast appears. The task shows a progress dialog, then in the
 * background posts a Gson-serialised ContactsT. That ContactsT is built from the stored tracker
 * log's agent report id, the current user from Singleton, the ownerId string resource and the row
 * number as call type. On success it stores the reply's MobileNumber under the "assistance"
 * preference, and it ends by dismissing the dialog and toasting the reply message.
 */
package com.product.adaptores;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrorex.spearon.R;
import com.google.gson.Gson;
import com.product.db.tables.ContactsT;
import com.product.model.ResponseStatus;
import com.product.services.WebServices;
import com.product.utilities.Configurations;
import com.product.utilities.MyUtilities;
import com.product.utilities.SingleCallInfo;
import com.product.utilities.Singleton;
import com.product.utilities.UTILSharedPreference;

import java.util.ArrayList;

import org.apache.wink.json4j.JSONObject;

public class AssistanceAdaptore extends RecyclerView.Adapter<AssistanceAdaptore.ViewHolder> {
    private Activity context;
    private ArrayList<Object> all;
    /**
     * Read once, when the adapter is created, so every request uses the agent report id of the
     * tracker log that was current at that moment, not the one current at tap time.
     */
    private ContactsT contactsT =  (ContactsT) SingleCallInfo.getTrackerLog();

    public AssistanceAdaptore(Activity context, ArrayList<Object> listAdds) {
        this.all = listAdds;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return all.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {
        try {
            String type= (String) all.get(pos);
            holder.txtTitle.setText(type);
            holder.txtTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (MyUtilities.isOnline(context)) {
                            // Each tap starts a fresh task; the row position is the final pos
                            // captured by this listener, not read later from the holder.
                            new SendDataToServer(pos).execute("");
                        } else {
                            MyUtilities.showToast(context, "Please check internet. ");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        return new ViewHolder(LayoutInflater.from(context).
                inflate(R.layout.influate_talk_to_tl,arg0,false));
    }

    class SendDataToServer extends AsyncTask<String, Void, ResponseStatus> {
        private ProgressDialog progr = null;
        private int position;

        // the call type sent to the server is the 1-based position of the chosen item
        SendDataToServer(int position){
            this.position = position+1;
        }

        @Override
        protected ResponseStatus doInBackground(String... f_url) {

            // Starts as an empty status so that, when building or sending the request throws
            // before the reply is assigned, the caught exception still leaves this object to
            // return.
            ResponseStatus ss = new ResponseStatus();
            try {
                ContactsT conT = new ContactsT();
                conT.setAgentReportId(contactsT.getAgentReportId());
                conT.setMobileNumber(Singleton.getInstance(context).getUserT().getMobileNumber());
                conT.setName(Singleton.getInstance(context).getUserT().getDisplayName());
                conT.setUserId(Singleton.getInstance(context).getUserT().getUserId());
                conT.setOrgId(context.getResources().getString(R.string.ownerId));
                // Tapping the third row (pos 2) sends the call type "3".
                conT.setCallType(position+"");

                Gson gson=new Gson();
                String msg= gson.toJson(conT);

                ss = WebServices.getFeedBackStatusFromServer(context,
                        Configurations.getInstance(context).getApi_get_tl_connection(), msg,
                        true);
                if(ss.isSucces()){
                    // The reply content is parsed as a JSON object; if that throws, the catch
                    // below still returns the successful status, so the toast appears but no
                    // number is stored.
                    UTILSharedPreference.setPreference("assistance",new JSONObject(ss.getCon()).getString("MobileNumber"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ss;
        }

        @Override
        protected void onPreExecute() {
            try {
                progr = ProgressDialog.show(context, "", "", true);
                progr.setContentView(R.layout.custom_progress_dialog);
                ProgressBar marker_progress = (ProgressBar) progr.findViewById(R.id.marker_progress);
                marker_progress.setProgress(50);
                // The transparent background leaves only the custom progress layout visible.
                progr.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(ResponseStatus result) {
            try {
                // progr stays null when onPreExecute failed before ProgressDialog.show returned.
                if (progr != null) {
                    progr.dismiss();
                }
                // The dialog is dismissed first, so a failure while showing the toast cannot leave
                // it on screen.
                MyUtilities.showToast(context, result.getMssg());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Custome View Holder
     *
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView  txtTitle;

        public ViewHolder(View view) {
            super(view);
            txtTitle = (TextView) view.findViewById(R.id.txt_tittle);
        }
    }

}
