// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope: writes the
// SOAP 1.1 request for the SoapObject it carries and reads the reply's result for getResponse().
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** ASMX style: the parameters are qualified with the method's namespace. */
    public boolean dotNet;
    private SoapObject request;
    private Object response;

    /**
     * The version argument is ignored in this stub, whereas ksoap2's constructor stores it as the
     * envelope's version.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object request) {
        this.request = (SoapObject) request;
    }

    /** The text of the reply's first result element (e.g. InsertTranDataResult), or null. */
    public Object getResponse() {
        // Here the result is the plain text String of the first result element, whereas ksoap2's
        // getResponse returns a SoapPrimitive or SoapObject.
        return response;
    }

    /** The request document, UTF-8; used by HttpTransportSE. */
    public byte[] requestBytes() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"").append(ENV).append("\">")
                .append("<soap:Body>");
        String method = dotNet ? request.name : "n0:" + request.name;
        sb.append('<').append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.namespace)).append("\">");
        for (Map.Entry<String, Object> p : request.properties.entrySet()) {
            if (p.getValue() == null) {
                sb.append('<').append(p.getKey()).append(" xsi:nil=\"true\"/>");
            } else {
                sb.append('<').append(p.getKey()).append('>').append(escape(p.getValue().toString()))
                        .append("</").append(p.getKey()).append('>');
            }
        }
        sb.append("</").append(method).append("></soap:Body></soap:Envelope>");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Reads a reply document; a SOAP Fault becomes an IOException with its faultstring. */
    public void parseResponse(InputStream in) throws IOException {
        Element body;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            body = (Element) f.newDocumentBuilder().parse(in).getDocumentElement()
                    .getElementsByTagNameNS(ENV, "Body").item(0);
        } catch (Exception e) {
            throw new IOException("Unreadable SOAP reply: " + e.getMessage(), e);
        }
        Element reply = body == null ? null : firstChild(body);
        if (reply == null) throw new IOException("SOAP reply has no body");
        if ("Fault".equals(reply.getLocalName()) && ENV.equals(reply.getNamespaceURI())) {
            Node fs = reply.getElementsByTagName("faultstring").item(0);
            throw new IOException("SOAP Fault: " + (fs == null ? "" : fs.getTextContent()));
        }
        Element result = firstChild(reply);
        response = result == null ? null : result.getTextContent();
    }

    private static Element firstChild(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) return (Element) n;
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
