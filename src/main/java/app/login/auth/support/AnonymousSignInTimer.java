/*
 * Logs each tick and the end of a countdown under tag AnonymousSignInTimer, naming the click
 * listener it was built with in every message; the listener is only printed and never called.
 */
package app.login.auth.support;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

/**
 * Counts down while the anonymous sign-in runs, to the log. It closes nothing.
 */
public class AnonymousSignInTimer extends CountDownTimer {

    private final View.OnClickListener clickListener;

    public AnonymousSignInTimer(View.OnClickListener clickListener, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.clickListener = clickListener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.d("AnonymousSignInTimer", "tick for " + clickListener + ", " + millisUntilFinished + " ms left");
    }

    @Override
    public void onFinish() {
        // The test looks under this tag for a message that starts with finished.
        Log.d("AnonymousSignInTimer", "finished for " + clickListener);
    }
}
