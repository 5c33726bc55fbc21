/*
 * Accepts TCP connections on one port without end and gives each one to a fresh worker on its own
 * thread. run must be started on a non-GUI thread. It gets a worker from the subclass's
 * createNewConnectionWorker and tracks active workers in a synchronized list. Each connection
 * thread passes the socket's data streams to the worker's newConnection, then closes them and
 * removes the worker when it returns.
 */
package se.jalnonia.DA343A.VT25.projekt.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.jalnonia.DA343A.VT25.projekt.ThreadHelp;

public abstract class ListeningSocket implements Runnable {

    protected final int listeningPort;
    /**
     * Synchronized because connection threads remove entries while the accept loop adds them.
     */
    private final List<ListeningSocketConnectionWorker> newConnectionWorkers = Collections.synchronizedList(new ArrayList<>());

    public ListeningSocket(int listeningPort) {
        this.listeningPort = listeningPort;
    }

    @Override
    public final void run() {
        // accept below blocks indefinitely, which would freeze the GUI if this ran on the event
        // dispatch thread.
        ThreadHelp.throwIfGUIThread();
        
        // Create a server socket
        try (ServerSocket serverSocket = new ServerSocket(listeningPort)) {
            System.out.println("Server is listening on port " + listeningPort);

            // Continuously listen for incoming connections
            while (true) {
                Socket clientSocket = serverSocket.accept(); // Wait for a client connection
                System.out.println("New client connected - local address: " + clientSocket.getInetAddress());

                ListeningSocketConnectionWorker newConnectionWorker = createNewConnectionWorker();
                // contains compares by equals, so returning an instance that a live connection
                // still holds throws. That RuntimeException is not caught below, so run ends and
                // the server socket closes.
                if (newConnectionWorkers.contains(newConnectionWorker)) {
                    throw new RuntimeException(".newConnection() is supposed to return a new instance each time.");
                }
                newConnectionWorkers.add(newConnectionWorker);
                // Create a thread to handle the client
                Thread thread = new Thread(() -> {
                    // Closing these streams when newConnection returns also closes the client
                    // socket.
                    try (
                            InputStream in = clientSocket.getInputStream();
                            OutputStream out = clientSocket.getOutputStream();
                            DataInputStream inDS = new DataInputStream(in);
                            DataOutputStream outDS = new DataOutputStream(out)) {
                        System.out.println("New client connected - invoking .newConnection() on thread " + Thread.currentThread().getName());

                        // Blocks for the whole exchange; the connection ends when the worker
                        // returns.
                        newConnectionWorker.newConnection(clientSocket.getRemoteSocketAddress(), inDS, outDS);
                    } catch (IOException ex) {
                        // Only this connection's thread dies; the accept loop keeps running.
                        throw new RuntimeException(ex);
                    } finally {
                        // Runs on normal return and on any exception, so finished workers never
                        // stay in the list.
                        newConnectionWorkers.remove(newConnectionWorker);
                    }
                });

                thread.setName("connection - " + clientSocket.getInetAddress() + ":" + clientSocket.getPort());
                System.out.println("New client connected - starting thread "+thread.getName()+" to manage the connection.");
                thread.start();
            }
        } catch (IOException e) {
            // Reached when binding the port fails, for example because it is already in use, or
            // when accept fails; run then returns and listening stops.
            System.err.println("Server failed to listen on port " + listeningPort);
            e.printStackTrace();
        }
    }

    /**
     * Must be implemented in a subclass. This should create a new ListeningSocketConnectionWorker whenever a new client connects to the listening port (its newConnection will be run on a new thread),
     * similiar to the "new Runnable();" idiom but with specific parameters available to it when new connections/streams are opened. This should *not* be the same instance of the
     * ListeningSocketConnectionWorker.
     *
     * @return the ListeningSocketConnectionWorker.
     */
    public abstract ListeningSocketConnectionWorker createNewConnectionWorker();

}
