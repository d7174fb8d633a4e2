/*
 * Tests the voice-assistant screen OtherActivity and its detail screen PlatVoiceActivity against
 * Cloud over HTTP, with the server started before each test. The list rows show each platform's
 * linked state. Clicking a row opens PlatVoiceActivity, whose icon toggles the link, shows a
 * six-character code that can be copied, and sets RESULT_OK, after which the list reloads. Because
 * replies arrive on other threads, the checks poll with WifiCloud.await instead of idling for a
 * fixed time.
 */
package cn.calvito.wifimodule.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import cn.calvito.base.MyApplication;
import cn.calvito.wifimodule.StringIds;
import cn.calvito.wifimodule.ViewIds;
import cn.calvito.wifimodule.WifiCloud;
import standin.Cloud;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class OtherActivityTest {

    @Before
    public void userCentre() throws Exception {
        StandInServer.start();
        // Idling for zero ms still runs the main-looper tasks that are already due and waits for
        // the workers, so the server start has settled before a test begins.
        WifiCloud.idle(0);
    }

    /**
     * Asks the adapter for a fresh row view, so the label reflects the adapter's current data
     * rather than a view already on screen.
     */
    private static String state(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(ViewIds.platformState)).getText().toString();
    }

    @Test
    public void listsLinksCopiesAndUnlinksVoiceAssistants() {
        final Cloud.User user = WifiCloud.login();
        // Links platform 2 beforehand, so row 1 shows linked and row 0 unlinked; linking through
        // row 0 later adds platform 1, so row index and platform number differ by one.
        Cloud.linkVoice(user, 2);
        final OtherActivity other = Robolectric.buildActivity(OtherActivity.class).setup().get();
        final ListView list = other.findViewById(ViewIds.platformList);
        WifiCloud.await(new Callable<Boolean>() {
            public Boolean call() {
                return state(list, 1).equals(other.getString(StringIds.platformLinked));
            }
        });
        assertEquals(other.getString(StringIds.platformUnlinked), state(list, 0));

        list.getAdapter().getView(0, null, list).findViewById(ViewIds.platformRow).performClick();
        // The detail screen is built from the intent the list started for a result, since
        // Robolectric does not launch it.
        Intent started = shadowOf(other).getNextStartedActivityForResult().intent;
        final PlatVoiceActivity alexa = Robolectric.buildActivity(PlatVoiceActivity.class, started).setup().get();
        alexa.findViewById(ViewIds.platformIcon).performClick();
        final TextView code = alexa.findViewById(ViewIds.authCodeText);
        WifiCloud.await(new Callable<Boolean>() {
            public Boolean call() {
                // A six-character code means the link reply has arrived; by then Cloud lists
                // platforms 1 and 2.
                return code.getText().length() == 6;
            }
        });
        assertEquals(Arrays.asList(1, 2), Arrays.asList(Cloud.linkedVoices(user)));
        // Delivering the result by hand makes the list reload, after which row 0 shows linked.
        shadowOf(other).receiveResult(started, Activity.RESULT_OK, null);
        WifiCloud.await(new Callable<Boolean>() {
            public Boolean call() {
                return state(list, 0).equals(other.getString(StringIds.platformLinked));
            }
        });
        alexa.findViewById(ViewIds.copyButton).performClick();
        ClipboardManager clipboard = (ClipboardManager) alexa.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code.getText().toString(), clipboard.getText().toString());

        // Clicking the icon on a linked platform unlinks it, leaving one linked platform in Cloud.
        alexa.findViewById(ViewIds.platformIcon).performClick();
        WifiCloud.await(new Callable<Boolean>() {
            public Boolean call() {
                return Cloud.linkedVoices(user).length == 1;
            }
        });
        // The toast is polled separately because it may appear after Cloud already shows the
        // unlink.
        WifiCloud.await(new Callable<Boolean>() {
            public Boolean call() {
                return alexa.getString(StringIds.unlinkSuccess).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(alexa).getResultCode());

        shadowOf(other).receiveResult(started, Activity.RESULT_OK, null);
        WifiCloud.await(new Callable<Boolean>() {
            public Boolean call() {
                return state(list, 0).equals(other.getString(StringIds.platformUnlinked));
            }
        });
    }

    @Test
    public void anErrorAnswerOrABrokenReplyClosesTheLoadingDialog() {
        // A token Cloud never issued gets an error answer, and the loading dialog must close on
        // it.
        MyApplication.getInstance().setToken("token-the-cloud-never-issued");
        final OtherActivity other = Robolectric.buildActivity(OtherActivity.class).setup().get();
        WifiCloud.await(new Callable<Boolean>() {
            public Boolean call() {
                return !other.loadingDialog.isShowing();
            }
        });

        WifiCloud.login();
        Intent intent = new Intent().putExtra("title", "Alexa").putExtra("type", "1");
        final PlatVoiceActivity alexa = Robolectric.buildActivity(PlatVoiceActivity.class, intent).setup().get();
        // While this property is set the reply is broken; the finally block clears it so later
        // tests get normal replies.
        System.setProperty("standin.http.dropped", "true");
        try {
            alexa.findViewById(ViewIds.platformIcon).performClick();
            // Checked right after the click, before any idling, to prove the dialog was shown and
            // later closed.
            assertTrue(alexa.loadingDialog.isShowing());
            WifiCloud.await(new Callable<Boolean>() {
                public Boolean call() {
                    return !alexa.loadingDialog.isShowing();
                }
            });
        } finally {
            System.clearProperty("standin.http.dropped");
        }
        // After the broken reply, no code is shown.
        assertEquals("", ((TextView) alexa.findViewById(ViewIds.authCodeText)).getText().toString());
    }

    @Test
    public void withoutALoginItToastsAndCloses() {
        // An empty token counts as logged out; the check runs during setup, so the toast and
        // finish are already in place when setup returns.
        MyApplication.getInstance().setToken("");
        OtherActivity other = Robolectric.buildActivity(OtherActivity.class).setup().get();

        assertEquals(other.getString(StringIds.pleaseLogIn), ShadowToast.getTextOfLatestToast());
        assertTrue(other.isFinishing());
    }
}
