// Stand-in for androidx.core's PermissionChecker: the same framework check as ContextCompat.
package androidx.core.content;

import android.content.Context;

public class PermissionChecker {
    /**
     * The real PermissionChecker also checks the app op and can return PERMISSION_DENIED_APP_OP,
     * but this stub never does.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
