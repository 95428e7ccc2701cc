/*
 * Runs the app under Robolectric as a command-line program. main hands the optional button text to
 * the single test through a system property. start loads the sample contacts, opens FirstScreen
 * and prints it, then taps one button if asked and prints the screen that opens. The screen tests
 * also use load and settle.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import velmebex.onelife2care.com.conactremover.FirstScreen;

/**
 * The start example. It does the host's part and no more: under Robolectric it registers the
 * contacts-provider stand-in, loads stubs/host/sample-contacts.csv into it, starts FirstScreen as
 * the launcher does and prints what the screen shows. Given a button's text (Multiple, WhatsApp,
 * Gmail, Duplicates), it then taps that button and prints the screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // JUnitCore passes no arguments to the test, so the button text travels as the "screen"
        // property; an empty value means only the launcher is printed.
        System.setProperty("screen", args.length > 0 ? args[0] : "");
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // The exit status is 0 only when the test passed; failure traces go to standard error
        // first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // The path is relative, so the program must run from the directory that holds stubs.
        load(Files.readAllLines(Paths.get("stubs/host/sample-contacts.csv")));
        Activity first = Robolectric.buildActivity(FirstScreen.class).setup().get();
        print(first.getWindow().getDecorView());

        String screen = System.getProperty("screen", "");
        if (screen.isEmpty()) {
            return;
        }
        System.out.println("-- tap " + screen);
        for (View button : first.getWindow().getDecorView().getTouchables()) {
            // Every touchable text view whose text equals the argument exactly is clicked.
            if (button instanceof TextView && ((TextView) button).getText().toString().equals(screen)) {
                button.performClick();
            }
        }
        Intent intent = shadowOf(first).getNextStartedActivity();
        // The started intent names the class to build, so any of the four screens can open without
        // a fixed mapping here.
        Activity opened = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        settle();
        System.out.println(opened.getTitle());
        print(opened.getWindow().getDecorView());
    }

    /**
     * Puts contacts into the provider: a header of column names, then one data row a line.
     */
    public static void load(List<String> lines) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The first line names the columns, and each value goes to the column at the same
        // position.
        String[] columns = lines.get(0).split(",");
        for (String line : lines.subList(1, lines.size())) {
            // The -1 limit keeps trailing empty cells. A phone row such as "2,Bob,...,555 2," then
            // yields six cells, where a plain split would drop the empty data3 and leave five, too
            // few for the column loop.
            String[] cells = line.split(",", -1);
            ContentValues values = new ContentValues();
            for (int i = 0; i < columns.length; i++) {
                values.put(columns[i], cells[i]);
            }
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        }
    }

    /**
     * Runs the main looper until the screen's background tasks have ended and nothing is due.
     */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Stops after three quiet rounds in a row or after 500 rounds; with 20 ms of sleep per
        // round, that cap is at least ten seconds.
        for (int quiet = 0, tries = 0; quiet < 3 && tries < 500; tries++) {
            ShadowLooper.idleMainLooper();
            // A round is busy while the AsyncTask pool has tasks not yet completed or the main
            // looper still has due work; any busy round resets the quiet count.
            boolean busy = pool.getTaskCount() != pool.getCompletedTaskCount()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    private static void print(View view) {
        // Hidden views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A list prints one line per adapter item, rows off screen included, each built with
        // getView on a null view.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                StringBuilder row = new StringBuilder("row:");
                collect(list.getAdapter().getView(i, null, list), row);
                System.out.println(row);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
    }

    private static void collect(View view, StringBuilder row) {
        // Gathers a row's texts in view order, each after two spaces.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), row);
            }
        } else if (view instanceof TextView) {
            row.append("  ").append(((TextView) view).getText());
        }
    }
}
