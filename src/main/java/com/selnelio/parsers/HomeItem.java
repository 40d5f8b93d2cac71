/*
 * Holds one home-feed entry: text fields, image URLs, decoded bitmaps and paging values. The long
 * constructor builds either a header row that holds only a title, or an article row with fallbacks
 * for empty image URLs. Depending on Globals.PrecaricaImage, it either downloads images at once or
 * installs the shared placeholder. The download flags decide whether the thumb getters return the
 * stored bitmap or the placeholder. Slider images are fetched later, block the calling thread, and
 * are cached in bmp_ImageSlider; failures fall back to Globals._no_image.
 */
package com.selnelio.parsers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.selnelio.Globals;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Serializable feed entry, either a regular article or a section header row. The Bitmap fields are
 * not serializable, so they are transient and come back null.
 */
public class HomeItem implements Serializable {

    private String title;
    private String link;
    private String description;
    private String category;
    private String pubDate;
    private String guid;
    private String feedburnerOrigLink;
    private String image_src;
    private String image_thumb_src;
    private String image_slider_src;
    private String article_type;
    private int article_id;
    private String section;
    private transient Bitmap bmp_ImageThumb;
    private transient Bitmap bmp_ImageSlider;
    /**
     * Set to 100 for article rows; header rows leave it at 0.
     */
    public  int   retryDownload;
    /**
     * Decides whether getImageThumb returns bmp_ImageThumb or the placeholder; storing a bitmap
     * with setImageThumb does not change it.
     */
    public boolean imageIsDownload;
    /**
     * The same gate, for getImageSliderThumb.
     */
    public boolean imageSliderIsDownload;
    public boolean IsBigCell = false;
    public boolean IsHeaderSection ;


    //RSS da PAGINARE
    private int TotalePagine;
    /**
     * Paging values are copied from the constructor for article rows; header rows leave them 0 and
     * null.
     */
    private int PaginaCorrente;
    private int StartArticolo;
    private int EndArticolo;
    private String CategoriaCorrente;


    //Costruttore
    public HomeItem(){
    }


    public HomeItem(String title, String link, String description, String category, String pubDate, String guid, String feedburnerOrigLink, String image_src, String image_thumb_src,String image_slider_src, String article_type, int article_id, String section, int nTotalePagine, int nPaginaCorrente, int nStartArticolo, int nEndArticolo , String cCategoriaCorrente , String cSezione ,String sectTitle) {

        // A non-null sectTitle wins: all other arguments are ignored, every other field keeps its
        // default, and IsHeaderSection becomes true.
        if( sectTitle != null )
        {
            setHeaderCell( sectTitle );
        }else {
            this.title = title;
            this.link = link;
            this.description = description;
            this.category = category;
            this.pubDate = pubDate;
            this.guid = guid;
            this.feedburnerOrigLink = feedburnerOrigLink;
            this.image_src = image_src;
            this.image_thumb_src = image_thumb_src;

            // Empty thumb or slider URLs fall back to image_src; for example, thumb "" with
            // image_src "a.jpg" becomes "a.jpg". Both must be non-null here, or equalsIgnoreCase
            // throws NullPointerException.
            if (this.image_thumb_src.equalsIgnoreCase(""))
                this.image_thumb_src = this.image_src;

            this.image_slider_src = image_slider_src;  //Slider non può essere vuota
            if( this.image_slider_src.equalsIgnoreCase("") )
                this.image_slider_src = image_src;

            this.article_type = article_type;
            this.article_id = article_id;
            this.section = section;


            //Check if ARTICLE PRELOAD IMAGEN is ON
            if (Globals.PrecaricaImage) {
                //THUMB
                bmp_ImageThumb = LoadImageThumb(this.image_thumb_src);
                // These downloads run synchronously inside the constructor, so building an item
                // waits on the network while preloading is on.
                bmp_ImageSlider = LoadImageThumb(this.image_slider_src);
                imageIsDownload = true;
                imageSliderIsDownload = true;

            } else {
                // Without preloading, both bitmaps start as the shared placeholder and the flags
                // stay false, so the getters return the placeholder.
                bmp_ImageThumb = Globals._no_image;
                bmp_ImageSlider = Globals._no_image;
                imageIsDownload = false; //Usa l'immagine di default
                imageSliderIsDownload = false;
            }

            // Whichever branch ran, the slider bitmap ends null here, so LoadImageSlider or
            // LoadImageSlider_NEW fetches it when first asked.
            bmp_ImageSlider = null;

            //DATI DI PAGINAZIONE
            TotalePagine = nTotalePagine;
            PaginaCorrente = nPaginaCorrente;
            StartArticolo = nStartArticolo;
            EndArticolo = nEndArticolo;
            CategoriaCorrente = cCategoriaCorrente;
            retryDownload = 100;
            IsHeaderSection = false ;

        }
    }

