/*
 * Lets the user type an image URL, previews the image and saves it into the app's internal files
 * directory, handing the saved name back to the caller. Network work runs in StahnoutTask: a focus
 * change on the URL field starts a preview through zobrazitImage, and the button starts saveImage.
 * saveImage first repeats the preview, which recomputes the shared scale POMER, then downloads
 * again. It writes either a scaled PNG or JPEG or the raw bytes. Failures show a dialog through
 * dejHlaseni, which, like the other view updates, runs on the UI thread.
 */
package cz.jalrivik.vascak.school.r_soubory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cz.jalrivik.vascak.school.GlobalniData;
import cz.jalrivik.vascak.school.R;
import cz.jalrivik.vascak.school.r_preference.UtilityObrazky;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class R_WEB_Image extends Activity
{
	private ImageButton button;
	private EditText editTextINTERNET;
	private EditText editTextFILE;
	private ImageView imageView;
	private TextView textViewINTERNET;
	private TextView textViewFILE;
	private Context context;
	/**
	 * Internal files directory with a trailing slash, set in onCreate; every saved file goes here
	 * and the prefix is stripped from the returned name.
	 */
	private String CESTA;
	/**
	 * Scale factor written by zobrazitImage and read by saveImage; a value below 1 makes saveImage
	 * re-encode a shrunk bitmap instead of copying bytes.
	 */
	private float POMER = 1.0f;
	/**
	 * Box size in pixels that the longer image side must fit, 48 scaled by
	 * GlobalniData.SCALE_DENSITY when the activity object is created, e.g. 2.0 gives 96.
	 */
	private int RAMECEK = (int )(48.0f * GlobalniData.SCALE_DENSITY);
	
	//===========================================================================================
    // ON_CREATE
	//===========================================================================================
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		// r_web.xml
        setContentView(R.layout.r_web);
        // CESTA
        CESTA = getFilesDir().getPath() + "/";
        // context
        context = this;
        getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        textViewINTERNET = (TextView) findViewById(R.id.TextViewINTERNET);
        textViewFILE = (TextView) findViewById(R.id.TextViewFile);
        editTextFILE = (EditText) findViewById(R.id.EditTextFile);
        editTextINTERNET = (EditText) findViewById(R.id.EditTextINTERNET);
        imageView = (ImageView) findViewById(R.id.ImageViewINTERNET);
        button = (ImageButton) findViewById(R.id.ImageButtonOK);
        textViewINTERNET.setText(getResources().getString(R.string.url));
        textViewFILE.setText(getResources().getString(R.string.filename));
        // Prefills the last used URL only when the field starts empty.
        if(editTextINTERNET.getText().toString().compareTo("") == 0)
        {
        	editTextINTERNET.setText(GlobalniData.OBRAZEK_POSLEDNI);
        }
        button.setOnClickListener(new View.OnClickListener()
        {          
			public void onClick(View view)
            {
   				// The true argument selects the save path.
   				new StahnoutTask().execute(true);
            }
        });
        editTextINTERNET.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
        	public void onFocusChange(View v, boolean b)
        	{
        		// Fires on both gaining and losing focus, ignoring b, so each change starts
        		// another preview download.
        		new StahnoutTask().execute(false);
        	}
        });
    }
    /**
     * Downloads off the UI thread: false previews the URL, true saves it. zobrazitImage, saveImage
     * and dejHlaseni hand what they show to the UI thread.
     */
    private class StahnoutTask extends AsyncTask<Boolean, Void, Void>
    {
    	@Override
    	protected Void doInBackground(Boolean... ulozit)
    	{
    		// Runs off the UI thread, so the called methods post all view changes through
    		// runOnUiThread.
    		if(ulozit[0]) saveImage();
    		else zobrazitImage(true);
    		return null;
    	}
    }
    //===========================================================================================
    // zobrazit IMAGE
    private boolean zobrazitImage(boolean zmenitNazev)
    {
    	// Nothing is loaded, and false is returned, unless the text is non-empty and
    	// UtilityObrazky.priponaObrazkuVse accepts it.
    	String nazev = editTextINTERNET.getText().toString();
    	boolean uspech = false;
    	if((nazev.length() > 0) && (UtilityObrazky.priponaObrazkuVse(nazev)))
    	{
			// nacteny v URL
			nazev = nazev.substring(nazev.lastIndexOf("/") + 1);
			// A URL ending in "/" leaves an empty name, so the method returns false without
			// downloading.
			if(nazev.length() > 0)
			{    				
				// mimotyp
				if(UtilityObrazky.dejPriponuObrazku(nazev).compareTo("gif") == 0)
    			{
    				// mimetyp
    				nazev = nazev.substring(0, nazev.lastIndexOf(".")) + ".png";
    				// A GIF is renamed ".png", e.g. "cat.gif" to "cat.png"; like any other name it
    				// goes into the field only when zmenitNazev is set.
    			}				
				//vlozit
				final String novyNazev = nazev;
				// saveImage passes false, so a name the user edited is kept for saving.
				if(zmenitNazev) runOnUiThread(new Runnable()
				{
					public void run()
					{
						editTextFILE.setText(novyNazev);
					}
				});
				try
				{
					// The full URL is read again here; nazev now holds only the last path segment.
					String nazevInt = editTextINTERNET.getText().toString();
					URL url = new URL(nazevInt);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					InputStream is = connection.getInputStream();
		            BitmapFactory.Options options = new BitmapFactory.Options();
		            // Marks the decoded bitmap with the app's density.
		            options.inDensity = GlobalniData.DENSITY;
		            // decodeStream gives null for data it cannot decode; no scale is then computed
		            // and uspech still becomes true.
		            final Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		            is.close();
		            connection.disconnect();
		            // RAMECEK - Bitmap
		            if(bitmap != null)
		            {
			            int sirka = bitmap.getWidth();
			            int vyska = bitmap.getHeight();
			            // An image that fits keeps 1.0, whatever an earlier preview found.
			            POMER = 1.0f;
			            // Worked case with RAMECEK 96: a 300x200 image takes the width branch,
			            // POMER = 96/300 = 0.32; 50x200 gives 96/200 = 0.48; a square uses the
			            // height branch.
			            if((sirka > RAMECEK) || (vyska > RAMECEK))
			            {
			            	
			            	if(sirka > vyska)
			            	{
			            		POMER = (float )RAMECEK/sirka;
			            	}
			            	else
			            	{
			            		POMER = (float )RAMECEK/vyska;
			            	}
			            }
		            }
		            runOnUiThread(new Runnable()
		            {
		            	public void run()
		            	{
		            		imageView.setImageBitmap(bitmap);
		            	}
		            });
		            uspech = true;
				}
  	        	catch(Exception e)
				{
  	        		runOnUiThread(new Runnable()
  	        		{
  	        			public void run()
  	        			{
  	        				// A failed download or bad URL swaps in the error icon.
  	        				imageView.setImageDrawable(getResources().getDrawable(R.drawable.i128_image_error));
  	        			}
  	        		});
  	        		// The exception text is appended to the localized message.
  	        		dejHlaseni(getResources().getString(R.string.problem_with_the_image) + e.toString());
    	  	    }
			}
		}
    	// navrat
    	return uspech;
    }
    //===========================================================================================
    // dej IMAGE
	private void saveImage()
    {
		// Runs the preview again on this background thread so POMER matches the current URL.
		if(zobrazitImage(false))
		{
	    	// NAZEV
			String SOUBOR = CESTA + editTextFILE.getText().toString();
			boolean uspech = false;
			// START	
			try 
			{
				// INTERNET
				String nazevInt = editTextINTERNET.getText().toString();
				URL url = new URL(nazevInt);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				// A second stream from its own connection; only the unscaled branch reads it, to
				// copy the original bytes.
				BufferedInputStream bis = new BufferedInputStream(url.openStream());
				InputStream is = connection.getInputStream();
	            BitmapFactory.Options options = new BitmapFactory.Options();
	            options.inDensity = GlobalniData.DENSITY;
	            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
	            is.close();
	            // zmensit
	            if(POMER < 1.0f)
	            {
					Matrix m = new Matrix();
				    m.postScale(POMER, POMER);  
				    // With filtering on, 300x200 at 0.32 becomes 96x64.
				    Bitmap mensiBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		            // The target name's extension picks the format: png gives lossless PNG,
		            // anything else JPEG at quality 90.
		            String pripona = UtilityObrazky.dejPriponuObrazku(SOUBOR);
		            if(pripona.compareTo("png") == 0)
		            {	
		            	SOUBOR = SOUBOR.substring(0, SOUBOR.lastIndexOf(".")) + ".png";
		            	// novyNazev avoids overwriting an existing file.
		            	SOUBOR = novyNazev(SOUBOR);
	   	      		    OutputStream os = new FileOutputStream(SOUBOR);
	   	      		    boolean success = mensiBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
	   	      		    os.close();
	   	      		    if(success)
	   	      		    {
	   	      		    	uspech = true;
	   	      		    }
	   	      		    else
	   	      		    {
	   	      		    	dejHlaseni(getResources().getString(R.string.unknown_error_when_writing));
	   	      		    }
		            }
		            else
		            {
		            	SOUBOR = SOUBOR.substring(0, SOUBOR.lastIndexOf(".")) + SOUBOR.substring(SOUBOR.lastIndexOf("."));
		            	SOUBOR = novyNazev(SOUBOR);
	   	      		    OutputStream os = new FileOutputStream(SOUBOR);
	   	      		    boolean success = mensiBitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
	   	      		    os.close();
	   	      		    if(success)
	   	      		    {
	   	      		    	uspech = true;
	   	      		    }
	   	      		    else
	   	      		    {
	   	      		    	dejHlaseni(getResources().getString(R.string.unknown_error_when_writing));
	   	      		    }
		            }
	            }
	            else
	            {
	            	// SOUBOR
					SOUBOR = novyNazev(SOUBOR);
					// Copies the downloaded bytes unchanged, one byte at a time through the
					// buffer, so the original format is kept.
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(SOUBOR));
					int inByte;
					while((inByte = bis.read()) != -1)
					{
						bos.write(inByte);
					}
					bos.close();
	            }
				bis.close();
				// The scaled branches set uspech from the result of compress.
				if(POMER >= 1.0f) uspech = true;
			}
  	        catch(Exception e)
			{
  	        	// Any failure, including a name without a dot in the scaled branches, ends here
  	        	// and leaves the activity open.
  	        	dejHlaseni(getResources().getString(R.string.problem_with_the_image) + e.toString());
  	        }     	        
            // navrat
  	       	if(uspech)
  	       	{
	            Intent intent = new Intent();
	            // The extra carries the path after CESTA, e.g. "cat.png", or the name that
	            // novyNazev chose.
	            intent.putExtra(R_Manager_Internal.KEY_WEB, SOUBOR.substring(CESTA.length()));
	            setResult(RESULT_OK, intent);
	            // Only a successful save closes the activity; otherwise the error dialog stays up.
	            finish();
  	       	}
		}
	}
	//=================================
	private String novyNazev(String soubor)
	{
		String NOVY;
		File file = new File(soubor);
		// Only an existing path is handed to UtilityObrazky.dejNovyNazev for another name; a free
		// path is used as given.
		if(file.exists())
		{
			NOVY = UtilityObrazky.dejNovyNazev(CESTA, soubor);
		}
		else
		{
			NOVY = soubor;
		}
		return NOVY;
	}
	//===========================================================================================
    // hlaseni
    private void dejHlaseni(final String hlaseni)
    { 
		// Can be called from the background thread because the dialog is built and shown on the UI
		// thread.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// context is the activity itself, set in onCreate, as the dialog requires.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(hlaseni);
				builder.setIcon(getResources().getDrawable(R.drawable.i32_question));
				builder.setTitle(getResources().getString(R.string.error));
				builder.setCancelable(true);
				// ANO
				builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
				{
		           	// The only button just dismisses the dialog; nothing is retried.
		           	public void onClick(DialogInterface dialog, int id)
		           	{
		           	    dialog.cancel();
		           	}
		       	});      	
		       	AlertDialog alert = builder.create();
		       	alert.show();
			}
		});
    }
}
