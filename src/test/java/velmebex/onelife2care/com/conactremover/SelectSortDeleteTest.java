/*
 * Checks how rows are checked, how the menu sorts them and what a delete does, on screens opened
 * through FirstScreen. Tests tap checkboxes, names, numbers, the SelectAll button and toolbar
 * items. They then compare the list rendered as "name number [x]" and the contacts left in the
 * provider.
 */
package velmebex.onelife2care.com.conactremover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class SelectSortDeleteTest extends ScreenTest {

    @Test
    public void rowsAreCheckedByCheckboxNameNumberAndSelectAll() throws Exception {
        contacts(phone(1, "Alice", "555 1"), phone(2, "Bob", "555 2"));
        DeleteMultilple screen = open(R.id.multiple, DeleteMultilple.class);
        ListView list = screen.findViewById(R.id.listview);

        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        // A tap on the name checks the row just as the checkbox does.
        list.getChildAt(1).findViewById(R.id.name).performClick();
        assertEquals(List.of("Alice 555 1 [x]", "Bob 555 2 [x]"), rows(list));
        // A second tap, on the number, toggles Bob off again; with one row unchecked, the menu
        // item shows the unselected icon.
        list.getChildAt(1).findViewById(R.id.number).performClick();
        assertEquals(List.of("Alice 555 1 [x]", "Bob 555 2"), rows(list));
        assertSelectAllIcon(screen, false);

        // The SelectAll button checks every row and a second tap clears them all, with the icon
        // following each time.
        screen.findViewById(R.id.SelectAll).performClick();
        assertEquals(List.of("Alice 555 1 [x]", "Bob 555 2 [x]"), rows(list));
        assertSelectAllIcon(screen, true);
        screen.findViewById(R.id.SelectAll).performClick();
        assertEquals(List.of("Alice 555 1", "Bob 555 2"), rows(list));
        assertSelectAllIcon(screen, false);

        // The menu item toggles from its own check state.
        menu(screen, R.id.selectall);
        assertEquals(List.of("Alice 555 1 [x]", "Bob 555 2 [x]"), rows(list));
        MenuItem selectAll = menu(screen, R.id.selectall);
        assertEquals(List.of("Alice 555 1", "Bob 555 2"), rows(list));
        // After two taps the menu item ends unchecked, matching the cleared rows.
        assertFalse(selectAll.isChecked());
    }

    @Test
    public void aCheckboxTapAfterANameTapUnchecksTheRowOnEveryScreen() throws Exception {
        // Alice and Dan share 555 1, so the duplicates screen lists them too, and Alice is row 0
        // on all four screens.
        contacts(everywhere(1, "Alice", "555 1"), everywhere(2, "Dan", "555 1"));
        for (int i = 0; i < SCREENS.size(); i++) {
            ListView list = open(BUTTONS[i], SCREENS.get(i)).findViewById(LISTS[i]);
            list.getChildAt(0).findViewById(R.id.name).performClick();
            // The checkbox tap after the name tap toggles the same state, which leaves the row
            // unchecked.
            list.getChildAt(0).findViewById(R.id.checkbox).performClick();
            assertEquals(SCREENS.get(i).getSimpleName(), "Alice 555 1", rows(list).get(0));
        }
    }

    private static void assertSelectAllIcon(DeleteMultilple screen, boolean all) {
        // Idles first, so a posted menu update has run before the icon is read.
        ShadowLooper.idleMainLooper();
        MenuItem selectAll = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.selectall);
        assertEquals(all, selectAll.isChecked());
        assertEquals(all ? R.drawable.select_all : R.drawable.select_all_unselect, shadowOf(selectAll.getIcon()).getCreatedFromResId());
    }

    @Test
    public void theMenuSortsByNameAndByNumber() throws Exception {
        contacts(row(1, "Carol", PHONE, "com.google", "555 1", ""),
                row(2, "Alice", PHONE, "com.google", "555 3", ""),
                row(3, "Bob", PHONE, "com.google", "555 2", ""));
        GetGmailContacts screen = open(R.id.gmail, GetGmailContacts.class);
        ListView list = screen.findViewById(R.id.list);

        // Sorting by name orders Alice, Bob, Carol; sorting by number, 555 1 to 555 3, reverses
        // them here.
        menu(screen, R.id.name);
        assertEquals(List.of("Alice 555 3", "Bob 555 2", "Carol 555 1"), rows(list));
        menu(screen, R.id.number);
        assertEquals(List.of("Carol 555 1", "Bob 555 2", "Alice 555 3"), rows(list));
    }

    @Test
    public void sortingOrSelectingBeforeTheListHasLoadedShowsTheLoadingToast() throws Exception {
        List<Runnable> held = new ArrayList<>();
        // Background tasks are held, so the list does not load, and the settle in open has no pool
        // task to wait for.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        contacts(row(1, "Alice", PHONE, "com.google", "555 1", ""));
        GetGmailContacts screen = open(R.id.gmail, GetGmailContacts.class);

        menu(screen, R.id.name);
        // The menu and the SelectAll button each have their own loading text.
        assertEquals("Contacts is loading Please wait...", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.SelectAll).performClick();
        assertEquals("Contacts are loading. Please wait...", ShadowToast.getTextOfLatestToast());
        // Running the held load and idling shows the list, so the early taps did not block it.
        held.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("Alice 555 1"), rows(screen.findViewById(R.id.list)));
    }

    @Test
    public void deleteAsksThenRemovesTheWholeCheckedContactsAndReloads() throws Exception {
        prefs("mypref").edit().putBoolean("stopads", false).commit();
        // Alice has a phone row and a WhatsApp row; Bob and Carol have only WhatsApp rows.
        contacts(phone(1, "Alice", "555 1"),
                row(1, "Alice", WHATSAPP, "com.whatsapp", "5551@s.whatsapp.net", "555 1"),
                row(2, "Bob", WHATSAPP, "com.whatsapp", "5552@s.whatsapp.net", "555 2"),
                row(3, "Carol", WHATSAPP, "com.whatsapp", "5553@s.whatsapp.net", "555 3"));
        DeleteWhatsApp screen = open(R.id.whatsapp, DeleteWhatsApp.class);
        ListView list = screen.findViewById(R.id.list);
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        // Rows 0 and 2 are Alice and Carol.
        list.getChildAt(2).findViewById(R.id.checkbox).performClick();

        screen.findViewById(R.id.delete).performClick();
        assertEquals("Do you really want to delete selected Contact from your phone?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answerDelete(true);
        StartApp.settle();

        // Deleting removes the whole contact, Alice's phone row included, so only Bob is left in
        // the provider and in the reloaded list.
        assertEquals(List.of("Bob"), remainingContacts());
        assertEquals(List.of("Bob 555 2"), rows(list));
    }

    @Test
    public void deleteWithNothingCheckedOrAnsweredNoDeletesNothing() throws Exception {
        contacts(phone(1, "Alice", "555 1"), phone(2, "Bob", "555 2"));
        DeleteMultilple screen = open(R.id.multiple, DeleteMultilple.class);

        // With nothing checked, neither the button nor the menu item opens the confirmation.
        screen.findViewById(R.id.delete).performClick();
        menu(screen, R.id.delete);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ((ListView) screen.findViewById(R.id.listview)).getChildAt(0).findViewById(R.id.checkbox).performClick();
        menu(screen, R.id.delete);
        // Answering No leaves both contacts.
        answerDelete(false);
        StartApp.settle();
        assertEquals(List.of("Alice", "Bob"), remainingContacts());
    }

    @Test
    public void duplicatesAreScannedAgainAfterADelete() throws Exception {
        prefs("mypref").edit().putBoolean("stopads", false).commit();
        contacts(phone(1, "Alice", "555 1"), phone(2, "Bob", "555 2"), phone(3, "Dan", "555 1"), phone(4, "Eve", "555 2"));
        FindDuplicateContact screen = open(R.id.duplicates, FindDuplicateContact.class);
        ListView list = screen.findViewById(R.id.list);
        // Row 1 is Dan, the second entry of the 555 1 group.
        list.getChildAt(1).findViewById(R.id.checkbox).performClick();

        screen.findViewById(R.id.delete).performClick();
        answerDelete(true);
        StartApp.settle();

        assertEquals(List.of("Alice", "Bob", "Eve"), remainingContacts());
        // With Dan gone, Alice has no match, so the scan run after the delete lists only the 555 2
        // pair.
        assertEquals(List.of("Bob 555 2", "Eve 555 2"), rows(list));
    }

    @Test
    public void aTapOnARowOutsideItsViewsSaysHello() throws Exception {
        contacts(phone(1, "Alice", "555 1"));
        DeleteMultilple screen = open(R.id.multiple, DeleteMultilple.class);
        ListView list = screen.findViewById(R.id.listview);

        // A click on the row itself, not on its checkbox, name or number, shows the "hello" toast.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
