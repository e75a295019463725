// Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE (the library is not served by any
// registry here). Written from the app's calls: it POSTs the envelope over HttpURLConnection and
// reads the reply; a non-200 status, a Fault or an unreadable body throws.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {

    private final Proxy proxy;
    private final String url;
    private final int timeout;
    private String xmlVersionTag = "";
    public boolean debug;

    public HttpTransportSE(Proxy proxy, String url, int timeout, int contentLength) {
        this.proxy = proxy;
        this.url = url;
        this.timeout = timeout;
    }

    /** Text written in front of the envelope. */
    public void setXmlVersionTag(String tag) {
        xmlVersionTag = tag;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws Exception {
        StringBuilder sb = new StringBuilder(xmlVersionTag);
        envelope.write(sb);
        sb.append("\r\n");
        byte[] request = sb.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(proxy);
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream os = connection.getOutputStream()) {
                os.write(request);
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
            }
            try (InputStream body = connection.getInputStream()) {
                envelope.parse(body);
            }
        } finally {
            connection.disconnect();
        }
    }
}
