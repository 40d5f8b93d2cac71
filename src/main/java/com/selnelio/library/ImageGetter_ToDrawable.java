/*
 * Supplies images for Html text: the sources stack.jpg and overflow.jpg get the drawab field, and
 * any other source gets null.
 */
package com.selnelio.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

public class ImageGetter_ToDrawable implements Html.ImageGetter
{
	  @Override
	  public Drawable getDrawable(String source)
	  {
		  //Mettere qui il set dell'immagine
		  if (source.equals("stack.jpg") || source.equals("overflow.jpg"))
		  {
			  return drawab;
		  }
		  
		  return null;
	  }  

	    private Context context;
	    private Drawable drawab;

	    public ImageGetter_ToDrawable(Context ctx)
	    {
	    	this.context=ctx;
 	  }
}
