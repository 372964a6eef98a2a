// Stand-in for androidx.appcompat's AppCompatImageView: the framework ImageView does the work.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * Adds no tinting or AppCompat attribute handling, unlike the real class, and only the Context
 * constructor exists.
 */
public class AppCompatImageView extends ImageView {
    public AppCompatImageView(Context context) {
        super(context);
    }
}
