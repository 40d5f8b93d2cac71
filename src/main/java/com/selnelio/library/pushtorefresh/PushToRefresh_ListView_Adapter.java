/*
 * Binds a list of HomeItem entries to ListView rows, each inflated from one layout that holds a
 * normal row, a large slider row and a section header, with only some of them shown at a time.
 * getView hands off to getCustomCell, which reuses recycled rows through a HolderCell kept in the
 * row tag, then picks what to show from the global current section, the row position and the
 * item's big-cell flag. On the home section it recomputes header positions from the
 * Globals.headerSection counts on every call, writes them to shared Globals fields and shows a
 * header title at those positions. Row images come from Globals.imageDictionary, found by file
 * name through FindImageFromThumbList, with Globals._no_image when no entry matches. The adapter
 * reads shared Globals state, so the header counts and image cache need to be set before rows are
 * bound.
 */
package com.selnelio.library.pushtorefresh;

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

public class PushToRefresh_ListView_Adapter extends BaseAdapter{
    
	/**
	 * Data source read by getCount, getItem and getCustomCell; it holds the caller's list
	 * reference, so each call sees whatever that list contains at the time.
	 */
	private List<HomeItem> list;
    /**
     * Context used to inflate new rows in getCustomCell.
     */
    private Context prlvContext;
    
