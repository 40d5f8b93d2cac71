/*
 * Builds a detail fragment's view by inflating one layout, after reading a position argument and a
 * string-array resource and storing the container's context.
 */
package com.selnelio;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DetailFragment extends Fragment { 
	
	int ArticleID;
	public Context thisContext;
	String ImageSource;
	Bitmap ImageData;
	String Titolo;
    String pubData;
    String articleContent; 
    String articleType;
	String cLink;
    
	
    public DetailFragment() {
		// Default Constructor
	}
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	  //Selezione dei parametri
        final int i = getArguments().getInt("position");
    	
        // The container is null when the fragment has no parent view, and this call would then
        // throw.
        thisContext = container.getContext();
        
		final String[] menues = getResources().getStringArray(R.array.menues);       
        
		View v = inflater.inflate(R.layout.fragment_activity_detail, container, false);
        
		return v;
	}

}
