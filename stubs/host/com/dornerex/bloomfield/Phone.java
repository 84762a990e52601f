/*
 * The phone, stood in by Robolectric: the app's start. It starts the school service stand-in, marks
 * external storage mounted and has BitmapFactory give null for what is no image (a phone does both),
 * launches the manifest's launcher activity, lets its tasks finish and prints what the screen shows.
 * Run from the project's root: mvn -q test -Dtest=Phone
 */
package com.dornerex.bloomfield;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.atomic.AtomicInteger;

import service.SchoolService;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    private static final AtomicInteger unfinished = new AtomicInteger();

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        System.out.println("screen:    " + screen.getClass().getSimpleName());
        System.out.println("helpline:  " + ((TextView) screen.findViewById(R.id.tv_guideline)).getText());
        System.out.println("motto:     " + ((LoginScreen) screen).name);
        System.out.println("sign-in form shown: " + screen.findViewById(R.id.email_login_form).isShown());
        System.out.println("logo set:  " + (((ImageView) screen.findViewById(R.id.img_image)).getDrawable() != null));
    }

    /** Starts the service, mounts storage, decodes as a phone and opens the launcher activity with its first tasks done. */
    public static Activity launch() throws Exception {
        SchoolService.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // AsyncTask's own serial executor, counting the tasks that have not finished
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            unfinished.incrementAndGet();
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    task.run();
                } finally {
                    unfinished.decrementAndGet();
                }
            });
        });
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        settle();
        return screen;
    }

    /** Lets the app's tasks finish: their background work, then what they post to the main thread. */
    public static void settle() throws InterruptedException {
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (unfinished.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle());
    }
}
