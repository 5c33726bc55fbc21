/*
 * Starts the server by building the GUI on the Swing thread and waiting until it is shown. It then
 * gives the GUI a callback that prints the dial's total consumption. Last, it starts the listening
 * socket on a thread of its own, so main returns while meters are still being served.
 */
package se.jalnonia.DA343A.VT25.projekt;

import javax.swing.SwingUtilities;

import se.jalnonia.DA343A.VT25.projekt.net.MeasurementListeningSocket;
import se.jalnonia.DA343A.VT25.projekt.net.SecurityTokens;

/**
 * Starts the server: opens the window, then listens for power meters on {@link #PORT}.
 */
public final class Server {

    public static final int PORT = 5000;
    /**
     * The salt of the security tokens; the power meters generate their tokens with the same name.
     */
    public static final String TEAM_NAME = "jalnonia";

    private Server() {
    }

    public static void main(String[] args) throws Exception {
        ServerGUI gui = new ServerGUI("Power Consumption Server");
        // invokeAndWait rather than invokeLater, so the window exists before the socket thread can
        // queue any measurement for it.
        SwingUtilities.invokeAndWait(gui::createAndShowUI);
        gui.setOnExitingCallback(() -> System.out.println("Server shutting down, total consumption " + gui.getTotalConsumption() + " W"));
        new Thread(new MeasurementListeningSocket(PORT, gui, new SecurityTokens(TEAM_NAME)), "listening socket").start();
    }
}
