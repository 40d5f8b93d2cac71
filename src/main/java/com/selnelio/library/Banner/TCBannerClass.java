/*
 * Holds one banner's data: a default image source with horizontal and vertical variants, a target
 * URL, a display duration, a width and height, and a list of integer sector ids. The six-argument
 * constructor uses one source for all three orientations and fills the sector list from a
 * comma-separated string. The seven-argument constructor takes separate orientation sources and
 * leaves the sector list empty. The remaining methods are plain accessors over these fields.
 */
package com.selnelio.library.Banner;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class TCBannerClass {
	private String bannerSrc;
	private String bannerHorizontalSrc;
	private String bannerVerticalSrc;
	private String bannerUrl;
	private int duration;
	private int width;
	private int height;
	
	private Bitmap bmp;
	public boolean IsGif;
	
	/**
	 * Sector ids, filled only by the six-argument constructor; the list is public and callers may
	 * change it directly.
	 */
	public ArrayList<Integer> listSettori  = new ArrayList<>();
	
	public TCBannerClass(){
		
	}
	
	/**
	 * Example: a settori of " 3 , 5 ,7" trims to "3 , 5 ,7", splits into "3", "5" and "7", and
	 * adds 3, 5 and 7; a piece such as "x" throws NumberFormatException out of the constructor.
	 */
	public TCBannerClass(String _bannerSrc, String _bannerUrl, int _duration, int _width, int _height, String _settori) {
		this.bannerSrc = _bannerSrc;
		this.bannerHorizontalSrc = _bannerSrc;
		this.bannerVerticalSrc = _bannerSrc;
		this.bannerUrl = _bannerUrl;
		this.duration = _duration;
		this.width = _width;
		this.height = _height;
		
		// String.split always returns at least one element, so the else branch is never reached;
		// an empty string yields [""], which adds no sector.
		String[] splittedSettori = _settori.trim().split("\\s*,\\s*");
		if (splittedSettori.length > 0 ) {
			for (int i = 0; i < splittedSettori.length; i++) {
				// Each comma-separated piece must be an integer, spaces around it allowed ("1, 2");
				// a null settori throws before this.
				if (splittedSettori[i].length() > 0)
					listSettori.add(Integer.parseInt(splittedSettori[i]));
			}
		} else if (_settori.length() > 0 ) {
			listSettori.add(Integer.parseInt(_settori));
		}
		
	}
	
	/**
	 * Used by TCBannerParser for each feed item; listSettori stays empty, and the orientation
	 * sources need not match bannerSrc.
	 */
	public TCBannerClass(String _bannerSrc, String _bannerUrl, int _duration, int _width, int _height, String _horizontal, String _vertical) {
		this.bannerSrc = _bannerSrc;
		this.bannerHorizontalSrc = _horizontal;
		this.bannerVerticalSrc = _vertical;
		this.bannerUrl = _bannerUrl;
		this.duration = _duration;
		this.width = _width;
		this.height = _height;
	}	
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public String getBannerSrc() {
        return this.bannerSrc;
    }
	
	public void setBannerSrc(String _bannerSrc) {
        this.bannerSrc = _bannerSrc;
    }
	
	public String getBannerHorizontalSrc() {
        return this.bannerHorizontalSrc;
    }
	
	public void setBannerHorizontalSrc(String _bannerSrc) {
        this.bannerHorizontalSrc = _bannerSrc;
    }
	
	public String getBannerVerticalSrc() {
        return this.bannerVerticalSrc;
    }
	
	public void setBannerVerticalSrc(String _bannerSrc) {
        this.bannerVerticalSrc = _bannerSrc;
    }
 
    public String getBannerUrl() {
        return this.bannerUrl;
    }
    
    public void setBannerUrl(String _bannerUrl) {
        this.bannerUrl = _bannerUrl;
    }
    
    public int getDuration() {
        return this.duration;
    }
    
    public void setDuration(int _duration) {
        this.duration = _duration;
    }
    
}
