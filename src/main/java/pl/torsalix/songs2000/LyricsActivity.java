package pl.torsalix.songs2000;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import pl.torsalix.songs2000.util.AppUtils;
import pl.torsalix.songs2000.util.FavouritesStore;
import pl.torsalix.songs2000.util.SettingsStore;

/**
 * Activity okna treści pieśni.
 * Wyświetla treść pieśni. Udostępnia także odtwarzanie pliku 
 * midi odpowiadającego pieśni.<br><br>
 * 
 * Jeśli użytkownik dodaje tekst do ulubionych wprowadza stosowny wpis do
 * listy ulubionych.
 * 
 * @see pl.torsalix.songs2000.util.FavouritesStore
 * @see pl.torsalix.songs2000.util.SettingsStore
 * 
 * Class featuring codes for the content of songs window.
 * Displays content of songs. Instantiates also MediaPlayer class necessary
 * to handle midi files.
 * 
 */

public final class LyricsActivity extends AppCompatActivity {
    
    private String title;    
    private int id;
    
    private Menu menu;
    private boolean fav;
    
    private MediaPlayer mp;   
    private ImageButton btn;  
    
    /**
     * Konwertuje tytuł pieśni na jej numer (część przed pierwszą kropką).
     * @param title pierwsza linia pliku pieśni
     * @return numer pieśni (jej liczba)
     * 
     * parses string value by getting the integer representation of the part
     * before the first dot - i.e. Foo.Bar --> Foo
     */
    private int getSongNumber(String title) {
	
        // The title must start with the number and a dot, so "12. Title" gives "12". A title with
        // no dot makes indexOf return -1, and substring then throws.
        return AppUtils.parseSongNumber(title.substring(0, title.indexOf('.')));
    }
    
    /**
     * Changes icon and title of favourites icon after favourites db update.
     * @param state Favourites switch; true if song in favourites
     */
    private void updateFavIcon(boolean state) {
	
	MenuItem item = menu.findItem(R.id.action_fav);
	item.setIcon(state?R.drawable.fav_chck:R.drawable.main_fav);
	item.setTitle(state?R.string.lyrics_unfav:R.string.lyrics_fav);
    }
    
    /**
     * Ustawia „dymkowe” podpowiedzi do przycisku odtwarzania.
     * @param playing Zmienna rozstrzygająca, którą podpowiedź pokazać.
     * 
     * Sets popup tip of the play button basing on whether the melody is playing.
     */
    private void bindPlayLongClick(final boolean playing) {
	
	final LyricsActivity activity = this;
	
	btn.setOnLongClickListener(new View.OnLongClickListener() {

	    @Override
	    public boolean onLongClick(View v) {		

		// playing is captured when the listener is bound, so the tip is fixed until bindPlayLongClick
		// is called again. True means playing, so the tip offers pause.
		Toast.makeText(activity, playing?
			    R.string.lyrics_pause:
			    R.string.lyrics_play, 
			    Toast.LENGTH_SHORT)
		    	.show();	
		// Returning false leaves the long click unconsumed, so releasing the button can still
		// deliver the normal click.
		return false;
	    }
	});
    }
    
    /**
     * Sprawdza stan zmiennej „ulubione” na podstawie listy ulubionych. 
     * 
     * Checks favourites DB for entry for the opened song.
     */
    private void loadFavouriteState() {
	
	fav = new FavouritesStore(this).contains(id);
    }
    
