/*
 * Drives the screens reached after signing in, under Robolectric. The helpers sign in, tap a child
 * and follow each started Intent into a newly built activity, so every step asserts which screen
 * the previous one opened. The tests cover the home buttons, an attendance month with data,
 * without data and with the service down, the fee and progress screens, homework for a picked
 * date, and each footer button's target plus the CLOSE_ALL clean-up. Phone.settle is called after
 * every action that starts background work, before results are checked.
 */
package com.dornerex.bloomfield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChildScreensTest {

    /** Opens the screen that a screen has just started, checking that it is of that type. */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // Takes the oldest Intent not yet read from that screen, so calls must follow the order in
        // which the screen started activities; a screen that started nothing gives null, and the
        // next line fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the captured Intent carries its extras, such as the attendance response,
        // into the new screen.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        Phone.settle();
        return screen;
    }

    /** Signs in as amina and taps her child at that position on the children's screen. */
    private static HomeScreen home(int child) throws Exception {
        StudentListScreen children = StudentListScreenTest.children("amina", "amina123", false);
        // Position 0 is the first listed child and 1 the second; the home screen that opens
        // belongs to that child.
        shadowOf((ListView) children.findViewById(R.id.list)).performItemClick(child);
        return next(children, HomeScreen.class);
    }

    /** Taps the view while the school's service is down, and lets the screen's tasks finish. */
    private static void tapWhileServiceIsDown(Runnable tap) throws Exception {
        System.setProperty("school.service.down", "true");
        try {
            tap.run();
            Phone.settle();
        } finally {
            System.clearProperty("school.service.down");
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(Activity screen, int position) {
        // findViewByPosition returns only rows that have been laid out, which holds here because
        // the lists these tests open are short.
        return ((RecyclerView) screen.findViewById(R.id.recycleView)).getLayoutManager().findViewByPosition(position);
    }

    private static int rows(Activity screen) {
        // Counts the adapter's items, not the rows on screen, so an empty list reads 0 even while
        // the no-data image shows.
        return ((RecyclerView) screen.findViewById(R.id.recycleView)).getAdapter().getItemCount();
    }

    @Test
    public void homeOfTheTappedChildLeadsToAttendanceFeesAndProgress() throws Exception {
        HomeScreen home = home(0);
        // The action bar title is the tapped child's name, here the first child's.
        assertEquals("Hassan Ali", home.getSupportActionBar().getTitle());
        home.findViewById(R.id.btn_attendance).performClick();
        next(home, YearScreen.class);
        home.findViewById(R.id.btn_fee).performClick();
        next(home, FeeDetailScreen.class);
        home.findViewById(R.id.btn_progress).performClick();
        next(home, ProgressReportScreen.class);
    }

    @Test
    public void aMonthShowsEachDayWithATileColouredByItsStatus() throws Exception {
        HomeScreen home = home(0);
        home.findViewById(R.id.btn_attendance).performClick();
        YearScreen year = next(home, YearScreen.class);
        year.findViewById(R.id.layout_year).performClick();
        MonthScreen month = next(year, MonthScreen.class);
        // The third month's tile starts the attendance request, so the report opens only after the
        // background work settles.
        month.findViewById(R.id.layout_three).performClick();
        Phone.settle();
        AttendanceReportScreen report = next(month, AttendanceReportScreen.class);

        assertEquals(4, rows(report));
        // The expected tile colour for each day, in row order, as ARGB ints compared with the
        // TextDrawable's paint.
        int[] colours = {0xFF00FF00, 0xFFFFC0CB, 0xFF9932CC, 0xFFFFFFFF};
        for (int day = 0; day < 4; day++) {
            View row = row(report, day);
            // Day index 0 gives 01-03-2016 and index 3 gives 04-03-2016; the leading zero is
            // literal, which fits only single-digit days.
            assertEquals(String.format("0%d-03-2016", day + 1), text(row, R.id.tv_date));
            TextDrawable tile = (TextDrawable) ((ImageView) row.findViewById(R.id.image)).getDrawable();
            assertEquals(colours[day], tile.getPaint().getColor());
        }
        assertEquals(View.GONE, report.findViewById(R.id.image_data_not).getVisibility());

        month.findViewById(R.id.layout_one).performClick();
        Phone.settle();
        report = next(month, AttendanceReportScreen.class);
        // The first month returns no entries: zero rows, with the no-data image visible.
        assertEquals(0, rows(report));
        assertEquals(View.VISIBLE, report.findViewById(R.id.image_data_not).getVisibility());

        // With the service down no report opens, the failure toast shows and the loading dialog is
        // gone, so the failure path dismisses the loader too.
        tapWhileServiceIsDown(() -> month.findViewById(R.id.layout_four).performClick());
        assertNull(shadowOf(month).getNextStartedActivity());
        assertEquals("Try later, Failed to load attendance", ShadowToast.getTextOfLatestToast());
        assertTrue(month.getSupportFragmentManager().getFragments().isEmpty());
    }

    private static FeeDetailScreen fees(int child) throws Exception {
        HomeScreen home = home(child);
        home.findViewById(R.id.btn_fee).performClick();
        return next(home, FeeDetailScreen.class);
    }

    @Test
    public void feeStatusListsTheInstallmentsWithoutTheTotalsRowAndShowsTheTotals() throws Exception {
        FeeDetailScreen fees = fees(0);
        // The list shows two installments; the totals appear only in the paid and payable fields
        // checked below.
        assertEquals(2, rows(fees));
        View second = row(fees, 1);
        assertEquals("2nd Installment", text(second, R.id.tv_one));
        assertEquals("5000", text(second, R.id.tv_two));
        assertEquals("10-04-2016", text(second, R.id.tv_three));
        assertEquals("200", text(second, R.id.tv_four));
        assertEquals("3000", text(second, R.id.tv_five));
        View screen = fees.getWindow().getDecorView();
        assertEquals("Fee Paid: 8000", text(screen, R.id.tv_paid_fee));
        assertEquals("Payable: 2200", text(screen, R.id.tv_payable));
        assertEquals(View.VISIBLE, fees.findViewById(R.id.tv_payable).getVisibility());
        assertEquals(View.GONE, fees.findViewById(R.id.image_data_not).getVisibility());

        // The second child has no fee data, so the list is empty, the no-data image shows and the
        // paid-fee line is hidden.
        fees = fees(1);
        assertEquals(0, rows(fees));
        assertEquals(View.VISIBLE, fees.findViewById(R.id.image_data_not).getVisibility());
        assertEquals(View.GONE, fees.findViewById(R.id.tv_paid_fee).getVisibility());
    }

    @Test
    public void progressReportFillsTheTableOfTheChosenExam() throws Exception {
        HomeScreen home = home(0);
        home.findViewById(R.id.btn_progress).performClick();
        ProgressReportScreen report = next(home, ProgressReportScreen.class);
        Spinner exams = (Spinner) report.findViewById(R.id.spinner);
        TableLayout table = (TableLayout) report.findViewById(R.id.tableLayout);
        assertEquals(3, exams.getCount());
        // The first exam fills three table rows, with the science line at index 2.
        assertEquals(3, table.getChildCount());
        TableRow science = (TableRow) table.getChildAt(2);
        assertEquals("Science", ((TextView) science.getChildAt(0)).getText().toString());
        assertEquals("91", ((TextView) science.getChildAt(1)).getText().toString());
        assertEquals("A+", ((TextView) science.getChildAt(2)).getText().toString());

        // Passing false selects without animation; the third exam has no results, so choosing it
        // empties the table.
        exams.setSelection(2, false);
        Phone.settle();
        assertEquals(0, table.getChildCount());
        assertEquals(View.VISIBLE, report.findViewById(R.id.image_data_not).getVisibility());

        // Selecting the second exam while the service is down leaves the failure toast and removes
        // the loader.
        tapWhileServiceIsDown(() -> exams.setSelection(1, false));
        assertEquals("Try later, Failed to load progress report", ShadowToast.getTextOfLatestToast());
        assertTrue(report.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void aDatePickedOnTheCalendarShowsThatDaysHomework() throws Exception {
        HomeScreen home = home(0);
        DatePicker calendar = (DatePicker) home.findViewById(R.id.calendar);
        // Month 2 is March because DatePicker months are zero-based; HomeScreen adds one and
        // requests 2016-03-14.
        calendar.updateDate(2016, 2, 14);
        Phone.settle();
        HomeWorkScreen homework = next(home, HomeWorkScreen.class);
        assertEquals("Date: 2016-03-14", text(homework.getWindow().getDecorView(), R.id.tv_home_work));
        assertEquals(2, rows(homework));
        assertEquals("Mathematics: exercise 4.2", text(row(homework, 1), R.id.tv_two));
        assertEquals(View.GONE, homework.findViewById(R.id.tv_no_home_work).getVisibility());

        // A different day must be picked, since only a date change fires the listener; this day
        // has no homework.
        calendar.updateDate(2016, 2, 15);
        Phone.settle();
        homework = next(home, HomeWorkScreen.class);
        assertEquals(View.VISIBLE, homework.findViewById(R.id.tv_no_home_work).getVisibility());
    }

    @Test
    public void footerOpensTheScreenEachNamesAndClosesTheScreensBehind() throws Exception {
        HomeScreen home = home(0);
        Intent attendance = new Intent().putExtra("attendance", new AttendanceResponse());
        Intent homework = new Intent().putExtra("homework", new HomeWorkResponse()).putExtra("date", "2016-03-14");
        // Each case lists the screen to build, the Intent it needs or null, the footer button to
        // tap and the expected next screen. AttendanceReportScreen reads its attendance extra in
        // onCreate, so it is given an empty response.
        Object[][] cases = {
                {HomeScreen.class, null, R.id.btn_home, StudentListScreen.class},
                {HomeScreen.class, null, R.id.btn_logout, LoginScreen.class},
                {YearScreen.class, null, R.id.btn_back, HomeScreen.class},
                {MonthScreen.class, null, R.id.btn_back, YearScreen.class},
                {AttendanceReportScreen.class, attendance, R.id.btn_back, MonthScreen.class},
                {FeeDetailScreen.class, null, R.id.btn_back, HomeScreen.class},
                {ProgressReportScreen.class, null, R.id.btn_back, HomeScreen.class},
                {HomeWorkScreen.class, homework, R.id.btn_calender, HomeScreen.class},
                {StudentListScreen.class, null, R.id.btn_logout, LoginScreen.class},
        };
        for (Object[] c : cases) {
            // The count of receivers registered before this screen exists, compared again after
            // the screen is destroyed.
            int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(((Class<?>) c[0]).asSubclass(Activity.class), (Intent) c[1]).setup();
            Activity screen = controller.get();
            Phone.settle();
            screen.findViewById((Integer) c[2]).performClick();
            assertEquals(((Class<?>) c[3]).getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            Phone.settle();
            // The CLOSE_ALL broadcast closed both the tapped screen and the home screen built at
            // the start.
            assertTrue(screen.isFinishing());
            assertTrue(home.isFinishing());
            // a closed screen lets go of its CLOSE_ALL receiver
            controller.pause().stop().destroy();
            assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
        }
    }
}
