package pl.torsalix.songs2000;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import pl.torsalix.songs2000.dialogs.AboutDialog;
import pl.torsalix.songs2000.dialogs.SearchDialog;
import pl.torsalix.songs2000.list.SongAdapter;
import pl.torsalix.songs2000.list.SongEntry;
import pl.torsalix.songs2000.util.AppUtils;
import pl.torsalix.songs2000.util.DataInstaller;
import pl.torsalix.songs2000.util.SettingsStore;

/**
 * Activity okna głównego.
 * Jest to strona główna aplikacji. W dolnej części jest nawigacja dzieląca 
 * pieśni na poszczególne bloki.<br>
 * Inicjowanie bazy odbywa się w osobnej klasie
 * {@link pl.torsalix.songs2000.util.DataInstaller}.
 * 
 * @see pl.torsalix.songs2000.util.DataInstaller
 * 
 * Class featuring codes for the main window.
 * Displays list of songs divided in sub-nodes by navigator listener.
 * 
 * DB initiation part is separated to an individual class - see DataInstaller.
 * 
 */
public final class MainActivity extends AppCompatActivity {
    
    private SongAdapter adapter;
    
    private ListView songList;
    
    private int scrollPosition = 0;
    
    /**
     * Odczytuje tytuły pieśni z plików danego bloku.
     * Inicjuje nimi SongAdapter, będący źródłem widoku listy.
     * 
     * @param part Numer folderu, z którego dane są pobierane 
     * 
     * Rebuilds adapter basing on the info from db files.
     * Extracts titles from db files and sets them as the adapter's array.
     * 
     */
    private void loadPart(int part) {

	// Parts are numbered from 1, matching db/part1 and up, while spinner positions start at 0.
	String basepath = "db/part"+Integer.toString(part);
	List<SongEntry> items = new ArrayList<SongEntry>();
	try {
	    String[] contents = getAssets().list(basepath);
	    for (int x=0; x<contents.length; x++) {
		InputStream is = getAssets().open(basepath+"/"+contents[x]);
		BufferedReader reader = new BufferedReader(
                	new InputStreamReader(is, "UTF-8"));
		// Only the first line of each file, the title, is read for the list.
		items.add(new SongEntry(reader.readLine()));
		reader.close();
	    }
	} catch (IOException e) {}	
	// The adapter is built even when listing or reading fails, holding whatever titles were read
	// before the error.
	adapter = new SongAdapter(this, items);
    }
    
    /**Potrzebne do zdefiniowania z XMLa */
    //Necessary to be defined in XML.
    public void goTo(View view) {}
    
    /**Osblługa zdarzenia utworzenia aktywności*/
    //Called when activity generated.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
	AppUtils.setupActivity(this);
        AppUtils.applyFade(this, getWindow(), 
                SettingsStore.getInstance(this).isEnabled(4));      
        
        songList = findViewById(R.id.mainLst); 
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppUtils.openSong(getApplication(), adapter.getItem(position).getNumber());		
	    }
	});
	songList.setOnScrollListener(new AbsListView.OnScrollListener() {

	    @Override
	    public void onScroll(AbsListView view, int first, int visible, int total) {
		scrollPosition = first;			
	    }
	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {}            
	});
	
	/** Osłuchiwacz zmiany zaznaczenia w nawigacji */
	//Listening to navigation changes.
	((Spinner) findViewById(R.id.mainNav)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    @Override
	    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Spinner position 0 loads db/part1.
		loadPart(position+1);
		// Each selection creates a new adapter, so it must be set again. The saved scroll row is
		// not restored here.
		songList.setAdapter(adapter);
	    }
	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {}
	});
        
        /** Sprawdzenie potrzeby založenia bazy danych ulubionych */
        //Database init.
        if (SettingsStore.getInstance(this).getDatabaseState()==0) DataInstaller.install(this);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {        
	
	getMenuInflater().inflate(R.menu.main_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean up = keyCode==KeyEvent.KEYCODE_VOLUME_UP;
        boolean down = keyCode==KeyEvent.KEYCODE_VOLUME_DOWN;
        if (up || down) {
             DisplayMetrics metrics = new DisplayMetrics();
             getWindowManager().getDefaultDisplay().getMetrics(metrics);
             // One press scrolls seven screen heights over 500 ms; a 1920 px screen moves 13440
             // px. Volume up gives a negative distance, which scrolls up.
             songList.smoothScrollBy(metrics.heightPixels*7*(down?1:-1),500);
             // Consuming the key keeps these buttons from changing the volume while this window is
             // shown.
             return true; 
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**wybór opcji z menu*/
    //Menu items switch
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_search:
                new SearchDialog().show(getSupportFragmentManager(), "SearchDialog");
                break;              	
            case R.id.action_fav:
                AppUtils.openActivity(this, FavouritesActivity.class);
                break;
            case R.id.action_settings:
                AppUtils.openActivity(this, SettingsActivity.class);
                break;
            case R.id.action_about:
                new AboutDialog().show(getSupportFragmentManager(), "AboutDialog");
                break;
            case R.id.action_support:
                AppUtils.openActivity(this, SupportActivity.class);
                break;            
            case R.id.action_close:
                AppUtils.showConfirmDialog(this, 
                        R.string.misc_close, 0,
                        new Runnable() {				
            	    public void run() {
                        System.exit(0);				
                    }
                });
                break;	
            default:
        	return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**restart: lista zostaje odświeżona.<br>
     * Ustawiona zostaje ponownie zapamiętana pozycja paska skrolowania
     * oraz tło okna.
     */
    //when activity gets Restarted (shows up)
    //sets preferences which should be reloaded.
    @Override
    public void onRestart() {
	super.onRestart();
	// The existing adapter is refreshed rather than reloaded from its part. The adapter is then
	// set again and the scroll row restored.
	adapter.refreshFavourites();
	songList.setAdapter(adapter);
	songList.setSelection(scrollPosition);
	// The background is reapplied because setting 4 may have changed in the settings window opened
	// from this menu.
	AppUtils.applyFade(this, getWindow(), 
                SettingsStore.getInstance(this).isEnabled(4));
    }
}
