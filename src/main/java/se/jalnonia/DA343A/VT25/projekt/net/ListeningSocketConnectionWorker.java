package se.jalnonia.DA343A.VT25.projekt.net;

import java.io.DataInput;
import java.io.DataOutput;
import java.net.SocketAddress;

/**
 * Consumer of a new socket connection. Your implementation needs to use the DataIn and DataOut streams correctly as you interact with the client and implement some protocol.
 *
 * Do not close the streams. If you run into trouble, it worth noting that streams of clients will be paused if the buffer is full - which happens when the stream is no longer read/written to.
 */
public interface ListeningSocketConnectionWorker {

    /**
     * Invoked when a new connection to the socket is accepted. The behaviour of this method should be implemented using the provided DataIn and DataOut streams. You must not close them
     *
     * @param clientRemoteAddr the socket address of the client, you could for example listen to a certain IP.
     * @param in a DataInputStream wrapping the socket's input stream.
     * @param out a DataOutputStream wrapping the socket's output stream.
     */
    public abstract void newConnection(SocketAddress clientRemoteAddr, DataInput in, DataOutput out);
}
