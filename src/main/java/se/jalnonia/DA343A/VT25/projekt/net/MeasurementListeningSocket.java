/*
 * Plugs the measurement worker into the generic listening socket. Every worker it creates shares
 * the one GUI and token checker, but each has its own series and last reading, so meters never mix
 * state.
 */
package se.jalnonia.DA343A.VT25.projekt.net;

import se.jalnonia.DA343A.VT25.projekt.ServerGUI;

/**
 * Listens for power meters and hands each connection to a new MeasurementConnectionWorker.
 */
public class MeasurementListeningSocket extends ListeningSocket {

    private final ServerGUI gui;
    private final SecurityTokens securityTokens;

    public MeasurementListeningSocket(int listeningPort, ServerGUI gui, SecurityTokens securityTokens) {
        super(listeningPort);
        this.gui = gui;
        this.securityTokens = securityTokens;
    }

    @Override
    public ListeningSocketConnectionWorker createNewConnectionWorker() {
        return new MeasurementConnectionWorker(gui, securityTokens);
    }
}
