/*
 * Checks that a token verifies only with a SecurityTokens of the same team name, and that a string
 * not made by generateToken is refused.
 */
package se.jalnonia.DA343A.VT25.projekt.net;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SecurityTokensTest {

    @Test
    void acceptsOnlyTheSameTeamsCurrentToken() {
        String token = new SecurityTokens("jalnonia").generateToken();
        assertTrue(new SecurityTokens("jalnonia").verifyToken(token));
        assertFalse(new SecurityTokens("otherteam").verifyToken(token));
        assertFalse(new SecurityTokens("jalnonia").verifyToken("garbage"));
    }
}
