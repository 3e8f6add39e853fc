/*
 * Covers the smaller screens, history, comments, the weekly offer, contacts and settings, plus the
 * connectivity broadcast that uploads local rows. Most tests seed or read the server through its
 * PHP pages with get, build a screen with Robolectric, and tap it or answer its dialog. They then
 * assert on toasts, view text, the local info row and the next started activity. Each offline case
 * comes after its online checks, because nothing turns the network back on within a test.
 */
package com.Syviza.Slimir;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.Syviza.Slimir.db.Database;
import com.Syviza.Slimir.model.Helper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ScreensTest extends AppTestCase {

    @Test
    public void historyListsSavedDaysAndDeletesThem() throws Exception {
        // Two days are stored on the server first; the screen shows dates and calories in two text
        // columns, each with a header line and entries separated by blank lines.
        int id = newUser();
        get(ANDROID + "history.php?historydate=1405%2F9%2F24&historycal=1650&id=" + id);
        get(ANDROID + "history.php?historydate=1405%2F9%2F25&historycal=1720&id=" + id);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        idle();
        assertEquals("تاریخ\n\n1405/9/24\n\n1405/9/25", text(history, R.id.historyTextViewDate));
        assertEquals("کالری\n\n1650\n\n1720", text(history, R.id.historyTextView));

        // Deleting asks for confirmation. The positive button clears the server's list, which
        // info_select then returns as an empty JSON array, and goes back to User_Activity.
        history.findViewById(R.id.delete_history_data).performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertStarted(history, User_Activity.class);
        assertEquals("[]", get(ANDROID + "info_select.php?id=" + id));
    }

    @Test
    public void historyOfflineShowsItsToast() {
        offline();
        // No idle is run before reading the toast, so it must already be shown during setup.
        Robolectric.buildActivity(HistoryActivity.class).setup();
        assertEquals("جهت نمایش کالری‌های ذخیره شده،نیاز به اینترنت ضروری می‌باشد", ShadowToast.getTextOfLatestToast());
    }

    private Comments_Activity comment(String text) {
        Comments_Activity comments = Robolectric.buildActivity(Comments_Activity.class).setup().get();
        ((EditText) comments.findViewById(R.id.comments_id)).setText(text);
        ((EditText) comments.findViewById(R.id.contact_id)).setText("09121234567");
        // Only the comment body differs between calls; the contact field is always the same.
        comments.findViewById(R.id.submit_comments_id).performClick();
        idle();
        return comments;
    }

    @Test
    public void commentIsSentOrAskedAgain() {
        Comments_Activity sent = comment("برنامه خوبی است");
        assertEquals("ارسال شد", ShadowToast.getTextOfLatestToast());
        assertStarted(sent, User_Activity.class);

        // An empty comment gets the retry toast and opens nothing; started also drains the queue
        // left by the first comment.
        comment("");
        assertEquals("ارسال نشد. دوباره سعی\u200c کنید", ShadowToast.getTextOfLatestToast());
        assertNull(started(User_Activity.class));

        // Offline, the same form gets the internet-needed toast instead.
        offline();
        comment("سلام");
        assertEquals("برای ارسال نیاز به اینترنت می\u200cباشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offerOfTheWeekShowsThePictureOrAsksForInternet() {
        // Holding the background tasks shows that the picture is set only when the load runs, not
        // while the screen is being built.
        List<Runnable> held = holdTasks();
        Advertisings offer = Robolectric.buildActivity(Advertisings.class).setup().get();
        ImageView picture = (ImageView) offer.findViewById(R.id.imgview);
        assertNull(picture.getDrawable());
        runTasks(held);
        assertNotNull(picture.getDrawable());

        offline();
        Robolectric.buildActivity(Advertisings.class).setup();
        assertEquals("جهت نمایش پیشنهاد هفته نیاز به اینترنت ضروری می\u200cباشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactsShowTheContactText() {
        Contacts contacts = Robolectric.buildActivity(Contacts.class).setup().get();
        // Checks only that the contact text contains the given number, not its full wording.
        assertTrue(text(contacts, R.id.contacts_id).contains("09000000000"));
    }

    /**
     * Fills both fields, taps the button and confirms the dialog, so each check happens after the
     * positive answer.
     */
    static Settings changePassword(String pass, String repeat) {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ((EditText) settings.findViewById(R.id.changePassword)).setText(pass);
        ((EditText) settings.findViewById(R.id.changePassword2)).setText(repeat);
        settings.findViewById(R.id.changePasswordBtn).performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        return settings;
    }

    @Test
    public void settingsChangeThePasswordAfterTheirChecks() throws Exception {
        newUser();
        String number = local("email");
        // Mismatched and too-short passwords each get their toast; every call builds a new
        // Settings screen.
        changePassword("newpass1", "newpass2");
        assertEquals("رمز عبور با تکرار آن مشابه نیست", ShadowToast.getTextOfLatestToast());
        changePassword("abc", "abc");
        assertEquals("رمز عبور شما باید بیش از ۶ کاراکتر باشد", ShadowToast.getTextOfLatestToast());

        // A valid change returns to Login_Activity and stores the new password locally and on the
        // server, where a login with it now succeeds.
        Settings settings = changePassword("newpass1", "newpass1");
        assertStarted(settings, Login_Activity.class);
        assertEquals("newpass1", local("password"));
        assertTrue(get(ANDROID + "app_login.php?email=" + number + "&pass=newpass1").contains("\"result\":true"));

        // Offline, the change is refused with its toast and the local password keeps its last
        // value.
        offline();
        changePassword("other12", "other12");
        assertEquals("جهت تغییر رمز عبور، اتصال به اینترنت ضروری می\u200cباشد", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", local("password"));
    }

    @Test
    public void connectivityBroadcastUploadsTheLocalRows() throws Exception {
        int id = newUser();
        // The values are written only to the local row, so the broadcast is the only way they can
        // reach the server.
        new Database(context()).getWritableDatabase().execSQL("UPDATE info SET current_weight1=?, gender1=?,"
                + " age1=?, height1=?, goalweight_number=?, fixedwight_number=?, spendcal_number=? WHERE id=?",
                new Object[]{72, "مرد", 41, 178, 1400, 2300, 560, id});

        // The broadcast starts the uploads off the main thread, so waitFor keeps idling and
        // polling until the server shows both uploads and the row's sent column reads 1.
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        String profile = ANDROID + "app_select_profile.php?id=" + id;
        String weights = ANDROID + "weightselect.php?id=" + id;
        // The weight reply must equal this JSON exactly, so key order and number formatting are
        // part of the check.
        waitFor(() -> read(profile).contains("\"current_weight1\":72") && read(profile).contains("\"gender1\":\"مرد\"")
                && read(weights).equals("{\"goalweight_number\":1400,\"fixedwight_number\":2300,\"spendcal_number\":560}")
                && "1".equals(local("sent")));
    }

    /**
     * Wraps the IOException in an AssertionError because the BooleanSupplier passed to waitFor
     * cannot throw a checked exception.
     */
    private static String read(String url) {
        try {
            return get(url);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
