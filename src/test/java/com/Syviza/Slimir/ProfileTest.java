/*
 * Tests the profile screen and the two registration steps that produce the daily calorie goal.
 * Server data is seeded by calling the backend's PHP pages directly, and local data by SQL on the
 * info row that newUser creates. Each screen is built with Robolectric and read through its text
 * views. bmrStep and goalStep fill a step's fields and spinners, tap next and idle, so every
 * assertion sees the finished request and the values already stored.
 */
package com.Syviza.Slimir;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.Syviza.Slimir.db.Database;
import com.Syviza.Slimir.model.Helper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestCase {

    private static final String EMPTY = "فیلد\u200cهای خالی\u200c را پر کنید";

    /**
     * Selects by position, not by text, so the gender, age, activity, week and kilo indexes in
     * these tests depend on the order of each spinner's items.
     */
    private static void choose(android.app.Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
    }

    private RegisterWeight_Activity bmrStep(String weight, String height, int gender, int age) {
        RegisterWeight_Activity step = Robolectric.buildActivity(RegisterWeight_Activity.class).setup().get();
        ((EditText) step.findViewById(R.id.currentWeight_id)).setText(weight);
        ((EditText) step.findViewById(R.id.height_id)).setText(height);
        choose(step, R.id.gender_id, gender);
        choose(step, R.id.age_id, age);
        step.findViewById(R.id.nextRegister2_id).performClick();
        idle();
        return step;
    }

    private RegisterWeight_Activity2 goalStep(int activity, int weeks, int kilos, String start) {
        // Hands the goal step a BMR as a string extra, the way the first step passes it on, so
        // this step can be tested without running the first.
        Intent intent = new Intent(context(), RegisterWeight_Activity2.class).putExtra("BMR", "1320");
        RegisterWeight_Activity2 step = Robolectric.buildActivity(RegisterWeight_Activity2.class, intent).setup().get();
        choose(step, R.id.activity_id, activity);
        choose(step, R.id.weekchoose_id, weeks);
        choose(step, R.id.decreaseKilo_id, kilos);
        ((EditText) step.findViewById(R.id.startingDate_id)).setText(start);
        step.findViewById(R.id.nextRegister3_id).performClick();
        idle();
        return step;
    }

    @Test
    public void profileShowsServerFieldsAndEditOpensTheBmrStep() throws Exception {
        // newUser also signs the user in, so the profile screen below loads this id; the seeding
        // URLs are built by hand, so non-ASCII text and slashes go percent-encoded.
        int id = newUser();
        get(ANDROID + "app_insert_profile1.php?current_weight1=70&gender1=%D9%85%D8%B1%D8%AF&age1=35&height1=175&id=" + id);
        get(ANDROID + "insert_profile2.php?id=" + id + "&reduce_weight1=4&activity1=x&goaldate1=8&startdate1=1405%2F9%2F1");
        // The screen is built only after both seeding calls have returned; idle then lets its
        // fetch deliver the reply to the views.
        MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
        idle();

        // Each line is a label, a tab and the server's value as stored, with no unit added online.
        assertEquals("وزن فعلی:\t70", text(profile, R.id.showCurrentWeight_id));
        assertEquals("جنسیت:\tمرد", text(profile, R.id.showGender_id));
        assertEquals("سن:\t35", text(profile, R.id.showAge_id));
        assertEquals("شروع:\t1405/9/1", text(profile, R.id.showStartDate_id));
        profile.findViewById(R.id.editProfile).performClick();
        assertStarted(profile, RegisterWeight_Activity.class);
    }

    @Test
    public void profileOfANewUserOpensOnlineWithEmptyTextFields() throws Exception {
        newUser();
        MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
        idle();

        // A user with no profile on the server still gets the screen, with the start date label
        // followed by nothing.
        assertEquals("شروع:\t", text(profile, R.id.showStartDate_id));
    }

    @Test
    public void profileOfflineShowsTheLocalRowGenderAsText() throws Exception {
        newUser();
        // The profile is written only to the local row, and the test then goes offline, so the
        // screen can only show what that row holds.
        new Database(context()).getWritableDatabase().execSQL(
                "UPDATE info SET current_weight1=?, gender1=?, age1=?, activity1=? WHERE id=?",
                new Object[]{60, "زن", 30, "بسیار کم", Helper.userID});
        offline();
        MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();

        assertEquals("جنسیت:\tزن", text(profile, R.id.showGender_id));
        // Offline, the age carries a suffix after the number that the online view in the first
        // test does not add.
        assertEquals("سن:\t30سال", text(profile, R.id.showAge_id));
        assertEquals("وضعیت فعالیت روزانه:\tبسیار کم", text(profile, R.id.showActivity_id));
    }

    @Test
    public void bmrStepComputesSendsStoresAndGoesOn() throws Exception {
        int id = newUser();
        // Gender position 1, weight 60, height 165 and age position 30 yield 1320, which is
        // checked on screen, in the next screen's extra, and with the gender both locally and on
        // the server.
        RegisterWeight_Activity woman = bmrStep("60", "165", 1, 30);
        assertEquals("1320", text(woman, R.id.result_id));
        // Under Robolectric the splash animation that this screen inherits from MainActivity runs
        // on its detached logo and opens the login too; a device never draws it.
        assertEquals("1320", started(RegisterWeight_Activity2.class).getStringExtra("BMR"));
        assertEquals("زن", local("gender1"));
        assertTrue(get(ANDROID + "app_select_profile.php?id=" + id).contains("\"gender1\":\"زن\""));

        // A second run with weight 80, height 180, gender 2 and age 40 gives 1730, and the local
        // height now reads 180, so this step rewrites the row instead of filling it only once.
        assertEquals("1730", text(bmrStep("80", "180", 2, 40), R.id.result_id));
        assertEquals("180", local("height1"));
    }

    @Test
    public void goalStepComputesTheDailyGoalAndTheDailyTabShowsIt() throws Exception {
        int id = newUser();
        // With BMR 1320 and positions 2, 3 and 3, the step sets Helper.BMR2 to 1815 and
        // Helper.lose_weight to 815, a difference of 1000. The same 815 lands in the local
        // goalweight_number column.
        RegisterWeight_Activity2 step = goalStep(2, 3, 3, "1405/9/25");
        assertEquals(1815, Helper.BMR2);
        assertEquals(815, Helper.lose_weight);
        assertStarted(step, User_Activity.class);
        assertEquals("815", local("goalweight_number"));
        assertTrue(get(ANDROID + "app_select_profile.php?id=" + id).contains("\"startdate1\":\"1405/9/25\""));

        // A fresh User_Activity must show the two numbers this step produced, the goal in one view
        // and BMR2 in the other.
        User_Activity user = Robolectric.buildActivity(User_Activity.class).setup().get();
        idle();
        assertEquals("815", text(user, R.id.goalCalNum_id));
        assertEquals("1815", text(user, R.id.bmrWeight_num_id));
    }

    @Test
    public void emptyFieldsInEitherStepShowTheirToast() throws Exception {
        newUser();
        // An empty height stops the first step with the toast and starts no next screen; started
        // also empties the queue for the next check.
        bmrStep("60", "", 1, 30);
        assertEquals(EMPTY, ShadowToast.getTextOfLatestToast());
        assertNull(started(RegisterWeight_Activity2.class));
        // A decimal weight is refused too, and the assertion accepts any text before the
        // empty-field message.
        bmrStep("72.5", "165", 1, 30);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(EMPTY));
        assertNull(started(RegisterWeight_Activity2.class));

        // Clears recorded toasts so the goal step's check cannot pass on a toast left by the first
        // step.
        ShadowToast.reset();
        // Position 0 of the kilos spinner counts as an empty field and keeps the goal step from
        // moving on.
        RegisterWeight_Activity2 goal = goalStep(2, 3, 0, "1405/9/25");
        assertEquals(EMPTY, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(goal).getNextStartedActivity());
    }
}
