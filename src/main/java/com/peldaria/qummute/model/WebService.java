/*
 * Runs HTTP requests off the main thread and reports each body or failure to a DownloadListener.
 * callWebservice wraps its arguments in a WebServiceSettings, keeps it as the latest request and
 * posts it to the request handler built in onLooperPrepared. For URLs on the configured server
 * that name a service, a valid token is obtained from JWTManager before handleRequest runs.
 * handleRequest starts a worker thread that builds the URL, headers and body in makeHttpRequest
 * and reads the reply in handleHttpResponse. Successes are posted to a separate response thread,
 * failures are reported from the worker, and results for settings that are no longer the latest
 * are dropped.
 */
package com.peldaria.qummute.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.peldaria.qummute.AppResources;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class WebService extends HandlerThread {

	private static final String TAG = "QM_WebService";

	public static final String JSON = "JSON";

	/**
	 * Static and shared by every instance. Each construction with a context overwrites it, and
	 * addPeldaRiaHeaders reads it.
	 */
	private static String mUserAgent;

	/**
	 * Called without a null check on both success and failure, so it must be set before any
	 * request finishes.
	 */
	private DownloadListener mDownloadListener;
	/**
	 * Latest request. It is replaced by each callWebservice and never cleared, and it also carries
	 * a request made before the looper was ready into onLooperPrepared.
	 */
	private WebServiceSettings mSettings = null;
	private Handler mRequestHandler;
	private Handler mResponseHandler;
    private Context mContext;


    // Download handler.
	private final static int MESSAGE_DOWNLOAD = 0;

	private  static final String HTML_FORM_POST_BOUNDARY = "*****";
	private  static final String HTML_FORM_POST_CHAR_SET = "UTF-8";

	private  static final String HTML_FORM_POST_HYPHENS = "--";
	private  static final String HTML_FORM_POST_LINE_FEED = "\r\n";

	/**
	 * If encoding throws, for example on null input, the input is returned unchanged.
	 */
	static String URLEncode(String in)
    {
        try {
            return URLEncoder.encode(in, "utf-8"); //$NON-NLS-1$
        } catch (Exception e) {
        }
        return in;
    }

	/**
	 * Returns null both when the key is absent and when it holds JSON null, where
	 * JSONObject.optString alone would give a string.
	 */
	static String optString(JSONObject jsonObject, String key) {
	    if (jsonObject == null || jsonObject.isNull(key)) {
            return null;
        }
		return jsonObject.optString(key);
	}

	/**
	 * The callbacks the user must implement to hook into any network calls that are made
	 */
	public interface DownloadListener {
		void onDownloadFailed(Exception e);

		void onDownloadComplete(String webPageString);
	}

	public interface SignInListener {
		void onSignInComplete();

        void onSignInFailed(BaseException e);
	}

	/**
	 * Holds the maps as given, without copying. equals is not overridden, so two requests with
	 * identical arguments still compare as different, which is what the latest-request checks in
	 * handleRequest rely on.
	 */
	public static class WebServiceSettings {
		private final String peldaRiaWebService;
		private final String url;
		private final String method;
		private final Map<String, ?> header;
		private final Map<String, ?> parameters;
		private final Map<String, ?> data;
		private final boolean serialize;
		private final Map<String, File> files;

		WebServiceSettings(String peldaRiaWebService,
						   String url, String method,
				    Map<String, ?> header,
				    Map<String, ?> parameters,
				    Map<String, ?> data, boolean serialize,
				    Map<String, File> files) {

			this.peldaRiaWebService = peldaRiaWebService;
			this.url = url;
			this.method = method;
			this.header = header;
			this.parameters = parameters;
			this.data = data;
			this.serialize = serialize;
			this.files = files;
		}

		public String getPeldaRiaWebService() {
			return peldaRiaWebService;
		}

		public String getUrl() {
			return url;
		}

		public String getMethod() {
			return method;
		}

        public Map<String, ?> getHeader() {
            return header;
        }

        public Map<String, ?> getParameters() {
            return parameters;
        }

        public Map<String, ?> getData() {
            return data;
        }

		Map<String, File> getFiles() {
			return files;
		}

		/**
		 * Only a non-empty file map switches makeHttpRequest to a multipart body.
		 */
		boolean hasFiles() {
			return files != null && !files.isEmpty();
		}

		boolean isSerialize() {
			return serialize;
		}
	}


	public WebService(Context context)
	{
		super(TAG);

        // With a null context no thread is started and no request handler is ever created, so
        // callWebservice only stores its settings.
        if (context != null) {
            mContext = context.getApplicationContext();
            mUserAgent = userAgent(mContext);
            // Responses get their own looper, so listener success callbacks run in posting order
            // on a thread separate from request handling.
            HandlerThread responseHandler = new HandlerThread("QM_WebServiceResponse");
            responseHandler.start();
            mResponseHandler = new Handler(responseHandler.getLooper());
            start();
            // Blocks until this thread's looper exists. onLooperPrepared may still run later,
            // which is why it re-posts any settings stored in the meantime.
            getLooper();
        }

	}

	@Override
	protected synchronized void onLooperPrepared() {
		Looper looper = Looper.myLooper();
        if (looper != null) {
            mRequestHandler = new Handler(looper) {
                @Override
                public void handleMessage (Message msg) {
                    if (msg.what == MESSAGE_DOWNLOAD) {
                        final WebServiceSettings settings = (WebServiceSettings) msg.obj;
						// The server match here ignores case, while makeHttpRequest matches
						// case-sensitively when deciding whether to add the service headers.
						if (settings.getUrl().toLowerCase().contains(Server.get().getServer().toLowerCase())
								&& settings.getPeldaRiaWebService() != null) {
							JWTManager.get(mContext).getValidToken(settings.peldaRiaWebService,
									new Runnable() {
										@Override
										public void run() {
											handleRequest(settings);
										}
									});
						} else {
							handleRequest(settings);
						}

                    }
                }
            };
        }
        // Both this method and callWebservice synchronize on this instance. A request therefore
        // gets posted exactly once: by callWebservice if the handler already exists, otherwise
        // here from mSettings.
        if (mSettings != null)
		    mRequestHandler.obtainMessage(MESSAGE_DOWNLOAD, mSettings).sendToTarget();
	}

	public void setDownloadListener(DownloadListener listener) {
		mDownloadListener = listener;
	}

	public void callQummuteWebservice(String webService, String method,
										Map<String, ?> header,
										Map<String, ?> parameters,
										Map<String, ?> data, boolean serialize,
										Map<String, File> files) {
		// Builds the URL from the configured server, so such requests also receive the token and
		// service headers.
		String url = qummuteWebServiceString(webService);
		callWebservice(webService, url, method, header, parameters, data, serialize, files);
	}

	public synchronized void callWebservice(String peldaRiaWebService, String url, String method,
                                Map<String, ?> header,
                                Map<String, ?> parameters,
                                Map<String, ?> data, boolean serialize,
                                Map<String, File> files
                                )
	{


		mSettings = new WebServiceSettings(peldaRiaWebService, url, method, header, parameters, data, serialize, files);
        if (mRequestHandler != null)
		    mRequestHandler.obtainMessage(MESSAGE_DOWNLOAD, mSettings).sendToTarget();
	}

	public static String qummuteWebServiceString(String ws) {
        // Plain concatenation with no separator, so the API path and ws must carry their own
        // slashes.
        return Server.get().getServer() + Server.get().getApiPath() + ws;
    }
	private void handleRequest(final WebServiceSettings settings) {

		if (settings == null) {
			return;
		}

		(new Thread() {
			@Override
			public void run() {
				try {

					// Any failure inside makeHttpRequest reaches here as an IOException naming
					// only the method and URL.
					final String jsonString = getJSONString(settings);

					// If the json that was returned indicates an error, fail the request
					if (!jsonString.isEmpty() && !jsonString.contains("status\":{\"code\":200")) {
						if (settings.getUrl().toLowerCase().contains(Server.get().getServer().toLowerCase())) {
							throw new Exception(jsonString);
						}
						// Else it was a request outside of our server, let them handle the error
					}

					mResponseHandler.post(new Runnable() {
						@Override
						public void run() {

							// If newer settings replaced these, ignore this response. mSettings is
							// kept after the result, so an older request that finishes later is
							// still ignored.
							if (mSettings != null && !mSettings.equals(settings)) {
								return;
							}

							mDownloadListener.onDownloadComplete(jsonString);
						}
					});
				} catch (Exception e) {
					// If newer settings replaced these, ignore this failure
					if (mSettings != null && !mSettings.equals(settings)) {
						return;
					}
					// Runs on the worker thread, unlike success, which is posted to the response
					// handler.
					downloadFailed(e);
				}
			}
		}).start();
	}

	private void downloadFailed(Exception e) {
		mDownloadListener.onDownloadFailed(e);
	}

	public String getErrorMessageFromJSONString(String jsonString) {
		// Returns "" for null, for JSON without a status object, for unparsable text and when
		// description is missing.
		if (jsonString != null && jsonString.contains("status\":{")) {
			try {
				JSONObject jObj = new JSONObject(jsonString);
				JSONObject jsonError = jObj.getJSONObject("status");
				if (jsonError.has("description")) {
					return jsonError.optString("description", "");
				}
			} catch (Exception ex) {
			}
		}
		return "";
	}

	/**
	 * Same extraction as the description lookup, but yields the status code, or 0 when it cannot
	 * be found.
	 */
	public int getErrorCodeFromException(String jsonString) {
		if (jsonString != null && jsonString.contains("status\":{")) {
			try {
				JSONObject jObj = new JSONObject(jsonString);
				JSONObject jsonError = jObj.getJSONObject("status");
				if (jsonError.has("code")) {
					return jsonError.optInt("code", 0);
				}
			} catch (Exception ex) {
			}
		}
		return 0;
	}

	private String getJSONString(WebServiceSettings settings) throws IOException {

		return makeHttpRequest(mContext, settings);
	}

	/**
	 * Convert all the parameters in the collection to a URL-encoded string.
	 *
	 * @param parameters the parameters to convert
	 * @return String
	 */
	public static String convertNameValuePairsToString(Map<String, ?> parameters) {
		List<String> httpParams = new ArrayList<>();
		// Iteration order follows the map's keySet. Keys are not encoded, and null values or other
		// types such as Long or Boolean are skipped.
		for(String param : parameters.keySet()) {
			Object value = parameters.get(param);
			if (value instanceof String) {
				// Uri.encode turns "b c" into "b%20c".
				httpParams.add(param + "=" + Uri.encode((String) value));
			} else if (value instanceof Integer) {
				// Numbers are appended as written by toString, for example 1.5 becomes "1.5".
				httpParams.add(param + "=" + value);
			} else if (value instanceof Float) {
				httpParams.add(param + "=" + value);
			} else if (value instanceof Double) {
				httpParams.add(param + "=" + value);
			} else if (value instanceof List<?>) {
				// Each list element repeats the key, so {ids:[1,2]} becomes "ids=1&ids=2".
				List<?> list = (List<?>) value;
				for (Object object : list) {
					if (object instanceof String) {
						httpParams.add(param + "=" + Uri.encode((String) object));
					} else if (object instanceof Integer) {
						httpParams.add(param + "=" + Uri.encode(String.valueOf(object)));
					} else if (object instanceof Double) {
						httpParams.add(param + "=" + Uri.encode(String.valueOf(object)));
					} else if (object instanceof Float) {
						httpParams.add(param + "=" + Uri.encode(String.valueOf(object)));
					}
				}
			}
		}
		StringBuilder builder = new StringBuilder();
		int i = 0;
		for (String param : httpParams) {
			if (i > 0) {
				builder.append("&");
			}
			builder.append(param);
			i++;
		}
		// An empty map gives "".
		return builder.toString();
	}

    public static void addPeldaRiaHeaders(Context context, HttpURLConnection urlConnection, Map<String, ?> header) {

		// Static value set by the last constructor call that had a context.
		urlConnection.setRequestProperty("User-Agent", mUserAgent);
		urlConnection.setRequestProperty("X-API-VERSION", Server.get().getApiVersion());
		urlConnection.setRequestProperty("X-API-KEY", Server.get().getApiKey());
		urlConnection.setRequestProperty("language", Locale.getDefault().getLanguage());
		// The current token is sent as-is, with no scheme prefix added.
		if (JWTManager.get(context).getCurrentToken() != null) {
			urlConnection.setRequestProperty("Authorization", JWTManager.get(context).getCurrentToken());
		}

		if (header != null && !header.isEmpty()) {
			// setRequestProperty replaces earlier values, so a String entry here overrides the
			// fixed headers above with the same name. Non-String values are ignored.
			for (String key : header.keySet()) {
				Object value = header.get(key);
				if (value instanceof String) {
					urlConnection.setRequestProperty(key, (String) value);
				}
			}
		}
	}

	public static String userAgent(Context context) {
		String appName = context.getString(AppResources.string.app_name);
		String appVersion = "";
		try {
			// Left as "" if the package lookup fails.
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		String deviceName = "(" + Build.MANUFACTURER
				+ " "
				+ Build.MODEL + "; " + "Android" + "; "
				+ "ver:" + android.os.Build.VERSION.SDK_INT
				+ " rel:" + Build.VERSION.RELEASE + ")";
		String bundleId = context.getPackageName();
		// Produces the form "Name/1.2 (Maker Model; Android; ver:33 rel:13), package.name".
		return appName + "/" + appVersion + " " + deviceName + ", " + bundleId;
	}

	private static String makeHttpRequest(Context context, WebServiceSettings settings) throws IOException {


		// Get the complete URL.
		final String completeURL;
		if (settings.getParameters() == null || settings.getParameters().isEmpty()) {
            completeURL = settings.getUrl();
		} else {
			completeURL = settings.getUrl() + "?" + convertNameValuePairsToString(settings.getParameters());
		}

		URL url = new URL(completeURL);
        // The cast only succeeds for HTTPS connections, and it runs before the try block, so its
        // failure is not wrapped in an IOException.
        final HttpURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
		// A null method means GET, and since neither POST nor PUT matches, no body is sent.
		urlConnection.setRequestMethod(settings.getMethod() != null ? settings.getMethod() : "GET");
        urlConnection.setConnectTimeout(30000);

        if (completeURL.contains(Server.get().getServer())) {
			addPeldaRiaHeaders(context, urlConnection, settings.getHeader());
        }

		// PUT shares the POST body handling. Other methods never send a body.
		final boolean post = "POST".equals(settings.getMethod()) || "PUT".equals(settings.getMethod());
		urlConnection.setDoOutput(post);
		try {

			// Multipart form data values must be Strings or Lists of Strings, because addFormField
			// casts them.
			if (post && settings.hasFiles()) {
				urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + HTML_FORM_POST_BOUNDARY);
				OutputStream httpOut = urlConnection.getOutputStream();
				try
				{
					// Build the Multipart content
					PrintWriter writer = new PrintWriter(new OutputStreamWriter(httpOut, HTML_FORM_POST_CHAR_SET), true);

					// Add the Params to Part
					if (settings.getData() != null) {
						for (Map.Entry<String, ?> message : settings.getData().entrySet()) {
							addFormField(writer, message.getKey(), message.getValue());
						}
					}

					// Add the File to Part
					if (settings.getFiles() != null) {
						Collection<String> fileParts = settings.getFiles().keySet();

						for (String fp : fileParts) {
						    if (settings.getFiles().get(fp) != null)
							    addFilePart(writer, httpOut, fp, settings.getFiles().get(fp));
						}
					}

					// End of multipart/form-data.
					finishMultipartContent(writer);

					// finishMultipartContent does not flush its closing boundary, so this close
					// sends it. Closing the writer also closes httpOut, and the finally close
					// covers the path where writing throws.
					writer.close();
				}
				finally
				{
					httpOut.close();
				}
			} else {
				// Without files, a body is written only when data is present. Otherwise the
				// request goes out with no body.
				if (post && settings.getData() != null) {
					if (settings.isSerialize()) {
						urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
						urlConnection.setRequestProperty("accept", "application/json");
						// Gson serializes the data map as a JSON object, nested Lists and Maps
						// included.
						String json = new Gson().toJson(settings.getData());
                        if (json != null) {
                            byte[] post_data = json.getBytes(StandardCharsets.UTF_8);
                            urlConnection.connect();
                            OutputStream httpOut = urlConnection.getOutputStream();
                            try {
                                httpOut.write(post_data);
                            } finally {
                                httpOut.close();
                            }
                        }
					} else {
						urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						urlConnection.setRequestProperty("accept", "application/json");
						// Uses the same query encoding as the URL parameters, so the same skipped
						// value types apply.
						String dataString = convertNameValuePairsToString(settings.getData());
						byte[] post_data = dataString.getBytes(StandardCharsets.UTF_8);
						urlConnection.connect();
						OutputStream httpOut = urlConnection.getOutputStream();
						try {
							httpOut.write(post_data);
						} finally {
							httpOut.close();
						}
					}
				}
			}

			// Handle the result from the http post.
			return handleHttpResponse(urlConnection);
		}
		catch (Exception ex)
		{
			Log.e(TAG, "makeHttpRequest: exception making call", ex);
			// The original exception is only logged. The caller sees a generic message, and the
			// error body from handleHttpResponse is lost.
			throw new IOException("Failed to " + settings.getMethod() + " data for URL " + settings.getUrl());
		}
		 finally {
			// Runs on every path, after the response has been fully read.
			urlConnection.disconnect();
		}

	}


	private static String handleHttpResponse(HttpURLConnection urlConnection) throws Exception {
		StringBuilder response = new StringBuilder();

		InputStream stream = null;
		BufferedReader reader = null;
		boolean isValidHttpCall = false;
		try
		{
			// Get the response.
			int httpResult = urlConnection.getResponseCode();
			// Codes 200 to 399 count as success. Any other code still has its body read, but the
			// method throws at the end.
			if (httpResult >= HttpURLConnection.HTTP_OK &&
					httpResult < HttpURLConnection.HTTP_BAD_REQUEST)
			{
				isValidHttpCall = true;
				stream = urlConnection.getInputStream();
			}
			else
			{
				Log.d(TAG, "handleHttpResponse: the HTTP response code was  - " + httpResult);
				// May be null when there is no error body. The reader construction then throws,
				// which lands in the catch below.
				stream = urlConnection.getErrorStream();
			}

			// Read in everything from the reader.
			reader = new BufferedReader(new InputStreamReader(stream));
			String line = null;
			while (((line = reader.readLine()) != null)) {
				// Lines are joined without separators, so "a\nb" becomes "ab".
				response.append(line);
			}
			reader.close();
		}
		catch (Exception ex)
		{
            Log.e(TAG, "handleHttpResponse: Failed to get some data from a url = " + (urlConnection == null ? "NULL" : urlConnection.getURL()), ex);
            // If a read fails after a successful status code, this text is returned as the body.
            // handleRequest then rejects it for the own server because it lacks a 200 status.
            response.append("Unknown error - " + ex.getMessage());
		}
		finally
		{
			// Cleanup
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (Exception ex)
				{
					Log.e(TAG, "Failed to close the buffered reader, but we will ignore", ex);
				}
			}

			if (stream != null)
			{
				try
				{
					stream.close();
				}
				catch(Exception ex)
				{
					Log.e(TAG, "Failed to close the input stream, but we will ignore", ex);
				}

			}
		}

		// Thrown after cleanup so the streams are closed before the caller sees the failure.
		if (!isValidHttpCall) {
		    // Not a successful HTTP response code
			throw new Exception("the HTTP called was not valid, see logs for details");
		}

		return response.toString();
	}

    /**
     * Adds a form field to the request
     * @param writer PrintWriter
     * @param name String
     * @param value Object
     */
    private static void addFormField(PrintWriter writer, String name, Object value) {
        // Each part is a boundary line, its headers, a blank line and then the value.
        writer.append(HTML_FORM_POST_HYPHENS).append(HTML_FORM_POST_BOUNDARY).append(HTML_FORM_POST_LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(HTML_FORM_POST_LINE_FEED);
        writer.append("Content-Type: text/plain; charset=").append(HTML_FORM_POST_CHAR_SET).append(HTML_FORM_POST_LINE_FEED);
        writer.append(HTML_FORM_POST_LINE_FEED);
        // List elements are joined with commas, so ["a","b"] is sent as "a,b".
        if (value instanceof List) {
            List list = (List) value;
            for(int i = 0; i< list.size(); i++){
                if (i > 0) {
                    writer.append(",");
                }
                writer.append((String) list.get(i));
            }
            writer.append(HTML_FORM_POST_LINE_FEED);
        } else {
            writer.append((String) value).append(HTML_FORM_POST_LINE_FEED);
        }
        writer.flush();
    }

    /**
     * Adds a upload file section to the request
     * @param writer PrintWriter
     * @param httpOut OutputStream
     * @param fileName String
     * @param uploadFile File
     * @throws IOException IOException
     */
    private static void addFilePart(PrintWriter writer, OutputStream httpOut, String fileName, File uploadFile)
            throws IOException {

        // The part name is the map key, while the sent filename is the file's own name.
        String fileToSend = uploadFile.getName();
        writer.append(HTML_FORM_POST_HYPHENS).append(HTML_FORM_POST_BOUNDARY).append(HTML_FORM_POST_LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(fileName).append("\"; filename=\"")
                .append(fileToSend).append("\"").append(HTML_FORM_POST_LINE_FEED);
        writer.append("Content-Type: ")
                .append(URLConnection.guessContentTypeFromName(fileToSend))
                .append(HTML_FORM_POST_LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(HTML_FORM_POST_LINE_FEED);
        writer.append(HTML_FORM_POST_LINE_FEED);
        // The header text must be flushed into httpOut before the raw bytes are written, because
        // both write to the same stream.
        writer.flush();

        FileInputStream inputStream = new FileInputStream(uploadFile);
        byte[] buffer = new byte[4096];
        int bytesRead;
        // Copies the file in chunks of 4096 bytes.
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            httpOut.write(buffer, 0, bytesRead);
        }
        httpOut.flush();
        inputStream.close();

        // The line break after the file bytes ends the part before the next boundary.
        writer.append(HTML_FORM_POST_LINE_FEED);
        writer.flush();
    }

    /**
     * Completes the request
     * @param writer PrintWriter
     */
    private static void finishMultipartContent(PrintWriter writer) {
        writer.append(HTML_FORM_POST_LINE_FEED).flush();
        // The closing delimiter is the boundary with hyphens on both sides.
        writer.append(HTML_FORM_POST_HYPHENS).append(HTML_FORM_POST_BOUNDARY).append(HTML_FORM_POST_HYPHENS)
                .append(HTML_FORM_POST_LINE_FEED);
    }


	/**
	 * Example: {"status":{"code":404}} gives 404. Invalid JSON, a missing or non-object status, or
	 * a missing code gives defaultCode.
	 */
	public static int statusCodeFromJSONString(String jsonString, int defaultCode)
	{

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
			if (jsonObject.has("status")) {
				jsonObject = jsonObject.optJSONObject("status");
				if (jsonObject != null && jsonObject.has("code")) {
					return jsonObject.optInt("code", defaultCode);
				}
			}
		} catch (Exception ex) {
			//no op
		}
		return defaultCode;
	}
}
