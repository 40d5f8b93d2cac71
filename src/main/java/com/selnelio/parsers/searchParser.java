/*
 * Downloads an XML feed over HTTP and turns each item element into a HomeItem, returning them in
 * document order. The constructor only stores the address, and parse() does the work: it opens the
 * stream through downloadUrl, walks the pull-parser events, and keeps each item's values in
 * instance fields that are reset at the item's start tag and read at its end tag. It then
 * disconnects the connection that downloadUrl left in the static conn field. MakeBigCell fills the
 * shared Globals.headerSection.BigCells flags that parse() reads to mark items as big cells.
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

public class searchParser {

	public final static String ITEM = "item";
	public final static String CHANNEL = "channel";
	public final static String TITLE = "title";
	public final static String PUBLISHEDDATE = "pubDate";
	public final static String DESCRIPTION = "description";
	public final static String LINK = "link";
	public final static String GUID = "guid";
	public final static String CATEGORY = "category";
	public final static String FEEDBURNERORIGLINK = "feedburner:origLink";
	public final static String IMAGE_SRC = "image_src";
	public final static String IMAGE_THUMB_SRC = "image_thumb_src";
	
	public final static String IMAGE_SLIDER_SRC = "image_slider_src";
	public final static String ARTICLE_TYPE = "article_type";
	public final static String ARTICLE_ID = "article_id";
	public final static String SECTION = "section"; 
	public final static String TOTALE_PAGINE = "totale_pagine"; 
	public final static String PAGINA_CORRENTE = "pagina_corrente";
	public final static String ARTICOLO_INIZIALE = "articolo_iniziale";
	public final static String ARTICOLO_FINALE = "articolo_finale";
	public final static String CATEGORIA_CORRENTE = "categoria_corrente";

	
	/**
	 * Set to "-" at every item start tag and replaced only by a categoria_corrente element that
	 * comes later inside that item.
	 */
	private String cCategoriaCorrente;
	int tagCount;
	/**
	 * downloadUrl stores its connection here so parse() can disconnect it afterwards; being
	 * static, it holds only the most recently opened connection across all instances.
	 */
	public static HttpURLConnection conn = null;
	
	private String title;
	private String pubDate;
	private String description;
	private String link;
	private String guid;
	private String category;

	private String feedburner;
	private String image_src;
	private String image_thumb_src;
	private String image_slider_src;
	private String article_type;
	private int article_id;
	private String section;
	/**
	 * Unlike the per-item fields, the paging values are never reset at an item start, so each item
	 * gets the latest values seen anywhere earlier in the document (0 on a new instance until one
	 * appears).
	 */
	private int nTotalePagine;
	private int nPaginaCorrente;
	private int nStartArticolo;
	private int nEndArticolo;
	
	private String tagName;
	private String urlString;
    private XmlPullParserFactory factory;
    private XmlPullParser parser;
    private InputStream urlStream;
	private HomeItem rssFeed;
	private HomeItem rssHeaderSection;
    private List<HomeItem> itemsList;
    
	public searchParser(String urlString) {
		this.urlString = urlString;
	} 
	
	/**
	 * Opens a GET request with both the connect and the read timeout taken from
	 * Globals.Download_TimeOut, and returns the response stream; the caller reads it and later
	 * disconnects through conn. Any IOException from connecting or opening the stream propagates,
	 * and in parse() it ends up as a null result.
	 */
	public static InputStream downloadUrl(String urlString) throws IOException {
	    Log.i("downloadUrl",  "indirizzo: ["+ urlString + "]");
		URL url = new URL(urlString);
	    conn = (HttpURLConnection) url.openConnection();
	    conn.setRequestMethod("GET");
	    conn.setDoInput(true);
	    conn.setConnectTimeout(Globals.Download_TimeOut);
	    conn.setReadTimeout(Globals.Download_TimeOut);
	    conn.connect();
	    InputStream is = conn.getInputStream();
	     return is;
	}	
	
	/**
	 * Returns the items collected before the end of the document or the channel end tag, whichever
	 * comes first. Any exception, including a NumberFormatException from a numeric element, makes
	 * the result null rather than a partial list.
	 */
	public List<HomeItem> parse() {
        try {
            /**
             * Create a new instance of the XML Pull Parser using the factory
             * class
             **/
        	tagCount = 0;
            factory = XmlPullParserFactory.newInstance();

            /**
             * Create a new instance of the parser itself
             */
            parser = factory.newPullParser();

            // fetching the xml data using HttpURLConnection
            urlStream = downloadUrl(urlString);

            /**
             * In order for the parser to know the character encoding scheme of
             * the XML document, we need to pass the InputStream To the inbuilt
             * parse method called setInput() along with the Encoding scheme as
             * "null" for auto-detect.
             **/
            parser.setInput(urlStream, null);

            /**
             * We then retrieve the current event type and save it in an object
             * called eventType
             **/
            int eventType = parser.getEventType();

            /**
             * Simple boolean flag used here just to mark the end of the
             * document
             **/
            boolean done = false;

            // Creating new ArrayList
            itemsList = new ArrayList<HomeItem>();

            // Iterating through the document
            while (!done) {
                // getName is only meaningful for tag events, and tagName is compared only inside
                // the START_TAG and END_TAG cases, so other events never touch it.
                tagName = parser.getName();
                switch (eventType) {

                case XmlPullParser.END_DOCUMENT:
                    done = true;
                    break;
                case XmlPullParser.START_TAG:
                    // Resetting here keeps values from the previous item from leaking into this
                    // one; an item without article_type or article_id gets "J" and 0.
                    if (tagName.equals(ITEM)) {
                    	cCategoriaCorrente = "-";  
                    	
                        // On finding the "<item>" tag we know that we have a feed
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
                	
                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // the parser.next() at the loop bottom skips past it and these elements never
                    // reach the END_TAG case. Names are matched exactly and case-sensitively, so
                    // "feedburner:origLink" matches only when the parser reports the prefixed
                    // name.
                    if (tagName.equals(TITLE)){ 
                    	title = parser.nextText().toString();
        			} else if (tagName.equals(LINK)){ 
        				link = parser.nextText().toString();
        			} else if (tagName.equals(DESCRIPTION)){
        				description = parser.nextText().toString();
        			} else if (tagName.equals(CATEGORY)){
        				category = parser.nextText().toString();
        			} else if (tagName.equals(PUBLISHEDDATE)){
        				pubDate = parser.nextText().toString();						
        			} else if (tagName.equals(GUID)){
        				guid = parser.nextText().toString();
        			} else if (tagName.equals(FEEDBURNERORIGLINK)){
        				feedburner = parser.nextText().toString();
        			} else if (tagName.equals(IMAGE_SRC)){
        				image_src = parser.nextText().toString();
        			} else if (tagName.equals(IMAGE_THUMB_SRC)){
        				image_thumb_src = parser.nextText().toString();
        			} else if (tagName.equals(IMAGE_SLIDER_SRC)){
        				image_slider_src = parser.nextText().toString();
        			} else if (tagName.equals(ARTICLE_TYPE)){
        				article_type = parser.nextText().toString();
        			} else if (tagName.equals(ARTICLE_ID)){
        				// Empty or non-numeric text, for example an empty article_id element,
        				// throws here and aborts the whole parse with a null result.
        				article_id = Integer.parseInt(parser.nextText().toString());
        			} else if (tagName.equals(SECTION)){
        				section = parser.nextText().toString();
        			} else if (tagName.equals(TOTALE_PAGINE)){
        				// These elements may sit outside any item; their value carries into every
        				// later item until another one replaces it.
        				nTotalePagine = Integer.parseInt(parser.nextText().toString());
        			} else if (tagName.equals(PAGINA_CORRENTE)){
        				nPaginaCorrente = Integer.parseInt(parser.nextText().toString());
        			} else if (tagName.equals(ARTICOLO_INIZIALE)){
        				nStartArticolo = Integer.parseInt(parser.nextText().toString());
        			} else if (tagName.equals(ARTICOLO_FINALE)){
        				nEndArticolo = Integer.parseInt(parser.nextText().toString());
        			} else if (tagName.equals(CATEGORIA_CORRENTE)){
    					cCategoriaCorrente = parser.nextText().toString();
    				}
                    
                	break;
                case XmlPullParser.END_TAG:
                    // Closing the channel ends parsing even if the document continues.
                    if (tagName.equals(CHANNEL)) {
                        // Reaching the end of the RSS feed document
                        done = true;
                        
                    } else if (tagName.equals(ITEM)) {
                        // Built from whatever the fields hold when the item closes; section is
                        // passed twice and the final argument is null.
                        rssFeed = new HomeItem(title,
                        		link, 
                        		description,
                        		category,
                        		pubDate, 
                        		guid,
                        		feedburner,
                        		image_src,
                        		image_thumb_src,
                        		image_slider_src,
                        		article_type,
                        		article_id,
                        		section,
                        		nTotalePagine,
                        		nPaginaCorrente,
                        		nStartArticolo,
                        		nEndArticolo,
                        		cCategoriaCorrente, section, null);
                        // Index is the 1-based position of the item about to be added: the first
                        // item checks BigCells[1]. Positions past the end of BigCells stay normal
                        // cells.
                        if (itemsList.size() +1 < Globals.headerSection.BigCells.length && Globals.headerSection.BigCells[itemsList.size() +1] == 1) 
                        {
                            rssFeed.IsBigCell = true;
                        	
                        }
                        // Appending after the big-cell check keeps the list size equal to the
                        // number of items already added, which the 1-based index above relies on.
                        itemsList.add(rssFeed);
                    }
                    break;
                }
                // Advances to the next event; after a nextText call this moves past the element's
                // end tag.
                eventType = parser.next();


            }
        } catch (HttpResponseException ex) {
            // Both handlers discard any items already collected, so callers see either a full list
            // or null.
            Log.w("HomeParser", "HTTP Response Exception : " + ex.toString());
            itemsList = null;
		} catch (Exception ex) {
            Log.w("HomeParser", "Error : " + ex.toString());
            itemsList = null;
		}
        // Runs after success and after failure; since conn is static, it closes the last
        // connection opened by any instance.
        if (conn != null) {
            conn.disconnect();
        }
        return itemsList;
	}

	/**
	 * Clears the first Globals.MAX_ANDROID_IMAGE_THUMB flags and then sets 1 at each position in a
	 * semicolon-separated list. For example, "1;3" sets BigCells[1] and BigCells[3], so parse()
	 * marks the first and third items as big cells. Every entry must be a number inside the array,
	 * or parseInt or the array store throws; an empty string gives one empty entry and throws.
	 */
	void MakeBigCell(String bCell) {
		for(int i=0;i<Globals.MAX_ANDROID_IMAGE_THUMB;i++){
			Globals.headerSection.BigCells[i] = 0;
		}
		String bc[] = bCell.split(";");
		for(int i=0;i<bc.length;i++) {
			int npos = Integer.parseInt(bc[i]);
			Globals.headerSection.BigCells[npos] = 1;
		}
		
	}
}
