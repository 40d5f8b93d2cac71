/*
 * Plain holder of public fields, with no methods, for one banner slot: the banner list and count,
 * the current index, the original size, image-view lists for the default, vertical and horizontal
 * layouts, the view on display, and two contexts.
 */
package com.selnelio.library.Banner;

import android.content.Context;

import com.selnelio.library.Libs.AdvancedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One banner's slideshow state; InitWithData shares its lists with another banner.
 */
public class TCBannerGlobals 
{
 
	public boolean SliderBannerIsStart; 
	public int currentBanner;	
	
	public int originalBannerWidth;
	public int originalBannerHeight;
	
	/**
	 * Null until a caller assigns it; bannerCount is a separate field and is not kept in step with
	 * this list here.
	 */
	public List<TCBannerClass> listBanner;
	public int bannerCount;

	public List<AdvancedImageView> aivBannerList = new ArrayList<>();
	public List<AdvancedImageView> aivBannerVerticalList = new ArrayList<>();
	public List<AdvancedImageView> aivBannerHorizontalList= new ArrayList<>();
	public int bannerAttuale = 0;
	
	public AdvancedImageView displayImage;
	public Context bannerContext;
	public Context parentContext;
}
