/*
 * Provides the Gson adapters that ResponseParser.getGson registers for PayDate, IsoDate, boxed
 * Integer and Decimal. Each deserializer reads the value through getAsJsonPrimitive, so a JSON
 * object or array in such a field throws IllegalStateException. JSON null never reaches these
 * methods, because Gson's registered tree adapters are null-safe. Both date adapters parse with
 * PayDate.parse, while the serializers write PayDate with its classic UTC formatter and Decimal as
 * a JSON number.
 */
package com.prilevio.lib.fivopay.internal.parser;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.prilevio.lib.fivopay.internal.decimal.Decimal;
import com.prilevio.lib.fivopay.internal.date.PayDate;
import com.prilevio.lib.fivopay.internal.isodate.IsoDate;

import java.lang.reflect.Type;

public final class TypeAdapters {

    public static final class DateFormatAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {
        @Override
        public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
            return PayDate.parse(json.getAsJsonPrimitive().getAsString());
        }

        @Override
        public JsonElement serialize(final Object src, final Type typeOfSrc, final JsonSerializationContext context) {
            return new JsonPrimitive(
                    PayDate.CLASSIC_WS_DATE_UTC_FORMATTER.format((PayDate) src));
        }

    }

    /**
     * Converts IsoDate values to and from JSON.
     */
    public static final class DateTimeAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {
        @Override
        public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
            // Uses the same parser as PayDate fields and keeps only the epoch milliseconds; a null
            // parse result yields a null IsoDate instead of an exception.
            PayDate date = PayDate.parse(json.getAsJsonPrimitive().getAsString());
            return date != null ? new IsoDate(date.getTimeMillis()) : null;
        }

        @Override
        public JsonElement serialize(final Object src, final Type typeOfSrc, final JsonSerializationContext context) {
            // The pattern has no fraction of a second, so milliseconds are dropped, and the Z is
            // literal text rather than a zone field.
            return new JsonPrimitive(((IsoDate) src).formatUtc(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'"));
        }
    }

    public static final class IntegerAdapter implements JsonDeserializer<Object> {
        @Override
        public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
            // Going through the string form accepts both 42 and "42"; a fraction such as 4.5 or an
            // empty string throws NumberFormatException.
            return Integer.valueOf(json.getAsJsonPrimitive().getAsString());
        }
    }

    /**
     * Converts Decimal amounts to and from JSON.
     */
    public static final class AmountAdapter implements JsonDeserializer<Object>, JsonSerializer<Object> {
        @Override
        public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
            // getAsBigDecimal keeps the exact digits and scale, so 12.30 stays 12.30, and a quoted
            // number string is accepted too.
            return new Decimal(json.getAsJsonPrimitive().getAsBigDecimal());
        }

        @Override
        public JsonElement serialize(final Object src, final Type typeOfSrc, final JsonSerializationContext context) {
            return new JsonPrimitive(((Decimal) src).getBigDecimal());
        }
    }
}
