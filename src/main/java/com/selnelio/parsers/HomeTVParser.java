/*
 * Downloads an XML feed over HTTP and walks it with a pull parser, turning each item element into
 * a HomeItem and copying feed-wide layout counts and banner settings into this object's fields and
 * into the shared Globals. Build it with the feed address, then call parse(), which calls
 * downloadUrl() itself, keeps the connection in conn and disconnects it after the walk on both the
 * success and the failure path. Per-item values build up in instance fields between an item's
 * start and end tags, and the HomeItem is created at the end tag. MaxBanner rebuilds
 * Globals.banners before the BannerN tags fill it, and item end tags read
 * Globals.headerSection.BigCells, which MakeBigCell fills, to mark large cells. Any exception
 * during download or parsing ends the walk, and parse() then returns null instead of a partial
 * list.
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
 * Nearly every field below is working state that parse() rewrites, so one instance should not run
 * two parse() calls at the same time.
 */
public class HomeTVParser {
		
	// variabili relative al feed
	
	private String urlString = null;
	/**
	 * Holds the response body from downloadUrl for the current parse() call; the pull parser reads
	 * from it directly.
	 */
	private InputStream urlStream = null;
	private XmlPullParserFactory factory;
	private XmlPullParser parser;
	

    /**
     * Recreated on each parse() call once the download has succeeded, set to null on any error,
     * and returned as is to the caller.
     */
    private List<HomeItem> itemsList;

    // variabili relative agli item
    
    private String title, link, description,category,pubDate,guid,feedburner,image_src,image_thumb_src,image_slider_src,section, article_type;
    /**
     * article_id is reset to 0 per item, but the four page counters are never reset, so a value
     * read once is copied into every later HomeItem, including those from later parse() calls on
     * the same instance; they stay 0 until their tag appears.
     */
    private int article_id, nPaginaCorrente,nTotalePagine,nStartArticolo,nEndArticolo;
    /**
     * Reset to "-" at every item start, so a categoria_corrente tag reaches a HomeItem only when
     * it sits inside that item.
     */
    private String cCategoriaCorrente;
    /**
     * Holds getName() for the current event, which is null for text events; it is only compared
     * inside the START_TAG and END_TAG cases, where it has a value.
     */
    private String tagName;
    private HomeItem rssFeed,rssHeaderSection;
    
    /**
     * Filled with Integer.parseInt from tags of the same name; each stays 0 when its tag is
     * absent.
     */
    int MaxItemTotali,MaxItemJoomla,MaxItemPrincipali,MaxItemSecondari,MaxItemBlog,MaxItemAltri1,MaxItemAltri2,MaxItemAltri3,MaxItemAltri4,MaxItemAltri5,MaxItemAltri6,MaxItemAltri7; 
    /**
     * Filled from the tags of the same name; each stays null when its tag is absent.
     */
    String ItemBlogTitolo,ItemAltri1Titolo,ItemAltri2Titolo,ItemAltri3Titolo,ItemAltri4Titolo,ItemAltri5Titolo,ItemAltri6Titolo,ItemAltri7Titolo;
    /**
     * Raw text of the BigPhotos tag, in the semicolon-separated list of positions that MakeBigCell
     * splits.
     */
    String ItemBigCells;
    String ItemBlogLink,ItemAltri1Link,ItemAltri2Link,ItemAltri3Link,ItemAltri4Link,ItemAltri5Link,ItemAltri6Link,ItemAltri7Link;

    int tagCount;
     
	// tags relativi al feed
	
	
	public final static String CHANNEL = "channel";
	public final static String TITLE = "title";
	public final static String DESCRIPTION = "description";
	
	// tags relativi ai singoli item
	
