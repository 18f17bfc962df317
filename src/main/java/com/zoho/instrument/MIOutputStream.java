/*
 * Forwards writes to a wrapped stream and reports each write's byte count, with the peer address
 * and port given at construction. All write forms funnel into the three-argument write, so
 * reporting happens in one place.
 */
package com.zoho.instrument;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MIIOAnalytics;
import java.net.SocketException;

public class MIOutputStream extends OutputStream {
    private OutputStream out;
    private InetAddress address;
    private int port;
    private byte[] temp = new byte[1];

    public MIOutputStream(InetAddress address, int port, OutputStream out) throws IOException {
        this.address = address;
        this.out = out;
        this.port = port;
    }

    @Override
    public  void write(byte[] b, int off, int len) throws IOException {
        // Starts at the requested length, so an IOException that is not a SocketException still
        // reports len.
        int count = len;
        try {
            out.write(b, off, len);
        }catch(SocketException se){
            count=0;
            throw se;
        }
        finally {
            // Record transmitted bytes; nothing is counted if the socket write failed
            MIIOAnalytics.addTX(address, count>0?count:0,port);
        }
    }

    public  void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    public void write(int b) throws IOException {
        // The one-element buffer lets a single byte reach the counting path as a count of 1.
        temp[0] = (byte)b;
        write(temp, 0, 1);
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
