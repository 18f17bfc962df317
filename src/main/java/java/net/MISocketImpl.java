/*
 * Replaces the inherited socket streams with wrappers that report traffic for this connection's
 * remote address and port.
 */
package java.net;

import com.zoho.instrument.MIOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MISocketImpl extends SocksSocketImpl {

    private MIInputStream inputStream = null;
    @Override
    protected OutputStream  getOutputStream() throws  IOException {
        return new MIOutputStream(getInetAddress(),getPort(), super.getOutputStream());
    }

    @Override
    protected  InputStream  getInputStream() throws IOException {
        // The input wrapper is created once and cached, whereas each getOutputStream call builds a
        // new output wrapper.
        if(inputStream == null) {
             inputStream = new MIInputStream(getInetAddress(),getPort(),super.getInputStream());
        }
        return inputStream;
    }
}
