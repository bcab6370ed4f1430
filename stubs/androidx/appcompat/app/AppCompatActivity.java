// Stand-in for AndroidX AppCompat's AppCompatActivity, which no registry here serves: a plain Activity.
package androidx.appcompat.app;

public class AppCompatActivity extends android.app.Activity {
}
