/*
 * Keeps process-wide running totals of bytes sent and received, keyed by remote address and port;
 * adders merge counts atomically, and getters return 0 for a pair never seen.
 */
package java.net;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MIIOAnalytics {
    private static final Map<InetSocketAddress, Long> tx = new ConcurrentHashMap<>();
    private static final Map<InetSocketAddress, Long> rx = new ConcurrentHashMap<>();

    public static void addTX(InetAddress address, int count, int port) {
        // Each int count widens to long before summing, so a total can pass Integer.MAX_VALUE; a
        // fresh InetSocketAddress matches by equal address and port.
        tx.merge(new InetSocketAddress(address, port), (long) count, Long::sum);
    }

    public static void addRX(InetAddress address, int count, int port) {
        rx.merge(new InetSocketAddress(address, port), (long) count, Long::sum);
    }

    public static long getTX(InetAddress address, int port) {
        return tx.getOrDefault(new InetSocketAddress(address, port), 0L);
    }

    public static long getRX(InetAddress address, int port) {
        return rx.getOrDefault(new InetSocketAddress(address, port), 0L);
    }
}
