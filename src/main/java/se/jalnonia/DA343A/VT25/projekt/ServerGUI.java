/*
 * Builds a maximised window with a history line chart on top and, below it, a power dial and a
 * timestamped log, and offers methods to feed them. createAndShowUI must run first and on the GUI
 * thread, because it creates the datasets and the text pane that addSeries, addLogMessage and the
 * consumption methods use; calling those earlier fails with a null reference. Every data method
 * checks through ThreadHelp that it runs on the GUI thread. Closing the window runs the optional
 * exiting callback and then ends the whole process.
 */
package se.jalnonia.DA343A.VT25.projekt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.plot.dial.DialBackground;
import org.jfree.chart.plot.dial.DialCap;
import org.jfree.chart.plot.dial.DialPlot;
import org.jfree.chart.plot.dial.DialPointer;
import org.jfree.chart.plot.dial.DialScale;
import org.jfree.chart.plot.dial.StandardDialScale;
import org.jfree.chart.renderer.xy.XYSplineRenderer;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Implementation of the server GUI, which will display the measurement data. Implemented using JFreeChart.
 * Please use the provided API to add data to charts and logs.
 */
public final class ServerGUI {

    /**
     * The maximum consumption displayed on the "total consumption" dial is 1000W
     */
    public final int MAX_CONSUMPTION_WATTS = 1000;

    private final String title;
    /**
     * Each log line starts with this timestamp, in local time and to the millisecond.
     */
    private final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS"); // formatter to format log messages
    /**
     * Used by the chart's time axis, so x values must be epoch seconds, since the formatter throws
     * on most other numbers.
     */
    private final NumberFormat unixTimeNumberFormatter = new UnixTimeNumberFormatter(); //To format the x-axis

    /**
     * Set by createDialPanel; null until createAndShowUI has run.
     */
    private DefaultValueDataset currentUsageDataset; //For the dial
    /**
     * Set by createChartPanel; null until createAndShowUI has run.
     */
    private XYSeriesCollection historicUsageDataset; //for historic usage lines graph
    private JTextPane textPane;

    /**
     * Optional; when it is null, closing the window just exits.
     */
    private IAppExitingCallback onExitingCallback = null;

    /**
     * Creates a new ServerGUI with the given title
     *
     * @param title the title of the GUI window
     */
    public ServerGUI(String title) {
        this.title = title;
    }

    /**
     * Creates and shows a new server UI window. Should only be used ONCE per instance!
     *
     * As this creates the user interface it should be invoked on the GUI thread. See the ThreadHelp class.
     */
    public void createAndShowUI() {
        ThreadHelp.throwIfNotGUIThread();

        //Set the window title to the provided title
        JFrame frame = new JFrame(title) {
            //Override the WindowEvents handler of JFrame, so we can implement a callback
            //when the UI is being exited (triggered by the close button in most window managers)
            @Override
            protected void processWindowEvent(WindowEvent e) { 
                // On closing, the callback runs first and then System.exit stops the process, so
                // super never receives this event and any running server threads end with it.
                if (e.getID() == WindowEvent.WINDOW_CLOSING) {
                    if (onExitingCallback != null) {
                        onExitingCallback.exiting();
                    }
                    System.exit(0); //kill all running threads (especially the socket server(s))
                }
                super.processWindowEvent(e); //process normally otherwise
            }
        };

        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        frame.setLayout(new GridBagLayout()); //Use a grid bag layout instead of borderlayout or default layout to make it more easily scaled.

        //basic/generic properties that last .weightx and .weighty will hang around, these define the dimension in which the window will expand to fill available space.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH; //expand both x and y
        c.weightx = 1.0; //expand equally
        // The chart row has weight 2 against 1 for the bottom row, so the chart gets twice as much
        // of the extra height.
        c.weighty = 2.0; //expand y relative to weightx

        //1.2: Chart
        JPanel chartPanel = createChartPanel();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 3; //need more width than height
        // The chart spans columns 0 to 2 and rows 0 and 1; in the bottom row the dial takes column
        // 0 and the log takes columns 1 and 2.
        c.gridheight = 2;

        JPanel chartContainer = new JPanel(new BorderLayout()); //border layout always fills its container
        chartContainer.add(chartPanel, BorderLayout.CENTER);

        // GridBagLayout stores a copy of c here, so the later changes to c do not move the chart.
        frame.add(chartContainer, c);

        //3.1: Dial
        c.weighty = 1.0; // keep weight equal on x and y for this one

        JPanel dialPanel = createDialPanel();
        c.gridx = 0;
        c.gridy = 3;
        c.gridwidth = 1; // default width
        c.gridheight = 1; // default height

        JPanel dialContainer = new JPanel();
        // With ratio 1.2, a 600x400 cell gives a 480x400 dial centred horizontally; this layout
        // throws if a second child is added.
        dialContainer.setLayout(new FixedAspectRatioLayoutManager(1.2)); //keep the dial at a fixed width/height ratio
        dialContainer.add(dialPanel, null);
        frame.add(dialContainer, c);

        //3.2: text log
        textPane = new JTextPane();
        // Read-only for the user; text is added only through addLogMessage.
        textPane.setEditable(false);

        JScrollPane textScrollPane = new JScrollPane(textPane);
        textScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        textScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED); //Show horizontal scrollbar only when needed

