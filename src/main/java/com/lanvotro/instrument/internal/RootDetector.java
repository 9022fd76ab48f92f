/*
 * Runs "which su" on a background task and, if it prints anything, passes -43, an empty string and
 * null to ErrorReporter.report.
 */
package com.lanvotro.instrument.internal;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class RootDetector {

    public static void scheduleRootCheck() {
        TaskRunner.runInBackground(new Runnable() {
            @Override
            public final void run() {
                if (isRooted()) {
                    ErrorReporter.report(-43, "", null);
                }
            }
        });
    }

    // Rooted when "which su" finds an su binary
    private static boolean isRooted() {
        boolean isRooted = false;
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"which", "su"});
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Only the first output line is read and any output counts. A failed exec or missing
            // command leaves the result false.
            if (reader.readLine() != null) {
                isRooted = true;
            }
        } catch (Throwable ignored) {


        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {

                }
            }
        }
        // The process is destroyed after the reader is closed, also when exec succeeded but
        // reading failed.
        if (process != null) {
            process.destroy();
        }
        return isRooted;
    }
}
