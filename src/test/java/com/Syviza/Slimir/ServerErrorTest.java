/*
 * Swaps the backend on port 80 for a bare HttpServer that answers every request with one fixed
 * status and body. Each test then checks that a screen reacts with a toast or by staying where it
 * is. serverAnswers must run after any setup that needs the real backend, such as newUser or
 * register, because it stops that backend. backendAgain stops the failing server and restarts the
 * backend after each test.
 */
package com.Syviza.Slimir;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.Syviza.Slimir.model.Helper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the screens do when the backend answers an error page or nothing at all. */
public class ServerErrorTest extends AppTestCase {

    /**
     * An HTML body where the screens expect JSON, always sent with status 500.
     */
    private static final String ERROR_PAGE = "<html><body><h1>500 Internal Server Error</h1></body></html>";
    private HttpServer failing;
    /**
     * Counts the requests that reach the failing server; the handler runs on the server's own
     * threads, so the counter is atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();

    /** Takes the stand-in's place on port 80 and answers every request with this status and body. */
    private void serverAnswers(int status, String body) throws IOException {
        // With backend null this class has nothing it can stop and restart, so the test fails here
        // before touching the port.
        assertNotNull("port 80 is held by a stand-in started outside the tests", backend);
        backend.stop();
        // Binds to loopback on port 80, which works only once the backend above has let the port
        // go.
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        failing.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, for the empty reply; otherwise
            // the exact byte count is sent.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            // Closing the exchange ends the response, so the client is not left waiting for more
            // bytes.
            exchange.close();
        });
        failing.start();
    }

    @After
    public void backendAgain() throws IOException {
        // Removes the handler that uploadsOnReconnectOutliveAnErrorPage installs, so uncaught
        // exceptions in later tests are no longer collected into its list.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Only tests that called serverAnswers replaced the backend, so only they need the port
        // handed back.
        if (failing != null) {
            failing.stop(0);
            backend.start();
        }
    }

    @Test
    public void loginShowsAToastForAnEmptyReply() throws Exception {
        String number = newNumber();
        register(number, "secret1");
        // Status 200 with an empty body, so the login must cope with no reply text rather than
        // with an HTTP error code.
        serverAnswers(200, "");
        Login_Activity login = LoginActivityTest.login(number, "secret1", false);

        assertEquals("پاسخی از سرور نرسید", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerShowsAToastForAnErrorPage() throws Exception {
        serverAnswers(500, ERROR_PAGE);
        String number = newNumber();
        Register_Activity register = RegisterActivityTest.register(number, number, "secret1", "secret1");

        // Only that some toast appeared is checked, together with no user id and no started
        // screen.
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(0, Helper.userID);
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void myProfileShowsAToastForAnErrorPage() throws Exception {
        newUser();
        serverAnswers(500, ERROR_PAGE);
        MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
        idle();

        assertNotNull(ShadowToast.getLatestToast());
        // The start date line holds only its label, so the error page filled none of the views.
        assertEquals("شروع:\t", text(profile, R.id.showStartDate_id));
    }

    @Test
    public void historyWaitsOnAnEmptyReply() throws Exception {
        newUser();
        serverAnswers(200, "");
        Robolectric.buildActivity(HistoryActivity.class).setup();
        idle();

        // An empty reply makes the history screen show its waiting toast.
        assertEquals("Waiting", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsKeepTheUserSignedInWhenTheChangeFails() throws Exception {
        newUser();
        serverAnswers(500, ERROR_PAGE);
        Settings settings = ScreensTest.changePassword("newpass1", "newpass1");

        assertNull(shadowOf(settings).getNextStartedActivity());
        // A failed change leaves rememberMe as resetApp set it and opens no screen.
        assertTrue(Helper.rememberMe);
    }

    @Test
    public void tabsOpenAndTheFoodListAsksForInternetOnAnErrorPage() throws Exception {
        newUser();
        serverAnswers(500, ERROR_PAGE);
        Robolectric.buildActivity(User_Activity.class).setup();
        idle();

        // showedToast searches every toast shown in the test, so this passes even if other toasts
        // came after it.
        assertTrue(ShadowToast.showedToast("برای اولین حتماً به اینترنت متصل شوید"));
    }

    @Test
    public void uploadsOnReconnectOutliveAnErrorPage() throws Exception {
        newUser();
        serverAnswers(500, ERROR_PAGE);
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        // Collects exceptions from any thread, so a crash in a background upload lands in this
        // list instead of going unseen.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));

        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Waits until three requests have reached the failing server, then sleeps so the upload
        // threads can finish handling the error pages before the list is checked.
        waitFor(() -> requests.get() == 3);
        Thread.sleep(300);
        // An empty list prints as [], so a failure message shows any exception that was caught.
        assertEquals("[]", uncaught.toString());
    }
}
