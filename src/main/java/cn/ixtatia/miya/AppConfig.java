/*
 * Holds mutable static flags the app reads at runtime.
 */
package cn.ixtatia.miya;

public class AppConfig {
    /**
     * When true, HttpClientHolder logs every request and answer body.
     */
    public static boolean logHttpBodies = false;
}
