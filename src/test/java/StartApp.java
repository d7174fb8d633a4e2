import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.calvito.base.utils.ShareUtils;
import cn.calvito.blemodeule.TelinkLightService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import standin.Cloud;
import standin.StandInServer;

/**
 * The start command (README): does the host's part only. It launches the manifest's launcher activity
 * under Robolectric, runs the main looper so the app's own timers and navigation happen, follows every
 * activity the app starts, saves a PNG of each screen to target/screens/ and prints the activity names.
 * Kept out of the plain test run by its name; run it with {@code mvn -q test -Dtest=StartApp}.
 * It first starts the HTTP stand-in server and grants the permissions the start screen asks for, as a
 * user who allowed them. With {@code -Dstart.account=NAME -Dstart.password=PASSWORD} that account is
 * registered in the stand-in cloud and saved for auto-login, so the start goes on to the home screen.
 * With {@code -Dstart.activity=CLASS} it launches that activity instead of the launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final int SECONDS = Integer.getInteger("start.seconds", 20);
    private int screens;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        // Robolectric's bindService creates no service: create the one the application binds, as Android would.
        Robolectric.setupService(TelinkLightService.class);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        String account = System.getProperty("start.account");
        if (account != null) {
            String password = System.getProperty("start.password", "password");
            Cloud.register(account, password);
            ShareUtils.getInstance().setValue("USER_ACCOUNT", account);
            ShareUtils.getInstance().setValue("USER_PASSWORD", password);
            ShareUtils.getInstance().setValue("USER_IS_AUTO_LOGIN", true);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (System.getProperty("start.activity") != null) {
            // an exported screen, started by its name as Android starts it for another app
            intent = new Intent().setClassName(app, System.getProperty("start.activity"));
        }
        String launcher = intent.getComponent().getClassName();
        try {
            Class.forName(launcher);
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher " + launcher + " is not built yet.");
            return;
        }
        for (int second = 0; intent != null || second < SECONDS; second++) {
            if (intent != null) {
                show(intent);
            }
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            intent = shadowOf(app).getNextStartedActivity();
            if (second > 5 * SECONDS) {
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void show(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        System.out.println("Screen " + (++screens) + ": " + type.getName());
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, screens + "-" + type.getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
