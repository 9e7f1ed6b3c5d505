/*
 * Sends the app version header, so ApplicationHolder must be set before init is called.
 */
package com.q360.voice.base;

public class SdkInitializer {

    public static void init() {
        VersionReporter.reportVersion(ApplicationHolder.getApplication());
    }
}
