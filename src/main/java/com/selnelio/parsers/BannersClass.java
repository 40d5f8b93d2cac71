/*
 * Plain holder for one banner's click URL, image source, sezioni text and in-article flag.
 */
package com.selnelio.parsers;

public class BannersClass {

    public boolean bannerInArticle;
    public String urlClick;
    public String imageSrc;
    public String sezioni;


    public void setImageSource(String imgsrc){
        imageSrc = imgsrc;
    }

    public String getImageSource(String imgsrc) {
        return imageSrc;
    }



}
