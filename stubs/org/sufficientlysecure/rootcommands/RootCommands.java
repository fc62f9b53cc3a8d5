/*
 * Stand-in for the RootCommands library (org.sufficientlysecure.rootcommands): only the members
 * this app calls, written from its callers.
 */
package org.sufficientlysecure.rootcommands;

public class RootCommands {
    /** When set, the shell logs each command it runs and each line it reads. */
    public static boolean DEBUG = false;

    public static final String TAG = "RootCommands";
}
