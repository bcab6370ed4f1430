// Stand-in for Firebase Auth's PhoneAuthProvider: no SMS is sent, the code is logged (tag
// PhoneAuthProvider). Results are posted to the main thread.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    static final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, Integer> requests = new HashMap<>();
    private final Random random = new Random();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /**
     * Ignores timeout, unit and activity, and never calls onVerificationCompleted or
     * onCodeAutoRetrievalTimeOut, which the real provider can call after instant verification or
     * auto-retrieval.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!phoneNumber.matches("\\+[0-9]+")) {
            FirebaseException error = new FirebaseAuthInvalidCredentialsException("Invalid phone number " + phoneNumber);
            main.post(() -> callbacks.onVerificationFailed(error));
            return;
        }
        int count = requests.merge(phoneNumber, 1, Integer::sum);
        // The limit of five requests per number, counted for the life of the process, belongs to
        // this stub; in the real provider the service enforces quotas.
        if (count > 5) {
            FirebaseException error = new FirebaseTooManyRequestsException("Too many requests for " + phoneNumber);
            main.post(() -> callbacks.onVerificationFailed(error));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(verificationId, code);
        Log.i("PhoneAuthProvider", "Code for " + phoneNumber + ": " + code);
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }
}
