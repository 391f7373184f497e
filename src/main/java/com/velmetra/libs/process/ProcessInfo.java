/*
 * Appends the current process id, then the given suffix, to the builder.
 */
package com.velmetra.libs.process;

public final class ProcessInfo {

    public static void appendProcessInfo(StringBuilder builder, String suffix, String extra) {
        builder.append(android.os.Process.myPid());
        builder.append(suffix);
    }
}
