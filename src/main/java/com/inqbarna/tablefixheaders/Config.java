package com.inqbarna.tablefixheaders;

/**
 * Config
 * <p/>
 * This is a class for setting up some configurations of the application.
 *
 */
public class Config {
    /**
     * Compile-time constant that callers inline, so changing it needs a full rebuild.
     */
    public static final boolean COL_MERGE = false;
}
