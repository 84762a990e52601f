/*
 * Checks the children's list screen end to end: each test launches the app through Phone, signs in
 * as a parent with LoginScreenTest.signIn, and builds StudentListScreen from the Intent that
 * sign-in returns. Phone.settle follows each start and each click that sets off work, so
 * background tasks and what they post to the main thread finish before views, toasts or dialogs
 * are read. The tests cover a list with two rows, an empty list, and the change-password dialog.
 */
package com.dornerex.bloomfield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudentListScreenTest {

    /** Signs in from the start and opens the children's screen that it starts. */
    static StudentListScreen children(String username, String password, boolean remember) throws Exception {
        // The cast holds because the manifest's launcher activity is LoginScreen; the screen it
        // starts is what signIn works on.
        LoginScreen login = (LoginScreen) Phone.launch();
        StudentListScreen screen = Robolectric.buildActivity(StudentListScreen.class,
                LoginScreenTest.signIn(login, username, password, remember)).setup().get();
        // Without settling, the list could still be empty when the tests read it, since setup
        // alone does not wait for the screen's background work.
        Phone.settle();
        return screen;
    }

    /**
     * Throws if the row has no TextView with that id, which makes a wrong layout fail the test
     * loudly.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachChildWithPhotoOrLetterTileAndATapOpensTheirHome() throws Exception {
        StudentListScreen screen = children("amina", "amina123", false);
        ListView list = (ListView) screen.findViewById(R.id.list);
        // Amina's account has two children; the first row is checked in detail and the second only
        // for its image.
        assertEquals(2, list.getCount());
        View first = list.getChildAt(0);
        assertEquals("Hassan Ali", text(first, R.id.tv_name));
        assertEquals("Class 5", text(first, R.id.tv_class));
        assertEquals("A", text(first, R.id.tv_section));
        // A decodable photo ends up as a BitmapDrawable, while the second child falls back to a
        // TextDrawable letter tile.
        assertTrue(((ImageView) first.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) list.getChildAt(1).findViewById(R.id.image)).getDrawable() instanceof TextDrawable);
        assertEquals(View.GONE, screen.findViewById(R.id.image_data_not).getVisibility());

        // Position 1 is the second child, so the header set for the next screen is that child's
        // name, Zara Ali.
        shadowOf(list).performItemClick(1);
        assertEquals(HomeScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Zara Ali", StaticInfo.getHeader());

        // a photo that is no image gets a letter tile too
        ListView other = (ListView) children("bilal", "bilal123", false).findViewById(R.id.list);
        // Phone.launch turns off Robolectric's acceptance of invalid image data, so bytes that are
        // no image decode to null here as on a phone.
        assertTrue(((ImageView) other.getChildAt(1).findViewById(R.id.image)).getDrawable() instanceof TextDrawable);
    }

    @Test
    public void noChildrenShowsTheNoDataImage() throws Exception {
        StudentListScreen screen = children("danish", "danish123", false);
        assertEquals(0, ((ListView) screen.findViewById(R.id.list)).getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image_data_not).getVisibility());
    }

    @Test
    public void changePasswordAsksBothFieldsShowsTheRefusalAndChangesIt() throws Exception {
        StudentListScreen screen = children("bilal", "bilal123", true);
        screen.findViewById(R.id.btn_change_password).performClick();
        Phone.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText oldPassword = (EditText) dialog.findViewById(R.id.ed_old_pass);
        EditText newPassword = (EditText) dialog.findViewById(R.id.ed_new_pass);
        // The same positive button is clicked several times, because a failed field check leaves
        // the dialog open with an error on the field.
        View reset = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        reset.performClick();
        assertEquals("Old password required", oldPassword.getError().toString());
        oldPassword.setText("wrong");
        reset.performClick();
        assertEquals("New password required", newPassword.getError().toString());
        newPassword.setText("bilal456");
        reset.performClick();
        Phone.settle();
        assertEquals("Old password is incorrect", ShadowToast.getTextOfLatestToast());
        // The dialog closes after the service's refusal as well, so the correct attempt below has
        // to open it again.
        assertFalse(dialog.isShowing());

        screen.findViewById(R.id.btn_change_password).performClick();
        Phone.settle();
        // A fresh lookup is needed here; the earlier references belong to the dialog that was
        // closed.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.ed_old_pass)).setText("bilal123");
        ((EditText) dialog.findViewById(R.id.ed_new_pass)).setText("bilal456");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.settle();
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // The default "x" separates a missing key from an empty one, so this asserts that the
        // saved password was cleared rather than never written.
        assertEquals("", screen.getSharedPreferences("BLOOMFIELD", Context.MODE_PRIVATE).getString("password", "x"));
        // A fresh launch and sign-in with the new password shows that the change reached the
        // service and was not only local.
        assertNotNull(LoginScreenTest.signIn((LoginScreen) Phone.launch(), "bilal", "bilal456", false));
    }
}
