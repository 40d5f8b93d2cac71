package com.selnelio.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.selnelio.Globals;
import com.selnelio.ToCalApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//This imagegetter will fetch the images an store them in cachedir
//it's only suited toward very small images
//Use options.inSampleSize to scale down the images returned
public class TcImageGetter   implements Html.ImageGetter
{
	@Override
    public Drawable getDrawable(String url)
    {
		Drawable d = null;
		try
		{
			// The cache file is named after the last part of the URL, so two URLs that end in the
			// same name share one cached file.
			String name = url.substring(url.lastIndexOf("/") + 1);
			
			// A cached file is reused without checking how old it is; only a missing file triggers
			// a download.
			File f = new File(CACHE_DIR + name);
			//if it exists, we take it...
			if (!f.exists())
			{
				//otherwise we get it :
				downloadImage(url, f);
			}
			d=Drawable.createFromPath(f.getAbsolutePath());
			if (d != null)
			{
				// Every image is scaled to a fixed 32x32 box, whatever its original size.
				d.setBounds(0, 0, 32, 32);
			}
			
		}
		catch (IOException e)
		{
			//Possible causes : sdcard unmounted, network errors
			d=null;
		}
        return d;
    }
    
	//Fetch image with URL "urlString" and store it at "file"
    private void  downloadImage(String urlString, File file) throws IOException
    {
    	URL url = new URL(urlString);
    	conn = (HttpURLConnection) url.openConnection();
    	conn.setRequestMethod("GET");
    	conn.setDoInput(true);
    	conn.setConnectTimeout(Globals.Download_TimeOut);
    	conn.setReadTimeout(Globals.Download_TimeOut);
    	conn.connect();
    	
    	InputStream is = conn.getInputStream();
    	Bitmap bm=BitmapFactory.decodeStream(is);
    	is.close();
    	conn.disconnect();
    	// Data that cannot be decoded is a failed download, as getDrawable's IOException catch takes it.
    	if (bm == null)
    		throw new IOException("not an image: " + urlString);
    	FileOutputStream out = new FileOutputStream(file);
    	bm.compress(Bitmap.CompressFormat.PNG, 90, out);
    	out.close();
   
    }
    

    /**
     * A single static connection is shared by all instances, so concurrent calls overwrite each
     * other's connection.
     */
    static HttpURLConnection conn;
    /**
     * This is computed once, when the class loads, so the application context must already exist
     * at that point.
     */
    static final String CACHE_DIR=ToCalApplication.getAppContext().getCacheDir().getPath()+"/";
}
