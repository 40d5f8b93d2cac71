package com.selnelio.library;

import android.util.Log;

/**
 * The three arrays are parallel: index i of aStandardChar maps to index i of aSpecialChar and of
 * aSpecialItem, so every entry has to be added to all three at the same position.
 */
public class SpecialChars {

	//Stringhe da cercare e convertire in caratteri HTML
	static String[] aStandardChar={"®", "€", "“", "”", "‘", "’", "–","—","¡","¿",
		Character.toString((char) 147),
		Character.toString((char) 148),
		Character.toString((char) 150),
		Character.toString((char) 160),
		Character.toString((char) 145),
		Character.toString((char) 133),
		Character.toString((char) 146),
		Character.toString((char) 225),	//á - accento acuto
		Character.toString((char) 224),	//à - accento grave
		Character.toString((char) 233),	//é - accento acuto
		Character.toString((char) 232),	//è - accento grave
		Character.toString((char) 237),	//í - accento acuto
		Character.toString((char) 236),	//ì - accento grave
		Character.toString((char) 243),	//ó - accento acuto
		Character.toString((char) 242),	//ò - accento grave
		Character.toString((char) 250),	//ú - accento acuto
		Character.toString((char) 249),	//ù - accento grave
		Character.toString((char) 193),	//Á - accento acuto
		Character.toString((char) 192),	//À - accento grave
		Character.toString((char) 201),	//É - accento acuto
		Character.toString((char) 200),	//È - accento grave
		Character.toString((char) 205),	//Í - accento acuto
		Character.toString((char) 204),	//Ì - accento grave
		Character.toString((char) 211),	//Ó - accento acuto
		Character.toString((char) 210),	//Ò - accento grave
		Character.toString((char) 218),	//Ú - accento acuto
		Character.toString((char) 217),	//Ù - accento grave
		};
	//caratteri riconosciuti dal motore HTML
	static String[] aSpecialChar={"&reg;", "&euro", "&ldquo;", "&rdquo;", "&lsquo;", "&rsquo;", "&ndash;","&mdash;","&iexcl;","&iquest;","&ldquo;","&rdquo;","&mdash;"," ","&rsquo;"," ","&rsquo;","&aacute;",
		"&agrave;",
		"&eacute;",
		"&egrave;",
		"&iacute;",
		"&igrave;",
		"&oacute;",
		"&ograve;",
		"&uacute;",
		"&ugrave;",
		"&Aacute;",
		"&Agrave;",
		"&Eacute;",
		"&Egrave;",
		"&Iacute;",
		"&Igrave;",
		"&Oacute;",
		"&Ograve;",
		"&Uacute;",
		"&Ugrave;"};
	//da tutti i caratteri speciali al carattere normale
	static String[] aSpecialItem={"®", "€", "\"", "\"", "'", "'", "-","-","i","?","\"","\"","-"," ","'"," ","'", 
		"à",
		"à",			
		"é",
		"è",
		"ì",
		"ì",
		"ò",			
		"ò",
		"ù",
		"ù",
		"A'",						
		"A'",						   
		"E'",
		"E'",
		"I'",	
		"I'",
		"O'",	
		"O'",
		"U'",
		"U'"};	
		
	//RITORNA IL CARATTERE HTML CORRISPONDENTE AL CARATTERE SPECIALE CONTENUTO IN UNA STRINGA
	public static String SpecialCharToHtml(String initialString)
	{
		String htmlChar;
		htmlChar=initialString;

    		for (int i=0; i<aStandardChar.length; i++)
    		{
	    		// replaceAll treats each source string as a regular expression; all the current
	    		// entries are literal characters. Replacements run in array order, so an earlier
	    		// result can be matched again by a later pattern.
	    		htmlChar=htmlChar.replaceAll(aStandardChar[i], aSpecialChar[i]);
    		}

    		return htmlChar;
	}

	//RITORNA IL CARATTERE ITALIANO CORRISPONDENTE AL CARATTERE SPECIALE CONTENUTO IN UNA STRINGA
		public static String SpecialCharToItem(String initialString)
		{
			String htmlChar;
			htmlChar=initialString;
			for (int i=0; i<aStandardChar.length; i++)
			{
				htmlChar=htmlChar.replaceAll(aStandardChar[i], aSpecialItem[i]);
			}
			
			return htmlChar;
		}
		
		//RITORNA IL CARATTERE HTML CORRISPONDENTE AL CARATTERE SPECIALE CONTENUTO IN UNA STRINGA
		String ReplaceSpecialChar(String str)
		{
			String normalChar=str;
			for (int i=0; i<aStandardChar.length; i++)
			{
				normalChar=normalChar.replaceAll(aStandardChar[i], aSpecialChar[i]);
			}
			return normalChar;
		}

	//RITORNA LA STRINGA IN FORMATO ITALIANO
	public static String American2Italy(String strData)
		{
			String italianDate;
			String anno, mese, giorno, ora;
			
			anno=strData.substring(0,4);
			mese=strData.substring(5,7);
			giorno=strData.substring(8,10);
			ora=strData.substring(11,19);

			italianDate=giorno+"/"+mese+"/"+anno+" "+ora;
			return italianDate;
		}
	
		/**
		 * Logs every character together with its numeric code, one log line per character.
		 */
		public static void PrintAsciiChar(String str)
		{
			char cc; 
			for ( int i = 0 ; i<str.length() ; i++ )
			{
				cc = str.charAt(i);
				Log.v("Caratteri", cc + " - " + (int) cc);
			}
		}
		
}
