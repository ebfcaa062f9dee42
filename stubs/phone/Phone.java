package phone;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone and its system, around Robolectric: an NFC phone with external storage
 * mounted and the manifest's permissions granted. It runs the services that the app starts and
 * opens the app's activities that it starts, one over the other; intents for other apps are kept
 * in handedOut.
 */
public class Phone {
    public static final List<Intent> handedOut = new ArrayList<Intent>();
    public static int beeps;
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
    private static final List<ActivityController<? extends Activity>> paused = new ArrayList<ActivityController<? extends Activity>>();

    public static Application setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // AsyncTask work runs on the calling thread before execute returns, not on a background
        // thread as on Android.
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            public void execute(Runnable task) {
                task.run();
            }
        });
        // Every media source here reports a 150 ms duration, and each MediaPlayer created counts
        // one beep.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(150, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
                beeps++;
            }
        });
        beeps = 0;
        handedOut.clear();
        screens.clear();
        paused.clear();
        return app;
    }

    /** Opens the app's activity that handles intent, then settles. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        open(intent);
        settle();
        return (T) front();
    }

    /** The activity in front, or null when every screen has finished. */
    public static Activity front() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isFinishing()) {
                return screens.get(i).get();
            }
        }
        return null;
    }

    /** Waits for activity to finish itself from another thread, as StartActivity does, then settles. */
    public static void waitUntilFinishing(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
        }
        settle();
    }

    /** Hands intent to the running activity through onNewIntent, then settles. */
    public static void deliver(Activity activity, Intent intent) {
        controller(activity).newIntent(intent);
        settle();
    }

    /** Runs what the app has posted and started, services first, each kind oldest first, until nothing new is left. */
    public static void settle() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> services = new ArrayList<Intent>();
        List<Intent> activities = new ArrayList<Intent>();
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                services.add(intent);
            }
            // Robolectric hands started activities back newest first.
            int oldest = activities.size();
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                activities.add(oldest, intent);
            }
            if (!services.isEmpty()) {
                run(services.remove(0));
            } else if (!activities.isEmpty()) {
                open(activities.remove(0));
            } else if (!resumeFront()) {
                return;
            }
        }
    }

    private static void open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo.packageName.equals(app.getPackageName())) {
                component = new ComponentName(app, info.activityInfo.name);
            }
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            // Intents for other apps are only recorded here and are never delivered to anything.
            handedOut.add(intent);
            return;
        }
        // The covered activity is only paused, never stopped as Android does when an activity is
        // fully hidden.
        ActivityController<? extends Activity> below = controller(front());
        if (below != null && !paused.contains(below)) {
            paused.add(below.pause());
        }
        try {
            Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            screens.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Resumes the screen in front when the one over it has finished; true when it did. */
    private static boolean resumeFront() {
        ActivityController<? extends Activity> front = controller(front());
        if (front == null || !paused.remove(front)) {
            return false;
        }
        front.resume();
        return true;
    }

    private static ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get() == activity) {
                return screen;
            }
        }
        return null;
    }

    private static void run(Intent intent) {
        try {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Services run one at a time inside settle. Each one gets one start command and is
            // polled until it calls stopSelf or 20 seconds pass, then it is destroyed. Android
            // instead lets a started service run alongside others until it is stopped.
            ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            long end = System.currentTimeMillis() + 20000;
            while (!shadowOf(controller.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            controller.destroy();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
