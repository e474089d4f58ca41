package console;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import backend.BackendServer;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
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
import org.robolectric.shadows.ShadowToast;

/**
 * The start console (not a test: run by main through JUnit's runner, see README "Starting the app"): starts the
 * backend stand-in, points the app at it (backend.url), launches the manifest's launcher activity under
 * Robolectric, and reads commands from stdin: tap, type, back, screen, shot, wait, quit. It follows the
 * activities the app starts and finishes; it adds nothing to the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppConsole {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) System.setProperty("robolectric.usePreinstrumentedJars", "false");
        List<org.junit.runner.notification.Failure> failures = JUnitCore.runClasses(AppConsole.class).getFailures();
        for (org.junit.runner.notification.Failure f : failures) System.out.println(f.getTrace());
        System.exit(failures.isEmpty() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start(Integer.getInteger("console.port", 0)).pointAppHere();
        System.out.println("backend stand-in at " + server.url());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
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
                    case "tap": tap(find(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0)); break;
                    case "type": ((EditText) find(w[1], 0)).setText(w.length > 2 ? w[2] : ""); break;
                    case "back": top().onBackPressed(); break;
                    case "screen": screen(); break;
                    case "shot": shot(w[1]); break;
                    case "wait": waitFor(Long.parseLong(w[1])); break;
                    default: System.out.println("commands: tap <id-name> [n] | type <id-name> <text> | back | screen | shot <file.png> | wait <ms> | quit");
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

    private void launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) stack.peek().pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        if (!stack.isEmpty()) stack.peek().stop();
        stack.push(c);
    }

    /** Runs what is due on the main looper, opens the activities the app started, closes the finished ones. */
    private void settle() throws ClassNotFoundException {
        for (int round = 0; round < 20; round++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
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

    /** Lets the clock and real time run, so that delayed posts fire and HTTP answers land. */
    private void waitFor(long ms) throws Exception {
        for (long left = ms; left > 0; left -= 50) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
            Thread.sleep(Math.min(50, left));
            settle();
        }
    }

    /** The root views, topmost last: the activity, then a dialog that is showing. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(top().getWindow().getDecorView());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) roots.add(d.getWindow().getDecorView());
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

    /** A click; on a list row (or a view in it) that has no click of its own, the list's item click. */
    private static void tap(View v) {
        for (View c = v; !v.hasOnClickListeners() && c.getParent() instanceof View; c = (View) c.getParent()) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        v.performClick();
    }

    private static void collect(View v, String idName, List<View> out) {
        if (!v.isShown()) return;
        if (idName.equals(idName(v))) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), idName, out);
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
}
