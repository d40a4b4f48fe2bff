package com.product.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrorex.spearon.AppController;
import com.norrorex.spearon.R;
import com.product.adaptores.AuditAudiosAdaptore;
import com.product.db.DBAPI;
import com.product.db.tables.RecuriterAudioT;
import com.product.fab.FloatingActionButton;
import com.product.listeners.PopupSelectListner;
import com.product.utilities.Configurations;
import com.product.utilities.MediaPaths;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/** 
 * <h2>AuditFragment</h2> <P>
 *	list View with the audit audio records
 * </P> 
 */
public class AuditFragment extends Fragment{

	private RecyclerView mListView;
	private TextView txtNoData;
	private ArrayList<Object> allObjects;
	private AuditAudiosAdaptore adaptore;
	private LinearLayoutManager mLayoutManager;
	private Context context;
	private String userId;
	private PopupSelectListner listner;
	/**
	 * @return a new AuditFragment
	 */
	public static final AuditFragment newInstance()
	{
		AuditFragment f = new AuditFragment();
		return f;
	}

	/**
	 * Views are wired here rather than in onCreateView. onCreateView has already run, so context
	 * is set when the refresh below starts.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		try {
			
			// hide the floating action button
			FloatingActionButton fabAddTime = (FloatingActionButton) view.findViewById(R.id.fab);
			fabAddTime.setVisibility(View.GONE);
			txtNoData=(TextView)view.findViewById(R.id.txt_nodata);
			//get the listView 
			
			mListView=(RecyclerView)view.findViewById(R.id.recycle_listview);
			
			allObjects=new ArrayList<Object>();
			//set the Adaptor and controller for ListView 
			listner=new PopupSelectListner() {
				@Override
				public void setItem(String item) {
					
					// Only the "statusChanged" signal from the adapter reloads the list; other
					// items are ignored.
					if("statusChanged".equals(item))
						refreshListViewData();
					
				}
			};

			adaptore=new AuditAudiosAdaptore(getActivity(), allObjects,listner);
			mListView.setAdapter(adaptore);
			//fix the size to optimize roll call back
			mListView.setHasFixedSize(true);
			
			//use a linear layout manager 						
			mLayoutManager = new LinearLayoutManager(getActivity());
			mLayoutManager.scrollToPosition(0);
			mListView.setLayoutManager(mLayoutManager);
			// set the animator
			mListView.setItemAnimator(new DefaultItemAnimator());
			// call the Asyc of DB FEtch
			refreshListViewData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context=AppController.getInstance();
		userId=Singleton.getInstance(context).getUserT().getUserId();
		View view = inflater.inflate(R.layout.inflater_listview_fab, container,
				false);
		
		
		
		
		return view;
	
	}

	public void refreshListViewData() {
		new DataFetchToListview().execute("");
	}
	
	/**
	 * Fetches the audit audio records
	 */
	class DataFetchToListview extends
			AsyncTask<String, Integer, ArrayList<Object>> {

		@Override
		protected ArrayList<Object> doInBackground(String... arg0) {
			ArrayList<Object> objectList=null;
			// Downloads run inside doInBackground before the list is returned, so the list appears
			// only after every missing audio file has been fetched or has failed.
			objectList=DBAPI.getInstance(context).getRecruitersLogs(null,"5");
			commonToFetchRecordsFromDB(objectList);
			return objectList;
		}

		@Override
		protected void onPreExecute() {

		}
		/**
		 * Downloads the audio files of the records that are missing locally
		 * @param list
		 */
		public void commonToFetchRecordsFromDB(ArrayList<Object> list ){
			try {							
				int size=list.size();
				if(list!=null && size>0){
					
						RecuriterAudioT obAudioT;
						File destnFile;
						for (int i = 0; i < size; i++) {
							
							obAudioT=(RecuriterAudioT) list.get(i);
							
							File mFileDir=new File(MediaPaths.AUDIO_RECORDS+File.separator);
							
							// make sure the directory exists
							mFileDir.mkdirs();
							if(obAudioT.getFileBody()!=null){
								
								destnFile=new File(mFileDir, obAudioT.getFileBody());
								// Only files absent on disk are fetched, and only while online; an
								// offline pass leaves them for the next refresh. Role "5"
								// downloads from the audit audio URL, and every other role from
								// the recruiter URL.
								if(!destnFile.exists() && MyUtilities.isOnline(context) )
									downloadFileFromUrl(Singleton.getInstance(context).getUserT().getRole().equals("5")?Configurations.rootAuditAudioURL:Configurations.rootRecruiterAudioURL,obAudioT.getFileBody());
							}
						}
						
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
			/**
		 	 * Method for Duwbload file from Url    
		 	 * @param fileUrl
		 	 * @param fileBody
		     */
		    protected void downloadFileFromUrl(String fileUrl,String fileBody) 
		    {
		           File destnFile = null;
		           try {
		                   // The file name is appended to the base with no separator, so the base
		                   // URL must already end with one.
		                   URL url = new URL(fileUrl+fileBody);
		                   URLConnection conection = url.openConnection();
		                   conection.connect();
		                  
		                   File mFileDir=new File(MediaPaths.AUDIO_RECORDS+File.separator);
						
							// make sure the directory exists
							mFileDir.mkdirs();
							destnFile =new File(mFileDir, fileBody);
							// A name resolving outside the directory is refused, as in Stage1Fragment.
							if(!destnFile.getCanonicalPath().startsWith(mFileDir.getCanonicalPath()+File.separator))
								return;
							// createNewFile returns false when the file already exists, and
							// FileOutputStream then truncates it anyway.
							destnFile.createNewFile();

		                   // download the file
		                   InputStream input = new BufferedInputStream(url.openStream());
		                   OutputStream output = new FileOutputStream(destnFile);
		                   // Copies in 1024-byte chunks. read may return fewer bytes than that, so
		                   // only count bytes are written, and -1 marks the end of the stream.
		                   byte data[] = new byte[1024];
		                   int count;
		                   while ((count = input.read(data)) != -1) {
		                           output.write(data, 0, count);
		                   }

		                   output.flush();
		                   output.close();
		                   input.close();
		           } catch (Exception e) {
		        	   // Any failure is only logged, and the loop moves on to the next record. An empty or
		        	   // partial file is deleted, so the next refresh fetches it again.
		        	   if (destnFile != null)
		        		   destnFile.delete();
		        	   Log.e("File Creating Error", "" + e.getMessage());
		           }

		   }
		    
		@Override
		protected void onPostExecute(ArrayList<Object> result) {
			
			try {
				
				if(allObjects != null){
					allObjects.clear();
					allObjects.addAll(result);
					adaptore.notifyDataSetChanged();
					
					if (allObjects.size() <= 0) {
						txtNoData.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}else{
						txtNoData.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		
		} 
	}
}
