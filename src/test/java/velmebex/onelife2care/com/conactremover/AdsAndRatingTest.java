/*
 * Checks the interstitial flow around deletes and the rate-us prompt shown on back. Each test
 * fills the provider, opens a screen through FirstScreen and taps through the delete or the
 * prompt. It then reads the results from the provider, from the shown dialogs and from the
 * preferences "MyPref" and "MyPref1". An ad dialog is recognised by its timerProgress bar, and the
 * gap is read straight from FirstScreen.AdssecondsRemaining, which ScreenTest resets before each
 * test.
 */
package velmebex.onelife2care.com.conactremover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.stream.IntStream;

import host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class AdsAndRatingTest extends ScreenTest {

    /**
     * Counts the ad dialogs shown so far in the test; distinct makes a dialog listed more than
     * once count once.
     */
    private static long adDialogsShown() {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog.findViewById(R.id.timerProgress) != null).distinct().count();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Checks the row at the given child position and deletes it; getChildAt indexes the views on
     * screen, so the row must be visible.
     */
    private static void checkAndDelete(Activity screen, int listId, int position) {
        ((ListView) screen.findViewById(listId)).getChildAt(position).findViewById(R.id.checkbox).performClick();
        delete(screen);
    }

    private static void delete(Activity screen) {
        screen.findViewById(R.id.delete).performClick();
        answerDelete(true);
        // Only one looper pass, not StartApp.settle, so the test can see the ad dialog before the
        // delete has run.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theInterstitialComesBeforeADeleteAndItsGapSkipsTheNext() throws Exception {
        contacts(phone(1, "Alice", "555 1"), phone(2, "Bob", "555 2"), phone(3, "Carol", "555 3"));
        DeleteMultilple screen = open(R.id.multiple, DeleteMultilple.class);

        checkAndDelete(screen, R.id.listview, 0);
        Dialog adDialog = ShadowDialog.getLatestDialog();
        assertTrue(adDialog.isShowing());
        assertEquals(100, ((ProgressBar) adDialog.findViewById(R.id.timerProgress)).getMax());
        // The delete waits on the ad: all three contacts are still there while the dialog shows.
        assertEquals(List.of("Alice", "Bob", "Carol"), remainingContacts());
        // A second on, the ad dialog is gone; after settling, Alice is deleted and the gap stands
        // at its full 60.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StartApp.settle();
        assertFalse(adDialog.isShowing());
        assertEquals(List.of("Bob", "Carol"), remainingContacts());
        assertEquals(60, FirstScreen.AdssecondsRemaining);

        checkAndDelete(screen, R.id.listview, 0);
        StartApp.settle();
        // Inside the gap the second delete runs with no new ad dialog, so the count stays at 1.
        assertEquals(1, adDialogsShown());
        assertEquals(List.of("Carol"), remainingContacts());

        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // Half the gap gone leaves 30, and the full 60 seconds brings it to 0.
        assertEquals(30, FirstScreen.AdssecondsRemaining);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(0, FirstScreen.AdssecondsRemaining);
    }

    @Test
    public void whenTheAdBarRunsOutWithNoAdTheDeleteRunsAndLaterDeletesSkipTheAd() throws Exception {
        String[] names = {"Ann", "Ben", "Cat", "Dan", "Eve", "Fay", "Gus", "Hal", "Ivy"};
        // Nine contacts that every screen lists: four screens times two deletes take eight, which
        // leaves Ivy at the end.
        contacts(IntStream.range(0, names.length).mapToObj(i -> everywhere(i + 1, names[i], "555 1")).toArray(String[][]::new));
        // Kept so the network can be put back after each screen's first delete.
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        for (int i = 0; i < SCREENS.size(); i++) {
            Activity screen = open(BUTTONS[i], SCREENS.get(i));
            checkAndDelete(screen, LISTS[i], 0);
            Dialog adDialog = ShadowDialog.getLatestDialog();
            // With no network from here on, the dialog is still up at 4900 ms and gone at 5000 ms,
            // and the delete then runs.
            shadowOf(connectivity()).setActiveNetworkInfo(null);
            ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
            assertTrue(adDialog.isShowing());
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertFalse(adDialog.isShowing());
            StartApp.settle();
            // After the first delete on screen i, the names from index 2i + 1 remain; for i = 1
            // that is Dan to Ivy.
            assertEquals(SCREENS.get(i).getSimpleName(), List.of(names).subList(2 * i + 1, names.length), remainingContacts());

            shadowOf(connectivity()).setActiveNetworkInfo(network);
            // With the network back, the second delete on the same screen adds no ad dialog. Each
            // screen adds exactly one, so the count is i + 1.
            checkAndDelete(screen, LISTS[i], 0);
            StartApp.settle();
            assertEquals(i + 1, adDialogsShown());
            assertEquals(List.of(names).subList(2 * i + 2, names.length), remainingContacts());
        }
    }

    @Test
    public void aDuplicateDeleteKeepsItsCheckedEntriesWhenTheScreenRestartsAfterTheAd() throws Exception {
        contacts(phone(1, "Alice", "555 1"), phone(2, "Dan", "555 1"));
        FindDuplicateContact screen = open(R.id.duplicates, FindDuplicateContact.class);
        List<Runnable> held = new ArrayList<>();
        // Background tasks are held in a list instead of running, so the delete cannot finish
        // before the screen restarts.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        checkAndDelete(screen, R.id.list, 0);
        // The ad loads, shows and is closed; the screen then comes back to the front.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // onStart is called before any held task runs, so the checked entries must outlive the
        // restart.
        screen.onStart();
        // Held tasks run one at a time in the order queued, with a looper pass after each. A task
        // may queue more, so the loop goes on until none are left.
        while (!held.isEmpty()) {
            held.remove(0).run();
            ShadowLooper.idleMainLooper();
        }
        // Alice, the checked row 0, was deleted after the restart, and Dan remains.
        assertEquals(List.of("Dan"), remainingContacts());
    }

    @Test
    public void withoutANetworkTheDeleteSkipsTheAd() throws Exception {
        contacts(phone(1, "Alice", "555 1"), phone(2, "Dan", "555 1"));
        FindDuplicateContact screen = open(R.id.duplicates, FindDuplicateContact.class);
        shadowOf(connectivity()).setActiveNetworkInfo(null);

        // With no active network, no ad dialog appears at all, and the delete still removes Alice.
        checkAndDelete(screen, R.id.list, 0);
        StartApp.settle();
        assertEquals(0, adDialogsShown());
        assertEquals(List.of("Dan"), remainingContacts());
    }

    @Test
    public void theRateCounterShowsTheDialogFromTheSecondVisitAndLaterKeepsIt() throws Exception {
        FindDuplicateContact screen = open(R.id.duplicates, FindDuplicateContact.class);
        // The first visit counts rate up to 1, and back then finishes at once.
        assertEquals(1, prefs("MyPref").getInt("rate", 0));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());

        // From the second visit on, rate stays 2 and back shows the prompt instead of finishing;
        // "later" closes the screen without changing rate.
        for (int visit = 2; visit <= 3; visit++) {
            screen = open(R.id.duplicates, FindDuplicateContact.class);
            assertEquals(2, prefs("MyPref").getInt("rate", 0));
            screen.onBackPressed();
            assertFalse(screen.isFinishing());
            ShadowDialog.getLatestDialog().findViewById(R.id.blater).performClick();
            assertTrue(screen.isFinishing());
        }

        screen = open(R.id.duplicates, FindDuplicateContact.class);
        screen.onBackPressed();
        // The "reason" button also finishes the screen, and it moves rate to 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.breason).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(3, prefs("MyPref").getInt("rate", 0));
    }

    @Test
    public void awesomeRunsTheInAppReviewWhileKey1IsZero() throws Exception {
        prefs("MyPref").edit().putInt("rate", 2).commit();
        DeleteWhatsApp screen = open(R.id.whatsapp, DeleteWhatsApp.class);
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.bawesome).performClick();
        StartApp.settle();

        // Without a Play Store the review request fails.
        assertEquals(0, prefs("MyPref1").getInt("key1", -1));
        // A failed review sets rate back to 1 and still finishes the screen.
        assertEquals(1, prefs("MyPref").getInt("rate", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theStarsOpenTheStorePageOnceKey1IsSet() throws Exception {
        prefs("MyPref").edit().putInt("rate", 2).commit();
        // With key1 set, the stars open the store page instead of the review.
        prefs("MyPref1").edit().putInt("key1", 3).commit();
        GetGmailContacts screen = open(R.id.gmail, GetGmailContacts.class);
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.StarLinear).performClick();

        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The view intent carries the screen's applink; rate becomes 3 and the screen finishes.
        assertEquals(Uri.parse(screen.applink), store.getData());
        assertEquals(3, prefs("MyPref").getInt("rate", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myrateSetsTheRateThatBackActsOn() throws Exception {
        DeleteMultilple screen = open(R.id.multiple, DeleteMultilple.class);
        // The first visit stored rate 1; myratevalue(2) changes the value back acts on, so the
        // prompt shows with its awesome button.
        screen.myratevalue(2);
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.bawesome).isShown());
    }

    @Test
    public void aLoadStampsTheDateOnlyAtRateThreeWithAds() throws Exception {
        // The stamp needs rate 3 and stopads true. Rate 2, or rate 3 with stopads false, leaves
        // "mydate" unset.
        prefs("MyPref").edit().putInt("rate", 2).commit();
        open(R.id.multiple, DeleteMultilple.class);
        assertFalse(prefs("MyPref").contains("mydate"));

        prefs("MyPref").edit().putInt("rate", 3).putBoolean("stopads", false).commit();
        // Each open builds a new FirstScreen, which reloads stop_ads, so the edited preference
        // takes effect.
        open(R.id.multiple, DeleteMultilple.class);
        assertFalse(prefs("MyPref").contains("mydate"));

        prefs("MyPref").edit().putBoolean("stopads", true).commit();
        open(R.id.multiple, DeleteMultilple.class);
        assertEquals(RatingPopUp.getDateTime(), prefs("MyPref").getString("mydate", null));
        prefs("MyPref").edit().remove("mydate").commit();
        // Other screens write the stamp too: after it is removed, the WhatsApp screen writes it
        // again.
        open(R.id.whatsapp, DeleteWhatsApp.class);
        assertEquals(RatingPopUp.getDateTime(), prefs("MyPref").getString("mydate", null));
    }
}
