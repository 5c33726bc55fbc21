package se.jalnonia.DA343A.VT25.projekt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.Test;

class UnixTimeNumberFormatterTest {

    private final UnixTimeNumberFormatter formatter = new UnixTimeNumberFormatter();

    @Test
    void showsUnixSecondsAsLocalTimeOfDay() {
        long seconds = 1_765_432_109L;
        // The expected text is built in the system zone, so the test holds in any time zone.
        String expected = DateTimeFormatter.ofPattern("HH:mm:ss").withZone(ZoneId.systemDefault())
                .format(Instant.ofEpochSecond(seconds));
        assertEquals(expected, formatter.format((double) seconds));
    }

    @Test
    void showsDashForTooLowValuesAndRefusesMilliseconds() {
        assertEquals("-", formatter.format(4.9));
        assertThrows(IllegalStateException.class, () -> formatter.format(1_765_432_109_000.0));
    }
}