    /**
     * Marks the item as a header row by setting only the title and the flag, so calling it on an
     * article row keeps that row's other fields.
     */
    public void setHeaderCell(String titolo ){
        this.title = titolo;
        IsHeaderSection = true;
    }


    /**
     * Blocks while the image downloads and decodes. Any exception, such as a bad URL, yields the
     * placeholder, while undecodable data gives null instead. The result is not stored here; the
     * caller stores it.
     */
    public Bitmap LoadImageThumb(String image)
    {
        Bitmap myBMP = null;
        try{
            String filename = image;

            //DECODE IMAGE FROM URL
            URL url = new URL( filename );
            myBMP = BitmapFactory.decodeStream(url.openConnection() .getInputStream());

        }catch(Exception e){
            Log.e("Error", e.toString());
            e.printStackTrace();
            myBMP = Globals._no_image;
        }
        return myBMP;
    }

    public String getImage_slider_src(){
        return this.image_slider_src;
    }
    public void setImage_slider_src(String image_slider_src){
        this.image_slider_src = image_slider_src;
    }

    /**
     * Returns the cached slider bitmap, or null when none is cached; it never downloads.
     */
    public Bitmap StoreImageToSlider(ImageView myImageView)
    {
        Bitmap myBMP = null;
        if( bmp_ImageSlider != null) {
            myBMP = bmp_ImageSlider;
        }
        return myBMP;
    }

    /**
     * Cache-first: a cached bitmap returns at once, and otherwise the download result is stored.
     * On an exception the placeholder is returned without caching, so the next call tries again.
     */
    public Bitmap LoadImageSlider()
    {
        Bitmap myBMP;
        //MEMORY
        if( bmp_ImageSlider == null) {
            Log.v("SLIDER_SRC", "" + image_slider_src);
            try{
                String filename = image_slider_src;
                //DECODE IMAGE FROM URL
                URL url = new URL( filename );
                myBMP =  BitmapFactory.decodeStream(url.openConnection() .getInputStream());
                bmp_ImageSlider = myBMP;
            }catch(Exception e){
                Log.e("Slider", "LoadImageSlider: "+ image_slider_src );
                e.printStackTrace();
                myBMP = Globals._no_image;
            }
        }else {
            myBMP = bmp_ImageSlider;
        }

        return myBMP;
    }



    /**
     * Same cache-first approach, but it starts from the placeholder and returns it uncached on a
     * malformed URL or an IOException. Unlike LoadImageSlider, only those two exceptions are
     * caught here.
     */
    public Bitmap LoadImageSlider_NEW()
    {
        Bitmap myBMP = Globals._no_image;
        URL myfileurl = null ;
        //MEMORY
        if( bmp_ImageSlider != null) {
            myBMP = bmp_ImageSlider;
        }else {
            try{
                myfileurl= new URL( image_slider_src );
            }
            catch(MalformedURLException e) {
                Log.e("Slider","LoadImageSlider (MalformedURL): "+ image_slider_src );
                Log.e("Error", e.toString());
                e.printStackTrace();
            }

            // Invalid URL: keep the default image
            if (myfileurl == null) {
                return myBMP;
            }

            HttpURLConnection conn;
            try {
                conn = (HttpURLConnection)myfileurl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();

                // With default options this decodes at full size, and the result becomes both the
                // cache and the return value, even when undecodable data gives null.
                myBMP = BitmapFactory.decodeStream(is, null, options);
                bmp_ImageSlider = myBMP;
            } catch (IOException e) {
                Log.e("Slider", "LoadImageSlider: "+ image_slider_src );
                Log.e("Error", e.toString());
                e.printStackTrace();
            }


        }

        return myBMP;
    }



    public int getTotalePagine() {
        return TotalePagine;
    }

    public void setTotalePagine(int totalePagine) {
        TotalePagine = totalePagine;
    }

    public int getPaginaCorrente() {
        return PaginaCorrente;
    }

    public void setPaginaCorrente(int paginaCorrente) {
        PaginaCorrente = paginaCorrente;
    }

