/*
 * Checks GDTADNetResponse through a small subclass that returns readContent's bytes. Content is
 * read only for status 200. It is decoded as UTF-8 unless the entity declares a charset, and
 * another status gives null text with the code still readable. A body shorter than its declared
 * length throws an IOException whose message holds both counts.
 */
package com.qq.e.v2.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;

public class GDTADNetResponseTest {

	/** A caller's subclass, as the README shows it. */
	static class Body extends GDTADNetResponse {
		Body(HttpResponse response) {
			super(response);
		}

		@Override
		public byte[] getContentAsByteArray() throws IOException {
			return readContent();
		}
	}

	private static Body respond(int status, byte[] body, ContentType type) {
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "");
		// A null type gives the entity no content type and so no declared charset.
		response.setEntity(new ByteArrayEntity(body, type));
		return new Body(response);
	}

	@Test
	public void readsTheBodyAsBytesAndUtf8Text() throws Exception {
		// The Chinese characters take several bytes each in UTF-8, so the round trip checks
		// decoding and not just ASCII.
		byte[] utf8 = "广告 ok".getBytes("UTF-8");
		Body body = respond(200, utf8, ContentType.APPLICATION_OCTET_STREAM);
		assertArrayEquals(utf8, body.getContentAsByteArray());
		assertEquals("广告 ok", body.getContentAsString());
	}

	@Test
	public void aDeclaredCharsetWinsOverTheDefault() throws Exception {
		// These GBK bytes decode to the same text only if the declared charset is used instead of
		// UTF-8.
		byte[] gbk = "广告".getBytes("GBK");
		assertEquals("广告", respond(200, gbk, ContentType.create("text/plain", "GBK")).getContentAsString());
	}

	@Test
	public void anotherStatusGivesNoContent() throws Exception {
		Body body = respond(404, "missing".getBytes("UTF-8"), null);
		assertEquals(404, body.getStatusCode());
		// The body exists, but a non-200 status yields no text.
		assertNull(body.getContentAsString());
	}

	@Test
	public void aShortBodyIsAnError() {
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		BasicHttpEntity entity = new BasicHttpEntity();
		entity.setContent(new ByteArrayInputStream(new byte[3]));
		// Declares 5 bytes while the stream holds 3, so reading must fail rather than return a
		// short array.
		entity.setContentLength(5);
		response.setEntity(entity);
		try {
			new Body(response).getContentAsByteArray();
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("(3,5)"));
		}
	}
}
