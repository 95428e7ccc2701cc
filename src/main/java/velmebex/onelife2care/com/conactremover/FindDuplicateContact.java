/*
 * Scans the device's contacts in the background, finds phone numbers held by more than one
 * contact, lists every contact with such a number behind checkboxes, and deletes the checked ones
 * through the contacts provider. onStart resets the shared lists and runs MyTask, which fills
 * phonebooks, totalcontact and contactnumber; its completion starts MySecondTask, which builds the
 * shown list phonebook and the adapter. Deleting, from the button or the menu, asks for
 * confirmation, may show an interstitial ad behind a five-second countdown, and then runs Mytask1,
 * whose completion calls onStart so the scan runs again. Counters in SharedPreferences ("rate" in
 * MyPref, "key1" in MyPref1) decide whether going back shows a rating dialog, which can start the
 * in-app review flow.
 */
package velmebex.onelife2care.com.conactremover;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.LinkedHashSet;

import velmebex.onelife2care.com.conactremover.model.Phonebook;
import velmebex.onelife2care.com.conactremover.myInterface.Myrate;

/**
 * Implements Myrate so a rate value can be pushed in through myratevalue; onCreate keeps this
 * activity in myrate as that interface.
 */
public class FindDuplicateContact extends AppCompatActivity implements Myrate {
    LinearLayout myprgresslayout;
    ProgressBar myProgress, pb;
    TextView tv, tv2;
    ListView listView;
    AdView mAdView,mAdView2;
    LinearLayout showimage;
    /**
     * The running scan task; onStart replaces it with a new one each time and onBackPressed
     * cancels it.
     */
    MyTask mytask;
    /**
     * sharedPreferences is reassigned to several files over the lifecycle; after onStart it points
     * at MyPref, which MySecondTask reads the date from.
     */
    SharedPreferences sharedPreferences, pref1;
    /**
     * rate mirrors the "rate" key: 0 or 1 on the first visits, 2 makes onBackPressed show the
     * rating dialog, 3 after a rating choice; rate1 mirrors "key1", where 0 sends rating taps to
     * the in-app review and 3 marks a finished review flow.
     */
    int rate, rate1;
    /**
     * stop_ads and adsShow both start from the "stopads" key, default true; adsShow is cleared
     * when an ad fails to load or the countdown ends, and set again when an ad is dismissed.
     */
    Boolean check,stop_ads,adsShow;
    String mydate;
    AlertDialog dialog;
    MyAdapter adapter;
    /**
     * Set from the load callback and cleared on dismissal or failure to show or load; onStart and
     * the countdown's onFinish check it to tell whether an ad is still out.
     */
    InterstitialAd mInterstitialAd;
    TextView TextAd,TextAd1;
    Myrate myrate;
    private ProgressBar timerProgress;
    /**
     * Length of the ad countdown in milliseconds: 5 * 1000 = 5000.
     */
    private static final int TOTAL_TIME = 5 * 1000;
    CountDownTimer countDownTimer;
    Dialog dialog1;
/**
 * Seven initial-badge backgrounds, indexes 0 to 6, which getView picks from with
 * getRandomIntBetweenRange(0,6).
 */
int[] colorno={
        R.drawable.circle,
        R.drawable.circle2,
        R.drawable.circle3,
        R.drawable.circle4,
        R.drawable.circle5,
        R.drawable.circle6,
        R.drawable.circle7
};
    /**
     * Numbers that turned up on a second contact during the scan; MyTask removes repeats from it
     * once the scan ends.
     */
    ArrayList<String> contactnumber = new ArrayList<>();
    /**
     * One number per scanned contact, in scan order; index j here matches index j in phonebooks
     * because both are appended together.
     */
    ArrayList<String> totalcontact = new ArrayList<>();
    /**
     * Filled by getContactList2 with every occurrence of each duplicated number, then sorted.
     */
    ArrayList<String> onlyduplicate = new ArrayList<>();
    /**
     * Contact ids already recorded, so each contact contributes only one entry.
     */
    ArrayList<String> ids = new ArrayList<>();
    /**
     * Every scanned contact entry, unfiltered; MySecondTask copies the duplicates out of it.
     */
    ArrayList<Phonebook> phonebooks = new ArrayList<>();
    /**
     * The list the ListView shows and the one select, sort and delete act on; the adapter holds
     * this same list object.
     */
    ArrayList<Phonebook> phonebook = new ArrayList<>();
    /**
     * Becomes 2 once a review flow has ended, which turns off the ad step for deletes in this
     * activity.
     */
    int ratecount=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_duplicate_contact);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        myrate= this;
        myprgresslayout = findViewById(R.id.myprgresslayout);
        myProgress = findViewById(R.id.myProgress);
        pb = findViewById(R.id.pb);
        tv2 = findViewById(R.id.tv2);
        tv = findViewById(R.id.tv);
        listView = findViewById(R.id.list);
        mAdView = findViewById(R.id.adView);
        mAdView2 = findViewById(R.id.adView2);
        showimage = findViewById(R.id.showimage);
        mAdView.setVisibility(View.GONE);
        mAdView2.setVisibility(View.GONE);
        setTitle("Duplicate Contacts");
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Both flags take the same stored value, so with "stopads" unset the ad path is enabled.
        adsShow= stop_ads = sharedPreferences.getBoolean("stopads", true);
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        rate = sharedPreferences.getInt("rate", 0);
        // "mydate" is the fallback when no date has been stored yet.
        mydate = sharedPreferences.getString("mydate", "mydate");
        pref1 = getSharedPreferences("MyPref1", MODE_PRIVATE);
        rate1 = pref1.getInt("key1", 0);
        // Advances the stored counter one step per creation: a first open stores 1 and a second
        // stores 2. Since apply updates the in-memory preferences at once, onStart reads the new
        // value, so on the second visit rate is 2 and going back shows the rating dialog.
        if(rate==0){
            sharedPreferences = getSharedPreferences("MyPref",MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("rate",1);
            editor.apply();
        }
        else if(rate==1){
            sharedPreferences = getSharedPreferences("MyPref",MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("rate",2);
            editor.apply();
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The loop only checks whether at least one entry is checked: the first checked entry
        // shows the dialog and break stops there, so one dialog appears however many are checked,
        // and none when nothing is checked; Mytask1 then deletes every checked entry.
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < phonebook.size(); i++) {
                    if (phonebook.get(i).isCheckvalue()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(FindDuplicateContact.this);
                        builder.setMessage("Do you really want to delete selected Contact from your phone?");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // A null active network skips the ad and deletes at once.
                                ConnectivityManager cm =
                                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                // The ad is tried only when ads are on, no review flow has
                                // finished in this activity, FirstScreen.AdssecondsRemaining is 0,
                                // the last load did not fail, and a network is active. In every
                                // other case deletion starts at once. On the ad path, Mytask1 runs
                                // from the ad's dismiss callback, or when the bar runs out with no
                                // ad on screen.
                                if (stop_ads && ratecount!=2) {
                                    if ((FirstScreen.AdssecondsRemaining==0) && adsShow && activeNetwork!=null) {
                                    // Full-screen, non-cancelable waiting screen holding the
                                    // countdown bar and texts that createTimer shows.
                                    dialog1 = new Dialog(FindDuplicateContact.this, android.R.style.Theme_Light);
                                    dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog1.setContentView(R.layout.ads_load_dialog1);
                                    dialog1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    dialog1.setCancelable(false);
                                    TextAd = dialog1.findViewById(R.id.TextAd);
                                    TextAd1 = dialog1.findViewById(R.id.TextAd1);
                                    timerProgress = dialog1.findViewById(R.id.timerProgress);
                                    dialog1.show();
                                    // The ad load and the countdown run side by side; whichever
                                    // side ends the wait starts Mytask1, and a dismissal cancels
                                    // the countdown so the delete does not run twice.
                                    loadAd();
                                    createTimer();
                                    }

                                    else{
                                        new Mytask1().execute();
                                    }
                                }
                                else{
                                    new Mytask1().execute();
                                }

                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        break;
                    }
                }
            }
        });
        findViewById(R.id.SelectAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // select all unless every contact is already selected
                    boolean newState = false;
                    for (Phonebook item : phonebook) {
                        if (!item.isCheckvalue()) {
                            newState = true;
                            break;
                        }
                    }
                    for (int i = 0; i < phonebook.size(); i++) {
                        Phonebook item = phonebook.get(i);
                        // Each entry is replaced with a new Phonebook carrying the new state
                        // rather than changed in place, keeping id, name and phone.
                        phonebook.set(i, new Phonebook(item.getName(), item.getPhone(), item.getId(), newState));
                    }
                    // Until MySecondTask has created the adapter this call fails and the toast
                    // below is shown instead; invalidateOptionsMenu then makes
                    // onPrepareOptionsMenu redraw the select-all icon.
                    adapter.notifyDataSetChanged();
                    invalidateOptionsMenu();
                } catch (Exception e) {
                    Toast.makeText(FindDuplicateContact.this, "Contacts are loading. Please wait...", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Runs on MyTask's background thread. Reads all contacts sorted by display name and, for those
     * with a phone number, their phone rows, appending entries to the shared lists and posting
     * "name\nnumber" as progress text.
     */
    private void getContactList() {
        try {
            ContentResolver cr = getContentResolver();
            Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                    ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            int progress = 0;
            // A null cursor or zero contacts leaves every list empty, so MySecondTask shows the
            // empty image.
            if ((cur != null ? cur.getCount() : 0) > 0) {
                while (cur != null && cur.moveToNext()) {
                    progress++;
                    // Percentage of contacts visited so far: at the 3rd of 4 contacts, 3 * 100 / 4
                    // = 75.
                    myProgress.setProgress((progress * 100) / cur.getCount());
                    pb.setProgress((progress * 100) / cur.getCount());
                    String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    if (cur.getInt(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                        Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id},
                                null);
                        if (pCur != null) {
                            while (pCur.moveToNext()) {
                                String phoneNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                Log.i("ContactScan", "Name: " + name);
                                Log.i("ContactScan", "Phone Number: " + phoneNo);
                                // Once a contact's first number is stored its id is in ids, so any
                                // further numbers on the same contact are skipped.
                                if (!ids.contains(id)) {
                                    // a number already seen belongs to a duplicate
                                    if (totalcontact.contains(phoneNo)) {
                                        contactnumber.add(phoneNo);
                                    }
                                    // Example: contacts A 111, B 222, C 111 give totalcontact
                                    // [111, 222, 111] and contactnumber [111]; a fourth contact D
                                    // 111 adds a second 111 to contactnumber.
                                    totalcontact.add(phoneNo);
                                    mytask.postProgress(name + "\n" + phoneNo);
                                    phonebooks.add(new Phonebook(name, phoneNo, id, false));
                                    ids.add(id);
                                }
                            }
                        }
                        if (pCur != null) pCur.close();
                    }
                }
            }
            if (cur != null) cur.close();
        } catch (Exception e) {
                // Any error ends the scan early; the lists keep what was gathered up to that
                // point.
                Log.e("A", "Error" + e);
            }
        }
    /**
     * For each duplicated number, collects every matching entry of totalcontact, then sorts them.
     * With contactnumber [111] and totalcontact [111, 222, 111], onlyduplicate becomes [111, 111].
     */
    private void getContactList2() {
        try {
            for (int i = 0; i < contactnumber.size(); i++) {
                for (int j = 0; j < totalcontact.size(); j++) {
                    if (contactnumber.get(i).equals(totalcontact.get(j))) {
                        onlyduplicate.add(totalcontact.get(j));
                    }
                }
            }
            Collections.sort(onlyduplicate);

        } catch (Exception e) {
            Log.e("A", "Error" + e);
        }
    }

    @Override
    public void myratevalue(int ratevalue1) {
        rate=ratevalue1;
        Log.d("ContactScan1",""+ratevalue1+rate);
    }
    /**
     * Math.random() is in [0, 1), so the result runs from min to max inclusive: with (0, 6), 0.99
     * * 7 = 6.93 truncates to 6.
     */
    public static int getRandomIntBetweenRange(int min, int max) {
        return (int) ((Math.random() * ((max - min) + 1)) + min);
    }

    /**
     * First stage of loading: hides the list behind the progress layout, scans contacts in the
     * background, and on completion starts MySecondTask, which depends on the lists this stage has
     * filled.
     */
    public class MyTask extends AsyncTask<Void, String, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            myprgresslayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        /**
         * Lets getContactList, which is an activity method, report text through the task's
         * protected publishProgress.
         */
        public void postProgress(String progress) {
            publishProgress(progress);
        }
        @Override
        protected void onProgressUpdate(String... values) {
            // Both text views show the latest contact found.
            tv.setText(values[0]);
            tv2.setText(values[0]);
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            myprgresslayout.setVisibility(View.GONE);
            // The second stage runs only after the scan has finished, so it never reads
            // half-filled lists.
            new MySecondTask().execute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getContactList();
            // Removes repeats while keeping first-seen order: [111, 111, 333] becomes [111, 333].
            // Without this, MySecondTask would add the same contacts once for each repeat.
            LinkedHashSet<String> dupSet = new LinkedHashSet<>(contactnumber);
            contactnumber.clear();
            contactnumber.addAll(dupSet);
            return null;
        }
    }
