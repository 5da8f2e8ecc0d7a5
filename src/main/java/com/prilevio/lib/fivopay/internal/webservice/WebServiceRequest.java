/*
 * Runs one HTTP call for each execute: onStart runs on the caller's thread, then send runs on a
 * shared thread pool. Send signs the request and builds the URL from getUrl, the action path, the
 * path parameters and the query parameters. It writes the body fields as JSON for any method other
 * than GET, records the status and lower-cased headers, and passes the reply stream to the
 * subclass's parseResponse. Replies of 500 and above, I/O failures left after retries, and other
 * exceptions go to onError, which posts to the listener on the main looper's thread.
 */
package com.prilevio.lib.fivopay.internal.webservice;

import android.os.Handler;
import android.os.Looper;

import com.prilevio.lib.fivopay.FivoLog;
import com.prilevio.lib.fivopay.FivoPayConfig;
import com.prilevio.lib.fivopay.internal.error.LibraryException;
import com.prilevio.lib.fivopay.internal.error.NetworkException;
import com.prilevio.lib.fivopay.internal.error.ServerException;
import com.prilevio.lib.fivopay.internal.error.WrappedException;
import com.prilevio.lib.fivopay.internal.parser.ResponseParser;
import com.prilevio.lib.fivopay.internal.request.RequestUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xml.sax.InputSource;

/**
 * Web service call over HttpURLConnection: runs on a background thread, hands the reply body to
 * parseResponse and delivers errors to the listener on the handler's thread.
 */
public abstract class WebServiceRequest {

  public enum HttpMethod {
    GET, POST, PUT
  }

  /**
   * Shared by all requests: a cached pool reuses idle threads or creates new ones, so concurrent
   * calls run side by side.
   */
  private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

  protected final FivoPayConfig config;
  /**
   * Bound to the main looper, so listener callbacks posted by onError run on the main thread
   * rather than on the pool thread that ran send.
   */
  protected final Handler handler = new Handler(Looper.getMainLooper());
  /** Reply headers, keys in lower case ("content-location"). */
  protected Map<String, List<String>> headers = new HashMap<>();
  /** Path parameters: each value follows its name in the path ("/pos" becomes "/pos/{uuid}"). */
  protected final List<QueryParam> params = new ArrayList<>();
  /** Body fields, sent as JSON. */
  protected final Map<String, Object> fields = new LinkedHashMap<>();
  /**
   * Query-string parameters: send appends them, in the order they were added, to the result of
   * getPath.
   */
  protected final List<QueryParam> queryParams = new ArrayList<>();

  /** HTTP status of the reply. */
  public int httpStatus;
  /**
   * Always equal to httpStatus, because send assigns both from one getResponseCode call.
   */
  public int responseCode;

  private final String actionPath;
  private final ResponseListener listener;
  /**
   * Last result passed to setResponse; prepareReport clears it back to null.
   */
  private ServiceResult response;

  public WebServiceRequest(FivoPayConfig config, String actionPath, ResponseListener listener) {
    this.config = config;
    this.actionPath = actionPath;
    this.listener = listener;
  }

  public void addStringParameter(String name, String value) {
    params.add(new QueryParam(name, value));
  }

  public void addParameter(String name, String value) {
    queryParams.add(new QueryParam(name, value));
  }

  /**
   * A String value is stored unchanged, and any other value is stored as its JSON text from the
   * shared Gson. Adding a name again replaces the value but keeps its first position.
   */
  public void addParameter(String name, Object value) {
    fields.put(name, value instanceof String ? value : ResponseParser.getGson().toJson(value));
  }

  /**
   * Called on the pool thread with the reply body, or with an empty stream when the connection
   * gives none; send does not use the returned boolean.
   */
  public abstract boolean parseResponse(InputSource source);

  public abstract String getUrl();

  public HttpMethod httpMethod() {
    return HttpMethod.GET;
  }

  public HttpMethod getHttpMethod() {
    return httpMethod();
  }

  /**
   * The three method getters chain down to httpMethod, so overriding httpMethod alone changes the
   * method used in send. The GET default means no body is written.
   */
  public HttpMethod getMethod() {
    return getHttpMethod();
  }

  /** The URL without its query, as it is signed. */
  public String getPath() {
    return RequestUtils.buildUrl(getUrl(), actionPath, params);
  }

  public void signRequest() {
  }

  public void applyHeaders(HttpURLConnection connection) {
  }

  public void applyExtraHeaders(HttpURLConnection connection) {
  }

  /** A bearer token is sent when a session is stored. */
  public boolean requiresAuth() {
    return true;
  }

  public void onStart() {
  }

  /**
   * When true, send refuses a URL that does not start with "https:" before it opens any
   * connection.
   */
  public boolean isSecure() {
    return false;
  }

