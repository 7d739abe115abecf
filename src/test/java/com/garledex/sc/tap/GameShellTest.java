/*
 * Robolectric tests of the game shell: MainActivity starts behind a splash, sets up the native
 * bridge with its cache root, and answers JSON messages from the game such as cache_setup,
 * res_update, clean, add_group, gameOut and memoryToGame. Tests send a message, read the reply
 * from the messages the bridge sent back, and check files under UpdateProxy.rootPath against the
 * stub CDN files. game() empties the cache root before each test so downloads and deletions are
 * seen from a known state.
 */
package com.garledex.sc.tap;

import static android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL;
import static android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW;
import static android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE;
import static com.garledex.sc.tap.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shunchen.rh.sdk.aa.ShunChenVSDK;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = phone();
    }

    /**
     * Starts the game, then deletes and recreates rootPath, so each test starts from an empty
     * cache directory.
     */
    private static MainActivity game() {
        MainActivity activity = startGame();
        FileUnit.deleteFile(UpdateProxy.rootPath);
        new File(UpdateProxy.rootPath).mkdirs();
        return activity;
    }

    /**
     * Plain concatenation; it relies on rootPath ending in a slash, which gameScreen asserts.
     */
    private static File cached(String path) {
        return new File(UpdateProxy.rootPath + path);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static File write(String path, String text) throws Exception {
        File file = cached(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Reads the stub server's copy of a CDN file, relative to the working directory, as the
     * expected download content.
     */
    private static String cdn(String path) throws Exception {
        return read(new File("stubs/server/cdn/" + path));
    }

    /**
     * Counts sent messages whose JSON payload, at index 1, holds the given key; e.g.
     * "memoryToGame" matches any payload containing "key":"memoryToGame".
     */
    private static int count(String key) {
        int n = 0;
        for (String[] m : MainActivity.nativeAndroid.getSent()) {
            n += m[1].contains("\"key\":\"" + key + "\"") ? 1 : 0;
        }
        return n;
    }

    // Splash, init through Channel/ShunChen, version request, then the Egret view with cache path and cover; destroy drops the runtime.
    @Test
    public void gameScreen() throws Exception {
        // Only create runs here, so the splash ImageView can be checked before start and init.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity a = c.get();
        ViewGroup content = a.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ImageView);
        c.start().postCreate(null).resume().visible();
        assertSame(a, ShunChenVSDK.getInstance().getActivity());
        until(() -> MainActivity.nativeAndroid != null);
        assertTrue(GameSdkUtils.htOpenSDK_Inited);
        FrameLayout root = MainActivity.nativeAndroid.getRootFrameLayout();
        // The root holds one child, the cover image, once the Egret view is set up.
        until(() -> root.getChildCount() == 1);
        assertSame(root, content.getChildAt(0));
        assertTrue(root.getChildAt(0) instanceof ImageView);
        String ext = a.getExternalCacheDir().getPath() + "/";
        assertEquals(ext, MainActivity.nativeAndroid.config.preloadPath);
        // The cache root is the external cache dir plus the CDN URL's scheme and host as folders.
        assertEquals(ext + "https/cdn.game.example/", UpdateProxy.rootPath);
        assertTrue(cached("").isDirectory());
        // Destroying the activity clears the static nativeAndroid.
        c.pause().stop().destroy();
        assertNull(MainActivity.nativeAndroid);
    }

    // cache_setup downloads a missing file from the CDN into rootPath/resource/ (dropping native_md5_*), and runs only once.
    @Test
    public void cacheSetupDownloads() throws Exception {
        game();
        // A native_md5 file that a real download is expected to delete.
        File md5 = write("resource/native_md5_1.json", "{}");
        send("{\"key\":\"cache_setup\",\"data\":{\"filename\":\"config.json\"}}");
        assertEquals(1, reply("cache_setup").getInt("r"));
        assertEquals(cdn("resource/config.json"), read(cached("resource/config.json")));
        assertFalse(md5.exists());
        // Still answers r 1, but setup runs only once, so this file is never fetched; settle lets
        // any background download finish before checking.
        send("{\"key\":\"cache_setup\",\"data\":{\"filename\":\"default.res.json\"}}");
        assertEquals(1, reply("cache_setup").getInt("r"));
        settle();
        assertFalse(cached("resource/default.res.json").exists());
    }

    // A file already in the cache is not downloaded again.
    @Test
    public void cacheSetupCached() throws Exception {
        game();
        // Existing local content must survive, and the md5 file stays because nothing was
        // downloaded.
        File file = write("resource/config.json", "local");
        File md5 = write("resource/native_md5_1.json", "{}");
        send("{\"key\":\"cache_setup\",\"data\":{\"filename\":\"config.json\"}}");
        assertEquals(1, reply("cache_setup").getInt("r"));
        settle();
        assertEquals("local", read(file));
        assertTrue(md5.exists());
    }

    // cache_setup without data turns caching off: r 0, and res_update then answers r 0 without a download.
    @Test
    public void cacheSetupNoData() throws Exception {
        game();
        // No data field means caching is switched off, answered with r 0.
        send("{\"key\":\"cache_setup\"}");
        assertEquals(0, reply("cache_setup").getInt("r"));
        send("{\"key\":\"res_update\",\"data\":{\"url\":\"resource/config.json\"}}");
        assertEquals(0, reply("res_update").getInt("r"));
        settle();
        assertFalse(cached("resource/config.json").exists());
    }

    // res_update downloads into the cache and answers the relative url; a file the CDN lacks answers r 0.
    @Test
    public void resUpdate() throws Exception {
        game();
        send("{\"key\":\"res_update\",\"data\":{\"url\":\"https://cdn.game.example/resource/default.res.json\"}}");
        // The reply gives the URL relative to the CDN root; JSONObject.toString writes each slash
        // as \/.
        assertEquals("{\"url\":\"resource\\/default.res.json\",\"r\":1}", reply("res_update").toString());
        assertEquals(cdn("resource/default.res.json"), read(cached("resource/default.res.json")));
        // The stub CDN has no such file, so the reply is r 0 and nothing is saved.
        send("{\"key\":\"res_update\",\"data\":{\"url\":\"resource/none.json\"}}");
        assertEquals(0, reply("res_update").getInt("r"));
        assertFalse(cached("resource/none.json").exists());
    }

    // Five failed saves turn caching off and send cache_change {r:0}; a path out of the cache root is refused.
    @Test
    public void saveFileErrors() throws Exception {
        game();
        byte[] b = "x".getBytes(StandardCharsets.UTF_8);
        // A path whose .. segments climb above the cache root is refused and nothing is written
        // outside it.
        assertFalse(ResourceUtils.saveFile("resource/../../escape.txt", b));
        assertFalse(new File(UpdateProxy.rootPath + "../escape.txt").exists());
        // A plain file named blocker makes any save under blocker/ fail, since its directory can't
        // be created.
        write("blocker", "file");
        for (int i = 0; i < 4; i++) {
            assertFalse(ResourceUtils.saveFile("blocker/a.json", b));
        }
        // After the escape refusal and four failures there is still no cache_change, so the
        // refusal isn't counted toward the five.
        assertNull(sent("cache_change"));
        assertTrue(UpdateProxy.canCache);
        // The fifth failure, given as a full CDN URL, counts the same as the relative form and
        // turns caching off.
        assertFalse(ResourceUtils.saveFile("https://cdn.game.example/blocker/a.json", b));
        assertEquals(0, reply("cache_change").getInt("r"));
        assertFalse(UpdateProxy.canCache);
    }

    // clean deletes the cache and answers.
    @Test
    public void clean() throws Exception {
        game();
        write("resource/a.json", "a");
        send("{\"key\":\"clean\"}");
        assertEquals("OK!", reply("clean").getString("clean"));
        // The whole cache root is removed, not just its files.
        assertFalse(cached("").exists());
    }

    // add_group opens the QQ group link with the game's key.
    @Test
    public void addGroup() throws Exception {
        game();
        // Drains activities started during startup so the next one read comes from add_group.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        send("{\"key\":\"add_group\",\"data\":{\"key\":\"abc\"}}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("mqqopensdkapi", intent.getData().getScheme());
        // The URL-encoded tail is jump_from=webapi&k=abc, carrying the game's key.
        assertTrue(intent.getDataString().endsWith("jump_from%3Dwebapi%26k%3Dabc"));
    }

    // gameOut ends the process.
    @Test
    public void gameOut() throws Exception {
        game();
        // exits is expected to report whether the action ends the process.
        assertTrue(exits(() -> send("{\"key\":\"gameOut\"}")));
    }

    // sendToSave writes resource/local_md5.json in the cache.
    @Test
    public void sendToSave() throws Exception {
        game();
        File file = cached("resource/local_md5.json");
        // Calls the bridge directly with SEND_TO_SAVE rather than through a game message.
        MainActivity.nativeAndroid.callInterface(GameSdkUtils.SEND_TO_SAVE, "{\"a\":\"1\"}");
        until(() -> {
            try {
                // The file may exist before its content is complete, so a read error counts as not
                // yet written.
                return file.exists() && read(file).equals("{\"a\":\"1\"}");
            } catch (Exception e) {
                return false;
            }
        });
    }

    // Low memory sends memoryToGame once, only for the moderate and critical levels.
    @Test
    public void lowMemory() throws Exception {
        MainActivity a = game();
        // RUNNING_LOW is below the levels that are reported, so nothing is sent.
        a.onTrimMemory(TRIM_MEMORY_RUNNING_LOW);
        assertEquals(0, count("memoryToGame"));
        a.onTrimMemory(TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals(TRIM_MEMORY_RUNNING_CRITICAL, reply("memoryToGame").getInt("onLowMemory"));
        assertTrue(reply("memoryToGame").getString("availMen").endsWith("M"));
        // After MODERATE, exactly one memoryToGame message is counted among those sent.
        a.onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
        assertEquals(1, count("memoryToGame"));
    }
}
