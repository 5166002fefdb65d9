/*
 * Copies status code, URI and host from an executed HttpMethod in its constructor. getURI can
 * throw an IOException for a malformed URI.
 */
package ricoh.rxop.rxinst;

import java.io.IOException;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.log4j.Logger;

/**
 * Http response holding the status code, URI and host of a processed method.
 */
class BaseHttpResponse implements ResponseInfo {
	private final int statusCode;
	private final String uri;
	private final String host;

	BaseHttpResponse(final HttpMethod hm) throws IOException {
		statusCode = hm.getStatusCode();
		uri = hm.getURI().toString();
		host = hm.getURI().getHost();
	}

	int getStatusCode() {
		return statusCode;
	}

	public void debug(final Logger toLog) {
		// The URI goes to trace level, while host and status go to debug.
		toLog.trace("uri: " + uri);
		toLog.debug("host: " + host);
		toLog.debug("status: " + statusCode);
	}
}