  public boolean expectsResponseBody() {
    return true;
  }

  /**
   * In milliseconds; send applies it to connecting and applyTimeout to reading, 15 s each by
   * default.
   */
  public int connectTimeout() {
    return 15000;
  }

  public int readTimeout() {
    return 15000;
  }

  public boolean isRetryable() {
    return false;
  }

  /**
   * execute turns this into one extra attempt, so a retryable request makes at most two attempts.
   */
  public boolean isRetryAllowed() {
    return isRetryable();
  }

  public static Integer getGenericErrorCode() {
    return null;
  }

  /**
   * Only result code 0 counts as success; every other value, negative ones included, does not.
   */
  public static boolean isSuccessCode(int code) {
    return code == 0;
  }

  /**
   * Stores the result, then runs processResponse; the WrappedException it returns is not kept
   * here.
   */
  public void setResponse(ServiceResult result) {
    response = result;
    processResponse(result);
  }

  /** Lets a request adjust an error reply before it is reported. */
  public WrappedException processResponse(ServiceResult result) {
    return null;
  }

  public void prepareReport() {
    response = null;
  }

  public void resetResponse() {
    prepareReport();
  }

  /**
   * onStart runs synchronously on the calling thread before the network work is queued, so it can
   * prepare fields and parameters.
   */
  public void execute() {
    onStart();
    EXECUTOR.execute(new Runnable() {
      @Override
      public void run() {
        // 1 allows one retry and 0 a single attempt; the count is decided when the task runs, not
        // when execute is called.
        send(isRetryAllowed() ? 1 : 0);
      }
    });
  }

  private void send(int retries) {
    try {
      // Runs again on a retry, before the URL is rebuilt, so any signature a subclass computes
      // belongs to the current attempt.
      signRequest();
      String url = RequestUtils.appendQuery(getPath(), queryParams);
      // This IOException is caught below like a network failure, so with a retry allowed the check
      // runs twice before a NetworkException reaches the listener.
      if (isSecure() && !url.startsWith("https:")) {
        throw new IOException("Insecure URL " + url);
      }
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setConnectTimeout(connectTimeout());
      connection.setReadTimeout(readTimeout());
      connection.setRequestMethod(getHttpMethod().name());
      applyHeaders(connection);
      if (getHttpMethod() != HttpMethod.GET) {
        // With no fields, null is passed to toJson instead of the empty map; the bytes are UTF-8,
        // matching the declared charset.
        byte[] body = RequestUtils.toJson(fields.isEmpty() ? null : fields).getBytes(StandardCharsets.UTF_8);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
          out.write(body);
        }
      }
      httpStatus = responseCode = connection.getResponseCode();
      // Keys are lower-cased so that lookups such as "content-location" match whatever case the
      // server uses. The null key, which HttpURLConnection uses for the status line, is skipped.
      Map<String, List<String>> replyHeaders = new HashMap<>();
      for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet()) {
        if (h.getKey() != null) {
          replyHeaders.put(h.getKey().toLowerCase(), h.getValue());
        }
      }
      headers = replyHeaders;
      // Replies of 5xx are reported without reading the body, so parseResponse never sees them.
      // Replies of 4xx still reach parseResponse through the error stream.
      if (responseCode >= 500) {
        onError(new ServerException("HTTP " + responseCode, null), this);
        return;
      }
      InputStream in = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
      // getErrorStream may return null, and the empty stream keeps parseResponse from receiving a
      // null source; try-with-resources closes whichever stream is used.
      try (InputStream body = in != null ? in : new ByteArrayInputStream(new byte[0])) {
        parseResponse(new InputSource(body));
      }
    } catch (IOException e) {
      // The retry calls send again, repeating signing, URL building and a new connection with the
      // count lowered by one.
      if (retries > 0) {
        send(retries - 1);
        return;
      }
      onError(new NetworkException(e.getMessage(), e), this);
    } catch (Exception e) {
      // Any other exception, such as one thrown inside parseResponse or by a hook, is logged and
      // wrapped as a LibraryException without a retry.
      FivoLog.logException(e);
      onError(new LibraryException(e.getMessage(), e), this);
    }
  }

  /**
   * Delivery is asynchronous through the handler; with a null listener the posted task does
   * nothing.
   */
  public void onError(final WrappedException error, final WebServiceRequest request) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onResponse(error, request);
        }
      }
    });
  }

  /**
   * Both notifyError and onResponse simply forward to onError, so they share its main-thread
   * posting.
   */
  public void notifyError(WrappedException error, WebServiceRequest request) {
    onError(error, request);
  }

  public void onResponse(WrappedException error, WebServiceRequest request) {
    onError(error, request);
  }
}
