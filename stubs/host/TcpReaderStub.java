package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * Stand-in for a network UHF reader: a TCP server on this machine (loopback, a free port) that
 * answers each request frame through a ReaderModel and, while inventory runs, sends a tag frame
 * (E1) for each tag in the field every read cycle. One connection at a time.
 */
public class TcpReaderStub implements Runnable {
    private final ServerSocket server;
    private final ReaderModel model = new ReaderModel(true);
    private volatile Socket client;

    public TcpReaderStub() throws IOException {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this, "tcp-reader");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Drops the connection, as a reader that loses power. */
    public void drop() throws IOException {
        Socket c = client;
        if (c != null) {
            c.close();
        }
    }

    public void close() throws IOException {
        drop();
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                client = socket;
                serve(socket.getInputStream(), socket.getOutputStream());
            } catch (IOException e) {
                // connection ended; wait for the next one
            }
        }
    }

    private void serve(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[2048];
        int have = 0;
        client.setSoTimeout((int) TagField.CYCLE_MS);
        while (true) {
            try {
                int n = in.read(buf, have, buf.length - have);
                if (n < 0) {
                    return;
                }
                have += n;
            } catch (java.net.SocketTimeoutException e) {
                // a read cycle passed without a request
            }
            int len;
            while (have >= 4 && have >= (len = ((buf[2] & 0xFF) << 8) | (buf[3] & 0xFF)) && len >= 8) {
                for (byte[] reply : model.answer(Arrays.copyOf(buf, len))) {
                    out.write(reply);
                }
                System.arraycopy(buf, len, buf, 0, have - len);
                have -= len;
            }
            for (byte[] tag : model.inventoryFrames(0xE1)) {
                out.write(tag);
            }
            out.flush();
        }
    }
}
