/*
 * Writes a picture's bytes to a file off the UI thread, then asks the media scanner to index it.
 * It reports the file name to a SaveResultListener on the UI thread; the result is empty when no
 * file was set or the write failed. setFile must be called before execute.
 */
package com.ixneza.appx.device;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.ixneza.appx.callback.SaveResultListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SavePictureTask extends AsyncTask<byte[],byte[],String> {
    final CaptureFragment fragment;
    File file;
    SaveResultListener callback;

    public SavePictureTask(CaptureFragment fragment, SaveResultListener listener){
        this.fragment=fragment;
        callback=listener;
    }

    @Override
    protected String doInBackground(byte[]... params) {
        return saveImage(params);
    }

    /**
     * Only params[0] is written; any further arrays are ignored.
     */
    protected String saveImage(byte[]... params){

        String result="";

        if(file==null)
            return result;

        FileOutputStream out;
        try{
            out=new FileOutputStream(file);
            // The finally closes the stream even when write throws; that IOException is then
            // caught below, giving the empty result and sending no broadcast.
            try{
                out.write(params[0]);
            }finally{
                out.close();
            }

            //make image shown in gallery
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            fragment.getActivity().sendBroadcast(mediaScanIntent);
            Log.d("CaptureFragment", "Picture saved: "+file.getName());
            result= file.getName();
        }catch(FileNotFoundException ex){
            return result;
        }catch(IOException ex){
            return result;
        }

        return result;
    }

    public void setFile(File f){
        file=f;
    }

    @Override
    protected void onPostExecute(String result){
        super.onPostExecute(result);
        callback.onSaveFinished(result);
    }
}
