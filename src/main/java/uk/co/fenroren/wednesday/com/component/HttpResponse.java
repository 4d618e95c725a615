/*
 * Holds one HTTP reply: status code, headers, declared length and content type, the entity's body
 * stream, and the client that produced it. readBody drains that stream into a byte array that
 * getByteContent then returns, and close shuts down the client's connection manager. readBody has
 * to come first, because the stream reads from a connection that the shutdown releases.
 */
package uk.co.fenroren.wednesday.com.component;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpResponse {
	
	private int code;
	private Header[] headers;
	private int contentLength;
	private byte[] byteContent;
	private InputStream streamContent;
	private String contentType;
	
	private DefaultHttpClient client;
	
	public HttpResponse (int aCode, Header[] aHeaders, HttpEntity httpEntity, DefaultHttpClient aClient) throws IllegalStateException, IOException {
		client = aClient;
		code  = aCode;
		// HttpEntity reports a negative length when the size is unknown, and the value is narrowed
		// to int. A reply with no entity has an empty body.
		contentLength = httpEntity != null ? (int) httpEntity.getContentLength() : 0;
		streamContent = httpEntity != null ? httpEntity.getContent() : new ByteArrayInputStream(new byte[0]);
		// Null when the reply has no Content-Type header.
		contentType = httpEntity != null && httpEntity.getContentType() != null ? httpEntity.getContentType().getValue() : null;
		headers = aHeaders;
	}
	
	public void close() {
		if(client != null) {
			client.getConnectionManager().shutdown();
		}
	}
	
	public void readBody() throws IOException {
		
        final int bufferSize = 8192;
        byte[] bytes = new byte[bufferSize];
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        // Copies the stream 8192 bytes at a time until read returns -1; a reply with no entity
        // reads from the empty stream set in the constructor and yields an empty array.
        for(int nbBytesRead = 0; (nbBytesRead = streamContent.read(bytes)) != -1; ) {
                content.write(bytes, 0, nbBytesRead);
        }
        byteContent = content.toByteArray();
        content.close();

	}
	
	public int getCode() {
		return code;
	}
	
	public int getContentLength() {
		return contentLength;
	}
	
	public Header[] getHeaders() {
		return headers;
	}
	
	/**
	 * Matches the header name exactly, case included, and returns the first match; null when no
	 * header matches or headers is null.
	 */
	public String getHeaderValue(String headerName) {
		
		if(headers != null) {
			for(Header h : headers) {
				if(h.getName().equals(headerName)) {
					return h.getValue();
				}
			}
			return null;
		}
		else return null;
			
	}
	
	public String getContentType() {
		return contentType;
	}
	
	public byte[] getByteContent() {
		return byteContent;
	}

}
