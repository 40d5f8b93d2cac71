/*
 * Lets the user choose text sizes and bold flags for an article's title, date and body, and saves
 * them to the preference file named by Globals.PreferenceFile and to public static fields.
 * onCreate binds the three checkboxes, loads the saved values, finds each saved size in the
 * dimensioneTestoWebView string array and selects that index in the matching spinner. Each spinner
 * selection updates one size and saves all six settings; finish() saves again so checkbox changes
 * made without touching a spinner are kept.
 */
package com.selnelio.preferenze;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.selnelio.Globals;
import com.selnelio.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticoliSetUp extends Activity implements AdapterView.OnItemSelectedListener {
	/**
	 * Fallbacks used by loadPreferencesData when a key is missing; the static setters below change
	 * them for later loads.
	 */
	static int defaultTitoloSize = 32;
	static int defaultDataSize = 22;
	static int defaultArticoloSize = 24;
	
	public static int sizeTitolo = defaultTitoloSize;
	public static int sizeData = defaultDataSize;
	public static int sizeArticolo = defaultArticoloSize;
	
	/**
	 * Static, so they refer to the checkboxes of the most recently created instance.
	 */
	static CheckBox cbTitoloBold, cbDataBold, cbArticoloBold;
	
	/**
	 * Spinner indices used when a saved size has no entry in the array; being static, a found
	 * index carries over to later instances.
	 */
	static int posSizeTitolo = 9;
	static int posSizeData = 6;
	static int posSizeArticolo = 7;
	/**
	 * Set only while loading, from the checkbox state; saving reads the checkboxes directly and
	 * does not update these.
	 */
	public static boolean boldTitolo, boldData, boldArticolo;
	
	String countries[]={"Germany","USA", "Nairobi", "Japan"};
	Spinner spinnerTitolo, spinnerData, spinnerArticolo;
	String[] arrayNum;
	ListView demoMenu;
	int dimTitolo[]={1,2,3,4,5,6,7,8,10,12,14,16,18,20,22,24,26,28,30,32,34,36,38,40};
	int dimData[]={8,10,12,14,16,18,20,22,24,26,28,30,32,34,36,38,40};
	int dimArticolo[]={8,10,12,14,16,18,20,22,24,26,28,30,32,34,36,38,40};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_articoli_set_up);

		    String [] mesi = getResources().getStringArray(R.array.mesi);
		    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mesi);
		    ListView listView = (ListView) findViewById(R.id.listViewDemoMenu);
		    listView.setAdapter(adapter);	
		    
		    setTitle("Preferenze Articoli");

		    cbTitoloBold = (CheckBox) findViewById(R.id.checkBoxTitoloBold);
		    cbDataBold = (CheckBox) findViewById(R.id.checkBoxDataBold);
		    cbArticoloBold = (CheckBox) findViewById(R.id.checkBoxArticoloBold);

		    // Must come after the checkbox lookups, because loading calls setChecked on them.
		    loadPreferencesData();

		// Entries are compared as text with the size's decimal form, so a size of 24 matches the
		// entry "24". If an entry appears twice, the last match wins.
		arrayNum = getResources().getStringArray(R.array.dimensioneTestoWebView);

		// Each size is looked up on its own, so two equal sizes both find their entry.
		for(int i=0;i<arrayNum.length;i++) {
			if (arrayNum[i].equalsIgnoreCase(Integer.toString(sizeTitolo)))
				posSizeTitolo =i;
			if (arrayNum[i].equalsIgnoreCase(Integer.toString(sizeData)))
				posSizeData =i;
			if (arrayNum[i].equalsIgnoreCase(Integer.toString(sizeArticolo)))
				posSizeArticolo = i;
		}
		spinnerTitolo = (Spinner) findViewById(R.id.spinnerTitolo);
		// The listener is attached before the selection is made, so the initial selection can
		// reach onItemSelected and write the sizes back.
		spinnerTitolo.setOnItemSelectedListener(this);
		spinnerTitolo.setSelection(posSizeTitolo);
		
		spinnerData = (Spinner) findViewById(R.id.spinnerData);
		spinnerData.setOnItemSelectedListener(this);
		spinnerData.setSelection(posSizeData);
		
		spinnerArticolo = (Spinner) findViewById(R.id.spinnerArticolo);
		spinnerArticolo.setOnItemSelectedListener(this);
		spinnerArticolo.setSelection(posSizeArticolo);
	}	
		

	public void initializePrefs()
	{
	}

	
	@Override
	public void onItemSelected(AdapterView<?> main, View view, int position, long Id) 
	{
		// The chosen entry must be numeric text, because parseInt below converts it into the
		// stored size.
		String item = main.getItemAtPosition(position).toString();
    	int main_Id = main.getId();
    	
    	
    	// The spinner is recognised by its view id, and each case saves all six settings, not only
    	// the one that changed.
    	switch (main_Id)
    	{
	        case R.id.spinnerTitolo:
				// Titolo
	        	posSizeTitolo = position;
	        	sizeTitolo = Integer.parseInt(item);
	        	savePreferencesData();
		        break;
	        case R.id.spinnerData:
				// Date
	        	posSizeData = position;
	        	sizeData = Integer.parseInt(item);
	        	savePreferencesData();
		        break;
	        case R.id.spinnerArticolo:
				// Articolo
	        	posSizeArticolo = position;
	        	sizeArticolo = Integer.parseInt(item);
	        	savePreferencesData();
		        break;
    	}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{ // Do nothing.
	}

	
	/**
	 * Returns the text after the last slash or backslash. For example, "a/b\\c.txt" gives "c.txt",
	 * while a name ending in a separator, or an empty name, has no match and gives "".
	 */
	private static String extractFileName(String fullName)
    {

	    Pattern p = Pattern.compile(".*?([^\\\\/]+)$");
	    Matcher m = p.matcher(fullName);
	    return m.find() ? m.group(1) : ""; 
    }
	
	/**
	 * Sizes come from the static fields and bold flags straight from the checkboxes; commit writes
	 * them before returning.
	 */
	public void savePreferencesData() {
	      SharedPreferences prefs = getSharedPreferences(Globals.PreferenceFile, MODE_APPEND);
	      SharedPreferences.Editor editor = prefs.edit();
	      
	      editor.putInt("SIZE_TITOLO", sizeTitolo);
	      boolean lRes = cbTitoloBold.isChecked();
	      editor.putBoolean("BOLD_TITOLO", lRes);
	      
	      editor.putInt("SIZE_DATA", sizeData);
	      editor.putBoolean("BOLD_DATA", cbDataBold.isChecked());

	      editor.putInt("SIZE_ARTICOLO", sizeArticolo);
	      editor.putBoolean("BOLD_ARTICOLO", cbArticoloBold.isChecked());
	      
	      editor.commit();

	}
	
	/**
	 * Each missing key falls back to its default size or to not bold, and the bold fields copy the
	 * checkbox state once it has been set.
	 */
	public void loadPreferencesData() {
		SharedPreferences prefs = getSharedPreferences(Globals.PreferenceFile, MODE_PRIVATE);
		
		sizeTitolo = prefs.getInt("SIZE_TITOLO", defaultTitoloSize);
		cbTitoloBold.setChecked(prefs.getBoolean("BOLD_TITOLO", false));
		boldTitolo = cbTitoloBold.isChecked();

		sizeData = prefs.getInt("SIZE_DATA", defaultDataSize);
		cbDataBold.setChecked(prefs.getBoolean("BOLD_DATA", false));
		boldData = cbDataBold.isChecked();
		
		sizeArticolo = prefs.getInt("SIZE_ARTICOLO", defaultArticoloSize);
		cbArticoloBold.setChecked(prefs.getBoolean("BOLD_ARTICOLO", false));
		boldArticolo = cbArticoloBold.isChecked();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_articoli_set_up, menu);
		return true;
	}

	@Override
	public void finish() {
		// Saving before super.finish stores checkbox changes when the screen is closed.
		savePreferencesData();
		super.finish();
	}


	public static int getDefaultTitoloSize() {
		return defaultTitoloSize;
	}


	/**
	 * Affects only later loads that find no saved title size; the current sizeTitolo is unchanged.
	 */
	public static void setDefaultTitoloSize(int defaultTitoloSize) {
		ArticoliSetUp.defaultTitoloSize = defaultTitoloSize;
	}


	public static int getDefaultDataSize() {
		return defaultDataSize;
	}


	public static void setDefaultDataSize(int defaultDataSize) {
		ArticoliSetUp.defaultDataSize = defaultDataSize;
	}


	public static int getDefaultArticoloSize() {
		return defaultArticoloSize;
	}


	public static void setDefaultArticoloSize(int defaultArticoloSize) {
		ArticoliSetUp.defaultArticoloSize = defaultArticoloSize;
	}
}