	public final static String ITEM = "item";
	public final static String LINK = "link";
	public final static String CATEGORY = "category";
	public final static String PUBLISHEDDATE = "pubDate";
	public final static String GUID = "guid";
	public final static String FEEDBURNERORIGLINK = "feedburner:origLink";
	public final static String IMAGE_SRC = "image_src";
	public final static String IMAGE_SLIDER_SRC = "image_slider_src";
	public final static String IMAGE_THUMB_SRC = "image_thumb_src";
	public final static String ARTICLE_ID = "article_id";
	public final static String ARTICLE_TYPE = "article_type";
	public final static String SECTION = "section";
	public final static String TOTALE_PAGINE = "totale_pagine";
	public final static String PAGINA_CORRENTE= "pagina_corrente";
	public final static String ARTICOLO_INIZIALE = "articolo_iniziale";
	public final static String ARTICOLO_FINALE = "articolo_finale";
	public final static String CATEGORIA_CORRENTE = "categoria_corrente";
	
	/**
	 * Set by downloadUrl and disconnected at the end of parse(); public, so other code can reach
	 * the live connection.
	 */
	public HttpURLConnection conn = null;
	
	// numero di banner gestiti dal feed (Banner1 ... Banner7)
	
	private final static int MAX_BANNER_SLOTS = 7;
	
	// costruttore
	
	public HomeTVParser (String feedUrl) {
	    // Only stores the address; no network access happens until parse().
	    this.urlString = feedUrl;
	}

	/**
	 * Opens a GET on the given address and returns the response body. The connection stays in this
	 * parser's conn so parse() can close it, which means the caller must read the stream before
	 * disconnect.
	 */
	public InputStream downloadUrl(String strUrl) throws IOException {
    	URL url=null;

		// Logs the full address being fetched, which helps trace the feed that failed when parse()
		// returns null.
		Log.i("downloadUrl","indirizzo: ["+strUrl+"]");
		
        url = new URL(strUrl);

        conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        // Both timeouts take Globals.Download_TimeOut in milliseconds, covering the connect and
        // each read, so a stalled server raises an exception that parse() catches instead of
        // blocking it.
        conn.setConnectTimeout(Globals.Download_TimeOut);
        conn.setReadTimeout(Globals.Download_TimeOut);
        conn.connect();
        // For error status codes getInputStream throws an IOException, which propagates to parse()
        // and makes it return null.
        InputStream is=conn.getInputStream();
        
        return is;
    }
	
	// codice tipico del parsing 
	
