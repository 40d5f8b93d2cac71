/*
 * Builds the cells for a grid from a list of HomeItem entries, with `getView` always handing off
 * to `getCustomGridCell`. Each cell is inflated once, its child views cached in a holder stored as
 * the view's tag, and reused when Android passes back a recycled view. The cell title is cut to
 * `Globals.MAX_LEN_TITLE`. The image is looked up by file name in the shared
 * `Globals.imageDictionary` through `FindImageFromThumbList`, falling back to `Globals._no_image`.
 * `getCustomCell` is a list-row builder that, in section 0, picks per position between a big
 * slider cell, a normal row and a section header. Both builders recompute the header positions
 * from `Globals.headerSection` and write them back into `Globals` on every call.
 */
package com.selnelio.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnelio.Globals;
import com.selnelio.R;
import com.selnelio.graphics.itemImageThumb;
import com.selnelio.parsers.HomeItem;

import java.util.List;

public class GridViewMultiColumns_Adapter extends BaseAdapter {

	/**
	 * Context used only to inflate the cell layouts.
	 */
	private Context prlvContext;
	
	/**
	 * Backing list, stored by reference, so later changes to it are seen on the next bind;
	 * positions passed in by the view are indices into it.
	 */
	private List<HomeItem> list;
	
	  public GridViewMultiColumns_Adapter(List<HomeItem> list, Context c) {
	    this.list = list;
	    prlvContext=c;
	  }

	  /**
	   * The resourceId argument is ignored; each cell builder picks its own layout.
	   */
	  public GridViewMultiColumns_Adapter(Context ctx, int resourceId, List<HomeItem> list) {
	    this.list = list;
	    prlvContext = ctx;
	  }

	  
	/**
	 * A null list makes this throw, since the size is read directly.
	 */
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is just the position, so ids change when items are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	  
	
	/**
	 * Every cell goes through the grid builder; `getCustomCell` is not called from here.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		return getCustomGridCell(position, convertView, parent);
	}

	
	/**
	 * View holder for grid cells, kept as the tag of the inflated view so a recycled cell skips
	 * the `findViewById` lookups.
	 */
	static class CellBuffer {
		public FrameLayout bigRowContainer;
		public TextView bigRowTitleView;
		public ImageView bigRowImageView;
		public boolean isBigCell;
		public int itemTag;
		public int imageWidth;
		public int imageHeight;
	}
	
	/**
	 * View holder for list rows. One inflated layout holds a normal row, a big slider area and a
	 * section header, and binding toggles their visibility to show one of them.
	 */
	static class HolderCell {
		public LinearLayout normalRowContainer;
		public LinearLayout headerSectionContainer;
		public TextView headerSectionTitle;
		public boolean headerSectionVisible;
		public TextView normalRowTitleView;
		public TextView normalRowCategoriaView;
		public TextView normalRowInView;
		public ImageView normalRowImageView;
		
		public FrameLayout bigRowContainer;
		public TextView bigRowTitleView;
		public ImageView bigRowImageView;
		
		public ProgressBar activityIndicator;
		public boolean isBigCell;
		public int itemTag;
		public int imageWidth;
		public int imageHeight;
	}

