package com.renvirio.android.basketball;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chartboost.sdk.Chartboost;
import com.dralerix.diguo.template.PubShareService;
import com.dralerix.diguo.template.SHFacebook;
import com.dralerix.diguo.template.SHWeixin;
import com.facebook.Session;
import com.g6677.android.iap.service.GGIAPService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches the game as Android does, and reads what reached the scripts and the stand-ins. */
final class TestSupport {
    private TestSupport() {
    }

    /** The singletons outlive a test in Robolectric's sandbox: start each test from none. */
    static void reset() throws Exception {
        for (Class<?> type : new Class<?>[] {SHFacebook.class, SHWeixin.class, PubShareService.class})
            field(type, "INSTANCE").set(null, null);
        field(Session.class, "activeSession").set(null, null);
        field(GGIAPService.class, "shared").set(null, null);
        ((Set<?>) field(Chartboost.class, "cached").get(null)).clear();
        System.clearProperty("facebook.graph");
    }

    static ActivityController<BasketballProxyActivity> launch() {
        ActivityController<BasketballProxyActivity> game = Robolectric.buildActivity(BasketballProxyActivity.class).setup();
        idle();
        return game;
    }

    /** Points the Facebook stand-in at a graph file holding json. */
    static void useGraph(String json) throws Exception {
        File file = File.createTempFile("graph", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("facebook.graph", file.getPath());
    }

    /** The messages sent to the scripts' method, in order. */
    static List<String> replies(String method) {
        return logs("Unity", "Share Game object." + method + ": ");
    }

    /** The rest of each line logged under tag that starts with prefix. */
    static List<String> logs(String tag, String prefix) {
        List<String> found = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.startsWith(prefix))
                found.add(item.msg.substring(prefix.length()));
        return found;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
