// Stand-in for the desugar runtime's ThrowableExtension under its obfuscated name: a(Throwable) prints
// the stack trace.
package com.google.a.a.a.a.a;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class a_2 extends ThrowableExtension {
}
