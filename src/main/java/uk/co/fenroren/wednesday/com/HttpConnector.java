/*
 * Sends one request with a new DefaultHttpClient and wraps the status code, headers, entity and
 * that same client in the app's HttpResponse. The caller owns the result and must close it once
 * the body is read, as postComments in HttpService does.
 */
package uk.co.fenroren.wednesday.com;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;

import uk.co.fenroren.wednesday.MainActivity;
import uk.co.fenroren.wednesday.com.component.HttpResponse;
import uk.co.fenroren.wednesday.com.utils.HttpHeaders;
import uk.co.fenroren.wednesday.debug.Debug;

/**
 * Executes one request with its own client; the returned HttpResponse closes that client.
 */
public class HttpConnector {
	
	private static final String TAG = "HTTP_CONNECTOR";
	
	public static HttpResponse getHttpResponse(HttpRequestBase request) throws Exception {
		Debug.debugTrace(TAG, "getHttpResponse "+request.getURI());
		DefaultHttpClient client = new DefaultHttpClient();
		// The User-Agent is the base string, one space, then the app's own agent; setHeader
		// replaces any value already on the request.
		request.setHeader(HttpHeaders.USER_AGENT, MainActivity.BASE_USER_AGENT+" "+MainActivity.userAgent);
		org.apache.http.HttpResponse response = client.execute(request);
		return new HttpResponse(response.getStatusLine().getStatusCode(), response.getAllHeaders(), response.getEntity(), client);
	}
}
