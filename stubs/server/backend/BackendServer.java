// Stand-in for the app's .NET ASMX SOAP service (webservice.asmx), which can't be had here: a small
// working replacement on the JDK's HTTP server, listening on 127.0.0.1 only. It reads the SOAP 1.1
// request, runs the named operation on the in-memory Store and answers in the ASMX reply shape. It
// also serves the placeholder images in stubs/images and uploaded files.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BackendServer {

    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final Gson GSON = new Gson();

    /** One SOAP operation: returns the text of its <OpResult>. */
    public interface Op {
        String run(Call call) throws Exception;
    }

    /** One request: its parameters by local name (i:null gives null) and the Host it came to. */
    public static final class Call {
        public final Store store;
        public final Map<String, String> params;
        final String host;

        Call(Store store, Map<String, String> params, String host) {
            this.store = store;
            this.params = params;
            this.host = host;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The customer the request's custid names, when its mobile matches too; else null. */
        public JsonObject customer() {
            JsonObject customer = store.find("Customer", "custid", param("custid"));
            return customer != null && Store.str(customer, "mobile").equals(String.valueOf(param("mobile")).trim()) ? customer : null;
        }

        /** Absolute URL of a stored file name, on the host the request was sent to ("" stays ""). */
        public String url(String file) {
            if (file == null || file.isEmpty() || file.startsWith("http://") || file.startsWith("https://")) {
                return file == null ? "" : file;
            }
            return "http://" + host + "/images/" + file.replace(" ", "%20");
        }
    }

    private final HttpServer http;
    private final Store store;
    private final Path uploads;
    private final Map<String, Op> ops = new HashMap<>();

    private BackendServer(HttpServer http, Store store, Path uploads) {
        this.http = http;
        this.store = store;
        this.uploads = uploads;
        CatalogueOps.register(this);
        AccountOps.register(this);
        PricingOps.register(this);
        OrderOps.register(this);
        ComplaintOps.register(this);
        AccountInfoOps.register(this);
        InsertOps.register(this);
        OtherOps.register(this);
        ChatOps.register(this);
        http.createContext("/directions/json", RouteOps::directions);
        PaymentOps.register(this);
        AddressOps.register(this);
    }

    public static BackendServer start(int port) throws IOException {
        Store store = Store.load(Paths.get(System.getProperty("backend.seed", "stubs/data/seed.json")));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer server = new BackendServer(http, store, Files.createTempDirectory("backend-uploads"));
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend server: " + server.soapUrl());
    }

    public void op(String name, Op op) {
        ops.put(name, op);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String soapUrl() {
        return baseUrl() + "/webservice.asmx";
    }

    public Store store() {
        return store;
    }

    /** Where uploaded files go; GET /images/<name> serves them too. */
    public Path uploads() {
        return uploads;
    }

    public void stop() {
        http.stop(0);
    }

    /** The {"IsSuccess","Message","Data"} text most operations answer with. */
    public static String reply(boolean ok, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("IsSuccess", ok);
        o.addProperty("Message", message);
        o.add("Data", GSON.toJsonTree(data));
        return o.toString();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/images/")) {
                serveFile(ex, path.substring("/images/".length()));
            } else if ("POST".equals(ex.getRequestMethod())) {
                soap(ex);
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path file = null;
        if (!name.isEmpty() && !name.contains("/") && !name.contains("..")) {
            for (Path dir : new Path[]{Paths.get("stubs/images"), uploads}) {
                if (Files.isRegularFile(dir.resolve(name))) {
                    file = dir.resolve(name);
                    break;
                }
            }
        }
        if (file == null) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String type = name.endsWith(".png") ? "image/png" : name.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream";
            send(ex, 200, type, Files.readAllBytes(file));
        }
    }

    private void soap(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String name = null;
        Map<String, String> params = new HashMap<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
            Element operation = firstElement(childNamed(envelope, "Body"));
            if (operation != null) {
                name = operation.getLocalName();
                for (Node n = operation.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element) {
                        Element p = (Element) n;
                        boolean isNull = "true".equals(p.getAttributeNS(XSI, "null")) || "true".equals(p.getAttributeNS(XSI, "nil"));
                        params.put(p.getLocalName(), isNull ? null : p.getTextContent());
                    }
                }
            }
        } catch (Exception e) {
            fault(ex, "soap:Client", "Unreadable request: " + e.getMessage());
            return;
        }
        Op op = ops.get(name);
        if (op == null) {
            fault(ex, "soap:Client", "Unknown operation: " + name);
            return;
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        String result;
        try {
            result = op.run(new Call(store, params, host == null ? baseUrl().substring(7) : host));
        } catch (Exception e) {
            e.printStackTrace();
            fault(ex, "soap:Server", name + " failed: " + e);
            return;
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"" + XSI
                + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + "<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + escape(result)
                + "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
        send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private void fault(HttpExchange ex, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                + "<faultcode>" + code + "</faultcode><faultstring>" + escape(message) + "</faultstring>"
                + "</soap:Fault></soap:Body></soap:Envelope>";
        send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Element childNamed(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
