package se.jalnonia.DA343A.VT25.projekt.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import se.jalnonia.DA343A.VT25.projekt.ServerGUI;

class MeasurementListeningSocketTest {

    private final ServerGUI gui = new ServerGUI("test");

    @Test
    void metersSetTheTotalAndAWrongTokenChangesNothing() throws Exception {
        SwingUtilities.invokeAndWait(gui::createAndShowUI);
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Thread listener = new Thread(new MeasurementListeningSocket(port, gui, new SecurityTokens("jalnonia")));
        listener.setDaemon(true);
        listener.start();

        try (TestMeter kettle = new TestMeter(port, "jalnonia", "Kettle");
             TestMeter lamp = new TestMeter(port, "jalnonia", "Lamp")) {
            assertTrue(kettle.accepted);
            kettle.send(100);
            awaitTotal(100);

            assertTrue(lamp.accepted);
            lamp.send(50);
            awaitTotal(150);
            kettle.send(30);
            awaitTotal(80);

            try (TestMeter intruder = new TestMeter(port, "otherteam", "Intruder")) {
                assertFalse(intruder.accepted);
                assertEquals(-1, intruder.in.read()); // the server has ended the connection
            }
            assertEquals(80, total());

            kettle.close();
            awaitTotal(50);
        }
    }

    private double total() throws Exception {
        double[] total = new double[1];
        SwingUtilities.invokeAndWait(() -> total[0] = gui.getTotalConsumption());
        return total[0];
    }

    private void awaitTotal(double expected) throws Exception {
        for (int attempt = 0; attempt < 100 && total() != expected; attempt++) {
            Thread.sleep(50);
        }
        assertEquals(expected, total());
    }
}
