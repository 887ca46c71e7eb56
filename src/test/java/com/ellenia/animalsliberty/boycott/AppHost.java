package com.ellenia.animalsliberty.boycott;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import com.ellenia.animalsliberty.boycott.utils.DBoycottHelper;
import com.ellenia.animalsliberty.boycott.utils.DataUtils;

import dalvik.system.CloseGuard;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric as a phone would, with the stub web service (stubs/WebService.java)
 * reachable through the JVM's http.proxyHost and http.proxyPort (pom.xml).
 */
public class AppHost {

    /**
     * Starts Splash from the launcher intent, lets seeding and update finish and follows its
     * Intent into NavigationActivity.
     */
    public static NavigationActivity startApp() throws Exception {
        resetSingletons();
        startStub();
        // the app's database and the tests' cursors stay open; their reports would bury the output
        CloseGuard.setReporter((message, allocationSite) -> { });
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Splash splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, next).setup().get();
        finishBackgroundWork();
        return navigation;
    }

    /** Shows a tab and returns the activity that it started. */
    public static Activity showTab(NavigationActivity navigation, int index) {
        navigation.getTabHost().setCurrentTab(index);
        shadowOf(Looper.getMainLooper()).idle();
        return navigation.getLocalActivityManager().getCurrentActivity();
    }

    /** A tap on a row of a list. */
    public static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getItemIdAtPosition(position));
    }

    /** Waits for the AsyncTasks queued so far, which run one after another, and what they post. */
    public static void finishBackgroundWork() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitUntil(() -> done.getCount() == 0);
    }

    /** Runs the main looper until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    // The app's singletons outlive a test in Robolectric's class loader, its storage does not.
    private static void resetSingletons() throws ReflectiveOperationException {
        for (Class<?> singleton : new Class<?>[] {DataUtils.class, DBoycottHelper.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        DataUtils.forceUpdate = false;
    }

    private static void startStub() throws Exception {
        int port = Integer.parseInt(System.getProperty("http.proxyPort"));
        if (!answers(port)) {
            Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/WebService.java", String.valueOf(port))
                    .redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
            waitUntil(() -> answers(port));
        }
    }

    private static boolean answers(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
