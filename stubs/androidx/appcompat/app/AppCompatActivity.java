/*
 * Stand-in for androidx.appcompat's AppCompatActivity, which is not served here.
 * It is the framework's Activity plus the one member the app calls beyond it:
 * getSupportFragmentManager(), handing on to the framework's fragment manager.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.app.FragmentManager;

public class AppCompatActivity extends Activity {

    /**
     * This stub returns the framework's android.app.FragmentManager, while the real
     * AppCompatActivity returns the androidx.fragment FragmentManager from FragmentActivity.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
