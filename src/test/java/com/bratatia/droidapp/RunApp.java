/*
 * Drives the app the way a launch would look. Each loop builds the activity for the pending
 * intent, runs the main looper for two seconds so that activity can start its successor, and then
 * takes the next started activity, for up to ten screens. The last screen's decor view is then
 * measured and laid out at 1080x1920 pixels. The view tree is walked for on-screen texts, and the
 * screen is rendered to a PNG.
 */
package com.bratatia.droidapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (README), kept out of the normal test run: starts the backend
 * replacement, launches the activity the manifest declares as launcher, follows the screens it
 * opens by itself, then prints the visible texts of the screen it reaches and draws it into
 * target/app-screen.png, with the manifest's application. Run: mvn -B -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", application = com.bratatia.droidapp.configuration.BratatiaApplication.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // This must come before anything touches the database, so that LocalStorageUtil uses this
        // test's application session and not one left over from an earlier test.
        TestSupport.useThisApplicationsDatabase();
        // Starts the local server and points the app's API at it before the first screen can send
        // a request.
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // The loop ends when a screen starts nothing, because next becomes null. The cap of ten
        // stops screens that keep starting one another.
        for (int i = 0; next != null && i < 10; i++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("screen: " + type.getSimpleName());
            // setup() drives the activity through create, start, resume and visible, as a real
            // launch would.
            screen = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
            next = shadowOf(app).getNextStartedActivity();
        }

        View decor = screen.getWindow().getDecorView();
        // 1080x1920 matches the configured w360dp-h640dp screen at xxhdpi, which is three pixels
        // per dp.
        int width = 1080, height = 1920;
        // Nothing else measures or lays out this window, so without these calls the views have
        // zero size and nothing would print or draw.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        System.out.println("visible texts:");
        printTexts(decor, new Rect(0, 0, width, height));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/app-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /**
     * A text is printed only if the view and all its ancestors are shown, the text is non-empty,
     * and its global rectangle overlaps the screen area. Children are visited depth first, so
     * texts print in layout order.
     */
    private static void printTexts(View view, Rect screen) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            Rect r = new Rect();
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0 && view.getGlobalVisibleRect(r) && Rect.intersects(r, screen))
                System.out.println("  " + text);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i), screen);
    }
}
