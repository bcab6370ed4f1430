/*
 * Runs a login screen that signs the user in with Firebase Auth, either by phone number and SMS
 * code or anonymously, and it also loads an interstitial ad. The send button checks connectivity
 * and asks Firebase to verify the number. The verification callbacks then take one of three paths:
 * they sign in at once with an auto-retrieved credential, store the verification id for the verify
 * button, or report a failure. When requests are throttled, the failure path falls back to
 * anonymous sign-in. One non-cancelable progress dialog serves every flow: it is shown when a
 * request starts and dismissed by the verification and sign-in callbacks. A successful anonymous
 * sign-in opens MainActivity and finishes this screen.
 */
package ng.rafafas.nin.nigeriamobilenetwork;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import app.login.auth.support.AnonymousSignInTimer;
import app.login.auth.support.SignInCompleteListener;

import java.util.concurrent.TimeUnit;

public class PhoneLoginActivity extends AppCompatActivity {

    public Button sendOtpButton, verifyOtpButton,anonymousSignInButton;
    public EditText otpInput,phoneNumberInput;
    public TextView phoneInfoText, otpVerifyText;
    public FirebaseAuth auth;
    /**
     * Built near the end of onCreate; the send handler reads it only when clicked, and by then it
     * has been set.
     */
    public PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    /**
     * Set by onCodeSent and paired with the typed code in the verify handler; it stays null until
     * a code has been sent.
     */
    public String verificationId;
    public InterstitialAd interstitialAd;
    /**
     * Shared by every flow and made non-cancelable each time it is shown, so only code can close
     * it.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);

        sendOtpButton=findViewById(R.id.send_otp);
        verifyOtpButton=findViewById(R.id.verify_otp);
        otpVerifyText=findViewById(R.id.tv_otpverify);

       phoneInfoText=findViewById(R.id.tv_phoneinfo);
        otpInput=findViewById(R.id.otp_number);
        phoneNumberInput=findViewById(R.id.phone_number);
        anonymousSignInButton=findViewById(R.id.anonymous_sign_in);
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        progressDialog = new ProgressDialog(this);
        auth = FirebaseAuth.getInstance();
        //sign in anonymously
        anonymousSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sign-in starts before the dialog is shown. Its completion callback is bound
                // to this activity and runs on the main thread, so it cannot dismiss the dialog
                // before this handler has shown it.
                PhoneLoginActivity.this.signInAnonymously();
                PhoneLoginActivity.this.progressDialog.setTitle("Anonymous Sign in");
                PhoneLoginActivity.this.progressDialog.setMessage("Please wait while we are authenticating anonymously");
                PhoneLoginActivity.this.progressDialog.setCancelable(false);
                PhoneLoginActivity.this.progressDialog.show();

                new AnonymousSignInTimer(this, 5000L, 1000L).start();
            }
        });


        sendOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed so that a number made only of spaces counts as empty and gets the toast
                // instead of a request.
                String phoneNumber=phoneNumberInput.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                 Toast.makeText(PhoneLoginActivity.this,"Please Enter your phone number first",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Wi-Fi is checked first; if it is connected, the request goes out without
                    // looking at any other network.
                    NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    if(wifiNetworkInfo != null && wifiNetworkInfo.isConnected() ){
                        // Firebase waits 60 seconds to auto-retrieve the SMS code, and passing the
                        // activity ties the callbacks to its lifecycle.
                        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber,60, TimeUnit.SECONDS,PhoneLoginActivity.this,verificationCallbacks);
                        PhoneLoginActivity.this.progressDialog.setTitle("Phone Verification");
                        PhoneLoginActivity.this.progressDialog.setMessage("Please wait while we are authenticating");
                        PhoneLoginActivity.this.progressDialog.setCancelable(false);
                        PhoneLoginActivity.this.progressDialog.show();

                    }
                    else {
                        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        // The active network is looked up only when mobile data is not connected.
                        // For example, with Wi-Fi and mobile both down but another network active,
                        // the request still goes through; with all three down, the toast is shown.
                        NetworkInfo activeNetworkInfo = (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) ? null : connectivityManager.getActiveNetworkInfo();
                        if ((mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) || (activeNetworkInfo != null && activeNetworkInfo.isConnected())) {
                            PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber,60,TimeUnit.SECONDS,PhoneLoginActivity.this,verificationCallbacks);
                            PhoneLoginActivity.this.progressDialog.setTitle("Phone Verification");
                            PhoneLoginActivity.this.progressDialog.setMessage("Please wait while we are authenticating");
                            PhoneLoginActivity.this.progressDialog.setCancelable(false);
                            PhoneLoginActivity.this.progressDialog.show();

                        } else {
                            Toast.makeText(PhoneLoginActivity.this, "You are not connected to internet,pls check your mobile data", Toast.LENGTH_SHORT).show();
                        }

                }

            }
            }
        });

        verifyOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String verificationCode = otpInput.getText().toString().trim();
                // Pairs the id from onCodeSent with the typed code; Firebase checks the code
                // during sign-in, not at this step.
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId,verificationCode);
                // The completion listener is scoped to this activity, so Firebase drops it once
                // the activity stops.
                auth.signInWithCredential(credential).addOnCompleteListener(PhoneLoginActivity.this,new SignInCompleteListener(PhoneLoginActivity.this));
                PhoneLoginActivity.this.progressDialog.setTitle("Phone Verification");
                PhoneLoginActivity.this.progressDialog.setMessage("Please wait while we are verifying");
                PhoneLoginActivity.this.progressDialog.setCancelable(false);
                PhoneLoginActivity.this.progressDialog.show();

            }
        });


        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Called when Firebase verifies the number without a typed code, for instance by
                // instant verification or an auto-retrieved SMS, so the verify button is not
                // needed.
                Log.d("TAG","onVerificationCompleted:"+ credential);
                PhoneLoginActivity.this.progressDialog.dismiss();
      // Signs in straight away with the credential Firebase produced, sending the result to the
      // same listener type the verify button uses.
      auth.signInWithCredential(credential).addOnCompleteListener(PhoneLoginActivity.this,new SignInCompleteListener(PhoneLoginActivity.this));

            }

            @Override
            public void onVerificationFailed(FirebaseException exception) {
                Log.w("TAG", "onVerificationFailed", exception);
                // An invalid request, such as a badly formatted number, ends the flow with a
                // message and no retry.
                if (exception instanceof FirebaseAuthInvalidCredentialsException) {
                    PhoneLoginActivity.this.progressDialog.dismiss();
                    Toast.makeText(PhoneLoginActivity.this, "Invalid Request", Toast.LENGTH_LONG).show();
                } else if (exception instanceof FirebaseTooManyRequestsException) {
                    // When Firebase throttles requests, the code falls back to anonymous sign-in,
                    // whose callback opens MainActivity on success. The dialog is closed right
                    // away while that request is still running.
                    PhoneLoginActivity.this.signInAnonymously();
                    Toast.makeText(PhoneLoginActivity.this, "Maximum Login Reached, You will be logged in anonymously.", Toast.LENGTH_SHORT).show();
                    PhoneLoginActivity.this.progressDialog.dismiss();

                    } else {
                    // Any other failure closes the dialog and asks the user to try again.
                    PhoneLoginActivity.this.progressDialog.dismiss();
                    Toast.makeText(PhoneLoginActivity.this, "connection failed. please try again later", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCodeSent(String sentVerificationId, PhoneAuthProvider.ForceResendingToken token) {
                // Verify pairs this id with the typed code; the dialog is closed so it can be typed.
                PhoneLoginActivity.this.verificationId = sentVerificationId;
                PhoneLoginActivity.this.progressDialog.dismiss();
            }

            @Override
            public void onCodeAutoRetrievalTimeOut(String verificationId) {
                // Adds no handling of its own; once auto-retrieval times out, the user can still
                // type the code for the stored id.
                super.onCodeAutoRetrievalTimeOut(verificationId);
        }
        };

        // Attaches the ad listener and requests the first ad.
        loadInterstitialAd();

    }

    //sign in anonymously
    public void signInAnonymously() {
        auth.signInAnonymously()
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        // On success the dialog closes before MainActivity starts; on failure the
                        // dialog closes and a toast is shown, leaving the user on this screen.
                        if (task.isSuccessful()) {
                            // Sign in success, open the main screen
                            Log.d("TAG", "appOpen:success");
                            PhoneLoginActivity.this.progressDialog.dismiss();
                            Intent mainActivityIntent = new Intent(PhoneLoginActivity.this,MainActivity.class);
                            PhoneLoginActivity.this.startActivity(mainActivityIntent);
                            // Finishing removes this screen, so pressing Back from MainActivity
                            // does not return to the login form.
                            PhoneLoginActivity.this.finish();

                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w("TAG", "connection:failure", task.getException());
                           PhoneLoginActivity.this.progressDialog.dismiss();
                           Toast.makeText(PhoneLoginActivity.this,"connection failed. please try again later",Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }


    @Override
    public void onStart() {
        // Each start requests an ad, and loadInterstitialAd then requests another with the
        // listener attached.
        interstitialAd.loadAd();
        loadInterstitialAd();
        super.onStart();

    }

    @Override
    public void onDestroy() {
        // Releases the ad's resources before the activity is torn down.
        interstitialAd.destroy();
        super.onDestroy();
    }

    public void loadInterstitialAd() {
        InterstitialAdListener adListener = new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Requests a fresh ad after one is closed, so the next display has one ready.
                interstitialAd.loadAd();

            }

            @Override
            public void onError(Ad ad, AdError adError)

            {

                // Shows the SDK's error text to the user for any failed load or display.
                Toast.makeText(PhoneLoginActivity.this, "Ad Error "+adError.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        };

        // The listener goes in through the load config rather than being set on the ad object, so
        // it is attached only to loads made through this method.
        interstitialAd.loadAd(interstitialAd

                .buildLoadAdConfig()

                .withAdListener(adListener)

                .build());

    }
}
