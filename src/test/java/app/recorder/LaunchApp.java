/*
 * Renders the app's real start screen outside a device. The launcher intent is resolved from the
 * manifest through the package manager, and its class is loaded by name. The activity is built and
 * set up with that intent, and the main looper is idled so posted layout work finishes. The view
 * tree is then printed depth-first, and the decor view is drawn into a bitmap under native
 * graphics mode.
 */
package app.recorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the app's launcher activity from the manifest under Robolectric, prints its
 * view tree and writes a picture of its window to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Uses the same launcher intent the system would use; it is null if the manifest declares
        // no launcher, and the next line would then fail.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        // Runs posted work so the window is measured and laid out before it is read and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        System.out.println("Title: " + activity.getActionBar().getTitle());
        print(window, "");
        // Bitmap.createBitmap rejects a zero width or height, so this needs the window laid out by
        // the idle above.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(new File("target", "launch.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window picture: target/launch.png");
    }

    private static void print(View view, String indent) {
        // Ids of 0 or less, including View.NO_ID, are not looked up; views without an id print
        // with no "#name".
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Recursion adds two spaces per level, so children print indented under their
                // parent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
