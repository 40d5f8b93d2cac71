/*
 * Binds a list of HomeItem entries to ListView rows. Each row comes from one inflated layout that
 * holds a section header, a compact row and a wide image row, and only some of these are made
 * visible. getView hands each position to getCustomCell, which reuses cached child views through a
 * HolderCell tag and shortens the title. It then picks a row form from Globals.sezioneCorrente and
 * from section-start positions that it recomputes into Globals on every call. Row images come from
 * Globals.searchImageDictionary through FindImageFromThumbList, with Globals._no_image as the
 * fallback, so the section counts and that dictionary must be filled before rows are drawn.
 */
package com.selnelio.library.pushtorefresh;

import android.content.Context;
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

public class PushToRefresh_ListView_AdapterForSearch extends BaseAdapter{
	/**
	 * The caller's list is held by reference, so getCount and getCustomCell always read its
	 * current contents rather than a snapshot.
	 */
	private List<HomeItem> list;

	/**
	 * Used to inflate new row layouts in getCustomCell.
	 */
	private Context prlvContext;
	
	public PushToRefresh_ListView_AdapterForSearch(List<HomeItem> list, Context context) {
		this.list 			=	list;
		prlvContext			=	context;
	}


	/**
	 * Takes the context first, but list and context end up in the same fields as with the other
	 * constructor.
	 */
	public PushToRefresh_ListView_AdapterForSearch(Context ctx, int rssListItem, List<HomeItem> list)
	{
		this.list 			=	list;
		prlvContext			=	ctx;
	}
	@Override
	public int getCount() 
	{
	  // Counts every list entry, including those whose positions are drawn as section headers.
	  return list.size();
	}
	
	   @Override
	   public Object getItem(int position) 
	   {
	      return list.get(position);
	   }
	
	   @Override
	   public long getItemId(int position) 
	   {
	      // The row position doubles as its id, so ids follow positions, not items, and shift when
	      // entries are inserted or removed.
	      return position;
	   }
	   
	   @Override
	   public View getView(int position, View convertView, ViewGroup parent)
	   {
			// Header and item rows all go through the same builder and share one layout.
			return getCustomCell(position, convertView, parent);
	   }
	   
		@Override
		public int getViewTypeCount() {
			return 2;
		} 

		private boolean isItemAnAd(int position) {
			// True only for position 0.
			return (position == 0);

		}

		private int getOffsetPosition(int position) {
			// Shifts a position down by one, so position 3 maps to 2 and position 0 to -1.
			return position - 1;
		}


		/**
		 * Caches the child views of one inflated row so that rebinding a reused row needs no
		 * findViewById calls; one instance lives in each row's tag.
		 */
		static class HolderCell {
		  /**
		   * Mirrors whether the header container is showing; the branches set it false for item
		   * rows and true for header rows.
		   */
		  public boolean headerSectionVisible;
		  /**
		   * Holds the position the row was first inflated for; it is not updated when the row is
		   * reused for another position.
		   */
		  public int itemTag;
		  public boolean isBigCell;

		  public ProgressBar activityIndicator;
		 
		  public TextView headerSectionTitle;
		  public LinearLayout headerSectionContainer;

		  public ImageView normalRowImageView;
		  public TextView normalRowTitleView;
		  public TextView normalRowInView;
		  public TextView normalRowCategoriaView;
		  public LinearLayout normalRowContainer;
		  
		  public ImageView bigRowImageView;
		  public TextView bigRowTitleView;
		  public FrameLayout bigRowContainer;
		  
		  public int imageHeight;
		  public int imageWidth;
		}

