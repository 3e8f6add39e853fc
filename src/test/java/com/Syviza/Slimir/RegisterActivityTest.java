/*
 * Drives Register_Activity through its four fields and next button. It checks the toast for each
 * kind of bad input, and what a good registration stores in Helper, the local info row and on the
 * server. It also checks that a second registration with the same number is refused, and the toast
 * shown offline. The register helper idles after the tap so the network work has finished before
 * the checks.
 */
package com.Syviza.Slimir;

import android.widget.EditText;

import com.Syviza.Slimir.model.Helper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTestCase {

    static Register_Activity register(String number, String number2, String pass, String pass2) {
        Register_Activity register = Robolectric.buildActivity(Register_Activity.class).setup().get();
        ((EditText) register.findViewById(R.id.number)).setText(number);
        ((EditText) register.findViewById(R.id.number2)).setText(number2);
        ((EditText) register.findViewById(R.id.register_password_id)).setText(pass);
        ((EditText) register.findViewById(R.id.register_repeat_password_id)).setText(pass2);
        register.findViewById(R.id.nextRegister_id).performClick();
        idle();
        return register;
    }

    @Test
    public void inputChecksShowTheirToasts() {
        String number = newNumber();
        // A four-digit number is refused even with matching, long enough passwords.
        register("0912", "0912", "secret1", "secret1");
        assertEquals("شماره وارد شده صحیح نیست", ShadowToast.getTextOfLatestToast());
        // A three-letter password fails the length check. Matching numbers with different
        // passwords then get the repeat toast and start nothing.
        register(number, number, "abc", "abc");
        assertEquals("رمز عبور باید بیش از ۴حرف باشد", ShadowToast.getTextOfLatestToast());
        Register_Activity differ = register(number, number, "secret1", "secret2");
        assertEquals("خطا در تکرار ایمیل یا رمز عبور کمتر از ۶ حرف است", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(differ).getNextStartedActivity());
    }

    @Test
    public void goodInputRegistersOnTheServerAndLocally() throws Exception {
        String number = newNumber();
        Register_Activity register = register(number, number, "secret1", "secret1");
        // A positive id shows the server's reply was parsed and its id stored in Helper.
        assertTrue(Helper.userID > 0);
        assertEquals(number + "/secret1", local("email") + "/" + local("password"));
        // Formats today's date with Locale.US, so the expected text uses ASCII digits whatever the
        // test machine's default locale is.
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()), local("date"));
        assertStarted(register, User_Activity.class);
        // Logging in straight on the server with the same credentials returns this id, so the
        // account exists there and not only locally.
        assertTrue(get(ANDROID + "app_login.php?email=" + number + "&pass=secret1").contains("\"id\":" + Helper.userID));

        // The same number a second time is refused with its own toast and starts no screen.
        Register_Activity again = register(number, number, "secret1", "secret1");
        assertEquals("این شماره قبلاً ثبت شده است", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void offlineRegisterShowsItsToast() {
        // Offline before the tap, a fresh valid number still gets only the internet-needed toast
        // and stays on this screen.
        offline();
        String number = newNumber();
        Register_Activity register = register(number, number, "secret1", "secret1");
        assertEquals("جهت ثبت نام برای بار اول، نیاز به اینترنت ضروری می\u200cباشد", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());
    }
}
