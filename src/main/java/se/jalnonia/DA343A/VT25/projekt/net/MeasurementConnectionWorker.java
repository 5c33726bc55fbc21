/*
 * Serves one power meter's connection. It reads the meter's token and name, answers with a single
 * boolean, and on acceptance adds a chart series and feeds each reading into it and into the
 * dial's total. The total is the sum of each meter's latest reading: a new reading replaces that
 * meter's previous one, and on disconnect its last reading is subtracted. All GUI work is queued
 * with invokeLater, so reading the socket never waits on the GUI thread.
 */
package se.jalnonia.DA343A.VT25.projekt.net;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.net.SocketAddress;
import java.time.Instant;

import javax.swing.SwingUtilities;

import se.jalnonia.DA343A.VT25.projekt.LiveXYSeries;
import se.jalnonia.DA343A.VT25.projekt.ServerGUI;

/**
 * Serves one power meter: checks its token, then adds each of its measurements (W) to its series on the chart
 * and to the total on the dial. Every call on the GUI goes to the GUI thread.
 */
public class MeasurementConnectionWorker implements ListeningSocketConnectionWorker {

    /**
     * The number of points kept in a meter's series.
     */
    private static final int MAX_POINTS = 100;

    private final ServerGUI gui;
    private final SecurityTokens securityTokens;
    private LiveXYSeries<Double> series;
    /**
     * Latest reading, written only by the connection thread. It is zero until the first reading,
     * so a meter that leaves at once leaves the total unchanged.
     */
    private double lastWatts = 0;

    public MeasurementConnectionWorker(ServerGUI gui, SecurityTokens securityTokens) {
        this.gui = gui;
        this.securityTokens = securityTokens;
    }

    @Override
    public void newConnection(SocketAddress clientRemoteAddr, DataInput in, DataOutput out) {
        String name = clientRemoteAddr.toString(); // until the meter has named itself
        try {
            String token = in.readUTF();
            name = in.readUTF();
            boolean accepted = securityTokens.verifyToken(token);
            out.writeBoolean(accepted);
            String meterName = name;
            if (!accepted) {
                SwingUtilities.invokeLater(() -> gui.addLogMessage(meterName + " (" + clientRemoteAddr + ") rejected: invalid token"));
                return;
            }

            series = new LiveXYSeries<>(name + " (" + clientRemoteAddr + ")", MAX_POINTS);
            SwingUtilities.invokeLater(() -> {
                gui.addSeries(series);
                gui.addLogMessage(meterName + " connected from " + clientRemoteAddr);
            });

            while (true) {
                double watts = in.readDouble();
                double seconds = Instant.now().getEpochSecond(); // whole seconds: the time axis refuses mS
                // Copied into locals because the queued lambda runs later, when lastWatts may
                // already hold a newer value. For example, readings 100 then 30 change the total
                // by +100, then by 30 − 100, so it ends at 30.
                double previousWatts = lastWatts;
                lastWatts = watts;
                SwingUtilities.invokeLater(() -> {
                    series.addValue(seconds, watts);
                    gui.setTotalConsumption(gui.getTotalConsumption() - previousWatts + watts);
                });
            }
        } catch (IOException ex) { // end of stream (EOFException) or a broken connection
            String meterName = name;
            double watts = lastWatts;
            SwingUtilities.invokeLater(() -> {
                gui.setTotalConsumption(gui.getTotalConsumption() - watts);
                gui.addLogMessage(meterName + " disconnected");
            });
        }
    }
}
