/*
 * Downloads text from the first URL passed to execute on a background thread and shows a progress
 * dialog while it runs. onPostExecute then splits the downloaded text into records, turns each one
 * into a RecipeOverviewItem with five star images, and binds the list to the lvlistview ListView
 * found inside currentView. Parsing reads the strSRData field, not the result argument, and that
 * field is set only when the download succeeds. currentView is static, so one of the constructors
 * or SetView must have set it before onPostExecute runs.
 */
package com.meldavel.android.cookbook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class DownloadSparkRecipeData extends AsyncTask<String, Void, String>{
	
	protected ProgressDialog progress;
	/**
	 * Raw response body; it stays "" when the connection or the read fails, which yields an empty
	 * list.
	 */
	String strSRData = "";
	/**
	 * Static, so every instance shares one view and the last constructor or SetView call decides
	 * where results appear.
	 */
	static View currentView;
	
	public DownloadSparkRecipeData(Activity currentActivity)
	{
		// Leaves currentView as it is, so it relies on an earlier SetView call or two-argument
		// constructor having set it.
		progress = new ProgressDialog(currentActivity);		
	}
	
	public DownloadSparkRecipeData(Activity currentActivity, View view)
	{
		currentView = view;
		progress = new ProgressDialog(currentActivity);		
	}
	
	public ProgressDialog GetProgressDialog()
	{
		return progress;
	}
	
	public static void SetView(View view)
	{
		currentView = view;
	}
	
	@Override
	protected void onPreExecute() 
	{
		progress.setMessage("Getting data...");
		progress.show();
	}
	
	@Override
	protected String doInBackground(String... urls) {
		InputStream in;
		HttpURLConnection urlConnection;
		URL urlRecipeSearch = null;
		String strMeldavel = "";
		String strReturnData = "";
		
		try {
			// Only the first URL is used; any further arguments are ignored.
			strMeldavel = urls[0];
			urlRecipeSearch = new URL(strMeldavel.toString());
			
			urlConnection = (HttpURLConnection) urlRecipeSearch.openConnection();

			try {  
				in = urlConnection.getInputStream();
				strReturnData = ConvertInputStreamToString(in);
				Log.d("Search_activity","" + strReturnData.toString());
				// Copied to the field because onPostExecute parses strSRData rather than its
				// parameter.
				strSRData = strReturnData;
			}catch (IOException e) {
				Log.d("Search_activity", "" + e.getMessage());
			}catch (Exception e) {
				Log.d("Search_activity", "" + e.getMessage());
			}finally {
				// Runs on success and failure alike, so the connection is always released once it
				// is open.
				urlConnection.disconnect();
			}
		}catch (MalformedURLException e1) {  
		} catch (IOException e2) {
		}
		// Any failure returns "", and with strSRData still empty the list is built with no rows.
		return strReturnData;
	}
    
	@Override
	protected void onPostExecute(String result) {
		if(progress.isShowing())
		{
			progress.dismiss();
		}
		boolean bHalfStarRating; 
		int iIntergerPartofRating;
		ArrayList<RecipeOverviewItem> RecipeOverviewItemData = new ArrayList<RecipeOverviewItem>();
		// records are separated by "||", their fields by ","
		String[] IndividualRecords = strSRData.trim().length() == 0 ? new String[0] : strSRData.split("\\|\\|");
		String strDSRDRecipeID = "";
		String strDSRDRecipeName = "";
		int[] iStarImages;
		String strDSRDRatingsCount = "";
		String strDSRDRecipeInList = "";
		String strDSRDCalories = "";
		String strDSRDTime = "";
		
		for (int i=0; i< IndividualRecords.length; i++){
			strDSRDRecipeName = "";
			// Each record starts with five blank stars, so one record's rating never leaks into
			// the next.
			iStarImages = new int[5];
			strDSRDRatingsCount = "";
			strDSRDRecipeInList = "";
			strDSRDCalories = "";
			strDSRDTime = "";
			int iStarImageBuilder;
			for(iStarImageBuilder = 0; iStarImageBuilder < iStarImages.length; iStarImageBuilder++)
			{
				iStarImages[iStarImageBuilder] = R.drawable.det_star_blank;
			}
			bHalfStarRating = false;
			iIntergerPartofRating = 0;

			// Fields are positional: a record with fewer than seven fields leaves the missing
			// columns as "".
			String[] IndividualRecordData = IndividualRecords[i].toString().split(",");

			for (int iDataIterator = 0; iDataIterator < IndividualRecordData.length; iDataIterator++){
				// Column order is 0 ID, 1 name, 2 calories, 3 rating, 4 ratings count, 5 in-list
				// value, 6 time; any extra fields fall to default and are ignored.
				switch (iDataIterator) {
	            case 0:
	            	strDSRDRecipeID = IndividualRecordData[iDataIterator];
	                break;
	            case 1:
	            	strDSRDRecipeName = IndividualRecordData[iDataIterator];
	                break;
	            case 2:
	            	strDSRDCalories = "Cals: " + IndividualRecordData[iDataIterator];
	                break;
	            case 3:
	            	if (IndividualRecordData[iDataIterator].trim() != "")
	            	{
	            		// For example, "3.5" splits into "3" and "5", giving three full stars and
	            		// a half star, while "4." splits to just "4" and gives four full stars.
	            		if(IndividualRecordData[iDataIterator].trim().toString().contains("."))
	            		{
		            		String[] StarRatingNumericParts = IndividualRecordData[iDataIterator].trim().toString().split("\\.");
		            		if (StarRatingNumericParts.length == 1)
		            		{
		            			bHalfStarRating = false;
		            			try
		            			{
		            				iIntergerPartofRating = Integer.parseInt(StarRatingNumericParts[0]);
		            				bHalfStarRating = false;
		            			}
		            			catch(Exception ex) { iIntergerPartofRating = 0; }
		            		}
		            		else if (StarRatingNumericParts.length == 2)
		            		{
		            			bHalfStarRating = false;
		            			try
		            			{
		            				iIntergerPartofRating = Integer.parseInt(StarRatingNumericParts[0]);
		            				// The fractional digits are parsed as an integer, so "3.05"
		            				// also gives a half star but "3.50" does not, since 50 is not
		            				// 5.
		            				if (Integer.parseInt(StarRatingNumericParts[1]) == 5) {bHalfStarRating = true;	}
		            				else {bHalfStarRating = false;}
		            			}
		            			catch(Exception ex) { iIntergerPartofRating = 0; }
		            		}
	            		}
	            		else
	            		{
	            			bHalfStarRating = false;
	            			// Unparseable text such as "abc" resets the rating to zero, which
	            			// leaves all five stars blank.
	            			try
	            			{
	            				iIntergerPartofRating = Integer.parseInt(IndividualRecordData[iDataIterator].trim().toString());
	            				bHalfStarRating = false;
	            			}
	            			catch(Exception ex) { iIntergerPartofRating = 0; }
	            		}	            		
	            		// Full stars are capped at five, so a rating of 7 still fills only the
	            		// five slots; the loop leaves the index at the first unfilled slot.
	            		for(iStarImageBuilder = 0; iStarImageBuilder < iIntergerPartofRating && iStarImageBuilder < iStarImages.length; iStarImageBuilder++)
	            		{
	            			iStarImages[iStarImageBuilder] = R.drawable.det_star;
	            		}
	            		// The half star goes right after the full stars and is dropped when all
	            		// five are already full, as with "5.5".
	            		if(iStarImageBuilder < iStarImages.length && bHalfStarRating)
						{
							iStarImages[iStarImageBuilder] = R.drawable.det_star_half;
						}
	            	}
	                break;
	            case 4:
	            	strDSRDRatingsCount = IndividualRecordData[iDataIterator];
	                break;
	            case 5:
	            	strDSRDRecipeInList = IndividualRecordData[iDataIterator];
	                break;
	            case 6:
	            	strDSRDTime = "Time: " + IndividualRecordData[iDataIterator];
	                break;
	            default:
	                break;
	            }
			}
			RecipeOverviewItemData.add(new RecipeOverviewItem(strDSRDRecipeID, strDSRDRecipeName, iStarImages, strDSRDRatingsCount, strDSRDRecipeInList, strDSRDCalories, strDSRDTime));
		}
		// Throws if currentView is null; it must also contain the lvlistview list.
		ArrayAdapterRecipeOverviewItem listviewAdapter = new ArrayAdapterRecipeOverviewItem(currentView.getContext(), R.layout.recipe_search_list_item, RecipeOverviewItemData );
		ListView listview = (ListView) currentView.findViewById(R.id.lvlistview);
		listview.setAdapter(listviewAdapter); 
		// The click listener receives the same adapter that backs the list.
		listview.setOnItemClickListener(new OnItemClickListenerRecipeOverviewItem(listviewAdapter));
	}

	/**
	 * Decodes as UTF-8 and ends every line with "\n", so "a\r\nb" becomes "a\nb\n". A read error
	 * or any other failure returns "".
	 */
	private String ConvertInputStreamToString(InputStream isToConvert) {
		BufferedReader brReader;
		StringBuilder sbInputString;
		String strCurrentLine = "";
		String s = "";
		try {
			brReader = new BufferedReader(new InputStreamReader(isToConvert, "UTF-8"));
			sbInputString = new StringBuilder();
			try {
				while ((strCurrentLine = brReader.readLine()) != null) {
					sbInputString.append(strCurrentLine + "\n");
				}
			}catch (IOException e) {
				// A read error discards partly read text, so the caller gets "" rather than a
				// truncated body.
				sbInputString.setLength(0);
			}
			try {
				// A failure while closing is ignored and the text already read is still returned.
				isToConvert.close();
			}catch (IOException e) {
			}
			s = sbInputString.toString();
		}catch (Exception e) {
		}
		return s;
	}
}
