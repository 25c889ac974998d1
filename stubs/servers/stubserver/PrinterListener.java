// Stand-in for a network ESC/POS thermal printer (a device): a TCP listener on 127.0.0.1 that
// accepts connections and keeps every byte it receives, in memory and appended to a file.
// Run: java stubs/servers/stubserver/PrinterListener.java <port> <output file>
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class PrinterListener implements AutoCloseable {
    private final ServerSocket server;
    private final String outputFile;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    public PrinterListener(int port, String outputFile) throws IOException {
        // Binds only to the loopback address, so unlike a real network printer it cannot be
        // reached from other machines.
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.outputFile = outputFile;
        Thread t = new Thread(this::acceptLoop, "printer-listener");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Every byte received so far, over all connections. */
    public synchronized byte[] received() {
        return received.toByteArray();
    }

    private void acceptLoop() {
        try {
            while (true) {
                Socket s = server.accept();
                System.out.println("printer: connection from " + s.getRemoteSocketAddress());
                Thread t = new Thread(() -> readAll(s), "printer-connection");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException closed) {
            // the listener was closed
        }
    }

    private void readAll(Socket s) {
        byte[] buf = new byte[4096];
        try (Socket socket = s; InputStream in = socket.getInputStream()) {
            int n;
            // Bytes are only stored, never parsed or answered; a real ESC/POS printer replies to
            // status requests such as DLE EOT, but a client waiting for that reply gets nothing
            // from this stub.
            while ((n = in.read(buf)) > 0) {
                synchronized (this) {
                    received.write(buf, 0, n);
                    if (outputFile != null) {
                        try (FileOutputStream f = new FileOutputStream(outputFile, true)) {
                            f.write(buf, 0, n);
                        }
                    }
                }
            }
        } catch (IOException e) {
            System.out.println("printer: " + e.getMessage());
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        PrinterListener p = new PrinterListener(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        System.out.println("printer: listening on 127.0.0.1:" + p.port());
        Thread.currentThread().join();
    }
}
