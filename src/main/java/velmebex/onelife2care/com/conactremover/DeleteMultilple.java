/*
 * Lists the phone's contacts that have phone numbers, each with a checkbox, and lets the user
 * check some or all of them, sort them and delete the checked ones, with an optional interstitial
 * ad and a rating prompt around that. GetAllContact loads contacts on a background thread through
 * getContactList, which fills the shared phonebooks and ids lists and builds MyAdapter over that
 * same phonebooks list. It then shows the list on the UI thread. Confirming a delete either opens
 * the ad dialog, whose ad-dismiss callback or timer end starts Mytask, or starts Mytask at once.
 * Mytask calls deleteContact for each checked entry and then reloads through a new GetAllContact.
 * A counter kept in SharedPreferences under "rate" decides whether back shows the rating box.
 */
package velmebex.onelife2care.com.conactremover;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.ArrayList;
import java.util.Collections;

import velmebex.onelife2care.com.conactremover.model.Phonebook;
import velmebex.onelife2care.com.conactremover.myInterface.Myrate;

/**
 * Implements Myrate through myratevalue, which only overwrites the in-memory rate field.
 */
public class DeleteMultilple extends AppCompatActivity implements
	AdapterView.OnItemClickListener, Myrate {


	ListView listview;

	/**
	 * Shared by the loader, the adapter, the menu actions and Mytask. GetAllContact.onPreExecute
	 * and Mytask each replace it with a new list, so the adapter only sees changes while it still
	 * holds the same list object.
	 */
	ArrayList<Phonebook> phonebooks = new ArrayList<>();

	/**
	 * Contact IDs already added during the current load, so each contact appears once even when it
	 * has several numbers.
	 */
	ArrayList<String> ids = new ArrayList<>();


	/**
	 * Stays null until the first GetAllContact.doInBackground has finished getContactList, so the
	 * menu and select-all handlers catch the resulting exception and show a wait message.
	 */
	MyAdapter adapter = null;
	/**
	 * rate mirrors the "rate" key of MyPref and decides whether back shows the rating box; rate1
	 * mirrors "key1" of MyPref1 and picks between the in-app review and the store page.
	 */
	int rate, rate1;
	AlertDialog dialog = null;

	SharedPreferences sharedPreferences, pref1;

	/**
	 * Read from the "stopads" preference with a default of true; the ad dialog is only shown while
	 * it is true.
	 */
	public static boolean stop_ads;

	Myrate myrate;
	LinearLayout showimage, myprgresslayout;

	ProgressBar myProgress, pb;
	TextView tv, tv2;
	String mydate;
	/**
	 * Starts equal to stop_ads. It becomes false when an ad fails to load or the timer runs out,
	 * which skips the ad dialog on the next delete in this activity, and becomes true again when
	 * an ad is dismissed.
	 */
	Boolean adsShow;

	/**
	 * Row badge backgrounds; one is chosen at random each time a row is bound.
	 */
	int[] colorno =
		{R.drawable.circle, R.drawable.circle2, R.drawable.circle3, R.drawable.circle4, R.drawable.circle5, R.drawable.circle6, R.drawable.circle7, };
	/**
	 * Set to 2 only after the review flow in showRateApp; a value of 2 turns the ad dialog off.
	 */
	int ratecount = 0;
	GetAllContact getAllContact = null;

	//ads code:
	AdView mAdView;
	AdView mAdView2;
	InterstitialAd mInterstitialAd;
	Dialog dialog1;
	/**
	 * Length of the ad wait bar in milliseconds; createTimer ticks every 50 ms over this span.
	 */
	private static final int TOTAL_TIME = 5000; // 5 seconds
	private ProgressBar timerProgress;
	CountDownTimer countDownTimer;
	TextView TextAd, TextAd1;


	String applink = "https://play.google.com/store/apps/details?id=com.example.app";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_multilple);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		myrate = DeleteMultilple.this;
		setTitle("Multiple Contacts");


		//Find Id's
		myprgresslayout = findViewById(R.id.myprgresslayout);
		myProgress = findViewById(R.id.myProgress);
		pb = findViewById(R.id.pb);
		tv2 = findViewById(R.id.tv2);
		tv = findViewById(R.id.tv);
		showimage = findViewById(R.id.showimage);
		sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
		// This gives the stored count from before this visit; onStart reads it again after the
		// bump below.
		rate = sharedPreferences.getInt("rate", 0);
		mydate = sharedPreferences.getString("mydate", "mydate");
		sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
		stop_ads = sharedPreferences.getBoolean("stopads", true);
		adsShow = stop_ads;
		pref1 = getSharedPreferences("MyPref1", MODE_PRIVATE);
		rate1 = pref1.getInt("key1", 0);

		listview = findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		mAdView = findViewById(R.id.adView);
		mAdView2 = findViewById(R.id.adView2);
		mAdView.setVisibility(View.GONE);
		mAdView2.setVisibility(View.GONE);

		// Counts visits up to 2: a stored 0 becomes 1, a 1 becomes 2, and any other value is left
		// as it is. apply updates the in-memory preferences at once, so onStart, which runs next,
		// reads the new value. On the second visit it reads 2, and back then opens the rating box.
		if (rate == 0) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("rate", 1);
			editor.apply();

		} else if (rate == 1) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("rate", 2);
			editor.apply();
		}


