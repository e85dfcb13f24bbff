/*
 * Adapts a list of SongEntry objects to rows that show "number." and the title, optionally with a
 * favourite checkbox. When checkboxes are shown, their states are read from FavouritesStore into
 * favStates, indexed by list position. Each toggle updates both that list and the store.
 * refreshFavourites rebuilds favStates from the store.
 */
package pl.torsalix.songs2000.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.torsalix.songs2000.R;
import pl.torsalix.songs2000.util.AppUtils;
import pl.torsalix.songs2000.util.FavouritesStore;

/**
 * Adapter listing songs, optionally with favourite checkboxes.
 */
public final class SongAdapter extends BaseAdapter {
	private final Context context;
	private final List<SongEntry> songs;
	private final boolean showFavourites;
	/**
	 * Holds one entry per song position. It stays null when checkboxes are hidden and is read only
	 * when showFavourites is true.
	 */
	private ArrayList<Boolean> favStates;

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView ordinalView;
		TextView titleView;
		CheckBox favBox;
	}

	public SongAdapter(Context context, List<SongEntry> songs) {
		// Favourite checkboxes are shown by default.
		this(context, songs, true);
	}

	public SongAdapter(Context context, List<SongEntry> songs,
	                   boolean showFavourites) {
		this.context = context;
		this.songs = songs;
		this.showFavourites = showFavourites;
		if(!showFavourites) return;
		refreshFavourites();
	}

	/**
	 * Reads and stores states of song checkboxes.
	 */
	public void refreshFavourites() {
		favStates = new ArrayList<Boolean>(songs.size());
		final FavouritesStore fav = new FavouritesStore(context);
		final List<Integer> favSongs = fav.getFavourites();
		for(int i = 0; i < songs.size(); ++i) {
			// An empty favourites list gives false for every song without calling isFavourite.
			favStates.add(favSongs.isEmpty() ? false : fav.isFavourite(
					AppUtils.parseSongNumber(songs.get(i).getNumber()), favSongs));
		}
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public SongEntry getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SongEntry entry = songs.get(position);
		final ViewHolder holder;
		View v = convertView;
		
		if (v == null) {
			LayoutInflater inflater =
					(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.row, null);
			
			holder = new ViewHolder();

			final CheckBox fav = v.findViewById(R.id.mainFav);
			if(!showFavourites) {
				((ViewManager)v).removeView(fav);
				holder.favBox = null;
			} else holder.favBox = fav;
			holder.ordinalView = v.findViewById(R.id.mainOrd);
			holder.titleView = v.findViewById(R.id.mainTitle);
			
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
			// The old listener is detached before setChecked below. Otherwise restoring the state
			// would fire it with the previous row's position and write to the store.
			if(showFavourites) holder.favBox.setOnCheckedChangeListener(null);
		}

		holder.ordinalView.setText(entry.getNumber() + ".");
		holder.titleView.setText(entry.getTitle());

		if(!showFavourites) return v;
		holder.favBox.setChecked(favStates.get(position));
		
		holder.favBox.setOnCheckedChangeListener(
				new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
						// Each bind captures a fresh position, so a recycled row's listener refers
						// to its current item.
						favStates.set(position, isChecked);
						final FavouritesStore store = new FavouritesStore(context);
						// The number is stored as the decimal form of parseSongNumber's result,
						// the same value refreshFavourites passes to isFavourite.
						final String number = Integer.toString(AppUtils.parseSongNumber(
								songs.get(position).getNumber()));
                        if(isChecked) store.add(number);
                        else store.remove(number);
					}
		});
		return v;
	}

}
