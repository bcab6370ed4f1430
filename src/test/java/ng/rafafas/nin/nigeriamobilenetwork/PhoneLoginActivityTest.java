/*
 * Robolectric tests drive PhoneLoginActivity through its public fields and through the stubbed ad,
 * Firebase and Play services classes, which all post their results to the main looper. Each test
 * opens the screen with start, which sets which networks count as connected, then clicks buttons
 * and calls idle so that posted callbacks run before the assertions. The code sent for a number is
 * read back from the PhoneAuthProvider log. A sign-in counts as a success when the activity has
 * started MainActivity, is finishing and shows no progress dialog. Logs and toasts build up within
 * a test, so assertions read the latest item or an exact count.
 */
package ng.rafafas.nin.nigeriamobilenetwork;

import static android.net.ConnectivityManager.*;
import static android.net.NetworkInfo.DetailedState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthProvider;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginActivityTest {

    /**
     * State and isConnected follow connected; the entry is always marked available, with subtype
     * 0.
     */
    private static NetworkInfo network(boolean connected, int type) {
        return ShadowNetworkInfo.newInstance(connected ? CONNECTED : DISCONNECTED, type, 0, true, connected);
    }

    /** Opens the login screen with these networks connected (or not), and runs what it posted. */
    private static PhoneLoginActivity start(boolean wifi, boolean mobile, boolean other) {
        ActivityController<PhoneLoginActivity> controller = Robolectric.buildActivity(PhoneLoginActivity.class);
        ShadowConnectivityManager networks = shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE));
        // The stub InterstitialAd reads only the active network, so the ad loads only when other
        // is true.
        networks.setActiveNetworkInfo(other ? network(true, TYPE_ETHERNET) : null); // first: null clears the rest
        networks.setNetworkInfo(TYPE_WIFI, network(wifi, TYPE_WIFI));
        networks.setNetworkInfo(TYPE_MOBILE, network(mobile, TYPE_MOBILE));
        // setup runs create, start, resume and visible, but posted work such as the ad result
        // waits for idle.
        controller.setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        // Runs every task already posted to the main looper, which is where the stubs deliver ad,
        // verification and sign-in results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling afterwards lets the stub's posted onCodeSent or onVerificationFailed run before the
     * caller asserts anything.
     */
    private static void send(PhoneLoginActivity activity, String number) {
        activity.phoneNumberInput.setText(number);
        activity.sendOtpButton.performClick();
        idle();
    }

    private static List<ShadowLog.LogItem> codesSent() {
        return ShadowLog.getLogsForTag("PhoneAuthProvider");
    }

    private static String lastCode() {
        // The stub logs "Code for <number>: " followed by a zero-padded six-digit code, so the
        // last six characters are the code; for example, "...: 007431" gives 007431.
        String message = codesSent().get(codesSent().size() - 1).msg;
        return message.substring(message.length() - 6);
    }

    private static void assertOnMainActivity(PhoneLoginActivity activity) {
        // getNextStartedActivity removes the intent it returns, so this check works only once for
        // each started activity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void launcherOpensLoginForm() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(PhoneLoginActivity.class.getName(), launch.getComponent().getClassName());
        PhoneLoginActivity activity = start(true, true, true);
        // The phone entry, code entry and anonymous sign-in views must all be visible together, so
        // no stage of the form starts hidden.
        for (int id : new int[] {R.id.phone_number, R.id.send_otp, R.id.tv_phoneinfo, R.id.otp_number, R.id.verify_otp, R.id.tv_otpverify, R.id.anonymous_sign_in}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void interstitialAdLoadsOnlyWithNetwork() {
        start(true, true, true);
        assertNull(ShadowToast.getTextOfLatestToast());
        // With no active network, the stub's Network Error message must reach the user after the
        // words Ad Error.
        start(false, false, false);
        assertEquals("Ad Error Network Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendRequestsCodeOverWifiElseMobileData() {
        PhoneLoginActivity activity = start(true, false, false);
        activity.phoneNumberInput.setText("+2348010000001");
        activity.sendOtpButton.performClick();
        assertEquals("Phone Verification", shadowOf(activity.progressDialog).getTitle());
        // This is checked before idling: the dialog stays showing until the posted verification
        // result runs, and is hidden afterwards.
        assertTrue(activity.progressDialog.isShowing());
        idle();
        assertFalse(activity.progressDialog.isShowing());
        // Mobile data alone must also send a code; the two logged codes give a count of two.
        send(start(false, true, false), "+2348010000001");
        assertEquals(2, codesSent().size());
    }

    @Test
    public void sendRefusesBlankNumberAndMissingNetwork() {
        // A number made only of spaces must count as no number.
        send(start(true, true, true), "   ");
        assertEquals("Please Enter your phone number first", ShadowToast.getTextOfLatestToast());
        send(start(false, false, false), "+2348010000002");
        assertEquals("You are not connected to internet,pls check your mobile data", ShadowToast.getTextOfLatestToast());
        // Neither refusal may request a code or open any dialog.
        assertTrue(codesSent().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void verifyWithSentCodeSignsIn() {
        PhoneLoginActivity activity = start(true, true, true);
        send(activity, "+2348010000003");
        // This enters the exact code the stub stored for this verification id, which
        // signInWithCredential accepts.
        activity.otpInput.setText(lastCode());
        activity.verifyOtpButton.performClick();
        idle();
        assertOnMainActivity(activity);
    }

    @Test
    public void verifyWithWrongOrEmptyCodeStays() {
        PhoneLoginActivity activity = start(true, true, true);
        send(activity, "+2348010000004");
        // The wrong code is 000000 unless that happens to be the sent code, in which case it is
        // 111111, so the check never passes by chance; the empty code must fail in the same way.
        for (String code : new String[] {lastCode().equals("000000") ? "111111" : "000000", ""}) {
            activity.otpInput.setText(code);
            activity.verifyOtpButton.performClick();
            idle();
            assertFalse(activity.progressDialog.isShowing());
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Verification failed"));
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void codeRetrievedAutomaticallySignsIn() {
        PhoneLoginActivity activity = start(true, true, true);
        send(activity, "+2348010000005");
        // The dialog is shown by hand so the test can see onVerificationCompleted dismiss it,
        // because the stub never calls onVerificationCompleted itself.
        activity.progressDialog.show();
        activity.verificationCallbacks.onVerificationCompleted(PhoneAuthProvider.getCredential(activity.verificationId, lastCode()));
        idle();
        assertOnMainActivity(activity);
    }

    @Test
    public void verificationFailures() {
        PhoneLoginActivity activity = start(true, true, true);
        // Without a leading plus the stub rejects the number, and the activity must report that as
        // Invalid Request.
        send(activity, "08010000006");
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("Invalid Request", ShadowToast.getTextOfLatestToast());
        activity.progressDialog.show();
        // This is called directly, so no idle is needed, and a plain FirebaseException must give
        // the generic connection message.
        activity.verificationCallbacks.onVerificationFailed(new FirebaseException("network"));
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("connection failed. please try again later", ShadowToast.getTextOfLatestToast());
        // The earlier rejected number logged no code, so six sends of one number log five codes;
        // the sixth fails with FirebaseTooManyRequestsException, which must show the limit toast
        // and sign in anonymously.
        for (int i = 0; i < 6; i++) {
            send(activity, "+2348010000007");
        }
        assertEquals(5, codesSent().size());
        assertEquals("Maximum Login Reached, You will be logged in anonymously.", ShadowToast.getTextOfLatestToast());
        assertOnMainActivity(activity);
    }

    @Test
    public void anonymousButtonSignsInWhileTimerRuns() {
        PhoneLoginActivity activity = start(true, true, true);
        activity.anonymousSignInButton.performClick();
        assertEquals("Anonymous Sign in", shadowOf(activity.progressDialog).getTitle());
        idle();
        assertOnMainActivity(activity);
        // Idling 5000 ms of looper time must be enough for the timer started by the click to log
        // finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(ShadowLog.getLogsForTag("AnonymousSignInTimer").stream().anyMatch(l -> l.msg.startsWith("finished")));
    }
}
