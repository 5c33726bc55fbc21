// Stand-in for a power meter (a device outside this program), to drive the server by hand.
// Run after `mvn compile`: java -cp target/classes stubs/PowerMeter.java <host> <port> <team name> <meter name> <watts> [<watts>...]

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

import se.jalnonia.DA343A.VT25.projekt.net.SecurityTokens;

public class PowerMeter {

    public static void main(String[] args) throws Exception {
        if (args.length < 5) {
            System.err.println("usage: PowerMeter <host> <port> <team name> <meter name> <watts> [<watts>...]");
            System.exit(2);
        }
        try (Socket socket = new Socket(args[0], Integer.parseInt(args[1]));
             DataInputStream in = new DataInputStream(socket.getInputStream());
             DataOutputStream out = new DataOutputStream(socket.getOutputStream())) {
            out.writeUTF(new SecurityTokens(args[2]).generateToken());
            out.writeUTF(args[3]);
            if (!in.readBoolean()) {
                System.out.println("rejected");
                System.exit(1);
            }
            System.out.println("accepted");
            for (int i = 4; i < args.length; i++) {
                double watts = Double.parseDouble(args[i]);
                out.writeDouble(watts);
                System.out.println(args[3] + ": " + watts + " W");
                Thread.sleep(1000);
            }
        }
    }
}
