/*
 * Reads the installed app's version code from the package manager and returns it as a long on
 * every API level.
 */
package com.soltador.dainikkatha.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public final class AppVersion {
    public static final AppVersion INSTANCE = new AppVersion();
    private AppVersion() {}

    public static long getVersionCode(Context context) {
        try {
            PackageInfo version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists from API 28 and also carries versionCodeMajor in its upper
            // 32 bits; older devices only have the int field, widened here to long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return version.getLongVersionCode();
            }
            return version.versionCode;
        } catch (Throwable thrown) {
            // Rethrows the checked NameNotFoundException unwrapped; the throw keyword only
            // satisfies the compiler, since sneakyThrow never returns.
            throw AppVersion.<RuntimeException>sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
