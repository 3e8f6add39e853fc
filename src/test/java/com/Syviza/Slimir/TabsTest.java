package com.Syviza.Slimir;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import com.Syviza.Slimir.model.Helper;
import com.Syviza.Slimir.model.OperationMode;
import com.Syviza.Slimir.model.json.ResultFood;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabsTest extends AppTestCase {

    private User_Activity open() {
        User_Activity user = Robolectric.buildActivity(User_Activity.class).setup().get();
        idle();
        return user;
    }

    private static String serverSpent() throws Exception {
        return get(ANDROID + "weightselect.php?id=" + Helper.userID).replaceAll(".*\"spendcal_number\":(\\d+).*", "$1");
    }

    private static String dialogTitle(int labelId, User_Activity user) {
        user.findViewById(labelId).performClick();
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString();
    }

    @Test
    public void dailyTabShowsDateAndServerNumbersAndSavesToday() throws Exception {
        int id = newUser();
        get(ANDROID + "insert_profile2.php?id=" + id + "&goalweight_number=1500&fixedwight_number=2100");
        get(ANDROID + "spendcal_register.php?spendcal_number=300&id=" + id);
        User_Activity user = open();

        assertTrue(text(user, R.id.txtDate).matches("140[5-9]/\\d{1,2}/\\d{1,2}"));
        assertEquals("1500", text(user, R.id.goalCalNum_id));
        assertEquals("2100", text(user, R.id.bmrWeight_num_id));
        assertEquals("300", text(user, R.id.spendCalNum_id));
        assertEquals("هدف", dialogTitle(R.id.goalCal_id, user));
        assertEquals("اثبات وزن", dialogTitle(R.id.bmrWeight_id, user));

        Helper.sumCal = 450;
        user.findViewById(R.id.saveCal).performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertStarted(user, HistoryActivity.class);
        assertTrue(get(ANDROID + "info_select.php?id=" + id).contains("\"historycal\":450"));
    }

    @Test
    public void dailyTabOfflineReadsTheLocalRowAndCannotSave() throws Exception {
        newUser();
        new com.Syviza.Slimir.db.Database(context()).getWritableDatabase().execSQL(
                "UPDATE info SET goalweight_number=?, fixedwight_number=?, spendcal_number=? WHERE id=?",
                new Object[]{1200, 1800, 250, Helper.userID});
        offline();
        User_Activity user = open();

        assertEquals("1200", text(user, R.id.goalCalNum_id));
        assertEquals("1800", text(user, R.id.bmrWeight_num_id));
        assertEquals("250", text(user, R.id.spendCalNum_id));
        user.findViewById(R.id.saveCal).performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("نیاز به اینترنت جهت ذخیره اطلاعات ضروری است", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newDayResetsSpentCaloriesOnTheServer() throws Exception {
        int id = newUser();
        get(ANDROID + "spendcal_register.php?spendcal_number=700&id=" + id);
        Helper.isNewDay = true;
        List<Runnable> held = holdTasks();
        ActivityController<User_Activity> controller = Robolectric.buildActivity(User_Activity.class).setup();
        runTasks(held);

        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        runTasks(held);
        assertEquals("0", serverSpent());
        assertEquals("کالری‌های گذشته پاک شد. لطفاً مجدد وارد برنامه شوید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repliesThatComeAfterTheTabsAreGoneAreStillTaken() throws Exception {
        newUser();
        Helper.editFinalEditedFood(new ResultFood("سیب", "یک عدد", 95), OperationMode.ADD);
        Helper.sumCal = 95;
        List<Runnable> held = holdTasks();
        ActivityController<User_Activity> controller = Robolectric.buildActivity(User_Activity.class).setup();
        User_Activity user = controller.get();
        User_Activity.viewPager.setCurrentItem(2);
        idle();

        ((ListView) user.findViewById(R.id.mainListview)).performItemClick(null, 0, 0);
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        User_Activity.viewPager.setCurrentItem(2);
        idle();
        user.findViewById(R.id.deleteAll).performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        controller.pause().stop().destroy();
        runTasks(held);
        assertEquals("0", serverSpent());
        assertEquals("حذف کلی انجام شد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addFoodsSearchThemThenRemoveOneAndAll() throws Exception {
        newUser();
        User_Activity user = open();
        User_Activity.viewPager.setCurrentItem(1);
        idle();
        ListView foods = (ListView) user.findViewById(R.id.mainExpListView);
        assertEquals(14, foods.getAdapter().getCount());
        assertTrue(new File(user.getCacheDir(), "food_select.json").exists());

        SearchView search = (SearchView) user.findViewById(R.id.searchView);
        search.setQuery("سیب", false);
        waitFor(() -> foods.getAdapter().getCount() == 1);
        search.setQuery("", false);
        waitFor(() -> foods.getAdapter().getCount() == 14);

        foods.performItemClick(foods.getAdapter().getView(0, null, foods), 0, 0);
        User_Activity.viewPager.setCurrentItem(1);
        idle();
        foods.performItemClick(foods.getAdapter().getView(1, null, foods), 1, 1);
        idle();
        assertEquals(0, User_Activity.viewPager.getCurrentItem());
        assertEquals(2, Helper.getFinalEditedFood().size());
        assertEquals("200", text(user, R.id.spendCalNum_id));
        assertEquals("200", serverSpent());
        assertEquals("200", local("spendcal_number"));

        User_Activity.viewPager.setCurrentItem(2);
        idle();
        ListView today = (ListView) user.findViewById(R.id.mainListview);
        assertEquals(2, today.getAdapter().getCount());
        assertEquals(user.getResources().getColor(R.color.green),
                ((ColorDrawable) today.getAdapter().getView(0, null, today).getBackground()).getColor());
        today.performItemClick(null, 0, 0);
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Helper.getFinalEditedFood().size());
        assertEquals("موز", Helper.getFinalEditedFood().get(0).getFoodname());
        assertEquals(105, Helper.sumCal);
        assertEquals("105", serverSpent());

        User_Activity.viewPager.setCurrentItem(2);
        idle();
        offline();
        user.findViewById(R.id.deleteAll).performClick();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, Helper.getFinalEditedFood().size());
        assertEquals("0", local("spendcal_number"));
    }

    @Test
    public void foodListComesFromTheCacheOfflineOrAsksForInternet() throws Exception {
        newUser();
        open();
        offline();
        User_Activity user = open();
        assertEquals(14, ((ListView) user.findViewById(R.id.mainExpListView)).getAdapter().getCount());

        assertTrue(new File(user.getCacheDir(), "food_select.json").delete());
        open();
        assertEquals("برای اولین حتماً به اینترنت متصل شوید", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void manualAddRefusesEmptyAndAddsTheNamedFood() throws Exception {
        newUser();
        User_Activity user = open();
        User_Activity.viewPager.setCurrentItem(1);
        idle();
        user.findViewById(R.id.manualBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.addManually2_id).performClick();
        assertEquals("کالری و نوع آن را وارد کنید", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.ManualFood_id)).setText("سالاد");
        ((EditText) dialog.findViewById(R.id.ManualCal_id)).setText("150");
        dialog.findViewById(R.id.addManually2_id).performClick();
        idle();
        assertEquals("سالاد", Helper.getFinalEditedFood().get(0).getFoodname());
        assertEquals(150, Helper.sumCal);
        assertEquals("150", serverSpent());
        assertTrue(user.isFinishing());
    }
}
