package com.obletia.doctor.ui;

import static com.obletia.doctor.ui.Jobs.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.obletia.doctor.R;
import com.obletia.doctor.base.AppConstants;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.base.MainActivity;
import com.obletia.doctor.ui.map.MapActivity;
import com.obletia.doctor.utils.EncryptUtils;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The orders jobs from the home grid against the backend stand-in: a day's reservations; a service order from
 * accepting to returning, with the map and the location uploads of MainActivity while it is under way; meals
 * reported in a batch and for one person (nobody chosen, more than 10 portions); a menu order through the cart
 * (an empty cart sends nothing) and its record; a staff meal. Leaving the reservations or the order's detail (返回)
 * comes back to the screen below, and the app starts nothing in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobsTest {
    /**
     * A new server and MainActivity are made in setUp for each test and released in tearDown.
     */
    private BackendServer server;
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // A fresh app: no event subscribers or location state left by earlier tests in this JVM
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // The static flag is reset so MainActivity's location handling starts again as it would in
        // a new process.
        AppConstants.AppState.locationStarted = false;
        server = BackendServer.start(0).pointAppHere();
        KYunHealthApplication app = KYunHealthApplication.getInstance();
        app.setDoctorUserName("doctor1");
        // The password is stored encrypted, in the same form that EncryptUtils gives the app.
        app.setPassword(EncryptUtils.encrypt("123456"));
        app.setId("1001");
        app.setOrgId("1");
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // Robolectric's clock moves 1.5 s in 50 ms steps so that MainActivity's startup requests
        // and delayed posts can land before any grid entry is tapped.
        run(1500);
    }

    @After
    public void tearDown() {
        // MainActivity is driven to destroyed before the server stops, so it is not left running
        // while the server is gone.
        mainController.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void reservationsOfADayTheNextAndAPickedDate() throws Exception {
        Activity res = open(main, "我的预约", MyReservationActivity.class);
        assertTrue(texts(res).containsAll(List.of("张三", "李四")));
        // Tapping "next" shows the following day; 王五 is listed there and 张三 is not.
        tap(res.findViewById(R.id.tv_reservation_next));
        run(1000);
        List<String> next = texts(res);
        assertTrue(next.toString(), next.contains("王五") && !next.contains("张三"));
        tap(res.findViewById(R.id.actionbar_plus_two));
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate today = LocalDate.now();
        // DatePicker months count from zero, so one is subtracted from LocalDate's month to pick
        // today again; today's list holds the same two names as the first one.
        picker.updateDate(today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        // The negative button is the one tapped to confirm the date, as the entry form of the hub
        // tests also does.
        tap(picker.getButton(DialogInterface.BUTTON_NEGATIVE));
        run(1000);
        assertTrue(texts(res).containsAll(List.of("张三", "李四")));
        // Leaving the reservations must finish that screen and leave MainActivity running.
        back(res);
        assertFalse(main.isFinishing());
    }

    @Test
    public void orderGoesFromAcceptToReturnWithItsMapAndTrack() throws Exception {
        // The location and phone permissions are granted up front so the order's map and
        // MainActivity's location updates can run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity orders = open(main, "上门服务", OrderActivity.class);
        tap(orders.findViewById(R.id.cl_item_order));
        Activity detail = follow(OrderDetailActivity.class);
        assertEquals("李四", ((TextView) detail.findViewById(R.id.tv_order_detail_patient)).getText().toString());

        tap(detail.findViewById(R.id.iv_order_detail_gps));
        MapActivity map = follow(MapActivity.class);
        SupportMapFragment fragment = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_frag);
        // The map fragment's camera centre is read from the map itself, within 1e-6 of the order's
        // latitude.
        assertEquals(31.2310, fragment.getMap().getCameraPosition().target.latitude, 1e-6);
        assertEquals("康宁小区3号楼1单元502", ((TextView) map.findViewById(R.id.tv_address)).getText().toString());

        // Each step taps one detail button, waits a second and reads the order's status in the
        // store: accept, go, start, then finish twice.
        step(detail, R.id.btn_order_detail_accept, "2");
        step(detail, R.id.iv_order_detail_go, "3");
        // The first fix is sent once the order is under way, and it must add exactly one point to
        // the stored track.
        fix(31.20);
        waitFor(() -> track().size() == 1);
        // The main looper's clock moves 30 s before the second fix, so the two fixes lie that far
        // apart in Robolectric time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        fix(31.21);
        step(detail, R.id.btn_order_detail_start, "4");
        step(detail, R.id.btn_order_detail_finish, "5");
        step(detail, R.id.btn_order_detail_finish, "7");
        // After the last step, the track holds a second point whose latitude is the second fix's
        // latitude.
        waitFor(() -> track().size() == 2);
        assertEquals(31.21, track().get(1).getAsJsonObject().get("latitude").getAsDouble(), 1e-6);
        back(detail);
        assertFalse(orders.isFinishing());
    }

    @Test
    public void batchMealsForSeveralThenOneWithTheMealDialog() throws Exception {
        Activity batch = open(main, "批量点餐", BatchMealActivity.class);
        // The confirm button is tapped with no one ticked, so the toast asking to choose an elder
        // must show and nothing must be sent.
        tap(batch.findViewById(R.id.tv_car_commit));
        tap(batch.findViewById(R.id.tv_car_confirm));
        assertEquals("请先选择老人", ShadowToast.getTextOfLatestToast());
        tap(row(batch, "张奶奶").findViewById(R.id.cb_item));
        tap(row(batch, "李爷爷").findViewById(R.id.cb_item));
        tap(batch.findViewById(R.id.tv_car_confirm));
        // button1 is the positive button of an AlertDialog.
        tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        run(1500);
        // Two elders ticked give two portions and two people; the stored report for 5102 carries
        // the batch flag.
        assertEquals("2", text(batch, R.id.tv_car_total));
        assertEquals("2", text(batch, R.id.tv_car_total_people));
        assertEquals("1", server.store().find("mealReports", "userId", "5102").get("isBatchReport").getAsString());

        tap(row(batch, "王奶奶").findViewById(R.id.tv_item_bao));
        Dialog meals = ShadowDialog.getLatestDialog();
        run(300);
        // Eleven taps go one past the ten-portion cap, so the last tap raises the cap toast.
        for (int i = 0; i < 11; i++) tap(meals.findViewById(R.id.iv_item_order_meal_single_add));
        assertEquals("一人最多可报10份", ShadowToast.getTextOfLatestToast());
        // After the clear, ten taps reach the cap exactly; the ten portions plus the two batch
        // ones give 12, for three people.
        tap(meals.findViewById(R.id.tv_carpop_clear)); // the cap counts again from 0
        for (int i = 0; i < 10; i++) tap(meals.findViewById(R.id.iv_item_order_meal_single_add));
        tap(meals.findViewById(R.id.tv_carpop_confirm));
        run(1000);
        assertEquals("12", text(batch, R.id.tv_car_total));
        assertEquals("3", text(batch, R.id.tv_car_total_people));
    }

    @Test
    public void batchReportedMealIsNotPresetForTheNextOne() throws Exception {
        Activity batch = open(main, "批量点餐", BatchMealActivity.class);
        tap(batch.findViewById(R.id.tv_car_commit));
        tap(row(batch, "张奶奶").findViewById(R.id.cb_item));
        tap(batch.findViewById(R.id.tv_car_confirm));
        tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        run(1500);
        // The first meal dialog is confirmed unchanged, and the same dialog object is then read
        // after 李爷爷's row is tapped.
        tap(row(batch, "张奶奶").findViewById(R.id.tv_item_bao));
        Dialog meals = ShadowDialog.getLatestDialog();
        run(300);
        tap(meals.findViewById(R.id.tv_carpop_confirm));
        tap(row(batch, "李爷爷").findViewById(R.id.tv_item_bao));
        run(300);
        // 李爷爷 (same package, not reported) starts from 0, not from 张奶奶's batch meal
        List<String> counts = new ArrayList<>();
        // Every count field in the dialog's view tree is gathered in depth-first order; both must
        // read 0.
        for (View v : views(meals.getWindow().getDecorView())) {
            if (v.getId() == R.id.tv_item_order_meal_single_num) counts.add(((TextView) v).getText().toString());
        }
        assertEquals(List.of("0", "0"), counts);
    }

    @Test
    public void menuOrderWithTheCartAppearsInTheRecords() throws Exception {
        Activity batch = open(main, "批量点餐", BatchMealActivity.class);
        tap(row(batch, "张奶奶").findViewById(R.id.tv_item_dian));
        MenuActivity menu = follow(MenuActivity.class);
        // Two rice plus one tomato-egg give three items; the price must read 12.0.
        tap(row(menu, "米饭").findViewById(R.id.tv_add_widget_add));
        tap(row(menu, "米饭").findViewById(R.id.tv_add_widget_add));
        // Tapping the category row switches the list, so the dish row is found after the short
        // run.
        tap(row(menu, "热菜"));
        run(100);
        tap(row(menu, "番茄炒蛋").findViewById(R.id.tv_add_widget_add));
        run(500);
        assertEquals("3", text(menu, R.id.tv_car_total));
        assertEquals("12.0", text(menu, R.id.tv_car_right_price2));
        tap(menu.findViewById(R.id.cl_bottom));
        tap(menu.findViewById(R.id.tv_carpop_clear));
        // The clear asks for confirmation; after it, commit must leave the menuOrders collection
        // empty.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button));
        tap(menu.findViewById(R.id.tv_car_commit));
        run(500);
        assertTrue("an empty cart sends nothing", server.store().all("menuOrders").isEmpty());

        // One item is added again and committed; the success screen and the record list then show
        // it.
        tap(row(menu, "番茄炒蛋").findViewById(R.id.tv_add_widget_add));
        tap(menu.findViewById(R.id.tv_car_commit));
        run(1000);
        assertEquals("餐品已提交", text(follow(MenuSuccessActivity.class), R.id.tv_success));
        // The success screen is built but menu still holds the action bar button that opens the
        // records.
        tap(menu.findViewById(R.id.actionbar_plus_two));
        List<String> records = texts(follow(MenuRecordActivity.class));
        assertTrue(records.toString(), records.contains("番茄炒蛋") && records.contains("共1件"));
    }

    @Test
    public void staffMealIsReportedAndListed() throws Exception {
        Activity batch = open(main, "批量点餐", BatchMealActivity.class);
        tap(batch.findViewById(R.id.actionbar_plus_two));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_more_1));
        run(1000);
        Activity staff = follow(StaffMealActivity.class);
        ((Spinner) staff.findViewById(R.id.item_staff_sp_1)).setSelection(1);
        run(300);
        EditText diners = staff.findViewById(R.id.item_staff_et);
        // The field is filled then emptied, so the check on submit sees an empty value and not a
        // field never touched.
        diners.setText("3");
        diners.setText("");
        tap(staff.findViewById(R.id.tv_staff_meal_confirm));
        assertEquals("请填写就餐人数再提交", ShadowToast.getTextOfLatestToast());
        diners.setText("5");
        tap(staff.findViewById(R.id.tv_staff_meal_confirm));
        // The confirm dialog's sure button sends the report; its success screen lists the
        // building, floor and five diners.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_staff_meal_dialog_sure));
        run(1000);
        List<String> done = texts(follow(MenuSuccessActivity.class));
        assertTrue(done.toString(), done.containsAll(List.of("今日报餐已完成", "楼栋：康宁2号楼", "楼层：1", "就餐人数：5")));
    }

    /** Taps the detail screen's button and checks the order's state in the stand-in's record. */
    private void step(Activity detail, int button, String status) throws Exception {
        // The button must be shown before tapping, since this tap() does not check visibility.
        View b = detail.findViewById(button);
        assertTrue(b.isShown());
        tap(b);
        run(1000);
        assertEquals(status, server.store().byId("itemReservations", "8003").get("status").getAsString());
    }

    /** The action bar's 返回: the screen finishes and goes, and the app starts nothing in its place (no new Splash/Main). */
    private static void back(Activity a) {
        // Starts already recorded are cleared, so any start found at the end must come from the
        // back tap or the teardown after it.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(a.findViewById(R.id.actionbar_home_is_back));
        assertTrue(a.isFinishing());
        // Robolectric does not run the later lifecycle when a screen finishes, so pause, stop and
        // destroy are called by hand to run the screen's teardown too.
        Instrumentation platform = InstrumentationRegistry.getInstrumentation();
        platform.callActivityOnPause(a);
        platform.callActivityOnStop(a);
        platform.callActivityOnDestroy(a);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A location fix from the platform's network provider, at this moment of Robolectric's clock. */
    private static void fix(double latitude) {
        // The fix carries wall time and Robolectric's elapsed clock, both taken now, and the
        // longitude stays fixed while only the latitude varies.
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(121.47);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
        // The looper runs the listeners that simulateLocation posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An order with no track yet gives an empty array, so size checks start at zero instead of
     * throwing.
     */
    private com.google.gson.JsonArray track() {
        JsonObject o = server.store().byId("itemReservations", "8003");
        return o.has("track") ? o.getAsJsonArray("track") : new com.google.gson.JsonArray();
    }

    /** The list row (a RecyclerView's child) that shows this text. */
    private static View row(Activity a, String text) {
        // views() walks depth-first, so the first row on screen that shows the text wins; a
        // missing row fails the test.
        for (View v : views(a.getWindow().getDecorView())) {
            if (v.getParent() instanceof androidx.recyclerview.widget.RecyclerView && texts(v).contains(text)) return v;
        }
        throw new AssertionError("no row " + text);
    }

    /** A tap: the view is pressed while it is clicked, then the main looper runs what the click posted. */
    private static void tap(View v) {
        // The view is marked pressed around the click for code that checks the pressed state;
        // unlike Jobs.tap, visibility is not checked.
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // Up to 100 rounds of run(50) let about 5 s of clock and wall time pass before the final
        // check fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) run(50);
        assertTrue(done.getAsBoolean());
    }

    /** Taps the home grid's entry with this name and opens the screen it starts. */
    static <T extends Activity> T open(Activity main, String entry, Class<T> screen) throws Exception {
        for (View v : views(main.getWindow().getDecorView())) {
            // Only home grid items with the cl_item_main id are matched, by any visible text they
            // hold.
            if (v.getId() == R.id.cl_item_main && texts(v).contains(entry)) {
                tap(v);
                return follow(screen);
            }
        }
        throw new AssertionError("no home entry " + entry);
    }

    /** Opens the screen the app started last, with the intent it started it with. */
    static <T extends Activity> T follow(Class<T> expected) throws Exception {
        // The recorded start is taken off the application's list; its class must be the one
        // expected, or the test fails.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(expected, next).setup().get();
        // Each followed screen gets 1.5 s so its first requests land before the test reads it.
        run(1500);
        return a;
    }

    static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : views(root)) {
            // Only TextViews shown on screen count, so hidden rows and fields are left out;
            // subclasses such as EditText and Button are included.
            if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    static List<View> views(View v) {
        // The root comes first, then each child's subtree in order, giving a depth-first pre-order
        // list.
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
