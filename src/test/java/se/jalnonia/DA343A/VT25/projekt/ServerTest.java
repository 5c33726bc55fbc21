/*
 * Starts the whole program through main and checks that a meter using the team's token is accepted
 * on the fixed port.
 */
package se.jalnonia.DA343A.VT25.projekt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import se.jalnonia.DA343A.VT25.projekt.net.TestMeter;

class ServerTest {

    @Test
    void aMeterWithTheTeamsTokenCanConnectAfterStart() throws Exception {
        Server.main(new String[0]);
        try (TestMeter meter = new TestMeter(Server.PORT, Server.TEAM_NAME, "Kettle")) {
            assertTrue(meter.accepted);
        }
    }
}
