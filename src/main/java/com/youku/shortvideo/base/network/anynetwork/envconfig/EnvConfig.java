/*
 * Holds a global debug flag and the names of the local server environments.
 */
package com.youku.shortvideo.base.network.anynetwork.envconfig;

public class EnvConfig {
    public static boolean debug;

    /**
     * Package-private, so only this package can refer to these names.
     */
    enum LocalEnv {
        Daily, PreRelease, Release
    }
}
