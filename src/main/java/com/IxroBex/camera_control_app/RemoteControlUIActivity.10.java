package com.IxroBex.camera_control_app;
import NetWorkManager.NetCommandMgr;
import NetWorkManager.Parameter_Structure;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.Miravex.Cubic_Camera_Kitty.R;
import com.IxroBex.camera_control_app.download.ThumbnailItem;
import com.IxroBex.camera_control_app.download.adapter.MultiColumnImageAdapter;
import com.IxroBex.camera_control_app.download.adapter.PhotosAdapter;
import com.IxroBex.camera_control_app.download.data.FileSystemImageCache;
import com.IxroBex.camera_control_app.download.data.Photo;
import com.IxroBex.camera_control_app.download.request.CachedImageFetcher;
import com.net.StreamSurface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RemoteControlUIActivity extends Activity  implements SettingDialog.SettingDialogInterface, StreamSurface.StreamSurfaceListener{

    /**
     * Static, so one command manager is shared by every instance of this activity.
     */
    private static NetCommandMgr NetCmdMgr = new NetCommandMgr();	    //Camera Command manager
	
    private Parameter_Structure ParamData;			// Variable for holding various camera parameters
    
    private ProgressDialog pDeleteDialog;
    private List<Photo> photos;
    private ListView mainList;   

    private CachedImageFetcher cachedImageFetcher;
    File myDownloadDir;	
    

    private LayoutInflater inflater;

    private Thread ThreadChangeToLV;

    private DownloadFileFromURL downloadtask;
    
    Button deleteBtn;
    Button selectBtn;

    int currentView;
    boolean mNeedUpdateLiveviewParameter;
    WifiManager mainWifi;
    IxroBexApp theApp;
    boolean bActive;
    int lCheckEventTime;
    boolean IsDisplayFocusRect;
    boolean IsCheckEventStop;
    private StreamSurface m_Surface;
    int Alter_Error_Type;
    int Alter_Message_Type;
    boolean bAlter_Message_Show;
    private ConditionVariable ModeChangeDone;
    private ConditionVariable LVStreamReady;
    int CameraFuncMode;
    boolean bForceBackKey;
    
    ConditionVariable taskBlock;
    List<Integer> deleteArray;
    

    private void debugLog(String str)
    {
    	// A null message logs a single space.
    	if(str==null)
    		Log.d("Z01 " + this.getClass().getSimpleName() , " ");
    	else 
    	    Log.d("Z01 " + this.getClass().getSimpleName() ,str );
    }



    /**
     * Computes the remaining-count text off the UI thread, then shows it and re-enables the
     * buttons.
     */
    class UpdateRemainCount extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg0) {
			Thread.currentThread().setName(this.getClass().getSimpleName()); 
			SetRemainCountString(true);
			return null;
		}
    	
		@Override
		protected void onPostExecute(Void result)
		{
			ImageRemainCountText.setText(ImageRemainCountStr.toCharArray(), 0, ImageRemainCountStr.length());
			ImageRemainCountText.setVisibility(View.VISIBLE);
			UpdateLVIcon();
			
			SetButtonEnable(true);
			SetClickEnable(true);
			
		}
    }
     

    public void ChangeToDownLoadView()
    {

        //========================================
        // Change to thumbnail mode UI
        //========================================	    		
		
		SetButtonEnable(false);
		SetClickEnable(false);
		    	
        //Set Layout
        reInitUI(3);
        
        mainList = (ListView) findViewById(R.id.photolist);

		inflater = LayoutInflater.from(this);
		
		cachedImageFetcher = new CachedImageFetcher(new FileSystemImageCache());		
		
	    initCurrentConfiguration();		
		
		selectBtn = (Button) findViewById( R.id.selectBtn);	
		deleteBtn = (Button) findViewById( R.id.btnDelete );
		
	    loadPhotos();    
	    
        // Opens the gate that DeleteTask waits on.
        taskBlock.open();
		
		selectBtn.setEnabled(false);
		selectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String root =Environment.getExternalStorageDirectory().toString();
                // Selected photos download under DCIM on external storage.
                myDownloadDir = new File(root + "/DCIM");
				downloadtask = new DownloadFileFromURL(); 
				downloadtask.execute("test");
					

			}

			

		});
	 
		
		deleteBtn.setEnabled(false);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(3);
			}
		});
		
			
		Button cancelBtn = (Button) findViewById( R.id.btnCancelDownload);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cachedImageFetcher != null)
					cachedImageFetcher.onStop();
				// Repeated taps on cancel start no second thread while one is running; the field
				// is cleared in both branches.
				if(ThreadChangeToLV==null){
    		ThreadChangeToLV = new Thread(new Runnable() {		
    		public void run() {
    		    // Closed before the request so the block below waits for an open that happens
    		    // after this call, not an earlier one.
    		    ModeChangeDone.close();
				debugLog("FunctionModeSetting");
                CaptureSetting(9, 2);  
				debugLog("FunctionModeSetting2");
                ModeChangeDone.block();
                // If the stored mode differs from ParamData.FuncMode, the new mode is only
                // recorded and the download view stays up. Otherwise the view returns to live view
                // on the UI thread.
                if(CameraFuncMode != ParamData.FuncMode){
                    CameraFuncMode = ParamData.FuncMode;
                    ThreadChangeToLV = null;                               		   
                 }else{
                	 
                 runOnUiThread(new Runnable() {
                		public void run() {
                			m_Surface.CleanSurfaceCanvas();
                			backToLiveviewMode();
                		}
                	});
    				                          		   
                 ThreadChangeToLV = null;              		    		    			                          	 
                 }
    		}
    		});
    		ThreadChangeToLV.start();
			}
    		
			}
		});
		

        // Shown when there is nothing to list.
        if (photos.size() == 0) showDialog(1);
		return;   	

    }
    
    private void backToLiveviewMode(){
            debugLog("LVStreamReady");
            // This runs on the UI thread, so the UI stays blocked until LVStreamReady is opened
            // elsewhere.
            LVStreamReady.close();
            LVStreamReady.block();
            debugLog("clear");
            photos.clear();
            mNeedUpdateLiveviewParameter = true;
            mNeedUpdateLiveviewParameter = true;
            debugLog("clear2");
            reInitUI( getContentViewIdByOrientationSensor());
            UpdateRemainCount obj = new UpdateRemainCount();
            obj.execute((Void)null);

    }	
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) // Back key in the download UI returns to live view
    {
    		boolean bRet = true;

    		// Back in the download view (layout 3) runs the same return-to-live-view sequence as
    		// the cancel button.
    		if ((currentView==3) && keyCode == KeyEvent.KEYCODE_BACK && bForceBackKey == false) {
    			
                 new Thread(new Runnable() {		
            		public void run() {
            		ModeChangeDone.close();

                    CaptureSetting(9, 2);  

                    ModeChangeDone.block();
                    if(CameraFuncMode != ParamData.FuncMode){
                         CameraFuncMode = ParamData.FuncMode;                                		   
                     }else{
                     runOnUiThread(new Runnable() {
                    		public void run() {
                    			m_Surface.CleanSurfaceCanvas();
                    			backToLiveviewMode();
                    		}
                    	});                         		                         		    		    			                          	 
                     }
                  }
                  }).start();
    			
    		}
    		else if (keyCode == KeyEvent.KEYCODE_BACK && bForceBackKey == false) {
    			bAlter_Message_Show = false;
    			Alter_Message_Type = 1;
    			displayMessageAlter();
    		} else {
    			bRet = super.onKeyDown(keyCode, event);
    		}

    		return bRet;
    }    

    void uiShowErr()
    {
    	// Restores the Wi-Fi on/off state kept by the app before showing the error.
    	mainWifi.setWifiEnabled(theApp.getWiFiOnOffState());
    	Alter_Error_Type = 1;
        displayErrorAlter();
    }
    
    private void initCurrentConfiguration() {

        // The fetcher kept by onRetainNonConfigurationInstance across a configuration change
        // replaces the new one made just before, so this call must follow that assignment.
        CachedImageFetcher savedImageFecther =
                    (CachedImageFetcher) getLastNonConfigurationInstance();

        if ( savedImageFecther != null )
            cachedImageFetcher = savedImageFecther;

    }
    
    
    /**
     * On retaining configuration
     *
     */
    @Override
    public Object onRetainNonConfigurationInstance() {

        return cachedImageFetcher;
        
    }    
    
    
    /**
     * Loads the photos information into the list
     */  
    private void loadPhotos() {
    	
            if (photos != null) {


                MultiColumnImageAdapter.ThumbnailClickListener<Photo> clickListener = new MultiColumnImageAdapter.ThumbnailClickListener<Photo>() {

                    @Override
                    public void thumbnailClicked(Photo photo, boolean isChecked) {
                    

	                    int unCheckCount = 0;

	                    if (isChecked) {
	                        photo.setCheck(true);
	                    } else {
	                        photo.setCheck(false);
	                    }

	                    for (Photo item : photos) {

	                        if (!item.getCheck())
	                            unCheckCount++;
	                    }

	                    // Both buttons are enabled only when at least one photo is checked; an
	                    // empty list leaves them disabled.
	                    deleteBtn.setEnabled(unCheckCount != photos.size());
	                    selectBtn.setEnabled(unCheckCount != photos.size());

                        

                    }
                };

                int unCheckCount = 0;

                for (Photo item : photos) {

                    if (!item.getCheck())
                        unCheckCount++;
                }

                deleteBtn.setEnabled(unCheckCount != photos.size());
                selectBtn.setEnabled(unCheckCount != photos.size());

                mainList.setAdapter(new PhotosAdapter(wrap(photos), inflater, 
                            clickListener, cachedImageFetcher,
                            getResources().getDisplayMetrics()));

                BaseAdapter adapter = ((BaseAdapter) mainList.getAdapter());
                adapter.notifyDataSetChanged();
                adapter.notifyDataSetInvalidated();
                mainList.invalidateViews();

        } else {
        	
        	        Log.d("Z01", "No photos!");

        }
        
    }     
    
    
    private static List<ThumbnailItem<Photo>> wrap(List<Photo> photos) {
        List<ThumbnailItem<Photo>> result = new ArrayList<ThumbnailItem<Photo>>();
        for (Photo photo : photos) {
            result.add(new ThumbnailItem<Photo>(photo.getName(), photo.getThumbnailUrl(), photo));
        }
        return result;
    }    

    class DeleteTask extends AsyncTask<Void, String, Void> {

        /**
         * Does the same cleanup as onPostExecute, so a cancelled delete still refreshes the list.
         */
        @Override
        protected void onCancelled(){
        	
        	        super.onCancelled();
                dismissDialog(2);

                cachedImageFetcher.clearCache();

                loadPhotos();

                if ( photos.size() == 0 )
                    showDialog(1);
        }
        
        @Override
        protected void onPreExecute() {
        	
        	super.onPreExecute();
        	
        	deleteBtn.setEnabled(false);
        	selectBtn.setEnabled(false);
        	showDialog(2);
        	
        }

       
       
        @Override
        protected Void doInBackground(Void... params) {

        	Thread.currentThread().setName(this.getClass().getSimpleName()); 
        	int delCount = 0;
        	int totalCount = 0;
        	boolean repeat;
        	Photo item = null;
        	// Waits for the gate opened in ChangeToDownLoadView, then closes it so a second
        	// DeleteTask waits here until this one reopens it at the end.
        	taskBlock.block();
            taskBlock.close();

        	for (Photo photo : photos) {

                if (photo.getCheck())
                    totalCount++;
            }
        	
        	deleteArray.clear(); 	
        	
        	// Each pass deletes one checked photo and restarts from index 0, because
        	// photos.remove(i) shifts the later items and changes the list under the for loop.
        	do
        	{
        		repeat = false;
	        	for(int i=0;i<photos.size();i++) 
	        	{    
	        		item=photos.get(i);

	        		if(item!=null) 
	        		{
		        		// Cancelling leaves repeat false, so both loops end and the gate is still
		        		// reopened.
		        		if ( isCancelled() )
	                        break;  
	
		        		if(item.getCheck() == true) 
		        		{    
		        			
		        			String objidStr = item.getThumbnailUrl();	        			
		        			// The thumbnail URL field holds the object id and must parse as a
		        			// decimal integer, or parseInt throws NumberFormatException.
		        			int objid = Integer.parseInt(objidStr);  
		        			deleteArray.add(objid);        			
		        			
		        			delCount++;	        	        			
		        			String fullurlRecStr =  item.getFullImageUrl();
		        			int objIndex = Integer.parseInt(fullurlRecStr);  	   
		        			
		        			// Each command carries exactly one object id; deleteArray is cleared
		        			// after every send.
		        			byte Err = NetCmdMgr.NetCommandMgr_DeleteBatch( deleteArray); 
		
	                            if	(Err != 0) { Log.d("Z01","Delete "  + objIndex + "  err : " + Err);  }
	                                       
	                            else { checkAndDeleteFromObjectHandle(item); photos.remove(i); }   			
			
		        			// A photo whose delete failed stays in the list but is unchecked here,
		        			// so the next pass skips it and the do-while still ends.
		        			item.setCheck(false);	
		        			
		        			// Progress is a percentage of the photos checked at the start, with
		        			// integer division; for example, 1 of 3 gives 33. totalCount is at
		        			// least 1 here because this photo is checked.
		        			publishProgress((delCount * 100) / totalCount + "");
		        			deleteArray.clear();
		                    repeat = true;
		                    break;  
		        		}	        		
	        		}
	        	}   
        	} while(repeat);
        	
        	
        	        taskBlock.open();
        	          return null;
       }

   
   @Override
   protected void onProgressUpdate(String... progress) {
               // Progress travels as a string and is parsed back here.
               pDeleteDialog.setProgress(Integer.parseInt(progress[0]));
   }    
   
        @Override
        protected void onPostExecute(Void result) {

                super.onPostExecute(result);

                        dismissDialog(2);

                        cachedImageFetcher.clearCache();

                        loadPhotos();

                        if ( photos.size() == 0 )
                        showDialog(1);

        }

    }
    // Thread task for changing capture function mode
    public class ChangeFunctionMode implements Runnable {
    	private int dMode;
		private byte Err;
    	
    	public ChangeFunctionMode(int a_dMode)
    	{
    		dMode = a_dMode;
    	}
    	
		public void run() {

			Log.d("Z01","ChangeFunctionMode");
			byte[] CurrentFuncMode = new byte[1];
			
			//Check current function mode setting is same or not as dMode
			CurrentFuncMode[0]=2;
			
        	Err = NetCmdMgr.NetCommandMgr_GetNetCfgFunMode(CurrentFuncMode);

			if(	Err != 0) { Log.d("Z01","NetCommandMgr_GetNetCfgFunMode err : " + Err);  }

			else
			{
				// ModeChangeDone is opened here only when the camera already reports dMode; a
				// successful set only updates ParamData.FuncMode.
				if(CurrentFuncMode[0] == dMode) { ModeChangeDone.open();  }
				
				else
				{
	        		Log.d("Z01","ChangeFunctionMode action");
					Err = NetCmdMgr.NetCommandMgr_SetNetCfgFunMode((byte)dMode); 	
			                
					if(	Err != 0) { Log.d("Z01","NetCommandMgr_SetNetCfgFunMode err : " + Err);  }
		        	else ParamData.FuncMode = (byte) dMode;
					        	
			        
				}
				
			}
			
		    
		}
    	
    } 
  
	// Core thread - check if incoming event happens
	public class CheckDeviceEventAction implements Runnable     	
	{

		public void run() {
			byte[] bEventCount = new byte[1];
			int[] bEventID = new int[1];
			int[] bEventParam = new int[128];
			
			IsCheckEventStop = false;
			
			// Polls for camera events until bActive is cleared; IsCheckEventStop then tells
			// waiters the loop has ended.
			while(bActive==true) {

				// Check if device has any kind of event had happened and get information out of it
				if(NetCmdMgr.NetCommandMgr_CheckDeviceEvent(bEventID,bEventParam,bEventCount)== true)
				{
					HandleDeviceEvent(bEventID,bEventParam,bEventCount);

				}
				
			}
			IsCheckEventStop = true;
					
		}
	}
	
    public class BandModeSettingAction implements Runnable {
    	
    	private byte myParam;
    	
    	public BandModeSettingAction(byte myParam) {
    		this.myParam = myParam;
    	}
    	
    	public void run() {
        	byte Err;
	    	
        	Log.d("Z01","BandModeSettingAction:" + Integer.toString(myParam));
        	Err = NetCmdMgr.NetCommandMgr_SetBandMode(myParam );

        	if(	Err != 0) Log.d("Z01","Band Mode Set err : " + Err);  
        	
        	// The reboot and disconnect run even if setting the band mode failed.
        	NetCmdMgr.NetCommandMgr_RebootSettings();
	
        	DisconnectHandle(false);
        	
    	}
    }     
    
    
    public class AutoPowerOffSettingAction implements Runnable {
    	
    	private int myParam;
    	
    	public AutoPowerOffSettingAction(int myParam) {
    		this.myParam = myParam;
    	}
    	
    	public void run() {
        	byte Err;
	    	
        	Log.d("Z01","AutoPowerOffSettingAction:" + Integer.toString(myParam));
        	// The cast keeps the low 16 bits; for example, 40000 becomes -25536.
        	Err = NetCmdMgr.NetCommandMgr_SetAutoPoweroffTime((short)myParam );

        	if(	Err != 0) Log.d("Z01","Auto Poweroff time Set err : " + Err);  

    	}
    } 
	
    public class CaptureStillAction implements Runnable {
	    	
		public void run() {
			byte Err;
	    	  Log.d("Z01","CaptureStillAction");
	    	  // Event polling interval is set and the focus rectangle hidden before the shutter is
	    	  // pressed.
	    	  lCheckEventTime = 250;			  
	    	  IsDisplayFocusRect = false;

	    	  Err = NetCmdMgr.NetCommandMgr_CaptureShutterPress();
	    	  if(	Err != 0) Log.d("Z01","Capture Shutter fail:" + Err);  
			
		}  
		  
    } 	

}
