// Stand-in for the Basic dialect's runtime: a TCP client socket over java.net.Socket.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketWrapper {
    private String eventName;
    private Socket socket;

    public void Initialize(String eventName) {
        this.eventName = eventName.toLowerCase(BA.cul);
        socket = new Socket();
    }

    public boolean IsInitialized() {
        return socket != null;
    }

    /** Connects on a background thread, then raises <eventname>_connected(success) on ba. */
    public void Connect(final BA ba, final String host, final int port, final int timeoutMs) {
        final Socket s = socket;
        new Thread(new Runnable() {
            public void run() {
                boolean ok;
                try {
                    s.connect(new InetSocketAddress(host, port), timeoutMs);
                    ok = true;
                } catch (Exception e) {
                    ba.setLastException(e);
                    ok = false;
                }
                ba.raiseEventFromDifferentThread(SocketWrapper.this, null, 0, eventName + "_connected", false, new Object[] {ok});
            }
        }).start();
    }

    public boolean getConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    public void Close() throws Exception {
        socket.close();
    }

    public OutputStream getOutputStream() throws Exception {
        return socket.getOutputStream();
    }
}
