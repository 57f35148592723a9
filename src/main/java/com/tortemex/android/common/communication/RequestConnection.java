/*
 * Sends the legacy interface's requests over HttpURLConnection and returns the whole response body
 * as bytes. doGet appends the encoded parameters to the URL and doPost sends them as a form body.
 * Both go through execute, which checks connectivity, sets the timeouts, client headers and stored
 * session cookie, and saves any new session id from the reply. Cancelling relies on two volatile
 * fields shared with setCancel on another thread: the flag turns a later I/O failure into
 * NetworkForceCloseException, and current lets that thread disconnect the live connection.
 */
package com.tortemex.android.common.communication;

import com.tortemex.android.common.AppConstants;
import com.tortemex.android.common.application.IfengApplication;
import com.tortemex.android.common.exception.NetworkForceCloseException;
import com.tortemex.android.common.exception.NetworkNotException;
import com.tortemex.android.common.exception.NetworkTimeoutException;
import com.tortemex.android.common.util.Tools;
import com.tortemex.android.common.util.ToolsFile;
import com.tortemex.android.model.NetworkInfo;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP of the legacy XML interface: GET with query parameters, form POST, whole-body download.
 * Answers are the raw bytes; no network, a timeout and a manual cancel are thrown as the legacy exceptions.
 */
public class RequestConnection {

	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 20000;
	private volatile boolean cancel;
	private volatile HttpURLConnection current;

	/** Extra headers the legacy web pages get (client version and source). */
	public static Map<String, String> webViewXClient() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("X-Client-Version", Tools.getVersionName());
		headers.put("X-Client-Source", AppConstants.SOURCE_ID);
		return headers;
	}

	/** Drops the running connection; the request then fails with NetworkForceCloseException. */
	public void setCancel() {
		cancel = true;
		// Read once into a local so that execute's finally block, clearing current on another
		// thread, cannot null it between the check and the disconnect.
		HttpURLConnection c = current;
		if (c != null) {
			c.disconnect();
		}
	}

	/** True once the connection was cancelled by hand. */
	public boolean getState() {
		return cancel;
	}

	static String encode(List<NameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair p : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A null value is sent as empty, so name "q" with a null value gives "q=", and
				// URLEncoder turns spaces into "+".
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	public byte[] doGet(String url, List<NameValuePair> params) throws Exception {
		String query = encode(params);
		if (query.length() > 0) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		return execute(url, null);
	}

	public byte[] doGetFile(String url, List<NameValuePair> params) throws Exception {
		return doGet(url, params);
	}

	public byte[] doPost(String url, List<NameValuePair> params) throws Exception {
		return execute(url, encode(params).getBytes("UTF-8"));
	}

	private byte[] execute(String url, byte[] body) throws Exception {
		NetworkInfo ni = Tools.getNetworkInfo();
		if (!ni.isConnectToNetwork()) {
			throw new NetworkNotException();
		}
		// Each request starts uncancelled, so only a setCancel made while this request runs turns
		// its failure into NetworkForceCloseException.
		cancel = false;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			current = conn;
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			for (Map.Entry<String, String> h : webViewXClient().entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
			// The session the server set at login goes with every request (UserManager keeps it).
			String session = IfengApplication.globalContext == null ? null
					: IfengApplication.globalContext.getUserManager().getSessionId();
			if (session != null && session.length() > 0) {
				conn.setRequestProperty("Cookie", "sessionid=" + session);
			}
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				try {
					os.write(body);
				} finally {
					os.close();
				}
			}
			// getResponseCode sends the request and waits for the status; the cookie loop runs
			// before the status check, so a session id set on an error reply is kept as well.
			int code = conn.getResponseCode();
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				// The header-name test sits in the loop condition, so every other header, and the
				// null-keyed status line, runs zero iterations.
				for (int i = 0; "Set-Cookie".equalsIgnoreCase(h.getKey()) && i < h.getValue().size(); i++) {
					String c = h.getValue().get(i).trim();
					if (c.startsWith("sessionid=") && IfengApplication.globalContext != null) {
						// Skips the 10 characters of "sessionid=" and drops the attributes, e.g.
						// "sessionid=abc; Path=/" stores "abc".
						IfengApplication.globalContext.getUserManager().setSessionId(c.substring(10).split(";")[0]);
					}
				}
			}
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			InputStream is = conn.getInputStream();
			try {
				return ToolsFile.readBytes(is);
			} finally {
				is.close();
			}
		} catch (SocketTimeoutException e) {
			throw new NetworkTimeoutException();
		} catch (IOException e) {
			if (cancel) {
				throw new NetworkForceCloseException();
			}
			throw e;
		} finally {
			// Cleared so that a later setCancel cannot disconnect a finished connection.
			current = null;
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
