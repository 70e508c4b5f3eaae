/*
 * Volley POST request that sends text fields and one file as a multipart/form-data body and
 * delivers the reply as a string. getBodyContentType and getBody share one boundary, fixed when
 * the class loads, so every instance uses the same value. Volley asks for the body when it sends,
 * decodes the reply in parseNetworkResponse and hands the string to the listener in
 * deliverResponse.
 */
package com.allebex.tools;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 以 multipart/form-data 上传普通字段和一个文件
 */
public class MultipartRequest extends Request<String> {
	private static final String BOUNDARY = "----AllebexBoundary" + System.currentTimeMillis();

	private final Response.Listener<String> mListener;
	private final String mFilePartName;
	private final File mFile;
	private final Map<String, String> mParams;

	public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
			String filePartName, File file, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mFilePartName = filePartName;
		mFile = file;
		mParams = params;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// mParams must not be null, or building the body throws.
			for (Map.Entry<String, String> entry : mParams.entrySet()) {
				// Each field becomes its own part. For example, field a=1 with boundary B gives
				// --B, CRLF, the Content-Disposition header naming a, a blank line, then 1 and a
				// CRLF.
				bos.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
			// The file part comes after all fields. It is named by filePartName, carries the
			// file's own name and a generic binary type, and its bytes are copied 4 KB at a time.
			bos.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + mFilePartName
					+ "\"; filename=\"" + mFile.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes("UTF-8"));
			InputStream in = new FileInputStream(mFile);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bos.write(buffer, 0, n);
			}
			in.close();
			// The closing delimiter, the boundary followed by two dashes, marks the end of the
			// last part.
			bos.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		} catch (IOException e) {
			// An I/O error is only logged; whatever was written up to that point is sent as the
			// body.
			CommonFunction.showLog(e.toString());
		}
		return bos.toByteArray();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// Decodes with the charset named in the response headers; if that charset is
			// unsupported, it falls back to the platform default.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (IOException e) {
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
