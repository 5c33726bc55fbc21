/*
 * Formats chart axis numbers, read as Unix time in seconds, as the local time of day in 24-hour
 * form; only format(double) works.
 */
package se.jalnonia.DA343A.VT25.projekt;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

class UnixTimeNumberFormatter extends NumberFormat {

    /**
     * DateTimeFormatter is immutable, so one instance serves every call.
     */
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("HH:mm:ss"); //formats into a string in 24-hour format

    @Override
    public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
        // Values below 5, such as an axis tick at 0, print as a dash.
        if (number < 5) {
            return toAppendTo.append("-"); //Too low number (invalid data)

        }else if (number < 100000000 || number > 1740740123000.0) {
            // Numbers from 5 up to below 100000000 throw here, and the exception reaches the chart
            // that is painting the axis.
            throw new IllegalStateException(number + " must be unix time in whole seconds (not mS)");
        }
        //Convert to an instant - should be unix time. Note that this only works well if this is in seconds. double not recommended (but possible).
        Instant instant =  Instant.ofEpochSecond((long) number);
        // The system default zone decides the hour shown, so labels differ between machines in
        // different zones.
        ZonedDateTime zonedDateTime = instant.atZone(ZoneId.systemDefault()); // now in local time
        LocalTime localTime = zonedDateTime.toLocalTime(); //Convert to LocalTime - only the time of day is kept.

        String formattedTime = localTime.format(formatter); //Format time.

        return toAppendTo.append(formattedTime); //append time to buffer

    }

    @Override
    public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
        // NumberFormat.format(long) ends up here, so long values cannot be formatted.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Number parse(String source, ParsePosition parsePosition) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
