/*
 * Client side of the meter protocol for the tests. The constructor connects, writes the team's
 * token and the name with writeUTF, and reads the server's one-boolean answer, so accepted is set
 * before any send. Each send then writes one double reading. Closing ends the stream, which the
 * server treats as a disconnect.
 */
package se.jalnonia.DA343A.VT25.projekt.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;

/**
 * A power meter for the tests: connects (waiting for the server to listen), sends its token and name and reads the answer.
 */
public final class TestMeter implements AutoCloseable {

    public final boolean accepted;
    /**
     * Package-visible so tests can read what the server sends after its answer, such as the end of
     * the stream.
     */
    final DataInputStream in;
    private final Socket socket;
    private final DataOutputStream out;

    public TestMeter(int port, String teamName, String name) throws IOException, InterruptedException {
        socket = connect(port);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
        out.writeUTF(new SecurityTokens(teamName).generateToken());
        out.writeUTF(name);
        accepted = in.readBoolean();
    }

    private static Socket connect(int port) throws IOException, InterruptedException {
        // Retries a refused connection up to 50 times, 100 ms apart, because the listener starts
        // on another thread and may not be bound yet. Any other IOException propagates at once.
        for (int attempt = 1; ; attempt++) {
            try {
                return new Socket("localhost", port);
            } catch (ConnectException ex) {
                if (attempt == 50) {
                    throw ex;
                }
                Thread.sleep(100);
            }
        }
    }

    public void send(double watts) throws IOException {
        out.writeDouble(watts);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
