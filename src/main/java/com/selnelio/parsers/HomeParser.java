/*
 * Downloads an XML feed over HTTP and turns its item elements into a list of HomeItem entries,
 * while also copying feed-wide settings into shared Globals state. downloadUrl opens the
 * connection and keeps it in a static field, and parse streams the response through an
 * XmlPullParser in a single loop. Start tags fill per-item fields, section settings and banner
 * data. Each item end tag builds a HomeItem; on the home section (Globals.sezioneCorrente 0) it
 * first pushes the section settings into Globals.headerSection, marks big cells and may insert
 * header entries. parse disconnects the connection and returns the list, or null if anything
 * throws.
 */
package com.selnelio.parsers;

import android.util.Log;

import com.selnelio.Globals;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parsing state lives in instance fields rather than locals, so a value read for one item stays in
 * place until the feed overwrites it or an item start tag resets it.
 */
public class HomeParser {
	    
	    /**
	     * Set only by the constructor and read by parse when it downloads.
	     */
	    private String urlString = null;
	    private XmlPullParserFactory factory = null;
	    private XmlPullParser parser = null;
	    /**
	     * Holds the HomeItem most recently built at an item end tag; it is added to itemsList
	     * straight away.
	     */
	    private HomeItem rssFeed    = null;
	    private HomeItem rssHeaderSection    = null;
	    private InputStream urlStream = null;

	    /**
	     * Created anew at the start of each parse and set to null when parsing fails, so callers
	     * get either a full list or null.
	     */
	    private List<HomeItem> itemsList = null;
	    
	    

	        /**
	         * Per-item values: an item start tag resets this group to empty strings (article_type
	         * to "J", article_id to 0), so tags missing from an item do not leak values from the
	         * previous item.
	         */
	        private String title = null;
	        private String link = null;
	        private String description = null;
	        private String category= null;
	        private String pubDate = null;
	        private String guid= null;
	        private String feedburner= null;
	        private String image_src= null;
	        private String image_thumb_src= null;
	        private String image_slider_src= null;
	        private String article_type= null;
	        private int article_id= 0;
	        private String section= null;
	        /**
	         * The paging values and nTotalePagine are not reset at an item start, so they keep the
	         * last value the feed sent, even from an earlier parse call on the same instance.
	         */
	        private int nTotalePagine= 0;
	        private int nPaginaCorrente= 0;
	        private int nStartArticolo= 0;
	        private int nEndArticolo= 0;
	        /**
	         * Reset to "-" at each item start, so it stays "-" unless the item carries its own
	         * categoria_corrente tag.
	         */
	        private String cCategoriaCorrente= null;

	        /**
	         * Section settings may appear anywhere in the feed; they are copied into
	         * Globals.headerSection at each item end on the home section. tagCount holds the list
	         * size used for the header-insertion checks.
	         */
	        int MaxItemJoomla;int tagCount;
	        int	MaxItemPrincipali;
	   		int MaxItemSecondari;
	   		int MaxItemTotali;
	   	    /**
	   	     * Semicolon-separated list of positions read from the BigPhotos tag; MakeBigCell turns
	   	     * it into flags in Globals.headerSection.BigCells.
	   	     */
	   	    String ItemBigCells;
	   	    
	   	    int MaxItemBlog;
	   	 	int MaxItemAltri1;
	   	    int MaxItemAltri2;
	   	    int MaxItemAltri3;
	   	    int MaxItemAltri4;
	   	    int MaxItemAltri5;
	   	    int MaxItemAltri6;
	   	    int MaxItemAltri7;
	   	    
	   	    String ItemBlogTitolo;
	   	 	String ItemAltri1Titolo;
	   	    String ItemAltri2Titolo;
	   	    String ItemAltri3Titolo;
	   	    String ItemAltri4Titolo;
	   	    String ItemAltri5Titolo;
	   	    String ItemAltri6Titolo;
	   	    String ItemAltri7Titolo;

