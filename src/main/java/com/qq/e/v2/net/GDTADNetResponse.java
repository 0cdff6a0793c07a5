/*
 * Wraps an Apache HttpClient response so subclasses can expose its body. readContent drains the
 * entity stream only for status 200 and checks the byte count against a known Content-Length.
 * Subclasses supply getContentAsByteArray, and getContentAsString decodes that array with the
 * entity's declared charset, falling back to the caller's default or UTF-8. getRawContent and
 * close both act on the entity's content stream.
 */
package com.qq.e.v2.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

public abstract class GDTADNetResponse {

	private HttpResponse httpResponse;

	public GDTADNetResponse(HttpResponse httpResponse) {
		this.httpResponse = httpResponse;
	}

	protected final HttpResponse getHttpResponse() {
		return this.httpResponse;
	}

	/**
	 * Returns null for any status other than 200, so callers must treat null as no body rather
	 * than an empty one.
	 */
	protected final byte[] readContent() throws IOException {
		byte[] result = null;
		if (HttpStatus.SC_OK == getStatusCode()) {
			long contentLength = httpResponse.getEntity().getContentLength();
			InputStream is = httpResponse.getEntity().getContent();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] tmp = new byte[1024];
			int readLength = -1;
			// Reads in 1024-byte chunks until read returns -1 or 0; a 2500-byte body takes three
			// passes of 1024, 1024 and 452 bytes.
			while ((readLength = is.read(tmp)) > 0) {
				baos.write(tmp, 0, readLength);
			}
			// The check runs only when the length is known and positive; with Content-Length 2048
			// and a stream that ends at 1500 bytes, the message reads (1500,2048).
			if (contentLength > 0 && baos.size() != contentLength) {
				throw new IOException(String.format(Locale.US, "ContentLength not match (%d,%d)", baos.size(),
						contentLength));
			}
			result = baos.toByteArray();
		}
		return result;
	}

	public void close() throws IllegalStateException, IOException {
		httpResponse.getEntity().getContent().close();
	}

	/**
	 * 获取应答的二进制内容
	 * 
	 * @return 二进制内容
	 * @throws IOException
	 */
	public abstract byte[] getContentAsByteArray() throws IOException;

	/**
	 * 获取文本内容，默认使用UTF-8编码
	 * 
	 * @return String
	 * @throws IOException
	 */
	public String getContentAsString() throws IOException {
		return getContentAsString("UTF-8");
	}

	/**
	 * 获取字符串
	 * 
	 * @param defaultCharset
	 *            默认编码
	 * @return String
	 * @throws IOException
	 */
	public String getContentAsString(String defaultCharset) throws IOException {
		byte[] content = getContentAsByteArray();
		// An empty body gives "" without any charset lookup, and a null body stays null.
		return content == null ? null : (content.length == 0 ? "" : new String(content, getCharset(defaultCharset)));
	}

	/**
	 * 获取应答的原始输入流
	 * 
	 * @return 应答的原始输入流
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public InputStream getRawContent() throws IllegalStateException, IOException {
		return httpResponse.getEntity().getContent();
	}

	/**
	 * 获取应答HTTP码
	 * 
	 * @return 应答HTTP码
	 */
	public int getStatusCode() {
		return httpResponse.getStatusLine().getStatusCode();
	}

	/**
	 * Any failure while reading the entity's charset is ignored and, like a missing charset,
	 * yields the given default.
	 */
	private String getCharset(String defaultCharSet) {
		String charSet = null;
		try {
			charSet = EntityUtils.getContentCharSet(httpResponse.getEntity());
		} catch (Throwable e) {
		}
		if (charSet == null) {
			charSet = defaultCharSet;
		}
		return charSet;
	}
}
