/*
 * Drives Login_Activity through its widgets against the backend that AppTestCase starts. It checks
 * what a login sets in Helper and in the local info row, which toast a failure shows, and which
 * screen opens next. The login helper fills the form, sets the remember box, taps the button and
 * idles, so the login's work has finished before any assertion runs.
 */
package com.Syviza.Slimir;

import android.widget.EditText;

import com.Syviza.Slimir.model.Helper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {

    static Login_Activity login(String number, String pass, boolean remember) {
        Login_Activity login = Robolectric.buildActivity(Login_Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.numberId)).setText(number);
        ((EditText) login.findViewById(R.id.password_id)).setText(pass);
        // performClick toggles the box, so a second click for remember false leaves it unticked;
        // this relies on a new screen starting with the box unticked.
        login.findViewById(R.id.checkBox_id).performClick();
        if (!remember) {
            login.findViewById(R.id.checkBox_id).performClick();
        }
        login.findViewById(R.id.login_id).performClick();
        idle();
        return login;
    }

    @Test
    public void onlineLoginSetsUserMakesLocalRowAndRemembers() throws Exception {
        String number = newNumber();
        int id = register(number, "secret1");

        // A wrong password gets the error toast and starts no activity.
        Login_Activity wrong = login(number, "wrong12", false);
        assertEquals("نام کاربری و یا رمز عبور صحیح نمیباشد", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wrong).getNextStartedActivity());

        Login_Activity right = login(number, "secret1", true);
        assertEquals(id, Helper.userID);
        assertEquals(number + "/secret1", local("email") + "/" + local("password"));
        assertStarted(right, User_Activity.class);

        // Clears the id before building a fresh Login_Activity: it must restore the same id by
        // itself and go on to User_Activity, because the previous login asked to be remembered.
        Helper.userID = 0;
        Login_Activity next = Robolectric.buildActivity(Login_Activity.class).setup().get();
        idle();
        assertEquals(id, Helper.userID);
        assertStarted(next, User_Activity.class);
    }

    @Test
    public void onlineLoginSendsAPasswordWithAnAmpersandWhole() throws Exception {
        String number = newNumber();
        // The account is registered through a raw URL with the ampersand already percent-encoded.
        // A matching id below therefore shows that the app sends the whole password instead of
        // cutting it at the ampersand.
        int id = register(number, "pa%26ss1");

        Login_Activity login = login(number, "pa&ss1", false);
        assertEquals(id, Helper.userID);
        assertStarted(login, User_Activity.class);
    }

    @Test
    public void offlineLoginUsesTheLocalRow() throws Exception {
        String number = newNumber();
        int id = register(number, "secret1");
        // An online login runs first to create the local row that the offline logins then check
        // against.
        assertStarted(login(number, "secret1", false), User_Activity.class);
        Helper.userID = 0;
        // With no active network, both logins below can be decided only by the local row. The
        // wrong password gets a different toast text from the online failure.
        offline();

        Login_Activity right = login(number, "secret1", false);
        assertEquals(id, Helper.userID);
        assertStarted(right, User_Activity.class);

        Login_Activity wrong = login(number, "other12", false);
        assertEquals("ایمیل یا رمز عبور صحیح نمیباشد", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wrong).getNextStartedActivity());
    }
}
