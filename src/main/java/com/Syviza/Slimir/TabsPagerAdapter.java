/*
 * Builds a new fragment for each of three pager positions, and getCount fixes the page count at 3.
 */
package com.Syviza.Slimir;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The pages behind User_Activity's tabs, in the order of User_Activity.tabs.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        // Positions 0, 1 and 2 give DailyCal_Activity, AddCal_Activity and EditCal_Activity; any
        // other index falls through to null.
        switch (index) {
            case 0:
                return new DailyCal_Activity();
            case 1:
                return new AddCal_Activity();
            case 2:
                return new EditCal_Activity();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
