/*
 * Holds one permission string constant for Baidu push info provider writes.
 */
package com.mivivan.lmdg.baidu;

public final class Manifest {
    public static final class permission {
        public static final String baidu = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.gamewinner.lmdg.baidu";
    }
}