        JPanel logContainer = new JPanel(new BorderLayout());
        logContainer.add(textScrollPane, BorderLayout.CENTER);

        c.gridx = 1;
        c.gridy = 3;
        c.gridwidth = 2;
        c.gridheight = 1;
        frame.add(logContainer, c);

        frame.pack(); //Pack all elements into the frame
        frame.setVisible(true);
    }

    /**
     * This IAppExitingCallback implementation will be called before the app exits. In practice <code>callback.exiting()</code> will be called when the window close event is handled, right before the app exits.
     *
     * @param callback the callback.
     */
    public void setOnExitingCallback(IAppExitingCallback callback) {
        // The window reads this field when it closes, so the callback set most recently is the one
        // that runs.
        this.onExitingCallback = callback;
    }

    public IAppExitingCallback getOnExitingCallback() {
        return onExitingCallback;
    }

    /**
     * Add a time series to the graph.
     *
     * This method should be called *once* per measurement series.
     *
     * @param measuredPowerSeries the measured data.
     */
    public void addSeries(LiveXYSeries<Double> measuredPowerSeries) {
        ThreadHelp.throwIfNotGUIThread();
        // The wrapped series joins the chart's collection, and points added to it later redraw the
        // chart.
        historicUsageDataset.addSeries(measuredPowerSeries.xySeries);
    }

    /**
     * Appends a log message with a timestamp and a newline, and sets the caret location to the end of the text.
     *
     * @param message the message string to append.
     */
    public void addLogMessage(String message) { 
        ThreadHelp.throwIfNotGUIThread();
        // Each line is the date, the time with milliseconds, a dash and then the message, ending
        // in a newline.
        String formattedMessage = formatter.format(LocalDateTime.now()) + " - " + message + "\n";
        Document document = textPane.getDocument(); //In java swing, JTextComponents display a Document
        try {
            document.insertString(document.getLength(), formattedMessage, null); //append at the end, without any styling
            // Moving the caret to the end makes the scroll pane follow the newest line.
            textPane.setCaretPosition(document.getLength());
        } catch (BadLocationException ex) {
            // Appending at the document's current length is always a valid offset, so this is not
            // expected to be reached.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Sets the total measurement for the dial.
     *
     * @param totalConsumption you guessed it - measured in W.
     */
    public void setTotalConsumption(double totalConsumption) {
        ThreadHelp.throwIfNotGUIThread();
        // The dial scale runs from 0 to MAX_CONSUMPTION_WATTS; the value is stored as given,
        // without clamping.
        currentUsageDataset.setValue(totalConsumption);
    }

    /**
     * Returns the total measurement for the dial.
     *
     * @return total consumption. measured in W of course.
     */
    public double getTotalConsumption() {
        ThreadHelp.throwIfNotGUIThread();
        // Values are stored boxed from a double, including the initial 0, so the cast unboxes a
        // Double.
        return (double) currentUsageDataset.getValue();
    }

    private JPanel createChartPanel() {
        // The collection starts empty; series arrive through addSeries.
        historicUsageDataset = new XYSeriesCollection();

        NumberAxis xAxis = new NumberAxis("Time");
        NumberAxis yAxis = new NumberAxis("Power Consumption (W)");
        // The spline renderer draws smoothed curves through the points.
        XYSplineRenderer renderer = new XYSplineRenderer();

        XYPlot plot = new XYPlot(historicUsageDataset, xAxis, yAxis, renderer);
        plot.setOrientation(PlotOrientation.VERTICAL);

        xAxis.setAutoRangeIncludesZero(false); //don't force the time axis range to include 0
        xAxis.setNumberFormatOverride(unixTimeNumberFormatter); //pretty display time

        // The final true shows a legend that lists each series by name.
        JFreeChart chart = new JFreeChart("Power Usage History (W)", JFreeChart.DEFAULT_TITLE_FONT, plot, true);
        //ChartPanel is the Swing component that displays the chart.
        return new ChartPanel(chart);
    }

    private JPanel createDialPanel() {
        // The dial shows 0 until setTotalConsumption is called.
        currentUsageDataset = new DefaultValueDataset(0);
        DialPlot dialPlot = new DialPlot();
        dialPlot.setDataset(currentUsageDataset);

        DialBackground background = new DialBackground(Color.WHITE);
        dialPlot.setBackground(background);

        // The scale runs from 0 to MAX_CONSUMPTION_WATTS over a 180 degree arc starting at angle
        // 0, with a major tick every 100 W and 20 minor ticks per major step.
        DialScale scale = new StandardDialScale(0, MAX_CONSUMPTION_WATTS, 0, 180, 100, 20);
        // Index 0 pairs this scale with dataset 0, the one set above.
        dialPlot.addScale(0, scale);

        DialPointer pointer = new DialPointer.Pointer();
        dialPlot.addLayer(pointer);

        DialCap cap = new DialCap();
        // The cap radius is a fraction of the dial's size.
        cap.setRadius(0.1);
        dialPlot.setCap(cap);

        JFreeChart chart = new JFreeChart(dialPlot);
        chart.setTitle("Current Total Usage (W)");
        return new ChartPanel(chart);
    }
}