    /**
     * Wstrzymuje odgrywanie melodii. 
     * 
     * Pauses the midi file playback.
     */
    private void pausePlayback() {
	
	mp.pause();
	btn.setImageResource(R.drawable.ic_play);
	bindPlayLongClick(false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrics);
        
        AppUtils.applyFade(this, getWindow(), 
                SettingsStore.getInstance(this).isEnabled(3));
        
        btn = findViewById(R.id.play);
        bindPlayLongClick(false);
        
	final LyricsActivity activity = this;
        
        findViewById(R.id.stop).setOnLongClickListener(new View.OnLongClickListener() {

	    @Override
	    public boolean onLongClick(View v) {
		Toast.makeText(activity, R.string.lyrics_stop, 
			Toast.LENGTH_SHORT)
		    	.show();	
		return false;
	    }
	});
        
        TextView txt = findViewById(R.id.lyrics);
        // The "title" extra is the asset file name. It is used both under db/ for the text and
        // under midi/ with ".MID" appended for the melody.
        String file = getIntent().getExtras().getString("title");
        BufferedReader reader = null;
        
        try {
	    InputStream is = getApplication().getAssets().open("db/"+file);
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            title = reader.readLine();
            // The first line is the title and must carry the song number. Every following line is
            // lyrics and is joined with "\n".
            id = getSongNumber(title);            
            
            String buffer;
            String content = "";

            while((buffer = reader.readLine()) != null) 
        	content = content+buffer+"\n";               

            setTitle(title);
            AppUtils.setupActivity(this);
            txt.setText(content);

            //Melody is available only for songs up to no. 875; otherwise controls are hidden.
            if (id<=875) {
                if (mp == null) {
                    mp = new MediaPlayer();
                    AssetFileDescriptor afd = getApplication().getAssets().openFd("midi/"+file+".MID");
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

                    // The descriptor is closed once setDataSource has returned, because the player
                    // already holds what it needs to read the asset.
                    afd.close();
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                        btn.setImageResource(R.drawable.abc_ic_go);
                        bindPlayLongClick(false);
                        }
                    });
                    // prepare is synchronous, so start in playPause can run as soon as this
                    // returns.
                    mp.prepare();
                }
        
            } else {
                // playPause and stop both use mp without a null check. Hiding the controls when no
                // melody is loaded keeps them from being reached while mp is null.
                findViewById(R.id.lyrControls).setVisibility(View.GONE);
            }	            
        } catch (IOException e) {
            // Without the song's files there is no melody, so the controls are hidden as above.
            findViewById(R.id.lyrControls).setVisibility(View.GONE);
	} finally {
            if (reader != null) 
		try {
			reader.close();
		} catch (IOException e) {}
        }
        // This runs after the try block so that id has already been parsed. If reading failed, id
        // is still 0.
        loadFavouriteState();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
	getMenuInflater().inflate(R.menu.lyrics_actions, menu);
        // The menu is kept because updateFavIcon reads it. That method must not be called before
        // this point.
        this.menu = menu;
        
        // The inflated menu shows the non-favourite state, so only the favourite state needs
        // switching here.
        if (fav) updateFavIcon(true);        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onDestroy() {
	
	// mp stays null for songs without a melody.
	if (mp != null) 
	    mp.release();
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
	switch(item.getItemId()) {
	
            case R.id.action_fav:
                FavouritesStore db = new FavouritesStore(this);
                // add and remove take the number as a string, while contains takes the int.
                if (fav) db.remove(Integer.toString(id));
                else db.add(Integer.toString(id));
                // The flag is flipped only after the store has been written, so the icon follows
                // the stored state.
                fav = !fav;
                updateFavIcon(fav);                
                break;
                
            default:
        	return super.onOptionsItemSelected(item);
        }        
        return true;
    }
    
    @Override
    public void onPause() {
	
	super.onPause();
	if (mp != null && mp.isPlaying()) {
	    pausePlayback();
        }
    }
    
    /**
     * Osbsługa zdarzenia wciśnięcia przycisku odtwarzania/wstrzymywania
     * odgrywania pliku midi.
     * @see #bindPlayLongClick(boolean)
     * 
     * Triggered when play/pause button clicked.
     * @param view View of the pressed button.
     */
    public void playPause(View view) {
	
	boolean playing = mp.isPlaying();
	// The tip is bound to the state after this click, for example "pause" once playback starts.
	bindPlayLongClick(!playing);
        if (!playing) {
            mp.start();
            btn.setImageResource(R.drawable.ic_pause);
        } else pausePlayback();
    }
    
    /**
     * Osbsługa zdarzenia wciśnięcia przycisku zatrzymywania
     * odgrywania pliku midi.
     * @see #pausePlayback()
     * 
     * Triggered when stop button is clicked.
     * @param view View of the pressed button.
     */
    public void stop(View view) {
        // Position 0 means playback is already at the start, so nothing is paused and no toast
        // appears.
        if (mp.getCurrentPosition()!=0) {
            pausePlayback();
            mp.seekTo(0);
            Toast.makeText(this, R.string.lyrics_stopped, 
            	    Toast.LENGTH_SHORT)
            		.show();
        }
    }
}
