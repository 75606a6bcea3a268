// Stand-in for the licence host http://service.example/register.asmx (SOAP 1.1, ASMX style).
// A licence server stand-in always refuses: InsertTranData answers "MNNA" and SurrenderLicense
// answers "NOSUR", refusal codes the app already shows. It listens on 127.0.0.1 and is reached as
// an HTTP proxy (http.proxyHost/http.proxyPort), so the app's URL stays as it is.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LicenseServerStub {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** One request that arrived: the web method and its parameters in order. */
    public record Call(String method, Map<String, String> params) {}

    private final List<Call> calls = new ArrayList<>();
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The proxied request line carries the absolute URI; the server matches on its path.
        server.createContext("/register.asmx", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points Java's HTTP client (and so HttpTransportSE) at this server as its proxy. */
    public void routeHttpHere() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.clearProperty("http.nonProxyHosts");
    }

    public synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String reply;
        try (InputStream in = ex.getRequestBody()) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Element body = (Element) f.newDocumentBuilder().parse(in).getDocumentElement()
                    .getElementsByTagNameNS(ENV, "Body").item(0);
            Element method = firstChild(body);
            Map<String, String> params = new LinkedHashMap<>();
            for (Element p = firstChild(method); p != null; p = nextSibling(p)) params.put(p.getLocalName(), p.getTextContent());
            synchronized (this) {
                calls.add(new Call(method.getLocalName(), params));
            }
            // The method is picked from the name of the body's first element, and the SOAPAction
            // header is ignored; an ASMX service routes SOAP 1.1 calls by SOAPAction by default.
            String code = switch (method.getLocalName()) {
                case "InsertTranData" -> "MNNA";
                case "SurrenderLicense" -> "NOSUR";
                default -> null;
            };
            if (code == null) {
                status = 500;
                reply = fault("Unknown method " + method.getLocalName());
            } else {
                String ns = method.getNamespaceURI() == null ? "" : method.getNamespaceURI();
                String name = method.getLocalName();
                reply = "<" + name + "Response xmlns=\"" + ns + "\"><" + name + "Result>" + code + "</" + name + "Result></" + name + "Response>";
            }
        } catch (Exception e) {
            status = 500;
            reply = fault("Bad request: " + e);
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + reply + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String fault(String text) {
        return "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                + text.replace("&", "&amp;").replace("<", "&lt;") + "</faultstring></soap:Fault>";
    }

    private static Element firstChild(Node n) {
        Node c = n.getFirstChild();
        while (c != null && !(c instanceof Element)) c = c.getNextSibling();
        return (Element) c;
    }

    private static Element nextSibling(Node n) {
        Node c = n.getNextSibling();
        while (c != null && !(c instanceof Element)) c = c.getNextSibling();
        return (Element) c;
    }

    /** Manual run: prints the port to use as http.proxyHost=127.0.0.1 / http.proxyPort. */
    public static void main(String[] args) throws IOException {
        LicenseServerStub stub = new LicenseServerStub();
        stub.start();
        System.out.println("Licence server stand-in (always refuses) on 127.0.0.1:" + stub.port()
                + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + stub.port());
    }
}