	   	    String ItemBlogLink;
	   	    String ItemAltri1Link;
	   	    String ItemAltri2Link;
	   	    String ItemAltri3Link;
	   	    String ItemAltri4Link;
	   	    String ItemAltri5Link;
	   	    String ItemAltri6Link;
	   	    String ItemAltri7Link;
	   	    

	        /**
	         * Name of the current event, taken before the switch; it is null for text events, but
	         * it is only read under START_TAG and END_TAG.
	         */
	        private String tagName = null;

	        // constants
	        public static final String ITEM = "item";
	        /**
	         * Element names are matched with equals, so case and any prefix, as in
	         * feedburner:origLink, must match exactly.
	         */
	        public static final String CHANNEL = "channel";
	        public static final String TITLE = "title";
	        public static final String LINK = "link";
	        public static final String DESCRIPTION = "description";
	        public static final String CATEGORY = "category";
	        public static final String PUBLISHEDDATE = "pubDate";
	        public static final String GUID= "guid";
	        public static final String FEEDBURNERORIGLINK = "feedburner:origLink";
	        public static final String IMAGE_SRC = "image_src";
	        public static final String IMAGE_THUMB_SRC = "image_thumb_src";
	        public static final String IMAGE_SLIDER_SRC = "image_slider_src";
	        public static final String ARTICLE_TYPE = "article_type";
	        public static final String ARTICLE_ID = "article_id";
	        public static final String SECTION = "section";
	        public static final String TOTALE_PAGINE = "totale_pagine";
	        public static final String PAGINA_CORRENTE = "pagina_corrente";
	        public static final String ARTICOLO_INIZIALE = "articolo_iniziale";
	        public static final String ARTICOLO_FINALE="articolo_finale";
	        public static final String CATEGORIA_CORRENTE="categoria_corrente";

	        // the feed carries banner slots Banner1 .. Banner7
	        private static final int FEED_BANNER_SLOTS = 7;
			
	        /**
	         * Static and shared by every instance: downloadUrl stores the connection here and
	         * parse disconnects it after reading.
	         */
	        public static HttpURLConnection conn = null;
			
			/**
			 * Opens a GET request with the global timeout and returns the response body stream;
			 * the caller reads the stream and must later disconnect conn.
			 */
			public static InputStream downloadUrl(String urlString) throws IOException
			{
				
				Log.i("downloadUrl", "indirizzo: [" + urlString + "]");
				URL url = new URL(urlString);

				
				
				
				// The cast holds for http and https URLs; another scheme would make it throw
				// ClassCastException, which parse catches like any other error.
				conn = (HttpURLConnection) url.openConnection();
			    conn.setRequestMethod("GET");
				conn.setDoInput(true);
				
				
				
				// Both the connect and the read wait use the same Globals value, in milliseconds,
				// as HttpURLConnection expects.
				conn.setConnectTimeout(Globals.Download_TimeOut);
				conn.setReadTimeout(Globals.Download_TimeOut);
				
			    
				

				conn.connect();
				

				
				// For an HTTP error status getInputStream throws an IOException, which reaches
				// parse's general catch and makes it return null.
				InputStream stream = conn.getInputStream();
				
				return stream;
			 
			}
			
			
	    /**
	     * Only stores the URL; no network work happens until parse is called.
	     */
	    public HomeParser(String urlString){
	        this.urlString = urlString;
	             }

