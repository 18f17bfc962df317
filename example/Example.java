/*
 * Pipes standard input to the host and port in args over a socket built by MISocketImpl, prints
 * the reply, then the sent and received totals recorded for that peer.
 */
import java.net.MIIOAnalytics;
import java.net.MISocketImpl;
import java.net.Socket;

public class Example {
    public static void main(String[] args) throws Exception {
        Socket.setSocketImplFactory(MISocketImpl::new);
        try (Socket socket = new Socket(args[0], Integer.parseInt(args[1]))) {
            System.in.transferTo(socket.getOutputStream());
            // Half-closing output tells the peer input has ended, so its reply can end and the
            // read below returns.
            socket.shutdownOutput();
            socket.getInputStream().transferTo(System.out);
            System.out.printf("%nTX %d RX %d%n", MIIOAnalytics.getTX(socket.getInetAddress(), socket.getPort()),
                    MIIOAnalytics.getRX(socket.getInetAddress(), socket.getPort()));
        }
    }
}
