/*
 * Builds a request body, sends it through one private post helper, and hands the response text to
 * HttpResolveUtils. getResultObject url-encodes params into a form, and uploadFile wraps a
 * JPEG-compressed bitmap in a single multipart part. post sets a 15-second connect and read
 * timeout, sends a fixed-length body, and reads the whole answer as UTF-8 text. I/O failures never
 * escape: getResultObject turns them into a result with an empty code and uploadFile into "". Only
 * a JSONException from parsing reaches the caller.
 */
package fix.fen100.net;

import android.graphics.Bitmap;
import android.util.Log;

import fix.fen100.util.HttpResolveUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;

/**
 * Blocking HTTP client of the app's back ends; callers run it on worker threads. Parameters go as
 * a UTF-8 form POST, headers as given. The body is parsed by HttpResolveUtils.ResolveCommon, which
 * clears the token and calls the unauthorized callback on code 501.
 */
public class HttpManager {

	private static final String TAG = "HttpManager";
	/**
	 * Milliseconds, used for both the connect and the read timeout, so an unresponsive server
	 * fails after about 15 s in either phase.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * Separates the multipart parts. The same string opens the part, closes the body and appears
	 * in the Content-Type header, and it must not occur inside the JPEG bytes.
	 */
	private static final String BOUNDARY = "----fen100-upload-boundary";

	static HttpManager httpManager;

	private HttpManager() {
	}

	/**
	 * synchronized so two threads calling first at once still share one instance; the instance
	 * holds no state of its own.
	 */
	public static synchronized HttpManager getInstanc() {
		if (httpManager == null) {
			httpManager = new HttpManager();
		}
		return httpManager;
	}

	/**
	 * Posts params to url. A failed connection gives a result with an empty code and a message to
	 * show, which every caller treats as a failure; an empty body gives null.
	 */
	public ResultObject getResultObject(String url, Map<String, String> params,
			Map<String, String> headers) throws JSONException {
		String body;
		try {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// The '&' goes before every pair but the first, so {a=1, b=x y} gives
					// a=1&b=x+y. Pair order follows the map's iteration order.
					if (form.length() > 0) {
						form.append('&');
					}
					// A null value is sent as an empty field, not as the text null.
					String value = entry.getValue() == null ? "" : entry.getValue();
					form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(value, "UTF-8"));
				}
			}
			// An HTTP status of 400 or above also ends up in the catch below, since getInputStream
			// throws IOException for it.
			body = post(url, headers, "application/x-www-form-urlencoded; charset=UTF-8",
					form.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			Log.e(TAG, url + ": " + e);
			// The empty code is what marks this as a network failure, and the message is fixed
			// text.
			ResultObject failure = new ResultObject();
			failure.setCode("");
			failure.setMsg("网络连接失败，请稍后再试");
			return failure;
		}
		// Parsing sits outside the try, so its JSONException reaches the caller instead of
		// becoming a failure result.
		return HttpResolveUtils.getInstanc().ResolveCommon(body);
	}

	/**
	 * Uploads the bitmap as a JPEG file part and returns the stored file name, or "" when there is
	 * no bitmap or the upload fails.
	 */
	public String uploadFile(String url, Bitmap bitmap) throws JSONException {
		if (bitmap == null) {
			return "";
		}
		String body;
		try {
			ByteArrayOutputStream part = new ByteArrayOutputStream();
			// Headers of the only part: the field name file and a fixed file name, then the blank
			// line that separates the headers from the image bytes.
			part.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"image.jpg\"\r\n"
					+ "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			// Quality 90 of 100. The whole JPEG is built in memory because post needs the body's
			// length up front.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, part);
			// Closing delimiter: CRLF, then the boundary with a trailing -- to end the body.
			part.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			// Uploads send no extra headers beyond the multipart Content-Type.
			body = post(url, null, "multipart/form-data; boundary=" + BOUNDARY, part.toByteArray());
		} catch (IOException e) {
			Log.e(TAG, url + ": " + e);
			return "";
		}
		return HttpResolveUtils.getInstanc().uploadFile(body);
	}

	private String post(String url, Map<String, String> headers, String contentType, byte[] content)
			throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType);
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					connection.setRequestProperty(entry.getKey(),
							entry.getValue() == null ? "" : entry.getValue());
				}
			}
			// Fixed-length mode sends a Content-Length and streams the body without the connection
			// buffering a second copy.
			connection.setFixedLengthStreamingMode(content.length);
			OutputStream out = connection.getOutputStream();
			out.write(content);
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// Reads in 4096-byte chunks until end of stream, so a 10000-byte body takes at least
			// three reads.
			while ((read = in.read(buffer)) != -1) {
				answer.write(buffer, 0, read);
			}
			in.close();
			// The whole body is decoded as UTF-8 whatever charset the server names.
			return answer.toString("UTF-8");
		} finally {
			// disconnect runs on every exit, including when writing or reading throws.
			connection.disconnect();
		}
	}
}