	/**
	 * Binds a list row. With `Globals.sezioneCorrente` at 0, the row at `nPosBlog` or any
	 * `nPosAltri` position becomes a header and every other row becomes a big or normal item cell.
	 * With any other section every row is a normal item.
	 */
	public View getCustomCell(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		final HolderCell cellHolder;
			 
	 	if (convertView == null) {
			// Inflated with a null parent, so the layout's root layout parameters are not applied
			// from a parent here.
			v = View.inflate(prlvContext, R.layout.custom_tv_listitem, null);
			
			cellHolder = new HolderCell ();
	
	 		
			cellHolder.normalRowContainer = (LinearLayout) v.findViewById(R.id.customNormalItem_Tv);

			cellHolder.headerSectionTitle = (TextView) v.findViewById(R.id.HeaderSectionTitle_Tv);
			cellHolder.headerSectionContainer = (LinearLayout) v.findViewById(R.id.HeaderSection_Tv);
			// New rows start with the header container hidden and the flag set to match; each
			// branch below sets both again.
			cellHolder.headerSectionContainer.setVisibility(View.GONE);
			cellHolder.headerSectionTitle.setVisibility(View.VISIBLE);
			cellHolder.headerSectionVisible = false;
			
			cellHolder.normalRowTitleView = (TextView) v.findViewById(R.id.customTitle_Tv);
			cellHolder.normalRowCategoriaView = (TextView) v.findViewById(R.id.textView_Categoria_Tv);
			cellHolder.normalRowInView = (TextView) v.findViewById(R.id.textView_In_Tv);
			cellHolder.normalRowImageView = (ImageView) v.findViewById(R.id.customThumb_Tv);

			cellHolder.bigRowContainer = (FrameLayout) v.findViewById(R.id.customSlider_Tv);
			cellHolder.bigRowTitleView = (TextView) v.findViewById(R.id.customSliderTitle_Tv);
			cellHolder.bigRowImageView = (ImageView) v.findViewById(R.id.customSliderImage_Tv);

			// Records the position the view was first created for; it is not updated when the view
			// is recycled, so it does not identify the item currently shown.
			cellHolder.itemTag = position;
			
			// The recycled branch casts this tag back, so `convertView` must be a view built by
			// this same method.
			v.setTag(cellHolder);
			
		} // if
		else {
			//we have a recycled view
			cellHolder = (HolderCell) v.getTag();
		}
	 	
		String cMom;
		HomeItem currItem = list.get(position);
		
		cMom = currItem.getTitle();
		// Titles longer than the limit are cut and given an ellipsis. With a limit of 10, a
		// 25-character title becomes its first 10 characters plus "...", 13 in all. A title of
		// exactly 10 characters is left as is, and a null title throws here.
		if (cMom.length() > Globals.MAX_LEN_TITLE) {
			cMom = cMom.substring(0, Globals.MAX_LEN_TITLE); 
			if (cMom.length() == Globals.MAX_LEN_TITLE) {
				cMom = cMom + "...";
				
			}
		}

		// positions of the section header rows in the home list
		Globals.nPosBlog = Globals.headerSection.MaxItemPrincipali + Globals.headerSection.MaxItemSecondari;
		// Each later header sits after the previous header, plus that section's item count, plus
		// one for the header row itself. With `MaxItemPrincipali` 1, `MaxItemSecondari` 4,
		// `MaxItemBlog` 3 and `MaxItemAltri1` 2, the values are `nPosBlog` 5, `nPosAltri1` 9 and
		// `nPosAltri2` 12.
		Globals.nPosAltri1 = Globals.nPosBlog + Globals.headerSection.MaxItemBlog +1;
		Globals.nPosAltri2 = Globals.nPosAltri1 + Globals.headerSection.MaxItemAltri1 +1;
		Globals.nPosAltri3 = Globals.nPosAltri2 + Globals.headerSection.MaxItemAltri2 +1;
		Globals.nPosAltri4 = Globals.nPosAltri3 + Globals.headerSection.MaxItemAltri3 +1;
		Globals.nPosAltri5 = Globals.nPosAltri4 + Globals.headerSection.MaxItemAltri4 +1;
		Globals.nPosAltri6 = Globals.nPosAltri5 + Globals.headerSection.MaxItemAltri5 +1;
		Globals.nPosAltri7 = Globals.nPosAltri6 + Globals.headerSection.MaxItemAltri6 +1;
				
		Log.i("position", "position = " + Integer.toString(position));
		Log.i("currItem", "getTitle = " + cMom);
		
		// Position 0 of section 0 is tested before the header positions, so an item is shown there
		// even when `nPosBlog` works out to 0.
		if (Globals.sezioneCorrente == 0 && position == 0) {
			
			if (currItem.IsBigCell) {

				// This bitmap is always replaced a few lines below, by the dictionary lookup or by
				// the placeholder.
				Bitmap bmp_temp = currItem.getImageSliderThumb();
				cellHolder.bigRowImageView.setImageBitmap(bmp_temp);

				String imageSource = currItem.getImage_slider_src();
				int imageThumbPos = FindImageFromThumbList(imageSource);
				if (imageThumbPos < 0) {
					cellHolder.bigRowImageView.setImageBitmap(Globals._no_image);
				} else {
					cellHolder.bigRowImageView.setImageBitmap(Globals.imageDictionary.get(imageThumbPos).dataImage);
				}
				
				cellHolder.bigRowTitleView.setText(cMom);

				cellHolder.bigRowTitleView.setVisibility(View.VISIBLE);
				// Every branch sets the visibility of each area it relies on, because a recycled
				// view may still carry the state of a header or normal row.
				cellHolder.bigRowContainer.setVisibility(View.VISIBLE);
				cellHolder.normalRowContainer.setVisibility(View.GONE);
				
				
				cellHolder.headerSectionTitle.setText("");
				cellHolder.headerSectionContainer.setVisibility(View.GONE);
				cellHolder.headerSectionVisible=false;

			} else {

				
				// This thumbnail is likewise overwritten by the lookup result below.
				cellHolder.normalRowImageView.setImageBitmap(currItem.getImageThumb()); 
				// These two views are made visible again because the header branches hide them.
				cellHolder.normalRowInView.setVisibility(View.VISIBLE);
				cellHolder.normalRowCategoriaView.setVisibility(View.VISIBLE);
				cellHolder.normalRowCategoriaView.setText(currItem.getSection());

				
				int imageThumbPos = FindImageFromThumbList(currItem.getImage_thumb_src());
				if (imageThumbPos < 0) {
					cellHolder.normalRowImageView.setImageBitmap(Globals._no_image);
				} else {
					cellHolder.normalRowImageView.setImageBitmap(Globals.imageDictionary.get(imageThumbPos).dataImage);
				}

				cellHolder.normalRowTitleView.setText(cMom);
				
				cellHolder.bigRowContainer.setVisibility(View.GONE);
				cellHolder.normalRowContainer.setVisibility(View.VISIBLE);

				cellHolder.headerSectionTitle.setText("");
				cellHolder.headerSectionContainer.setVisibility(View.GONE);
				cellHolder.headerSectionVisible=false;
			}
			
		} else
			
			if (Globals.sezioneCorrente == 0 && position == Globals.nPosBlog) {

				// Header row: its text comes from `headerSection`, and the list item at this
				// position only supplies the logged title. All item areas are hidden.
				cellHolder.headerSectionTitle.setText(Globals.headerSection.ItemBlogTitolo);
				cellHolder.headerSectionContainer.setVisibility(View.VISIBLE);
				cellHolder.headerSectionVisible=true;
				
				// Hidden here so a recycled view that last showed an item does not display it
				// under the header.
				cellHolder.bigRowTitleView.setVisibility(View.GONE);
				cellHolder.normalRowContainer.setVisibility(View.GONE);
				cellHolder.bigRowContainer.setVisibility(View.GONE);
				cellHolder.normalRowCategoriaView.setVisibility(View.GONE);
				cellHolder.normalRowInView.setVisibility(View.GONE);

			} else 
			if (Globals.sezioneCorrente == 0 && position == Globals.nPosAltri1) {

				// Each of the following branches is the same header layout, differing only in
				// which position it matches and which title it shows.
				cellHolder.headerSectionTitle.setText(Globals.headerSection.ItemAltri1Titolo);
				cellHolder.headerSectionContainer.setVisibility(View.VISIBLE);
				cellHolder.headerSectionVisible=true;
				
				cellHolder.bigRowTitleView.setVisibility(View.GONE);
				cellHolder.normalRowContainer.setVisibility(View.GONE);
				cellHolder.bigRowContainer.setVisibility(View.GONE);
				cellHolder.normalRowCategoriaView.setVisibility(View.GONE);
				cellHolder.normalRowInView.setVisibility(View.GONE);

			} else 
			if (Globals.sezioneCorrente == 0 && position == Globals.nPosAltri2) {

				cellHolder.headerSectionTitle.setText(Globals.headerSection.ItemAltri2Titolo);
				cellHolder.headerSectionContainer.setVisibility(View.VISIBLE);
				cellHolder.headerSectionVisible=true;
				
				cellHolder.bigRowTitleView.setVisibility(View.GONE);
				cellHolder.normalRowContainer.setVisibility(View.GONE);
				cellHolder.bigRowContainer.setVisibility(View.GONE);
				cellHolder.normalRowCategoriaView.setVisibility(View.GONE);
				cellHolder.normalRowInView.setVisibility(View.GONE);

			} else 
			if (Globals.sezioneCorrente == 0 && position == Globals.nPosAltri3) {

				cellHolder.headerSectionTitle.setText(Globals.headerSection.ItemAltri3Titolo);
				cellHolder.headerSectionContainer.setVisibility(View.VISIBLE);
				cellHolder.headerSectionVisible=true;
				
				cellHolder.bigRowTitleView.setVisibility(View.GONE);
				cellHolder.normalRowContainer.setVisibility(View.GONE);
				cellHolder.bigRowContainer.setVisibility(View.GONE);
				cellHolder.normalRowCategoriaView.setVisibility(View.GONE);
				cellHolder.normalRowInView.setVisibility(View.GONE);

			} else 
			if (Globals.sezioneCorrente == 0 && position == Globals.nPosAltri4) {

				cellHolder.headerSectionTitle.setText(Globals.headerSection.ItemAltri4Titolo);
				cellHolder.headerSectionContainer.setVisibility(View.VISIBLE);
				cellHolder.headerSectionVisible=true;
				
				cellHolder.bigRowTitleView.setVisibility(View.GONE);
				cellHolder.normalRowContainer.setVisibility(View.GONE);
				cellHolder.bigRowContainer.setVisibility(View.GONE);
				cellHolder.normalRowCategoriaView.setVisibility(View.GONE);
				cellHolder.normalRowInView.setVisibility(View.GONE);

			} else 
			if (Globals.sezioneCorrente == 0 && position == Globals.nPosAltri5) {

				cellHolder.headerSectionTitle.setText(Globals.headerSection.ItemAltri5Titolo);
				cellHolder.headerSectionContainer.setVisibility(View.VISIBLE);
				cellHolder.headerSectionVisible=true;
				
				cellHolder.bigRowTitleView.setVisibility(View.GONE);
				cellHolder.normalRowContainer.setVisibility(View.GONE);
				cellHolder.bigRowContainer.setVisibility(View.GONE);
				cellHolder.normalRowCategoriaView.setVisibility(View.GONE);
				cellHolder.normalRowInView.setVisibility(View.GONE);

			} else 
			if (Globals.sezioneCorrente == 0 && position == Globals.nPosAltri6) {

				cellHolder.headerSectionTitle.setText(Globals.headerSection.ItemAltri6Titolo);
				cellHolder.headerSectionContainer.setVisibility(View.VISIBLE);
				cellHolder.headerSectionVisible=true;
				
				cellHolder.bigRowTitleView.setVisibility(View.GONE);
				cellHolder.normalRowContainer.setVisibility(View.GONE);
				cellHolder.bigRowContainer.setVisibility(View.GONE);
				cellHolder.normalRowCategoriaView.setVisibility(View.GONE);
				cellHolder.normalRowInView.setVisibility(View.GONE);

			} else 
			if (Globals.sezioneCorrente == 0 && position == Globals.nPosAltri7) {

				// The last header position; positions past it in section 0 fall through to the
				// item branch below.
				cellHolder.headerSectionTitle.setText(Globals.headerSection.ItemAltri7Titolo);
				cellHolder.headerSectionContainer.setVisibility(View.VISIBLE);
				cellHolder.headerSectionVisible=true;
				
				cellHolder.bigRowTitleView.setVisibility(View.GONE);
				cellHolder.normalRowContainer.setVisibility(View.GONE);
				cellHolder.bigRowContainer.setVisibility(View.GONE);
				cellHolder.normalRowCategoriaView.setVisibility(View.GONE);
				cellHolder.normalRowInView.setVisibility(View.GONE);

			} else 
				if (Globals.sezioneCorrente == 0)  
					{
					// Any other section-0 position is an item row, bound exactly as at position 0.
					if (currItem.IsBigCell) {
		
						Bitmap bmp_temp = currItem.getImageSliderThumb();
						cellHolder.bigRowImageView.setImageBitmap(bmp_temp);

						String imageSource = currItem.getImage_slider_src();
						int imageThumbPos = FindImageFromThumbList(imageSource);
						if (imageThumbPos < 0) {
							cellHolder.bigRowImageView.setImageBitmap(Globals._no_image);
						} else {
							// A found index is read straight from the shared dictionary, so the
							// list must not shrink between the lookup and this read.
							cellHolder.bigRowImageView.setImageBitmap(Globals.imageDictionary.get(imageThumbPos).dataImage);
						}
						
						cellHolder.bigRowTitleView.setText(cMom);
	
						cellHolder.bigRowTitleView.setVisibility(View.VISIBLE);
						cellHolder.bigRowContainer.setVisibility(View.VISIBLE);
						cellHolder.normalRowContainer.setVisibility(View.GONE);
						
						
						cellHolder.headerSectionTitle.setText("");
						cellHolder.headerSectionContainer.setVisibility(View.GONE);
						cellHolder.headerSectionVisible=false;
		
					} else {

						
						cellHolder.normalRowImageView.setImageBitmap(currItem.getImageThumb()); 
						cellHolder.normalRowInView.setVisibility(View.VISIBLE);
						cellHolder.normalRowCategoriaView.setVisibility(View.VISIBLE);
						cellHolder.normalRowCategoriaView.setText(currItem.getSection());

						
						int imageThumbPos = FindImageFromThumbList(currItem.getImage_thumb_src());
						if (imageThumbPos < 0) {
							cellHolder.normalRowImageView.setImageBitmap(Globals._no_image);
						} else {
							cellHolder.normalRowImageView.setImageBitmap(Globals.imageDictionary.get(imageThumbPos).dataImage);
						}

						cellHolder.normalRowTitleView.setText(cMom);
						
						cellHolder.bigRowContainer.setVisibility(View.GONE);
						cellHolder.normalRowContainer.setVisibility(View.VISIBLE);

						cellHolder.headerSectionTitle.setText("");
						cellHolder.headerSectionContainer.setVisibility(View.GONE);
						cellHolder.headerSectionVisible=false;
					}
					
				}
				else {
				// Outside section 0 there are no headers or big cells; every position is a normal
				// row.
				cellHolder.normalRowImageView.setImageBitmap(currItem.getImageThumb()); 
				cellHolder.normalRowInView.setVisibility(View.VISIBLE);
				cellHolder.normalRowCategoriaView.setVisibility(View.VISIBLE);
				cellHolder.normalRowCategoriaView.setText(currItem.getSection());

				
				int imageThumbPos = FindImageFromThumbList(currItem.getImage_thumb_src());
				if (imageThumbPos < 0) {
					cellHolder.normalRowImageView.setImageBitmap(Globals._no_image);
				} else {
					cellHolder.normalRowImageView.setImageBitmap(Globals.imageDictionary.get(imageThumbPos).dataImage);
				}

				cellHolder.normalRowTitleView.setText(cMom);
				
				cellHolder.bigRowContainer.setVisibility(View.GONE);
				cellHolder.normalRowContainer.setVisibility(View.VISIBLE);

				cellHolder.headerSectionTitle.setText("");
				cellHolder.headerSectionContainer.setVisibility(View.GONE);
				cellHolder.headerSectionVisible=false;
				
				}
		

        // The same view is returned whether it was inflated or recycled.
        return v;

	}
	