    public int getStartArticolo() {
        return StartArticolo;
    }

    public void setStartArticolo(int startArticolo) {
        StartArticolo = startArticolo;
    }

    public int getEndArticolo() {
        return EndArticolo;
    }

    public void setEndArticolo(int endArticolo) {
        EndArticolo = endArticolo;
    }

    public String getCategoriaCorrente() {
        return CategoriaCorrente;
    }

    public void setCategoriaCorrente(String categoriaCorrente) {
        CategoriaCorrente = categoriaCorrente;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getGuid() {
        return guid;
    }

    public String getFeedburnerOrigLink() {
        return feedburnerOrigLink;
    }

    public String getImage_src() {
        return image_src;
    }

    public String getImage_thumb_src() {
        return image_thumb_src;
    }



    /**
     * Raw cache access with no flag check, so it can return null; setImageSlider and
     * setImageSliderThumb both write this same field.
     */
    public Bitmap getImageSlider(){
        return bmp_ImageSlider;
    }
    public void setImageSlider(Bitmap bmp_ImageSlider){
        this.bmp_ImageSlider = bmp_ImageSlider;
    }

    public String getArticle_type() {
        return article_type;
    }


    public int getArticle_id() {
        return article_id;
    }

    public String getSection() {
        return section;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setFeedburnerOrigLink(String feedburnerOrigLink) {
        this.feedburnerOrigLink = feedburnerOrigLink;
    }

    public void setImage_src(String imageSrc) {
        image_src = imageSrc;
    }

    public void setImage_thumb_src(String imageThumbSrc) {
        image_thumb_src = imageThumbSrc;
    }

    public void setArticle_type(String articleType) {
        article_type = articleType;
    }

    public void setArticle_id(int articleId) {
        article_id = articleId;
    }

    public void setSection(String sectionName) {
        section = sectionName;
    }

    /**
     * Returns the placeholder while imageIsDownload is false, whatever bitmap is stored.
     */
    public Bitmap getImageThumb(){
        if(imageIsDownload) {
            return bmp_ImageThumb;
        }else{
            return  Globals._no_image;
        }
    }

    public void setImageThumb(Bitmap img){
        bmp_ImageThumb = img;
    }


    /**
     * Reads the slider cache behind imageSliderIsDownload, so it can return null when the flag is
     * true but nothing is cached yet.
     */
    public Bitmap getImageSliderThumb(){
        if(imageSliderIsDownload) {
            return bmp_ImageSlider;
        }else{
            return  Globals._no_image;
        }
    }

    public void setImageSliderThumb(Bitmap img){
        bmp_ImageSlider = img;
    }



    /**
     * AsyncTask that downloads on a worker thread and assigns the result to bmp_ImageThumb in
     * onPostExecute on the main thread. It does not touch imageIsDownload, so getImageThumb shows
     * the result only once that flag is set.
     */
    private class GetBitmapTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... urls)
        {
            Bitmap bmpLoad = null;
            // With several URLs, each is downloaded in turn and only the last bitmap is kept; with
            // none, the result is null.
            for ( String _url : urls ) { bmpLoad = downloadImage(_url); }
            return bmpLoad;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            bmp_ImageThumb = result;
        }

        private Bitmap downloadImage(String urlString) {

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // An inSampleSize of 1 decodes at full resolution.
            bmOptions.inSampleSize = 1;

            Log.v("downloadImage","URL: "+ urlString );
            Bitmap bm = null;
            try {
                InputStream is = getHttpConnection(urlString);
                bm = BitmapFactory.decodeStream(is, null, bmOptions);
                if(is!=null) {
                    is.close();
                }
            }
            catch (IOException e1) {
                // An IOException from getHttpConnection, such as a malformed URL raised before its
                // try block, ends here and yields the placeholder.
                e1.printStackTrace(System.out);
                bm = Globals._no_image;
            }

            return bm;
        }

        // Invia l'URL e recupera il contenuto dell'immagine
        private InputStream getHttpConnection(String urlString) throws IOException
        {
            InputStream stream = null;
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();
            try {
                HttpURLConnection httpConnection = (HttpURLConnection) connection;
                httpConnection.setRequestMethod("GET");
                httpConnection.connect();

                // Only a 200 response yields a stream; any other status, or an exception after the
                // connection is opened, returns null.
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    stream = httpConnection.getInputStream();
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            return stream;
        }

    }

}
