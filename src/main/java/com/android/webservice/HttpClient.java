/*
 * Sends one multipart/form-data POST and returns the reply as text. Calls must come in the order
 * connectForMultipart, any number of addFormPart, finishMultipart, getResponse, since the
 * connection and its output stream live in fields between them.
 */
package com.android.webservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A multipart/form-data POST over HttpURLConnection: connect, add the form parts, finish, then
 * read the response body.
 */
public class HttpClient {
	/**
	 * Built once when the class loads, so every instance in the process shares it; the header and
	 * each part must use this exact value.
	 */
	private static final String BOUNDARY = "----FormBoundary" + System.currentTimeMillis();
	private static final String CRLF = "\r\n";
	private String url;
	private HttpURLConnection con;
	private OutputStream os;

	public HttpClient(String url) {
		this.url = url;
	}

	public void connectForMultipart() throws IOException {
		con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod("POST");
		con.setDoInput(true);
		con.setDoOutput(true);
		con.setRequestProperty("Connection", "Keep-Alive");
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		con.connect();
		os = con.getOutputStream();
	}

	public void addFormPart(String paramName, String value) throws IOException {
		// Each part is the boundary line, its headers, a blank line, then the value; a null value
		// goes out as an empty part.
		writeText("--" + BOUNDARY + CRLF
				+ "Content-Disposition: form-data; name=\"" + paramName + "\"" + CRLF
				+ "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
				+ (value == null ? "" : value) + CRLF);
	}

	public void finishMultipart() throws IOException {
		writeText("--" + BOUNDARY + "--" + CRLF);
	}

	public String getResponse() throws IOException {
		// Closing the body ends the upload; the reply is then read in 1024-byte chunks to end of
		// stream and decoded as UTF-8. An HTTP error status makes getInputStream throw an
		// IOException.
		os.close();
		InputStream is = con.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		while ((n = is.read(b)) != -1) {
			body.write(b, 0, n);
		}
		is.close();
		con.disconnect();
		return body.toString("UTF-8");
	}

	private void writeText(String text) throws IOException {
		os.write(text.getBytes("UTF-8"));
	}
}
