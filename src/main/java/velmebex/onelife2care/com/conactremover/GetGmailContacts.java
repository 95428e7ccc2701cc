/*
 * Lists the phone numbers stored under Google accounts, one row per contact, lets the user tick
 * rows, and deletes the ticked contacts from the device. A GetAllGmail task fills the shared
 * phonebooks list and builds the adapter off the main thread. The toolbar buttons, menu and row
 * taps read and replace entries in that same list. Confirming a delete either runs Mytask at once
 * or first shows a full-screen wait dialog, an interstitial ad and a five-second countdown; the
 * ad's dismissal or the countdown's end then starts Mytask, which deletes, empties the list and
 * reloads it. Back presses may show a rate dialog, driven by counters kept in shared preferences.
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
import android.view.WindowManager;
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
 * Implements Myrate, so anything holding it as a Myrate can overwrite rate through myratevalue.
 */
public class GetGmailContacts extends AppCompatActivity implements Myrate{
    ProgressBar myProgress;
    ProgressBar pb;
    TextView tv,tv2;
    ListView listView;
    /**
     * Contact IDs already added during the current load; getGmail checks it to keep one row per
     * contact. It is reset together with phonebooks in onPreExecute.
     */
    ArrayList<String> ids =new ArrayList<>();
    /**
     * Rows behind the list, shared by the loading task, adapter, menu and delete task. The field
     * is replaced by new lists rather than cleared, so an adapter keeps the list it was built with
     * until the next load builds a new adapter.
     */
    ArrayList<Phonebook> phonebooks=new ArrayList<>();
    MyAdapter adapter;
    Dialog dialog1;
    InterstitialAd mInterstitialAd;
    CountDownTimer countDownTimer;
    TextView TextAd;
    TextView TextAd1;
    LinearLayout showimage;
    AlertDialog dialog;
    SharedPreferences sharedPreferences,pref1;
    /**
     * rate mirrors the "rate" preference: onCreate moves it from 0 to 1 to 2 over launches, 2
     * makes Back show the rate dialog, and 3 is left alone by onCreate, so Back just closes. rate1
     * mirrors "key1" in MyPref1, where 0 means the in-app review flow should be tried.
     */
    int rate,rate1;
    String mydate;
    LinearLayout myprgresslayout;
    Myrate myrate;
    Boolean check;
    com.google.android.gms.ads.AdView mAdView,mAdView2;
    /**
     * adsShow starts as stop_ads and gates the ad path on later deletes; a failed ad load or an
     * elapsed countdown sets it false, a dismissed ad sets it true.
     */
    Boolean adsShow,stop_ads;
    /**
     * Seven avatar backgrounds, indexed 0..6 by getRandomIntBetweenRange(0,6) in getView.
     */
    int[] colorno={
            R.drawable.circle,R.drawable.circle2,R.drawable.circle3,R.drawable.circle4,
            R.drawable.circle5, R.drawable.circle6,R.drawable.circle7
    };
    private ProgressBar timerProgress;
    /**
     * Countdown length in milliseconds, also the divisor for the countdown's progress percentage.
     */
    private final static int TOTAL_TIME = 5000;
    /**
     * Set to 2 by showRateApp; any other value lets the delete flow consider the ad path.
     */
    int ratecount = 0;

