/*
 * Lists every contact that has a WhatsApp profile row in the contacts provider, lets the user tick
 * entries and deletes the ticked contacts after a confirmation. MyWhatsApp loads in the
 * background, filling the shared phonebooks and ids lists and building the adapter. Mytask deletes
 * each checked contact by lookup key and then starts a fresh MyWhatsApp to reload. Before
 * deleting, a full-screen dialog with a five-second bar may load and show an interstitial ad, and
 * either the ad's dismissal or the end of the bar starts Mytask. A counter stored under "rate" in
 * "MyPref" moves forward on each creation and decides whether pressing back opens a rating box
 * instead of closing.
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

import velmebex.onelife2care.com.conactremover.model.Phonebook;
import velmebex.onelife2care.com.conactremover.myInterface.Myrate;

public class DeleteWhatsApp extends AppCompatActivity implements Myrate {
    /**
     * Length of the pre-delete countdown in milliseconds; createTimer ticks every 50 ms across it
     * and maps elapsed time to 0..100.
     */
    private static final int TOTAL_TIME = 5000;
    /**
     * Receives the CONTACT_ID of every row read, repeats included, and is never cleared here.
     */
    ArrayList<String> contactid = new ArrayList<>();
    /**
     * Distinct contact ids already placed in phonebooks during the current load, so a contact with
     * several WhatsApp rows is listed once; MyWhatsApp.onPreExecute replaces it with an empty
     * list.
     */
    ArrayList<String> ids = new ArrayList<>();
    /**
     * The list shown and the source of the selection. New list objects replace it at load start
     * and at the end of Mytask, so the adapter must be rebuilt against the current object, which
     * MyWhatsApp.doInBackground does.
     */
    ArrayList<Phonebook> phonebooks = new ArrayList<>();
    /**
     * Null until the first load's doInBackground has run, which is why the select and sort
     * handlers catch exceptions and show a loading toast.
     */
    MyAdapter myAdapter;
    ProgressBar pb;
   ListView listView;
    TextView tv;
    TextView tv2;
    String mydate;
    /**
     * Both must be true for the interstitial path. stop_ads comes from preferences and defaults to
     * true. adsShow starts equal to it, is cleared when an ad fails to load or the bar runs out,
     * and is set again only when an ad is dismissed.
     */
    Boolean stop_ads, adsShow;
    /**
     * Reassigned many times and points at whichever file was opened last; onStart leaves it on
     * "MyPref", which MyWhatsApp.onPostExecute then writes the date into.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences pref1;
    Dialog dialog1;
    Myrate myrate;
    /**
     * rate mirrors the stored "rate" key: 0 and 1 are bumped on creation, 2 makes back open the
     * rate box, 3 stops the box, and the review flow sets it back to 1. rate1 mirrors "key1" in
     * "MyPref1": 0 sends the rate box to the in-app review, any other value to the store page.
     */
    int rate1, rate;
    AlertDialog dialog;
    /**
     * Seven drawables, indexed 0..6 by getRandomIntBetweenRange(0, 6).
     */
    int[] colorno = new int[]{
            R.drawable.circle, R.drawable.circle2,
            R.drawable.circle3, R.drawable.circle4, R.drawable.circle5,
            R.drawable.circle6, R.drawable.circle7
    };
    LinearLayout showimage;
    LinearLayout myprgresslayout;
    ProgressBar myProgress;
    /**
     * Set to 2 when the review flow completes either way, which keeps the interstitial path closed
     * for the rest of this instance.
     */
    int ratecount =0;
    /**
     * Must be assigned before execute, because displayWhatsAppContacts publishes progress through
     * this field from the background thread.
     */
    MyWhatsApp whatsApp = null;
    AdView mAdView;
    AdView mAdView2;
    private ProgressBar timerProgress;
    TextView TextAd;
    TextView TextAd1;
    CountDownTimer countDownTimer;
    InterstitialAd mInterstitialAd;
    /**
     * Store page opened by the rate box when rate1 is not 0.
     */
    String applink="https://play.google.com/store/apps/details?id=com.example.contactremover";
    /**
     * Wires up views, reads the flags, bumps the stored rate counter and starts the first load.
     * The three click listeners read phonebooks at click time, so they see whichever list the
     * latest load produced.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_whats_app);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        myrate = this;

        myprgresslayout =  findViewById(R.id.myprgresslayout);
        myProgress =  findViewById(R.id.myProgress);
         pb =  findViewById(R.id.pb);
         tv2 =  findViewById(R.id.tv2);
         tv =  findViewById(R.id.tv);

        setTitle("WhatsApp Contacts");
        showimage = findViewById(R.id.showimage);

        sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        rate = sharedPreferences.getInt("rate", 0);
        mydate = sharedPreferences.getString("mydate", "mydate");
        // Same file reopened; an absent "stopads" key reads as true, so ads are allowed by
        // default.
        sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        stop_ads = sharedPreferences.getBoolean("stopads", true);
        adsShow = stop_ads;
        pref1 = this.getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
        rate1 = pref1.getInt("key1", 0);
        listView = findViewById(R.id.list);
        mAdView = findViewById(R.id.adView);
        mAdView2 = findViewById(R.id.adView2);
        // Both banner views stay hidden; nothing in this class loads a request into them.
        mAdView.setVisibility(View.GONE);
        mAdView2.setVisibility(View.GONE);

        // Advance the stored launch counter that decides when the rating box is shown
        switch (rate) {
            // Only the stored value is changed; the field keeps the old value until onStart
            // rereads it. Example: the first creation stores 1 and onStart reads 1; the second
            // stores 2, so back then opens the rate box.
            case 0:
                sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("rate", 1);
                editor.apply();

                break;
            case 1:
                sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();
                editor.putInt("rate", 2);
                editor.apply();
                break;
            default:
                break;
        }
        // The list is hidden behind the progress layout until this task's onPostExecute.
        whatsApp = new MyWhatsApp();
        whatsApp.execute();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Opens a single confirmation for the first checked item found and then stops looking;
        // with nothing checked the tap does nothing.
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    for (int i = 0; i < phonebooks.size(); i++) {
                        if (phonebooks.get(i).isCheckvalue()) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(DeleteWhatsApp.this);
                            builder.setMessage("Do you really want to delete selected Contact from your phone?");
                            builder.setCancelable(false);
                            builder.setPositiveButton(
                                    "Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            // getActiveNetworkInfo returns null when no network is
                                            // active, which sends the delete straight to Mytask.
                                            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                            // The interstitial path needs all five: stop_ads true,
                                            // no review flow run in this instance,
                                            // FirstScreen.AdssecondsRemaining at 0, adsShow still
                                            // true and an active network. On this path the
                                            // deletion is started by the ad's dismissal callback,
                                            // or when the bar runs out with no ad on screen;
                                            // otherwise Mytask starts at once.
                                            if (stop_ads && ratecount != 2 && FirstScreen.AdssecondsRemaining == 0 && adsShow && activeNetwork != null) {
                                                // The full-screen, non-cancelable dialog covers the
                                                // screen while the ad loads. loadAd and createTimer
                                                // start together, so the five seconds are the time
                                                // the ad has to appear before the bar ends.
                                                dialog1 = new Dialog(DeleteWhatsApp.this, android.R.style.Theme_Light);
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
                                                // No ad is tried; the checked contacts are deleted
                                                // at once under Mytask's progress dialog.
                                                new Mytask().execute();
                                            }


                                        }
                                    });

                            builder.setNegativeButton(
                                    "No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                            final AlertDialog alert = builder.create();
                            alert.show();
                            break;
                        }


                }


            }
        });


        // Toggles the whole selection: if every item is checked, all are cleared, otherwise all
        // are checked. Example: three items with two checked gives value false, so all three
        // become checked. Each item is replaced by a new Phonebook with the same name, phone and
        // id. invalidateOptionsMenu makes onPrepareOptionsMenu recompute the menu's select-all
        // tick.
        findViewById(R.id.SelectAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                try
                {
                    // Stays true for an empty list, so the loop below then has nothing to clear.
                    boolean value = true;
                    for (Phonebook book : phonebooks)

                    {

                        if (!book.isCheckvalue()) {
                            value = false;
                            break;
                        }
                    }
                    for (int i = 0; i < phonebooks.size(); i++)
                        phonebooks.set(i, new Phonebook(phonebooks.get(i).getName(), phonebooks.get(i).getPhone(), phonebooks.get(i).getId(), !value));
                    // Throws while the first load has not built the adapter, which lands in the
                    // loading toast below.
                    myAdapter.notifyDataSetChanged();
                    invalidateOptionsMenu();
                }
                catch (Exception ex)
                {
                    Toast.makeText(DeleteWhatsApp.this, "Contacts are loading. Please wait...", Toast.LENGTH_SHORT).show();
                }



            }
        });

    }

    /**
     * Runs on MyWhatsApp's background thread and reads every Data row whose mimetype is the
     * WhatsApp profile type and whose raw contact account type is WhatsApp. For each first-seen
     * contact id it publishes "name\nnumber" as progress and appends an unchecked Phonebook to
     * phonebooks. Percent progress goes to both bars as rows are read.
     */
    private void displayWhatsAppContacts() {


        String[] projection = {ContactsContract.Data.CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Data.MIMETYPE, ContactsContract.RawContacts.ACCOUNT_TYPE, ContactsContract.Data.DATA3};
        String whereClause = ContactsContract.Data.MIMETYPE + " =? and " + ContactsContract.RawContacts.ACCOUNT_TYPE + "=?";
        // Bound in order to the two "?" placeholders: the first to MIMETYPE, the second to
        // ACCOUNT_TYPE.
        String[] selectionArgs = {"vnd.android.cursor.item/vnd.com.whatsapp.profile", "com.whatsapp"};

        Cursor cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, whereClause, selectionArgs, null);


        // A null cursor leaves phonebooks empty, so onPostExecute shows the empty-state image.
        if (cursor != null) {
            int count = 0;
            while (cursor.moveToNext()) {

                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                // For these rows the number is taken from the DATA3 column, not from a phone data
                // row.
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                contactid.add(id);
                count++;
                // Integer percent of rows read so far; with 4 rows the steps are 25, 50, 75 and
                // 100. getCount is at least 1 inside the loop, so there is no division by zero.
                myProgress.setProgress((count * 100) / cursor.getCount());
                pb.setProgress((count * 100) / cursor.getCount());
                Log.d("contactdebug", "name " + name + " - " + "number - " + number);
                // Rows for an id already listed only count toward progress and contactid.
                if (!ids.contains(id)) {

                    whatsApp.postProgress(name + "\n" + number);
                    phonebooks.add(new Phonebook(name, number, id, false));
                    ids.add(id);

                }

            }

        }
        if (cursor != null) {
            Log.v("WhatsApp", "Total WhatsApp Contacts: " + cursor.getCount());
            cursor.close();
        }


    }


    /**
     * Looks the contact up by its aggregate _ID, then deletes each matching row through the lookup
     * URI built from its LOOKUP_KEY. Deleting at the aggregate level removes the whole contact,
     * not only its WhatsApp row. An unknown id matches nothing and deletes nothing. A failure on
     * one row is logged and the loop goes on.
     */
    public void deleteContact(Context ctx, String contactId) {
        ContentResolver contentResolver = ctx.getContentResolver();
        String where = ContactsContract.Contacts._ID + " = ? ";
        String[] params = new String[]{contactId};
        Cursor cur = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                null, where, params, null);

        if (cur != null && cur.getCount() > 0) {
            while (cur.moveToNext()) {
                try {

                    String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                    Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                    contentResolver.delete(uri, null, null);

                } catch (Exception e) {
                    Log.e("A", "Error" + e);
                }
            }
        }
        if (cur != null) {
            cur.close();
        }
    }

    /**
     * Callback for Myrate: changes only the in-memory rate, so it affects back handling in this
     * instance but is not saved.
     */
    @Override
    public void myratevalue(int i) {
        rate = i;
        Log.d("contactdebug1", "" + i + rate);
    }

    /**
     * Math.random is in [0,1). Scaling by (max - min + 1), truncating and adding min gives an int
     * from min to max inclusive. Example: (0, 6) yields 0..6, one index for each of the seven
     * colorno drawables.
     */
    public static int getRandomIntBetweenRange(int min, int max) {


        return (int) ((Math.random() * ((max - min) + 1)) + min);
    }


    /**
     * Wraps the exact list object passed at construction; its own phonebooks field hides the
     * activity's. Sorting and select-all in the activity reach the rows only while both fields
     * refer to the same list, which holds after each load.
     */
    private class MyAdapter extends BaseAdapter {

        Context context;
        ArrayList<Phonebook> phonebooks;


        public MyAdapter(Context context, ArrayList<Phonebook> phonebooks) {

            this.context = context;
            this.phonebooks = phonebooks;

        }

        /**
         * Size of the list the adapter was built with.
         */
        @Override
        public int getCount() {
            return phonebooks.size();
        }

        @Override
        public Object getItem(int position) {
            return phonebooks.get(position);
        }

        /**
         * Every row reports id 0, so nothing may rely on item ids.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles rows through ViewHolder and rebinds text, initial, color and checkbox from the
         * Phonebook at position. The checkbox's tag always ends up pointing at the bound item, so
         * the checkbox listener, which is attached only once per inflated view, acts on the
         * current row even after recycling.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Inflated with a null parent, so layout params from the row's root are not
                // applied against the ListView.
                convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.numbername, null);
                viewHolder = new ViewHolder();
                viewHolder.tvname = convertView.findViewById(R.id.name);
                viewHolder.tvnumber = convertView.findViewById(R.id.number);
                viewHolder.checkbox = convertView.findViewById(R.id.checkbox);
                viewHolder.btn1 = convertView.findViewById(R.id.btn1);

                convertView.setTag(viewHolder);
                // Changes the Phonebook in place through its tag, whereas tapping the name or
                // number swaps in a new Phonebook at the position.
                viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        CheckBox checkBox = (CheckBox) v;
                        Phonebook phonebook = (Phonebook) checkBox.getTag();
                        phonebook.setCheckvalue(checkBox.isChecked());
                    }
                });

            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }
         ViewHolder   finalViewHolder = viewHolder;
            // Recreated on every bind because it captures position. It toggles the box and stores
            // a copy of the item with the new state, which the checkbox tag then points at.
            viewHolder.tvname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (finalViewHolder.checkbox.isChecked()) {
                        finalViewHolder.checkbox.setChecked(false);
                        phonebooks.set(position, new Phonebook(phonebooks.get(position).getName(), phonebooks.get(position).getPhone(), phonebooks.get(position).getId(), false));
                    } else {
                        finalViewHolder.checkbox.setChecked(true);
                        phonebooks.set(position, new Phonebook(phonebooks.get(position).getName(), phonebooks.get(position).getPhone(), phonebooks.get(position).getId(), true));
                    }
                    finalViewHolder.checkbox.setTag(phonebooks.get(position));
                }
            });

            // Same toggle as for the name text, so tapping either text line flips the row's
            // selection.
            viewHolder.tvnumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalViewHolder.checkbox.isChecked()) {
                        finalViewHolder.checkbox.setChecked(false);
                        phonebooks.set(position, new Phonebook(phonebooks.get(position).getName(), phonebooks.get(position).getPhone(), phonebooks.get(position).getId(), false));
                    } else {
                        finalViewHolder.checkbox.setChecked(true);
                        phonebooks.set(position, new Phonebook(phonebooks.get(position).getName(), phonebooks.get(position).getPhone(), phonebooks.get(position).getId(), true));
                    }
                    finalViewHolder.checkbox.setTag(phonebooks.get(position));
                }
            });

            finalViewHolder.tvname.setText(phonebooks.get(position).getName());
            finalViewHolder.tvnumber.setText(phonebooks.get(position).getPhone());
            // Shows the first character of the name, so the name must be non-null and non-empty;
            // charAt(0) throws on an empty string.
            finalViewHolder.btn1.setText(String.valueOf(phonebooks.get(position).getName().charAt(0)));
            // A new random color is picked on each bind, so a row's circle can change color when
            // it scrolls back into view or the list is refreshed.
            finalViewHolder.btn1.setBackgroundResource(colorno[getRandomIntBetweenRange(0, 6)]);
            // Restored from the model on each bind because a recycled view still carries the
            // previous row's checkbox state.
            finalViewHolder.checkbox.setChecked(phonebooks.get(position).isCheckvalue());
            finalViewHolder.checkbox.setTag(phonebooks.get(position));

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
     * Deletes every checked contact under a non-cancelable "Please wait" dialog. When it finishes,
     * it starts a new MyWhatsApp so the list is read again from the provider and the deleted
     * contacts drop out.
     */
    public class Mytask extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog = new ProgressDialog(DeleteWhatsApp.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Please wait");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * A fresh MyWhatsApp is created because an AsyncTask instance can execute only once.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
             whatsApp = new MyWhatsApp();
            whatsApp.execute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads the selection from the activity's list, whether it was set in place by a
            // checkbox or by replacing items.
            for (int i = 0; i < phonebooks.size(); i++) {
                Phonebook phonebook = phonebooks.get(i);
                if (phonebook.isCheckvalue()) {
                    deleteContact(getApplicationContext(), phonebook.getId());
                }


            }
            // Drops the old items right after deleting; the reload started in onPostExecute fills
            // the list again.
            phonebooks = new ArrayList<>();
            return null;
        }


    }


    /**
     * Loads the WhatsApp contacts. onPreExecute clears the lists and shows the progress layout,
     * doInBackground reads the provider and builds the adapter, and onPostExecute shows either the
     * list or the empty-state image.
     */
    class MyWhatsApp extends AsyncTask<Void, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ids = new ArrayList<>();
            phonebooks = new ArrayList<>();
            myprgresslayout.setVisibility(View.VISIBLE);
             listView.setVisibility(View.GONE);
        }

        /**
         * Exposes the protected publishProgress so displayWhatsAppContacts, a method of the
         * activity, can report each newly listed contact.
         */
        public void postProgress(String data) {
            publishProgress(data);

        }


        /**
         * Both text views show the most recent "name\nnumber" while the load runs.
         */
        @Override
        protected void onProgressUpdate(String... values) {

            tv.setText(values[0]);
            tv2.setText(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (phonebooks.isEmpty()) {
                showimage.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                showimage.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            myprgresslayout.setVisibility(View.GONE);
            // Attaches the adapter built in doInBackground, which wraps the list filled during
            // this load.
            listView.setAdapter(myAdapter);
            // Once rate is 3 and FirstScreen.stop_ads is set, stores RatingPopUp.getDateTime()
            // under "mydate" whenever it differs from the stored value.
            if (rate == 3 && FirstScreen.stop_ads) {

                mydate = sharedPreferences.getString("mydate", "mydate");
                if (!mydate.equals(RatingPopUp.getDateTime())) {

                    SharedPreferences.Editor e = sharedPreferences.edit();
                    e.putString("mydate", RatingPopUp.getDateTime());
                    e.apply();
                    mydate = RatingPopUp.getDateTime();
                }
            }

        }

        @Override
        protected Void doInBackground(Void... params) {

            displayWhatsAppContacts();
            // Built after the list is filled, so it wraps this load's list object.
            myAdapter = new MyAdapter(getApplicationContext(), phonebooks);
            return null;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Ticks select-all only when every item is checked, because the first unchecked item clears
     * the tick and ends the loop. Example: [checked, unchecked] sets the tick and then clears it.
     * An empty list leaves the tick unchanged.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.selectall);
        for (int i = 0; i < phonebooks.size(); i++) {
            if (!phonebooks.get(i).isCheckvalue()) {
                item.setChecked(false);
                break;
            } else
                item.setChecked(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:


                onBackPressed();

                break;


            // Same confirmation and ad-or-delete path as the toolbar delete button in onCreate.
            case R.id.delete:
                for (int i = 0; i < phonebooks.size(); i++) {
                    if (phonebooks.get(i).isCheckvalue()) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(DeleteWhatsApp.this);
                        builder.setMessage("Do you really want to delete selected Contact from your phone?");
                        builder.setCancelable(false);
                        builder.setPositiveButton(
                                "Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                                        if (stop_ads && ratecount != 2 && FirstScreen.AdssecondsRemaining == 0 && adsShow && activeNetwork != null) {
                                            dialog1 = new Dialog(DeleteWhatsApp.this, android.R.style.Theme_Light);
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


                                    }
                                });

                        builder.setNegativeButton(
                                "No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        final AlertDialog alert = builder.create();
                        alert.show();
                        break;
                    }


                }

                break;


            // Sorts the shared list in place with Phonebook.NameSort. This throws while the
            // adapter is still null, which shows the loading toast.
            case R.id.name:
                try {
                    Collections.sort(phonebooks, new Phonebook.NameSort());
                    myAdapter.notifyDataSetInvalidated();
                }catch (Exception ex){
                    Toast.makeText(this, "Contacts is loading Please wait...", Toast.LENGTH_SHORT).show();
                }
                break;


            case R.id.number:
                try {
                    Collections.sort(phonebooks, new Phonebook.PhoneSort());
                    myAdapter.notifyDataSetInvalidated();
                }catch (Exception ex)
                {
                    Toast.makeText(this, "Contacts is loading Please wait...", Toast.LENGTH_SHORT).show();
                }
                break;

            // Unlike the SelectAll button, this decides from the menu item's own tick, not from
            // scanning the items, and swaps the icon to match.
            case R.id.selectall:

                try {
                    if (item.isChecked()) {
                        item.setChecked(false);
                        for (int i = 0; i < phonebooks.size(); i++)
                            phonebooks.set(i, new Phonebook(phonebooks.get(i).getName(), phonebooks.get(i).getPhone(), phonebooks.get(i).getId(), false));
                        item.setIcon(R.drawable.select_all_unselect);
                        myAdapter.notifyDataSetInvalidated();
                    } else {
                        item.setChecked(true);
                        for (int i = 0; i < phonebooks.size(); i++)
                            phonebooks.set(i, new Phonebook(phonebooks.get(i).getName(), phonebooks.get(i).getPhone(), phonebooks.get(i).getId(), true));
                        item.setIcon(R.drawable.select_all);
                        myAdapter.notifyDataSetInvalidated();
                    }
                }catch (Exception ex){
                    Toast.makeText(this, "Contacts is loading Please wait...", Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the flags before the activity becomes visible. It runs after onCreate, so rate picks
     * up the value onCreate just stored. "stopads" is read here from "mypref", a file name that
     * differs in case from onCreate's "MyPref".
     */
    @Override
    protected void onStart() {
        sharedPreferences = getSharedPreferences("mypref", MODE_PRIVATE);
        stop_ads = sharedPreferences.getBoolean("stopads", true);


        pref1 = this.getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
        rate1 = pref1.getInt("key1", 0);
        sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        rate = sharedPreferences.getInt("rate", 0);
        super.onStart();
    }

    /**
     * With rate at 2, back opens the rate box instead of closing; with any other value the
     * activity just finishes.
     */
    @Override
    public void onBackPressed() {
        switch (rate) {
            case 2:

                showRateBox();
                break;
            default:
                finish();
        }
    }

    /**
     * Shows a non-cancelable rating dialog. The star row and the main button act the same: with
     * rate1 at 0 they start the in-app review, otherwise they store rate 3, finish and open the
     * store page. "Later" closes without saving, so the stored rate stays 2 and the box comes
     * back. The reason button stores 3 and finishes without a link.
     */
    private void showRateBox() {
        dialog = new AlertDialog.Builder(DeleteWhatsApp.this).create();
        dialog.show();
        dialog.setContentView(R.layout.rateus);
        dialog.setCancelable(false);
        dialog.setTitle("");
        Button bawesome = dialog.findViewById(R.id.bawesome);
        Button breason = dialog.findViewById(R.id.breason);

        Button blater = dialog.findViewById(R.id.blater);


        LinearLayout starLinear = dialog.findViewById(R.id.StarLinear);

        starLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rate1 == 0) {
                    // The activity is finished later, inside showRateApp's completion callback.
                    showRateApp();

                    dialog.dismiss();
                } else {
                    rate = 3;
                    finish();
                    sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putInt("rate", rate);
                    edit.apply();
                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    dialog.dismiss();
                }
            }
        });
        bawesome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rate1 == 0) {
                    showRateApp();

                    dialog.dismiss();
                } else {
                    rate = 3;
                    finish();
                    sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putInt("rate", rate);
                    edit.apply();
                    Uri uri = Uri.parse(applink);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    dialog.dismiss();
                }

            }
        });


        blater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        breason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate = 3;
                finish();
                sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putInt("rate", rate);
                edit.apply();
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks the Play review API for a review flow and launches it when the request succeeds. After
     * the flow completes, or after the request fails, it stores key1 (3 if the flow task
     * succeeded, otherwise 0), sets ratecount to 2, stores rate 1 and finishes. Trace: stored rate
     * 1 becomes 2 on the next creation, so the box returns, and with key1 at 3 it then opens the
     * store page.
     */
    public void showRateApp() {
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(DeleteWhatsApp.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    if (task1.isSuccessful()) {
                        rate1 = 3;
                    }else {
                        rate1 = 0;
                    }
                    pref1 = this.getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref1.edit();
                    edit.putInt("key1", rate1);
                    edit.apply();
                    ratecount = 2;
                    rate = 1;
                    sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("rate", rate);
                    editor.apply();
                    finish();

                });
            } else {
                // Requesting the review flow failed
                rate1 = 0;
                pref1 = this.getSharedPreferences("MyPref1", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref1.edit();
                edit.putInt("key1", rate1);
                edit.apply();
                ratecount =2;
                rate =1;
                sharedPreferences = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("rate",rate);
                editor.apply();
                finish();
            }
        });
    }
    /**
     * Requests an interstitial using the unit id from resources and shows it as soon as it loads.
     * On dismissal it cancels the bar and starts Mytask. If it fails to show, it clears
     * mInterstitialAd so the bar's end starts Mytask. A load failure clears adsShow and leaves the
     * deletion to the bar's end.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,this.getString(R.string.interstitial_full_screen), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // Reopens the ad path for the next delete in this instance.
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

                        if (dialog1 != null) {
                            if (dialog1.isShowing()) {
                                dialog1.dismiss();
                            }
                        }
                    }
                });
                mInterstitialAd.show( DeleteWhatsApp.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                Log.i("MainActivity",loadAdError.getMessage());
                mInterstitialAd = null;
                adsShow = false;

            }
        });

    }
    /**
     * Runs a five-second bar with a tick every 50 ms. When it runs out it closes the loading
     * dialog and clears adsShow, and with no ad on screen (it failed to load or to show, or is
     * late) starts the deletion. An ad dismissal cancels it first.
     */
    private void createTimer() {
        timerProgress.setMax(100);
        timerProgress.setProgress(0);
        timerProgress.setVisibility(View.VISIBLE);
        TextAd.setVisibility(View.VISIBLE);
        TextAd1.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(TOTAL_TIME, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed share of the five seconds in long arithmetic. Example: 3750 ms left
                // gives (1250 * 100) / 5000 = 25.
                int progress = (int) ((TOTAL_TIME - millisUntilFinished) * 100 / TOTAL_TIME);
                timerProgress.setProgress(progress);
            }

            @Override
            public void onFinish() {
                timerProgress.setProgress(100);
                timerProgress.setVisibility(View.GONE);
                TextAd.setVisibility(View.GONE);
                dialog1.dismiss();
                // After the bar runs out, the next delete in this instance skips the ad path
                // unless an ad has been dismissed since.
                adsShow =false;
                // Still non-null only while a loaded ad is on screen; its dismissal then starts
                // the deletion, so it is not started here as well.
                if (mInterstitialAd == null) {
                    new Mytask().execute();
                }

            }
        };
        countDownTimer.start();
    }

}
