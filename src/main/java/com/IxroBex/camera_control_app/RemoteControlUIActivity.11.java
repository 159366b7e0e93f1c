package com.IxroBex.camera_control_app;

import NetWorkManager.CameraFWInfo_Structure;
import NetWorkManager.DRStatus_Structure;
import NetWorkManager.File_Object_Info_Structure;
import NetWorkManager.NetCommandMgr;
import NetWorkManager.Parameter_Structure;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Button;

import com.Miravex.Cubic_Camera_Kitty.R;
import com.IxroBex.camera_control_app.download.data.ImageDatabase;
import com.IxroBex.camera_control_app.download.data.Photo;
import com.IxroBex.camera_control_app.download.request.CachedImageFetcher;
import com.net.StreamSurface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class RemoteControlUIActivity extends Activity implements SettingDialog.SettingDialogInterface, StreamSurface.StreamSurfaceListener
{
    /**
     * Static, so every instance of this activity shares one command manager.
     */
    private static NetCommandMgr NetCmdMgr = new NetCommandMgr();
    private static byte NotReady = 0;
    
    private CachedImageFetcher cachedImageFetcher;
    Button deleteBtn;
    File myDir;
    File myDownloadDir;
    boolean objetHandleInitDone;
    private ProgressDialog pDownloadDialog;
    private List<Photo> photos;
    Button selectBtn;
    
    private Parameter_Structure ParamData;
    private CameraFWInfo_Structure tDSC_UpdateFWData;
    ProgressDialog progressDialog;
    private StreamSurface m_Surface;
    int VideoRecSec;
    int MaxRecTime;
    
    int Alter_Error_Type;
    
    boolean bAlter_Show;
    int[] CuurentDLSeqNum;
    ConditionVariable taskBlock;
    
    
    class DownloadFileFromURL extends AsyncTask<String, String, String>
    {
        @Override     
        protected void onCancelled()
        {
            super.onCancelled();
            // Cancel and normal completion both close the dialog and reload the photo list, so the
            // download flags show up.
            dismissDialog(0);
            cachedImageFetcher.clearCache();
            loadPhotos();
        }
        
        /**
         * Before starting background thread Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            
            deleteBtn.setEnabled(false);
            selectBtn.setEnabled(false);
            showDialog(0);
            
        }
 
        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url)
        {
        	int count = 0;
            Thread.currentThread().setName(this.getClass().getSimpleName());
            taskBlock.block();
            taskBlock.close();
              
            try
            {
                // Counts the checked photos first so the message can show progress as count/total,
                // e.g. "3/5".
                int total = 0;
            	for (Photo element : photos) 
                {   
                    if(element.getCheck() == true)
                    {
                    	total += 1;
                    }
                }
        		
            	for (Photo element : photos) 
                {   
            		if(isCancelled()) break;
                	if(element.getCheck() == true)
                	{	
                		// get file name from camera
                    	++ count;
                        // The sequence number is reset before each file and again after the
                        // fragments are fetched.
                        CuurentDLSeqNum[0] = 0;
                        
                        File_Object_Info_Structure FileObjectInfo = new File_Object_Info_Structure();
                        // The full-image URL holds a numeric object handle; a non-numeric value
                        // throws here and the outer catch ends the whole batch.
                        byte Err = NetCmdMgr.NetCommandMgr_GetFileObjectInfo(Integer.parseInt(element.getFullImageUrl()), FileObjectInfo);
                        if(Err != 0) Log.d("Z01","Get obj info err : "+Err);
                        element.setName(String.valueOf(FileObjectInfo.FileName));
                        Log.i("Z01", "get file name: " + element.getName());
                        long[] bWriteSize = new long[1];
                        int[] bReplyFlag = new int[1];
                        // Starts with only the 0x2000000 bit set, so the 0x1000000 last-block bit
                        // is clear and the fetch loop runs at least once.
                        bReplyFlag[0] = 0x2000000;
                        Log.i("Z01", "+++ SaveFile +++");

	                    File file = new File(myDownloadDir, element.getName());	                   
		                // IOException from the canonical path lookup also escapes to the outer
		                // catch and stops the remaining downloads.
		                if(!isInsideDir(myDownloadDir, file))
		                {
		                    Log.d("Z01", "invalid file name: " + element.getName());
		                    continue;
		                }
		                // Recorded before the old copy is deleted, so only files that did not
		                // exist before are added to the media store.
		                boolean isFileExist = file.exists();
		                Log.i("Z01", "filename = " + element.getName());
		                if(file.exists())
		                {
		                        file.delete();
                        }
		                
		                try 
		                {
		                    FileOutputStream out = new FileOutputStream(file);
		                    long FileSize = FileObjectInfo.fileSize;
                            String downloadStr = getResources().getString(R.string.str_download_msg)+count+"/"+total;
		                    publishProgress("0", downloadStr);
		                    if (isCancelled() == false) {
		                    	Log.d("DEBUG", "Check canceled :" + isCancelled());
		                    	Log.i("Z01", "Start SaveFile...");
			                    Err = NetCmdMgr.NetCommandMgr_DownloadFileCommand(Integer.parseInt(element.getFullImageUrl()), CuurentDLSeqNum);
			                    if(Err != 0) Log.d("Z01","NetCommandMgr_DownloadFileCommand  err : "+Err);
			                    // fetch fragments until the whole file is written or the last block flag is set
			                    while(Err == 0 && (bWriteSize[0] < FileSize)  && ((bReplyFlag[0] & 0x1000000) != 0x1000000))
			                    {
			                        Err = NetCmdMgr.NetCommandMgr_SaveFullImageFragment(out, bWriteSize, bReplyFlag);
			                        // Percent of bytes written, e.g. 512000 of 2048000 gives 25; a
			                        // FileSize of 0 never enters the loop, so there is no division
			                        // by zero.
			                        publishProgress(""+(int)((bWriteSize[0] * 100) / FileSize), downloadStr);
			                    }
	                            
                                CuurentDLSeqNum[0] = 0;
                                NetCmdMgr.NetCommandMgr_DownloadFileStatisticsInfo();
                                publishProgress("100", downloadStr);
		                    }

		                    out.flush();
		                    out.close();
		                    if(isCancelled()){
                    			file.delete();
		                    }
		                    else if(isFileExist == false)
		                    {
		                        ContentValues values = new ContentValues(2);
		                        
		                        String filepath = file.getPath();
		                        File jpgFile = new File(filepath);
		                        Log.d("Z01", "get file"+filepath);
		                        
		                        String MimeType = RemoteControlUIActivity.getMimeType(filepath);
		                        values.put(MediaStore.Images.Media.TITLE, jpgFile.getName());
		                        values.put(MediaStore.Images.Media.DISPLAY_NAME, jpgFile.getName());
		                        values.put(MediaStore.Images.Media.DATE_TAKEN, Long.valueOf(jpgFile.lastModified()));
		                        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, MimeType);
		                        values.put(MediaStore.Images.ImageColumns.DATA, filepath);
		                        values.put(MediaStore.Images.ImageColumns.SIZE, jpgFile.length());        
		
		                        Uri uri;
		                        // Videos and images go to separate media store tables, chosen by
		                        // the MIME type prefix.
		                        if (MimeType.startsWith("video")) {
		                        	uri = getContentResolver().insert(
			                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		                        }
		                        else {
			                        uri = getContentResolver().insert(
			                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		                        }

		                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		                    }
		                } 
		                catch (FileNotFoundException e) {
		                    e.printStackTrace();
		                } catch (IOException e) {
		                    e.printStackTrace();
		                }
		                // Unchecks the photo and marks it downloaded only when the task was not
		                // cancelled.
		                if(isCancelled() == false)
            	                	{
	                        element.setCheck(false);
	                        cachedImageFetcher.updateDownloadFlag(element.getFullImageUrl());
                    	}
                	}
                }
        	
            }
            catch (Exception e) 
            {
            	e.printStackTrace();
            }
            taskBlock.open();
            return null;
        }
 
        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress)
        {
            // progress[0] is a percent string and progress[1] the message text.
            pDownloadDialog.setProgress(Integer.parseInt(progress[0]));
            pDownloadDialog.setMessage(progress[1]);
        }
 
        /**
         * After completing background task Dismiss the progress dialog
         * @param file_url
         * */
        @Override
        protected void onPostExecute(String file_url)
        {
            // dismiss the dialog after the file was downloaded
            dismissDialog(0);
            cachedImageFetcher.clearCache();
            loadPhotos();
        }        
    }    
    
    
    public class GetDRStatusAction implements Runnable
    {
        public void run()
        {
            Log.d("Z01","GetDRStatusAction");
            DRStatus_Structure DRStatus = new DRStatus_Structure();
            byte Err = NetCmdMgr.NetCommandMgr_GetDRStatus(DRStatus);
            if(Err != 0)
            {
                Log.d("Z01","NetCommandMgr_GetDRStatus err : "+Err);
                if(progressDialog !=null) progressDialog.dismiss();
                // The error type and flag are set before the alert is posted to the UI thread,
                // where displayErrorAlter reads them.
                Alter_Error_Type = 1;
                bAlter_Show = false;
                
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        displayErrorAlter();
                    }
                });
            }
            else
            {
            	switch (DRStatus.Status)
                {
                	
                	case 1: 
                	    if (ParamData.SceneModeValue == 2)
                        {
        					GetQVImageAction Get_QV_Process = new GetQVImageAction();
        					new Thread(Get_QV_Process).start();
        					// Example: duration 10 and rate 5 give 50; with counts 3 and
        					// shutterTimeDiff 2, VideoRecSec is (3+1)*5+2 = 22.
        					MaxRecTime=ParamData.TimeLapseDuration*ParamData.TimeLapseRate;
        					VideoRecSec = (DRStatus.counts+1)*ParamData.TimeLapseRate+DRStatus.shutterTimeDiff;
                        }
                	    break;
                	case 2:
                	    VideoRecSec = DRStatus.counts;
                	    ParamData.ReadyStatus = NotReady;
                	    break;
                	case 6:
                	    ParamData.RecordingMode=2;
                	    // Status 6 switches RecordingMode to 2 and restarts the counter at 3
                	    // seconds.
                	    VideoRecSec = 3;
                	    ParamData.ReadyStatus = NotReady;
                	    break;
                	default:
                	    break;
                }           
            }
        }
    }
    
    public class EVCompensationAction implements Runnable
    {
        private short myParam;
        public EVCompensationAction(short param)
        {
            myParam = param;
        }
        
        public void run()
        {
            byte Err = NetCmdMgr.NetCommandMgr_SetEVCompensation(myParam);
            if(Err != 0) Log.d("Z01","NetCommandMgr_SetEVCompensation err : "+ Err);
        }
    }
    
    public class FormatStoreAction implements Runnable
    {
        public void run()
        {
            // The local image list and handle state are cleared before formatting, so the handles
            // are rebuilt afterwards.
            ImageDatabase.delete();
            objetHandleInitDone = false;
            Log.d("Z01", "FormatStoreAction");
            byte Err;
            // sd card
            Err = NetCmdMgr.NetCommandMgr_FormatSDCard((byte)0);

            if(Err != 0) Log.d("Z01","Format card err : " + Err);
            else
            {
                // A formatted card no longer holds an upgrade file, so the flag is cleared only
                // when the format succeeds.
                tDSC_UpdateFWData.dwDSC_ExistUpgradeFile = 0;
            }
        }
    }
    
    public class GetQVImageAction implements Runnable
    {
        public void run()
        {
            Log.d("Z01","GetQVImageAction");
            
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root + "/" + "DCIM" + "/");
            // A fixed name means each quick-view image overwrites the last one.
            String fname = "QV" + ".jpg";
            if(myDir.isDirectory() == false) myDir.mkdir();
            File file = new File (myDir, fname);
            Log.d("Z01","QVImage path:"+file.getPath());
            try 
            {
                FileOutputStream out = new FileOutputStream(file);
                NetCmdMgr.NetCommandMgr_CaptureGetQVImage(out);
                out.flush();
                out.close();
                // In scene mode 2 the image is shown on the surface and then removed; otherwise it
                // stays on disk.
                if (ParamData.SceneModeValue == 2)
                {
                    m_Surface.DisplayImageOnSurface(null,file.getPath());
                    file.delete();
                }
            }
            catch (Exception e) 
            {
                Log.d("Z01","QVImage e:"+e);
            }
        }

    }
    
    /**
     * Compares canonical paths, so ".." parts and symbolic links are resolved first; a
     * camera-supplied name such as "../x.jpg" ends up outside dir and returns false.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException
    {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator stops a sibling folder from matching, e.g. "/d/DL" must not
        // accept "/d/DL2/a.jpg".
        if (!base.endsWith(File.separator)) base = base + File.separator;
        return path.startsWith(base);
    }
    
    public class GetLastImageAction implements Runnable
    {
        public void run()
        {
            Log.d("GetLastImageAction","GetLastImageAction");
            
            String fullpath = new String();
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg");
            String root = Environment.getExternalStorageDirectory().toString();
            
            File myDir = new File(root + "/" + "DCIM");
            fullpath = myDir.getPath();
            // Tries the general viewer first and falls back to HTCActionView only when it returns
            // false.
            if (!GeneralActionView(fullpath)) {
            	if (!HTCActionView(fullpath)) {
            		Log.e("Z01", "no way to lauch action");
            	}
            }
        }

    }
}
