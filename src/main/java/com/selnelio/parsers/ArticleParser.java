/*
 * Downloads an XML feed with an HTTP GET and turns each item element into an XMLArticle. parse
 * walks the document with an XmlPullParser and copies the text of known child tags into instance
 * fields, which act as the current item's buffer. The item's start tag clears the buffer, and its
 * end tag builds an XMLArticle from it and appends that to the list. Parsing ends at the channel's
 * end tag or at the end of the document, and the stream is closed either way.
 */
package com.selnelio.parsers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ArticleParser {

    /**
     * These are the tag names compared with parser.getName(); matching uses equals, so it is exact
     * and case-sensitive.
     */
    public static final String FEEDBURNERORIGLINK = "feedburner:origLink";
    public static final String IMAGE_SRC = "image_src";
    public static final String IMAGE_THUMB_SRC = "image_thumb_src";

    public static final String ITEM = "item";
    public static final String TITLE = "title";
    public static final String LINK = "link";
    public static final String DESCRIPTION = "description";
    public static final String CATEGORY = "category";
    public static final String PUBLISHEDDATE = "pubDate";
    public static final String GUID = "guid";

    public static final String ARTICLE = "articolo";
    public static final String ARTICLE_TYPE = "article_type";
    public static final String ARTICLE_ID = "article_id";
    public static final String SECTION = "section";
    public static final String CHANNEL = "channel";
    public static final String TITLE_STYLE = "title_style";
    public static final String DATE_STYLE = "date_style";
    public static final String BODY_STYLE = "body_style";
    public static final String PREV_ART = "prev_article";
    public static final String NEXT_ART = "next_article";



    /**
     * The parser objects and the per-item buffer are instance fields, so they still hold the last
     * item's values after parse returns and are reused by a later call.
     */
    private XmlPullParserFactory factory;
    private XmlPullParser parser;
    private XMLArticle rssFeed;
    private List<XMLArticle> rssFeedList;

    private String tagName;
    private InputStream urlStream;

    private String urlString;
    private String title;
    private String link;
    private String description;
    private String category;
    private String pubDate;
    private String guid;
    private String feedburner;
    private String Articolo;
    private String image_src;
    private String image_thumb_src;
    private String article_type;
    private int article_id;
    private String section;
    private String title_style;
    private String date_style;
    private String body_style;
    private int next_article;
    private int prev_article;
    private String sectionbanner;



    public ArticleParser(String url) {
        this.urlString = url;
    }

    /**
     * Opens the URL and returns the response body stream, which the caller must close; connection
     * failures surface as IOException.
     */
    public static InputStream downloadUrl(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setDoInput(true);

        conn.connect();
        InputStream stream = conn.getInputStream();
        return stream;
    }

    /**
     * Returns null if the download, the factory or setInput fails, because the list is only
     * created after them; a failure later returns the items completed before it.
     */
    public List<XMLArticle> parse() {

        try {
            boolean done=false;
            factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();

            urlStream = downloadUrl(urlString);

            // A null encoding lets the parser work out the encoding from the document itself.
            parser.setInput(urlStream, null);

            int eventType = parser.getEventType();
            rssFeed = new XMLArticle();
            rssFeedList = new ArrayList<XMLArticle>();


            while (eventType != XmlPullParser.END_DOCUMENT &&
                    !done){
                // getName is null for text events, but tagName is only compared in the START_TAG
                // and END_TAG branches.
                tagName = parser.getName();

                switch(eventType){
                    case XmlPullParser.START_TAG:
                        // A new item starts with cleared fields, so an item missing a tag does
                        // not inherit the value from the previous item.
                        if ( tagName.equals(ITEM) )
                        {
                            rssFeed = new XMLArticle();
                            title = link = description = category = pubDate = guid = feedburner = Articolo = null;
                            image_src = image_thumb_src = article_type = section = sectionbanner = null;
                            title_style = date_style = body_style = null;
                            article_id = next_article = prev_article = 0;
                        } else if (tagName.equals(GUID)){
                            // nextText reads the element's text and leaves the parser on its
                            // END_TAG. The next() at the end of the loop then steps past it, so
                            // the END_TAG branch never sees these field elements.
                            guid = parser.nextText().toString();
                        } else if (tagName.equals(TITLE)){
                            title = parser.nextText().toString();
                        } else if (tagName.equals(DESCRIPTION)){
                            description = parser.nextText().toString();
                        } else if (tagName.equals(CATEGORY)){
                            category = parser.nextText().toString();
                        } else if (tagName.equals(LINK)){
                            link = parser.nextText().toString();
                        } else if (tagName.equals(PUBLISHEDDATE)){
                            pubDate = parser.nextText().toString();
                        } else if (tagName.equals(FEEDBURNERORIGLINK)){
                            feedburner = parser.nextText().toString();
                        }else if (tagName.equals(IMAGE_SRC)){
                            image_src = parser.nextText().toString();
                        }
                        else if (tagName.equals(IMAGE_THUMB_SRC)){
                            image_thumb_src = parser.nextText().toString();
                        } else if (tagName.equals(ARTICLE_TYPE)){
                            article_type = parser.nextText().toString();
                        } else if (tagName.equals(ARTICLE_ID)){
                            // A non-numeric id throws NumberFormatException, and the outer catch
                            // turns that into an early end of the whole parse.
                            article_id = Integer.parseInt(parser.nextText().toString());
                        } else if (tagName.equals(SECTION)){
                            section = parser.nextText().toString();
                        } else if (tagName.equals(TITLE_STYLE)){
                            title_style = parser.nextText().toString();
                        } else if (tagName.equals(DATE_STYLE)){
                            date_style = parser.nextText().toString();
                        }else if (tagName.equals(BODY_STYLE)){
                            body_style = parser.nextText().toString();
                        }else if (tagName.equals(NEXT_ART)){
                            String cNum = parser.nextText().toString();

                            // A "-" means no neighbouring article and maps to 0. Any other text
                            // must be an integer, so "42" gives 42, and anything else ends the
                            // parse through the outer catch.
                            if( cNum.equalsIgnoreCase("-") )
                                next_article = 0 ;
                            else
                                next_article = Integer.parseInt(cNum);
                        }else if (tagName.equals(PREV_ART)){

                            String cNum = parser.nextText().toString();

                            if( cNum.equalsIgnoreCase("-") )
                                prev_article = 0 ;
                            else
                                prev_article = Integer.parseInt(cNum);
                        } else if (tagName.equals(ARTICLE)){
                            Articolo = parser.nextText().toString();
                        }
                        else if (tagName.equals("sectionBanner")){
                            // This tag is matched with a literal rather than a constant, and with
                            // a capital B, unlike the other tag names.
                            sectionbanner = parser.nextText().toString();
                        }


                        break;

                    case XmlPullParser.END_TAG:
                        // Stopping at the channel end tag skips anything after it without waiting
                        // for END_DOCUMENT.
                        if (tagName.equals(CHANNEL)) {
                            // Ho finito! Esco
                            done = true;
                        }else if (tagName.equals(ITEM)){

                            // Channel-level title, link and similar tags fill the same buffer, but
                            // the next item start clears them, so only values inside an item reach
                            // an XMLArticle.
                            rssFeed = new XMLArticle(title, link, description, category,
                                    pubDate, guid, feedburner, image_src, image_thumb_src,
                                    article_type, article_id, section,
                                    next_article, prev_article, Articolo, sectionbanner, title_style, date_style, body_style);
                            rssFeedList.add( rssFeed );


                        }
                        break;
                    default:
                        break;
                }

                eventType = parser.next();
            }

        } catch (Exception e){
            // Nothing is rethrown, so callers see a failure only as a null result (early failure)
            // or as a shorter list.
            e.printStackTrace();
        } finally {
            // Closing the body releases the connection.
            try {
                if (urlStream != null) urlStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return rssFeedList;
    }


}
