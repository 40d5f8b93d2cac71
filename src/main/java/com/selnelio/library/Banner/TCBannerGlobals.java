package com.selnelio.library.Banner;

import android.content.Context;

import com.selnelio.library.Libs.AdvancedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared banner slideshow state; only listBanner is static, so it is shared by every instance.
 */
public class TCBannerGlobals 
{
 
	public boolean SliderBannerIsStart; 
	public int currentBanner;	
	
	public int originalBannerWidth;
	public int originalBannerHeight;
	
	public static List<TCBannerClass> listBanner;
	public int bannerCount;

	public List<AdvancedImageView> aivBannerList = new ArrayList<>();
	public List<AdvancedImageView> aivBannerVerticalList = new ArrayList<>();
	public List<AdvancedImageView> aivBannerHorizontalList= new ArrayList<>();
	/**
	 * Starts at zero, the first banner.
	 */
	public int bannerAttuale = 0;
	
	public AdvancedImageView displayImage;
	public Context bannerContext;
	public Context parentContext;
}
