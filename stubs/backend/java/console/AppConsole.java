package console;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import backend.BackendServer;
import cn.jpush.android.service.JPushServer;
import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.obletia.doctor.base.KYunHealthApplication;
import com.obletia.doctor.mimc.bean.Msg;
import com.tencent.imsdk.v2.V2TIMSignalingManager;
import com.tencent.trtc.TRTCCloud;
import com.xiaomi.mimc.MIMCGroupMessage;
import com.xiaomi.mimc.MIMCMessage;
import com.xiaomi.mimc.MIMCMessageHandler;
import com.xiaomi.mimc.MIMCServerAck;
import com.xiaomi.mimc.MIMCUser;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import devices.BeneCheckStandIn;
import devices.BpMeterStandIn;
import devices.CardioChekStandIn;
import devices.EcgRecorderStandIn;
import devices.OximeterStandIn;
import devices.ScaleStandIn;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The start console (not a test: run by main through JUnit's runner, see README "Starting the app"): starts the
 * backend stand-in, points the app at it (backend.url), launches the manifest's launcher activity under
 * Robolectric, and reads commands from stdin: tap, type, enter, wheel, back, reopen, screen, shot, wait, scan, pick, scroll, grant, location, device,
 * the other parties (member, push, notification, call, meeting), quit.
 * It follows the activities the app starts and finishes; it adds nothing to the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class AppConsole {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Intent main; // the launcher's intent
    /** Robolectric creates no service on a bind or a start: the device screens' bound links are made ready here. */
    private static final String[] BOUND = {"com.obletia.doctor.bluetooth.dortano.service.BluetoothService",
            "com.obletia.doctor.bluetooth.ble.service.BPBluetoothService"};
    private final java.util.Map<String, android.app.Service> started = new java.util.HashMap<>();

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.bindRealServices", "true"); // a bound service (the floating window) is created, as on a phone
        List<org.junit.runner.notification.Failure> failures = JUnitCore.runClasses(AppConsole.class).getFailures();
        for (org.junit.runner.notification.Failure f : failures) System.out.println(f.getTrace());
        System.exit(failures.isEmpty() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start(Integer.getInteger("console.port", 0)).pointAppHere();
        System.out.println("backend stand-in at " + server.url());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (String name : BOUND) {
            android.app.Service service = Robolectric.setupService(Class.forName(name).asSubclass(android.app.Service.class));
            android.content.ComponentName component = new android.content.ComponentName(pkg, name);
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent().setComponent(component), component, service.onBind(new Intent()));
        }
        // the phone has Bluetooth LE, switched on: `device` brings the device stand-ins near it
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // an installed app is signed (Robolectric's package is not): the dortano SDK's licence check reads the signature
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature(new byte[]{1, 2, 3, 4})};
        main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            System.out.println("the manifest declares no launcher activity");
        } else {
            main.setClassName(pkg, found.get(0).activityInfo.name);
            launch(main);
            settle();
            screen();
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.print("> ");
        for (String line; (line = in.readLine()) != null; System.out.print("> ")) {
            String[] w = line.trim().split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "": break;
                    case "quit": server.stop(); return;
                    case "tap": // tap <id-name or text, which may hold spaces> [n]
                        String whole = line.trim().substring(3).trim();
                        String[] t = whole.split("\\s+(?=\\d{1,3}$)");
                        tap(t.length > 1 && visible(whole) ? find(whole, 0) : find(t[0], t.length > 1 ? Integer.parseInt(t[1]) : 0));
                        break;
                    case "type": type(find(w[1], 0), w.length > 2 ? w[2] : ""); break;
                    case "enter": enter((TextView) find(w[1], 0)); break;
                    case "wheel": wheel(find(NumberPicker.class, Integer.parseInt(w[1])), w[2]); break;
                    case "reopen": // the user closes the app's screens and opens it from the launcher again (its data kept)
                        while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
                        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
                        launch(main);
                        break;
                    case "back": back(); break;
                    case "screen": screen(); break;
                    case "shot": shot(w[1]); break;
                    case "wait": waitFor(Long.parseLong(w[1])); break;
                    case "scan": ((QRCodeView) find(w[1], 0)).decodeQRCode(qrCode(w[2])); break;
                    case "pick": pick(line.trim().split("\\s+")); break;
                    case "scroll": find(w[1], 0).scrollBy(0, Integer.parseInt(w[2])); break;
                    case "grant": // the user allows the permission dialogs: the manifest's permissions are granted
                        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication()
                                .getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions);
                        ShadowSettings.setCanDrawOverlays(true); // and the floating window
                        break;
                    case "device": device(line.trim().split("\\s+")); break;
                    case "member": member(w[1], w.length > 2 ? w[2] : ""); break;
                    case "push": // push <title> <text> <extras-json>: the push service sends the phone a message
                        String[] p = line.trim().split("\\s+", 4);
                        JPushServer.pushMessage(RuntimeEnvironment.getApplication(), p[1], p[2], p.length > 3 ? p[3] : "{}");
                        break;
                    case "notification": notification(); break;
                    case "call": call(w); break;
                    case "meeting": meeting(line.trim().split("\\s+")); break;
                    case "location": // location <latitude> <longitude>: the phone's network provider has a fix
                        android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
                        fix.setLatitude(Double.parseDouble(w[1]));
                        fix.setLongitude(Double.parseDouble(w[2]));
                        fix.setTime(System.currentTimeMillis());
                        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
                        Shadows.shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                                .getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
                        break;
                    default: System.out.println("commands: tap <id-name> [n] | type <id-name> <text> | enter <id-name> | wheel <n> <text> | back | reopen | screen | shot <file.png> | wait <ms> | scan <id-name> <text> | pick <file.png> ... | scroll <id-name> <dy> | quit");
                        System.out.println("devices: grant | location <latitude> <longitude> | device <kind> on | device <kind> <values>, kinds: " + String.join(", ", DEVICES));
                        System.out.println("other parties: member <account> <text> | push <title> <text> <extras-json> | notification"
                                + " | call video|audio <caller> <room> | call cancel | call end | meeting join|leave <room> <user>");
                }
                settle();
            } catch (IllegalArgumentException | IllegalStateException | IndexOutOfBoundsException | ClassCastException e) {
                System.out.println("! " + e); // a command that does not fit the screen
            } catch (Exception e) {
                e.printStackTrace(System.out); // the app failed
            }
        }
        server.stop();
    }

    private Activity top() {
        if (stack.isEmpty()) throw new IllegalStateException("no activity open");
        return stack.peek().get();
    }

    private void launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        // Only singleTask is honoured here. Intent flags such as FLAG_ACTIVITY_CLEAR_TOP, and
        // singleTop, are ignored, so such a start always pushes a new activity. Android applies
        // them and can reuse the existing one with onNewIntent.
        if (mode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK && stack.stream().anyMatch(c -> c.get().getClass() == cls && !c.get().isFinishing())) {
            while (stack.peek().get().getClass() != cls || stack.peek().get().isFinishing()) stack.pop().pause().stop().destroy(); // the ones above it are cleared
            stack.peek().newIntent(intent).resume();
            return;
        }
        if (!stack.isEmpty()) stack.peek().pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        if (!stack.isEmpty()) stack.peek().stop();
        stack.push(c);
    }

    /** Runs what is due on the main looper, opens the activities the app started, closes the finished ones. */
    private void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            tasks();
            runDue();
            Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Each service class is created and started once only. A later startService of a
            // running one gets no further onStartCommand here, unlike Android, which calls it for
            // every start. Services outside the com.obletia. package are never created.
            if (service != null && service.getComponent() != null && service.getComponent().getClassName().startsWith("com.obletia.")
                    && !service.getComponent().getClassName().endsWith(".FloatVideoWindowService") // bound only, made by the bind
                    && !started.containsKey(service.getComponent().getClassName())) {
                started.put(service.getComponent().getClassName(), Robolectric.buildService(Class.forName(service.getComponent()
                        .getClassName()).asSubclass(android.app.Service.class), service).create().startCommand(0, 1).get());
            }
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            boolean changed = false;
            if (next != null && next.getComponent() != null) {
                launch(next);
                changed = true;
            }
            while (!stack.isEmpty() && (stack.peek().get().isFinishing() || stack.peek().get().isDestroyed())) {
                ActivityController<? extends Activity> done = stack.pop();
                int code = Shadows.shadowOf(done.get()).getResultCode();
                Intent data = Shadows.shadowOf(done.get()).getResultIntent();
                if (!stack.isEmpty()) {
                    try {
                        Shadows.shadowOf(stack.peek().get()).receiveResult(done.get().getIntent(), code, data);
                    } catch (RuntimeException notForResult) {
                        // started without startActivityForResult: nothing to deliver
                    }
                    stack.peek().restart().start().resume();
                }
                done.pause().stop().destroy();
                changed = true;
            }
            if (!changed) return;
        }
    }

    /**
     * Runs the posts due on the main looper; while posts stay due, the clock moves in small steps (1 ms a post, 5 s at
     * most), as a phone's clock runs while it works: a post that reposts itself until an animation has run its time
     * (ultra-ptr's ScrollChecker) ends.
     */
    private static void runDue() {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        for (int step = 0; step < 5000 && !looper.isIdle(); step++) {
            looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
    }

    /** The app's task list, which the call screen reads when it moves back, holds the top screen. */
    private void tasks() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (!stack.isEmpty()) {
            android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
            task.topActivity = top().getComponentName();
            Shadows.shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        }
    }

    /**
     * A tap lands on the view, or, when it takes no clicks, on the nearest parent that does (a list: its row); the
     * view is pressed while its click runs, as under a finger.
     */
    private static void tap(View v) {
        for (View c = v; !v.isClickable() && c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                return;
            }
            if (((View) c.getParent()).isClickable()) {
                press((View) c.getParent());
                return;
            }
        }
        press(v);
    }

    private static void press(View v) {
        if (!v.isEnabled()) { // a finger's tap on a disabled control does nothing
            System.out.println("! " + (idName(v) != null ? idName(v) : v.getClass().getSimpleName()) + " is not enabled");
            return;
        }
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
    }

    /**
     * The back key goes to the topmost window: a showing dialog or popup (the windows tap looks at first) handles it
     * itself, as its key dispatch does on a phone (it closes unless it refuses), else the screen.
     */
    private void back() {
        List<View> roots = roots();
        roots.removeIf(v -> v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams p
                && p.type == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY); // a floating window takes no keys
        if (roots.size() == 1) {
            top().onBackPressed();
            return;
        }
        View window = roots.get(roots.size() - 1);
        window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
    }

    /** The camera is a device: scan hands the QR view a picture of a QR code holding the text. */
    private static Bitmap qrCode(String text) throws WriterException {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400, Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) for (int y = 0; y < 400; y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        return b;
    }

    /**
     * The album is part of the device, and Robolectric's phone has no media store for the picker to list: pick answers
     * the open picture picker with the named picture files, as its own result (at most the number it lets choose).
     */
    private void pick(String[] w) {
        Activity picker = top();
        if (!picker.getClass().getName().startsWith("com.luck.picture.lib.")) throw new IllegalStateException("no picture picker open");
        int max = SelectorProviders.getInstance().getSelectorConfig().maxSelectNum;
        if (w.length - 1 > max) throw new IllegalArgumentException("the picker lets choose " + max);
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        for (int i = 1; i < w.length; i++) {
            java.io.File f = new java.io.File(w[i]);
            if (!f.isFile()) throw new IllegalArgumentException("no picture " + w[i]);
            chosen.add(LocalMedia.generateLocalMedia(picker, f.getAbsolutePath()));
        }
        picker.setResult(Activity.RESULT_OK, PictureSelector.putIntentResult(chosen));
        picker.finish();
    }

    /** Lets the clock and real time run, so that delayed posts fire and HTTP answers land. */
    private void waitFor(long ms) throws Exception {
        for (long left = ms; left > 0; left -= 50) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(50, left)));
            Thread.sleep(Math.min(50, left));
            settle();
        }
    }

    /** The root views, topmost last: the activity, then a dialog that is showing, then a popup or a floating window. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(top().getWindow().getDecorView());
        // Only the latest dialog is looked at. An earlier dialog still showing beneath it is not
        // searched, printed or drawn, though on a phone it stays on screen.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) roots.add(d.getWindow().getDecorView());
        android.view.WindowManager wm = (android.view.WindowManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
        for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams p && (p.type == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    || p.type >= android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW && p.type <= android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW)) {
                roots.add(v); // a floating window over other apps, or a popup over a screen
            }
        }
        return roots;
    }

    /** The index-th visible view with this id name, searching the topmost window first. */
    private View find(String idName, int index) {
        List<View> hits = new ArrayList<>();
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) collect(roots.get(i), idName, hits);
        if (hits.size() <= index) throw new IllegalArgumentException("no visible view " + idName + (index > 0 ? " " + index : ""));
        return hits.get(index);
    }

    /** The index-th visible view of this kind (a wheel), searching the topmost window first. */
    private <T extends View> T find(Class<T> kind, int index) {
        List<View> hits = new ArrayList<>();
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) collect(roots.get(i), kind::isInstance, hits);
        if (hits.size() <= index) throw new IllegalArgumentException("no visible " + kind.getSimpleName() + " " + index);
        return kind.cast(hits.get(index));
    }

    /** Whether a visible view has this id name or text (a text may end in a number, as a phone number). */
    private boolean visible(String idName) {
        List<View> hits = new ArrayList<>();
        for (View root : roots()) collect(root, idName, hits);
        return !hits.isEmpty();
    }

    private static void collect(View v, String idName, List<View> out) {
        // or by its text (radio buttons the app makes for server options have no id name)
        collect(v, x -> idName.equals(idName(x)) || x instanceof TextView && idName.equals(((TextView) x).getText().toString()), out);
    }

    private static void collect(View v, java.util.function.Predicate<View> test, List<View> out) {
        if (!v.isShown()) return;
        if (test.test(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), test, out);
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void screen() {
        if (stack.isEmpty()) {
            System.out.println("(no activity)");
            return;
        }
        System.out.println("== " + top().getClass().getName());
        for (View root : roots()) print(root);
        // The latest toast is printed even after its duration has run out, whereas on a phone it
        // has already left the screen.
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("toast: " + toast);
    }

    private static void print(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (text.isEmpty() && t.getHint() != null) text = "(" + t.getHint() + ")";
            String id = idName(v);
            if (!text.isEmpty() || id != null) System.out.println("  " + (id == null ? "" : "[" + id + "] ") + text);
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }

    /** Draws the activity and, over it, a dialog that is showing, at 720x1280. */
    private void shot(String file) throws Exception {
        Bitmap b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        boolean first = true;
        for (View root : roots()) {
            int mode = first ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
            root.measure(View.MeasureSpec.makeMeasureSpec(720, mode), View.MeasureSpec.makeMeasureSpec(1280, mode));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            canvas.save();
            canvas.translate((720 - root.getMeasuredWidth()) / 2f, (1280 - root.getMeasuredHeight()) / 2f);
            if (!first) canvas.drawARGB(0x80, 0, 0, 0);
            root.draw(canvas);
            canvas.restore();
            first = false;
        }
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("saved " + file);
    }

    /** An EditText takes the text; a date picker (a date dialog's datePicker) takes a date y-m-d, as its calendar would set it. */
    private static void type(View v, String text) {
        if (v instanceof android.widget.DatePicker p) {
            String[] d = text.split("-");
            p.updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
        } else ((EditText) v).setText(text);
    }

    /** The soft keyboard's action key (search, done, next...): the action the field asks of the keyboard, sent to it. */
    private static void enter(TextView field) {
        EditorInfo keyboard = new EditorInfo();
        field.onCreateInputConnection(keyboard);
        field.onEditorAction(keyboard.actionId != 0 ? keyboard.actionId : keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
    }

    /** A wheel turned to the value it shows as this text, as a finger turns it (its listener hears the change). */
    private static void wheel(NumberPicker wheel, String text) throws ReflectiveOperationException {
        String[] shown = wheel.getDisplayedValues();
        int value = shown != null ? wheel.getMinValue() + java.util.Arrays.asList(shown).indexOf(text) : text.matches("-?\\d+") ? Integer.parseInt(text) : Integer.MIN_VALUE;
        if (value < wheel.getMinValue() || value > wheel.getMaxValue()) throw new IllegalArgumentException("the wheel shows no " + text + ", it shows "
                + (shown != null ? String.join(", ", shown) : wheel.getMinValue() + " to " + wheel.getMaxValue()));
        java.lang.reflect.Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        turn.invoke(wheel, value, true);
    }

    /** The device stand-ins (stubs/backend/java/devices) and the values each measures, as the job tests drive them. */
    private static final String[] DEVICES = {"bp <systolic> <diastolic> <pulse>", "glucose <mmol/L>", "uric <umol/L>",
            "lipid <tc> <hdl> <tg> <ldl> (mmol/L)", "oxi <spo2> <pulse rate> <pi> [out]", "ecg <heart rate> [result 0-11]",
            "scale <kg> <impedance ohm>"};
    private final Map<String, Object> devices = new java.util.HashMap<>();

    /** device <kind> on: the stand-in comes near the phone, shows in its scan and accepts its connection; device <kind> <values>: it measures. */
    private void device(String[] w) {
        Object d = devices.computeIfAbsent(w[1], kind -> switch (kind) {
            case "bp" -> new BpMeterStandIn("0C:61:CF:00:00:02");
            case "glucose" -> new BeneCheckStandIn("0C:B2:B7:00:00:41");
            case "uric" -> new BeneCheckStandIn("0C:B2:B7:00:00:51");
            case "lipid" -> new CardioChekStandIn("CardioChek PA", "0C:B2:B7:00:00:61");
            case "oxi" -> new OximeterStandIn("0C:B2:B7:00:00:02");
            case "ecg" -> new EcgRecorderStandIn("00:11:22:33:44:66");
            case "scale" -> new ScaleStandIn(RuntimeEnvironment.getApplication(), "LS202-B", "C4:7C:8D:6A:21:01");
            default -> throw new IllegalArgumentException("kinds: " + String.join(", ", DEVICES));
        });
        boolean on = w[2].equals("on");
        double[] v = on ? null : java.util.Arrays.stream(w, 2, w.length).filter(x -> !x.equals("out")).mapToDouble(Double::parseDouble).toArray();
        if (d instanceof BpMeterStandIn m) {
            if (on) m.advertiseAndAccept(); else m.measure((int) v[0], (int) v[1], (int) v[2]);
        } else if (d instanceof BeneCheckStandIn m) {
            if (on) m.advertiseAndAccept(); else m.measure(w[1].equals("glucose") ? 0x41 : 0x51, v[0]);
        } else if (d instanceof CardioChekStandIn m) {
            if (on) {
                m.advertise();
                m.accept();
            } else m.print(v[0], v[1], v[2], v[3], "mmol/L");
        } else if (d instanceof OximeterStandIn m) {
            if (on) m.advertiseAndAccept(); else m.reading((int) v[0], (int) v[1], v[2], w[w.length - 1].equals("out"));
        } else if (d instanceof EcgRecorderStandIn m) {
            if (on) {
                m.advertiseAndAccept();
            } else { // five seconds at the recorder's 150 samples a second: a 2 mV beat at the heart rate on the 2048 baseline
                int[] samples = new int[750];
                for (int i = 0; i < samples.length; i++) samples[i] = 2048 + (i % (int) (9000 / v[0]) == 0 ? 400 : 0);
                m.record(1, samples, (int) v[0], v.length > 1 ? (int) v[1] : 0);
            }
        } else if (d instanceof ScaleStandIn m) {
            if (on) m.advertise(RuntimeEnvironment.getApplication()); else m.weigh(v[0], v[1]);
        }
    }

    // ---- the other parties: members on the chat service, the push service, callers and meeting members

    private final Map<String, MIMCUser> members = new java.util.HashMap<>();

    /** member <account> <text>: the member (online on the chat service from then on; what it receives is printed) sends the doctor a text. */
    private void member(String account, String text) {
        MIMCUser member = members.computeIfAbsent(account, a -> {
            MIMCUser u = MIMCUser.newInstance(0, a, "");
            u.registerTokenFetcher(() -> "token-" + a);
            u.registerMessageHandler(new MIMCMessageHandler() {
                @Override public void handleMessage(List<MIMCMessage> packets) {
                    for (MIMCMessage m : packets) System.out.println(a + " got " + m.getBizType() + ": "
                            + new String(JSON.parseObject(new String(m.getPayload(), StandardCharsets.UTF_8), Msg.class).getPayload(), StandardCharsets.UTF_8));
                }
                @Override public void handleGroupMessage(List<MIMCGroupMessage> packets) { }
                @Override public void handleServerAck(MIMCServerAck serverAck) { }
                @Override public void handleSendMessageTimeout(MIMCMessage message) { }
                @Override public void handleSendGroupMessageTimeout(MIMCGroupMessage groupMessage) { }
                @Override public void handleUnlimitedGroupMessage(List<MIMCGroupMessage> packets) { }
                @Override public void handleSendUnlimitedGroupMessageTimeout(MIMCGroupMessage groupMessage) { }
            });
            u.login();
            return u;
        });
        if (text.isEmpty()) return;
        Msg msg = new Msg(); // as the member's app sends a text: a Msg in JSON
        msg.setPayload(text.getBytes(StandardCharsets.UTF_8));
        msg.setTimestamp(System.currentTimeMillis());
        member.sendMessage(KYunHealthApplication.getInstance().getId(), JSON.toJSONString(msg).getBytes(StandardCharsets.UTF_8), "TEXT");
    }

    /** notification: the user taps the newest notification in the shade (it is then cleared). */
    private static void notification() throws Exception {
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification newest = null;
        for (android.app.Notification n : Shadows.shadowOf(nm).getAllNotifications()) if (newest == null || n.when >= newest.when) newest = n;
        if (newest == null) throw new IllegalStateException("no notification");
        System.out.println("notification: " + Shadows.shadowOf(newest).getContentTitle() + " / " + Shadows.shadowOf(newest).getContentText());
        // Every notification is cleared here, not only the tapped one. On a phone a tap clears
        // just that notification, and only when it is auto-cancel.
        nm.cancelAll();
        newest.contentIntent.send();
    }

    private String invite;
    private TRTCCloud caller;

    /** call video|audio <caller> <room>: a doctor calls this one and waits in the room; call cancel: gives up before an answer; call end: hangs up. */
    private void call(String[] w) {
        if (w[1].equals("cancel") || w[1].equals("end")) {
            if (w[1].equals("cancel") && invite != null) V2TIMSignalingManager.getInstance().cancel(invite, null);
            if (caller != null) caller.exitRoom();
            invite = null;
            caller = null;
            return;
        }
        String[] a = w[2].split("\\s+");
        invite = V2TIMSignalingManager.getInstance().invite(a[0], java.util.Collections.singletonList(com.tencent.qcloud.tuicore.TUILogin.getLoginUser()),
                "{\"call_type\":\"" + w[1].toUpperCase() + "\",\"room_id\":\"" + a[1] + "\"}", 30);
        caller = TRTCCloud.create();
        caller.enterRoom(a[1], a[0]);
    }

    private final Map<String, TRTCCloud> inMeetings = new java.util.HashMap<>();

    /** meeting join|leave <room> <user>: another member joins or leaves a meeting's room. */
    private void meeting(String[] w) {
        if (w[1].equals("join")) {
            TRTCCloud member = TRTCCloud.create();
            member.enterRoom(w[2], w[3]);
            inMeetings.put(w[2] + "/" + w[3], member);
        } else {
            TRTCCloud member = inMeetings.remove(w[2] + "/" + w[3]);
            if (member == null) throw new IllegalArgumentException(w[3] + " is not in room " + w[2]);
            member.exitRoom();
        }
    }
}
