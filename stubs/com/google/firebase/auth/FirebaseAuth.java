// Stand-in for Firebase Auth, a sign-in service not rebuilt here: one per process. Anonymous
// sign-in succeeds; a phone credential succeeds when its code is the one sent for its id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInAnonymously() {
        return new Task<>(null);
    }

    /**
     * Takes only a PhoneAuthCredential, whereas the real method accepts any AuthCredential.
     */
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String sent = PhoneAuthProvider.sentCodes.get(credential.verificationId);
        if (sent == null || !sent.equals(credential.code)) {
            return new Task<>(new FirebaseAuthInvalidCredentialsException("The verification code is invalid"));
        }
        return new Task<>(null);
    }
}
