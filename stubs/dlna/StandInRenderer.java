// Stand-in DLNA renderer (a device), not a real one: it answers SSDP M-SEARCH on a loopback UDP
// port, serves its description, accepts AVTransport SOAP actions and prints each one it receives.
// Alone: java stubs/dlna/StandInRenderer.java [UDP port, 1900 when left out]
package dlna;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInRenderer implements Closeable {
    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    /** Each action received: its name, then for SetAVTransportURI the url and the title. */
    public final List<String> actions = new CopyOnWriteArrayList<>();
    public final DatagramSocket ssdp;
    private final HttpServer http;

    public StandInRenderer(int ssdpPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        ssdp = new DatagramSocket(ssdpPort, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        String udn = "uuid:stand-in-renderer-" + ssdp.getLocalPort();
        String location = "http://127.0.0.1:" + http.getAddress().getPort() + "/description.xml";
        http.createContext("/description.xml", exchange -> reply(exchange, "<?xml version=\"1.0\"?>"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                + "<friendlyName>Stand-in Renderer</friendlyName><UDN>" + udn + "</UDN><serviceList><service>"
                + "<serviceType>" + AV_TRANSPORT + "</serviceType><controlURL>/AVTransport/control</controlURL>"
                + "</service></serviceList></device></root>"));
        http.createContext("/AVTransport/control", exchange -> {
            String action = exchange.getRequestHeaders().getFirst("SOAPACTION").replaceAll(".*#|\"", "");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (action.equals("SetAVTransportURI")) {
                action += " " + text(body, "CurrentURI") + " " + text(text(body, "CurrentURIMetaData"), "dc:title");
            }
            actions.add(action);
            System.out.println(action);
            // Each action gets an empty response with no output arguments, so queries such as
            // GetTransportInfo or GetPositionInfo receive none of the state values a real renderer
            // returns.
            reply(exchange, "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<s:Body><u:" + action.split(" ")[0] + "Response xmlns:u=\"" + AV_TRANSPORT + "\"/></s:Body></s:Envelope>");
        });
        http.start();
        // It only answers searches and never multicasts the NOTIFY announcements a UPnP device
        // sends.
        Thread answers = new Thread(() -> {
            byte[] buffer = new byte[2048];
            while (!ssdp.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    ssdp.receive(packet);
                    // Any M-SEARCH gets both answers whatever its ST header asks for, whereas a
                    // UPnP device answers only search targets it matches, or all of them for
                    // ssdp:all.
                    if (!new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8).startsWith("M-SEARCH")) continue;
                    // like a real device, one answer for the root device and one for its type
                    for (String type : new String[]{"upnp:rootdevice", "urn:schemas-upnp-org:device:MediaRenderer:1"}) {
                        byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nLOCATION: " + location
                                + "\r\nST: " + type + "\r\nUSN: " + udn + "::" + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                        ssdp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        });
        answers.setDaemon(true);
        answers.start();
    }

    /** The unescaped text of the first element [name] in [xml]. */
    private static String text(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&") : "";
    }

    private static void reply(HttpExchange exchange, String xml) throws IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @Override
    public void close() {
        ssdp.close();
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInRenderer renderer = new StandInRenderer(args.length > 0 ? Integer.parseInt(args[0]) : 1900);
        System.out.println("Stand-in renderer: SSDP on 127.0.0.1:" + renderer.ssdp.getLocalPort());
    }
}
