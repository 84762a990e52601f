/*
 * Checks the sign-in screen under Robolectric: its first view, field validation, wrong and right
 * credentials, and the remember-me preference across launches. It also checks that a second tap
 * starts no second sign-in, and covers the show-password toggle and the forgot-password dialog.
 * Each test gets a freshly launched LoginScreen. signIn is the shared helper that fills the form,
 * taps sign in, waits for background work and returns whatever activity was started.
 */
package com.dornerex.bloomfield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    private LoginScreen screen;

    @Before
    public void open() throws Exception {
        // The launched screen is cast to LoginScreen, so Phone.launch must open the sign-in screen
        // first.
        screen = (LoginScreen) Phone.launch();
    }

    /** Types the credentials, ticks "remember me" as asked and signs in; returns the screen it starts, or null. */
    static Intent signIn(LoginScreen screen, String username, String password, boolean remember) throws Exception {
        ((EditText) screen.findViewById(R.id.ed_username)).setText(username);
        ((EditText) screen.findViewById(R.id.ed_password)).setText(password);
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(remember);
        // The checkbox state at the moment of the tap decides whether the credentials are kept for
        // the next launch.
        screen.findViewById(R.id.btn_sign_in).performClick();
        Phone.settle();
        // Reading the next started Intent also consumes it, so a later call returns null unless
        // another screen was started.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void opensWithTheSchoolsHelplineLogoAndSignInForm() {
        assertEquals("Helpline: 042-111-222-333", ((TextView) screen.findViewById(R.id.tv_guideline)).getText().toString());
        assertNotNull(((ImageView) screen.findViewById(R.id.img_image)).getDrawable());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.email_login_form).getVisibility());
    }

    @Test
    public void emptyFieldsShowTheirErrorsAndSendNoRequest() throws Exception {
        EditText username = (EditText) screen.findViewById(R.id.ed_username);
        EditText password = (EditText) screen.findViewById(R.id.ed_password);
        signIn(screen, "", "", false);
        // With both fields empty, each field gets its own error string from resources.
        assertEquals(screen.getString(R.string.error_invalid_username), username.getError().toString());
        assertEquals(screen.getString(R.string.error_invalid_password), password.getError().toString());

        signIn(screen, "amina", "", false);
        // A filled username clears its error, while the empty password keeps one.
        assertNull(username.getError());
        assertEquals(screen.getString(R.string.error_invalid_password), password.getError().toString());
        // No login task was ever created, so validation stops before any request is sent.
        assertNull(screen.postDataLogin);
    }

    @Test
    public void wrongCredentialsAreToldAndNotKept() throws Exception {
        assertNull(signIn(screen, "amina", "wrong", false));
        assertEquals("Username or password is incorrect", ShadowToast.getTextOfLatestToast());
        // A failed sign-in leaves no username in the BLOOMFIELD preferences.
        assertEquals("", screen.getSharedPreferences("BLOOMFIELD", Context.MODE_PRIVATE).getString("username", ""));
    }

    @Test
    public void rightCredentialsOpenTheChildrenUnderTheMottoAndAreRememberedForTheNextStart() throws Exception {
        Intent next = signIn(screen, "amina", "amina123", true);
        StudentListScreen children = Robolectric.buildActivity(StudentListScreen.class, next).setup().get();
        assertEquals("Learning with care", children.getSupportActionBar().getTitle());
        // The sign-in result is kept in StaticInfo for the children's screen, and this account has
        // two children.
        assertEquals(2, StaticInfo.studentResponse.getData().size());
        assertEquals("Zara Ali", StaticInfo.studentResponse.getData().get(1).getSname());
        // The login screen finishes once the children's screen is started.
        assertTrue(screen.isFinishing());

        // A new launch reads back the remembered username, the password and the ticked checkbox.
        LoginScreen again = (LoginScreen) Phone.launch();
        assertEquals("amina", ((EditText) again.findViewById(R.id.ed_username)).getText().toString());
        assertEquals("amina123", ((EditText) again.findViewById(R.id.ed_password)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox)).isChecked());

        // Signing in with the box unticked drops the saved password and the tick for the next
        // launch; the username is not checked.
        assertNotNull(signIn(again, "amina", "amina123", false));
        LoginScreen unticked = (LoginScreen) Phone.launch();
        assertEquals("", ((EditText) unticked.findViewById(R.id.ed_password)).getText().toString());
        assertFalse(((CheckBox) unticked.findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void pressingSignInAgainWhileSigningInStartsNoSecondSignIn() throws Exception {
        ((EditText) screen.findViewById(R.id.ed_username)).setText("amina");
        ((EditText) screen.findViewById(R.id.ed_password)).setText("amina123");
        // The first tap starts a sign-in, and signIn then taps again before settling.
        screen.findViewById(R.id.btn_sign_in).performClick();
        assertNotNull(signIn(screen, "amina", "amina123", false));
        // Only one screen was started, so the second tap was ignored while the first request ran.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void showPasswordShowsAndHidesIt() {
        CheckBox show = (CheckBox) screen.findViewById(R.id.checkbox_show);
        EditText password = (EditText) screen.findViewById(R.id.ed_password);
        show.setChecked(true);
        // Ticked shows plain text; unticked restores the masked password.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        show.setChecked(false);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void forgotPasswordVerifiesCnicAndUserThenTheNewPasswordSignsIn() throws Exception {
        screen.findViewById(R.id.btn_forget_password).performClick();
        Phone.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText cnic = (EditText) dialog.findViewById(R.id.ed_cnic);
        EditText user = (EditText) dialog.findViewById(R.id.ed_email);
        EditText newPassword = (EditText) dialog.findViewById(R.id.ed_confirm);
        View request = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // Validation runs in order (CNIC, then user name, then the new password once it is
        // visible) and stops at the first empty field.
        request.performClick();
        assertEquals("CNIC Number Required", cnic.getError().toString());
        // Typing the thirteen digits one at a time lets the field insert dashes after the fifth
        // and twelfth digits.
        for (char digit : "3520211111115".toCharArray())
            cnic.append(String.valueOf(digit));
        assertEquals("35202-1111111-5", cnic.getText().toString());
        request.performClick();
        assertEquals("User Name Required", user.getError().toString());

        user.setText("amina");
        request.performClick();
        Phone.settle();
        // An account the service rejects gets a toast, and the new-password field stays hidden.
        assertEquals("Failed to authenticate", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, newPassword.getVisibility());

        user.setText("saima");
        request.performClick();
        Phone.settle();
        // An accepted account reveals the new-password field, which the next tap requires.
        assertEquals(View.VISIBLE, newPassword.getVisibility());
        request.performClick();
        assertEquals("New Password Required", newPassword.getError().toString());

        newPassword.setText("saima456");
        request.performClick();
        Phone.settle();
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // On success the dialog closes, and the new password works for sign-in on the same screen.
        assertFalse(dialog.isShowing());
        assertNotNull(signIn(screen, "saima", "saima456", false));
    }
}
