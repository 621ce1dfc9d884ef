/*
 * Sends one recipe to the server as a multipart POST from a background task and keeps the response
 * body in strSRData. doInBackground writes one text part per field through WriteTextPart, in a
 * fixed order. It then appends the photo file when the recipe has one, closes the body with the
 * final boundary and reads the answer.
 */
package com.meldavel.android.cookbook.retrievers;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.meldavel.android.cookbook.HealthyRecipesUtility;
import com.meldavel.android.cookbook.model.RecipeToUploadData;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a new or edited recipe as multipart/form-data: one text part per recipe field, plus the
 * photo as "uploadedfile" when there is one. The answer goes to the login listener through
 * SparkRecipesLogin.onPostExecute; it carries "save_error" and "save_recipe_id".
 */
public class SparkRecipesRecipeUpload extends SparkRecipesLogin
{
	RecipeToUploadData mRecipeToUploadData;

	/**
	 * Used to open the photo from the app's private files.
	 */
	Context mContext;

	public SparkRecipesRecipeUpload(Activity activity, View view, SparkRecipesLoginListener rListener, Context context, RecipeToUploadData rtud)
	{
		super(activity, view, rListener);

		this.mContext = context;
		this.mRecipeToUploadData = rtud;
	}

	@Override
	protected void onPreExecute()
	{
		// The fragment dismisses the dialog once the answer is in
		progress.setMessage("Saving data...");
		progress.show();
	}

	/**
	 * Sends the POST and returns the response body, or "" on any failure. The body is also stored
	 * in strSRData.
	 */
	@Override
	protected String doInBackground(String... urls)
	{
		String strReturnData = "";
		HttpURLConnection urlConnection = null;
		RecipeToUploadData rtud = mRecipeToUploadData;

		// Each part opens with "--", the boundary and CRLF, and the body ends with "--", the
		// boundary and "--". The boundary must match the one in the Content-Type header.
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary = "----------V2ymHFg03ehbqgZCaKO6jy";

		try
		{
			// urls[0] is passed through GetServerURL to build the full address.
			urlConnection = (HttpURLConnection) new URL(HealthyRecipesUtility.GetServerURL(urls[0])).openConnection();

			if (bIsDev)
			{
				// Dev builds send HTTP Basic credentials read from a system property, Base64
				// encoded without line breaks so the header stays on one line.
				urlConnection.setRequestProperty("Authorization",
					"Basic " + Base64.encodeToString(System.getProperty("sparkrecipes.devauth", "").getBytes("UTF-8"), Base64.NO_WRAP));
			}

			urlConnection.setDoInput(true);
			// Output has to be enabled before getOutputStream is called, and caching is turned off
			// for this POST.
			urlConnection.setDoOutput(true);
			urlConnection.setUseCaches(false);
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());

			// Numbers are sent as Java's toString gives them: a long 12 becomes "12" and a double
			// 4 becomes "4.0".
			WriteTextPart(dos, boundary, "recipe_id", Long.toString(rtud.mlRecipeID));
			WriteTextPart(dos, boundary, "title", rtud.mstrTitle);
			WriteTextPart(dos, boundary, "intro", rtud.mstrIntro);
			WriteTextPart(dos, boundary, "ingredients", rtud.mstrIngredients);
			WriteTextPart(dos, boundary, "servingsize", rtud.mstrServingsize);
			WriteTextPart(dos, boundary, "recipe", rtud.mstrRecipe);
			WriteTextPart(dos, boundary, "servings", Double.toString(rtud.mdblServings));
			WriteTextPart(dos, boundary, "category", Long.toString(rtud.mlCategory));
			WriteTextPart(dos, boundary, "course_ind", Long.toString(rtud.mlCourse_ind));
			WriteTextPart(dos, boundary, "ethnicity_ind", Long.toString(rtud.mlEthnicity_ind));
			WriteTextPart(dos, boundary, "dietary_needs_ind", Long.toString(rtud.mlDietary_needs_ind));
			WriteTextPart(dos, boundary, "occasion_ind", Long.toString(rtud.mlOccasion_ind));
			WriteTextPart(dos, boundary, "cooking_time", Double.toString(rtud.mdblCooking_time));
			WriteTextPart(dos, boundary, "prep_time", Double.toString(rtud.mdblPrep_time));
			WriteTextPart(dos, boundary, "ingredient_ids", rtud.mstrIngredientIDs);
			WriteTextPart(dos, boundary, "amounts", rtud.mstrAmounts);
			WriteTextPart(dos, boundary, "qtys", rtud.mstrQtys);
			WriteTextPart(dos, boundary, "subscribe_ind", rtud.mstrSubscribe_ind);
			WriteTextPart(dos, boundary, "share_recipe", rtud.mstrShare_recipe);

			// The same rule as the URL's strFileUploaded=YES
			if (Boolean.TRUE.equals(rtud.mbHasPictureToUpload) && rtud.mstrRecipePhotoPath != null && !rtud.mstrRecipePhotoPath.equals(""))
			{
				// A name in the app's private files, not a path
				FileInputStream fileInputStream = mContext.openFileInput(rtud.mstrRecipePhotoPath);
				// The file part uses the same framing, with a fixed file name.
				dos.writeBytes(twoHyphens + boundary + lineEnd);
				dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"image.jpg\"" + lineEnd);
				dos.writeBytes(lineEnd);

				byte[] buffer = new byte[64 * 1024];
				int bytesRead;
				// Copies the file in chunks of up to 64 KB. read returns -1 at the end of the
				// file, which stops the loop.
				while ((bytesRead = fileInputStream.read(buffer)) > 0)
				{
					dos.write(buffer, 0, bytesRead);
				}
				fileInputStream.close();

				// CRLF ends the file data before the closing boundary.
				dos.writeBytes(lineEnd);
			}

			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			dos.flush();
			dos.close();

			// The response is read only after the body is closed. For an error status
			// HttpURLConnection throws here, so the method returns "".
			InputStream in = urlConnection.getInputStream();
			strReturnData = ConvertInputStreamToString(in);
			strSRData = strReturnData;
		}
		catch (Exception e)
		{
			Log.e("Debug", "error: " + e.getMessage(), e);
		}
		finally
		{
			if (urlConnection != null)
			{
				// Runs on every path, whether the request succeeded or threw.
				urlConnection.disconnect();
			}
		}

		return strReturnData;
	}

	// Text goes out as UTF-8 bytes; a missing value is sent empty
	private void WriteTextPart(DataOutputStream dos, String strBoundary, String strName, String strValue) throws IOException
	{
		// For name "title" and value "Soup" this writes the boundary line, the header line, a
		// blank line, then Soup and CRLF.
		dos.writeBytes("--" + strBoundary + "\r\n");
		dos.writeBytes("Content-Disposition: form-data; name=\"" + strName + "\"\r\n");
		dos.writeBytes("\r\n");
		if (strValue != null)
		{
			// writeBytes keeps only the low byte of each char, which is enough for the ASCII
			// headers. Values are encoded to UTF-8 bytes so that non-ASCII text comes through
			// intact.
			dos.write(strValue.getBytes("UTF-8"));
		}
		dos.writeBytes("\r\n");
	}
}
