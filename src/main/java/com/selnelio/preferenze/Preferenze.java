package com.selnelio.preferenze;

// Questa classe contiene le preferenze: struttura e default
// da caricare e salvare

public class Preferenze 
{
	
    // Body 
	public String colorArticolo; 
	/**
	 * Plain holder of display preferences; fields without initializers start at Java defaults,
	 * null or 0.
	 */
	public String colorData; 
	public String colorTitolo;
	
	// Titolo
	public int MaxWidth;
	public int MaxHeight;
	public int sizeTitolo;
	/**
	 * Title and date weights include a trailing semicolon while the body weight does not.
	 */
	public String TitoloWeight = "normal;";
	public int sizeData;
	public String DataWeight = "normal;";
	public int Height;
	public int Width;
	public int sizeFirstImageWidth;
	public int sizeFirstImageHeight;
	public int sizeOtherImageWidth;
	public int sizeOtherImageHeight;
	public int sizeArticolo;
	public String ArticoloWeight = "normal";
	
	public int testoArticolo = 3;
	// Dimensione del contenuto
	public int bodyWidth;
	public int contenutoWidth;

}
