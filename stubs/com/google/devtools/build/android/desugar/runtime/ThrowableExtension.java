// Stand-in for the desugar runtime's ThrowableExtension: prints a Throwable's stack trace.
package com.google.devtools.build.android.desugar.runtime;

public class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    // the obfuscated name of printStackTrace
    public static void a(Throwable throwable) {
        printStackTrace(throwable);
    }
}
