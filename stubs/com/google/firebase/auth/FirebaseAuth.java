// Stand-in for Firebase Auth, a sign-in service not rebuilt here: one per process, signed out
// until a sign-in succeeds. A phone credential succeeds when its code is the one sent for its id.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        return signIn();
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String sent = PhoneAuthProvider.sentCodes.get(credential.verificationId);
        if (sent == null || !sent.equals(credential.code)) {
            return new Task<>(new FirebaseAuthInvalidCredentialsException("The verification code is invalid"));
        }
        return signIn();
    }

    private Task<AuthResult> signIn() {
        currentUser = new FirebaseUser();
        return new Task<>(null);
    }
}
