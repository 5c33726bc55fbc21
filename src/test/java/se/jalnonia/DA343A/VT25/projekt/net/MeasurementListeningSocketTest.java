/*
 * Runs the listening socket against real TestMeter clients on a free port. One test traces the
 * dial total as meters connect, update, are refused and leave. The other checks that a finished
 * connection's worker can be garbage-collected. Totals are read through invokeAndWait and polled,
 * because the workers change the GUI later through invokeLater.
 */
package se.jalnonia.DA343A.VT25.projekt.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.ref.WeakReference;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import se.jalnonia.DA343A.VT25.projekt.ServerGUI;

class MeasurementListeningSocketTest {

    private final ServerGUI gui = new ServerGUI("test");

    @Test
    void metersSetTheTotalAndAWrongTokenChangesNothing() throws Exception {
        SwingUtilities.invokeAndWait(gui::createAndShowUI);
        int port = freePort();
        listen(new MeasurementListeningSocket(port, gui, new SecurityTokens("jalnonia")));

        try (TestMeter kettle = new TestMeter(port, "jalnonia", "Kettle");
             TestMeter lamp = new TestMeter(port, "jalnonia", "Lamp")) {
            assertTrue(kettle.accepted);
            kettle.send(100);
            awaitTotal(100);

            assertTrue(lamp.accepted);
            lamp.send(50);
            awaitTotal(150);
            kettle.send(30);
            // The kettle's 30 replaces its 100, so the total is 150 − 100 + 30 = 80.
            awaitTotal(80);

            try (TestMeter intruder = new TestMeter(port, "otherteam", "Intruder")) {
                assertFalse(intruder.accepted);
                assertEquals(-1, intruder.in.read()); // the server has ended the connection
            }
            // A refused meter adds no series and no reading, so the total stays at 80.
            assertEquals(80, total());

            // Closing ends the kettle's stream, so its worker subtracts its last 30, giving 80 −
            // 30 = 50. The later close by the try block has no further effect on a closed socket.
            kettle.close();
            awaitTotal(50);
        }
    }

    @Test
    void aDisconnectedMetersWorkerIsReleased() throws Exception {
        SwingUtilities.invokeAndWait(gui::createAndShowUI);
        int port = freePort();
        // The worker is held only weakly, so this reference does not itself keep it alive.
        AtomicReference<WeakReference<ListeningSocketConnectionWorker>> worker = new AtomicReference<>();
        listen(new MeasurementListeningSocket(port, gui, new SecurityTokens("jalnonia")) {
            @Override
            public ListeningSocketConnectionWorker createNewConnectionWorker() {
                ListeningSocketConnectionWorker newWorker = super.createNewConnectionWorker();
                worker.set(new WeakReference<>(newWorker));
                return newWorker;
            }
        });
        try (TestMeter kettle = new TestMeter(port, "jalnonia", "Kettle")) {
            kettle.send(100);
            awaitTotal(100);
        }
        awaitTotal(0);
        // System.gc is only a request, so collection is retried for up to 50 × 100 ms.
        for (int attempt = 0; attempt < 50 && worker.get().get() != null; attempt++) {
            System.gc();
            Thread.sleep(100);
        }
        assertNull(worker.get().get()); // the listening socket holds no worker of a closed connection
    }

    /**
     * Binds port 0 to learn a port the system reports as free, then closes it so that the
     * listening socket can bind that port.
     */
    private static int freePort() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    private static void listen(ListeningSocket listeningSocket) {
        Thread listener = new Thread(listeningSocket);
        // A daemon thread, so the listener never keeps the JVM running after the tests.
        listener.setDaemon(true);
        listener.start();
    }

    private double total() throws Exception {
        double[] total = new double[1];
        SwingUtilities.invokeAndWait(() -> total[0] = gui.getTotalConsumption());
        return total[0];
    }

    /**
     * Polls up to 100 × 50 ms and then asserts, so a total that never arrives fails showing the
     * last value seen.
     */
    private void awaitTotal(double expected) throws Exception {
        for (int attempt = 0; attempt < 100 && total() != expected; attempt++) {
            Thread.sleep(50);
        }
        assertEquals(expected, total());
    }
}
