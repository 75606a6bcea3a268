// Stand-in for the Wi-Fi (network) ESC/POS printer: a plain TCP listener on 127.0.0.1 that
// keeps every byte it receives. It takes the raw printing port 9100 when it can be bound, and an
// ephemeral port otherwise; print_setup's printerip points the app at it.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class PrinterStub {
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private ServerSocket server;

    public void start() throws IOException {
        try {
            start(9100);
        } catch (IOException e) {
            start(0);
        }
    }

    public void start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "printer-stub");
        t.setDaemon(true);
        t.start();
    }

    public void stop() throws IOException {
        server.close();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** All bytes received so far, from every connection, in arrival order. */
    public byte[] bytes() {
        synchronized (received) {
            return received.toByteArray();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> read(s), "printer-stub-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Nothing is ever written back on the socket. A real ESC/POS printer answers status requests
     * such as DLE EOT, but this stub does not.
     */
    private void read(Socket s) {
        byte[] buf = new byte[4096];
        try (Socket sock = s; InputStream in = sock.getInputStream()) {
            for (int n; (n = in.read(buf)) > 0; ) {
                synchronized (received) {
                    received.write(buf, 0, n);
                }
            }
        } catch (IOException ignored) {
            // the connection closed; what arrived is kept
        }
    }

    /** Manual run: listens until killed and reports the byte count after each connection. */
    public static void main(String[] args) throws Exception {
        PrinterStub stub = new PrinterStub();
        if (args.length > 0) stub.start(Integer.parseInt(args[0])); else stub.start();
        System.out.println("Printer stand-in on 127.0.0.1:" + stub.port());
        for (int last = 0; ; Thread.sleep(1000)) {
            int n = stub.bytes().length;
            if (n != last) System.out.println(n + " bytes received");
            last = n;
        }
    }
}