//__________________menu_______________________________________________________________________
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu holding delete, sort by name or number, and select-all.
        getMenuInflater().inflate(R.menu.contact, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidateOptionsMenu call, so the select-all icon follows the list's
        // current selection.
        MenuItem selectAllItem = menu.findItem(R.id.selectall);

        // An empty list shows the unselected icon, even though "all of nothing" would count as
        // selected.
        if (phonebook == null || phonebook.isEmpty()) {
            selectAllItem.setChecked(false);
            selectAllItem.setIcon(R.drawable.select_all_unselect);
        } else {
            boolean allSelected = true;
            for (Phonebook item : phonebook) {
                if (!item.isCheckvalue()) {
                    allSelected = false;
                    break;
                }
            }

            selectAllItem.setChecked(allSelected);
            selectAllItem.setIcon(allSelected ? R.drawable.select_all : R.drawable.select_all_unselect);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete, sort and select-all act on phonebook; each catch turns a failure before loading
        // ends into a wait toast.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.delete:
                // Same rule as the delete button: one confirmation when at least one entry is
                // checked, nothing otherwise.
                for (int i = 0; i < phonebook.size(); i++) {
                    if (phonebook.get(i).isCheckvalue()) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(FindDuplicateContact.this);
                        builder.setMessage("Do you really want to delete selected Contact from your phone?");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                ConnectivityManager cm =
                                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                // Same ad conditions as the delete button. On the ad path,
                                // deletion waits for the ad's dismiss callback, or for the bar to
                                // run out with no ad on screen.
                                if (stop_ads && ratecount != 2) {
                                    if ((FirstScreen.AdssecondsRemaining == 0) && adsShow && activeNetwork != null) {
                                        dialog1 = new Dialog(FindDuplicateContact.this, android.R.style.Theme_Light);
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
                                        new Mytask1().execute();
                                    }
                                } else {
                                    new Mytask1().execute();
                                }
                            }
                        });
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        break;
                    }
                }
                break;
            case R.id.name:
                try {
                    // Sorts the shown list in place. Before loading ends, adapter is null and the
                    // catch shows the toast.
                    Collections.sort(phonebook, new Phonebook.NameSort());
                    adapter.notifyDataSetInvalidated();
                } catch (Exception e) {
                    Toast.makeText(FindDuplicateContact.this, "Contacts is loading Please wait...", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.number:
                try {
                    // Same in-place sort as by name, using the phone comparator.
                    Collections.sort(phonebook, new Phonebook.PhoneSort());
                    adapter.notifyDataSetInvalidated();
                } catch (Exception e) {
                    Toast.makeText(FindDuplicateContact.this, "Contacts is loading Please wait...", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.selectall:
                try {
                    // Unlike the button, the menu item toggles from its own checked state, not
                    // from the entries' states.
                    boolean newState = !item.isChecked();
                    item.setChecked(newState);
                    item.setIcon(newState ? R.drawable.select_all : R.drawable.select_all_unselect);
                    for (int i = 0; i < phonebook.size(); i++) {
                        Phonebook entry = phonebook.get(i);
                        phonebook.set(i, new Phonebook(entry.getName(), entry.getPhone(), entry.getId(), newState));
                    }
                    adapter.notifyDataSetChanged();
                    // Returns at once so the superclass does not handle the item again.
                    return true;
                } catch (Exception e) {
                    Toast.makeText(FindDuplicateContact.this, "Contacts is loading Please wait...", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }
//__________________________________________________end________________________________________________________
class MySecondTask extends AsyncTask<Void, Void, Void> {
    /**
     * Created when the task is constructed on the UI thread; shown during the second stage and
     * closed in onPostExecute.
     */
    ProgressDialog dialog = new ProgressDialog(FindDuplicateContact.this);

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage("Contact is Loading...");
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Second stage: fills onlyduplicate, then copies every scanned entry whose number is
        // duplicated into phonebook and builds the adapter over it.
        getContactList2();
        // Index j in totalcontact is the same entry as index j in phonebooks. With contactnumber
        // [111] and totalcontact [111, 222, 111], entries 0 and 2 are added, grouped by number and
        // then in name order.
        for (int i = 0; i < contactnumber.size(); i++) {
            for (int j = 0; j < totalcontact.size(); j++) {
                if (contactnumber.get(i).equals(totalcontact.get(j))) {
                    phonebook.add(new Phonebook(phonebooks.get(j).getName(), phonebooks.get(j).getPhone(), phonebooks.get(j).getId(), false));
                }
            }
        }
        // The adapter receives the phonebook list itself, so later set calls and sorts on
        // phonebook show after a notify.
        adapter = new MyAdapter(getApplicationContext(), R.layout.numbername, phonebook);
        // Checkbox taps in a row refresh the options menu so the select-all icon stays in step.
        adapter.setOnSelectionChangedListener(new OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                invalidateOptionsMenu();
            }
        });
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // With no duplicates the placeholder image replaces the list.
        if (phonebook.isEmpty()) {
            showimage.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            showimage.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Attached here on the UI thread, after the view is no longer hidden.
        listView.setAdapter(adapter);
        // Once a rating choice has been made (rate 3) and FirstScreen.stop_ads is true, today's
        // value from RatingPopUp.getDateTime is stored under "mydate", written only when it
        // differs from the stored one.
        if (rate == 3 && FirstScreen.stop_ads) {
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
    /**
     * Row adapter over the activity's shown list; rows show an initial badge, the name, the number
     * and a checkbox bound to the entry.
     */
    private class MyAdapter extends BaseAdapter {
        Context context;
        ArrayList<Phonebook> phonebook;
        private OnSelectionChangedListener listener;

        /**
         * resource is only logged; getView always inflates R.layout.numbername.
         */
        public MyAdapter(Context context, int resource,  ArrayList<Phonebook> phonebook) {
            this.context = context;
            this.phonebook = phonebook;
            Log.d("", "" + resource);
        }
        public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return phonebook.size();
        }
        @Override
        public Object getItem(int position) {
            return phonebook.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are told apart by position and by the checkbox tag.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.numbername, null);
                holder = new ViewHolder();
                holder.tvname = convertView.findViewById(R.id.name);
                holder.tvnumber = convertView.findViewById(R.id.number);
                holder.checkbox = convertView.findViewById(R.id.checkbox);
                holder.btn1 = convertView.findViewById(R.id.btn1);
                convertView.setTag(holder);
                // Set once per inflated row. It finds its entry through the checkbox tag rather
                // than a position, because a recycled row shows a different position and the tag
                // is rebound on every call.
                holder.checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox cb = (CheckBox) v;
                        // Changes the entry in place, so the shared list sees the new state
                        // without being notified.
                        Phonebook entry = (Phonebook) cb.getTag();
                        entry.setCheckvalue(cb.isChecked());
                        if (listener != null) {
                            listener.onSelectionChanged();
                        }
                    }
                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvname.setText(phonebook.get(position).getName());
            holder.tvnumber.setText(phonebook.get(position).getPhone());

            final ViewHolder holder1 = holder;

            // Tapping the name or number flips both the checkbox and the stored entry, replacing
            // the entry with a new Phonebook, and points the checkbox tag at it.
            holder.tvname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder1.checkbox.isChecked()) {
                        holder1.checkbox.setChecked(false);
                        phonebook.set(position, new Phonebook(phonebook.get(position).getName(), phonebook.get(position).getPhone(), phonebook.get(position).getId(), false));
                    } else {
                        holder1.checkbox.setChecked(true);
                        phonebook.set(position, new Phonebook(phonebook.get(position).getName(), phonebook.get(position).getPhone(), phonebook.get(position).getId(), true));
                    }
                    holder1.checkbox.setTag(phonebook.get(position));
                }
            });

            holder.tvnumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder1.checkbox.isChecked()) {
                        holder1.checkbox.setChecked(false);
                        phonebook.set(position, new Phonebook(phonebook.get(position).getName(), phonebook.get(position).getPhone(), phonebook.get(position).getId(), false));
                    } else {
                        holder1.checkbox.setChecked(true);
                        phonebook.set(position, new Phonebook(phonebook.get(position).getName(), phonebook.get(position).getPhone(), phonebook.get(position).getId(), true));
                    }
                    holder1.checkbox.setTag(phonebook.get(position));
                }
            });

            // The badge shows the name's first character, or "#" for a null or empty name.
            String name = phonebook.get(position).getName();

            if (name != null && !name.isEmpty()) {
                holder.btn1.setText(String.valueOf(name.charAt(0)));
            }
            else {
                holder.btn1.setText("#");
            }
            // The color is picked anew each time the row is bound, so a row can change color when
            // it is redrawn.
            holder.btn1.setBackgroundResource(colorno [getRandomIntBetweenRange(0,6)]);
            // setChecked from code does not fire the click listener, so binding does not write
            // back into the entry.
            holder1.checkbox.setChecked(phonebook.get(position).isCheckvalue());
            // Rebinds the tag so the click listener above acts on the entry now shown in this row.
            holder.checkbox.setTag(phonebook.get(position));

            return convertView;

        }

        /**
         * Child views of one row, kept in the row's tag.
         */
        private class ViewHolder {
            Button btn1;
            TextView tvname;
            TextView tvnumber;
            CheckBox checkbox;

        }

    }

    /**
     * Deletes every checked entry in the background behind a non-cancelable progress dialog, then
     * reloads.
     */
    public class Mytask1 extends AsyncTask<Void, Void, Void> {
        /**
         * Created on the UI thread when the task is constructed.
         */
        ProgressDialog dialog = new ProgressDialog(FindDuplicateContact.this);
        // The entries as the user checked them: onStart may replace the field before this runs.
        ArrayList<Phonebook> phonebook = FindDuplicateContact.this.phonebook;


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
            // Calls onStart directly so the lists are rebuilt and the scan runs again, leaving
            // only duplicates that still exist on the phone.
            onStart();


        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Each checked entry is deleted through its contact id, one provider query and delete
            // per entry.
            for (int i = 0; i < phonebook.size(); i++) {
                Phonebook entry = phonebook.get(i);
                if (entry.isCheckvalue()) {
                    deleteContact(getApplicationContext(), entry.getId());
                }
            }
            return null;
        }
    }

