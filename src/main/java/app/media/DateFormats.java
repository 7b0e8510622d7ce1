/*
 * Static helpers over java.time that give localized day names, a localized short date pattern, the
 * first day of a month, the UTC zone and a time moved to day one of its month.
 */
package app.media;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.chrono.Chronology;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.FormatStyle;
import java.time.format.TextStyle;
import java.util.Locale;

public abstract class DateFormats {
    public static String narrowDayName(DayOfWeek day, Locale locale) {
        return day.getDisplayName(TextStyle.NARROW, locale);
    }

    public static String fullDayName(DayOfWeek day, Locale locale) {
        return day.getDisplayName(TextStyle.FULL, locale);
    }

    public static String shortDatePattern(Chronology chronology, Locale locale) {
        // The null time style makes the pattern date-only.
        return DateTimeFormatterBuilder.getLocalizedDateTimePattern(
                FormatStyle.SHORT, null, chronology, locale);
    }

    public static LocalDate localDateOfMonth(int year, int month) {
        // Month runs 1 to 12; a value outside that range throws DateTimeException.
        return LocalDate.of(year, month, 1);
    }

    public static ZoneId utcZone() {
        return ZoneId.of("UTC");
    }

    public static ZonedDateTime withFirstDayOfMonth(ZonedDateTime time) {
        // Keeps the time of day and the zone; only the day changes.
        return time.withDayOfMonth(1);
    }
}
