/*
 * Checks the counters through real loopback connections after MISocketImpl is installed once as
 * the process-wide socket factory. Each test opens a server on an ephemeral port, and the totals
 * it reads are keyed by the peer's address and port. Together they expect each write to be counted
 * once, reads to be counted up to end of stream, and a failed write to add nothing.
 */
package com.zoho.instrument.test;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MIIOAnalytics;
import java.net.MISocketImpl;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import static org.junit.Assert.*;

public class MIIOAnalyticsTest {
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    @BeforeClass
    public static void installFactory() throws Exception {
        // Socket.setSocketImplFactory can be set only once per JVM, and a second call throws, so
        // it runs once per class.
        Socket.setSocketImplFactory(MISocketImpl::new);
    }

    @Test
    public void countsEachWriteOnce() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, LOOPBACK);
             Socket client = new Socket(LOOPBACK, server.getLocalPort())) {
            OutputStream out = client.getOutputStream();
            out.write(new byte[4]);
            out.write(new byte[8], 2, 5);
            out.write(7);
            // 4 bytes, then 5 (offset 2, length 5, not the array's 8), then 1 gives 10.
            assertEquals(10, MIIOAnalytics.getTX(LOOPBACK, server.getLocalPort()));
            out.close();
            // Closing a socket's output stream closes the socket itself.
            assertTrue(client.isClosed());
        }
    }

    @Test
    public void countsReadsUpToEndOfStream() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, LOOPBACK);
             Socket client = new Socket(LOOPBACK, server.getLocalPort())) {
            try (Socket accepted = server.accept()) {
                // Closing accepted after 6 bytes lets the client reach end of stream once they are
                // drained.
                accepted.getOutputStream().write(new byte[6]);
            }
            InputStream in = client.getInputStream();
            in.read();
            while (in.read(new byte[4]) != -1) {
            }
            // A read after end of stream must still return -1.
            assertEquals(-1, in.read());
            assertEquals(6, MIIOAnalytics.getRX(LOOPBACK, server.getLocalPort()));
            // The accepted socket also comes from the factory, so its 6 sent bytes are keyed by
            // the client's local port.
            assertEquals(6, MIIOAnalytics.getTX(LOOPBACK, client.getLocalPort()));
            in.close();
            assertTrue(client.isClosed());
        }
    }

    @Test
    public void failedWriteAddsNothing() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, LOOPBACK);
             Socket client = new Socket(LOOPBACK, server.getLocalPort())) {
            OutputStream out = client.getOutputStream();
            out.write(new byte[3]);
            try (Socket accepted = server.accept()) {
                // Linger on with timeout 0 makes close send a reset, so the client's next read and
                // write fail.
                accepted.setSoLinger(true, 0);
            }
            assertThrows(SocketException.class, () -> client.getInputStream().read());
            assertThrows(SocketException.class, () -> out.write(new byte[5]));
            // Only the first 3 bytes count, and the write that threw adds nothing.
            assertEquals(3, MIIOAnalytics.getTX(LOOPBACK, server.getLocalPort()));
        }
    }
}
