/*
 * Runs the app from its launcher entry under Robolectric with native graphics. It asks the package
 * manager for the launch intent, builds that activity, lets pending main-looper work run once,
 * prints every visible text in the window and saves a PNG of the decor view. Its only assertion is
 * that the PNG encode succeeded.
 */
package com.galbevo.zftpro;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): the backend stand-in on 127.0.0.1, then the app in its host
 * through App and the manifest's launcher activity. Prints what the first screen shows and
 * saves it as target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher class name comes from the manifest, so the activity class is loaded by
        // reflection rather than named in code.
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // A condition that is already true makes waitFor idle the main looper once and return at
        // once, without waiting for any network reply.
        Backend.waitFor(() -> true);
        System.out.println("== " + screen.getSimpleName() + " ==");
        print(activity.getWindow().getDecorView());

        View root = activity.getWindow().getDecorView();
        // The decor view has a laid-out size after setup, and that size sets the bitmap's. Native
        // graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("screenshot: " + out.getPath());
    }

    /**
     * Walks the view tree depth first and skips invisible or gone subtrees. An empty TextView
     * prints its hint in brackets; one with neither text nor hint gives [null], which is dropped.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            if (!shown.equals("[null]")) System.out.println(shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
