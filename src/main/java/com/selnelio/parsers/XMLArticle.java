/*
 * Holds one article's fields, all set at once by the full constructor and read back through
 * getters. The constructor also settles the thumbnail. When Globals.PrecaricaImage is set, it
 * downloads image_thumb_src on the calling thread through LoadImageThumb and sets imageIsDownload.
 * Otherwise it keeps the shared Globals._no_image placeholder and leaves the flag false.
 * getImageThumb hands out the stored bitmap only while imageIsDownload is true.
 */
package com.selnelio.parsers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.selnelio.Globals;

import java.net.URL;

/**
 * Un articolo letto da ArticleParser.
 */
public class XMLArticle {

	private String title;
	private String link;
	private String description;
	private String category;
	private String pubDate;
	private String guid;
	private String feedburnerOrigLink;
	private String image_src;
	private String image_thumb_src;
	private String article_type;
	private int article_id;
	private String section;
	private int nextArticle;
	private int prevArticle;
	private String articolo;
	private String sectionBanner;
	private String styleTitle;
	private String styleDate;
	private String styleBody;
	private Bitmap bmp_ImageThumb;
	/**
	 * Public, and read by getImageThumb on every call, so clearing it from outside makes
	 * getImageThumb return the placeholder even after a bitmap was stored.
	 */
	public boolean imageIsDownload;

	/**
	 * Leaves every field at its default: imageIsDownload false, so getImageThumb gives
	 * Globals._no_image.
	 */
	public XMLArticle() {
	}

	public XMLArticle(String title, String link, String description, String category, String pubDate, String guid,
			String feedburnerOrigLink, String image_src, String image_thumb_src, String article_type, int article_id,
			String section, int nextArticle, int prevArticle, String articolo, String sectionBanner,
			String styleTitle, String styleDate, String styleBody) {
		this.title = title;
		this.link = link;
		this.description = description;
		this.category = category;
		this.pubDate = pubDate;
		this.guid = guid;
		this.feedburnerOrigLink = feedburnerOrigLink;
		this.image_src = image_src;
		this.image_thumb_src = image_thumb_src;
		this.article_type = article_type;
		this.article_id = article_id;
		this.section = section;
		this.nextArticle = nextArticle;
		this.prevArticle = prevArticle;
		this.articolo = articolo;
		this.sectionBanner = sectionBanner;
		this.styleTitle = styleTitle;
		this.styleDate = styleDate;
		this.styleBody = styleBody;

		// Come HomeItem: l'immagine si scarica subito solo con il precaricamento attivo
		if (Globals.PrecaricaImage) {
			// Blocks until the download ends or fails; imageIsDownload is set true either way,
			// because a failed download already yields the placeholder.
			bmp_ImageThumb = LoadImageThumb(image_thumb_src);
			imageIsDownload = true;
		} else {
			bmp_ImageThumb = Globals._no_image;
			imageIsDownload = false;
		}
	}

	/**
	 * Scaricamento bloccante; in caso di errore restituisce Globals._no_image.
	 */
	private Bitmap LoadImageThumb(String image) {
		Bitmap myBMP;
		// Any exception, such as a malformed or null URL or a network error, falls to the catch
		// and gives Globals._no_image instead.
		try {
			URL url = new URL(image);
			myBMP = BitmapFactory.decodeStream(url.openConnection().getInputStream());
		} catch (Exception e) {
			Log.e("XMLArticle", "LoadImageThumb: " + image);
			myBMP = Globals._no_image;
		}
		return myBMP;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getPubDate() {
		return pubDate;
	}

	public String getImage_src() {
		return image_src;
	}

	public String getCategory() {
		return category;
	}

	public String getSection() {
		return section;
	}

	public String getArticolo() {
		return articolo;
	}

	public String getSectionBanner() {
		return sectionBanner;
	}

	public int getNextArticle() {
		return nextArticle;
	}

	public int getPrevArticle() {
		return prevArticle;
	}

	public String getStyleTitle() {
		return styleTitle;
	}

	public String getStyleDate() {
		return styleDate;
	}

	public String getStyleBody() {
		return styleBody;
	}

	public Bitmap getImageThumb() {
		// Decides by the flag rather than by bmp_ImageThumb, so an object made with the empty
		// constructor returns the placeholder and not null.
		if (imageIsDownload) {
			return bmp_ImageThumb;
		} else {
			return Globals._no_image;
		}
	}
}