	    /**
	     * Runs on the calling thread and blocks on the network; returns the built list, or null
	     * after any exception, such as a network error, malformed XML or a non-numeric value in a
	     * numeric tag.
	     */
	    public List<HomeItem> parse() {
	        
	        try {
	        	tagCount=0;
	            factory = XmlPullParserFactory.newInstance();
	            parser = factory.newPullParser();
	            urlStream=downloadUrl(urlString);
	            // A null encoding lets the parser work out the encoding from the stream itself.
	            parser.setInput(urlStream, null);
	            int eventType = parser.getEventType();
	            boolean finishedParsing = false;
	            itemsList = new ArrayList<HomeItem>();

	            // Ends either at END_DOCUMENT or at the closing channel tag, whichever the parser
	            // reaches first.
	            while (!finishedParsing) {
	                tagName = parser.getName();
	                switch (eventType) {
	                case XmlPullParser.END_DOCUMENT:
	                    finishedParsing = true;
	                    break;
	                case XmlPullParser.START_TAG:
	                	 // This check is separate from the chain below, so an item start only
	                	 // resets the per-item fields and matches none of the other tags.
	                	 if(tagName.equals(ITEM)){
	                		 cCategoriaCorrente = "-";
	                		 title = "";
		                     link = "";
		                     description = "";
		                     category= "";
		                     pubDate = "";
		                     guid= "";
		                     feedburner= "";
		                     image_src= "";
		                     image_thumb_src= "";
		                     image_slider_src= "";
		                     article_type= "J";
		                     article_id= 0;
		                     section= "";
	                	 }
                		 
	                         //Article info
	                         if(tagName.equals(TITLE)){
	                             // nextText reads the element's text and leaves the parser on its
	                             // end tag, so the next() at the loop bottom moves past it and the
	                             // END_TAG case never sees these simple elements.
	                             title = parser.nextText().toString();
                         
	                         }else if(tagName.equals(LINK)){
	                             link = parser.nextText().toString();
	                         }
	                         else if(tagName.equals(DESCRIPTION)){
	                             description = parser.nextText().toString();
	                         }
	                         else if(tagName.equals(CATEGORY)){
	                             category = parser.nextText().toString();
	                         }
	                         else if(tagName.equals(PUBLISHEDDATE)){
	                             pubDate = parser.nextText().toString();
	                         }
	                         else if(tagName.equals(GUID)){
	                             guid = parser.nextText().toString();
	                         }
	                         
	                         else if(tagName.equals(FEEDBURNERORIGLINK)){
	                             feedburner = parser.nextText().toString();
	                         }
	                         else if(tagName.equals(IMAGE_SRC)){
	                             image_src = parser.nextText().toString();
	                         }
	                         else if(tagName.equals(IMAGE_THUMB_SRC)){
	                        	 image_thumb_src = parser.nextText().toString();
	                         }	                        	 
	                         else if(tagName.equals(IMAGE_SLIDER_SRC)){
	                        	 image_slider_src = parser.nextText().toString();
	                         }	
	                         else if(tagName.equals(ARTICLE_TYPE)){
	                        	 article_type = parser.nextText().toString();
	                         }	                        	 
	                         else if(tagName.equals(ARTICLE_ID)){
	                            // Integer.parseInt throws NumberFormatException on empty or
	                            // non-numeric text; the general catch then discards the whole
	                            // list, so one bad number makes parse return null.
	                            article_id = Integer.parseInt(parser.nextText().toString());
	                         }
	                         else if(tagName.equals(SECTION)){
	                        	 section = parser.nextText().toString();
	                         }
	                         else if(tagName.equals(TOTALE_PAGINE)){
	                        	 nTotalePagine = Integer.parseInt(parser.nextText().toString());
	                         }	                        	 
	                         else if(tagName.equals(PAGINA_CORRENTE)){
	                            nPaginaCorrente = Integer.parseInt(parser.nextText().toString());
	                         }
	                         else if(tagName.equals(ARTICOLO_INIZIALE)){
		                        nStartArticolo = Integer.parseInt(parser.nextText().toString());
	                         }
	                         else if(tagName.equals(ARTICOLO_FINALE)){
		                        nEndArticolo = Integer.parseInt(parser.nextText().toString());
	                         }
	                         else if(tagName.equals(CATEGORIA_CORRENTE)){
	                        	 cCategoriaCorrente = parser.nextText().toString();
	                         }
	                      
	                             	//Section info
	                         else if(tagName.equals("MaxItemTotali")){
	     	                        MaxItemTotali = Integer.parseInt(parser.nextText().toString());
	                         }	                                
	                         else if(tagName.equals("MaxItemJoomla")){
	                        	MaxItemJoomla = Integer.parseInt(parser.nextText().toString());
	                         }	                                	                                
	                         else if(tagName.equals("MaxItemPrincipali")){	
	                        	MaxItemPrincipali = Integer.parseInt(parser.nextText().toString());
	                         }	                                
	                         else if(tagName.equals("MaxItemSecondari")){
	                        	MaxItemSecondari = Integer.parseInt(parser.nextText().toString());
	                         }	                                	                                	
	                         else if(tagName.equals("BigPhotos")){ 
	                        	ItemBigCells= parser.nextText().toString();
	                         }	
	                         else if(tagName.equals("MaxItemBlog")){ 
	                        	 MaxItemBlog = Integer.parseInt(parser.nextText().toString());
	                         }	
	                         
	                         else if(tagName.equals("MaxItemAltri1")){ 
	                        	 MaxItemAltri1 = Integer.parseInt(parser.nextText().toString());
	                         }	
	                         else if(tagName.equals("MaxItemAltri2")){ 
	                        	 MaxItemAltri2 = Integer.parseInt(parser.nextText().toString());
	                         }	
	                         else if(tagName.equals("MaxItemAltri3")){ 
	                        	 MaxItemAltri3 = Integer.parseInt(parser.nextText().toString());
	                         }	
	                         else if(tagName.equals("MaxItemAltri4")){ 
	                        	 MaxItemAltri4 = Integer.parseInt(parser.nextText().toString());
	                         }	
	                         else if(tagName.equals("MaxItemAltri5")){ 
	                        	 MaxItemAltri5 = Integer.parseInt(parser.nextText().toString());
	                         }	
	                         else if(tagName.equals("MaxItemAltri6")){ 
	                        	 MaxItemAltri6 = Integer.parseInt(parser.nextText().toString());
	                         }	
	                         else if(tagName.equals("MaxItemAltri7")){ 
	                        	 MaxItemAltri7 = Integer.parseInt(parser.nextText().toString());
	                         }	
	                         
	                         
	                         else if(tagName.equals("ItemBlogTitolo")){ 
	                        	 ItemBlogTitolo = parser.nextText().toString();
	                         }	
	                         
	                         else if(tagName.equals("ItemAltri1Titolo")){ 
                        		 ItemAltri1Titolo = parser.nextText().toString();
                         }	

	                         else if(tagName.equals("ItemAltri2Titolo")){ 
                        		 ItemAltri2Titolo = parser.nextText().toString();
                         }	

                         else if(tagName.equals("ItemAltri3Titolo")){ 
                        		 ItemAltri3Titolo = parser.nextText().toString();
                         }	

                         else if(tagName.equals("ItemAltri4Titolo")){ 
                        		 ItemAltri4Titolo = parser.nextText().toString();
                         }	
                         else if(tagName.equals("ItemAltri5Titolo")){ 
                        		 ItemAltri5Titolo = parser.nextText().toString();
                         }	
                         else if(tagName.equals("ItemAltri6Titolo")){ 
                        		 ItemAltri6Titolo = parser.nextText().toString();
                         }	
                         else if(tagName.equals("ItemAltri7Titolo")){ 
                        		 ItemAltri7Titolo = parser.nextText().toString();
                         }	
	                         
	                         
	                         
	                         else if(tagName.equals("ItemBlogLink")){ 
	                        	 ItemBlogLink = parser.nextText().toString();
	                         }	
	                         
	                         else if(tagName.equals("ItemAltri1Link")){ 
                        		 ItemAltri1Link = parser.nextText().toString();
                         }	

	                         else if(tagName.equals("ItemAltri2Link")){ 
                        		 ItemAltri2Link = parser.nextText().toString();
                         }	

                         else if(tagName.equals("ItemAltri3Link")){ 
                        		 ItemAltri3Link = parser.nextText().toString();
                         }	

                         else if(tagName.equals("ItemAltri4Link")){ 
                        		 ItemAltri4Link = parser.nextText().toString();
                         }	
                         else if(tagName.equals("ItemAltri5Link")){ 
                        		 ItemAltri5Link = parser.nextText().toString();
                         }	
                         else if(tagName.equals("ItemAltri6Link")){ 
                        		 ItemAltri6Link = parser.nextText().toString();
                         }	
                         else if(tagName.equals("ItemAltri7Link")){ 
                        		 ItemAltri7Link = parser.nextText().toString();
                         }	
	                         
	                         	                        	 
	                         //Banners
	                         
	                         else if(tagName.equals("MaxBanner")){ 
	                        	 // Clamps the banner count to the slot count, so a feed value of 9
	                        	 // gives 7. It then rebuilds Globals.banners with that many fresh
	                        	 // entries, each with bannerInArticle false.
	                        	 Globals.MaxBanner= Math.min(Integer.parseInt(parser.nextText().toString()), FEED_BANNER_SLOTS);
	                        	 Globals.banners.clear();
	                        	 for(int nb=0;nb<Globals.MaxBanner;nb++)
	                        	 {
	                        		 BannersClass ban = new BannersClass() ;
	                        		 ban.bannerInArticle=false;
	                        		 Globals.banners.add(ban);
	                        	 }
	                         }	                                	                                

	                         else if(tagName.equals("BannerTimeDuration")){ 
	                        	 Globals.BannerTimeDuration=Integer.parseInt(parser.nextText().toString());
	                         }	                                	                                
	                         else if(tagName.equals("BannerInHome")){ 
	                        	 Globals.BannerInHome =Integer.parseInt(parser.nextText().toString());
	                         }	                                	                                	                                
	                         else if(tagName.equals("BannerInArticoli")){ 
	                        	 Globals.BannerInArticoli =Integer.parseInt(parser.nextText().toString());
	                         }	                                	                                
	                         
	                         else if(tagName.equals("Banner1SRC")){ 
	                        	 // Banner N writes to index N-1, so MaxBanner must come earlier in
	                        	 // the feed and be at least N; otherwise get throws
	                        	 // IndexOutOfBoundsException and parse returns null.
	                        	 Globals.banners.get(0).imageSrc = parser.nextText().toString();
	                         }	                                	  
	                         else if(tagName.equals("Banner1URL")){ 
	                        	 Globals.banners.get(0).urlClick = parser.nextText().toString();
	                         }	                                	  
	                         else if(tagName.equals("Banner1Sezioni")){ 
	                        	 Globals.banners.get(0).sezioni = parser.nextText().toString();
	                         }	                                	  
	                         else if(tagName.equals("Banner2SRC")){ 
	                        	 Globals.banners.get(1).imageSrc = parser.nextText().toString();
	                         }	                                	  
	                         else if(tagName.equals("Banner2URL")){ 
	                        	 Globals.banners.get(1).urlClick = parser.nextText().toString();
	                         }	                                	  
	                         else if(tagName.equals("Banner2Sezioni")){ 
	                        	 Globals.banners.get(1).sezioni = parser.nextText().toString();
	                         }	                                	  
	                         else if(tagName.equals("Banner3SRC")){ 
	                        	 Globals.banners.get(2).imageSrc = parser.nextText().toString();
	                         }	                                	  
	                         else if(tagName.equals("Banner3URL")){ 
	                        	 Globals.banners.get(2).urlClick = parser.nextText().toString();
	                         }	                                	  
	                         else if(tagName.equals("Banner3Sezioni")){ 
	                        	 Globals.banners.get(2).sezioni = parser.nextText().toString();
	                         }	                                	  
	                         else if(tagName.equals("Banner4SRC")){ 
	                        	 Globals.banners.get(3).imageSrc = parser.nextText().toString();
	                         }	                                	  
	                         else if(tagName.equals("Banner4URL")){ 
	                        	 Globals.banners.get(3).urlClick = parser.nextText().toString();
	                         }	                                	  
	                         else if(tagName.equals("Banner4Sezioni")){ 
	                        	 Globals.banners.get(3).sezioni = parser.nextText().toString();
	                         }	                                	  
	                         else if(tagName.equals("Banner5SRC")){ 
	                        	 Globals.banners.get(4).imageSrc = parser.nextText().toString();
	                         }	                                	  
	                         else if(tagName.equals("Banner5URL")){ 
	                        	 Globals.banners.get(4).urlClick = parser.nextText().toString();
	                         }	                                	  
	                         else if(tagName.equals("Banner5Sezioni")){ 
	                        	 Globals.banners.get(4).sezioni = parser.nextText().toString();
	                         }	                                	  

	                         
	                         else if(tagName.equals("Banner6SRC")){ 
	                        	 Globals.banners.get(5).imageSrc = parser.nextText().toString();
	                         }	                                	  
	                         else if(tagName.equals("Banner6URL")){ 
	                        	 Globals.banners.get(5).urlClick = parser.nextText().toString();
	                         }	                                	  
	                         else if(tagName.equals("Banner6Sezioni")){ 
	                        	 Globals.banners.get(5).sezioni = parser.nextText().toString();
	                         }	                                	  
	                         else if(tagName.equals("Banner7SRC")){ 
	                        	 Globals.banners.get(6).imageSrc = parser.nextText().toString();
	                         }	                                	  
	                         else if(tagName.equals("Banner7URL")){ 
	                        	 Globals.banners.get(6).urlClick = parser.nextText().toString();
	                         }	                                	  
	                         else if(tagName.equals("Banner7Sezioni")){ 
	                        	 Globals.banners.get(6).sezioni = parser.nextText().toString();
	                         }	                                	                                	     
	                         
	                         else if(tagName.equals("Banner1Art")){ 
	                        	 // Only the value 1 sets the flag; any other number leaves the
	                        	 // false value set when MaxBanner built the list.
	                        	 if(Integer.parseInt(parser.nextText().toString())==1)
	                        	 Globals.banners.get(0).bannerInArticle = true;
	                         }	                                	  
	                         else if(tagName.equals("Banner2Art")){ 
		                         if(Integer.parseInt(parser.nextText().toString())==1)
	                        	 Globals.banners.get(1).bannerInArticle = true;
	                         }	                                	  
	                         else if(tagName.equals("Banner3Art")){ 
			                     if(Integer.parseInt(parser.nextText().toString())==1)
	                        	 Globals.banners.get(2).bannerInArticle = true;
	                         }	                                	  
	                         else if(tagName.equals("Banner4Art")){ 
				                 if(Integer.parseInt(parser.nextText().toString())==1)
	                        	 Globals.banners.get(3).bannerInArticle = true;
	                         }	                                	  
	                         else if(tagName.equals("Banner5Art")){ 
				               	 if(Integer.parseInt(parser.nextText().toString())==1)
	                        	 Globals.banners.get(4).bannerInArticle = true;
	                         }	                                	  
		                         else if(tagName.equals("Banner6Art")){ 
					                 if(Integer.parseInt(parser.nextText().toString())==1)
		                        	 Globals.banners.get(5).bannerInArticle = true;
		                         }	                                	  
			                         else if(tagName.equals("Banner7Art")){ 
					                  	 if(Integer.parseInt(parser.nextText().toString())==1)
		                        		 Globals.banners.get(6).bannerInArticle = true;
			                          	 }	                                	                                	  

	                         
	                         // All START_TAG handling ends here; tags that match no branch are
	                         // simply skipped.
	                         break;
	                         
	                case XmlPullParser.END_TAG:
	                	
	                    // The closing channel tag ends the loop at once, so anything after it in
	                    // the document is never read.
	                    if(tagName.equals(CHANNEL)){
	                        finishedParsing = true;
	                    }
	                     else if(tagName.equals(ITEM)){
	        						
							//headerSection
							if (Globals.sezioneCorrente == 0) {
								// Runs only on the home section: the section settings collected so
								// far are copied into the shared header object at every item end,
								// so the last values seen before an item end are the ones
								// published.
								Globals.headerSection.MaxItemJoomla = MaxItemJoomla;
								Globals.headerSection.MaxItemPrincipali = MaxItemPrincipali;
								Globals.headerSection.MaxItemSecondari = MaxItemSecondari;
								
								Globals.headerSection.MaxItemBlog = MaxItemBlog;
								Globals.headerSection.MaxItemAltri1 = MaxItemAltri1;
								Globals.headerSection.MaxItemAltri2 = MaxItemAltri2;
								Globals.headerSection.MaxItemAltri3 = MaxItemAltri3;
								Globals.headerSection.MaxItemAltri4 = MaxItemAltri4;
								Globals.headerSection.MaxItemAltri5 = MaxItemAltri5;
								Globals.headerSection.MaxItemAltri6 = MaxItemAltri6;
								Globals.headerSection.MaxItemAltri7 = MaxItemAltri7;
	
								Globals.headerSection.ItemBlogTitolo = ItemBlogTitolo;
								Globals.headerSection.ItemAltri1Titolo = ItemAltri1Titolo;
								Globals.headerSection.ItemAltri2Titolo = ItemAltri2Titolo;
								Globals.headerSection.ItemAltri3Titolo = ItemAltri3Titolo;
								Globals.headerSection.ItemAltri4Titolo = ItemAltri4Titolo;
								Globals.headerSection.ItemAltri5Titolo = ItemAltri5Titolo;
								Globals.headerSection.ItemAltri6Titolo = ItemAltri6Titolo;
								Globals.headerSection.ItemAltri7Titolo = ItemAltri7Titolo;
										
								Globals.headerSection.ItemBlogLink = ItemBlogLink;
								Globals.headerSection.ItemAltri1Link = ItemAltri1Link;
								Globals.headerSection.ItemAltri2Link = ItemAltri2Link;
								Globals.headerSection.ItemAltri3Link = ItemAltri3Link;
								Globals.headerSection.ItemAltri4Link = ItemAltri4Link;
								Globals.headerSection.ItemAltri5Link = ItemAltri5Link;
								Globals.headerSection.ItemAltri6Link = ItemAltri6Link;
								Globals.headerSection.ItemAltri7Link = ItemAltri7Link;
																		

	
	
								// Rebuilt at each item end from ItemBigCells; the BigPhotos tag
								// must come before the first item end, since a null string would
								// make split throw and parse return null.
								MakeBigCell(ItemBigCells);
								
								tagCount++;
								// The increment is replaced straight away by the list size, which
								// counts both articles and header entries already added.
								tagCount=itemsList.size();
								// Each boundary adds the group sizes plus one for every header
								// already inserted. With MaxItemJoomla 3, MaxItemBlog 2 and
								// MaxItemAltri1 4, headers go in when the size is 3, 6 (3+2+1) and
								// 11 (3+2+4+2). Each header lands just before the current item.
								if ((tagCount==MaxItemJoomla)||(tagCount==(MaxItemJoomla+MaxItemBlog+1))||(tagCount==(MaxItemJoomla+MaxItemBlog+MaxItemAltri1+2))||
								   (tagCount==(MaxItemJoomla+MaxItemBlog+MaxItemAltri1+MaxItemAltri2+3))||(tagCount==(MaxItemJoomla+MaxItemBlog+MaxItemAltri1+MaxItemAltri2+MaxItemAltri3+4))||
								   (tagCount==(MaxItemJoomla+MaxItemBlog+MaxItemAltri1+MaxItemAltri2+MaxItemAltri3+MaxItemAltri4+5))||
								   (tagCount==(MaxItemJoomla+MaxItemBlog+MaxItemAltri1+MaxItemAltri2+MaxItemAltri3+MaxItemAltri4+MaxItemAltri5+6))||
								   (tagCount==(MaxItemJoomla+MaxItemBlog+MaxItemAltri1+MaxItemAltri2+MaxItemAltri3+MaxItemAltri4+MaxItemAltri5+MaxItemAltri6+7))||
								   (tagCount==(MaxItemJoomla+MaxItemBlog+MaxItemAltri1+MaxItemAltri2+MaxItemAltri3+MaxItemAltri4+MaxItemAltri5+MaxItemAltri6+MaxItemAltri7+8))								   
								   )
								{
								
									// The header entry carries the current item's pubDate and the
									// "HeaderSection" marker in both its first and last arguments;
									// its other fields are null or zero.
									rssHeaderSection=new HomeItem("HeaderSection", null, null, null, pubDate, null, null, null, null, null, null, 
										     0, null, 0, 0, 0, 0, null, null, "HeaderSection");
											
									if (rssHeaderSection != null) {
										itemsList.add(rssHeaderSection);
									}
								}
							}

							// section is passed in two argument positions, and the last argument
							// is null for ordinary articles where the header entry passes
							// "HeaderSection".
							rssFeed=new HomeItem(title, link, description, category, pubDate, guid, feedburner, image_src, image_thumb_src, image_slider_src, 
								     						 article_type, article_id, section, nTotalePagine, nPaginaCorrente, nStartArticolo, nEndArticolo, cCategoriaCorrente, section, null);								
							// Computed before the add, so it is the item's 1-based position in the
							// list, header entries included. With BigPhotos "1;4", the first entry
							// (size 0, index 1) and the entry added at size 3 (index 4) become big
							// cells.
							int bigCellIndex = itemsList.size()+1;
							// BigCells is the home feed's, so only the home marks big cells. The length
							// check keeps positions past the end of BigCells from being read. Those
							// positions are always normal cells.
							if (Globals.sezioneCorrente == 0 && bigCellIndex < Globals.headerSection.BigCells.length && Globals.headerSection.BigCells[bigCellIndex] == 1)
								rssFeed.IsBigCell = true;
						
							// Added after any header entry, so a header precedes the article that
							// crossed the boundary.
							itemsList.add(rssFeed);
	                    }
	                    break;
	                 default:
	                	 break;
	                }	                
	                // Moves to the next event; after a nextText call this steps past the element's
	                // end tag.
	                eventType = parser.next();
	            }
	          
	        } catch (HttpResponseException e) {
	    	    // Logs the failure and drops the whole list, so no partial results are returned.
	    	    Log.w("HomeParser", "HTTP Response Exception : " + e.toString());
	            itemsList = null;
	        }
	        catch (Exception e) {
	            // Any other failure, including IOException, XmlPullParserException,
	            // NumberFormatException and index errors from banner tags, also yields a null
	            // result.
	            Log.w("HomeParser", "Error : " + e.toString());
	            itemsList = null;
	        }
	        
	        // Runs after both success and failure; conn is the static field, so it closes
	        // whichever connection downloadUrl opened last.
	        if (conn != null) {
				conn.disconnect();
			}			

	        // Either the complete list of articles and header entries, or null.
	        return itemsList;
	    }
    
	    
	    /**
	     * Turns a semicolon-separated position list into 0/1 flags in
	     * Globals.headerSection.BigCells, which parse reads by 1-based list position.
	     */
	    void MakeBigCell(String bCell)
	    {
	    	int i;
	    	
	    	
	    	// Clears the first MAX_ANDROID_IMAGE_THUMB entries first, so positions from an earlier
	    	// call do not stay marked.
	    	for(i=0; i<Globals.MAX_ANDROID_IMAGE_THUMB; i++)
	    		Globals.headerSection.BigCells[i] = 0;
	    	
	    	// For example "1;4;7" gives three parts; a repeated position just sets the same flag
	    	// again.
	    	String [] bc = bCell.split(";");
	    	int npos;
	    	for(i=0; i<bc.length; i++)
	    	{
	    		// A part that is not an integer throws NumberFormatException, which propagates to
	    		// parse and makes it return null.
	    		npos = Integer.parseInt(bc[i]);
	    		// Negative positions and positions past the array end are skipped, so out-of-range
	    		// values have no effect instead of throwing.
	    		if (npos >= 0 && npos < Globals.headerSection.BigCells.length)
	    			Globals.headerSection.BigCells[npos] = 1;
	    	}
	    			
	    	
	    	
	    }
	    
	    
	    
	    
	    
}
