/*
 * Gives the screen tests one way to set up and read state. Contacts go into the provider as CSV
 * rows in a fixed column order, and screens open through FirstScreen's buttons as a user reaches
 * them. Results are read from list adapters, the provider and preferences. The static arrays line
 * up by index, so entry i of BUTTONS, SCREENS and LISTS describes one screen.
 */
package velmebex.onelife2care.com.conactremover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.ContactsProvider;
import host.StartApp;

/**
 * What the screen tests share: the contacts provider as host, contacts put into it, screens
 * opened as the app opens them, and what a list shows.
 */
abstract class ScreenTest {

    static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    static final String EMAIL = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
    /**
     * Mimetype of a WhatsApp profile data row; in these helpers such a row carries the number in
     * data3.
     */
    static final String WHATSAPP = "vnd.android.cursor.item/vnd.com.whatsapp.profile";

    /**
     * The four list screens: FirstScreen's button, the activity it opens and its list.
     */
    static final int[] BUTTONS = {R.id.multiple, R.id.whatsapp, R.id.gmail, R.id.duplicates};
    static final List<Class<? extends Activity>> SCREENS = List.of(DeleteMultilple.class, DeleteWhatsApp.class, GetGmailContacts.class, FindDuplicateContact.class);
    /**
     * DeleteMultilple's list has its own id, and the other three screens share R.id.list.
     */
    static final int[] LISTS = {R.id.listview, R.id.list, R.id.list, R.id.list};

    /**
     * A contact that all four screens list: a Google phone number that is also on WhatsApp.
     */
    static String[] everywhere(int contactId, String name, String number) {
        return new String[]{row(contactId, name, PHONE, "com.google", number, ""),
                row(contactId, name, WHATSAPP, "com.whatsapp", contactId + "@s.whatsapp.net", number)};
    }

    @Before
    public void registerContactsProvider() {
        // Registered before each test, since every screen reads its contacts through this
        // provider.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // The gap is static and outlives a test; a leftover value would make the next delete skip
        // its ad.
        FirstScreen.AdssecondsRemaining = 0;
    }

    /**
     * A data row of the provider.
     */
    static String row(int contactId, String name, String mimetype, String accountType, String data1, String data3) {
        // Cells are joined with commas in the header's column order, so no cell may contain a
        // comma.
        return String.join(",", String.valueOf(contactId), name, mimetype, accountType, data1, data3);
    }

    /**
     * A phone row on no account.
     */
    static String phone(int contactId, String name, String number) {
        return row(contactId, name, PHONE, "", number, "");
    }

    static void contacts(String[]... contacts) {
        // Flattens grouped rows, such as the two from everywhere, into one list.
        contacts(Arrays.stream(contacts).flatMap(Arrays::stream).toArray(String[]::new));
    }

    static void contacts(String... rows) {
        // This header fixes the order in which row writes its cells.
        List<String> lines = new ArrayList<>(List.of("contact_id,display_name,mimetype,account_type,data1,data3"));
        lines.addAll(List.of(rows));
        StartApp.load(lines);
    }

    /**
     * Opens a screen as the app does: FirstScreen's button, then the activity it starts, and
     * waits for its list to load.
     */
    static <T extends Activity> T open(int button, Class<T> screen) throws InterruptedException {
        // A new FirstScreen each time, so stop_ads is read again from preferences.
        FirstScreen first = Robolectric.buildActivity(FirstScreen.class).setup().get();
        first.findViewById(button).performClick();
        // The screen is built from the intent the button started, not created directly.
        T activity = Robolectric.buildActivity(screen, shadowOf(first).getNextStartedActivity()).setup().get();
        StartApp.settle();
        return activity;
    }

    /**
     * Each row the list shows as "name number", with " [x]" when it is checked.
     */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // A missing adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A null convertView builds a fresh row, so the check state comes from the adapter's
            // data and not from a view on screen.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + " " + ((TextView) row.findViewById(R.id.number)).getText()
                    + (((CheckBox) row.findViewById(R.id.checkbox)).isChecked() ? " [x]" : ""));
        }
        return rows;
    }

    /**
     * The names of the contacts left in the provider, A to Z.
     */
    static List<String> remainingContacts() {
        List<String> names = new ArrayList<>();
        // Contacts are sorted by display name, and the cursor closes when the block ends.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, ContactsContract.Contacts.DISPLAY_NAME)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    static SharedPreferences prefs(String name) {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /**
     * Taps the given item of the screen's toolbar menu.
     */
    static MenuItem menu(Activity screen, int item) {
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        // performIdentifierAction runs the item as a tap does, and the looper pass lets posted
        // work finish; the item is returned so callers can read its check state.
        menu.performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
        return menu.findItem(item);
    }

    /**
     * Answers the delete confirmation with Yes or No.
     */
    static void answerDelete(boolean yes) {
        // Presses Yes or No on the latest alert dialog, which must be the delete confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
    }
}
