/*
 * Shows a fixed-width, full-screen dialog-style activity with three swipeable tabs: saved records,
 * built-in loops, and songs grouped by artist with a text search. onCreate loads the data from the
 * static RecordManager and from Loops, wires the pager, and restores the last tab from
 * Preferences; one shared edit button does a different job on each tab. Each tab fragment stores
 * its ListView in a static field when its view is created, and onResume waits on a background
 * thread for one of them, then fills the remembered tab on the UI thread. setBase and
 * setRecordManager must be called before the activity starts.
 */
package br.com.dalvelio.realbass;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.dalvelio.realbass.slidingtab.SlidingTabLayout;
import br.com.dalvelio.realbass.slidingtab.SlidingTabPageAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RecordActivity extends FragmentActivity {
	
	// volatile: onResume's waiting thread must see the tabs set them.
	static protected volatile ListView listRecords = null;
	static protected volatile ListView listLoops = null;
	static protected volatile ListView listSongs = null;
	/**
	 * Names of the saved recordings shown on the Records tab; replaced by a fresh read from
	 * recordManager after each rename or delete.
	 */
	private String[] records;
	private String[] loops;
	/**
	 * Parallel to loops: LoopsAdapter reads both arrays at the same position, so they must have
	 * the same length and order.
	 */
	private int[] loopsBpm;
	/**
	 * Full song list; querySongByArtist copies a contiguous index range of it for each SongArtist,
	 * so its order must match the artist groups.
	 */
	private ArrayList<Song> songs;
	/**
	 * Current title-sorted result shown on the Songs tab; each query builds a new list, and
	 * SongsAdapter and the song click handler both read it by row position.
	 */
	private ArrayList<Song> querySongs;
	private ArrayList<SongArtist> songArtists;
	/**
	 * True while the Records tab shows rename/delete rows instead of play/export rows; selecting
	 * that tab resets it to false.
	 */
	private boolean isEditing = false;
	/**
	 * Set true in onCreate and cleared by every action that plays or exports before finishing, so
	 * onDestroy shows the interstitial only when the user leaves without choosing anything.
	 */
	private boolean showInterstitial;
	/**
	 * Static, so it survives closing the activity. -1 means the artist list is shown; -2 means the
	 * songs found by lastSearch are shown; any other value means an artist's song list is shown and
	 * is the index passed to querySongByArtist when the tab is shown again.
	 */
	private static int lastArtist = -1;
	/**
	 * Text of the last search that found songs; read only when lastArtist is -2, to rebuild
	 * querySongs.
	 */
	private static String lastSearch;
	
	TabRecords tabRecords;
	TabLoops tabLoops;
	TabSongs tabSongs;
	/**
	 * Its current item, 0 to 2, decides what buttonEdit does and which list onPageSelected
	 * refreshes.
	 */
	private ViewPager pager;
	
	protected TextView textTitle;
	protected Button buttonClose;
	protected Button buttonEdit;
	protected RelativeLayout transparentLayout;
	protected LinearLayout grayLayout;

	/**
	 * Static, set through setBase; used to play a chosen loop and to show the interstitial in
	 * onDestroy.
	 */
	private static Base base;
	/**
	 * Static, set through setRecordManager; onCreate reads all lists from it, so it must be set
	 * before the activity is created.
	 */
	private static RecordManager recordManager;

	// Called when the activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState) {         
		super.onCreate(savedInstanceState);
		
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.dialog_records);


		// Defaults to true on every creation, so closing with the close button or by touching
		// outside still ends with the interstitial.
		showInterstitial = true;
		
		// The static list fields outlive the activity, so they are cleared here to make onResume
		// wait for this instance's tab views rather than use old ones.
		listRecords = null;
		listLoops = null;
		listSongs = null;
		
        // Converts 410 density-independent pixels to physical pixels, e.g. density 2.0 gives a
        // width of 820 px; the height wraps the content.
        float largura =  410 * getResources().getDisplayMetrics().density;
        getWindow().setLayout((int) largura, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// The order of Titles and Tabs fixes the pager positions 0, 1 and 2 used in every switch
		// below.
		CharSequence Titles[]={getResources().getString(R.string.record_records), getResources().getString(R.string.record_loops), getResources().getString(R.string.record_songs)};
				
		tabRecords = new TabRecords();
		tabLoops = new TabLoops();
		tabSongs = new TabSongs();
		Fragment Tabs[] = {tabRecords, tabLoops, tabSongs};
		
				
        // Initiate Adapter
        SlidingTabPageAdapter adapter =  new SlidingTabPageAdapter(getSupportFragmentManager(), Titles, Tabs, Titles.length);
 
		pager = findViewById(R.id.pager);
		
        // assigning the Adapter to ViewPager
        pager.setAdapter(adapter);
        
        // Assiging the Sliding Tab Layout View
        final SlidingTabLayout tabs = findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true); // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width
 
        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(pager);
		
		
		
		textTitle = findViewById(R.id.textTitle);
		buttonClose = findViewById(R.id.buttonClose);
		buttonEdit = findViewById(R.id.buttonEdit);
		transparentLayout = findViewById(R.id.transparentLayout);
		grayLayout = findViewById(R.id.grayLayout);
		
		buttonClose.setOnClickListener(new View.OnClickListener() {                
			@Override
			public void onClick(View v) {
				RecordActivity.this.finish();
			}
		});
		
		// Any touch on the transparent area around the panel closes the activity.
		transparentLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				RecordActivity.this.finish();
				return false;
			}
		});

		// Consuming touches on the gray panel keeps them from reaching the transparent layout,
		// whose listener would close the activity.
		grayLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true; // this consumes the event
			}
		});
		
		textTitle.setText(R.string.app_name);

		// Loads every list once; requires recordManager to be set, and rename and delete reload
		// only records.
		records = recordManager.getRecordsList();
		loops = Loops.getLoopsList();
		loopsBpm = Loops.getBpmList();
        songs = recordManager.getSongsList();
		songArtists = recordManager.getSongArtists();

		buttonEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (pager.getCurrentItem()) {
				// Records tab: toggles between play rows and edit rows, and the label shows the
				// action that leaves the current mode (OK while editing, Edit while playing).
				case 0:
					isEditing = !isEditing;
					
					if(isEditing) {
						buttonEdit.setText(R.string.dialog_ok);
						showEditList();
					} else {
						buttonEdit.setText(R.string.dialog_edit);
						showPlayList();
					}
					
					break;
				// Loops tab: onPageSelected hides and disables the button, so there is nothing to
				// do.
				case 1:
					
					break;
				case 2:
					
					// Songs tab: on the artist list (-1) the button opens the search dialog; after
					// an artist or a search it works as Back to the artist list.
					if(lastArtist == -1) {

						AlertDialog.Builder builder = new AlertDialog.Builder(RecordActivity.this);
						builder.setTitle(R.string.record_find_song);
						final EditText input = new EditText(RecordActivity.this);
						input.setInputType(InputType.TYPE_CLASS_TEXT);
						builder.setView(input);

						builder.setPositiveButton(R.string.record_find, new DialogInterface.OnClickListener() { 
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String textToFind = input.getText().toString();

								// An empty entry only closes the dialog; the text is not trimmed,
								// so a lone space is searched as is.
								if(!textToFind.equals("")) {

									querySongByText(textToFind);

									// When nothing matches, a toast is shown and the current list
									// and lastArtist stay as they were.
									if(querySongs.size() == 0) {
										Toast.makeText(RecordActivity.this, R.string.record_no_song_found, Toast.LENGTH_SHORT).show();
									} else {
										// onPageSelected and onResume search again for it.
										lastArtist = -2;
										lastSearch = textToFind;
										showSongsList();
										buttonEdit.setVisibility(View.VISIBLE);
										buttonEdit.setEnabled(true);
										buttonEdit.setText(R.string.record_back);
									}
								}

								dialog.cancel();
							}
						});
						builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});

						builder.show();
					} else {
						// Going back clears the remembered artist or search, so later visits to
						// the tab open on the artist list.
						lastArtist = -1;
						showSongArtistList();
						buttonEdit.setText(R.string.record_find);
					}
					
					break;
				}

			}
		});
		
		pager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int selectedPage) {
				// Saving the tab lets onCreate reopen on it and onResume refill it.
				Preferences.setLastRecordTab(selectedPage);
				
				switch (selectedPage) {
				case 0:
					// The Records tab always comes back in play mode with the Edit label.
					isEditing = false;
					buttonEdit.setVisibility(View.VISIBLE);
					buttonEdit.setEnabled(true);
					buttonEdit.setText(R.string.dialog_edit);

					// The tab's view may not exist yet; in that case onResume fills the list once
					// it does.
					if(listRecords != null) {
						showPlayList();
					}
					
					break;

				case 1:
					buttonEdit.setVisibility(View.INVISIBLE);
					buttonEdit.setEnabled(false);
					
					if(listLoops != null) {
						showLoopsList();
					}
					
					break;
					
				case 2:
					buttonEdit.setVisibility(View.VISIBLE);
					buttonEdit.setEnabled(true);

					if(lastArtist == -1) {
						buttonEdit.setText(R.string.record_find);
					} else {
						buttonEdit.setText(R.string.record_back);
					}

					// -1 shows artists; -2 or an artist index shows the song list rebuilt from
					// that choice.
					if(lastArtist == -1) {
						if(listSongs != null) {
							showSongArtistList();
						}
					} else {
						// Rebuilds querySongs from the remembered artist or text search.
						if(lastArtist == -2) {
							querySongByText(lastSearch);
						} else {
							querySongByArtist(lastArtist);
						}

						if(listSongs != null) {
							showSongsList();
						}
					}
				
					break;
				}

			}
		});
		
		// Label for the Records tab; when the saved tab differs from the current item,
		// setCurrentItem triggers onPageSelected, which sets that tab's label and list.
		buttonEdit.setText(R.string.dialog_edit);
		
		pager.setCurrentItem(Preferences.getLastRecordTab());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The tab views may not exist yet when onResume runs, so waiting happens off the UI thread
		// and the lists are then filled through runOnUiThread, since views may only be changed
		// there.
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// wait until at least one tab has created its list
				while(listRecords == null && listLoops == null && listSongs == null) {}
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Refills the remembered tab, in whatever mode or selection the fields
						// hold, once the wait ends.
						switch (Preferences.getLastRecordTab()) {
							case 0: if(isEditing) showEditList(); else showPlayList(); break;
							case 1: showLoopsList(); break;
							case 2:
								if(lastArtist == -1) {
									showSongArtistList();
								} else if(lastArtist == -2) {
									// querySongs is not kept across a new instance, so the
									// remembered search or artist is run again before showing.
									querySongByText(lastSearch);
									showSongsList();
								} else {
									querySongByArtist(lastArtist);
									showSongsList();
								}

								break;
						}
					}
				});
			}
		});
		
		t.start();
	}

	/**
	 * Fills listRecords with play/export rows; the item click listener is cleared because each
	 * row's buttons handle their own clicks. listRecords must already be set.
	 */
	private void showPlayList() {
		if(records != null) {
			listRecords.setAdapter(new PlayAdapter(RecordActivity.this, R.layout.record_play_row, records));
			listRecords.setOnItemClickListener(null);
		}
	}

	/**
	 * Fills listRecords with rename/delete rows; also used to refresh the list after a rename or
	 * delete.
	 */
	private void showEditList() {
		if(records != null) {
			if(records.length >= 0) {
				listRecords.setAdapter(new EditAdapter(RecordActivity.this, R.layout.record_edit_row, records));
				listRecords.setOnItemClickListener(null);
			}
		}
	}

	/**
	 * Tapping a loop passes its list position to base.playLoop, as an index into the Loops list,
	 * then closes without the interstitial.
	 */
	private void showLoopsList() {
		listLoops.setAdapter(new LoopsAdapter(RecordActivity.this, R.layout.song_row, loops));
		
		listLoops.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				
				base.playLoop(position);
				showInterstitial = false;
				RecordActivity.this.finish();
			}
		});
	}
	
	/**
	 * With a null or empty querySongs the list keeps whatever adapter it had before.
	 */
	private void showSongsList() {
		if(querySongs != null) {
			if(querySongs.size() > 0) {
				listSongs.setAdapter(new SongsAdapter(RecordActivity.this, R.layout.song_row, querySongs));

				listSongs.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

						try {
							// Any exception from playSong is ignored and the activity still closes
							// without the interstitial.
							recordManager.playSong(querySongs.get(position));
						} catch (Exception e) {	
						}

						showInterstitial = false;
						RecordActivity.this.finish();
					}
				});
			}
		}
	}

	/**
	 * Builds each song row from querySongs by position, with the title as main text and the artist
	 * as summary; getView and getDropDownView share getCustomView.
	 */
	public class SongsAdapter extends ArrayAdapter<Song> {
		public SongsAdapter(Context context, int textViewResourceId,ArrayList<Song> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, parent);
		}

		public View getCustomView(int position, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.song_row, parent, false);
			TextView text = row.findViewById(R.id.textView);
			TextView summary = row.findViewById(R.id.summaryView);

			try {
				text.setText(querySongs.get(position).getTitle());
				summary.setText(querySongs.get(position).getArtist());
			} catch (Exception e) {
			}

			return row;
		}
	}

	/**
	 * Shows each loop name with its tempo as summary, e.g. a loop with 120 in loopsBpm shows "120
	 * BPM".
	 */
	public class LoopsAdapter extends ArrayAdapter<String> {
		public LoopsAdapter(Context context, int textViewResourceId,String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, parent);
		}

		public View getCustomView(int position, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.song_row, parent, false);
			TextView text = row.findViewById(R.id.textView);
			TextView summary = row.findViewById(R.id.summaryView);

			text.setText(loops[position]);

			String bpmText = loopsBpm[position] + " BPM";

			summary.setText(bpmText);

			return row;
		}
	}

	/**
	 * Each record row has a play button and an MP3 export button, both bound to records[position].
	 */
	public class PlayAdapter extends ArrayAdapter<String> {
		public PlayAdapter(Context context, int textViewResourceId,String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, parent);
		}

		public View getCustomView(final int position, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.record_play_row, parent, false);
			TextView text = row.findViewById(R.id.textView);

			text.setText(records[position]);

			Button buttonPlay = row.findViewById(R.id.buttonPlay);
			buttonPlay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showInterstitial = false;
					// finish only schedules the activity's end, so playFile still runs after it in
					// this handler.
					RecordActivity.this.finish();
					recordManager.playFile(records[position], false);
				}				
			});

			Button buttonMp3 = row.findViewById(R.id.buttonMp3);
			buttonMp3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The export dialog is prefilled with the record name; the entered name is
					// trimmed, and an empty result starts no export.
					AlertDialog.Builder builder = new AlertDialog.Builder(RecordActivity.this);
					builder.setTitle(R.string.record_export_file_as);
					final EditText input = new EditText(RecordActivity.this);
					input.setText(records[position]);
					input.setInputType(InputType.TYPE_CLASS_TEXT);
					builder.setView(input);

					builder.setPositiveButton(R.string.dialog_export, new DialogInterface.OnClickListener() { 
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String newName = input.getText().toString();
							newName = newName.trim();

							if(!newName.equals("")) {
								recordManager.exportToMp3(records[position], newName);
								showInterstitial = false;
								RecordActivity.this.finish();
							}
						}
					});
					builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			});
			return row;
		}
	}

	/**
	 * Each record row in edit mode offers rename and delete, both bound to records[position] as it
	 * was when the row was built.
	 */
	public class EditAdapter extends ArrayAdapter<String> {
		public EditAdapter(Context context, int textViewResourceId,String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, parent);
		}

		public View getCustomView(final int position, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.record_edit_row, parent, false);
			TextView text = row.findViewById(R.id.textView);

			text.setText(records[position]);

			Button bRename = row.findViewById(R.id.buttonRename);
			Button bDelete = row.findViewById(R.id.buttonDelete);

			bRename.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					AlertDialog.Builder builder = new AlertDialog.Builder(RecordActivity.this);
					builder.setTitle(R.string.record_new_name);
					final EditText input = new EditText(RecordActivity.this);
					input.setText(records[position]);
					input.setInputType(InputType.TYPE_CLASS_TEXT);
					builder.setView(input);

					builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() { 
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// get name from EditText
							String newName = input.getText().toString();
							// trim whitespaces from string
							newName = newName.trim();

							// A new name must be non-empty after trimming and differ, ignoring
							// case, from the current one; e.g. renaming "Take1" to " take1 " trims
							// to "take1", which matches, so nothing happens.
							if(!newName.equals("") && newName.compareToIgnoreCase(records[position]) != 0) {
								// search if name is being used
								boolean isThere = false;

								// The name must also not match, ignoring case, any existing
								// record.
								for (String check : records) {
									if(newName.compareToIgnoreCase(check) == 0) {
										isThere = true;
										break;
									}
								}

								if(isThere) {
									Toast.makeText(RecordActivity.this, R.string.record_name_alredy_in_use, Toast.LENGTH_LONG).show();
								} else {
									recordManager.renameFile(records[position], newName);
									// The file list is reread and the rows rebuilt, because every
									// row's handler holds a position into the old array.
									records = recordManager.getRecordsList();
									showEditList();
								}
							} 						
						}
					});
					builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

					builder.show();
				}				
			});

			bDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String deleteMessage = getResources().getString(R.string.record_record_delete_message);
					String yes = getResources().getString(R.string.dialog_yes);
					String no = getResources().getString(R.string.dialog_no);

					// Asks for confirmation before deleting; only the yes button deletes.
					AlertDialog ad = new AlertDialog.Builder(RecordActivity.this).create();  
					ad.setTitle(R.string.app_name);
					ad.setMessage(deleteMessage);
					ad.setIcon(R.drawable.ic_launcher);

					ad.setButton(yes, new DialogInterface.OnClickListener() {  
						@Override
						public void onClick(DialogInterface dialog, int which) {
							recordManager.deleteFile(records[position]);  
							dialog.dismiss();

							// refresh records list
							records = recordManager.getRecordsList();
							showEditList();
						}  
					});

					ad.setButton2(no, new DialogInterface.OnClickListener() {  
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();  
						}  
					});

					ad.show();               
				}
			});

			return row;
		}
	}

	/**
	 * Must be called before the activity is used, since loop playback and onDestroy call base.
	 */
	public static void setBase(Base base) {
		RecordActivity.base = base;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(showInterstitial) {
			base.showInterstitial();
		}
	}

	/**
	 * Each artist's songs form a contiguous block of songs starting at getIndex with getSongs
	 * entries, e.g. index 10 and 3 songs copies songs 10, 11 and 12, then sorts them by title
	 * ignoring case. With no songs the result stays empty.
	 */
	private void querySongByArtist(int artistIndex) {
		querySongs = new ArrayList<Song>();

		if(songs != null) {
			if(songs.size() > 0) {
				SongArtist songArtist = songArtists.get(artistIndex);

				for (int i = songArtist.getIndex(); i < (songArtist.getIndex() + songArtist.getSongs()); i++) {
					querySongs.add(songs.get(i));
				}

				// Null songs, or a title comparison that throws, count as equal, so they keep no
				// defined order.
				Collections.sort(querySongs, new Comparator<Song>() {
					public int compare(Song one, Song other) {
						int compare = 0;

						if(one != null && other != null) {
							try {
								compare = one.getTitle().compareToIgnoreCase(other.getTitle());
							} catch (Exception e) {} 
						}

						return compare;
					}
				});
			}
		}
	}

	/**
	 * Case-insensitive substring match on title or artist, e.g. "sky" finds a song titled "Blue
	 * Sky"; matches are then sorted by title ignoring case.
	 */
	private void querySongByText(String textToFind) {
		querySongs = new ArrayList<Song>();

		if(songs != null) {
			if(songs.size() > 0) {
				textToFind = textToFind.toUpperCase();

				for (Song song : songs) {
					String title = song.getTitle().toUpperCase();
					String artist = song.getArtist().toUpperCase();

					if(title.contains(textToFind) || artist.contains(textToFind)) {
						querySongs.add(song);
					}
				}

				Collections.sort(querySongs, new Comparator<Song>() {
					public int compare(Song one, Song other) {
						int compare = 0;

						if(one != null && other != null) {
							try {
								compare = one.getTitle().compareToIgnoreCase(other.getTitle());
							} catch (Exception e) {} 
						}

						return compare;
					}
				});
			}
		}

	}


	/**
	 * Shows the artists; tapping one stores its position in lastArtist, so the tab and onResume
	 * can rebuild that artist's songs later.
	 */
	private void showSongArtistList() {
		if(songArtists != null) {
			if(songArtists.size() > 0) {
				listSongs.setAdapter(new SongArtistsAdapter(RecordActivity.this, R.layout.artist_row, songArtists));

				listSongs.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

						try {
							lastArtist = position;

							querySongByArtist(lastArtist);

							showSongsList();

							buttonEdit.setVisibility(View.VISIBLE);
							buttonEdit.setEnabled(true);
							buttonEdit.setText(R.string.record_back);

						} catch (Exception e) {	
						}
					}
				});
			}
		} 
	}
	
	/**
	 * Shows each artist with a summary made of a localized label, a space and that artist's song
	 * count, e.g. the label followed by " 12".
	 */
	public class SongArtistsAdapter extends ArrayAdapter<SongArtist> {
		public SongArtistsAdapter(Context context, int textViewResourceId,ArrayList<SongArtist> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, parent);
		}

		public View getCustomView(int position, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.artist_row, parent, false);
			TextView text = row.findViewById(R.id.textView);
			TextView summary = row.findViewById(R.id.summaryView);

			try {
				text.setText(songArtists.get(position).getArtist());

				String songsAmount = getResources().getString(R.string.record_songs_size) + " " + songArtists.get(position).getSongs();

				summary.setText(songsAmount);
			} catch (Exception e) {
			}

			return row;
		}
	}

	/**
	 * Stores its ListView in the static field that the activity's show methods and onResume's wait
	 * read; it is a static nested class so the fragment manager can recreate it on its own.
	 */
	public static class TabRecords extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			View view =  inflater.inflate(R.layout.records_tab_records,container,false);
			listRecords = view.findViewById(R.id.listRecords);
			return view;
		}
	}

	/**
	 * Same as TabRecords, for the Loops tab's list.
	 */
	public static class TabLoops extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			View view =  inflater.inflate(R.layout.records_tab_loops,container,false);
			listLoops = view.findViewById(R.id.listLoops);
			return view;
		}
	}

	/**
	 * Same as TabRecords, for the Songs tab's list.
	 */
	public static class TabSongs extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			View view =  inflater.inflate(R.layout.records_tab_songs,container,false);
			listSongs = view.findViewById(R.id.listSongs);
			return view;
		}
	}

	/**
	 * Must be set before the activity is created, since onCreate reads all lists from it.
	 */
	public static void setRecordManager(RecordManager recordManager) {
		RecordActivity.recordManager = recordManager;
	}

}
