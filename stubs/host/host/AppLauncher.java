/*
 * The host's part of starting the app, with Robolectric standing in for an Android device: starts
 * the backend stand-in, builds the manifest's launcher activity, runs the main looper until a list
 * on screen has loaded (or 20 s pass), prints the texts and loaded pictures on screen, and saves a
 * PNG of the window as target/launch.png, drawn once more after 1.6 s so that pictures have
 * faded in. Settings: -Dhsma.server (the address the app asks; the backend takes its
 * port) and -Dhsma.data (the backend's data file).
 */
package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovan.hsma.http.api.ApiUrls;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w540dp-h900dp-hdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Backend backend = Backend.start(URI.create(ApiUrls.baseUrl).getPort(),
                new File(System.getProperty("hsma.data", "stubs/host/backend-data.json")));
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            View window = activity.getWindow().getDecorView();
            for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !listLoaded(window); ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            for (int i = 0; i < 25; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            printTexts(window);
            Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            // the first draw starts Glide's cross-fades; the second, past the longest (1.5 s), shows their pictures
            window.draw(new Canvas(screen));
            for (int i = 0; i < 80; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            window.draw(new Canvas(screen));
            File png = new File("target/launch.png");
            try (OutputStream out = new FileOutputStream(png)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    private static boolean listLoaded(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            return adapter != null && adapter.getItemCount() > 1;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (listLoaded(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The drawable an ImageView ends with: the last layer of Glide's cross-fade. */
    public static Drawable shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof TransitionDrawable ? ((TransitionDrawable) drawable).getDrawable(1) : drawable;
    }

    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ImageView) {
            Drawable shown = shown((ImageView) view);
            if (shown instanceof GlideBitmapDrawable) {
                Bitmap picture = ((GlideBitmapDrawable) shown).getBitmap();
                System.out.println("[picture " + picture.getWidth() + "x" + picture.getHeight() + " #"
                        + Integer.toHexString(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2)) + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
