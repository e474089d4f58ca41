/*
 * Tests the sleep calendar dialog against a loopback backend that holds one report, dated the 10th
 * of last month. The dialog opens on a plain activity and steps back one month, and the test waits
 * until the 10th is drawn bold. A click on the 11th must give a no-record toast and leave nothing
 * selected, so confirming is refused. Clicking the 10th and confirming then passes its yyyy-MM-dd
 * date to the listener and closes the dialog. Helpers find day cells by content description and
 * poll the main looper, because the report list comes back from the server asynchronously.
 */
package com.obletia.doctor.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import com.google.gson.JsonObject;
import com.haibin.calendarview.CalendarView;
import com.obletia.doctor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The sleep-belt calendar marks the days that have a report; a day without one is refused, a day with one is chosen. */
@RunWith(RobolectricTestRunner.class)
public class CalendarDialogTest {
    private final BackendServer server = BackendServer.start(0).pointAppHere();

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(BackendServer.SETTING);
    }

    @Test
    public void onlyDaysWithAReportCanBeChosen() {
        // a report on the 10th of last month (every day of last month lies in the dialog's range)
        java.util.Calendar last = java.util.Calendar.getInstance();
        last.add(java.util.Calendar.MONTH, -1);
        // Calendar.MONTH is 0-based, hence the +1: a MONTH of 2 gives month text 03. Subtracting
        // one month in January also moves the year back.
        String ym = String.format(Locale.US, "%d-%02d", last.get(java.util.Calendar.YEAR), last.get(java.util.Calendar.MONTH) + 1);
        JsonObject report = new JsonObject();
        report.addProperty("kind", "sleepReport");
        report.addProperty("userId", "u5001");
        report.addProperty("vipId", "5001");
        report.addProperty("recordDate", ym + "-10 07:00:00");
        server.store().insert("healthRecords", report);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarDialog dialog = new CalendarDialog(activity);
        dialog.setUserInfo("u5001", "5001");
        List<String> chosen = new ArrayList<>();
        dialog.setOnDateSelectListener(chosen::add);
        dialog.show();
        idle();

        // The previous arrow brings last month into view; the day lookups below search among its
        // cells.
        dialog.findViewById(R.id.iv_calendar_pre).performClick();
        CalendarView calendar = dialog.findViewById(R.id.calendarView);
        // Bold type on the 10th marks a day with a report; waiting for it ensures the records have
        // loaded before the clicks below.
        waitFor(() -> day(calendar, ym, "10") != null && ((TextView) day(calendar, ym, "10")).getTypeface() == Typeface.DEFAULT_BOLD);

        day(calendar, ym, "11").performClick();
        // The toast begins with the cell's date in yyyyMMdd form (ym without its dash plus the
        // day), followed by the no-record message.
        assertEquals(ym.replace("-", "") + "11没有历史记录", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.tv_calendar_ok).performClick();
        // A refused confirm shows that clicking the 11th did not count as a selection.
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());

        day(calendar, ym, "10").performClick();
        dialog.findViewById(R.id.tv_calendar_ok).performClick();
        // Exactly one date, in yyyy-MM-dd form, reaches the listener.
        assertEquals(List.of(ym + "-10"), chosen);
        assertTrue(!dialog.isShowing());
    }

    /** The day cell of last month with this day number (cells are described as yyyyMMdd). */
    private static View day(View calendar, String ym, String day) {
        ArrayList<View> found = new ArrayList<>();
        // Matching on content description finds a cell by its full yyyyMMdd date rather than by
        // its shown day number.
        calendar.findViewsWithText(found, ym.replace("-", "") + day, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Returns null while no cell carries that date yet, which the wait condition treats as not
        // ready.
        return found.isEmpty() ? null : found.get(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        // Runs up to 500 rounds of a 10 ms sleep followed by a looper drain, about five seconds.
        // This lets the background reply arrive and its posted main-thread work run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
        // Fails with "timed out" if the condition never held within those rounds.
        assertTrue("timed out", done.getAsBoolean());
    }
}
