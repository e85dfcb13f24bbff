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
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import pl.torsalix.songs2000.list.SongAdapter;
import pl.torsalix.songs2000.list.SongEntry;
import pl.torsalix.songs2000.util.AppUtils;
import pl.torsalix.songs2000.util.FavouritesStore;
import pl.torsalix.songs2000.util.SettingsStore;

/**
 * Activity okna wyników wyszukiwania.
 * Odpowiedzialne za wyświetlanie wyników wyszukiwania, filtrując
 * wszystkie pieśni w poszukiwaniu phrazy/słów kluczowych.<br><br>
 * 
 * Przy wyszukiwaniu pojedynczych słów pomijane są najczęściej
 * używane słowa - np. „ten”, „moj”.
 * 
 * @see #search()
 * 
 * Class featuring codes for the search result window.
 * Displays list of results bearing keywords or phrase. Filters through
 * all songs.<br><br>
 * 
 * Array of frequent words (like I, my, you etc) is skipped when
 * searching single keywords.
 * 
 */
public final class SearchActivity extends AppCompatActivity {
    
    private SongAdapter adapter;
    
    private ListView resultList;
    
    private String keywords;
    private boolean inContent;
    
    private int scrollPosition = 0;
    
    /**
     * Usuwa polskie litery z danego tekstu.
     * @param s Tekst źródłowy do przekonwertowania.
     * @return Nowy tekst bez polskich liter
     * */
    private String normalize(String s) {
        // Lowercasing must come first because only the lowercase Polish letters are replaced. For
        // example, "Żółć" becomes "zolc". The query and every song text go through this so they
        // compare alike.
        return s.toLowerCase(Locale.getDefault())
            .replace("ą", "a") //ą
            .replace("ć", "c") //ć
            .replace("ę", "e") //ę
            .replace("ł", "l") //ł
            .replace("ń", "n") //ń
            .replace("ó", "o") //ó
            .replace("ś", "s") //ś
            .replaceAll("[źż]", "z"); //źż
    }
    
    private boolean isIgnored(String s, String[] ignored) {
	for (String str : ignored) 
	    if (s.equals(str)) return true;
	return false;
    }
    
