package pl.torsalix.songs2000;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import pl.torsalix.songs2000.list.SongAdapter;
import pl.torsalix.songs2000.list.SongEntry;
import pl.torsalix.songs2000.util.AppUtils;
import pl.torsalix.songs2000.util.FavouritesStore;
import pl.torsalix.songs2000.util.SettingsStore;

/**
 * Activity okna „Ulubione”.
 * Wyświetla listę ulubionych pieśni.
 * Jeśli użytkownik jeszcze nie dodał żadnej pieśni do ulubionych,
 * wyświetla komunikat.
 * 
 * Class featuring codes for the "Favourites" window.
 * Displays list of favourites.
 * Displays a message if the list is empty.
 *
 */
public final class FavouritesActivity extends AppCompatActivity {
    
    private SongAdapter adapter;
        
    private ListView favouritesList;
    
    private int scrollPosition = 0;
    
    /**
     * Tworzy adapter z listą ulubionych pieśni. 
     * Jeśli lista jest pusta, wyświetla komunikat. 
     * */
    //Sets favourites list and assigns it to the adapter.
    //All the songs are retrieved from db files. If no records, message is displayed.
    private void loadFavourites() {
	
	List<SongEntry> items = new ArrayList<SongEntry>();
	    FavouritesStore db = new FavouritesStore(this);
	    List<Integer> data = db.getFavourites();
	    
	    // An empty store still gets an adapter built from the empty list, so onCreate and
	    // onRestart always set a non-null adapter here, and the empty-list message is shown.
	    if (data.isEmpty()) {
		adapter = new SongAdapter(this, items, false);
		AppUtils.showInfoDialog(this, R.string.misc_info, R.string.misc_empty);
	    } else {
		// Each stored song number is turned into an asset path under db/ by getSongPath. Only the
		// first line of that file, the title, is read to build the entry.
		for (int song : data) try {
		    InputStream is = getApplication().getAssets().open("db/"+AppUtils.getSongPath(song));
		    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		    items.add(new SongEntry(reader.readLine()));
		    reader.close();
		} catch (IOException e) {}
		// The adapter is replaced after every title has been read. A song whose file fails to
		// open is left out, so the rest still show.
		adapter = new SongAdapter(this, items, false);
	    }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);     
        
	AppUtils.setupActivity(this);
        AppUtils.applyFade(this, getWindow(), 
                SettingsStore.getInstance(this).isEnabled(4));  
        
        favouritesList = findViewById(R.id.favLst);
        
        loadFavourites();
        favouritesList.setAdapter(adapter);
        
        /** Przejście do okna pieśni */
	favouritesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppUtils.openSong(getApplication(), adapter.getItem(position).getNumber());		
	    }
	});
        
        favouritesList.setOnScrollListener(new AbsListView.OnScrollListener() {

	    @Override
	    public void onScroll(AbsListView view, int first, int visible, int total) {
		// The first visible row is remembered here so that onRestart can scroll back to it.
		scrollPosition = first;			
	    }
	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {}            
        });
    }
        
    @Override
    public void onRestart() {
	super.onRestart();
	// Favourites may have changed in the song window, so the list is rebuilt from the store. The
	// new adapter has to be set again before the saved scroll row is restored.
	loadFavourites();
	favouritesList.setAdapter(adapter);
	favouritesList.setSelection(scrollPosition);	
    }
}