	public List<HomeItem> parse() {
	    try {
	        tagCount = 0;
	        // A new factory and parser are built on each call, so nothing carries over from a
	        // previous walk except the instance fields.
	        factory = XmlPullParserFactory.newInstance();
	        parser = factory.newPullParser();
	        urlStream = downloadUrl(this.urlString);
	        // A null encoding lets the parser take the encoding from the XML declaration or its
	        // default.
	        parser.setInput(this.urlStream,null);

	        // The first event is START_DOCUMENT, which no case handles; the loop only moves
	        // forward through parser.next() at its bottom.
	        int eventType = parser.getEventType();
	        boolean done = false;
	        itemsList = new ArrayList<HomeItem>();
	        
	        // finché l'evento è diverso dalla fine documento
	        while (!done){
	        	// salviamo nel tagname il tag nella forma <tagname>
	            tagName = parser.getName();
	            switch (eventType) {
	                // Stops the loop when the document ends without a channel end tag.
	                case XmlPullParser.END_DOCUMENT:
	                    done = true;
	                    break;

	                case XmlPullParser.START_TAG:
	                    // article_type defaults to "J" and article_id to 0 for an item that lacks
	                    // those tags.
	                    if (tagName.equals(ITEM)){
	                    	cCategoriaCorrente = "-";
	                    	title = "";
	                    	link = "";
	                    	description = "";
	                    	category = "";
	                    	pubDate = "";
	                    	guid = "";
	                    	feedburner = "";
	                    	image_src = "";
	                    	image_thumb_src = "";
	                    	image_slider_src = "";
	                    	article_type = "J";
	                    	article_id = 0;
	                    	section = "";
	                    }
	                    // nextText() returns the element's text and leaves the parser on its end
	                    // tag, so the next() at the bottom of the loop steps past it and the
	                    // END_TAG case never sees these simple tags.
	                    if(tagName.equals(TITLE)){
	                        title = parser.nextText().toString();
	                    } else if(tagName.equals(LINK)){
	                        link = parser.nextText().toString();
	                    } else if(tagName.equals(DESCRIPTION)){
	                        description = parser.nextText().toString();
	                    } else if(tagName.equals(CATEGORY)){
	                        category = parser.nextText().toString();
	                    } else if(tagName.equals(PUBLISHEDDATE)){
	                        pubDate = parser.nextText().toString();
	                    } else if(tagName.equals(GUID)){
	                        guid = parser.nextText().toString();
	                    } else if(tagName.equals(FEEDBURNERORIGLINK)){
	                        feedburner = parser.nextText().toString();
	                    } else if(tagName.equals(IMAGE_SRC)){
	                    	image_src = parser.nextText().toString();
	                    } else if(tagName.equals(IMAGE_THUMB_SRC)){
	                    	image_thumb_src = parser.nextText().toString();
	                    } else if(tagName.equals(IMAGE_SLIDER_SRC)){
	                    	image_slider_src = parser.nextText().toString();
	                    } else if(tagName.equals(ARTICLE_TYPE)){
	                    	article_type = parser.nextText().toString();
	                    } else if(tagName.equals(ARTICLE_ID)){
	                    	// A non-numeric or empty value makes parseInt throw
	                    	// NumberFormatException, which the general catch turns into a null
	                    	// result even if items were already collected.
	                    	article_id = Integer.parseInt(parser.nextText().toString());
	                    } else if(tagName.equals(SECTION)){
	                    	section = parser.nextText().toString();
	                    } else if(tagName.equals(TOTALE_PAGINE)){
	                    	// The page and position tags are matched wherever they appear, at
	                    	// channel or item level, and keep their value for every item built
	                    	// afterwards.
	                    	nTotalePagine = Integer.parseInt(parser.nextText().toString());
	                    } else if(tagName.equals(PAGINA_CORRENTE)){
	                    	nPaginaCorrente = Integer.parseInt(parser.nextText().toString());
	                    } else if(tagName.equals(ARTICOLO_INIZIALE)){
	                    	nStartArticolo = Integer.parseInt(parser.nextText().toString());
	                    } else if(tagName.equals(ARTICOLO_FINALE)){
	                    	nEndArticolo = Integer.parseInt(parser.nextText().toString());
	                    } else if(tagName.equals(CATEGORIA_CORRENTE)){
	                    	cCategoriaCorrente = parser.nextText().toString();
	                    } else if(tagName.equals("MaxItemTotali")){
	                    	MaxItemTotali = Integer.parseInt(parser.nextText().toString());
	                    } else if(tagName.equals("MaxItemJoomla")){
	                    	MaxItemJoomla = Integer.parseInt(parser.nextText().toString());
	                    } else if(tagName.equals("MaxItemPrincipali")){
	                    	MaxItemPrincipali = Integer.parseInt(parser.nextText().toString());
	                    } else if(tagName.equals("MaxItemSecondari")){
	                    	MaxItemSecondari = Integer.parseInt(parser.nextText().toString());
	                    } else if(tagName.equals("BigPhotos")){
	                    	ItemBigCells = parser.nextText().toString();
	                    } else if(tagName.equals("MaxItemBlog")){
	                    	MaxItemBlog = Integer.parseInt(parser.nextText().toString());
	                    } else if(tagName.equals("MaxItemAltri1")){
	                    	MaxItemAltri1 = Integer.parseInt(parser.nextText().toString());
	                    } else if(tagName.equals("MaxItemAltri2")){
	                    	MaxItemAltri2 = Integer.parseInt(parser.nextText().toString());
	                    } else if(tagName.equals("MaxItemAltri3")){
	                    	MaxItemAltri3 = Integer.parseInt(parser.nextText().toString());
	                    } else if(tagName.equals("MaxItemAltri4")){
	                    	MaxItemAltri4 = Integer.parseInt(parser.nextText().toString());
	                    } else if(tagName.equals("MaxItemAltri5")){
	                    	MaxItemAltri5 = Integer.parseInt(parser.nextText().toString());
	                    } else if(tagName.equals("MaxItemAltri6")){
	                    	MaxItemAltri6 = Integer.parseInt(parser.nextText().toString());
	                    } else if(tagName.equals("MaxItemAltri7")){
	                    	MaxItemAltri7 = Integer.parseInt(parser.nextText().toString());
	                    } else if(tagName.equals("ItemBlogTitolo")){
	                    	ItemBlogTitolo = parser.nextText().toString();
	                    } else if(tagName.equals("ItemAltri1Titolo")){
	                    	ItemAltri1Titolo = parser.nextText().toString();
	                    } else if(tagName.equals("ItemAltri2Titolo")){
	                    	ItemAltri2Titolo = parser.nextText().toString();
	                    } else if(tagName.equals("ItemAltri3Titolo")){
	                    	ItemAltri3Titolo = parser.nextText().toString();
	                    } else if(tagName.equals("ItemAltri4Titolo")){
	                    	ItemAltri4Titolo = parser.nextText().toString();
	                    } else if(tagName.equals("ItemAltri5Titolo")){
	                    	ItemAltri5Titolo = parser.nextText().toString();
	                    } else if(tagName.equals("ItemAltri6Titolo")){
	                    	ItemAltri6Titolo = parser.nextText().toString();
	                    } else if(tagName.equals("ItemAltri7Titolo")){
	                    	ItemAltri7Titolo = parser.nextText().toString();
	                    } else if(tagName.equals("ItemBlogLink")){
	                    	ItemBlogLink = parser.nextText().toString();
	                    } else if(tagName.equals("ItemAltri1Link")){
	                    	ItemAltri1Link = parser.nextText().toString();
	                    } else if(tagName.equals("ItemAltri2Link")){
	                    	ItemAltri2Link = parser.nextText().toString();
	                    } else if(tagName.equals("ItemAltri3Link")){
	                    	ItemAltri3Link = parser.nextText().toString();
	                    } else if(tagName.equals("ItemAltri4Link")){
	                    	ItemAltri4Link = parser.nextText().toString();
	                    } else if(tagName.equals("ItemAltri5Link")){
	                    	ItemAltri5Link = parser.nextText().toString();
	                    } else if(tagName.equals("ItemAltri6Link")){
	                    	ItemAltri6Link = parser.nextText().toString();
	                    } else if(tagName.equals("ItemAltri7Link")){
	                    	ItemAltri7Link = parser.nextText().toString();
	                    } else if (tagName.equals("MaxBanner")) {
		                	// Caps the count at MAX_BANNER_SLOTS, so a value of 9 gives 7 slots
		                	// and a value of 3 gives 3; a negative value adds none. The list is
		                	// cleared first, dropping banners from earlier parses, and every new
		                	// slot starts with bannerInArticle false.
		                	Globals.MaxBanner = Math.min(Integer.parseInt(parser.nextText().toString()), MAX_BANNER_SLOTS);
	                    	Globals.banners.clear();
	                    	for (int i=0;i<Globals.MaxBanner;i++) {
	                    		BannersClass b = new BannersClass();
	                    		b.bannerInArticle = false;
	                    		Globals.banners.add(b);
	                    	}
	                    } else if (tagName.equals("BannerTimeDuration")) {
		                	// These globals are written as soon as their tag is read, so they keep
		                	// the new values even if a later error makes parse() return null.
		                	Globals.BannerTimeDuration = Integer.parseInt(parser.nextText().toString());
	                    } else if (tagName.equals("BannerInHome")) {
		                	Globals.BannerInHome = Integer.parseInt(parser.nextText().toString());
	                    } else if (tagName.equals("BannerInArticoli")) {
		                	Globals.BannerInArticoli = Integer.parseInt(parser.nextText().toString());
	                    } else if (tagName.equals("Banner1SRC")) {
	                    	Globals.banners.get(0).imageSrc = parser.nextText().toString();
	                    } else if (tagName.equals("Banner1URL")) {
	                    	Globals.banners.get(0).urlClick = parser.nextText().toString();
	                    } else if (tagName.equals("Banner1Sezioni")) {
	                    	Globals.banners.get(0).sezioni = parser.nextText().toString();
	                    } else if (tagName.equals("Banner2SRC")) {
	                    	Globals.banners.get(1).imageSrc = parser.nextText().toString();
	                    } else if (tagName.equals("Banner2URL")) {
	                    	Globals.banners.get(1).urlClick = parser.nextText().toString();
	                    } else if (tagName.equals("Banner2Sezioni")) {
	                    	Globals.banners.get(1).sezioni = parser.nextText().toString();
	                    } else if (tagName.equals("Banner3SRC")) {
	                    	Globals.banners.get(2).imageSrc = parser.nextText().toString();
	                    } else if (tagName.equals("Banner3URL")) {
	                    	Globals.banners.get(2).urlClick = parser.nextText().toString();
	                    } else if (tagName.equals("Banner3Sezioni")) {
	                    	Globals.banners.get(2).sezioni = parser.nextText().toString();
	                    } else if (tagName.equals("Banner4SRC")) {
	                    	Globals.banners.get(3).imageSrc = parser.nextText().toString();
	                    } else if (tagName.equals("Banner4URL")) {
	                    	Globals.banners.get(3).urlClick = parser.nextText().toString();
	                    } else if (tagName.equals("Banner4Sezioni")) {
	                    	Globals.banners.get(3).sezioni = parser.nextText().toString();
	                    } else if (tagName.equals("Banner5SRC")) {
	                    	Globals.banners.get(4).imageSrc = parser.nextText().toString();
	                    } else if (tagName.equals("Banner5URL")) {
	                    	Globals.banners.get(4).urlClick = parser.nextText().toString();
	                    } else if (tagName.equals("Banner5Sezioni")) {
	                    	Globals.banners.get(4).sezioni = parser.nextText().toString();
	                    } else if (tagName.equals("Banner6SRC")) {
	                    	Globals.banners.get(5).imageSrc = parser.nextText().toString();
	                    } else if (tagName.equals("Banner6URL")) {
	                    	Globals.banners.get(5).urlClick = parser.nextText().toString();
	                    } else if (tagName.equals("Banner6Sezioni")) {
	                    	Globals.banners.get(5).sezioni = parser.nextText().toString();
	                    } else if (tagName.equals("Banner7SRC")) {
	                    	Globals.banners.get(6).imageSrc = parser.nextText().toString();
	                    } else if (tagName.equals("Banner7URL")) {
	                    	Globals.banners.get(6).urlClick = parser.nextText().toString();
	                    } else if (tagName.equals("Banner7Sezioni")) {
	                    	Globals.banners.get(6).sezioni = parser.nextText().toString();
	                    } else if (tagName.equals("Banner1Art")) {
	                    	// Only the exact value 1 marks the banner for articles; 0 or any other
	                    	// number leaves the false set when MaxBanner built the slot.
	                    	int n = Integer.parseInt(parser.nextText().toString());
	                    	if (n == 1) Globals.banners.get(0).bannerInArticle = true;
	                    } else if (tagName.equals("Banner2Art")) {
	                    	int n = Integer.parseInt(parser.nextText().toString());
	                    	if (n == 1) Globals.banners.get(1).bannerInArticle = true;
	                    } else if (tagName.equals("Banner3Art")) {
	                    	int n = Integer.parseInt(parser.nextText().toString());
	                    	if (n == 1) Globals.banners.get(2).bannerInArticle = true;
	                    } else if (tagName.equals("Banner4Art")) {
	                    	int n = Integer.parseInt(parser.nextText().toString());
	                    	if (n == 1) Globals.banners.get(3).bannerInArticle = true;
	                    } else if (tagName.equals("Banner5Art")) {
	                    	int n = Integer.parseInt(parser.nextText().toString());
	                    	if (n == 1) Globals.banners.get(4).bannerInArticle = true;
	                    } else if (tagName.equals("Banner6Art")) {
	                    	int n = Integer.parseInt(parser.nextText().toString());
	                    	if (n == 1) Globals.banners.get(5).bannerInArticle = true;
	                    } else if (tagName.equals("Banner7Art")) {
	                    	int n = Integer.parseInt(parser.nextText().toString());
	                    	if (n == 1) Globals.banners.get(6).bannerInArticle = true;
	                    }
	                    break;
	                    
	                case XmlPullParser.END_TAG:
	                	// The channel end tag stops the walk before END_DOCUMENT, so anything
	                	// after it is never read.
	                	if (tagName.equals(CHANNEL)) {
	                        done = true;
	                    } else if (tagName.equals(ITEM)) {
	                    	
	                        // Snapshots the current field values into a new HomeItem; section is
	                        // passed both in its own slot and again after cCategoriaCorrente.
	                        rssFeed = new HomeItem(title, link, description, category, pubDate, guid, feedburner, image_src, image_thumb_src, image_slider_src, article_type, article_id, section,nTotalePagine,nPaginaCorrente,nStartArticolo,nEndArticolo,cCategoriaCorrente, section,null);
	                        // Positions are 1-based: with an empty list the first item checks
	                        // BigCells[1], the second BigCells[2], and index 0 is never read here.
	                        int bigCellPos = itemsList.size()+1;
	                        // The bounds check leaves IsBigCell unset for items past the end of
	                        // the array instead of throwing.
	                        if (bigCellPos < Globals.headerSection.BigCells.length && Globals.headerSection.BigCells[bigCellPos] == 1)rssFeed.IsBigCell=true;

							itemsList.add(rssFeed);
	                    }
	                    break;
	            }
	            // Advances once per iteration; after a nextText() call this moves past the
	            // element's end tag.
	            eventType = parser.next();
	        }
	             
	    } catch (HttpResponseException e) { 
		 	// Logs and discards any items collected so far, so the caller sees null rather than a
		 	// partial list.
		 	Log.w("HomeParser", "HTTP Response Exception : " + e.toString());
		 	itemsList = null;
	    } catch (Exception e) { 
		 	// Also catches number format, index and XML errors from the walk, with the same null
		 	// result.
		 	Log.w("HomeParser", "Error : " + e.toString());
		 	itemsList = null;
	    }
	    
        // The connection is closed here on both the success and the failure path.
        if (conn != null) conn.disconnect(); 

	    // Null after any failure; otherwise the list, which is empty when the feed had no item
	    // elements.
	    return itemsList;
	}
	
	/**
	 * Rebuilds Globals.headerSection.BigCells from a string such as "1;3": the first
	 * MAX_ANDROID_IMAGE_THUMB entries are set to 0, then positions 1 and 3 are set to 1, which
	 * makes parse() mark its first and third items as big cells.
	 */
	void MakeBigCell(String bCell) {

		// impostiamo BigCells dei vari item
		// di default è impostata a 0 (cella piccola)
		
		for (int n=0;n<Globals.MAX_ANDROID_IMAGE_THUMB;n++) 
			Globals.headerSection.BigCells[n]=0;
				
		// in bCells è indicato in formato stringa se l'item è un big cells
		// i numeri relativi sono separati da ;
		
		String[] bc=bCell.split(";");

		// Each entry must be a whole number: a position outside the array is skipped, but a
		// non-numeric entry makes parseInt throw NumberFormatException, which this method does not
		// catch.
		for (int n=0;n<bc.length;n++) {
			int npos = Integer.parseInt(bc[n]);
			if (npos >= 0 && npos < Globals.headerSection.BigCells.length)
				Globals.headerSection.BigCells[npos]=1;			
		}
	}
 }
