// Stand-in for androidx appcompat (not served here): the framework's own Activity.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Extends Activity directly in this stub, unlike androidx, where AppCompatActivity extends
 * FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
