/*
 * Null-tolerant equality and hash helpers that use java.util.Objects from KitKat on and equivalent
 * code on older versions.
 */
package app.util;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

public class ObjectUtils {

    public static boolean isEqual(Object a, Object b) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.equals(a, b);
        }
        // java.util.Objects is not available before KitKat
        return a == b || (a != null && a.equals(b));
    }

    public static int hashOf(Object... objects) {
        int hashCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Objects.hash is defined as Arrays.hashCode of its arguments, so both branches give
            // the same value on every version, and a null array hashes to 0.
            hashCode = Objects.hash((Object[])objects);
        } else {
            // java.util.Objects is not available before KitKat
            hashCode = Arrays.hashCode((Object[])objects);
        }
        return hashCode;
    }

}
