/*
 * Lets a reviewer listen to one recorded call and score it, then stores the scores locally or
 * sends them to a server. onCreate parses the call record from the "content" extra, initUI hides
 * widgets according to the user's role and the record's stage, and updateUI attaches a player for
 * the local or remote audio. On submit, onClick builds a FeedBackT from the same role and stage
 * checks. Stage 3 feedback is written to the AUDIOS_FEEDBACK table, while stages 1 and 2 are
 * uploaded by DataPushToServer. The fields logT and userT are shared by every step and must be set
 * before initUI runs.
 */
package com.norrorex.spearon;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.product.db.DBUtil;
import com.product.db.tables.FeedBackT;
import com.product.db.tables.RecuriterAudioT;
import com.product.db.tables.UserT;
import com.product.model.ResponseStatus;
import com.product.services.WebServices;
import com.product.utilities.AudioView;
import com.product.utilities.Configurations;
import com.product.utilities.MediaPaths;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

import java.io.File;
import java.util.Arrays;

/**
 * Both buttons register this activity as their listener, so submit and cancel are told apart by
 * view id in onClick.
 */
public class RatingScreen extends ActionBarActivity implements  View.OnClickListener {

    private RatingBar openingRBCall,productRBExplain,attitudeRB,clarityRB,closingCall;
    private TextView uiTVOpenCall,uiTVProductExplain,uiTVCloseCall,uiTVDispostion,uiTVMapping;
    private Button submit,cancel;
    /**
     * Call record parsed from the intent's JSON; initUI, updateUI, onClick and the upload task all
     * read it.
     */
    private RecuriterAudioT logT;
    private EditText note;
    private AudioView player;
    private RadioGroup dispostionRBMap;
    private RelativeLayout playerView;
    private Context context;
    private Toolbar toolbar;
    private UserT userT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inflater_rating_layout_stars);

        // This context is reused for toasts, database access, the Singleton lookup and the audio
        // player.
        context=getBaseContext();
        toolbar=(Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setTitle("Rating tool");
        toolbar.setNavigationIcon(R.drawable.ic_menu_backward);
        setSupportActionBar(toolbar);

        // The role of this user is compared with "7" in both initUI and onClick, so the visible
        // widgets and the submitted fields follow the same branches.
        userT= Singleton.getInstance(context).getUserT();
        try{
            Bundle extras=getIntent().getExtras();
            if(extras!=null){
                Gson gson = new Gson();
                this.logT =gson.fromJson(extras.getString("content"), RecuriterAudioT.class);
            }else {
                // finish only schedules the close; initUI and updateUI still run after it.
                this.finish();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }

        initUI();
        updateUI();
    }

    private void initUI(){
        try {
            this.openingRBCall =(RatingBar) findViewById(R.id.uiRBOpenRating);
            this.productRBExplain=(RatingBar) findViewById(R.id.uiRBProductExplainRating);

            this.dispostionRBMap=(RadioGroup) findViewById(R.id.dis_map);
            this.note =(EditText) findViewById(R.id.uiETNote);

            this.attitudeRB=(RatingBar) findViewById(R.id.uiRBProductAttitudeRating);
            this.clarityRB=(RatingBar) findViewById(R.id.uiRBClariyRating);

            this.closingCall=(RatingBar) findViewById(R.id.uiRBClosing);
            this.playerView=(RelativeLayout) findViewById(R.id.player);

            this.submit =(Button) findViewById(R.id.uiBTN_Submit);
            this.cancel =(Button) findViewById(R.id.uiBTN_Reset);
            this.cancel.setText("Cancel");

            this.uiTVDispostion =(TextView)findViewById(R.id.uiTVDispostion);
            this.uiTVOpenCall =(TextView)findViewById(R.id.uiTVOpenCall);
            this.uiTVMapping =(TextView)findViewById(R.id.uiTVMapping);
            this.uiTVProductExplain =(TextView)findViewById(R.id.uiTVProductExplain);
            this.uiTVCloseCall =(TextView)findViewById(R.id.uiTVClosing);
            // The disposition text is set before the branches below, which may then hide it.
            uiTVDispostion.setText("Selected disposition - "+logT.getDisposition());
            // Role "7" at stage "12" hides only the disposition mapping; the four star ratings
            // stay visible, matching the param1 to param4 values sent as stage 2.
            if(userT.getRole().equals("7") && logT.getStage().equalsIgnoreCase("12")){

                uiTVDispostion.setVisibility(View.GONE);
                this.dispostionRBMap.setVisibility(View.GONE);
                uiTVMapping.setVisibility(View.GONE);
            }else if(userT.getRole().equals("7") && logT.getStage().equalsIgnoreCase("11")){

                this.openingRBCall.setVisibility(View.GONE);
                this.dispostionRBMap.setVisibility(View.GONE);
                this.productRBExplain.setVisibility(View.GONE);
                this.closingCall.setVisibility(View.GONE);
                uiTVDispostion.setVisibility(View.GONE);
                uiTVMapping.setVisibility(View.GONE);
                this.uiTVOpenCall.setVisibility(View.GONE);
                this.uiTVCloseCall.setVisibility(View.GONE);
                uiTVProductExplain.setVisibility(View.GONE);
            }

            this.cancel.setOnClickListener(this);
            this.submit.setOnClickListener(this);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void updateUI(){
        try {
            // A local copy in the audio records folder is preferred; the network is checked only
            // when this file is missing.
            File file=new File(MediaPaths.AUDIO_RECORDS+File.separator,logT.getFileBody());
            if(file.exists()) {
                this.player = new AudioView(context, MediaPaths.AUDIO_RECORDS + File.separator + logT.getFileBody());
            }else if(MyUtilities.isOnline(context)){
                // Stages other than "12" and "11" stream from the audit audio root, and those two
                // stages stream from the recruiter root. For example, stage "12" gives
                // rootRecruiterAudioURL followed by the file body.
                this.player=new AudioView(context,(!logT.getStage().equalsIgnoreCase("12") && !logT.getStage().equalsIgnoreCase("11") ?Configurations.rootAuditAudioURL+logT.getFileBody(): Configurations.rootRecruiterAudioURL+logT.getFileBody()));
            }else{
                MyUtilities.showToast(context,"Please check internet.");
                finish();
            }
            // Existing children are removed first, so calling updateUI again replaces the player
            // instead of stacking a second one.
            playerView.removeAllViews();
            playerView.addView(player.getAudioView());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation icon arrives as android.R.id.home; playback is stopped before the
        // screen closes.
        if(item.getItemId() == android.R.id.home){
            try{
                if(player!=null)
                    player.stop();
                finish();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.uiBTN_Submit:
                try{
                    // Playback is stopped before saving, because every branch below may close the
                    // screen.
                    if(player!=null)
                        player.stop();
                    FeedBackT feedT=new FeedBackT();
                    feedT.setUserId(Singleton.getInstance(context).getUserT().getUserId());
                    feedT.setTimeStamp(MyUtilities.getCurrentDateNTime());
                    feedT.setAgentId(logT.getSenderId());
                    if(userT.getRole().equals("7") && logT.getStage().equalsIgnoreCase("12")){

                        feedT.setStage(2);
                        // getRating returns a float, so a value such as 3.5 is stored as the
                        // string "3.5".
                        feedT.setParam1(openingRBCall.getRating()+"");
                        feedT.setParam2(productRBExplain.getRating()+"");
                        feedT.setParam3(clarityRB.getRating()+"");
                        feedT.setParam4(attitudeRB.getRating()+"");
                    }else if(userT.getRole().equals("7") && logT.getStage().equalsIgnoreCase("11")){

                        feedT.setStage(1);
                        feedT.setParam3(clarityRB.getRating()+"");
                        feedT.setParam4(attitudeRB.getRating()+"");

                    }else {
                        feedT.setStage(3);

                        feedT.setParam1(openingRBCall.getRating()+"");
                        feedT.setParam2(productRBExplain.getRating()+"");
                        feedT.setParam3(clarityRB.getRating()+"");
                        feedT.setParam4(attitudeRB.getRating()+"");
                        // param5 is "5" only when the yes button is checked; any other choice, or
                        // no choice at all (id -1), gives "0".
                        if(dispostionRBMap.getCheckedRadioButtonId()==R.id.yes)
                            feedT.setParam5("5");
                        else
                            feedT.setParam5("0");
                    }

                    // Appending "" turns the Editable into a String; an empty note is stored as
                    // "".
                    feedT.setRemarks(this.note.getText() + "");
                    feedT.setOwnerId(context.getResources().getString(R.string.ownerId));
                    feedT.setAid(logT.getAid());
                    // "0" marks this feedback as not yet synced.
                    feedT.setIsSync("0");
                    if(feedT.getStage().equals("3")) {
                        // The first call passes false and a where clause on the escaped aid. If it
                        // returns zero or less, the call is repeated with true and no clause.
                        int id=DBUtil.getDBUtil(context).insertOrUpdateTable("AUDIOS_FEEDBACK",feedT,false,"aid="+DatabaseUtils.sqlEscapeString(String.valueOf(logT.getAid())));
                        if(id<=0){
                            DBUtil.getDBUtil(context).insertOrUpdateTable("AUDIOS_FEEDBACK", feedT, true, null);
                        }

                        // After the local save, the audio file and the RECRUITERLOGS row for this
                        // aid are removed and the screen closes without any upload.
                        MyUtilities.deleteFile(MediaPaths.AUDIO_RECORDS + File.separator + logT.getFileBody());
                        DBUtil.getDBUtil(context).deleteRecord("RECRUITERLOGS","aid ="+DatabaseUtils.sqlEscapeString(String.valueOf(logT.getAid())));
                        finish();
                        return;
                    }
                    // Stage 3 has returned above after the local save, so DataPushToServer only
                    // ever sends stage 1 and stage 2 feedback, and only while online.
                    if((!MyUtilities.isOnline(context)) || feedT.getStage().equals("3")){
                        MyUtilities.showToast(context,"Please check internet connection.");
                        return;
                    }

                    // The "" argument is ignored by doInBackground; the feedback travels in
                    // through the constructor.
                    DataPushToServer ptsT=new DataPushToServer(feedT);
                    ptsT.execute("");

                }catch (Exception e){
                    e.printStackTrace();
                }
            break;
            case R.id.uiBTN_Reset:
                try{
                    if(player!=null)
                        player.stop();
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            break;
        }
    }


    @Override
    public void onBackPressed() {
        // Stops the audio before the default back handling closes the activity.
        if(player!=null)
            player.stop();
        super.onBackPressed();
    }

    /**
     * Inner, not static, so it can read context and logT and call finish on the enclosing
     * activity.
     */
    class DataPushToServer extends AsyncTask<String,Integer,ResponseStatus>{
        private  ProgressDialog  progr=null;
        private FeedBackT feedT;
        DataPushToServer(FeedBackT feedBackT){
            feedT=feedBackT;
        }

        @Override
        protected ResponseStatus doInBackground(String... params) {
            // Stays null if an exception is thrown before the server call returns, and that null
            // is what reaches onPostExecute.
            ResponseStatus status = null;
            try {
                Gson gson = new Gson();
                String str = gson.toJson(this.feedT);
                // Wrapping the single JSON string in a list and calling toString adds square
                // brackets, so {"aid":5} is sent as [{"aid":5}], a one-element array.
                String strjson = Arrays.asList(str).toString();
                status = WebServices.getFeedBackStatusFromServer(context, Configurations.getInstance(context).getApi_set_stage_feedback(), strjson, true);
                // On success the local audio and the log row are removed here, on the background
                // thread, before onPostExecute runs.
                if(status.isSucces()) {
                    MyUtilities.deleteFile(MediaPaths.AUDIO_RECORDS+File.separator+logT.getFileBody());
                    DBUtil.getDBUtil(context).deleteRecord("RECRUITERLOGS", "aid =" + DatabaseUtils.sqlEscapeString(String.valueOf(feedT.getAid())));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return status;
        }
        @Override
        protected void onPreExecute() {
            try{
                    // An indeterminate dialog with empty title and message is shown, then its
                    // content is replaced by the custom layout.
                    progr = ProgressDialog.show(RatingScreen.this, "","",true);
                    progr.setContentView(R.layout.custom_progress_dialog);
                    ProgressBar progressBar = (ProgressBar)progr.findViewById(R.id.marker_progress);
                    progressBar.setProgress(50);
                    // A transparent window background leaves only the custom layout visible.
                    progr.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(ResponseStatus result) {
            try {
                if(this.progr!=null){

                    // The dialog is closed and the server's message is shown. The screen finishes
                    // only on success, so after a failure the user stays on it with the ratings
                    // still filled in.
                    progr.cancel();
                    MyUtilities.showToast(context,result.getMssg());
                    if(result.isSucces())
                        finish();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
}
