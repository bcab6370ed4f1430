package ng.rafafas.nin.nigeriamobilenetwork;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main screen. Every sign-in path that succeeds on PhoneLoginActivity ends here.
 */
public class MainActivity extends AppCompatActivity {
}
