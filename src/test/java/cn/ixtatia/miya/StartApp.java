/*
 * Walks the app screen by screen in one Robolectric run. It points the JVM proxy at a stub server,
 * then repeats the same steps for each activity. It builds the activity from the last started
 * component intent and grants any permissions it requested. It waits until the activity finishes
 * or five seconds pass, then prints its visible texts and those of its dialogs. The walk ends when
 * no further component intent was started.
 */
package cn.ixtatia.miya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixtatia.miya.android.ui.welcome.WelcomeActivity;
import cn.ixtatia.miya.stub.server.MiyaServer;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would (the Application, with the stub server, then the launcher) and
 * follows each activity it starts, printing each screen's name and the texts it shows. Not a test:
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws IOException {
        // AMap's fixed host is reached through the JVM's proxy setting, pointed at the stub server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port that MiyaServer.start returns becomes the proxy port, so plain-HTTP requests
        // made through the JVM proxy setting reach the stub.
        System.setProperty("http.proxyPort", String.valueOf(MiyaServer.start(0)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        // intent becomes null once no further activity with a component was started, which ends
        // the walk.
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            // The shadow records this activity's last requestPermissions call. Null means the
            // activity asked for nothing.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                // The user allows what the screen asks for.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                // There is one GRANTED result per requested permission, in the same order,
                // matching what onRequestPermissionsResult expects.
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            // Server answers come within a few seconds; a screen that does not move on stays.
            long end = System.currentTimeMillis() + 5000;
            // Wait.until idles the main looper between checks. Its own limit is ten seconds
            // against this five-second end, so the condition always turns true before Wait would
            // fail.
            Wait.until(() -> activity.isFinishing() || System.currentTimeMillis() > end);
            System.out.println("== " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
            // Dialogs sit in their own windows, outside the activity's decor view, so they are
            // printed on their own.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                print(dialog.getWindow().getDecorView());
            }
            // The permission prompt, answered above, is not followed.
            do {
                // getNextStartedActivity removes each intent it returns, so this drains intents
                // that have no component until a component intent, or nothing, is left.
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null);
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the component's class and checks that it is an Activity. asSubclass throws
            // ClassCastException for any other class.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // A view that is not shown is skipped with its whole subtree, since isShown is false under
        // a hidden ancestor.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out. Buttons and other TextView subclasses are printed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
