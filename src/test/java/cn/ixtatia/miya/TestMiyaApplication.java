/*
 * Resets process-wide state in each Robolectric sandbox before the real application starts. The
 * static fields of PreferenceRepository and SQLiteDbHelper return to their first recorded values.
 * RxBus gets a new processor, and SPUtils drops its cached preferences. The stub server's URL is
 * written to root_url. FIRST_VALUES holds the recorded values, and restartData reuses them within
 * a test.
 */
package cn.ixtatia.miya;

import android.preference.PreferenceManager;

import cn.ixtatia.miya.android.MiyaApplication;
import cn.ixtatia.miya.data.PreferenceRepository;
import cn.ixtatia.miya.data.source.local.SQLiteDbHelper;
import cn.ixtatia.miya.stub.server.MiyaServer;
import cn.ixtatia.miya.util.rx.RxBus;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

import io.reactivex.processors.PublishProcessor;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The app as Robolectric starts it for each test: every test is a fresh process, so the static
 * caches that a real restart empties get their first values back; the root_url preference points
 * at the stub server; then MiyaApplication starts.
 */
public class TestMiyaApplication extends MiyaApplication {
    /**
     * Maps each non-final static field to the value it held when restore first met it. Entries are
     * never replaced, so every later reset goes back to that first value.
     */
    private static final Map<Field, Object> FIRST_VALUES = new HashMap<>();

    @Override
    public void onCreate() {
        // The resets come before super.onCreate, so the application starts from the first values.
        restore(PreferenceRepository.class);
        restore(SQLiteDbHelper.class);
        newBus();
        newSpUtils();
        try {
            // One server per sandbox: ServiceManager reads root_url once.
            int port = MiyaServer.start(0);
            // commit writes synchronously, unlike apply, so the URL is stored before
            // super.onCreate runs.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("root_url", "http://127.0.0.1:" + port + "/").commit();
        } catch (IOException e) {
            // A server that cannot start aborts application creation, which fails the test at
            // once.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /**
     * A restart of the data layer within one test: the caches are emptied and filled again from
     * storage, as at the next start.
     */
    public static void restartData(MiyaApplication app) {
        restore(PreferenceRepository.class);
        restore(SQLiteDbHelper.class);
        // The helper is rebuilt only after the reset, so it fills emptied caches from storage
        // rather than ones still holding this test's state.
        PreferenceRepository.INSTANCE.buildPreferenceHelper(app);
    }

    /**
     * The bus of a new process has no subscribers left from screens of an earlier test.
     */
    private static void newBus() {
        try {
            Field bus = RxBus.class.getDeclaredField("bus");
            bus.setAccessible(true);
            // toSerialized wraps the new processor so that events sent from several threads are
            // delivered one at a time.
            bus.set(RxBus.getInstance(), PublishProcessor.create().toSerialized());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * SPUtils caches, per process, the preferences of the Application that Utils met first; Utils
     * meets this one (as it would by reflection, without the noise).
     */
    private void newSpUtils() {
        try {
            Field map = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
            map.setAccessible(true);
            ((Map<?, ?>) map.get(null)).clear();
            Utils.init(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void restore(Class<?> type) {
        try {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static finals, enum constants among them, cannot be assigned through Field.set,
                // so only non-final statics are reset.
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.isEnumConstant()) {
                    continue;
                }
                field.setAccessible(true);
                // The first time a field is seen, its current value is recorded as the one to
                // restore. For example, a cache that is null at that moment is set back to null on
                // every later call.
                if (!FIRST_VALUES.containsKey(field)) {
                    FIRST_VALUES.put(field, field.get(null));
                }
                field.set(null, FIRST_VALUES.get(field));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
