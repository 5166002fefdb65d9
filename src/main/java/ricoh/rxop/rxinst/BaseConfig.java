/*
 * Base for configurations built from an XmlHttpResponse. It keeps the response and asks it anew
 * for each field, so document, origin URI, body, status, and result kind, subject and detail all
 * come from that one response.
 */
package ricoh.rxop.rxinst;

import org.kxml2.kdom.Document;

/**
 * Configuration read from a device response: its document, origin, body and result fields.
 */
abstract class BaseConfig implements ResponseInfo {
	private final XmlHttpResponse response;

	BaseConfig(final XmlHttpResponse response) {
		this.response = response;
	}

	Document getDocument() {
		return response.getXmlDocument();
	}

	String getOrigin() {
		return response.getUri();
	}

	String getRawContent() {
		return response.getBody();
	}

	int getStatus() {
		return response.getStatusCode();
	}

	String getResultCode() {
		return response.getKind();
	}

	String getResultSubject() {
		return response.getSubject();
	}

	String getResultDetail() {
		return response.getDetail();
	}
}