    /**
     * Task whose postProgress getGmail calls to show each name and number as it is read.
     */
    GetAllGmail getAllGmail=null;
    String applink="https://play.google.com/store/apps/details?id=com.example.contactremover";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_gmail_contacts);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        myrate= this;

        myprgresslayout=findViewById(R.id.myprgresslayout);
        myProgress=findViewById(R.id.myProgress);
        pb=findViewById(R.id.pb);
        tv2=findViewById(R.id.tv2);
        tv=findViewById(R.id.tv);
        listView=findViewById(R.id.list);
        setTitle("Gmail Contacts");

        showimage = findViewById(R.id.showimage);

        sharedPreferences= getSharedPreferences("MyPref",MODE_PRIVATE);
        rate=sharedPreferences.getInt("rate",0);
        mydate = sharedPreferences.getString("mydate","mydate");

        sharedPreferences= getSharedPreferences("MyPref",MODE_PRIVATE);
        // stopads defaults to true, so ads stay eligible until something stores false.
        stop_ads = sharedPreferences.getBoolean("stopads",true);
        adsShow = stop_ads;


        pref1= getSharedPreferences("MyPref1",MODE_PRIVATE);
        rate1 = pref1.getInt("key1",0);

        mAdView = findViewById(R.id.adView);
        mAdView2 = findViewById(R.id.adView2);
        mAdView.setVisibility(View.GONE);
        mAdView2.setVisibility(View.GONE);

        // Advances the stored counter once per creation. First launch: stored 0, this writes 1 and
        // onStart reads 1. Second launch: this writes 2, onStart reads 2, so Back opens the rate
        // dialog.
        if(rate==0){
            SharedPreferences.Editor editor= sharedPreferences.edit();
            editor.putInt("rate",1);
            editor.apply();

        }else if(rate==1){
            SharedPreferences.Editor editor= sharedPreferences.edit();
            editor.putInt("rate",2);
            editor.apply();

        }

        // Loading starts at once; the adapter stays null until the task's background step
        // finishes.
        getAllGmail =new GetAllGmail();
        getAllGmail.execute();

        findViewById(R.id.back).setOnClickListener(view -> {
            onBackPressed();
        });

        // Only the first ticked row matters: it opens one confirmation covering all ticked rows,
        // then the loop breaks. With nothing ticked, no dialog appears.
        findViewById(R.id.delete).setOnClickListener(view -> {
            for (int i = 0; i < phonebooks.size(); i++) {
                if(phonebooks.get(i).isCheckvalue()){
                    AlertDialog.Builder builder =new AlertDialog.Builder(GetGmailContacts.this);
                    builder.setMessage("Do you really want to delete selected Contact from your phone?");
                    builder.setCancelable(false);

                    builder.setPositiveButton("Yes", (dialog, which) -> {
                        dialog.cancel();
                        ConnectivityManager cm  = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        // The ad path needs stop_ads true, ratecount not 2,
                        // FirstScreen.AdssecondsRemaining at zero, adsShow true and an active
                        // network; if any one fails, deletion starts at once.
                        if(stop_ads && ratecount != 2 && FirstScreen.AdssecondsRemaining == 0 && adsShow && activeNetwork != null) {
                            // A full-screen, non-cancelable dialog holds the countdown while the
                            // ad loads; the ad's dismissal or the countdown's end then starts
                            // Mytask.
                            dialog1 = new Dialog(GetGmailContacts.this, android.R.style.Theme_Light);
                            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog1.setContentView(R.layout.ads_load_dialog1);
                            dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.MATCH_PARENT);
                            dialog1.setCancelable(false);

                            // These views must be found before createTimer, which shows and
                            // updates them.
                            TextAd = dialog1.findViewById(R.id.TextAd);
                            TextAd1 = dialog1.findViewById(R.id.TextAd1);
                            timerProgress = dialog1.findViewById(R.id.timerProgress);

                            dialog1.show();
                            loadAd();
                            createTimer();

                        }else{
                            // No ad: delete straight away on a worker thread.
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

        findViewById(R.id.SelectAll).setOnClickListener(view -> {
           try {

               // Acts as a toggle: if every row is ticked it clears all, otherwise it ticks all.
               // An empty list counts as all ticked.
               boolean checked=true;
               for (Phonebook phonebook:phonebooks) {
                   if(!phonebook.isCheckvalue()){
                       checked = false;
                       break;
                   }
               }
               for (int i = 0; i < phonebooks.size(); i++) {
                   // Each entry is rebuilt with the new flag instead of changed in place; the rows
                   // read the list again on notifyDataSetChanged.
                   phonebooks.set(i,new Phonebook(
                           phonebooks.get(i).getName(),
                           phonebooks.get(i).getPhone(),
                           phonebooks.get(i).getId(),
                           !checked));
               }
               adapter.notifyDataSetChanged();
               // Redraws the menu so onPrepareOptionsMenu updates the select-all icon.
               invalidateOptionsMenu();
           }
           catch (Exception e)
           {
               // adapter stays null until the first load's background step assigns it, so an
               // early tap lands here.
               Toast.makeText(this,"Contacts are loading. Please wait...",Toast.LENGTH_SHORT).show();

           }

        });

    }


    /**
     * One reload cycle: onPreExecute resets the lists and shows the progress layout,
     * doInBackground reads contacts and builds a fresh adapter, onPostExecute swaps the views and
     * attaches it.
     */
    public class GetAllGmail extends AsyncTask<Void,String,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // New lists rather than cleared ones, so the previous adapter's list is left
            // untouched.
            ids = new ArrayList<>();
            phonebooks=new ArrayList<>();
            myprgresslayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        /**
         * Public wrapper so getGmail, an outer method, can reach the protected publishProgress.
         */
        public void postProgress(String value){
            publishProgress(value);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            getGmail();
            // Built after reading finishes and wrapping the very list getGmail filled, so later
            // sorts and toggles on phonebooks show up in it.
            adapter=new MyAdapter(getApplicationContext(),R.layout.numbername,phonebooks);
            // Row checkbox taps redraw the menu so the select-all icon follows the selection.
            adapter.setOnSelectionChangedListener(() -> invalidateOptionsMenu());
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Both labels show the last published name-and-number string.
            tv.setText(values[0]);
            tv2.setText(values[0]);
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty result shows the placeholder image instead of the list.
            if(phonebooks.isEmpty()){
                showimage.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }else{
                showimage.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            myprgresslayout.setVisibility(View.GONE);
            listView.setAdapter(adapter);
            // Once the rate dialog is done (rate 3) and FirstScreen.stop_ads holds, the value
            // RatingPopUp.getDateTime returns is stored under mydate unless it is already stored.
            if(rate == 3 && FirstScreen.stop_ads){
                mydate = sharedPreferences.getString("mydate","mydate");
                if(!mydate.equals(RatingPopUp.getDateTime())){
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("mydate",RatingPopUp.getDateTime());
                    editor.apply();
                    mydate = RatingPopUp.getDateTime();
                }
            }
        }
    }
    /**
     * Runs on the loading task's worker thread. Reads phone rows whose raw contact account type is
     * "com.google" and keeps the first number seen for each contact ID, appending to phonebooks
     * and ids.
     */
    public void getGmail() {
        try {
            String[] projection = {
                    ContactsContract.CommonDataKinds.Phone._ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER
            };

            Cursor cursor = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                    ContactsContract.RawContacts.ACCOUNT_TYPE+"= ?",
                    new String[]{
                            "com.google"
                    }, null);


            // Column indexes are looked up once; a null cursor leaves them 0 and skips the loop.
            int indexname=0,indexphone=0,indexid=0;
            String name,number,id;
            if (cursor != null) {
                indexname = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                indexphone = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                indexid = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
            }
            int count=0;
            if (cursor != null) {
                while (cursor.moveToNext()){
                    count++;
                    // Percent of rows read so far, multiplied before dividing so integer division
                    // keeps precision: row 3 of 12 gives 300 / 12 = 25.
                    myProgress.setProgress((100*count)/ cursor.getCount());
                    pb.setProgress((100*count)/ cursor.getCount());

                    name = cursor.getString(indexname);
                    number = cursor.getString(indexphone);
                    id = cursor.getString(indexid);
                    Log.d("jdoe name=",name);
                    Log.d("jdoe number=",number);
                    Log.d("jdoe id=",id);
                    // A contact with several numbers yields several rows; only the first adds an
                    // entry, later ones only advance the progress bars.
                    if(!ids.contains(id)){

                        // Goes to the main thread through the task, where onProgressUpdate sets
                        // both labels.
                        getAllGmail.postProgress(name+"\n"+number);
                        phonebooks.add(new Phonebook(name,number,id,false));
                        ids.add(id);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // A failure is only logged; the rows gathered before it are still shown by
            // onPostExecute.
            Log.e("A", "Error"+e);
        }
    }


    /**
     * contactId is a contact ID, as passed from getId(). Deleting through the lookup URI removes
     * the whole contact, not just the listed number.
     */
    public void deleteContact(Context ctx,String contactId) {
        // The contact ID is first resolved to its lookup key, because the delete goes through the
        // lookup URI.
        ContentResolver contentResolver = ctx.getContentResolver();

        Cursor cur = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,null,
                ContactsContract.Contacts._ID +" = ? ",
                new String[]{contactId},null );
        try {

            if (cur != null && cur.getCount() > 0) {
                while(cur.moveToNext()) {
                    // A failure on one row is swallowed, so the remaining rows are still tried.
                    try{
                        String lookupKey = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                        contentResolver.delete(uri, null, null);

                    }catch(Exception e){
                        e.getStackTrace();
                    }
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even if the query loop throws.
            if (cur != null)
                cur.close();
        }

    }


    /**
     * Adapter over the list handed to its constructor; each row shows name, number, a checkbox and
     * a coloured button holding the name's first character.
     */
    private class MyAdapter extends BaseAdapter{
        private OnSelectionChangedListener selectionChangedListener;

        public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
            this.selectionChangedListener = listener;
        }
        /**
         * Shadows the activity's phonebooks: the adapter reads and writes this list, which is the
         * activity's list only until that field is replaced.
         */
        ArrayList<Phonebook> phonebooks;
        Context context;
        public MyAdapter(Context applicationContext, int resource, ArrayList<Phonebook> phonebooks) {
            context=applicationContext;
            this.phonebooks=phonebooks;
            Log.d("",resource+"");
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
            // Rows have no stable IDs; every position reports 0.
            return 0;
        }
        @Override
        public View getView(int i, View view, ViewGroup parent) {
            ViewHolder holder;

            // New views get a holder and a one-time checkbox listener; recycled views reuse both
            // through the tag.
            if (view == null) {

                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.numbername, null);

                holder=new ViewHolder();

                holder.tvname=view.findViewById(R.id.name);
                holder.tvnumber=view.findViewById(R.id.number);
                holder.checkbox=view.findViewById(R.id.checkbox);
                holder.btn1=view.findViewById(R.id.btn1);
                view.setTag(holder);

                // Bound once per view, so the listener finds its contact through the checkbox tag,
                // which each bind points at the row now shown; a tap changes that entry in place.
                holder.checkbox.setOnClickListener(v -> {
                    CheckBox cb = (CheckBox) v;
                    Phonebook contact = (Phonebook) cb.getTag();
                    contact.setCheckvalue(cb.isChecked());
                    if (selectionChangedListener != null) {
                        selectionChangedListener.onSelectionChanged();
                    }

                });
            }
            else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tvname.setText(phonebooks.get(i).getName());
            holder.tvnumber.setText(phonebooks.get(i).getPhone());
            holder.btn1.setText(String.valueOf(phonebooks.get(i).getName().charAt(0)));
            // A random background on each bind, so a row's colour can change when it scrolls back
            // into view or the list is refreshed.
            holder.btn1.setBackgroundResource(colorno[getRandomIntBetweenRange(0,6)]);

            // setChecked does not fire the click listener, so restoring state here leaves the
            // model untouched.
            holder.checkbox.setChecked(phonebooks.get(i).isCheckvalue());
            // Effectively final copy so the lambdas below can capture it.
            ViewHolder finalHolder = holder;

            // Name and number taps replace the list entry with a new Phonebook carrying the
            // toggled flag, and point the checkbox tag at it.
            holder.tvname.setOnClickListener(v -> {
                if(finalHolder.checkbox.isChecked()){
                    finalHolder.checkbox.setChecked(false);
                    phonebooks.set(i,new Phonebook(phonebooks.get(i).getName(),phonebooks.get(i).getPhone(),phonebooks.get(i).getId(),false));
                }
                else {
                    finalHolder.checkbox.setChecked(true);
                    phonebooks.set(i, new Phonebook(phonebooks.get(i).getName(), phonebooks.get(i).getPhone(), phonebooks.get(i).getId(), true));
                }
                finalHolder.checkbox.setTag(phonebooks.get(i));
            });



            holder.tvnumber.setOnClickListener(v -> {
                if(finalHolder.checkbox.isChecked()){
                    finalHolder.checkbox.setChecked(false);
                    phonebooks.set(i,new Phonebook(phonebooks.get(i).getName(),phonebooks.get(i).getPhone(),phonebooks.get(i).getId(),false));
                } else {
                    finalHolder.checkbox.setChecked(true);
                    phonebooks.set(i, new Phonebook(phonebooks.get(i).getName(), phonebooks.get(i).getPhone(), phonebooks.get(i).getId(), true));
                }
                finalHolder.checkbox.setTag(phonebooks.get(i));
            });
            // Re-tagged on every bind, so a recycled checkbox acts on the current row's entry.
            holder.checkbox.setTag(phonebooks.get(i));

            return view;
        }
        private class ViewHolder {
            TextView tvname,tvnumber;
            CheckBox checkbox;
             Button btn1;

        }

    }
    /**
     * Deletes every ticked contact behind a non-cancelable progress dialog, then starts a fresh
     * load.
     */
    public class Mytask extends AsyncTask<Void,Void,Void>{
        ProgressDialog dialog=new ProgressDialog(GetGmailContacts.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Please wait");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Each ticked row deletes its whole contact by contact ID, so two ticked numbers of
            // one contact cannot both occur after the per-contact filter.
            for (int i = 0; i < phonebooks.size(); i++) {
                if(phonebooks.get(i).isCheckvalue()){
                    deleteContact(getApplicationContext(),phonebooks.get(i).getId());
                }
            }

            // The old list is dropped; GetAllGmail's onPreExecute replaces the field again before
            // filling.
            phonebooks=new ArrayList<>();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Reloading shows what is left on the device after deletion.
            new GetAllGmail().execute();
        }
    }
    /**
     * Math.random lies in [0,1), so the result runs from min to max inclusive: for 0..6, 0.99
     * gives 0.99 * 7 = 6.93, cast down to 6.
     */
    public static int getRandomIntBetweenRange(int min, int max) {
        return (int) (Math.random() * (max - min + 1) + min);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem selectall = menu.findItem(R.id.selectall);

        // The item shows checked only when every row is ticked; an empty list counts as all
        // ticked.
        boolean checked=true;
        for (Phonebook phonebook:phonebooks) {
            if(!phonebook.isCheckvalue()){
                checked = false;
                break;
            }
        }
        if(checked){
            selectall.setChecked(true);
            selectall.setIcon(R.drawable.select_all);
        }
        else {
            selectall.setChecked(false);
            selectall.setIcon(R.drawable.select_all_unselect);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Called by the adapter after a row's checkbox is tapped.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Same confirmation and ad gating as the toolbar delete button.
            case R.id.delete:
                for (int i = 0; i < phonebooks.size(); i++) {
                    if(phonebooks.get(i).isCheckvalue()){

                        AlertDialog.Builder builder =new AlertDialog.Builder(GetGmailContacts.this);
                        builder.setMessage("Do you really want to delete selected Contact from your phone?");
                        builder.setCancelable(false);

                        builder.setPositiveButton("Yes", (dialog, which) -> {
                            dialog.cancel();

                            ConnectivityManager cm  = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                            if(stop_ads && ratecount != 2 && FirstScreen.AdssecondsRemaining == 0 && adsShow && activeNetwork != null) {
                                dialog1 = new Dialog(GetGmailContacts.this, android.R.style.Theme_Light);
                                dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog1.setContentView(R.layout.ads_load_dialog1);
                                dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                        WindowManager.LayoutParams.MATCH_PARENT);
                                dialog1.setCancelable(false);

                                TextAd = dialog1.findViewById(R.id.TextAd);
                                TextAd1 = dialog1.findViewById(R.id.TextAd1);
                                timerProgress = dialog1.findViewById(R.id.timerProgress);

                                dialog1.show();
                                loadAd();
                                createTimer();

                            }else{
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
                    // Sorts the shared list in place with Phonebook's comparators; the adapter
                    // holds the same list. A null adapter before the first load lands in the
                    // catch.
                    Collections.sort(phonebooks, new Phonebook.NameSort());
                    adapter.notifyDataSetInvalidated();
                }
                catch (Exception e)
                {
                    Toast.makeText(this,"Contacts is loading Please wait...",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.number:
                try {

                    Collections.sort(phonebooks, new Phonebook.PhoneSort());
                    adapter.notifyDataSetInvalidated();
                }catch (Exception e){
                    Toast.makeText(this,"Contacts is loading Please wait...",Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.selectall:
                try {

                    // Flips the item's own checked state and applies that flag to every row.
                    boolean checked=!item.isChecked();
                    item.setChecked(checked);
                    if(checked) item.setIcon(R.drawable.select_all);
                    else item.setIcon(R.drawable.select_all_unselect);

                    for (int i = 0; i < phonebooks.size(); i++) {
                        phonebooks.set(i,new Phonebook(
                                phonebooks.get(i).getName(),
                                phonebooks.get(i).getPhone(),
                                phonebooks.get(i).getId(),
                                checked));
                    }
                    adapter.notifyDataSetChanged();
                    // Returns at once, skipping the superclass call the other cases reach through
                    // break.
                    return true;
                } catch (Exception e)
                {
                    Toast.makeText(this,"Contacts is loading Please wait...",Toast.LENGTH_SHORT).show();

                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void myratevalue(int num) {
        rate = num;
        Log.d("jdoe1",""+num+rate);
    }

    @Override
    protected void onStart() {
        sharedPreferences= getSharedPreferences("mypref",MODE_PRIVATE);
        stop_ads = sharedPreferences.getBoolean("stopads",true);

        pref1= getSharedPreferences("MyPref1",MODE_PRIVATE);
        rate1 = pref1.getInt("key1",0);

        sharedPreferences= getSharedPreferences("MyPref",MODE_PRIVATE);
        rate=sharedPreferences.getInt("rate",0);

        super.onStart();
    }

    @Override
    public void onBackPressed() {
        // Rate 2 intercepts Back with the rate dialog; any other value closes the screen.
        if(rate == 2){
            showRateBox();
        }
        else{
            finish();
        }
    }
    /**
     * The star row and the awesome button behave alike: with rate1 0 they try the in-app review,
     * otherwise they store rate 3, close the screen and open the store page. Later only closes;
     * the reason button stores rate 3 and closes.
     */
    private void showRateBox() {
        dialog = new AlertDialog.Builder(GetGmailContacts.this).create();
        // show comes before setContentView, so the custom layout replaces the alert's own content
        // instead of being replaced by it.
        dialog.show();
        dialog.setContentView(R.layout.rateus);
        dialog.setCancelable(false);
        dialog.setTitle("");
        final Button bawesome=dialog.findViewById(R.id.bawesome);
        final Button breason=dialog.findViewById(R.id.breason);
        final Button blater=dialog.findViewById(R.id.blater);
        final LinearLayout starLinear=dialog.findViewById(R.id.StarLinear);

        starLinear.setOnClickListener(view -> {
            if (rate1 == 0) {
                showRateApp();
                dialog.dismiss();
            }
            else{
                // rate 3 keeps onCreate from advancing the counter and Back from showing this
                // dialog again.
                rate=3;
                finish();
                sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("rate", rate);
                editor.apply();

                Uri uri = Uri.parse(applink); // missing 'http://' will cause crashed
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent1);
                dialog.dismiss();
            }
        });
        bawesome.setOnClickListener(view -> {
            if(rate1 ==0){
                showRateApp();
                dialog.dismiss();
            }
            else{
                rate=3;
                finish();
                sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("rate", rate);
                editor.apply();


                Uri uri = Uri.parse(applink); // missing 'http://' will cause crashed
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent1);
                dialog.dismiss();
            }
        });
        blater.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });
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
     * Requests and launches Play's in-app review. rate1 becomes 3 only when the launched flow
     * succeeds, otherwise 0, and is saved under key1. Either way rate is stored as 1, so the next
     * launch moves it to 2 and Back offers the dialog again; the screen then closes.
     */
    public void showRateApp() {

        ReviewManager manager = ReviewManagerFactory.create(GetGmailContacts.this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(GetGmailContacts.this, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    if (task1.isSuccessful()) {
                        rate1 = 3;
                    }
                    else{
                        rate1 = 0;
                    }


                    pref1 = getSharedPreferences("MyPref1", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref1.edit();
                    editor.putInt("key1",rate1);
                    editor.apply();
                    ratecount = 2;
                    rate = 1;
                    sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = sharedPreferences.edit();
                    editor1.putInt("rate", rate);
                    editor1.apply();
                    finish();

                });
            } else {

                // A failed review request is recorded the same way as a failed flow.
                rate1 = 0;

                pref1 = getSharedPreferences("MyPref1", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref1.edit();
                editor.putInt("key1",rate1);
                editor.apply();
                ratecount = 2;
                rate = 1;
                sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sharedPreferences.edit();
                editor1.putInt("rate", rate);
                editor1.apply();
                finish();

            }
        });
    }

    /**
     * Loads an interstitial and shows it as soon as it arrives. The deletion task is started from
     * the dismiss callback, or, with no ad on screen, when the countdown ends.
     */
    public void loadAd() {

            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(this,getString(R.string.interstitial_full_screen), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The mInterstitialAd reference will be null until
                            // an ad is loaded.
                            mInterstitialAd = interstitialAd;

                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    if(countDownTimer != null) {
                                        // Stops the countdown so its onFinish cannot start a
                                        // second deletion.
                                        countDownTimer.cancel();
                                    }
                                    // A shown ad keeps later deletes in this screen on the ad
                                    // path.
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
                                    // With the reference cleared, the countdown's onFinish
                                    // performs the deletion.
                                    Log.d("TAG", "The ad failed to show.");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.

                                    if(dialog1 != null && dialog1.isShowing()) {
                                        // The wait dialog closes only once the ad is actually on
                                        // screen.
                                        dialog1.dismiss();
                                    }


                                }
                            });

                            // Shown as soon as it loads, while the wait dialog and countdown are
                            // still running.
                            mInterstitialAd.show(GetGmailContacts.this);

                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Handle the error
                            Log.i("MainActivity", loadAdError.getMessage());
                            mInterstitialAd = null;
                            // adsShow false sends later deletes straight to Mytask; this one waits
                            // for the countdown, which then sees mInterstitialAd null.
                            adsShow = false;
                        }
                    });
        }

        /**
         * Starts the five-second countdown in the wait dialog; dialog1, timerProgress, TextAd and
         * TextAd1 must already be set.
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

                    // Elapsed share of TOTAL_TIME in percent: with 3000 ms left, (5000 - 3000) *
                    // 100 / 5000 = 40.
                    int progress = (int) ((TOTAL_TIME - millisUntilFinished) * 100 / TOTAL_TIME);
                    timerProgress.setProgress(progress);
                }

                @Override
                public void onFinish() {

                    // The last tick can fall short of the end, so the bar is forced to full.
                    timerProgress.setProgress(100);
                    timerProgress.setVisibility(View.GONE);
                    TextAd.setVisibility(View.GONE);
                    dialog1.dismiss();
                    // After a full wait, later deletes in this screen skip the ad path.
                    adsShow = false;
                    // No ad on screen (it failed to load or to show, or is late): delete now.
                    if (mInterstitialAd == null) {
                        new Mytask().execute();
                    }
                }
            }.start();
        }

}
