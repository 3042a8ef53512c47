// Start example: the host's part only (stand-in servers, Robolectric), run with mvn -q test -Dtest=StartApp.
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallavex.qiye.Module.Common.UI.LoadImage;
import com.vallavex.qiye.Module.Common.UI.TabActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Start example, run on demand with `mvn test -Dtest=StartApp`: starts the stand-in servers
 * (StubServer), points the JVM at them, opens the app from its launcher under Robolectric and prints
 * what the screens show. It plays the host's part only.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        server.pointJvmAtThis();
        try {
            Activity splash = Robolectric.buildActivity(LoadImage.class).setup().get();
            print("LoadImage", splash);
            settle(Duration.ofMillis(1500));
            Intent next = shadowOf(splash).getNextStartedActivity();
            TabActivity shell = Robolectric.buildActivity(TabActivity.class, next).setup().get();
            settle(Duration.ofSeconds(3));
            // the shell's layout holds the current screen's decor view, so one walk shows both
            Activity screen = shell.getLocalActivityManager().getCurrentActivity();
            print("TabActivity / " + (screen == null ? "-" : screen.getClass().getSimpleName()), shell);
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper (moving its clock on) while the app's requests come back. */
    private static void settle(Duration time) throws InterruptedException {
        long end = System.nanoTime() + time.toNanos();
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void print(String title, Activity activity) {
        System.out.println("==== " + title + " ====");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + " ");
        }
    }
}
