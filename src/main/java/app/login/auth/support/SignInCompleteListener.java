/*
 * Receives the result of a sign-in task and closes the activity's progress dialog before it
 * branches. On success it starts MainActivity and finishes the login activity; on failure it logs
 * the exception and shows a short toast.
 */
package app.login.auth.support;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import ng.rafafas.nin.nigeriamobilenetwork.MainActivity;
import ng.rafafas.nin.nigeriamobilenetwork.PhoneLoginActivity;

/**
 * Handles a phone sign-in: success opens MainActivity, failure keeps the user here with a message.
 */
public class SignInCompleteListener implements OnCompleteListener<AuthResult> {

    private final PhoneLoginActivity activity;

    public SignInCompleteListener(PhoneLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        // The dialog is dismissed before either branch, so it never stays up once a result
        // arrives.
        activity.progressDialog.dismiss();
        if (task.isSuccessful()) {
            Log.d("TAG", "signInWithCredential:success");
            activity.startActivity(new Intent(activity, MainActivity.class));
            // Finishing takes the login screen off the back stack, so Back from MainActivity does
            // not return here.
            activity.finish();
        } else {
            Log.w("TAG", "signInWithCredential:failure", task.getException());
            Toast.makeText(activity, "Verification failed, please check the code and try again", Toast.LENGTH_SHORT).show();
        }
    }
}