    public PushToRefresh_ListView_Adapter(List<HomeItem> _list,Context c) {
        list = _list;
        prlvContext = c;
    }
    @Override public int getCount() { return list.size(); }
    @Override public Object getItem(int position) { return list.get(position); }
    /**
     * The position doubles as the id, so ids are only stable while the list order stays unchanged.
     */
    @Override public long getItemId(int position) { return position; }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	// All rendering, including header rows, goes through getCustomCell; position is an index
    	// straight into the list.
    	return getCustomCell(position,convertView,parent);
       
    }
    
    @Override
    public int getViewTypeCount() 
    {
        // Declares two view types to the ListView.
        return 2; 
    }
    
    /**
     * True only for the first row.
     */
    private boolean isItemAnAd(int position) 
    {
        return position == 0;
    }
    
    private int getOffsetPosition(int position) 
    {
        // Shifts a position back by one, for example position 3 becomes 2.
        return position - 1;
    }
    
    /**
     * Keeps the list and context the same way as the first constructor.
     */
    public PushToRefresh_ListView_Adapter(Context ctx, int someResId, List<HomeItem>  someList) 
    {
        this.list=someList;
        this.prlvContext=ctx;
    }
    
    
    /**
     * Returns a row for the given position, inflating and caching its views on first use and
     * otherwise reusing the recycled row, then sets every container's visibility so a recycled row
     * never keeps the layout of the item it showed before.
     */
    public View getCustomCell(int position, View convertView, ViewGroup parent) 
    {
        View row=convertView;
        
        HolderCell holder=null;
        
        if(row==null) 
        {
            // New rows are inflated with no parent; the ViewHolder setup below runs only here, so
            // per-row setup that must change on reuse cannot live in this block.
            row = View.inflate(prlvContext, R.layout.custom_listitem, null);

            
            holder=new HolderCell();
            
            holder.normalRowContainer = (LinearLayout)row.findViewById(R.id.customNormalItem);
            holder.headerSectionTitle = (TextView)row.findViewById(R.id.HeaderSectionTitle);
            holder.headerSectionContainer = (LinearLayout)row.findViewById(R.id.HeaderSection);
            // A fresh row starts with its header hidden; the branches below set the final
            // visibility for each position.
            holder.headerSectionContainer.setVisibility(View.GONE);
            holder.headerSectionTitle.setVisibility(View.VISIBLE);
            holder.headerSectionVisible = false;
            
            holder.normalRowTitleView = (TextView)row.findViewById(R.id.customTitle);
            holder.normalRowCategoriaView = (TextView)row.findViewById(R.id.textView_Categoria);
            holder.normalRowInView = (TextView)row.findViewById(R.id.textView_In);
            holder.normalRowImageView = (ImageView)row.findViewById(R.id.customThumb);
            
            holder.bigRowContainer = (FrameLayout)row.findViewById(R.id.customSlider);
            holder.bigRowTitleView = (TextView)row.findViewById(R.id.customSliderTitle);
            holder.bigRowImageView = (ImageView)row.findViewById(R.id.customSliderImage);
            // The slider container is sized from the global display width and image height only
            // when the row is created, so recycled rows keep the size they were given then.
            holder.bigRowContainer.getLayoutParams().width = Globals.DisplayWidth;
            holder.bigRowContainer.getLayoutParams().height = Globals.DisplayImageHeight;
            holder.itemTag=position;// The position this cell was created for.
            
            
            
            // The holder is stored in the tag so the else branch can recover the child views
            // without calling findViewById again.
            row.setTag(holder);
        }
        else 
        {
            // Recycled rows are assumed to come from this adapter, since the tag is cast straight
            // to HolderCell.
            holder=(HolderCell)row.getTag();
        }
        
        HomeItem currItem=list.get(position);
        String displayTitle = currItem.getTitle();
        // Long titles are cut to MAX_LEN_TITLE characters; for example, with a limit of 40, a
        // 55-character title keeps its first 40 characters and gets "..." appended, giving 43.
        if(displayTitle.length() >Globals.MAX_LEN_TITLE) // taglio il titolo!
        {
        	displayTitle=displayTitle.substring(0,Globals.MAX_LEN_TITLE);
        	// After substring the text has exactly MAX_LEN_TITLE characters, so the ellipsis is
        	// added whenever the cut happened.
        	if(displayTitle.length() == Globals.MAX_LEN_TITLE)
        		displayTitle+="...";
        }
        
        // Header positions are rebuilt on every bind from the shared counts; the blog header sits
        // right after the main and secondary items, for example 5 plus 3 puts it at position 8.
        Globals.nPosBlog = Globals.headerSection.MaxItemPrincipali+Globals.headerSection.MaxItemSecondari;
        // Each later header comes after the previous header's items plus one slot for that header
        // row itself; with the blog header at 8 and 4 blog items, the first other header lands at
        // 8 + 4 + 1 = 13.
        Globals.nPosAltri1 = Globals.nPosBlog+Globals.headerSection.MaxItemBlog+1;
        Globals.nPosAltri2 = Globals.nPosAltri1+Globals.headerSection.MaxItemAltri1+1;
        Globals.nPosAltri3 = Globals.nPosAltri2+Globals.headerSection.MaxItemAltri2+1;
        Globals.nPosAltri4 = Globals.nPosAltri3+Globals.headerSection.MaxItemAltri3+1;
        Globals.nPosAltri5 = Globals.nPosAltri4+Globals.headerSection.MaxItemAltri4+1;
        Globals.nPosAltri6 = Globals.nPosAltri5+Globals.headerSection.MaxItemAltri5+1;
        Globals.nPosAltri7 = Globals.nPosAltri6+Globals.headerSection.MaxItemAltri6+1;
        
        // Logs the position and the possibly truncated title for every row bound, so this runs on
        // each scroll step.
        Log.i("position", "position = "+ Integer.toString(position));
        Log.i("currItem", "getTitle = "+displayTitle);
        // HomePage
        if(Globals.sezioneCorrente == 0 && position == 0)
        {
        	// Position 0 on the home section is checked before any header position, so if a
        	// computed header position is also 0 this branch wins and the item is drawn instead of
        	// a header.
        	if(currItem.IsBigCell) 
            {
            	// The item's own bitmap is shown first and then at once replaced by the cached
            	// image or the placeholder below.
            	Bitmap bmp_temp=currItem.getImageSliderThumb();
                holder.bigRowImageView.setImageBitmap(bmp_temp);
                String imageSource = currItem.getImage_slider_src();
                // A negative index means no cached image has the slider file name, so the
                // placeholder bitmap is used.
                int nIndex = FindImageFromThumbList(imageSource);
                if(nIndex < 0)
                	holder.bigRowImageView.setImageBitmap(Globals._no_image);
                else
                	holder.bigRowImageView.setImageBitmap(Globals.imageDictionary.get(nIndex).dataImage);
                
                holder.bigRowTitleView.setText(displayTitle);
                holder.bigRowTitleView.setVisibility(View.VISIBLE);
                holder.bigRowContainer.setVisibility(View.VISIBLE);
                holder.normalRowContainer.setVisibility(View.GONE);
                holder.headerSectionTitle.setText("");
                holder.headerSectionContainer.setVisibility(View.GONE);
                holder.headerSectionVisible = false;
            }
            else 
            {
            	// Same two-step image assignment as the big cell: the item thumbnail is replaced
            	// by the cached thumbnail or the placeholder.
            	holder.normalRowImageView.setImageBitmap(currItem.getImageThumb());
            	// These two labels are hidden by header rows, so normal rows must turn them back
            	// on when reusing such a row.
            	holder.normalRowInView.setVisibility(View.VISIBLE);
            	holder.normalRowCategoriaView.setVisibility(View.VISIBLE);
            	holder.normalRowCategoriaView.setText(currItem.getSection());
                int nPos = FindImageFromThumbList(currItem.getImage_thumb_src());
                if(nPos < 0)
                	holder.normalRowImageView.setImageBitmap(Globals._no_image);
                else
                	holder.normalRowImageView.setImageBitmap(Globals.imageDictionary.get(nPos).dataImage);
                holder.normalRowTitleView.setText(displayTitle);
                holder.bigRowContainer.setVisibility(View.GONE);
                holder.normalRowContainer.setVisibility(View.VISIBLE);
                holder.headerSectionTitle.setText("");
                holder.headerSectionContainer.setVisibility(View.GONE);
                holder.headerSectionVisible = false;
            }
        }
        else if(Globals.sezioneCorrente == 0 && position == Globals.nPosBlog) // blog
        {
        	// Header rows show only the section title: both the normal and big containers are
        	// hidden, and the list item at this position is not drawn.
        	holder.headerSectionTitle.setText(Globals.headerSection.ItemBlogTitolo);
        	holder.headerSectionContainer.setVisibility(View.VISIBLE);
        	holder.headerSectionVisible = true;
        	// The big title is hidden here. Big-cell rows set it back to VISIBLE when the row is
        	// reused.
        	holder.bigRowTitleView.setVisibility(View.GONE);

        	holder.normalRowContainer.setVisibility(View.GONE);
            holder.bigRowContainer.setVisibility(View.GONE);
            
        	// Hidden here and shown again by every normal-row branch, since a recycled header row
        	// would otherwise keep them hidden.
        	holder.normalRowCategoriaView.setVisibility(View.GONE);
        	holder.normalRowInView.setVisibility(View.GONE);
        }
        else if(Globals.sezioneCorrente == 0 && position == Globals.nPosAltri1) // altri 1
        {
        	// Same header layout as the blog header, with the title of the first extra section.
        	holder.headerSectionTitle.setText(Globals.headerSection.ItemAltri1Titolo);
        	holder.headerSectionContainer.setVisibility(View.VISIBLE);
        	holder.headerSectionVisible = true;
        	holder.bigRowTitleView.setVisibility(View.GONE);

        	holder.normalRowContainer.setVisibility(View.GONE);
            holder.bigRowContainer.setVisibility(View.GONE);
            
        	holder.normalRowCategoriaView.setVisibility(View.GONE);
        	holder.normalRowInView.setVisibility(View.GONE);
        }
        else if(Globals.sezioneCorrente == 0 && position == Globals.nPosAltri2) // altri 2
        {
        	// Header for the second extra section, set up the same way as the others.
        	holder.headerSectionTitle.setText(Globals.headerSection.ItemAltri2Titolo);
        	holder.headerSectionContainer.setVisibility(View.VISIBLE);
        	holder.headerSectionVisible = true;
        	holder.bigRowTitleView.setVisibility(View.GONE);
        	holder.normalRowContainer.setVisibility(View.GONE);
            holder.bigRowContainer.setVisibility(View.GONE);
            
        	holder.normalRowCategoriaView.setVisibility(View.GONE);
        	holder.normalRowInView.setVisibility(View.GONE);
        }
        else if(Globals.sezioneCorrente == 0 && position == Globals.nPosAltri3) // altri 3
        {
        	// Header for the third extra section.
        	holder.headerSectionTitle.setText(Globals.headerSection.ItemAltri3Titolo);
        	holder.headerSectionContainer.setVisibility(View.VISIBLE);
        	holder.headerSectionVisible = true;
        	holder.bigRowTitleView.setVisibility(View.GONE);
        	holder.normalRowContainer.setVisibility(View.GONE);
            holder.bigRowContainer.setVisibility(View.GONE);
            
        	holder.normalRowCategoriaView.setVisibility(View.GONE);
        	holder.normalRowInView.setVisibility(View.GONE);
        }
        else if(Globals.sezioneCorrente == 0 && position == Globals.nPosAltri4) // altri 4
        {
        	// Header for the fourth extra section.
        	holder.headerSectionTitle.setText(Globals.headerSection.ItemAltri4Titolo);
        	holder.headerSectionContainer.setVisibility(View.VISIBLE);
        	holder.headerSectionVisible = true;
        	holder.bigRowTitleView.setVisibility(View.GONE);
        	holder.normalRowContainer.setVisibility(View.GONE);
            holder.bigRowContainer.setVisibility(View.GONE);
            
        	holder.normalRowCategoriaView.setVisibility(View.GONE);
        	holder.normalRowInView.setVisibility(View.GONE);
        }
        else if(Globals.sezioneCorrente == 0 && position == Globals.nPosAltri5) // altri 5
        {
        	// Header for the fifth extra section.
        	holder.headerSectionTitle.setText(Globals.headerSection.ItemAltri5Titolo);
        	holder.headerSectionContainer.setVisibility(View.VISIBLE);
        	holder.headerSectionVisible = true;
        	holder.bigRowTitleView.setVisibility(View.GONE);
        	holder.normalRowContainer.setVisibility(View.GONE);
            holder.bigRowContainer.setVisibility(View.GONE);
            
        	holder.normalRowCategoriaView.setVisibility(View.GONE);
        	holder.normalRowInView.setVisibility(View.GONE);
        }
        else if(Globals.sezioneCorrente == 0 && position == Globals.nPosAltri6) // altri 6
        {
        	// Header for the sixth extra section.
        	holder.headerSectionTitle.setText(Globals.headerSection.ItemAltri6Titolo);
        	holder.headerSectionContainer.setVisibility(View.VISIBLE);
        	holder.headerSectionVisible = true;
        	holder.bigRowTitleView.setVisibility(View.GONE);
        	holder.normalRowContainer.setVisibility(View.GONE);
            holder.bigRowContainer.setVisibility(View.GONE);
            
        	holder.normalRowCategoriaView.setVisibility(View.GONE);
        	holder.normalRowInView.setVisibility(View.GONE);
        }
        else if(Globals.sezioneCorrente == 0 && position == Globals.nPosAltri7) // altri 7
        {
        	// Header for the seventh extra section; positions past it fall through to the item
        	// branch.
        	holder.headerSectionTitle.setText(Globals.headerSection.ItemAltri7Titolo);
        	holder.headerSectionContainer.setVisibility(View.VISIBLE);
        	holder.headerSectionVisible = true;
        	holder.bigRowTitleView.setVisibility(View.GONE);
        	holder.normalRowContainer.setVisibility(View.GONE);
            holder.bigRowContainer.setVisibility(View.GONE);
            
        	holder.normalRowCategoriaView.setVisibility(View.GONE);
        	holder.normalRowInView.setVisibility(View.GONE);
        }
        else // HomeItem normali
        {
        	// On the home section, rows that are not headers follow the item's big-cell flag,
        	// exactly as position 0 does above.
        	if(Globals.sezioneCorrente == 0) // home page
        	{
            	if(currItem.IsBigCell) 
                {
                	// Slider image is looked up by the slider file name, not the thumbnail name
                	// used for normal rows.
                	Bitmap bmp_temp=currItem.getImageSliderThumb();
                    holder.bigRowImageView.setImageBitmap(bmp_temp);
                    String imageSource = currItem.getImage_slider_src();
                    int nIndex = FindImageFromThumbList(imageSource);
                    if(nIndex < 0)
                    	holder.bigRowImageView.setImageBitmap(Globals._no_image);
                    else
                    	holder.bigRowImageView.setImageBitmap(Globals.imageDictionary.get(nIndex).dataImage);
                    holder.bigRowTitleView.setText(displayTitle);
                    holder.bigRowTitleView.setVisibility(View.VISIBLE);
                    holder.bigRowContainer.setVisibility(View.VISIBLE);
                    holder.normalRowContainer.setVisibility(View.GONE);
                    // The header title is cleared and its container hidden so a recycled header
                    // row shows only the slider.
                    holder.headerSectionTitle.setText("");
                    holder.headerSectionContainer.setVisibility(View.GONE);
                    holder.headerSectionVisible = false;
                }
                else 
                {
                	// Normal home rows show the section label alongside the title and thumbnail.
                	holder.normalRowImageView.setImageBitmap(currItem.getImageThumb());
                	holder.normalRowInView.setVisibility(View.VISIBLE);
                	holder.normalRowCategoriaView.setVisibility(View.VISIBLE);
                	holder.normalRowCategoriaView.setText(currItem.getSection());
                    int nPos = FindImageFromThumbList(currItem.getImage_thumb_src());
                    if(nPos < 0)
                    	holder.normalRowImageView.setImageBitmap(Globals._no_image);
                    else
                    	holder.normalRowImageView.setImageBitmap(Globals.imageDictionary.get(nPos).dataImage);
                    holder.normalRowTitleView.setText(displayTitle);
                    holder.bigRowContainer.setVisibility(View.GONE);
                    holder.normalRowContainer.setVisibility(View.VISIBLE);
                    holder.headerSectionTitle.setText("");
                    holder.headerSectionContainer.setVisibility(View.GONE);
                    holder.headerSectionVisible = false;
                }
        	}
        	else // altre sezioni
        	{
        		// Outside the home section there are no header positions or big cells; every row
        		// is drawn as a normal item, even if its big-cell flag is set.
        		holder.normalRowImageView.setImageBitmap(currItem.getImageThumb());
            	holder.normalRowInView.setVisibility(View.VISIBLE);
            	holder.normalRowCategoriaView.setVisibility(View.VISIBLE);
            	holder.normalRowCategoriaView.setText(currItem.getSection());
                int nPos = FindImageFromThumbList(currItem.getImage_thumb_src());
                if(nPos < 0)
                	holder.normalRowImageView.setImageBitmap(Globals._no_image);
                else
                	holder.normalRowImageView.setImageBitmap(Globals.imageDictionary.get(nPos).dataImage);
                holder.normalRowTitleView.setText(displayTitle);
                holder.bigRowContainer.setVisibility(View.GONE);
                holder.normalRowContainer.setVisibility(View.VISIBLE);
                // Clears header state left over when a recycled row last showed a home-section
                // header.
                holder.headerSectionTitle.setText("");
                holder.headerSectionContainer.setVisibility(View.GONE);
                holder.headerSectionVisible = false;
        		
        	}
        }
        
        return(row);
        
    }
    
    /**
     * ViewHolder kept in each row's tag, holding references to the row's child views so binding
     * does not search the view tree again.
     */
    static class HolderCell
    {
        public int imageHeight, imageWidth;
        public boolean isBigCell;
        
        public LinearLayout normalRowContainer;
        public TextView normalRowTitleView;
        public ImageView normalRowImageView;
        public TextView normalRowCategoriaView;
        public TextView normalRowInView;
        
        public FrameLayout bigRowContainer;
        public TextView bigRowTitleView;
        public ImageView bigRowImageView;
        public ProgressBar activityIndicator;
        /**
         * Written once when the row is inflated and not updated when the row is reused for another
         * position.
         */
        public int itemTag;// The position this cell was created for.
        
        public LinearLayout headerSectionContainer;
        public TextView headerSectionTitle;
        /**
         * Tracks the last visibility applied to the header container; each branch in getCustomCell
         * sets it together with that container.
         */
        public boolean headerSectionVisible;
    }
  
    // Index of the last cached thumbnail with the given name, or -1 if none.
    private int FindImageFromThumbList(String nomeFile)
    {
    	int nRetVal = -1;
    	int currPos = -1;
    	// A null name skips the scan and returns -1, so the caller shows the placeholder.
    	if(nomeFile != null)
    	{
    		// Linear scan over the shared cache, compared by exact name; the scan does not stop at
    		// a match, so with duplicate names the later entry's index is returned.
    		for(itemImageThumb currItem : Globals.imageDictionary)
    		{
    			currPos++;
    			if(currItem.name.contentEquals(nomeFile))
    				{
    				nRetVal = currPos;
    				}
    		}
    	}
    	
    	return nRetVal;
    }
    

}
