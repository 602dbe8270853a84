/*
 * Its run method is the entry point: it starts Main, applies the actions from the system property
 * and logs each screen, and MainTest reuses the same methods. perform turns each action into a
 * real event on the decor view, a dialog or the controller. settle then drains the main looper and
 * waits for background threads. screen walks the visible view tree, the shown dialogs and any
 * extra windows to build the text the tests compare.
 */
package com.fensavan.zhihuirensheng;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part: Android starts Main here under Robolectric, then a user's actions are carried
 * out in order (-Dactions=cover,row:0,...). After each, what the screen shows is printed and a
 * screenshot of the window is written to target/screens/. Actions:
 * cover, key:BACK|MENU|any other key code name, row:N, button:NAME, menu:NAME (NAME: index, prev,
 * next, zoomin, zoomout, setup, quit), doubletap, scroll (drags the page up), tick:N, ok, cancel, rotate, restart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Order matters: a name's index here picks both the clickable image in drawing order and the
     * options menu item, and it names each button in screen(); an unknown name gives -1, and get
     * then throws.
     */
    static final List<String> BUTTONS = Arrays.asList("index", "prev", "next", "zoomin", "zoomout", "setup", "quit");

    /**
     * Replaced by restart, so main() returns the current activity.
     */
    ActivityController<Main> controller;
    private int step;

    @Test
    public void run() throws Exception {
        start();
        show("start");
        for (String action : System.getProperty("actions", "").split(",")) {
            if (action.isEmpty()) continue;
            act(action);
            show(action);
        }
    }

    Main main() {
        return controller.get();
    }

    void start() {
        // setup takes Main through create, start, resume and visible, as launching it would.
        controller = Robolectric.buildActivity(Main.class).setup();
        settle();
    }

    void act(String action) {
        perform(action);
        settle();
    }

    /** Carries out one action as a user would, without waiting for what it starts. */
    void perform(String action) {
        // Everything after the first colon, or empty for actions without one: key:BACK gives BACK.
        String name = action.contains(":") ? action.substring(action.indexOf(':') + 1) : "";
        View decor = main().getWindow().getDecorView();
        // The action's word alone, with the colon and what follows removed.
        switch (action.replaceAll(":.*", "")) {
        case "cover":
            views(decor, ImageView.class).get(0).performClick();
            break;
        case "key":
            // A down followed by an up makes one full press; key:BACK becomes KEYCODE_BACK.
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
            decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            break;
        case "row":
            ListView list = views(decor, ListView.class).get(0);
            int row = Integer.parseInt(name);
            // getChildAt counts only attached rows, so the absolute row minus the first visible
            // position picks the child; a row scrolled out of view gives null.
            list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
            break;
        case "button":
            buttons().get(BUTTONS.indexOf(name)).performClick();
            break;
        case "menu":
            // The options menu is opened first, as a user would, before its item at the button's
            // index is fired.
            perform("key:MENU");
            Menu menu = shadowOf(main()).getOptionsMenu();
            menu.performIdentifierAction(menu.getItem(BUTTONS.indexOf(name)).getItemId(), 0);
            break;
        case "doubletap":
            // Two taps, 60 ms apart and with no movement, within Android's double-tap timeout.
            touch(new int[] { ACTION_DOWN, ACTION_UP, ACTION_DOWN, ACTION_UP }, new int[4], 60);
            break;
        case "scroll":
            // The finger rises 0, 50, 150, 250 and 250 px at half-second steps, dragging the
            // content up, which scrolls the page down.
            touch(new int[] { ACTION_DOWN, ACTION_MOVE, ACTION_MOVE, ACTION_MOVE, ACTION_UP }, new int[] { 0, 50, 150, 250, 250 }, 500);
            break;
        case "tick":
            ListView items = openDialog().getListView();
            int item = Integer.parseInt(name);
            items.performItemClick(items.getChildAt(item), item, item);
            break;
        case "ok":
            openDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            break;
        case "cancel":
            openDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            break;
        case "rotate":
            // recreate destroys and rebuilds the activity with its saved state, as a rotation
            // does.
            controller.recreate();
            break;
        case "restart":
            if (!main().isDestroyed()) controller.pause().stop().destroy();
            controller = Robolectric.buildActivity(Main.class).setup();
            break;
        default:
            throw new IllegalArgumentException("unknown action " + action);
        }
    }

    /**
     * Runs the main looper, delayed messages included, until the reader's workers (plain threads,
     * named Thread-N) have ended and nothing is left to run.
     */
    void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (;;) {
            // Runs every queued task, advancing the clock past delayed ones.
            looper.runToEndOfTasks();
            // Default-named threads mean a worker may still post results, so the loop polls every
            // 20 ms until none are left and no task is scheduled.
            boolean working = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("Thread-"));
            if (!working && looper.getNextScheduledTaskTime().equals(Duration.ZERO)) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
    }

    /** Touches the middle of the page's text: actions[i] at i * gap ms, drawn up by rise[i] pixels. */
    private void touch(int[] actions, int[] rise, long gap) {
        ScrollView page = views(main().getWindow().getDecorView(), ScrollView.class).get(0);
        int[] at = new int[2];
        page.getLocationInWindow(at);
        // Aims at the middle of the visible text: with a 400 px page and 300 px of text scrolled
        // by 0, height is 300 and the touch lands 150 px down.
        int height = Math.min(page.getHeight(), page.getChildAt(0).getHeight() - page.getScrollY());
        long t = SystemClock.uptimeMillis(), down = t;
        for (int i = 0; i < actions.length; i++) {
            // Each DOWN starts a new gesture, so the events after it carry its time as their down
            // time.
            if (actions[i] == ACTION_DOWN) down = t + i * gap;
            MotionEvent event = MotionEvent.obtain(down, t + i * gap, actions[i], at[0] + page.getWidth() / 2f,
                    at[1] + height / 2f - rise[i], 0);
            main().getWindow().getDecorView().dispatchTouchEvent(event);
        }
    }

    AlertDialog openDialog() {
        // The first showing dialog that is not a progress spinner, taken to be an AlertDialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && !(dialog instanceof ProgressDialog)) return (AlertDialog) dialog;
        throw new IllegalStateException("no dialog is open");
    }

    List<ImageView> buttons() {
        List<ImageView> buttons = new ArrayList<>();
        // Clickable images in drawing order: the seven bar buttons on a page, or the cover image
        // alone on the cover.
        for (ImageView image : views(main().getWindow().getDecorView(), ImageView.class))
            if (image.hasOnClickListeners()) buttons.add(image);
        return buttons;
    }

    static boolean disabled(ImageView button) {
        // A disabled button is recognised by a grey pixel at (1, 1): 0xFF808080 has equal red,
        // green and blue and counts as disabled, while any pixel with unequal channels does not.
        int c = ((BitmapDrawable) button.getDrawable()).getBitmap().getPixel(1, 1);
        return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
    }

    /** The visible views of a type under root, in drawing order. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A hidden view hides its whole subtree; list rows are not walked here because screen()
        // prints them row by row.
        if (root.getVisibility() != View.VISIBLE) return found;
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup && !(root instanceof ListView))
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    /** What the screen shows, as text. */
    String screen() {
        StringBuilder sb = new StringBuilder();
        // A finishing activity prints only this, whatever is still on screen.
        if (main().isFinishing()) return "finished\n";
        View decor = main().getWindow().getDecorView();
        // Every visible view, containers included, in drawing order; only lists, text views and ad
        // views print anything.
        for (View view : views(decor, View.class)) {
            if (view instanceof ListView) {
                ListView list = (ListView) view;
                for (int i = 0; i < list.getChildCount(); i++) {
                    // Row numbers are adapter positions, so a scrolled list starts above 0.
                    int row = list.getFirstVisiblePosition() + i;
                    sb.append("row ").append(row).append(": ");
                    List<TextView> lines = views(list.getChildAt(i), TextView.class);
                    // Identity with the last text view decides between the " / " separator and the
                    // line end.
                    for (TextView line : lines) sb.append(line.getText()).append(line == lines.get(lines.size() - 1) ? "\n" : " / ");
                }
            } else if (view instanceof TextView) {
                TextView text = (TextView) view;
                String s = text.getText().toString().replace('\n', ' ');
                // Line breaks become spaces, and text longer than 70 characters is cut to 70 plus
                // "...".
                sb.append("text: ").append(s.length() > 70 ? s.substring(0, 70) + "..." : s);
                // Only the page text, inside the ScrollView, gets its size, scroll offset and RGB
                // colours with the alpha masked off, e.g. [14.0px, scroll 0, #000000 on #FFFFFF].
                if (view.getParent() instanceof ScrollView)
                    sb.append(String.format(" [%.1fpx, scroll %d, #%06X on #%06X]", text.getTextSize(), ((View) view.getParent()).getScrollY(),
                            text.getCurrentTextColor() & 0xFFFFFF, ((ColorDrawable) text.getBackground()).getColor() & 0xFFFFFF));
                sb.append('\n');
            } else if (view.getClass().getName().endsWith(".AdView")) {
                sb.append("ad: ").append(view.getClass().getName()).append('\n');
            }
        }
        List<ImageView> buttons = buttons();
        // Seven buttons mean the page's bar; a single clickable image means the cover.
        if (buttons.size() == BUTTONS.size()) {
            sb.append("buttons:");
            for (int i = 0; i < buttons.size(); i++) sb.append(' ').append(BUTTONS.get(i)).append(disabled(buttons.get(i)) ? "(disabled)" : "");
            sb.append('\n');
        } else if (buttons.size() == 1) {
            sb.append("cover image\n");
        }
        // Full screen is read from the window flag, not from the layout.
        if ((main().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) sb.append("full screen\n");
        // Any window left after removing the activity's own and every dialog's is taken as the
        // open options menu.
        List<View> windows = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(main().getWindowManager())).getViews());
        windows.remove(decor);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            windows.remove(dialog.getWindow().getDecorView());
            // Dialogs no longer showing are still removed above, so they are not taken for a menu.
            if (!dialog.isShowing()) continue;
            if (dialog instanceof ProgressDialog) { sb.append("progress spinner\n"); continue; }
            ListView items = ((AlertDialog) dialog).getListView();
            sb.append("dialog: ").append(shadowOf((AlertDialog) dialog).getTitle());
            // Each choice prints with its tick, e.g. [x] Allow full screen.
            for (int i = 0; i < items.getCount(); i++)
                sb.append(items.isItemChecked(i) ? " [x] " : " [ ] ").append(items.getItemAtPosition(i));
            sb.append('\n');
        }
        if (!windows.isEmpty()) {
            Menu menu = shadowOf(main()).getOptionsMenu();
            sb.append("menu:");
            for (int i = 0; i < menu.size(); i++)
                sb.append(i > 0 ? ", " : " ").append(menu.getItem(i).getTitle()).append(menu.getItem(i).getIcon() != null ? " (icon)" : "");
            sb.append('\n');
        }
        return sb.toString();
    }

    private void show(String action) throws Exception {
        System.out.println("== " + step + " " + action + "\n" + screen());
        View decor = main().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Step 3 after row:0 writes 03-row-0.png; colons become dashes.
        File file = new File("target/screens", String.format("%02d-%s.png", step++, action.replace(':', '-')));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file + "\n");
    }
}
