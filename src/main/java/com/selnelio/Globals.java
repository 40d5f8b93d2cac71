package com.selnelio;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.selnelio.graphics.itemImageThumb;
import com.selnelio.parsers.BannersClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Valori condivisi da tutta l'applicazione: indirizzi del server, configurazione e stato corrente.
 */
public class Globals {

	// Indirizzi
	public static final String URL_BASE = "http://www.testata.example/";
	public static final String indOperativo = "http://www.testata.example/Mobile/Android/";
	public static final String INDIRIZZO_HOMEPAGE = indOperativo + "homepage.php?formato=xml";
	public static final String indCronaca = indOperativo + "pagination.php?categoria=cronaca&articoliperpagina=";
	public static final String indAttualita = indOperativo + "pagination.php?categoria=attualita&articoliperpagina=";
	public static final String indPolitica = indOperativo + "pagination.php?categoria=politica&articoliperpagina=";
	public static final String indEconomia = indOperativo + "pagination.php?categoria=economia&articoliperpagina=";
	public static final String indCultura = indOperativo + "pagination.php?categoria=cultura&articoliperpagina=";
	public static final String indSport = indOperativo + "pagination.php?categoria=sport&articoliperpagina=";
	public static final String indInEdicola = indOperativo + "pagination.php?categoria=in-edicola&articoliperpagina=";
	public static final String indInchieste = indOperativo + "pagination.php?categoria=inchieste&articoliperpagina=";
	public static final String indBlog = indOperativo + "K2pagination.php?categoria=blog&articoliperpagina=";
	public static final String findCommand = indOperativo + "FindArticoli.php?find=";
	public static final String indBanner = indOperativo + "banners.php";
	public static final String indirizzoSplashBanner = indOperativo + "splashbanner.php";
	public static final String pushIndirizzoRegistrazione = indOperativo + "register.php";
	public static final String indirizzoEMail = "redazione@testata.example";

	public static final String modelTypeXDPI = "&model=xdpi";
	public static final String modelTypeHDPI = "&model=hdpi";
	public static final String modelTypeMDPI = "&model=mdpi";
	public static final String modelTypeLDPI = "&model=ldpi";
	public static final String modelTypeTablet = "&tablet=1";

	// Configurazione
	public static final int Download_TimeOut = 15000;		// ms
	public static final int Miniature_TimeOut = 15000;		// ms
	public static final int MAX_ANDROID_IMAGE_THUMB = 20;
	public static final int MAX_LEN_TITLE = 80;
	public static final int MaxArticleInList = 10;
	public static final String PreferenceFile = "Preferenze";
	public static final String connessioneMancante = "Nessuna connessione a Internet disponibile";
	public static final boolean showHeaderSection = true;
	public static final boolean BannerDisabled = false;
	public static int splashBannerTime = 3;					// secondi

	// Stato
	public static Context MainActivityContext;
	public static Activity MainActivity;
	public static Context HomeFragmentContext;
	public static View HomeFragmentView;
	public static Bitmap _no_image;

	public static int DisplayWidth;
	public static int DisplayHeight;
	public static int DisplayImageHeight;
	public static float displayDensity = 1.0f;
	public static boolean isTablet = false;
	public static double displayInches;
	public static Resources resourceApplication;
	public static int actionBarHeight;

	public static String currentPath = INDIRIZZO_HOMEPAGE;
	public static int sezioneCorrente = 0;					// 0 home, 1..9 sezioni, 999 ricerca
	public static String categoryInHomeView = "home";
	public static String titoloCorrente = "Home";
	public static char menuCategoriaCorrente = 'J';		// 'J' articoli, 'K' blog
	public static int PaginaCorrente = 0;
	public static int TotalePagine = 1;
	public static int StartArticolo;
	public static int EndArticolo;
	public static String CategoriaCorrente = "";
	public static boolean parserError = false;
	public static boolean PrecaricaImage = false;
	public static String activityRunning = "Main";

	public static int nPosBlog, nPosAltri1, nPosAltri2, nPosAltri3, nPosAltri4, nPosAltri5, nPosAltri6, nPosAltri7;

	public static int MaxBanner = 0;
	public static int BannerTimeDuration;
	public static int BannerInHome;
	public static int BannerInArticoli;
	public static List<BannersClass> banners = new ArrayList<BannersClass>();

	public static List<itemImageThumb> imageDictionary = new ArrayList<itemImageThumb>();
	public static List<itemImageThumb> searchImageDictionary = new ArrayList<itemImageThumb>();

	public static boolean mainActivityStarted = false;
	public static String splashBannerLink;
	public static String splashBannerSource;
	public static boolean splashBannerOn = false;
	public static Bitmap splashBannerImage;

	/**
	 * Sezioni della homepage come le descrive il feed.
	 */
	public static class HeaderSection {
		public int MaxItemTotali, MaxItemJoomla, MaxItemPrincipali, MaxItemSecondari, MaxItemBlog;
		public int MaxItemAltri1, MaxItemAltri2, MaxItemAltri3, MaxItemAltri4, MaxItemAltri5, MaxItemAltri6, MaxItemAltri7;
		public String ItemBlogTitolo = "", ItemAltri1Titolo = "", ItemAltri2Titolo = "", ItemAltri3Titolo = "",
				ItemAltri4Titolo = "", ItemAltri5Titolo = "", ItemAltri6Titolo = "", ItemAltri7Titolo = "";
		public String ItemBlogLink = "", ItemAltri1Link = "", ItemAltri2Link = "", ItemAltri3Link = "",
				ItemAltri4Link = "", ItemAltri5Link = "", ItemAltri6Link = "", ItemAltri7Link = "";
		public int[] BigCells = new int[50];					// 1 = cella grande in quella posizione
	}

	public static HeaderSection headerSection = new HeaderSection();

	/**
	 * Tablet quando lo schermo e' LARGE o piu' grande (stessa regola di DetailActivity.findoutDeviceType).
	 */
	public static boolean detectDeviceType(Context context) {
		return DetailActivity.findoutDeviceType(context);
	}
}
