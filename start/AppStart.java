import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.garledex.sc.tap.MainActivity;
import com.garledex.sc.tap.StandInServer;
import com.garledex.sc.tap.TestHost;
import com.velvaro.sys.sdk.activity.SCCYinsiActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: Robolectric plays the phone (it creates MyApplication, mounted storage, the permissions the
 * user grants), launches the privacy screen, agrees, and brings up the game activity; then this plays the
 * game: each line of the messages file goes to sendToNative, and every message the app sends back and
 * every activity or intent it starts is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private int sentShown;

    @Test
    public void run() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SCCYinsiActivity privacy = Robolectric.buildActivity(SCCYinsiActivity.class).setup().get();
        View agree = privacy.findViewById(
                app.getResources().getIdentifier("scc_activity_yinsi_tv_agree", "id", app.getPackageName()));
        TestHost.until(() -> agree.isShown() || shadowOf(app).peekNextStartedActivity() != null);
        if (agree.isShown()) {
            System.out.println("[start] privacy dialog shown: agree");
            agree.performClick();
        }
        Intent game = shadowOf(app).getNextStartedActivity();
        System.out.println("[start] started: " + game);
        Robolectric.buildActivity(MainActivity.class, game).setup();
        TestHost.until(() -> MainActivity.nativeAndroid != null);
        EgretNativeAndroid egret = MainActivity.nativeAndroid;
        System.out.println("[start] game view up");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
            if (!line.trim().isEmpty()) {
                System.out.println("[game -> app] " + line);
                egret.callInterface("sendToNative", line);
                settle(egret);
            }
        }
    }

    /** Idles the main looper and waits for pending network answers, until nothing new comes for a while. */
    private void settle(EgretNativeAndroid egret) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        for (int quiet = 0, round = 0; quiet < 15 && round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean news = false;
            List<String[]> sent = egret.getSent();
            for (; sentShown < sent.size(); sentShown++, news = true) {
                System.out.println("[app -> game] " + sent.get(sentShown)[0] + " " + sent.get(sentShown)[1]);
            }
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; news = true) {
                System.out.println("[start] started: " + intent);
            }
            quiet = news ? 0 : quiet + 1;
            Thread.sleep(100);
        }
    }
}
