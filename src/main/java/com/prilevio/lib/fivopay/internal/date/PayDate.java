/*
 * Wraps one java.util.Date instant and adds parsing, formatting and period-start helpers. Parsing
 * runs a string through a static parser list in order, so changes to that list affect every later
 * parse call. Each method that changes the list first snapshots it, which lets restoreParsers undo
 * the latest change. Formatting applies a SimpleDateFormat pattern in the default or a given zone,
 * or hands a shifted copy to a Formatter.
 */
package com.prilevio.lib.fivopay.internal.date;

import com.prilevio.lib.fivopay.internal.format.Formattable;
import com.prilevio.lib.fivopay.internal.format.Formatter;
import com.prilevio.lib.fivopay.internal.format.Parser;
import com.prilevio.lib.fivopay.internal.formatter.CompactDateFormatter;
import com.prilevio.lib.fivopay.internal.dateparser.Iso8601Parser;
import com.prilevio.lib.fivopay.internal.dateparser.UtcCompactParser;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayDate extends Formattable implements Serializable {


    /**
     * Формат по умолчанию, используемый при работе с Webservice во всех его проявлениях
     */
    public final static Formatter CLASSIC_WS_DATE_UTC_FORMATTER = new CompactDateFormatter();

    /**
     * Null only when PayDate(Date) receives null; the pattern-format methods then return null
     * instead of formatting.
     */
    private Date date = null;

    private static Date today;

    public PayDate(long millis) {
        date = new Date(millis);
    }

    public PayDate(Calendar calendar) {
        date = calendar.getTime();
    }


    /**
     * Only the day field changes, so the result is the 1st of this month at the current clock
     * time; getActualMinimum gives 1 for Gregorian calendars.
     */
    public static Date startOfMonth() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH,
                Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH));
        return cal.getTime();
    }

    public static Date startOfYear() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_YEAR,
                Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_YEAR));
        return cal.getTime();
    }

    /**
     * Keeps the time of day; run on March 31 it lands on February 28 or 29.
     */
    public static Date thirtyOneDaysAgo() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -31);
        return cal.getTime();
    }

    /**
     * Calendar clamps the day to the shorter target month (May 31 becomes February 28 or 29), and
     * the day is then set to the 1st, keeping the time of day.
     */
    public static Date threeMonthsAgo() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -3);
        cal.set(Calendar.DAY_OF_MONTH,
                Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH));
        return cal.getTime();
    }

    public static Date sixMonthsAgo() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -6);
        cal.set(Calendar.DAY_OF_MONTH,
                Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH));
        return cal.getTime();
    }

    public static Date twelveMonthsAgo() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -12);
        cal.set(Calendar.DAY_OF_MONTH,
                Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH));
        return cal.getTime();
    }

    @SuppressWarnings("unused")
    public PayDate(Date date) {
        this.date = date;
    }

    @SuppressWarnings("unused")
    public PayDate() {
        date = new Date();
    }

    public Date getDate() {
        return date;
    }


    @SuppressWarnings("unused")
    public long getTimeMillis() {
        return date.getTime();
    }

    /**
     * Equal only for the exact same class and equal instants; two null dates are equal, matching
     * hashCode's 0 for null.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;

        PayDate a1 = (PayDate) o;

        if (date == null) {
            if (a1.getDate() != null) return false;
        } else if (!date.equals(a1.getDate())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return date != null ? date.hashCode() : 0;
    }

    public static void setToday(Date today) {
        PayDate.today = today;
    }

    @Deprecated
    public String formatWithPattern(String pattern) {
        if (date == null)
            return null;
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
        return df.format(date);
    }


    /**
     * Read by parse in list order; being static, it is shared by all callers.
     */
    private static ArrayList<Parser> parsers = new ArrayList<>();
    private static ArrayList<Parser> backupParsers = new ArrayList<>();
    private static final Parser YYYYMMDDHHmmssUTCParser = new UtcCompactParser();
    private static final Parser ISO8601Parser = new Iso8601Parser();

    static {
        // By default the compact UTC form is tried first, and its exact-length check lets other
        // strings fall through to the ISO parser.
        parsers.add(YYYYMMDDHHmmssUTCParser);
        parsers.add(ISO8601Parser);
    }

    /**
     * Stores a copy of the list, so later in-place changes such as clear or add leave the backup
     * as it was.
     */
    private static void saveParsers() {
        backupParsers = new ArrayList<>(parsers);
    }

    /**
     * Installs the snapshot object itself, so both fields then share one list; a second call
     * without an intervening change restores nothing more, giving one level of undo.
     */
    public static void restoreParsers() {
        parsers = backupParsers;
    }

    /**
     * Добавить (или поставить на нулевое место) парсер
     */
    @SuppressWarnings("unused")
    public static void addParser(Parser parser) {
        // Taken even when the parser proves a duplicate, in which case restoring yields an equal
        // list.
        saveParsers();
        for (Parser p : parsers) {
            // Duplicates are judged by exact runtime class, so a subclass counts as new, and a
            // class already present is left where it is rather than moved to the front.
            if (p.getClass().equals(parser.getClass())) {
                return;
            }
        }
        parsers.add(0, parser);
    }

    @SuppressWarnings("unused")
    public static void addParsers(ArrayList<Parser> parsers) {
        saveParsers();
        // Each addParser call below takes its own snapshot; putting this one back makes the backup
        // the list before the whole batch.
        ArrayList<Parser> saved = backupParsers;
        if (parsers != null) {
            // Walks backwards so front insertion keeps the given order: for [A, B], B goes first,
            // then A, giving [A, B, ...].
            for (int i = parsers.size() - 1; i >= 0; --i) {
                addParser(parsers.get(i));
            }
        }
        backupParsers = saved;
    }

    @SuppressWarnings("unused")
    public static void setParser(Parser parser) {
        saveParsers();
        // Clears the live list in place; the saved backup is a separate copy and keeps the old
        // parsers.
        parsers.clear();
        parsers.add(parser);
    }

    @SuppressWarnings("unused")
    public static void setParsers(ArrayList<Parser> parsers) {
        saveParsers();
        // A null list changes nothing but still takes a snapshot. Otherwise the caller's list
        // object becomes the live list, so later edits to it, by the caller or by addParser and
        // setParser, are shared.
        if (parsers != null) {
            PayDate.parsers = parsers;
        }
    }

    /**
     * The first result that is a PayDate wins; an empty list or no match gives null, and null
     * input is handled by each parser as it sees fit.
     */
    public static PayDate parse(String string) {
        for (Parser parser : parsers) {
            Formattable f = parser.parse(string);
            if (f != null && f instanceof PayDate) {
                return (PayDate) f;
            }
        }
        return null;
    }

    @SuppressWarnings("unused")
    public static PayDate parseWithPattern(String string, String pattern) {
        // The placeholder current date is replaced on success; DateFormat.parse(String) also
        // accepts text that continues after a match.
        PayDate result = new PayDate();
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            result.date = df.parse(string);
            return result;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Форматирует в default tz.
     */
    @SuppressWarnings("unused")
    public String format2(String pattern) {
        if (date == null)
            return null;
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
        return df.format(date);
    }

    @SuppressWarnings("unused")
    public String formatInZone(String pattern, TimeZone zone) {
        if (date == null)
            return null;
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
        df.setTimeZone(zone);
        return df.format(date);
    }

    @SuppressWarnings("unused")
    public String formatUtc(String pattern) {
        return formatInZone(pattern, TimeZone.getTimeZone("UTC"));
    }

    @SuppressWarnings({"SameParameterValue", "unused"})
    public String formatWith2(Formatter formatter, String... args) {
        return formatWith(null, formatter, args);
    }

    /**
     * The formatter gets a copy shifted by the default zone's offset, so a UTC formatter prints
     * default-zone wall time: at UTC+3, 12:00 UTC becomes 15:00 and CompactDateFormatter's output
     * ends in 150000.
     */
    @SuppressWarnings({"SameParameterValue", "unused"})
    public String formatWith(TimeZone zone, Formatter formatter, String... args) {
        // В настоящее время форматирование чувствительно к локальной tz,
        // но при этом мы не сохраняем tz исходной строки
        // (например, парсим и сохраняем +3м, а назад форматим через UTC), так что убираем все tz
        // в настоящее время PayDate хранится в TimeZone-independent виде (как миллисекунды)
        // различные tz - это не более чем форматирование для визуального представления

        return formatter.format(shiftToZone((TimeZone) null));
    }

    public String formatWith3(Formatter formatter) {
        return formatWith(null, formatter, null);
    }

    public String formatWith(TimeZone zone, Formatter formatter) {
        return formatWith(zone, formatter, null);
    }

    /**
     * Compares year and day of year in the default zone, so instants on one UTC date may differ
     * here; a null argument gives false.
     */
    public static boolean isSameDay(PayDate first, PayDate second) {
        if (first == null || second == null)
            return false;

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(first.getDate());
        cal2.setTime(second.getDate());

        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Takes the default locale's short date-time pattern and returns its first non-word character,
     * such as "." for dd.MM.yy HH:mm, or "/" when there is none.
     */
    public static String dateSeparator() {
        String pattern = new SimpleDateFormat().toPattern();
        Pattern p = Pattern.compile("[^\\w]");
        Matcher m = p.matcher(pattern);
        if (m.find()) {
            return m.group(0);
        }
        return "/";
    }

    /**
     * Возвращает PayDate, в которой поле date сдвинуто на смещение заданной tz относительно UTC
     * (при null используется default tz).
     */
    public PayDate shiftToZone(TimeZone zone) {
        if (zone == null)
            zone = TimeZone.getDefault();
        Calendar cal = Calendar.getInstance();
        cal.setTime(getDate());
        // getOffset is taken at this instant, so daylight saving then applies; UTC+3 is 10800000
        // ms, added as 10800 seconds, and western zones move the value back.
        cal.add(Calendar.SECOND, zone.getOffset(getDate().getTime()) / 1000);
        return new PayDate(cal.getTime());
    }

    /**
     * Сдвигает PayDate на смещение default tz
     */
    public PayDate toDefaultZone() {
        return shiftToZone(null);
    }
}