    /**
     * Przeszukuje wszystkie pieśni w poszukiwaniu słów/phrazy kluczowych.
     * Ulubione pieśni (z 
     * {@linkplain pl.torsalix.songs2000.util.FavouritesStore listy ulubionych})
     * trafiają na początek listy, potem pieśni z całą frazą,
     * a na końcu pieśni z pojedynczymi słowami.
     */
    private void search() {
	
	List<SongEntry> items = new ArrayList<SongEntry>();
        try {
            // The field is overwritten with the normalized text. The window title was set earlier
            // from the raw text.
            keywords = normalize(keywords);            
            // The query is split on single spaces. Empty tokens from repeated spaces are dropped
            // later by the length check.
            String[] words = keywords.split(" ");
            String[] frequentWords = new String[] {"sie", "nie", "juz", "jest", "gdy", "refren", "mnie",
        	    			      "pan", "jak", "cie", "moj", "nim", "jego",
        	    			      "serce", "tam", "nas", "sam", "bog", "chce", "nam",
        	    			      "wiec", "jezus", "ciebie", "niech", "panie", "ten", 
        	    			      "swa", "swiat", "swe", "tylko", "tak", "twoj", "zycia",
        	    			      "dla", "zycie", "wciaz", "serca", "twe", "gdzie", "tobie", 
        	    			      "moc", "przez", "lecz", "twa", "milosci", "bedzie", "swoj", 
        	    			      "czas", "jezu", "pokoj", "swej", "dzien", "laski",
        	    			      "dal", "twej", "tym", "swym", "przed", "nasz", "noc", "sercu", 
        	    			      "tys", "wszystko", "zawsze", "choc", "tej", "mam",
        	    			      "byc", "milosc", "radosc", "dzis", "chwaly", "boze", "pana",
        	    			      "mym", "duszy", "krzyz", "bez", "zyc", "dusze", "smierci", 
        	    			      "byl", "kazdy", "wiecznie", "jezusa", "grzechu", "bym", "wsrod",
        	    			      "niebie", "kto", "czy", "chwale",};
            List<String> filtered = new LinkedList<String>();
            for (String s : words) 
        	if (s.length()>=3 && !isIgnored(s, frequentWords)) filtered.add(s);
            // null means only whole-phrase matching is done.
            if (filtered.size()==0) filtered = null;
            
            FavouritesStore db = new FavouritesStore(getApplication());
            List<Integer> favourites = db.getFavourites();
            //favPos == -1 means no (more) favourites to match
            int nextFavourite = favourites.isEmpty()?0:favourites.get(0);
            int favPos = favourites.isEmpty()?-1:0;
            int iteration = 1;
            int searchPos = 0;
            int favsearchPos = 0;            
            
            for (int x=1; x<8; x++) {
        	String basepath = "db/part"+Integer.toString(x);
        	String[] files = getApplication().getAssets().list(basepath);
        	for (int y=0; y<files.length; y++) {
        	    
        	    //the file's running number is compared with the next favourite
        	    boolean isFavourite = favPos!=-1;
        	    if (isFavourite) {
        		if (nextFavourite==iteration) {
        		    favPos++;
        		    if (favPos>=favourites.size())
        			favPos = -1;
        		    else
        			nextFavourite = favourites.get(favPos);
        		} else isFavourite = false;
        		// The counter advances only while favourites remain to match. Once favPos is -1 it
        		// is no longer needed.
        		iteration++;
        	    }
        	    
        	    InputStream is = getApplication().getAssets().open(basepath+"/"+files[y]);
        	    BufferedReader reader = new BufferedReader(
                        	    new InputStreamReader(is, "UTF-8")); 
        	    String title = reader.readLine();
        	    
        	    // The title is always searched. The content is searched only when inContent is
        	    // set, and its lines are joined with spaces so a phrase can span a line break.
        	    StringBuilder requested = new StringBuilder(title);
        	    if (inContent) {
        		String buffer;
        		while((buffer = reader.readLine()) != null) 
        		    requested.append(' ').append(buffer);
        	    } 
        	    reader.close();
        	    
        	    //Favourites go to the top, then songs containing the whole
        	    //phrase, then songs containing any of the filtered words.
        	    String text = normalize(requested.toString());
        	    // Whole-phrase hits go in after all favourites and earlier phrase hits
        	    // (searchPos). A favourite goes to favsearchPos at the very top, and both
        	    // positions shift so later items keep their place.
        	    if (text.contains(keywords)) {         		
        		if (!isFavourite) items.add(searchPos, new SongEntry(title));
        		else {
        		    items.add(favsearchPos, new SongEntry(title));
        		    favsearchPos++;
        		}
        		searchPos++;
        	    } else if (filtered!=null) {
        		for (String s : filtered) {
        		    if (text.contains(s)) {        			
        			if (!isFavourite) items.add(new SongEntry(title));
        			else {
        			    items.add(favsearchPos, new SongEntry(title));
        			    favsearchPos++;
        			    searchPos++;
        			}
        			break;
        		    }
        		}        		
        	    }
        	}
            }
            adapter = new SongAdapter(this, items);
        } catch (IOException e) {}
    }
    
    /**Osblługa zdarzenia utworzenia aktywności*/
    //Called when activity generated.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        
        System.out.println("onCreate");
        
        AppUtils.applyFade(this, getWindow(), 
                SettingsStore.getInstance(this).isEnabled(4));
        keywords = getIntent().getExtras().getString("keywords");
        inContent = getIntent().getExtras().getBoolean("in_content");
        setTitle("Wyniki wyszukiwania dla: "+keywords);
        
        AppUtils.setupActivity(this);
        resultList = findViewById(R.id.searchLst); 
        
        search();
        resultList.setAdapter(adapter);
        
        /** Przejście do okna pieśni */
	resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppUtils.openSong(getApplication(), adapter.getItem(position).getNumber());		
	    }
	});
        
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {

	    @Override
	    public void onScroll(AbsListView view, int first, int visible, int total) {
		scrollPosition = first;			
	    }
	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) {}            
        });
    }
    
    /** restart: zostaje odświeżona lista. <p>
     * Ustawiona zostaje ponownie zapamiętana pozycja paska skrolowania.
     */
    //when activity shows up again.
    @Override
    public void onRestart() {
	super.onRestart();
	// The existing results are refreshed; the search itself is not run again.
	adapter.refreshFavourites();
	resultList.setAdapter(adapter);
	resultList.setSelection(scrollPosition);	
    }
}
