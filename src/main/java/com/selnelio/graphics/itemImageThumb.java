/*
 * Holds one list entry: a title, an image source address, the downloaded bitmap, a downloaded flag
 * starting false, and a retry count starting at 10.
 */
package com.selnelio.graphics;

import android.graphics.Bitmap;

/**
 * Modella gli oggetti contenuti nell'arraylist
 */

public class itemImageThumb
{
             public String titolo;
             public String name; //URL src
             public boolean imageIsDownload;
       
             //contiene l'immagine scaricata
             public Bitmap dataImage;
       
             public int retryDownload;
       
             public itemImageThumb()
             {
                      this.retryDownload=10;
                      this.imageIsDownload=false;
             }

  

}
