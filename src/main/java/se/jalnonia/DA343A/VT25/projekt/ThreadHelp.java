/*
 * Guards that throw a RuntimeException when code runs on the wrong thread. The GUI-only methods in
 * ServerGUI and LiveXYSeries call throwIfNotGUIThread, while the blocking socket listener calls
 * throwIfGUIThread so that it never stalls the Swing event dispatch thread.
 */
package se.jalnonia.DA343A.VT25.projekt;

import javax.swing.SwingUtilities;

/**
 * Thread helping utils class to throw exceptions on incorrect thread usage.
 */
public final class ThreadHelp {

    /**
     * Private constructor, since only the static methods are used.
     */
    private ThreadHelp() {
    }

    /**
     * Can be used if some action is reserved *not* to happen on the GUI thread.
     *
     * @throws RuntimeException if the current thread is the Swing event dispatch thread.
     */
    public static void throwIfGUIThread() {
        if (SwingUtilities.isEventDispatchThread()) {
            throw new RuntimeException("This should *not* run on the GUI thread.");
        }
    }

    /**
     * Can be used if some action that is reserved to happen on the GUI thread.
     *
     * @throws RuntimeException if the current thread is *not* the Swing event dispatch thread.
     */
    public static void throwIfNotGUIThread() {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new RuntimeException("This should be run on the GUI thread.");
        }
    }
}
