/*
 * Holds the read timeout, in seconds, that HttpClientHolder sets on its shared client.
 */
package cn.ixtatia.miya.network;

public class NetworkConstants {
    public static final int TIMEOUT_SECONDS = 15;
}
