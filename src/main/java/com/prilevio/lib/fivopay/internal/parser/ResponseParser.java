/*
 * Reads web service response bodies into BodyResponse objects and reports read, parse and
 * service-level failures to the owning WebServiceRequest. readBody turns an InputSource into one
 * string and hands it to parseBody, which deserializes with the lazily built Gson.
 * readBodyOrReport guards only reading and parsing, while readAndCheck also rejects a null parsed
 * response and a failing return code. Both return true only when the caller may use the parsed
 * response.
 */
package com.prilevio.lib.fivopay.internal.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prilevio.lib.fivopay.internal.decimal.Decimal;
import com.prilevio.lib.fivopay.internal.date.PayDate;
import com.prilevio.lib.fivopay.internal.isodate.IsoDate;
import com.prilevio.lib.fivopay.internal.error.GenericException;
import com.prilevio.lib.fivopay.internal.error.LibraryException;
import com.prilevio.lib.fivopay.internal.error.ResultException;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceRequest;
import com.prilevio.lib.fivopay.internal.webservice.WebServiceResponse;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xml.sax.InputSource;

public class ResponseParser {
    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();

            // Each type maps to its own adapter.
            gsonBuilder.registerTypeAdapter(PayDate.class, new TypeAdapters.DateFormatAdapter());
            gsonBuilder.registerTypeAdapter(IsoDate.class, new TypeAdapters.DateTimeAdapter());

            // This adapter is registered for boxed Integer only; Gson looks up primitive int
            // fields by their own type, so those keep the default handling.
            gsonBuilder.registerTypeAdapter(Integer.class, new TypeAdapters.IntegerAdapter());
            gsonBuilder.registerTypeAdapter(Decimal.class,
                    new TypeAdapters.AmountAdapter());

            // This affects only serialization: without it, Gson writes characters such as <, >, &
            // and = as unicode escapes.
            gsonBuilder.disableHtmlEscaping();
            gson = gsonBuilder.create();
        }
        return gson;
    }

    public static void readBody(BodyResponse<?> bodyResponse,
                                InputSource source) throws IOException {
        // Read raw data
        BufferedReader reader;
        if (source.getByteStream() != null) {
            BufferedInputStream bufferedInputStream =
                    new BufferedInputStream(source.getByteStream());
            bufferedInputStream.mark(1000000);
            reader = new BufferedReader(new InputStreamReader(
                    bufferedInputStream, "UTF-8"));
        } else {
            reader = new BufferedReader(source.getCharacterStream());
        }
        StringBuilder builder = new StringBuilder();
        // readLine drops line terminators and each line gets a newline back. So CRLF endings
        // become LF, and a non-empty body always ends with a newline.
        for (String line; (line = reader.readLine()) != null; ) {
            builder.append(line).append("\n");
        }
        String responseBody = builder.toString();

        // Read errors throw IOException and Gson syntax errors throw unchecked exceptions. Either
        // way the response field stays unchanged, and both wrappers below catch these exceptions.
        bodyResponse.parseBody(responseBody);
    }

    /**
     * Returns false after reporting any read or parse failure as a LibraryException. Unlike
     * readAndCheck, it accepts a null parsed response and never looks at the return code.
     */
    public static boolean readBodyOrReport(BodyResponse<?> bodyResponse,
                                           InputSource source,
                                           WebServiceRequest request) {
        try {
            readBody(bodyResponse, source);
            return true;
        } catch (Exception e) {
            request.onResponse(new LibraryException(e.getMessage(), e), request); // Read or parse error
            return false;
        }
    }

    public static boolean readAndCheck(BodyResponse<? extends WebServiceResponse> response,
                                       InputSource source,
                                       WebServiceRequest request) {
        try {
            readBody(response, source);
        } catch (Exception e) {
            request.onResponse(new LibraryException(e.getMessage(), e), request); // Read or parse error
            return false;
        }

        // A null parsed response (empty or null body) is reported as a library error.
        if (response.response == null) {
            request.onResponse(new LibraryException("Empty response body", null), request);
            return false;
        }
        // A successful response returns without setResponse, so the request's stored response is
        // set only on the failure paths below.
        if (WebServiceRequest.isSuccessCode(response.response.getReturnCode())) {
            return true;
        }

        request.setResponse(response.response);
        // When a generic error code is configured and matches, a GenericException is reported.
        // Otherwise, including when none is set, the return code travels in a ResultException,
        // which the http listeners map, for example 7307 to 20001.
        if (WebServiceRequest.getGenericErrorCode() != null
                && WebServiceRequest.getGenericErrorCode().equals(response.response.getReturnCode())) {
            request.onResponse(
                    new GenericException(response.response.getMessage(), null), request);
            return false;
        }

        request.onResponse(new ResultException(response.response.getReturnCode(),
                response.response.getMessage(), null), request);

        return false;
    }
}
