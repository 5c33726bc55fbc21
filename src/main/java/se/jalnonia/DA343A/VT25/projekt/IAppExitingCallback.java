/*
 * Hook that ServerGUI runs on window close, right before the process exits.
 */
package se.jalnonia.DA343A.VT25.projekt;

public interface IAppExitingCallback {
    public void exiting();
}
