package com.selravel.jwhelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import com.selravel.jwhelper.ui.setup.SetupFragment;
import com.selravel.stubs.StandInServer;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Runs the app in its host, Robolectric, against the stand-in server of stubs/: one server per test JVM
 * (the system property jwhelper.server points the app at it), a fresh device storage folder per test.
 */
public final class AppHarness {
    private static StandInServer server;

    private AppHarness() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("jwhelper.server", server.baseUrl());
        return server;
    }

    private static java.util.concurrent.ThreadPoolExecutor appPool;

    /** A started server on a free 127.0.0.1 port that answers every path with this one page. */
    public static HttpServer page(String html) throws IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        page.start();
        return page;
    }

    /** A fresh external storage (BUILD_DIR/test-storage/NAME/sdcard) and the app's uid known to the package manager. */
    public static File prepareDevice(String name, boolean storageManager) {
        File sd = new File(System.getProperty("build.dir", "target"), "test-storage/" + name + "/sdcard").getAbsoluteFile();
        deleteTree(sd.getParentFile());
        return prepareDevice(sd, storageManager);
    }

    /** A device with the external storage sd (emptied), no app data and a new app process. */
    public static File prepareDevice(File sd, boolean storageManager) {
        // the previous test's app ends its background work first (it would go on in this test's new process)
        java.util.concurrent.ThreadPoolExecutor last = appPool;
        if (last != null) {
            idleUntil(() -> last.getActiveCount() == 0 && last.getQueue().isEmpty(), 20000);
        }
        appPool = ((JWHelperApplication) RuntimeEnvironment.getApplication()).loader.executer;
        server();
        restartProcess();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        deleteTree(sd);
        sd.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
        // as on a phone, the public folders (Download, ...) are on the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(sd.toPath());
        ShadowEnvironment.addExternalDir(sd.getPath());
        Application app = RuntimeEnvironment.getApplication();
        int uid = app.getApplicationInfo().uid;
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
        if (storageManager) {
            grantStorageManager();
        } else {
            setStorageManagerMode(AppOpsManager.MODE_ERRORED);
        }
        return sd;
    }

    /**
     * What a new app process starts with: the app's static singletons unset (Robolectric gives each test a new
     * Application but keeps the app's static fields between tests of one JVM).
     */
    public static void freshProcess() {
        MainActivity.mActivityRef = null;
        Debug.instance = null;
        HelperRoutines.mActiveDialog = null;
        com.selravel.jwhelper.ui.tools.ImageLoadStrategy.instance = null;
        com.selravel.jwhelper.ui.main.ContentViewModelFactory.instance = null;
        ReflectionHelpers.setStaticField(com.selravel.jwhelper.ui.main.ContentViewModelFactory.class, "defaultInstance", null);
        com.selravel.jwhelper.ui.setup.SetupViewModelFactory.instance = null;
        com.selravel.jwhelper.ui.setup.SetupViewModelFactory.mainInstance = null;
        com.selravel.jwhelper.library.blkey.BlKeyFactory.instance = null;
        com.selravel.jwhelper.merged.MenuHostHelper.sInstance = null;
    }

    /** The app's process ends and a new one starts on the same device: settings and tools are loaded anew. */
    public static void restartProcess() {
        JWHelperApplication app = (JWHelperApplication) RuntimeEnvironment.getApplication();
        app.settingsLoader = null;
        app.mEnv = null;
        app.tools = null;
        freshProcess();
    }

    /** What the user does on the system's all-files-access page. */
    public static void grantStorageManager() {
        setStorageManagerMode(AppOpsManager.MODE_ALLOWED);
    }

    /** The all-files-access switch on the system page (AppOpsManager.MODE_ALLOWED: granted). */
    public static void setStorageManagerMode(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    private static File completeTemplate;
    private static Map<String, ?> completePrefs;

    /**
     * A device whose setup is complete, as the app's setup screen leaves it: all-files access granted, the
     * suggested storage folder SDCARD/JW_Helper chosen, language en, the suggested Bible (nwtsty-E-2019)
     * downloaded and the en catalog loaded. The setup runs once per JVM through the setup screen (launcher
     * start, the user's choices and clicks, Finish not pressed); its storage folder and shared preferences are
     * copied onto each new device (the storage path in the preferences follows). The app has not run on the
     * new device yet: launch() loads the settings from there.
     */
    public static File prepareCompleteDevice(String name) {
        File sd = new File(System.getProperty("build.dir", "target"), "test-storage/" + name + "/sdcard").getAbsoluteFile();
        deleteTree(sd.getParentFile());
        return prepareCompleteDevice(sd);
    }

    /** prepareCompleteDevice(String) on the external storage sd. */
    public static File prepareCompleteDevice(File sd) {
        if (completeTemplate == null) {
            buildCompleteTemplate();
        }
        prepareDevice(sd, true);
        copyTree(completeTemplate, sd);
        SharedPreferences.Editor prefs = PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (Map.Entry<String, ?> e : completePrefs.entrySet()) {
            Object v = e.getValue();
            if (v instanceof String) {
                prefs.putString(e.getKey(), ((String) v).replace(completeTemplate.getPath(), sd.getPath()));
            } else if (v instanceof Set) {
                prefs.putStringSet(e.getKey(), (Set<String>) v);
            } else if (v instanceof Long) {
                prefs.putLong(e.getKey(), (Long) v);
            } else if (v instanceof Integer) {
                prefs.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Boolean) {
                prefs.putBoolean(e.getKey(), (Boolean) v);
            } else {
                prefs.putFloat(e.getKey(), (Float) v);
            }
        }
        prefs.commit();
        return sd;
    }

    private static void buildCompleteTemplate() {
        File sd = prepareDevice("complete-setup", true);
        ActivityController<MainActivity> c = launch();
        MainActivity a = c.get();
        Spinner storage = a.findViewById(R.id.setup_storage_path_chooser);
        storage.setSelection(1);
        idle(100);
        a.findViewById(R.id.setup_storage_btn_commit).performClick();
        Spinner locale = a.findViewById(R.id.setup_locale_chooser);
        check(idleUntil(() -> stepComplete(a, 1), 10000), "complete-setup fixture: storage folder not set");
        locale.setSelection(1);
        Spinner bible = a.findViewById(R.id.setup_bible_chooser);
        check(idleUntil(() -> bible.getCount() > 1, 20000), "complete-setup fixture: no Bible offered");
        bible.setSelection(position(bible, "nwtsty-E-2019"));
        idle(100);
        a.findViewById(R.id.setup_bible_btn_download).performClick();
        check(idleUntil(() -> stepComplete(a, 3), 120000), "complete-setup fixture: Bible not downloaded");
        a.findViewById(R.id.setup_publist_download_btn).performClick();
        check(idleUntil(() -> a.findViewById(R.id.setup_finish_btn).isEnabled(), 60000), "complete-setup fixture: setup not complete: "
                + texts(a.getWindow().getDecorView()));
        c.pause().stop().destroy();
        idle(200);
        completePrefs = new HashMap<>(PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getAll());
        completeTemplate = sd;
        restartProcess();
    }

    /** The position of the spinner entry whose Bible key or text is item. */
    public static int position(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            Object o = spinner.getItemAtPosition(i);
            if (o instanceof com.selravel.jwhelper.wol.bible.TranslationInfo
                    ? item.equals(((com.selravel.jwhelper.wol.bible.TranslationInfo) o).mBibleKey) : String.valueOf(o).equals(item)) {
                return i;
            }
        }
        throw new IllegalArgumentException(item + " not offered");
    }

    static boolean stepComplete(MainActivity a, int step) {
        SetupFragment f = (SetupFragment) a
                .getSupportFragmentManager().findFragmentByTag(SetupFragment.class.getName());
        return Boolean.TRUE.equals(f.mStepViews.get(step).getViewModel().isStepCompleteLiveData.getValue());
    }

    private static void check(boolean ok, String what) {
        if (!ok) {
            throw new IllegalStateException(what);
        }
    }

    private static void copyTree(File from, File to) {
        try (Stream<Path> paths = Files.walk(from.toPath())) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.toPath().resolve(from.toPath().relativize(p));
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** MainActivity started through its launcher intent, once its screen is built (after the settings load). */
    public static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idleUntil(() -> c.get().mActivityViewModel != null, 10000);
        return c;
    }

    /** The parameters the system hands a JobService when it runs the scheduled job (SDK 35 form). */
    public static JobParameters jobParameters(JobInfo job) {
        return ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(android.os.IBinder.class, null), ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, job.getId()), ClassParameter.from(android.os.PersistableBundle.class, job.getExtras()),
                ClassParameter.from(android.os.Bundle.class, job.getTransientExtras()), ClassParameter.from(android.content.ClipData.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(android.net.Uri[].class, null),
                ClassParameter.from(String[].class, null), ClassParameter.from(android.net.Network.class, null));
    }

    /** Runs the main looper for about ms milliseconds while background threads work. */
    public static void idle(long ms) {
        idleUntil(() -> false, ms);
    }

    /** Runs the main looper until cond holds (true) or timeoutMs passed (false). */
    public static boolean idleUntil(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * Whether the app's background tasks (its loader's worker pool) are all done. A test that ends while they run
     * (e.g. the catalog refresh a fresh start runs 3 s in) leaves them posting to the next test's main looper.
     */
    public static boolean backgroundDone() {
        JWHelperApplication app = (JWHelperApplication) RuntimeEnvironment.getApplication();
        if (app.tools == null) {
            return true;  // the app was not started
        }
        java.util.concurrent.ThreadPoolExecutor pool = ((com.selravel.jwhelper.core.worker.DetailedLoader)
                app.tools.mAsyncTaskHandler).executer;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /** The shown TextView below root whose text is text, or null. */
    public static TextView find(View root, String text) {
        return first(root, shown -> shown.equals(text));
    }

    /** The first shown TextView below root (which may be null) whose text starts with start, or null. */
    public static TextView findStartingWith(View root, String start) {
        return first(root, shown -> shown.startsWith(start));
    }

    private static TextView first(View root, java.util.function.Predicate<String> match) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && match.test(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView f = first(((ViewGroup) root).getChildAt(i), match);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The shown row (or menu item) with this text: the text's nearest ancestor that takes clicks. */
    public static View row(View root, String text) {
        View v = find(root, text);
        check(v != null, "'" + text + "' not shown in " + texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** A tap on the clickable view that shows text (waits up to 5 s for it to be shown). */
    public static void click(android.app.Activity a, String text) {
        View root = a.getWindow().getDecorView();
        check(idleUntil(() -> find(root, text) != null, 5000), "not shown: " + text + " in " + texts(root));
        View v = find(root, text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle(100);
    }

    /** The texts of the shown TextViews below root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
