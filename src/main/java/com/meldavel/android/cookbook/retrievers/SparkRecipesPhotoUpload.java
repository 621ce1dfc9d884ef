/*
 * Uploads a recipe photo as a multipart POST and reports the server's reply. onPreExecute shows
 * the inherited progress dialog. doInBackground streams the recipe id and the image file, then
 * stores the response body in the inherited strSRData and also returns it. onPostExecute passes
 * that stored text, with the inherited validation check, to the upload listener.
 */
package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.meldavel.android.cookbook.listeners.SparkRecipesPhotoUploadListener;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SparkRecipesPhotoUpload extends SparkRecipesLogin
{
	long mlRecipeID;
	/**
	 * A file name in the app's private files directory, as Context.openFileInput expects; it
	 * cannot contain a path separator.
	 */
	String mstrRecipePhotoPath;
	SparkRecipesPhotoUploadListener mSparkRecipesPhotoUploadListener;
	
	Context mContext;
	
	
	public SparkRecipesPhotoUpload(Activity activity, View view, SparkRecipesLoginListener rListener, Context context, long lRecipeID, String strRecipePhotoPath, SparkRecipesPhotoUploadListener sparkRecipesPhotoUploadListener)
	{
		super(activity, view,rListener);
		
		this.mContext=context;
		this.mlRecipeID=lRecipeID;
		this.mstrRecipePhotoPath=strRecipePhotoPath;
		this.mSparkRecipesPhotoUploadListener=sparkRecipesPhotoUploadListener;
	}
	
	@Override
	protected void onPreExecute()
	{
		// Runs on the UI thread before doInBackground starts.
		progress.setMessage("Saving data...");
		progress.show();
    }
	
	@Override
    protected void onPostExecute(String result)
    {
		// Never set true in this class.
		boolean bTryUserNumber=false;
		boolean bSparkRecipePhotoUploadLoginIssue = this.IsSRUserNotValid();

		try
		{
			if (this.mSparkRecipesPhotoUploadListener!=null)
		    {
		    	
				mSparkRecipesPhotoUploadListener.ProcessPhotoUploadResponse(bSparkRecipePhotoUploadLoginIssue, bTryUserNumber, strSRData);
		    }
		} 
		catch (Exception SparkException){}
    }
	
	@Override
    protected String doInBackground(String... urls)
    {
		String strReturnData = "";
		// Only the first argument is used, and it goes through HealthyRecipesUtility.GetServerURL
		// before the connection opens.
		String str = urls[0];
		HttpURLConnection urlConnection = null;
		
		//Boundary and End Line Elements
		String lineEnd = "\r\n"; 
        String twoHyphens = "--"; 
        // Must be the same string as in the Content-Type header below, since the server splits the
        // body on it.
        String boundary =  "----------V2ymHFg03ehbqgZCaKO6jy";
		
		//max Buffer Size 
        int maxBufferSize = 1024*1024; 
		
		try 
		{ 
			URL urlHealthyRecipes = new URL (com.meldavel.android.cookbook.HealthyRecipesUtility.GetServerURL(str.toString())); 
			urlConnection = (HttpURLConnection) urlHealthyRecipes.openConnection(); 
			
			// Only dev requests add Basic auth, with "user:password" from the sparkrecipes.devauth
			// setting. Flag 2 is Base64.NO_WRAP, which keeps the header on one line.
			if (bIsDev)
			{
				urlConnection.setRequestProperty("Authorization", 
					     "Basic " + Base64.encodeToString(System.getProperty("sparkrecipes.devauth", "").getBytes("UTF-8"),2)); 
			}
			
			urlConnection.setDoInput(true); 
			urlConnection.setDoOutput(true); 
			urlConnection.setUseCaches(false); 
			urlConnection.setRequestMethod("POST"); 
			urlConnection.setRequestProperty("Connection", "Keep-Alive"); 
			urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary); 
			 
			DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream()); 
			
			// Each part is a boundary line, its headers, a blank line and then the value. This
			// first part carries the recipe id as form text.
			dos.writeBytes(twoHyphens + boundary + lineEnd); 
			dos.writeBytes("Content-Disposition: form-data; name=\"recipe_id\";" + lineEnd); 
			dos.writeBytes(lineEnd);
			dos.writeBytes(TextUtils.htmlEncode(Long.toString(mlRecipeID)));
			dos.writeBytes(lineEnd);
			
			Log.d("Upload Attempt1",mstrRecipePhotoPath);
			FileInputStream fileInputStream = mContext.openFileInput(mstrRecipePhotoPath); 
			dos.writeBytes(twoHyphens + boundary + lineEnd); 
			// The file part is always named image.jpg, whatever the stored file is called.
			dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + "image.jpg" + "\"" + lineEnd); 
			dos.writeBytes(lineEnd); 

			// create a buffer of maximum size 

			int bytesAvailable = fileInputStream.available(); 

			// The buffer is allocated once from the first estimate, capped at 1024*1024 bytes.
			// Later reads ask for min(available, cap), which never exceeds it because available
			// only shrinks. For a 300 KB file, one read copies everything; then available is 0, a
			// zero-length read returns 0, and the loop ends.
			int bufferSize = Math.min(bytesAvailable, maxBufferSize); 
			byte[] buffer = new byte[bufferSize]; 

			// read file and write it into form...
			int bytesRead = fileInputStream.read(buffer, 0, bufferSize); 

			while (bytesRead > 0) 
			{ 

			dos.write(buffer, 0, bytesRead); 
			bytesAvailable = fileInputStream.available(); 
			bufferSize = Math.min(bytesAvailable, maxBufferSize); 
			bytesRead = fileInputStream.read(buffer, 0, bufferSize); 
			} 

			// send multipart form data necessary after file data...
			dos.writeBytes(lineEnd);


			// close streams
			 
			fileInputStream.close();
			 
			// The closing delimiter is the boundary followed by two hyphens, marking the end of
			// the multipart body.
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			 
			dos.flush();

			dos.close();

		} 
		catch (MalformedURLException ex) 
		{ 
			Log.e("Debug", "error: " + ex.getMessage(), ex); 
		} 
		catch (IOException ioe) 
		{ 
			Log.e("Debug", "error: " + ioe.getMessage(), ioe); 
		} 
		catch (Exception exc)
		{
			Log.e("oops", exc.getMessage(), exc); 
		}
		
	    try
        {
	    	// Sends the request and waits for the status line before the body is read.
	    	urlConnection.getResponseCode();
	    	InputStream in = urlConnection.getInputStream(); 
	    	strReturnData = ConvertInputStreamToString(in);
	    	
	    	// Stored because onPostExecute reads strSRData rather than its result argument.
	    	strSRData = strReturnData;
	    	
	    	//close the inputstream 
	    	in.close();
        }
	    catch(IOException ex)
	    {
	    	Log.e("Debug", "error: " + ex.getMessage(), ex); 
	    }
	    finally 
	    {
	    	// Releases the connection after either a read or an IOException.
	    	urlConnection.disconnect();
	    }
	    
		return strReturnData;
	}
}