//Call extra thread to contacts
		getAllContact = new GetAllContact();
		getAllContact.execute();
		findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
		findViewById(R.id.delete).setOnClickListener(v -> {
			// Looks for the first checked entry only to decide whether to ask. The break makes one
			// dialog appear however many entries are checked, and with none checked nothing
			// happens. Mytask later deletes every checked entry, not just this one.
			for (int i = 0; i < phonebooks.size(); i++) {
				Phonebook phonebook = phonebooks.get(i);
				if (phonebook.isCheckvalue()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(DeleteMultilple.this);
					builder.setMessage("Do you really want to delete selected Contact from your phone?");
					builder.setCancelable(false);
					builder.setPositiveButton("Yes", (dialog, id) -> {
						dialog.cancel();

						//Check network is available or not
						ConnectivityManager connect = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork = connect.getActiveNetworkInfo();

						// The ad dialog appears only when every condition holds. In this branch
						// Mytask is started from the ad's dismiss callback, or when the bar runs
						// out with no ad on screen. Otherwise the deletion starts straight away.
						if (stop_ads && ratecount != 2 && FirstScreen.AdssecondsRemaining == 0 && adsShow && activeNetwork != null) {
							dialog1 = new Dialog(DeleteMultilple.this, android.R.style.Theme_Light);
							dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog1.setContentView(R.layout.ads_load_dialog1);
							dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
							dialog1.setCancelable(false);
							TextAd = dialog1.findViewById(R.id.TextAd);
							TextAd1 = dialog1.findViewById(R.id.TextAd1);
							timerProgress = dialog1.findViewById(R.id.timerProgress);
							dialog1.show();
							loadAd();
							createTimer();

						} else {
							new Mytask().execute();
						}

					});
					builder.setNegativeButton("No", (dialog, which) -> dialog.cancel());

					AlertDialog alert = builder.create();
					alert.show();
					break;
				}

			}
		});

		// If every entry is already checked, the tap unchecks all of them; otherwise it checks all
		// of them. With 2 of 3 checked, ischeck ends false and all three become checked. On an
		// empty list nothing changes. Before loading ends adapter is null, so the notify call
		// throws and the toast shows instead.
		findViewById(R.id.SelectAll).setOnClickListener(v -> {
			try {
				boolean ischeck = true;
				for (Phonebook phonebook : phonebooks) {
					if (!phonebook.isCheckvalue()) {
						ischeck = false;
						break;
					}
				}

				for (int i = 0; i < phonebooks.size(); i++) {
					// Replaces each entry with a new Phonebook carrying the new check value;
					// notifyDataSetChanged then rebinds the rows, so each checkbox tag points at
					// the new object.
					phonebooks.set(i, new Phonebook(phonebooks.get(i).getName(), phonebooks.get(i).getPhone(), phonebooks.get(i).getId(), !ischeck));

				}
				adapter.notifyDataSetChanged();
				// Makes onPrepareOptionsMenu refresh the toolbar select-all icon to match the
				// list.
				invalidateOptionsMenu();
			} catch (Exception e) {
				Toast.makeText(DeleteMultilple.this, "Contacts are loading. Please wait...", Toast.LENGTH_SHORT).show();
			}

		});

	}

	/**
	 * Runs on the GetAllContact worker thread. It reads every contact sorted by display name, and
	 * for each whose HAS_PHONE_NUMBER is above zero it reads the numbers. It appends one unchecked
	 * Phonebook per contact to phonebooks and reports each one through postProgress. Any exception
	 * is logged and ends the load early, keeping whatever was collected.
	 */
	private void getContactList() {
		try {
			// Get the content resolver to query contacts
			ContentResolver contentResolver = this.getContentResolver();

			// Query for all contacts
			Cursor cursor = contentResolver.query(
				ContactsContract.Contacts.CONTENT_URI,
				null,
				null,
				null,
				ContactsContract.Contacts.DISPLAY_NAME + " ASC");

			myProgress.setMax(100);
			pb.setMax(100);

			// Check if there are any contacts to process
			int count = cursor != null ? cursor.getCount() : 0;
			int progress = 0;

			if (count > 0) {
				while (cursor != null && cursor.moveToNext()) {
					progress++;

					// Update progress bars
					myProgress.setProgress((progress * 100) / cursor.getCount());
					pb.setProgress((progress * 100) / cursor.getCount());

					// Get the ID and name of the contact
					String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

					// Check if the contact has a phone number
					if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
						// Query for phone numbers associated with the contact
						Cursor phoneCursor = contentResolver.query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
							new String[]{id},
							null);

						// Process phone numbers
						if(phoneCursor != null) {
							while (phoneCursor.moveToNext()) {
								String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(
									ContactsContract.CommonDataKinds.Phone.NUMBER));

								// Log contact info
								Log.i("contactlog", "Name: " + name);
								Log.i("contactlog", "Phone Number: " + phoneNumber);
								Log.i("contactlog", "ID: " + id);

								// Add contact to list if not already added
								if (!ids.contains(id)) {
									// Only the first number of each contact is kept. A contact
									// with ID 7 and two numbers adds one entry with the first
									// number and skips the second, since ids already holds 7.
									getAllContact.postProgress(name + "\n" + phoneNumber);
									phonebooks.add(new Phonebook(name, phoneNumber, id, false));
									ids.add(id);
								}
							}
						}

						// Clean up phone cursor
						if (phoneCursor != null) {
							phoneCursor.close();
						}
					}
				}
			}

			// Clean up main cursor
			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception e) {
			// Handle any exceptions
			Log.e("A", "Error" + e);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.contact, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs after each invalidateOptionsMenu call. The select-all item shows as checked only
		// when every entry is checked, which also holds for an empty list.
		MenuItem menuItem = menu.findItem(R.id.selectall);
		boolean done = true;
		for (int i = 0; i < phonebooks.size(); i++) {
			Phonebook phonebook = phonebooks.get(i);
			if (!phonebook.isCheckvalue()) {
				done = false;
				break;

			}
		}
		if (!done) {
			menuItem.setChecked(false);
			menuItem.setIcon(R.drawable.select_all_unselect);

		} else {
			menuItem.setChecked(true);
			menuItem.setIcon(R.drawable.select_all);

		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

			case android.R.id.home:

				onBackPressed();
				break;
			case R.id.delete:

				// Uses the same one-dialog check and the same ad gate as the delete button set up
				// in onCreate.
				for (int i = 0; i < phonebooks.size(); i++) {
					Phonebook phonebook = phonebooks.get(i);
					if (phonebook.isCheckvalue()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(DeleteMultilple.this);
						builder.setMessage(
							"Do you really want to delete selected Contact from your phone?");
						builder.setCancelable(false);
						builder.setPositiveButton("Yes", (dialog, id) -> {
							dialog.cancel();
							//Check network is available or not
							ConnectivityManager connect = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
							NetworkInfo activeNetwork = connect.getActiveNetworkInfo();

							if (stop_ads && ratecount != 2 && FirstScreen.AdssecondsRemaining == 0 && adsShow && activeNetwork != null) {

								dialog1 = new Dialog(DeleteMultilple.this, android.R.style.Theme_Light);
								dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog1.setContentView(R.layout.ads_load_dialog1);
								dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
								dialog1.setCancelable(false);
								TextAd = dialog1.findViewById(R.id.TextAd);
								TextAd1 = dialog1.findViewById(R.id.TextAd1);
								timerProgress = dialog1.findViewById(R.id.timerProgress);

								dialog1.show();
								loadAd();
								createTimer();
							} else {
								new Mytask().execute();
							}
						});
						builder.setNegativeButton("No", (dialog, which) -> dialog.cancel());

						AlertDialog alert = builder.create();
						alert.show();
						break;
					}

				}

				break;
			case R.id.name:

				try {
					// Sorts in place. The adapter holds this same list object, so invalidating it
					// redraws the rows in the new order.
					Collections.sort(phonebooks, new Phonebook.NameSort());
					adapter.notifyDataSetInvalidated();
				} catch (Exception e) {
					Toast.makeText(this, "Contacts is loading Please wait...", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.number:
				try {

					Collections.sort(phonebooks, new Phonebook.PhoneSort());
					adapter.notifyDataSetInvalidated();
				} catch (Exception e) {
					Toast.makeText(this, "Contacts is loading Please wait...", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.selectall:

				try {
					// Unlike the select-all button, this toggles from the item's own checked
					// state, which onPrepareOptionsMenu keeps in step with the list.
					boolean checkvalue = item.isChecked();
					item.setChecked(!checkvalue);

					if (!checkvalue)
						item.setIcon(R.drawable.select_all);
					else
						item.setIcon(R.drawable.select_all_unselect);

					for (int i = 0; i < phonebooks.size(); i++) {
						Phonebook phonebook = phonebooks.get(i);

						phonebooks.set(i, new Phonebook(phonebook.getName(), phonebook.getPhone(), phonebook.getId(), !checkvalue));

					}
					adapter.notifyDataSetChanged();

					// Returning here skips the super call; on an exception the break falls through
					// to it.
					return true;
				} catch (Exception e) {
					Toast.makeText(this, "Contacts is loading Please wait...", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns an int from min to max inclusive. Math.random is in [0, 1), so for 0 and 6 it scales
	 * to [0, 7) and the cast truncates: 0.99 gives 6.93 and then 6.
	 */
	public static int getRandomIntBetweenRange(int min, int max) {
		return (int) ((Math.random() * ((max - min) + 1)) + min);
	}


	/**
	 * Loads in three steps. onPreExecute on the UI thread clears the lists and shows the progress
	 * layout. doInBackground fills the lists and builds a new MyAdapter over the new phonebooks.
	 * onPostExecute shows either the list or the empty image.
	 */
	class GetAllContact extends AsyncTask<Void, String, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each load gets fresh lists, so a reload after deletion neither keeps old entries nor
			// skips IDs seen before.
			ids = new ArrayList<>();
			phonebooks = new ArrayList<>();
			myprgresslayout.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}

		/**
		 * publishProgress is protected, so getContactList in the outer class calls this to report
		 * the current name and number.
		 */
		public void postProgress(String myvalue) {
			publishProgress(myvalue);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// values holds the single string passed to postProgress, and both labels show it.
			tv.setText(values[0]);
			tv2.setText(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			if (phonebooks.isEmpty()) {
				showimage.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			} else {
				showimage.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
			}
			myprgresslayout.setVisibility(View.GONE);
			// Attaches the adapter built in doInBackground; the list view stayed hidden until now.
			listview.setAdapter(adapter);

			// When rate is 3 and FirstScreen.stop_ads is set, stores the value of
			// RatingPopUp.getDateTime under "mydate" if it differs from the stored one.
			if (rate == 3) {
				if (FirstScreen.stop_ads) {
					mydate = sharedPreferences.getString("mydate", "mydate");
					if (!mydate.equals(RatingPopUp.getDateTime())) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("mydate", RatingPopUp.getDateTime());
						editor.apply();
						mydate = RatingPopUp.getDateTime();

					}
				}
			}

		}

		@Override
		protected Void doInBackground(Void... params) {

			getContactList();
			// The adapter is created only after the list is full, and it keeps the same phonebooks
			// object. A checkbox click then refreshes the options menu through the listener.
			adapter = new MyAdapter(DeleteMultilple.this, R.layout.numbername, phonebooks);
			adapter.setOnSelectionChangedListener(() -> invalidateOptionsMenu());
			return null;
		}
	}


	/**
	 * Binds each Phonebook to a row with an initial, name, number and checkbox, and reuses rows
	 * through ViewHolder tags.
	 */
	public class MyAdapter extends BaseAdapter {
		ArrayList<Phonebook> phonebooks;
		Context context;

		/**
		 * resource is only logged; getView always inflates R.layout.numbername.
		 */
		public MyAdapter(Context activity, int resource, ArrayList<Phonebook> phonebooks) {
			super();
			this.phonebooks = phonebooks;
			context = activity;
			Log.d("A", "Name:-" + resource);
		}

		private OnSelectionChangedListener selectionChangedListener;

		public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
			this.selectionChangedListener = listener;
		}


		@Override
		public int getCount() {

			return phonebooks.size();
		}

		@Override
		public Object getItem(int position) {

			return phonebooks.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {


			ViewHolder viewHolder = null;

			// The checkbox listener is attached once, when the row is first inflated. It reads the
			// Phonebook from the checkbox tag, which is reset on every bind, so a recycled row
			// changes the entry it now shows.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.numbername, null);
				viewHolder = new ViewHolder();

				viewHolder.tvname = convertView.findViewById(R.id.name);
				viewHolder.tvnumber = convertView.findViewById(R.id.number);
				viewHolder.checkbox = convertView.findViewById(R.id.checkbox);
				viewHolder.btn1 = convertView.findViewById(R.id.btn1);
				convertView.setTag(viewHolder);
				viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						Phonebook phonebook = (Phonebook) cb.getTag();
						// Changes the entry in place, then tells the activity so the select-all
						// menu icon refreshes.
						phonebook.setCheckvalue(cb.isChecked());


						if (selectionChangedListener != null) {
							selectionChangedListener.onSelectionChanged();
						}
					}
				});

			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}


			viewHolder.tvname.setText(phonebooks.get(position).getName());

			viewHolder.tvnumber.setText(phonebooks.get(position).getPhone());

			final ViewHolder finalViewHolder = viewHolder;
			// Tapping the name or the number toggles the row. It replaces the list element with a
			// new Phonebook that has the opposite check value, and the checkbox tag follows it.
			viewHolder.tvname.setOnClickListener(v ->

			{


				if (finalViewHolder.checkbox.isChecked()) {
					finalViewHolder.checkbox.setChecked(false);
					phonebooks.set(position, new Phonebook(phonebooks.get(position).getName(), phonebooks.get(position).getPhone(), phonebooks.get(position).getId(), false));
				} else {
					finalViewHolder.checkbox.setChecked(true);
					phonebooks.set(position, new Phonebook(phonebooks.get(position).getName(), phonebooks.get(position).getPhone(), phonebooks.get(position).getId(), true));
				}
				// Tagging the new object keeps the checkbox listener working on the entry that is
				// now in the list.
				finalViewHolder.checkbox.setTag(phonebooks.get(position));
			});
			viewHolder.tvnumber.setOnClickListener(v ->

			{
				if (finalViewHolder.checkbox.isChecked()) {
					finalViewHolder.checkbox.setChecked(false);
					phonebooks.set(position, new Phonebook(phonebooks.get(position).getName(), phonebooks.get(position).getPhone(), phonebooks.get(position).getId(), false));
				} else {
					finalViewHolder.checkbox.setChecked(true);
					phonebooks.set(position, new Phonebook(phonebooks.get(position).getName(), phonebooks.get(position).getPhone(), phonebooks.get(position).getId(), true));
				}
				finalViewHolder.checkbox.setTag(phonebooks.get(position));
			});
			// The badge shows the first character of the name, or # for a null or empty name.
			String name = phonebooks.get(position).getName();
			if (name != null && !name.isEmpty()) {
				viewHolder.btn1.setText(String.valueOf(name.charAt(0)));
			} else {
				viewHolder.btn1.setText("#");
			}

			// The colour is picked at random on each bind, so it can change as rows scroll and are
			// recycled.
			viewHolder.btn1.setBackgroundResource(colorno[getRandomIntBetweenRange(0, colorno.length - 1)]);

			// Set on every bind, because a recycled row would otherwise keep the previous entry's
			// checked state.
			viewHolder.checkbox.setChecked(phonebooks.get(position).isCheckvalue());
			viewHolder.checkbox.setTag(phonebooks.get(position));
			return convertView;
		}

		private class ViewHolder {
			TextView tvname;
			TextView tvnumber;
			CheckBox checkbox;
			Button btn1;

		}


	}


	/**
	 * Finds the row with this _ID, reads its LOOKUP_KEY and deletes through CONTENT_LOOKUP_URI
	 * with that key appended. A failed delete is caught per row and the loop goes on. An unknown
	 * ID gives an empty cursor and deletes nothing.
	 */
	public void deleteContact(Context ctx, String id) {


		ContentResolver contentResolver = ctx.getContentResolver();
		String where = ContactsContract.Contacts._ID + " = ? ";
		String[] params = new String[]{id};
		Cursor cur = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, where, params, null);
		if (cur != null && cur.getCount() > 0) {
			while (cur.moveToNext()) {
				try {
					String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
					Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
					contentResolver.delete(uri, null, null);
				} catch (Exception e) {
					e.getStackTrace();
				}

			}
		}
		if (cur != null) {
			cur.close();
		}
	}


	/**
	 * MyAdapter calls this when a checkbox is clicked; the activity supplies a lambda that calls
	 * invalidateOptionsMenu.
	 */
	public interface OnSelectionChangedListener {
		void onSelectionChanged();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {

		Toast.makeText(DeleteMultilple.this, "hello", Toast.LENGTH_SHORT).show();

	}


	@Override
	protected void onStart() {
		// Runs after onCreate, so rate here already includes the bump applied there.
		sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
		rate = sharedPreferences.getInt("rate", 0);

		stop_ads = getSharedPreferences("mypref", MODE_PRIVATE).getBoolean("stopads", true);
		pref1 = getSharedPreferences("MyPref1", MODE_PRIVATE);
		rate1 = pref1.getInt("key1", 0);

		super.onStart();
	}

	@Override
	public void onBackPressed() {
		try {
			// Stops a load still in progress before leaving; the catch keeps back working if
			// cancelling throws.
			getAllContact.cancel(true);
		} catch (Exception e) {
			Log.e("A", "Error" + e);
		}
		// Only a stored count of 2 shows the rating box; any other value closes the activity.
		if (rate == 2) {
			showRateBox();

		} else {
			finish();
		}

	}

	/**
	 * Shows the rating layout as a non-cancelable dialog. Every button ends by closing the
	 * activity, either at once or, on the review path, when showRateApp completes.
	 */
	private void showRateBox() {
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setContentView(R.layout.rateus);
		dialog.setCancelable(false);
		dialog.setTitle("");

		Button bawesome = dialog.findViewById(R.id.bawesome);
		Button blater = dialog.findViewById(R.id.blater);
		Button breason = dialog.findViewById(R.id.breason);
		LinearLayout starLinear = dialog.findViewById(R.id.StarLinear);

		starLinear.setOnClickListener(view -> {
			// With rate1 at 0 the in-app review flow runs. Otherwise rate becomes 3, which keeps
			// the box from showing again because onCreate only bumps 0 and 1, and the page in
			// applink opens.
			if (rate1 == 0) {

				showRateApp();
				dialog.dismiss();
			} else {

				rate = 3;
				finish();
				sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("rate", rate);
				editor.apply();
				Uri myuri = Uri.parse(applink);
				Intent gotoPlaystore = new Intent(Intent.ACTION_VIEW, myuri);
				startActivity(gotoPlaystore);
				dialog.dismiss();
			}
		});

		// Does the same as tapping the star row.
		bawesome.setOnClickListener(view -> {
			if (rate1 == 0) {

				showRateApp();
				dialog.dismiss();
			} else {

				rate = 3;
				finish();
				sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("rate", rate);
				editor.apply();
				Uri myuri = Uri.parse(applink);
				Intent gotoPlaystore = new Intent(Intent.ACTION_VIEW, myuri);
				startActivity(gotoPlaystore);
				dialog.dismiss();
			}
		});

		// Leaves the stored count at 2, so the box appears again on back in a later visit.
		blater.setOnClickListener(view -> {
			dialog.dismiss();
			finish();
		});

		// Stores 3 without opening any page, so the box does not appear again.
		breason.setOnClickListener(view -> {
			rate = 3;
			finish();
			sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("rate", rate);
			editor.apply();
			dialog.dismiss();
		});
	}


	/**
	 * Requests review info and, if that succeeds, launches the review flow. key1 is stored as 3
	 * when the launched flow reports success and as 0 otherwise. rate is reset to 1, so the next
	 * visit's onCreate bumps it to 2 again, and the activity closes.
	 */
	public void showRateApp() {
		ReviewManager manager = ReviewManagerFactory.create(this);
		Task<ReviewInfo> request = manager.requestReviewFlow();
		request.addOnCompleteListener(task1 -> {

			if (task1.isSuccessful()) {
				// We got the ReviewInfo object
				ReviewInfo reviewInfo = task1.getResult();
				Task<Void> flow = manager.launchReviewFlow(DeleteMultilple.this, reviewInfo);
				flow.addOnCompleteListener(task -> {
					if (task.isSuccessful()) {
						rate1 = 3;
					} else {
						rate1 = 0;
					}
					pref1 = getSharedPreferences("MyPref1", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref1.edit();
					editor.putInt("key1", rate1);
					editor.apply();
					ratecount = 2;
					rate = 1;
					sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
					editor = sharedPreferences.edit();
					editor.putInt("rate", rate);
					editor.apply();
					finish();

				});
			} else {

				rate1 = 0;
				pref1 = getSharedPreferences("MyPref1", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref1.edit();
				editor.putInt("key1", rate1);
				editor.apply();
				ratecount = 2;
				rate = 1;
				sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
				editor = sharedPreferences.edit();
				editor.putInt("rate", rate);
				editor.apply();
				finish();
			}
		});
	}

	/*  =============================================* MY TASK CLASS*============================================= */
	public class Mytask extends AsyncTask<Void, Void, Void> {
		/**
		 * Blocks the screen with a non-cancelable progress dialog while contacts are deleted, then
		 * dismisses it and reloads the list.
		 */
		public ProgressDialog dialog = new ProgressDialog(DeleteMultilple.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Please wait");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// An AsyncTask runs only once, so the reload needs a new loader.
			getAllContact = new GetAllContact();
			getAllContact.execute();

		}

		@Override
		protected Void doInBackground(Void... v) {

			// Deletes each checked entry by its ID on the worker thread, then empties phonebooks;
			// the reload in onPostExecute replaces the list again.
			for (int i = 0; i < phonebooks.size(); i++) {
				Phonebook phonebook = phonebooks.get(i);
				if (phonebook.isCheckvalue()) {
					deleteContact(getApplicationContext(), phonebook.getId());
				}
			}


			phonebooks = new ArrayList<>();
			return null;
		}
	}


	/**
	 * Loads the interstitial and shows it as soon as it arrives. Dismissing it cancels the wait
	 * timer, so Mytask runs once from here and not again from the timer. A failed load only clears
	 * the ad and sets adsShow false, which leaves the timer to start Mytask.
	 */
	public void loadAd() {

		AdRequest adRequest = new AdRequest.Builder().build();

		InterstitialAd.load(this, getString(R.string.interstitial_full_screen), adRequest, new InterstitialAdLoadCallback() {

			@Override

			public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

				mInterstitialAd = interstitialAd;

				mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

					@Override

					public void onAdDismissedFullScreenContent() {
						// Called when fullscreen content is dismissed.
						if (countDownTimer != null)
							countDownTimer.cancel();

						adsShow = true;
						mInterstitialAd = null;
						FirstScreen.OpencreateTimer();
						new Mytask().execute();
						Log.d("TAG", "The ad was dismissed.");

					}

					@Override

					public void onAdFailedToShowFullScreenContent(AdError adError) {

						// Called when fullscreen content failed to show.

						mInterstitialAd = null;

						Log.d("TAG", "The ad failed to show.");

					}

					@Override

					public void onAdShowedFullScreenContent() {
						// Called when fullscreen content is shown.
						if (dialog1 != null && dialog1.isShowing()) {
							dialog1.dismiss();
						}

					}

				});

				mInterstitialAd.show(DeleteMultilple.this);

			}

			@Override

			public void onAdFailedToLoad(@NonNull LoadAdError adError) {

				Log.i("MainActivity", adError.getMessage());

				mInterstitialAd = null;
				// adsShow false stops later deletes in this activity from opening the ad dialog.
				adsShow = false;


			}


		});

	}

	/**
	 * Needs timerProgress, TextAd and TextAd1 from dialog1, so it must run after that dialog is
	 * built.
	 */
	private void createTimer() {
		timerProgress.setMax(100);

		timerProgress.setProgress(0);
		timerProgress.setVisibility(View.VISIBLE);
		TextAd.setVisibility(View.VISIBLE);
		TextAd1.setVisibility(View.VISIBLE);

		countDownTimer = new CountDownTimer(TOTAL_TIME, 50) {
			public void onTick(long millisUntilFinished) {

				// Elapsed share of TOTAL_TIME as a percent: with 3000 ms left, (5000 - 3000) * 100
				// / 5000 gives 40.
				int progress = (int) ((TOTAL_TIME - millisUntilFinished) * 100 / TOTAL_TIME);
				timerProgress.setProgress(progress);
			}

			// Does not run when onAdDismissedFullScreenContent has already cancelled the timer.
			public void onFinish() {
				timerProgress.setProgress(100);
				timerProgress.setVisibility(View.GONE);
				TextAd.setVisibility(View.GONE);

				dialog1.dismiss();
				adsShow = false;
				// No ad is on screen (it failed to load or to show, or is late), so the confirmed
				// deletion runs now.
				if (mInterstitialAd == null) {
					new Mytask().execute();
				}

			}
		}.start();
	}

	// Myrate callback
	@Override
	public void myratevalue(int rate) {
		// Only the in-memory value changes; the stored "rate" stays as it is until a rating button
		// writes it.
		this.rate = rate;
		Log.d("contactlog1", "" + rate + this.rate);
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}
}
