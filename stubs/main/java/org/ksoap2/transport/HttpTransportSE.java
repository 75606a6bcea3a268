// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE: POSTs the envelope as
// SOAP 1.1 over java.net.HttpURLConnection (so http.proxyHost/http.proxyPort apply) and hands
// the reply back to the envelope.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
    private final String url;
    /** Set by SoapService; this stand-in keeps no request/response dumps. */
    public boolean debug;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] body = envelope.requestBytes();
        // No connect or read timeout is set, so a silent server blocks for good; ksoap2 defaults
        // to 20 seconds.
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            con.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = con.getOutputStream()) {
                out.write(body);
            }
            int status = con.getResponseCode();
            // ASMX answers a fault with status 500 and a Fault body.
            InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
            if (in == null) throw new IOException("HTTP " + status + " from " + url);
            try (InputStream reply = in) {
                envelope.parseResponse(reply);
            }
        } finally {
            con.disconnect();
        }
    }
}
