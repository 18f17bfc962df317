/*
 * Wraps an input stream and reports how many bytes each read delivers, with the peer address and
 * port. The array-only read delegates to the three-argument read, so each call is counted once.
 */
package java.net;

import java.io.IOException;
import java.io.InputStream;

public class MIInputStream extends InputStream {
    private final InetAddress address;
    private final int port;
    private final InputStream in;

    public MIInputStream(InetAddress address, int port, InputStream in) {
        this.address = address;
        this.port = port;
        this.in = in;
    }

    @Override
    public  int read(byte[] b, int off, int len) throws IOException {
        int count = in.read(b,off,len);
        // read returns -1 at end of stream; Math.max reports that as 0 bytes, while the -1 still
        // goes back to the caller.
        MIIOAnalytics.addRX(this.address,Math.max(count, 0),port);
        return count;
    }

    @Override
    public int read() throws IOException {
        int count=in.read();
        // read() returns the byte value, so a successful read counts as one byte
        MIIOAnalytics.addRX(this.address,count >= 0 ? 1 : 0,port);
        return count;
    }

    @Override
    public int read(byte[] b) throws IOException{
        return read(b,0,b.length);
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
