// Stand-in for Firebase Auth's exception for a malformed number or a wrong code.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * Takes only a message, whereas the real constructor also takes an error code.
 */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
