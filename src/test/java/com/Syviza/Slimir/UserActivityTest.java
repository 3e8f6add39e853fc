package com.Syviza.Slimir;

import android.content.DialogInterface;
import android.widget.ListView;

import com.Syviza.Slimir.model.Helper;
import com.Syviza.Slimir.model.OperationMode;
import com.Syviza.Slimir.model.json.ResultFood;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserActivityTest extends AppTestCase {

    @Test
    public void tabsPagesDrawerAndMenuLeadWhereTheySay() {
        User_Activity user = Robolectric.buildActivity(User_Activity.class).setup().get();
        idle();

        assertEquals(3, user.getSupportActionBar().getTabCount());
        assertEquals(3, User_Activity.viewPager.getAdapter().getCount());
        user.getSupportActionBar().selectTab(user.getSupportActionBar().getTabAt(2));
        assertEquals(2, User_Activity.viewPager.getCurrentItem());
        User_Activity.viewPager.setCurrentItem(1);
        assertEquals(1, user.getSupportActionBar().getSelectedNavigationIndex());

        ListView drawer = (ListView) user.findViewById(R.id.left_drawer_id);
        assertEquals(7, drawer.getAdapter().getCount());
        drawer.performItemClick(null, 0, 0);
        assertEquals(0, User_Activity.viewPager.getCurrentItem());
        Class<?>[] screens = {MyProfile.class, HistoryActivity.class, Comments_Activity.class,
                Advertisings.class, Settings.class};
        for (int i = 0; i < screens.length; i++) {
            drawer.performItemClick(null, i + 1, i + 1);
            assertStarted(user, screens[i]);
        }

        drawer.performItemClick(null, 6, 6);
        assertNull(shadowOf(user).getNextStartedActivity());
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertStarted(user, Login_Activity.class);
        assertFalse(Helper.rememberMe);

        shadowOf(user).clickMenuItem(R.id.addCal);
        assertStarted(user, Contacts.class);
    }

    @Test
    public void stopKeepsTodaysListAndBackAsksFirst() throws Exception {
        ActivityController<User_Activity> controller = Robolectric.buildActivity(User_Activity.class).setup();
        User_Activity user = controller.get();
        assertTrue(Helper.isNewDay);
        Helper.editFinalEditedFood(new ResultFood("سیب", "یک عدد", 95), OperationMode.ADD);
        controller.pause().stop();
        assertFalse(Helper.isNewDay);
        File[] cached = user.getCacheDir().listFiles((dir, name) -> !name.equals("food_select.json"));
        assertEquals(1, cached.length);
        assertTrue(new String(Files.readAllBytes(cached[0].toPath()), "UTF-8").contains("\"foodcal\":95"));
        controller.start().resume();
        assertFalse(Helper.isNewDay);

        user.onBackPressed();
        assertFalse(user.isFinishing());
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(user.isFinishing());
    }
}
