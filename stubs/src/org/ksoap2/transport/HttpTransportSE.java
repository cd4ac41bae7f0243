// Small working replacement for kSOAP2 (not served here): posts a SOAP 1.1 request over
// HttpURLConnection with the SOAPAction and the given headers, and puts the text of the response's
// result element into the envelope as a SoapPrimitive. An HTTP error or a SOAP fault throws.
package org.ksoap2.transport;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {
    private final String url;
    /**
     * Ignored here; in kSOAP2, setting it makes the transport keep requestDump and responseDump.
     */
    public boolean debug;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public List call(String soapAction, SoapEnvelope envelope, List headers) throws Exception {
        String request = ((SoapSerializationEnvelope) envelope).toXml();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            if (headers != null) {
                for (Object header : headers) {
                    HeaderProperty property = (HeaderProperty) header;
                    connection.setRequestProperty(property.getKey(), property.getValue());
                }
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (body == null) throw new IOException("HTTP " + status);
            Document document;
            try (InputStream in = body) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                document = factory.newDocumentBuilder().parse(in);
            }
            Element response = firstElement(firstElement(document.getDocumentElement(), "Body"), null);
            if (response == null || "Fault".equals(response.getLocalName())) {
                Element reason = response == null ? null : firstElement(response, "faultstring");
                throw new IOException(reason != null ? reason.getTextContent() : "HTTP " + status);
            }
            if (status >= 400) throw new IOException("HTTP " + status);
            Element result = firstElement(response, null);
            // Always a SoapPrimitive of the element's text; in kSOAP2, bodyIn is the response
            // element read as a SoapObject.
            envelope.bodyIn = result == null ? null : new SoapPrimitive(result.getTextContent());
            // kSOAP2 returns the response's headers as HeaderProperty items; this stub returns
            // null.
            return null;
        } finally {
            connection.disconnect();
        }
    }

    /** The first child element with this local name, or the first child element when name is null. */
    private static Element firstElement(Element parent, String name) {
        if (parent == null) return null;
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (name == null || name.equals(node.getLocalName()))) return (Element) node;
        }
        return null;
    }
}
