/*
 * Fetches an XML banner feed with an HTTP GET and turns it into TCBannerClass objects using a pull
 * parser. parse() walks the events and stores the text of each known start tag in a field. At the
 * end of each item it builds a banner from the current field values, and the end of the channel
 * stops the loop. The fields are not reset between items, so an item that lacks a tag reuses the
 * previous item's value. Any exception makes parse() return null, and the stream is closed in
 * every case.
 */
package com.selnelio.library.Banner;

import android.content.Context;
import android.util.Log;

import com.selnelio.library.Libs.ToCalGlobals;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TCBannerParser {
	// names of the XML tags
	public static final String BANNER_SRC = "Banner_SRC";
	public static final String HBANNER_SRC = "HBanner_SRC";
	public static final String VBANNER_SRC = "VBanner_SRC";
	public static final String BANNER_URL = "Banner_URL";
	public static final String DURATION = "Banner_DUR";
	public static final String WIDTH = "Banner_Width";
	public static final String HEIGHT = "Banner_Height";
	public static final String CHANNEL = "channel";
	public static final String ITEM = "item";
	
	private String urlString;
	private InputStream urlStream;
	private XmlPullParserFactory factory;
	private XmlPullParser parser;
	
	private List<TCBannerClass> bannerList;
	private TCBannerClass bannerItem;
	private String tagName;
	
	private String source;
	private String hSource;
	private String vSource;	
	private String url;
	private int duration;
	private int width;
	private int height;
	
	private int vWidth;
	private int vHeight;
	
	private int hWidth;
	private int hHeight;	
	
	/**
	 * Uses ToCalGlobals.Download_TimeOut for both the connect and read timeouts, and returns the
	 * response body stream, which the caller must close; connection or read failures surface as
	 * IOException.
	 */
	public static InputStream downloadUrl(String url) throws IOException {

		URL aURL;
		InputStream is;
		aURL = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		conn.setConnectTimeout(ToCalGlobals.Download_TimeOut);
		conn.setReadTimeout(ToCalGlobals.Download_TimeOut);
		conn.connect();
		is = conn.getInputStream();
		return is;

	}
	
	/**
	 * Only stores the feed URL; nothing is fetched until parse() is called.
	 */
	public TCBannerParser(Context context, String feedUrl) {
		urlString = feedUrl;
	}
	
	/**
	 * Does network I/O synchronously, so it must run off the Android UI thread. Returns an empty
	 * list when the feed has no items, and null on any exception.
	 */
	public List<TCBannerClass> parse() {
		
		try {
			// prepara i componeneti per la richiesta della pagina di banner per leggere l'xml
			factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();	

			Log.i("TCBannerParser", "[" + urlString + "]");
			urlStream = downloadUrl(urlString);
			// set the parser's input to the retrieved data
			parser.setInput(urlStream, null);


			// boolean for returning from the loop
			boolean done = false;

			// determine the current event and get the first event type
			int eventType = parser.getEventType();

			// Created after the download, so a failed request never reaches this point and the
			// catch blocks set the result to null.
			bannerList = new ArrayList<TCBannerClass>();
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {		
				
				// getName is null for text events, but it is only compared inside the START_TAG
				// and END_TAG cases, where it is set.
				tagName = parser.getName();
				
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (tagName.equals(ITEM)) {
						// empty
					}
					if (tagName.equals(BANNER_SRC)) {
						source = parser.nextText().toString();
					}
					
					if (tagName.equals(HBANNER_SRC)) {
						hSource = parser.nextText().toString();
					}
					
					if (tagName.equals(VBANNER_SRC)) {
						vSource = parser.nextText().toString();
					}					
					if (tagName.equals(BANNER_URL)) {
						url = parser.nextText().toString();
					}
					if (tagName.equals(DURATION)) {
						// A non-numeric duration, width or height throws NumberFormatException,
						// which the general catch turns into a null result, discarding every item
						// already parsed.
						duration = Integer.parseInt(parser.nextText().toString());
					}
					if (tagName.equals(WIDTH)) {
						width = Integer.parseInt(parser.nextText().toString());
					}
					if (tagName.equals(HEIGHT)) {
						height = Integer.parseInt(parser.nextText().toString());
					}

					
					break;
				case XmlPullParser.END_TAG:
					// Stops at the closing channel tag, so nothing after it is read even before
					// END_DOCUMENT.
					if(tagName.equals(CHANNEL)){
						done = true;
					} else if(tagName.equals(ITEM)){
						// The fields still hold the last values seen, which are null or 0 if a tag
						// has not appeared yet in the feed.
						bannerItem = new TCBannerClass(source, url, duration, width, height, hSource, vSource);
						bannerList.add(bannerItem);
						bannerItem = null;
					}	
					break;
				default:
					break;
					
				}
				
				eventType = parser.next();
			}
			
			}	catch (HttpResponseException e1) {
		            // Besides logging and returning null, this case calls
		            // ToCalGlobals.CloseAppForNotNet.
		            Log.w("TCBannerParser", "HTTP Response Exception : " + e1.toString()); 
		            ToCalGlobals.CloseAppForNotNet();
		            bannerList = null; 			
			} catch (Exception e) {
			Log.e("TCBannerParser", "Exception : " + e.toString());
			bannerList = null;
			e.printStackTrace();
		} finally {
			// Runs on success and on failure alike; the stream is null only if the download never
			// returned.
			if (urlStream != null)
				try { urlStream.close(); } catch (IOException e) { e.printStackTrace(); }
		}
       
		return bannerList;
	}
}