	// index of the last thumbnail whose name matches, -1 if none
	private int FindImageFromThumbList (String nomeFile) {
	
		// Scans the whole dictionary without stopping at the first match, so if two entries share
		// a name the later index wins. For example, names [a, b, a] with "a" gives 2. A null name
		// skips the scan and returns -1, which callers turn into the placeholder image.
		int nRetVal = -1;
		int currPos = -1;
		
		if (nomeFile!= null) {
			for (itemImageThumb currItem : Globals.imageDictionary) {
				currPos ++;
				// `contentEquals` compares characters only, so matching is exact and
				// case-sensitive.
				if (currItem.name.contentEquals(nomeFile)) {
					nRetVal = currPos;
				}
			}
			return nRetVal;
		} else {
			return nRetVal;
		}
	}
	
	//---------------------------------
	public View getCustomGridCell(int position, View convertView, ViewGroup parent) {

		// Binds a grid cell. Unlike the list builder it does not branch on position or section:
		// every cell shows a title and a thumbnail in the same big-item layout.
		View v = convertView;

		final CellBuffer cellHolder;
			 
	 	if (convertView == null) {
			// One layout serves every grid cell, so any recycled view is safe to cast back to
			// `CellBuffer`.
			v = View.inflate(prlvContext, R.layout.custom_tvgrid_bigitem, null);
			
			cellHolder = new CellBuffer ();
	
			cellHolder.bigRowContainer = (FrameLayout) v.findViewById(R.id.custom_BigGridItem);
			cellHolder.bigRowTitleView = (TextView) v.findViewById(R.id.customTitle_BigGridItem);
			cellHolder.bigRowImageView = (ImageView) v.findViewById(R.id.customImage_BigGridItem);
			
			// Like the list holder, this keeps the position of first creation and is not refreshed
			// on reuse.
			cellHolder.itemTag = position;
			
			v.setTag(cellHolder);
			
		} // if
		else {
			//we have a recycled view
			cellHolder = (CellBuffer) v.getTag();
		}
	 	
		String cMom;
		HomeItem currItem = list.get(position);
		
		cMom = currItem.getTitle();
		// Same truncation rule as the list builder; a title longer than the limit ends in "...".
		if (cMom.length() > Globals.MAX_LEN_TITLE) {
			cMom = cMom.substring(0, Globals.MAX_LEN_TITLE); 
			if (cMom.length() == Globals.MAX_LEN_TITLE) {
				cMom = cMom + "...";
				
			}
		}

		// Same header-position computation as the list builder; here it only updates `Globals`,
		// since grid cells do not depend on position.
		Globals.nPosBlog = Globals.headerSection.MaxItemPrincipali + Globals.headerSection.MaxItemSecondari;
		Globals.nPosAltri1 = Globals.nPosBlog + Globals.headerSection.MaxItemBlog +1;
		Globals.nPosAltri2 = Globals.nPosAltri1 + Globals.headerSection.MaxItemAltri1 +1;
		Globals.nPosAltri3 = Globals.nPosAltri2 + Globals.headerSection.MaxItemAltri2 +1;
		Globals.nPosAltri4 = Globals.nPosAltri3 + Globals.headerSection.MaxItemAltri3 +1;
		Globals.nPosAltri5 = Globals.nPosAltri4 + Globals.headerSection.MaxItemAltri4 +1;
		Globals.nPosAltri6 = Globals.nPosAltri5 + Globals.headerSection.MaxItemAltri5 +1;
		Globals.nPosAltri7 = Globals.nPosAltri6 + Globals.headerSection.MaxItemAltri6 +1;
		

		Log.i("position", "position = " + Integer.toString(position));
		Log.i("currItem", "getTitle = " + cMom);
		

				// Overwritten just below by the dictionary lookup or the placeholder.
				Bitmap bmp_temp = currItem.getImageThumb();
				cellHolder.bigRowImageView.setImageBitmap(bmp_temp);

				String imageSource = currItem.getImage_thumb_src();
				Log.i("Image Thumb", "" + imageSource);
				// Grid cells use the thumbnail source, not the slider source that big list cells
				// use.
				int imageThumbPos = FindImageFromThumbList(imageSource);
				if (imageThumbPos < 0) {
					cellHolder.bigRowImageView.setImageBitmap(Globals._no_image);
				} else {
					cellHolder.bigRowImageView.setImageBitmap(Globals.imageDictionary.get(imageThumbPos).dataImage);
				}
				
				cellHolder.bigRowTitleView.setText(cMom);

				// Set on every bind, so a reused cell is always shown.
				cellHolder.bigRowContainer.setVisibility(View.VISIBLE);
				
		        return v;

	}
}
