package com.Syviza.Slimir;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.Syviza.Slimir.db.Database;
import com.Syviza.Slimir.model.Helper;
import com.Syviza.Slimir.model.OperationMode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in once, runs AsyncTasks in line and resets the app's statics. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    static final String ANDROID = "http://www.calorie-tracker.example/android/";
    static int numbers = 0;
    /** The stand-in these tests started, or null when one started outside them holds port 80. */
    static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        BackendStub stub = new BackendStub(Paths.get("stubs/server"));
        if (stub.start()) {
            backend = stub;
        }
    }

    @Before
    public void resetApp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Helper.userID = 0;
        Helper.sumCal = 0;
        Helper.rememberMe = true;
        Helper.isNewDay = false;
        Helper.BMR2 = 0;
        Helper.lose_weight = 0;
        Helper.editFinalEditedFood(null, OperationMode.REMOVEALL);
    }

    /** Holds AsyncTasks back, as a slow network would, until runTasks runs them. */
    static List<Runnable> holdTasks() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    static void runTasks(List<Runnable> held) {
        while (!held.isEmpty()) {
            held.remove(0).run();
        }
        idle();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** A new 11-digit number, so each test has its own user on the long-running backend. */
    static String newNumber() {
        return String.format("0912%07d", (System.nanoTime() / 1000 + ++numbers) % 10000000);
    }

    /** Registers a user on the backend and returns its id. */
    static int register(String number, String pass) throws IOException {
        String reply = get(ANDROID + "register.php?email=" + number + "&pass=" + pass + "&date=0");
        return Integer.parseInt(reply.replaceAll(".*\"id\":(\\d+).*", "$1"));
    }

    static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    /** Registers a user on the backend, gives it its local row as login does, and signs it in. */
    static int newUser() throws IOException {
        String number = newNumber();
        Helper.userID = register(number, "secret1");
        new Database(context()).getWritableDatabase().execSQL("INSERT INTO info (id,email,password,"
                + "goalweight_number,fixedwight_number,spendcal_number) VALUES (?,?,?,0,0,0)",
                new Object[]{Helper.userID, number, "secret1"});
        return Helper.userID;
    }

    static String text(android.app.Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    static String local(String column) {
        Cursor c = new Database(context()).getReadableDatabase().rawQuery(
                "SELECT " + column + " FROM info WHERE id=?", new String[]{"" + Helper.userID});
        return c.moveToFirst() ? c.getString(0) : null;
    }

    /** Idles the main looper until the condition holds, for work done on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static void assertStarted(android.app.Activity from, Class<?> to) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /** The started intent for that activity, if any; takes every started intent off the queue. */
    static Intent started(Class<?> to) {
        Intent found = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            found = next.getComponent().getClassName().equals(to.getName()) ? next : found;
        }
        return found;
    }

    static void clickLatestDialog(int which) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        idle();
    }
}