//_____________________delete_contact___________________________________________________________
    public void deleteContact(Context ctx, String contactId) {
        // Looks up the contact by _ID, reads its LOOKUP_KEY and deletes through the contact's
        // lookup URI. An id that no longer exists gives no rows and deletes nothing.
        ContentResolver cr = ctx.getContentResolver();
        String lookupFilter = ContactsContract.Contacts._ID + " = ? ";
        String[] lookupFilterArgs = {contactId};

        final Cursor contacts = cr.query(
                ContactsContract.Contacts.CONTENT_URI,
                null,
                lookupFilter,
                lookupFilterArgs,
                null);

        if (contacts != null && contacts.getCount() > 0) {
            while (contacts.moveToNext()) {

                try {
                    String lookupKey = contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                    // The lookup URI built from the key resolves to the contact to delete.
                    Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);

                    cr.delete(uri, null, null);
                } catch (Exception e) {
                    // A failure on one row is swallowed and the loop moves on.
                    e.getStackTrace();
                }
            }
        }

        // The cursor is closed whether or not rows were found.
        if (contacts != null) contacts.close();
    }

    /**
     * Called by the adapter after a checkbox tap; MySecondTask uses it to refresh the options
     * menu.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    @Override
    protected void onStart() {
        // Back from an interstitial that is still out, the checked entries are kept for the
        // delete its dismissal starts; that delete's onStart call rescans.
        if (mInterstitialAd != null) {
            super.onStart();
            return;
        }
        showimage.setVisibility(View.GONE);
        // New list objects instead of clear(): a Mytask1 and the current adapter still hold the
        // old phonebook, and the new scan must start from empty lists.
        ids = new ArrayList<>();
        contactnumber = new ArrayList<>();
        totalcontact = new ArrayList<>();
        onlyduplicate = new ArrayList<>();
        phonebooks = new ArrayList<>();
        phonebook = new ArrayList<>();
        // A new task each time, since an AsyncTask can only be executed once.
        mytask = new MyTask();
        mytask.execute();
        sharedPreferences = getSharedPreferences("mypref", MODE_PRIVATE);
        stop_ads = sharedPreferences.getBoolean("stopads", true);
        pref1 = getSharedPreferences("MyPref1", MODE_PRIVATE);
        rate1 = pref1.getInt("key1", 0);
        // Ends on MyPref so rate and later reads, such as the date in MySecondTask, come from that
        // file.
        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        rate = sharedPreferences.getInt("rate", 0);
        super.onStart();
    }

    /**
     * Cancels any running scan and then either shows the rating dialog (rate 2) or closes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        try {
            mytask.cancel(true);
        } catch (Exception e) {
            Log.e("A", "Error" + e);
        }

        if (rate == 2) {
            showRateBox();
        } else {
            finish();
        }
    }

    /**
     * Store page opened when the user chooses to rate after the in-app review has already finished
     * (rate1 not 0).
     */
    String applink = "https://play.google.com/store/apps/details?id=com.ProDataDoctor.DeletePhonebookContacts";
    /**
     * Builds the non-cancelable rating dialog. The star row and the positive button start the
     * in-app review while rate1 is 0, and otherwise store rate 3 and open the store page; the
     * reason button stores rate 3 and closes; later only closes.
     */
    private void showRateBox() {
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setContentView(R.layout.rateus);
        dialog.setCancelable(false);
        dialog.setTitle("");

        Button bawesome = dialog.findViewById(R.id.bawesome);
        Button breason = dialog.findViewById(R.id.breason);
        Button blater = dialog.findViewById(R.id.blater);
        LinearLayout starLinear = dialog.findViewById(R.id.StarLinear);
        // Same handling as the positive button below, for taps on the star row.
        starLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rate1 == 0) {
                    showRateApp();
                    dialog.dismiss();
                } else {
                    // finish only schedules closing, so the preference write and the store intent
                    // after it still run.
                    rate = 3;
                    finish();
                    sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("rate", rate);
                    editor.apply();
                    Uri uri = Uri.parse(applink);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                    dialog.dismiss();
                }
            }
        });

        bawesome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                    Uri uri = Uri.parse(applink);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                    dialog.dismiss();
                }

            }
        });

        // rate is left as it is, so the next back press on a later visit can show the dialog
        // again.
        blater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        // Stores rate 3 without opening the store, which also stops the dialog from coming back.
        breason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rate = 3;
                finish();
                sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("rate", rate);
                editor.apply();
                dialog.dismiss();
            }
        });

    }
    /**
     * Requests review info and, on success, launches the in-app review flow. On any outcome it
     * stores key1 (3 for a finished flow, 0 otherwise), sets ratecount to 2, stores rate 1 and
     * closes the activity.
     */
    public void showRateApp() {
        ReviewManager manager = ReviewManagerFactory.create(FindDuplicateContact.this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(FindDuplicateContact.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    if (task1.isSuccessful()) {
                        rate1 = 3;
                    } else {
                        rate1 = 0;
                    }
                    pref1 = getSharedPreferences("MyPref1", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref1.edit();
                    editor.putInt("key1", rate1);
                    editor.apply();
                    // rate 1 is stored, so the next creation moves it to 2 in onCreate and the
                    // rating dialog appears on that visit's back press, this time on the store
                    // path when key1 is 3.
                    ratecount=2;
                    rate=1;
                    sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
                    SharedPreferences.Editor  editor1 = sharedPreferences.edit();
                    editor1.putInt("rate", rate);
                    editor1.apply();
                    finish();
                });
            } else {
                // A failed request is handled like a failed flow: key1 0, so the next rating tap
                // tries the review again.
                rate1 = 0;
                pref1 = getSharedPreferences("MyPref1", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref1.edit();
                editor.putInt("key1", rate1);
                editor.apply();
                ratecount=2;
                rate=1;
                sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
                SharedPreferences.Editor  editor1 = sharedPreferences.edit();
                editor1.putInt("rate", rate);
                editor1.apply();
                finish();

            }
        });
    }
    /**
     * Loads an interstitial for the unit id in R.string.interstitial_full_screen and shows it as
     * soon as it arrives. Its dismissal starts Mytask1; after a failed load or show, the
     * countdown's onFinish starts it instead.
     */
    public void loadAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstitial_full_screen), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Kept in the field so onStart, back from the ad, skips the rescan that
                        // would replace the checked list, and so the countdown knows an ad is out.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Cancelling stops onFinish from starting a second Mytask1 for the
                                // same delete.
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                // A dismissed ad re-enables the ad path for the next delete.
                                adsShow=true;
                                mInterstitialAd = null;
                                FirstScreen.OpencreateTimer();
                                new Mytask1().execute();
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // With the field cleared, the countdown's onFinish starts the
                                // delete.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // The waiting screen goes as soon as the ad is on screen; the
                                // countdown keeps running behind the ad.
                                if (dialog1 != null && dialog1.isShowing()) {
                                    dialog1.dismiss();
                                }
                            }
                        });
                        // Shown at once, whether or not the countdown has ended; when the
                        // countdown has already ended and started Mytask1, a later dismissal
                        // starts Mytask1 again, which finds nothing still checked after the
                        // reload.
                        mInterstitialAd.show(FindDuplicateContact.this);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("MainActivity", loadAdError.getMessage());
                        mInterstitialAd = null;
                        // Turns off the ad path for later deletes in this activity; the countdown
                        // still ends the wait for this one.
                        adsShow=false;
                    }
                });
    }

    /**
     * Counts down 5000 ms in 50 ms ticks. When it ends it closes the waiting dialog and clears
     * adsShow, so the next delete goes straight to Mytask1; with no ad on screen (it failed to
     * load or to show, or is late) it starts Mytask1 for this delete.
     */
    private void createTimer() {
        // The bar runs 0 to 100 as a percentage of TOTAL_TIME.
        timerProgress.setMax(100);
        timerProgress.setProgress(0);
        timerProgress.setVisibility(View.VISIBLE);
        TextAd.setVisibility(View.VISIBLE);
        TextAd1.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(TOTAL_TIME, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed share of the 5000 ms: with 3750 ms left, (5000 - 3750) * 100 / 5000 =
                // 25.
                int progress = (int) ((TOTAL_TIME - millisUntilFinished) * 100 / TOTAL_TIME);
                timerProgress.setProgress(progress);
            }

            @Override
            public void onFinish() {
                timerProgress.setProgress(100);
                timerProgress.setVisibility(View.GONE);
                TextAd.setVisibility(View.GONE);
                // Closes the waiting screen even when no ad has arrived.
                dialog1.dismiss();
                adsShow=false;
                // A non-null ad here means it is still out, and its dismissal will start the
                // delete.
                if (mInterstitialAd == null) {
                    new Mytask1().execute();
                }
            }
        };
        countDownTimer.start();
    }
}
