/*
 * Checks the launcher on its own: the package's launch intent opens FirstScreen, the contacts
 * permissions are asked for only when not yet granted, and each button starts its screen.
 */
package velmebex.onelife2care.com.conactremover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class FirstScreenTest {

    private static final String[] CONTACTS_PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    @Test
    public void launcherAsksForContactsAndOpensEachScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the launch intent checks the manifest's launcher entry, not just the class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(FirstScreen.class.getName(), launch.getComponent().getClassName());
        FirstScreen first = Robolectric.buildActivity(FirstScreen.class, launch).setup().get();
        // Nothing is granted in a fresh test app, so both permissions go out in one request, in
        // the array's order.
        assertArrayEquals(CONTACTS_PERMISSIONS, shadowOf(first).getLastRequestedPermission().requestedPermissions);

        int[] buttons = {R.id.multiple, R.id.whatsapp, R.id.gmail, R.id.duplicates};
        Class<?>[] screens = {DeleteMultilple.class, DeleteWhatsApp.class, GetGmailContacts.class, FindDuplicateContact.class};
        // Button i must start screens[i]. Each screen is built from the started intent and must
        // still be open after its background work settles.
        for (int i = 0; i < buttons.length; i++) {
            first.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(first).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup().get();
            StartApp.settle();
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void grantedPermissionsAreNotAskedAgain() {
        // With both permissions granted before onCreate, no request is made at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CONTACTS_PERMISSIONS);
        FirstScreen first = Robolectric.buildActivity(FirstScreen.class).setup().get();
        assertNull(shadowOf(first).getLastRequestedPermission());
    }
}
