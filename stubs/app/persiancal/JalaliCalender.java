package persiancal;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

/**
 * Stand-in for the outside persiancal library, which is not available: only the call the app
 * makes. The conversion of today's date to the Shamsi (Persian) calendar is left to the
 * platform's ICU Persian calendar.
 */
public class JalaliCalender {

    /** Today's Shamsi date as year/month/day, e.g. 1405/9/25. */
    public static String getCurrentShamsidate() {
        Calendar persian = Calendar.getInstance(new ULocale("fa_IR@calendar=persian"));
        // The machine's clock, as the app's java.util.Calendar reads it.
        persian.setTimeInMillis(System.currentTimeMillis());
        return persian.get(Calendar.YEAR) + "/" + (persian.get(Calendar.MONTH) + 1) + "/"
                + persian.get(Calendar.DAY_OF_MONTH);
    }
}
