// Stand-in for androidx.fragment's FragmentActivity: its AAR needs the Android Gradle plugin's
// resource linking, so the launcher extends the framework Activity through this class.
package androidx.fragment.app;

import android.app.Activity;

/**
 * Empty here, unlike the real class, with no support fragment manager.
 */
public class FragmentActivity extends Activity {
}
