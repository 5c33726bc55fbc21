/*
 * Issues and checks time-based tokens. The current Unix time is rounded down to a 20 second step,
 * hashed with SHA-256 together with a fixed salt and the team name, and Base64-encoded. A
 * generator and a verifier with the same team name and close clocks produce equal tokens, and
 * verifyToken also accepts the neighbouring steps to allow for clock skew and delay.
 */
package se.jalnonia.DA343A.VT25.projekt.net;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * You can use this class to generate and verify time codes for sending commands.
 * 
 * A new code is generated every {@link #INTERVAL} seconds. A code is accepted if it was generated for the previous,
 * current or next interval.
 */
public class SecurityTokens {

    /**
     * New codes are generated every 20 seconds.
     */
    private static final int INTERVAL = 20;

    /**
     * Second salt: the generator and the verifier must use the same name, and a null name fails
     * when hashing.
     */
    private final String teamName;

    /**
     * Returns a code generator/verifier with your team name as the salt.
     *
     * @param teamname So that people can't easily copy and past each others codes.
     */
    public SecurityTokens(String teamname) {
        this.teamName = teamname;
    }

    /**
     * Generates an access token based on the current time (in seconds since unix epoch) rounded down to a multiple of {@link #INTERVAL}.
     *
     * @return the token/string.
     */
    public String generateToken() {
        int unixTime = getUnixTime();
        System.out.println(unixTime);
        return generateTokenForUnixTime(unixTime);
    }

    /**
     * Returns true if the token is valid. (generated with previous, current or next codes)
     *
     * @param token the code to verify.
     * @return true if is valid.
     */
    public boolean verifyToken(String token) {
        // Already rounded down to a multiple of INTERVAL by getUnixTime.
        int unixTimeModInterval = getUnixTime();

        // Steps T-20, T and T+20 are accepted, so a token made at step W stays valid while the
        // verifier's clock is in steps W-20 to W+20, a span of 60 seconds.
        List<String> validTokens = Arrays.asList(
                generateTokenForUnixTime(unixTimeModInterval),
                generateTokenForUnixTime(unixTimeModInterval - INTERVAL),
                generateTokenForUnixTime(unixTimeModInterval + INTERVAL)
        );

        // Exact string comparison; a null token matches nothing and gives false.
        return validTokens.contains(token);
    }

    private int getUnixTime() {
        int unixTime = (int) Instant.now().getEpochSecond(); // truncate any mS time
        // Example: 1000000013 % 20 is 13, so the value becomes 1000000000, the same for every
        // caller during those 20 seconds.
        unixTime -= unixTime % INTERVAL; // truncate so that the time, in seconds, will be a multiple of interval. i.e around every 20 seconds, the unix time will be exactly
        // the same for all clients.
        return unixTime;
    }

    private String generateTokenForUnixTime(int unixTime) {
        MessageDigest md;
        try {
            // A new digest is made on every call, so concurrent calls share no hashing state.
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
        // The hash input order is salt, team name, then time; any change in order or bytes changes
        // every token.
        byte[] saltBytes = ".mau.DA343A.VT25" .getBytes(StandardCharsets.US_ASCII);
        md.update(saltBytes); //salt our hashing
        byte[] teamNameBytes = teamName.getBytes(StandardCharsets.US_ASCII);
        md.update(teamNameBytes); //secondary salt: the team name.
        // ByteBuffer writes big-endian, so the four bytes hold the int from its most to its least
        // significant byte.
        byte[] timeBytes = ByteBuffer.allocate(4).putInt(unixTime).array(); //4 bytes - the unix time as an int
        byte[] digest = md.digest(timeBytes); //hash complete. Let's put this into a token.
        // The 32-byte digest encodes to 44 Base64 characters.
        return Base64.getEncoder().encodeToString(digest);
    }

}
