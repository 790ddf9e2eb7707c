/*
 * Starts the test server, builds the activity named by the activity property with extras from the
 * extras property, and runs it through setup. It then idles the main looper for about three
 * seconds so that network answers reach the screen. Next it walks the visible view tree, printing
 * each non-empty text and each web view's URL, and prints the latest toast. Finally it renders the
 * decor view into a PNG.
 */
package com.selvania.boosdriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start harness, not a test: opens a screen of the app in Robolectric against the server
 * stand-in, prints the texts it shows and writes target/screen.png. Run only when asked:
 * mvn -B test -Dtest=AppStart [-Dactivity=act.ap.SearchAct] [-Dextras=key=value,...], where {server}
 * in a value stands for the stand-in's address.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        String server = TestServer.start();
        // The property is a class name relative to the app's package, such as act.ap.SearchAct; an
        // unknown name throws ClassNotFoundException and the run fails.
        Class<?> screen = Class.forName("com.selvania.boosdriver." + System.getProperty("activity", "act.ap.AppViewActivity"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // With no extras property, splitting the empty string gives one empty entry, which has no
        // '=' and is skipped. The split is at the first '=' only, so view=a=b gives key view and
        // value a=b. Values cannot hold commas, and every extra is put as a String.
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1).replace("{server}", server));
            }
        }
        // setup takes the activity through create, start, post-create, resume and visible.
        Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
        // 100 rounds of idling with 30 ms sleeps give background answers about three seconds to
        // post back to the main thread.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The bitmap matches the decor view's laid-out size, which comes from the configured 360
        // by 640 dp xhdpi screen; a zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target directory must exist there;
        // PNG is lossless, so the quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // A view that isn't VISIBLE is skipped along with all its children, so nothing hidden is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts are TextViews too, so they print under their own class names.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof WebView) {
            System.out.println("WebView: " + ((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
