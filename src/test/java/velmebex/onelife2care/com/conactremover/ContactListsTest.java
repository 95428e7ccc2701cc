/*
 * Checks which provider rows each of the four screens lists, and in what order, by filling the
 * provider, opening the screen and reading its rows as "name number".
 */
package velmebex.onelife2care.com.conactremover;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactListsTest extends ScreenTest {

    @Test
    public void multipleListsEachContactWithANumberOnceByItsFirstNumberAToZ() throws Exception {
        contacts(phone(3, "Carol", "555 3"),
                phone(1, "Alice", "555 1"),
                phone(1, "Alice", "555 9"),
                row(2, "Bob", EMAIL, "", "bob@example.com", ""));
        DeleteMultilple screen = open(R.id.multiple, DeleteMultilple.class);

        ListView list = screen.findViewById(R.id.listview);
        // Alice appears once, with her first number 555 1. Bob has no phone row and is left out.
        // Rows run A to Z.
        assertEquals(List.of("Alice 555 1", "Carol 555 3"), rows(list));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.showimage).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.myprgresslayout).getVisibility());
        // Once the list has loaded, the progress bar sits at 100 and its layout is hidden; tv
        // shows the last listed contact, with name and number on two lines.
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.myProgress)).getProgress());
        assertEquals("Carol\n555 3", ((TextView) screen.findViewById(R.id.tv)).getText().toString());
    }

    @Test
    public void multipleShowsTheEmptyStateWhenNoContactHasANumber() throws Exception {
        contacts(row(1, "Alice", EMAIL, "", "alice@example.com", ""));
        DeleteMultilple screen = open(R.id.multiple, DeleteMultilple.class);

        // With no phone row at all, the empty image replaces the list.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.showimage).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void whatsAppListsOnlyWhatsAppProfileRowsWithTheirNumber() throws Exception {
        contacts(row(1, "Alice", PHONE, "com.whatsapp", "555 1", ""),
                row(2, "Bob", WHATSAPP, "com.other", "5552@s.whatsapp.net", "555 2"),
                phone(3, "Carol", "555 3"),
                row(3, "Carol", WHATSAPP, "com.whatsapp", "5553@s.whatsapp.net", "+555 3"));
        DeleteWhatsApp screen = open(R.id.whatsapp, DeleteWhatsApp.class);

        // Only Carol has a WhatsApp profile row under com.whatsapp, and her number comes from
        // data3, "+555 3", not from her phone row. Alice's phone row under that account and Bob's
        // profile under another account are skipped.
        assertEquals(List.of("Carol +555 3"), rows(screen.findViewById(R.id.list)));
    }

    @Test
    public void gmailListsGoogleAccountPhoneRowsOncePerContact() throws Exception {
        contacts(row(1, "Alice", PHONE, "com.google", "555 1", ""),
                row(1, "Alice", PHONE, "com.google", "555 9", ""),
                phone(2, "Bob", "555 2"),
                row(3, "Carol", EMAIL, "com.google", "carol@example.com", ""));
        GetGmailContacts screen = open(R.id.gmail, GetGmailContacts.class);

        // Only com.google phone rows count, once per contact with the first number; Bob has no
        // account and Carol has only an email.
        assertEquals(List.of("Alice 555 1"), rows(screen.findViewById(R.id.list)));
    }

    @Test
    public void duplicatesListsEveryContactWhoseNumberAnotherHasGroupedByNumber() throws Exception {
        contacts(phone(1, "Alice", "555 1"),
                phone(2, "Bob", "555 2"),
                phone(3, "Dan", "555 1"),
                phone(4, "Eve", "555 2"),
                phone(5, "Fay", "555 7"),
                phone(6, "Gus", "555 1"));
        FindDuplicateContact screen = open(R.id.duplicates, FindDuplicateContact.class);

        // Fay's 555 7 has no match and is dropped. The rest come grouped by number, 555 1 first,
        // and each group is in contact order.
        assertEquals(List.of("Alice 555 1", "Dan 555 1", "Gus 555 1", "Bob 555 2", "Eve 555 2"),
                rows(screen.findViewById(R.id.list)));
    }
}