		public View getCustomCell(int position, View convertView, ViewGroup parent)
		{
			HolderCell cellHolder;
			
			// A null convertView means there is no recycled row, so a new one is inflated and its
			// views looked up once. Otherwise the holder in the tag is reused, and every branch
			// below must reset whatever an earlier binding changed.
			if (convertView == null)
			{
				convertView = View.inflate(this.prlvContext, R.layout.custom_listitem, null);
				cellHolder				=	new HolderCell();

				cellHolder.normalRowContainer =	(LinearLayout)convertView.findViewById(R.id.customNormalItem);
				cellHolder.headerSectionTitle =	(TextView)convertView.findViewById(R.id.HeaderSectionTitle);
				cellHolder.headerSectionContainer =	(LinearLayout)convertView.findViewById(R.id.HeaderSection);
				// New rows start with the header container hidden; headerSectionTitle itself is
				// set visible here and only its container is toggled later.
				cellHolder.headerSectionContainer.setVisibility(View.GONE);
				cellHolder.headerSectionTitle.setVisibility(View.VISIBLE);
				cellHolder.headerSectionVisible = false;
				
				cellHolder.normalRowTitleView 	= (TextView)convertView.findViewById(R.id.customTitle);
				cellHolder.normalRowCategoriaView 	= (TextView)convertView.findViewById(R.id.textView_Categoria);
				cellHolder.normalRowInView 	= (TextView)convertView.findViewById(R.id.textView_In);		
					
				cellHolder.normalRowImageView 	= (ImageView)convertView.findViewById(R.id.customThumb);
				
				cellHolder.bigRowContainer =	(FrameLayout)convertView.findViewById(R.id.customSlider);
				cellHolder.bigRowTitleView =	(TextView)convertView.findViewById(R.id.customSliderTitle);
				cellHolder.bigRowImageView =	(ImageView)convertView.findViewById(R.id.customSliderImage);
				
				
				// The params object is edited in place right after inflation, before the row is
				// laid out, so the slider area takes the display width and
				// Globals.DisplayImageHeight.
				ViewGroup.LayoutParams bigRowContainerLayoutParams = cellHolder.bigRowContainer.getLayoutParams();
				bigRowContainerLayoutParams.width = Globals.DisplayWidth;
				bigRowContainerLayoutParams.height = Globals.DisplayImageHeight;
			
				cellHolder.itemTag = position;
				// Storing the holder as the tag lets the else branch recover it when this row
				// comes back as convertView.
				convertView.setTag(cellHolder);
			}
			else
			{				
				cellHolder = (HolderCell)convertView.getTag();
			}
						
			// An index at or past the list size throws before any view is touched.
			HomeItem currItem = list.get(position);
		
			// A null title would throw here on the length call below.
			String cTitle = currItem.getTitle();
			
			// With a limit of 10, a 14-character title becomes its first 10 characters plus "...",
			// 13 in all, while a title of exactly 10 characters is left unchanged.
			if(cTitle.length() > Globals.MAX_LEN_TITLE)
			{
				cTitle = cTitle.substring(0, Globals.MAX_LEN_TITLE);
				// After substring the length equals the limit, so this check passes whenever the
				// outer one did.
				if (cTitle.length() == Globals.MAX_LEN_TITLE)
					cTitle += "...";
			}					
			
			// The blog header's row index follows the principal and secondary items directly, with
			// no header row counted for them.
			Globals.nPosBlog	=	Globals.headerSection.MaxItemPrincipali + Globals.headerSection.MaxItemSecondari;
			
			// Each later header sits after the previous header row, that section's items and the
			// header itself, hence the +1. With MaxItemPrincipali 5 and MaxItemSecondari 4,
			// nPosBlog is 9, and with MaxItemBlog 3, nPosAltri1 is 9 + 3 + 1 = 13, leaving rows 10
			// to 12 for blog items.
			Globals.nPosAltri1	=	Globals.nPosBlog + Globals.headerSection.MaxItemBlog + 1;
			Globals.nPosAltri2	=	Globals.nPosAltri1 + Globals.headerSection.MaxItemAltri1 + 1;
			Globals.nPosAltri3	=	Globals.nPosAltri2 + Globals.headerSection.MaxItemAltri2 + 1;
			Globals.nPosAltri4	=	Globals.nPosAltri3 + Globals.headerSection.MaxItemAltri3 + 1;
			Globals.nPosAltri5	=	Globals.nPosAltri4 + Globals.headerSection.MaxItemAltri4 + 1;
			Globals.nPosAltri6	=	Globals.nPosAltri5 + Globals.headerSection.MaxItemAltri5 + 1;
			// These positions are written back into Globals on every row bind, so other readers of
			// those fields see values from the latest counts.
			Globals.nPosAltri7	=	Globals.nPosAltri6 + Globals.headerSection.MaxItemAltri6 + 1;

			// Position 0 is tested before any header position. So when the principal and secondary
			// counts are both 0 and nPosBlog becomes 0, row 0 is still bound as an item. Header
			// rows apply only while Globals.sezioneCorrente is 0.
			if (Globals.sezioneCorrente == 0 && position == 0)
			{
	        	// IsBigCell picks the wide slider form over the compact row.
	        	if (currItem.IsBigCell)
	        	{
	        		cellHolder.bigRowImageView.setImageBitmap(currItem.getImageThumb());
	           		// The bitmap that stays is the lookup result: a match shows that dictionary
	           		// entry's dataImage, and -1 shows Globals._no_image.
	           		int imageThumbPos = FindImageFromThumbList(currItem.getImage_thumb_src());
	        		if (imageThumbPos < 0)
	        			cellHolder.bigRowImageView.setImageBitmap(Globals._no_image);
	        		else
	        			cellHolder.bigRowImageView.setImageBitmap(Globals.searchImageDictionary.get(imageThumbPos).dataImage);
	        	
	        		cellHolder.bigRowTitleView.setText(cTitle);
	        		cellHolder.bigRowTitleView.setVisibility(View.VISIBLE);
	        		// One form is shown and the other form and the header are hidden, because the
	        		// reused row may carry any earlier state.
	        		cellHolder.bigRowContainer.setVisibility(View.VISIBLE);
	        		cellHolder.normalRowContainer.setVisibility(View.GONE);
	        		cellHolder.headerSectionTitle.setText("");
	        		cellHolder.headerSectionContainer.setVisibility(View.GONE);
	        		cellHolder.headerSectionVisible = false;				

	        	}
	        	else
	        	{
	        		cellHolder.normalRowImageView.setImageBitmap(currItem.getImageThumb());
	        		// The category and "in" labels are shown again because header rows hide them.
	        		cellHolder.normalRowInView.setVisibility(View.VISIBLE);
	        		cellHolder.normalRowCategoriaView.setVisibility(View.VISIBLE);
	        		cellHolder.normalRowCategoriaView.setText(currItem.getSection());
	        		
	        		int imageThumbPos = FindImageFromThumbList(currItem.getImage_thumb_src());
	        		if (imageThumbPos < 0)
	        			cellHolder.normalRowImageView.setImageBitmap(Globals._no_image);
	        		else
	        			cellHolder.normalRowImageView.setImageBitmap(Globals.searchImageDictionary.get(imageThumbPos).dataImage);
	        		
	        		cellHolder.normalRowTitleView.setText(cTitle);
	        		cellHolder.bigRowContainer.setVisibility(View.GONE);
	        		cellHolder.normalRowContainer.setVisibility(View.VISIBLE);
	        		cellHolder.headerSectionTitle.setText("");
	        		cellHolder.headerSectionContainer.setVisibility(View.GONE);
	        		cellHolder.headerSectionVisible = false;				
	        	}
				
			}
			else
				if (Globals.sezioneCorrente == 0 && position == Globals.nPosBlog)
				{
	        		// A header row still uses the list entry at this position, but only the
	        		// section title is displayed and both item forms are hidden.
	        		cellHolder.headerSectionTitle.setText(Globals.headerSection.ItemBlogTitolo);
	        		cellHolder.headerSectionContainer.setVisibility(View.VISIBLE);
	        		cellHolder.headerSectionVisible = true;				
	        		// The slider title is hidden here; the big row branches make it visible again
	        		// when the cell is reused.
	        		cellHolder.bigRowTitleView.setVisibility(View.GONE);
					cellHolder.normalRowContainer.setVisibility(View.GONE);
					cellHolder.bigRowContainer.setVisibility(View.GONE);
					cellHolder.normalRowCategoriaView.setVisibility(View.GONE);
					cellHolder.normalRowInView.setVisibility(View.GONE);
					
				}
				else
					if (Globals.sezioneCorrente == 0 && position == Globals.nPosAltri1)
					{
		        		// Same header handling as the blog header, here with the title of the
		        		// first further section; the branches below repeat it for the later
		        		// sections.
		        		cellHolder.headerSectionTitle.setText(Globals.headerSection.ItemAltri1Titolo);
		        		cellHolder.headerSectionContainer.setVisibility(View.VISIBLE);
		        		cellHolder.headerSectionVisible = true;				
		        		cellHolder.bigRowTitleView.setVisibility(View.GONE);
						cellHolder.normalRowContainer.setVisibility(View.GONE);
						cellHolder.bigRowContainer.setVisibility(View.GONE);
						cellHolder.normalRowCategoriaView.setVisibility(View.GONE);
						cellHolder.normalRowInView.setVisibility(View.GONE);
						
					}
					else
						if (Globals.sezioneCorrente == 0 && position == Globals.nPosAltri2)
						{
			        		cellHolder.headerSectionTitle.setText(Globals.headerSection.ItemAltri2Titolo);
			        		cellHolder.headerSectionContainer.setVisibility(View.VISIBLE);
			        		cellHolder.headerSectionVisible = true;				
			        		cellHolder.bigRowTitleView.setVisibility(View.GONE);
							cellHolder.normalRowContainer.setVisibility(View.GONE);
							cellHolder.bigRowContainer.setVisibility(View.GONE);
							cellHolder.normalRowCategoriaView.setVisibility(View.GONE);
							cellHolder.normalRowInView.setVisibility(View.GONE);
						}
						else
							if (Globals.sezioneCorrente == 0 && position == Globals.nPosAltri3)
							{
				        		cellHolder.headerSectionTitle.setText(Globals.headerSection.ItemAltri3Titolo);
				        		cellHolder.headerSectionContainer.setVisibility(View.VISIBLE);
				        		cellHolder.headerSectionVisible = true;				
				        		cellHolder.bigRowTitleView.setVisibility(View.GONE);
								cellHolder.normalRowContainer.setVisibility(View.GONE);
								cellHolder.bigRowContainer.setVisibility(View.GONE);
								cellHolder.normalRowCategoriaView.setVisibility(View.GONE);
								cellHolder.normalRowInView.setVisibility(View.GONE);
							}
							else
								if (Globals.sezioneCorrente == 0 && position == Globals.nPosAltri4)
								{
					        		cellHolder.headerSectionTitle.setText(Globals.headerSection.ItemAltri4Titolo);
					        		cellHolder.headerSectionContainer.setVisibility(View.VISIBLE);
					        		cellHolder.headerSectionVisible = true;				
					        		cellHolder.bigRowTitleView.setVisibility(View.GONE);
									cellHolder.normalRowContainer.setVisibility(View.GONE);
									cellHolder.bigRowContainer.setVisibility(View.GONE);
									cellHolder.normalRowCategoriaView.setVisibility(View.GONE);
									cellHolder.normalRowInView.setVisibility(View.GONE);
								}
								else
									if (Globals.sezioneCorrente == 0 && position == Globals.nPosAltri5)
									{
						        		cellHolder.headerSectionTitle.setText(Globals.headerSection.ItemAltri5Titolo);
						        		cellHolder.headerSectionContainer.setVisibility(View.VISIBLE);
						        		cellHolder.headerSectionVisible = true;				
						        		cellHolder.bigRowTitleView.setVisibility(View.GONE);
										cellHolder.normalRowContainer.setVisibility(View.GONE);
										cellHolder.bigRowContainer.setVisibility(View.GONE);
										cellHolder.normalRowCategoriaView.setVisibility(View.GONE);
										cellHolder.normalRowInView.setVisibility(View.GONE);
									}
									else
										if (Globals.sezioneCorrente == 0 && position == Globals.nPosAltri6)
										{
							        		cellHolder.headerSectionTitle.setText(Globals.headerSection.ItemAltri6Titolo);
							        		cellHolder.headerSectionContainer.setVisibility(View.VISIBLE);
							        		cellHolder.headerSectionVisible = true;				
							        		cellHolder.bigRowTitleView.setVisibility(View.GONE);
											cellHolder.normalRowContainer.setVisibility(View.GONE);
											cellHolder.bigRowContainer.setVisibility(View.GONE);
											cellHolder.normalRowCategoriaView.setVisibility(View.GONE);
											cellHolder.normalRowInView.setVisibility(View.GONE);
										}
										else
											if (Globals.sezioneCorrente == 0 && position == Globals.nPosAltri7)
											{
								        		cellHolder.headerSectionTitle.setText(Globals.headerSection.ItemAltri7Titolo);
								        		cellHolder.headerSectionContainer.setVisibility(View.VISIBLE);
								        		cellHolder.headerSectionVisible = true;				
								        		cellHolder.bigRowTitleView.setVisibility(View.GONE);
												cellHolder.normalRowContainer.setVisibility(View.GONE);
												cellHolder.bigRowContainer.setVisibility(View.GONE);
												cellHolder.normalRowCategoriaView.setVisibility(View.GONE);
												cellHolder.normalRowInView.setVisibility(View.GONE);
											}
											else
				{
// ***************************************************** ASSEGNAZIONE RIGHE ******************************************************
					if (Globals.sezioneCorrente == 0)
					{
			        	// In section 0, rows that are not headers are bound the same way as row 0,
			        	// choosing the wide or compact form from IsBigCell.
			        	if (currItem.IsBigCell)
			        	{
			        		cellHolder.bigRowImageView.setImageBitmap(currItem.getImageThumb());
			           		int imageThumbPos = FindImageFromThumbList(currItem.getImage_thumb_src());
			        		if (imageThumbPos < 0)
			        			cellHolder.bigRowImageView.setImageBitmap(Globals._no_image);
			        		else
			        			cellHolder.bigRowImageView.setImageBitmap(Globals.searchImageDictionary.get(imageThumbPos).dataImage);
			        	
			        		cellHolder.bigRowTitleView.setText(cTitle);
			        		cellHolder.bigRowTitleView.setVisibility(View.VISIBLE);
			        		cellHolder.bigRowContainer.setVisibility(View.VISIBLE);
			        		cellHolder.normalRowContainer.setVisibility(View.GONE);
			        		cellHolder.headerSectionTitle.setText("");
			        		cellHolder.headerSectionContainer.setVisibility(View.GONE);
			        		cellHolder.headerSectionVisible = false;				

			        	}
			        	else
			        	{
			        		// Compact rows restore the category and "in" labels and fill the
			        		// category from the item's section.
			        		cellHolder.normalRowImageView.setImageBitmap(currItem.getImageThumb());
			        		cellHolder.normalRowInView.setVisibility(View.VISIBLE);
			        		cellHolder.normalRowCategoriaView.setVisibility(View.VISIBLE);
			        		cellHolder.normalRowCategoriaView.setText(currItem.getSection());
			        		
			        		int imageThumbPos = FindImageFromThumbList(currItem.getImage_thumb_src());
			        		if (imageThumbPos < 0)
			        			cellHolder.normalRowImageView.setImageBitmap(Globals._no_image);
			        		else
			        			cellHolder.normalRowImageView.setImageBitmap(Globals.searchImageDictionary.get(imageThumbPos).dataImage);
			        		
			        		cellHolder.normalRowTitleView.setText(cTitle);
			        		cellHolder.bigRowContainer.setVisibility(View.GONE);
			        		cellHolder.normalRowContainer.setVisibility(View.VISIBLE);
			        		cellHolder.headerSectionTitle.setText("");
			        		cellHolder.headerSectionContainer.setVisibility(View.GONE);
			        		cellHolder.headerSectionVisible = false;				
			        	}
				}
				else
				{
		    		// Outside section 0, IsBigCell is ignored and every row uses the compact form.
		    		cellHolder.normalRowImageView.setImageBitmap(currItem.getImageThumb());
		    		cellHolder.normalRowInView.setVisibility(View.VISIBLE);
		    		cellHolder.normalRowCategoriaView.setVisibility(View.VISIBLE);
		    		cellHolder.normalRowCategoriaView.setText(currItem.getSection());
		    		
		    		int imageThumbPos = FindImageFromThumbList(currItem.getImage_thumb_src());
		    		if (imageThumbPos < 0)
		    			cellHolder.normalRowImageView.setImageBitmap(Globals._no_image);
		    		else
		    			cellHolder.normalRowImageView.setImageBitmap(Globals.searchImageDictionary.get(imageThumbPos).dataImage);
		    		
		    		cellHolder.normalRowTitleView.setText(cTitle);
		    		cellHolder.bigRowContainer.setVisibility(View.GONE);
		    		cellHolder.normalRowContainer.setVisibility(View.VISIBLE);
		    		// Clearing the header title and hiding its container undoes any header state
		    		// left on a recycled row.
		    		cellHolder.headerSectionTitle.setText("");
		    		cellHolder.headerSectionContainer.setVisibility(View.GONE);
		    		cellHolder.headerSectionVisible = false;				
				}
				}
								
			// The same row view is returned whether it was freshly inflated or reused.
			return convertView;
		}// end of getCustomCell()

		// Returns the index of the last thumbnail whose name matches, or -1
		private int FindImageFromThumbList(String nomeFile)
		{
			// The counter starts at -1 because it is incremented before each comparison, which
			// gives the first element index 0.
			int nRetVal	=	-1;
			int currPos	=	-1;
			
			// A null name skips the scan and yields -1, and an empty dictionary also leaves -1.
			if (nomeFile != null)
			{
		        for(itemImageThumb currItem : Globals.searchImageDictionary)
		        {
		        	currPos++;
		        	// The loop keeps going after a match, so a later equal name overrides an
		        	// earlier one: names a, b, a searched for a give 2. contentEquals compares
		        	// characters exactly, so case must match.
		        	if (currItem.name.contentEquals(nomeFile))
		        	{
						nRetVal =	currPos;
		        	}
		        }
			}
			
			return nRetVal;
		}
		
}
