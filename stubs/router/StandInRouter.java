// Stand-in for a home router with UPnP (an Internet Gateway Device), run by stubs/netns/bin/java inside the test
// namespace: it answers SSDP searches on one address, serves its device description, and keeps port mappings in
// memory for the SOAP actions that weupnp sends. Run as: java StandInRouter.java ADDRESS HTTP_PORT; the external
// address it reports is 203.0.113.7, unless the setting STANDIN_ROUTER_EXTERNAL_IP names another.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInRouter {
    private static final String IGD = "urn:schemas-upnp-org:device:InternetGatewayDevice:1";
    private static final String WAN_IP = "urn:schemas-upnp-org:service:WANIPConnection:1";
    private static final Pattern ARGUMENT = Pattern.compile("<(\\w+)>([^<]*)</\\1>");
    /** "port/protocol" to the internal client and port it forwards to. */
    private static final Map<String, String[]> MAPPINGS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        InetAddress address = InetAddress.getByName(args[0]);
        String location = "http://" + args[0] + ":" + args[1] + "/rootDesc.xml";
        String externalIp = System.getenv().getOrDefault("STANDIN_ROUTER_EXTERNAL_IP", "203.0.113.7");

        // ── SSDP: answer searches for a gateway ──
        MulticastSocket ssdp = new MulticastSocket(1900);
        ssdp.joinGroup(new InetSocketAddress("239.255.255.250", 1900), NetworkInterface.getByInetAddress(address));
        Thread searches = new Thread(() -> {
            byte[] buffer = new byte[1536];
            while (true) {
                try {
                    DatagramPacket search = new DatagramPacket(buffer, buffer.length);
                    ssdp.receive(search);
                    String text = new String(search.getData(), 0, search.getLength(), StandardCharsets.UTF_8);
                    // The reply carries only ST and LOCATION, whereas UPnP requires a gateway's
                    // search response to also carry headers such as USN, CACHE-CONTROL, EXT and
                    // SERVER.
                    if (!text.startsWith("M-SEARCH") || !text.contains("ST: " + IGD)) continue;
                    byte[] reply = ("HTTP/1.1 200 OK\r\nST: " + IGD + "\r\nLOCATION: " + location + "\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8);
                    ssdp.send(new DatagramPacket(reply, reply.length, search.getSocketAddress()));
                } catch (IOException e) {
                    System.err.println("router: " + e);
                }
            }
        }, "ssdp");
        searches.setDaemon(true);
        searches.start();

        // ── HTTP: the device description and the SOAP control points ──
        HttpServer http = HttpServer.create(new InetSocketAddress(address, Integer.parseInt(args[1])), 0);
        // The description lists the control URL /ctl/CmnIfCfg, but no context serves it, so
        // requests there get the HttpServer's 404, unlike a real gateway.
        http.createContext("/rootDesc.xml", exchange -> respond(exchange, 200, "<?xml version=\"1.0\"?>"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device><deviceType>" + IGD + "</deviceType>"
                + "<friendlyName>Stand-in router</friendlyName><serviceList>"
                + "<service><serviceType>urn:schemas-upnp-org:service:WANCommonInterfaceConfig:1</serviceType>"
                + "<controlURL>/ctl/CmnIfCfg</controlURL></service>"
                + "<service><serviceType>" + WAN_IP + "</serviceType><controlURL>/ctl/IPConn</controlURL></service>"
                + "</serviceList></device></root>"));
        http.createContext("/ctl/IPConn", exchange -> {
            String soapAction = exchange.getRequestHeaders().getFirst("SOAPAction");
            String action = soapAction == null ? "" : soapAction.replaceAll(".*#|\"", "");
            Map<String, String> in = new LinkedHashMap<>();
            Matcher argument = ARGUMENT.matcher(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8));
            while (argument.find()) in.put(argument.group(1), argument.group(2));
            // Mappings are keyed by external port and protocol only; the NewRemoteHost argument of
            // the UPnP actions is ignored here.
            String key = in.get("NewExternalPort") + "/" + in.get("NewProtocol");
            String[] mapping = MAPPINGS.get(key);
            switch (action) {
                case "GetStatusInfo" -> answer(exchange, action, "<NewConnectionStatus>Connected</NewConnectionStatus>"
                        + "<NewLastConnectionError>ERROR_NONE</NewLastConnectionError><NewUptime>1</NewUptime>");
                case "GetExternalIPAddress" -> answer(exchange, action,
                        "<NewExternalIPAddress>" + externalIp + "</NewExternalIPAddress>");
                case "GetSpecificPortMappingEntry" -> {
                    if (mapping == null) fault(exchange, 714, "NoSuchEntryInArray");
                    else answer(exchange, action, "<NewInternalPort>" + mapping[1] + "</NewInternalPort>"
                            + "<NewInternalClient>" + mapping[0] + "</NewInternalClient><NewEnabled>1</NewEnabled>"
                            + "<NewPortMappingDescription>" + mapping[2] + "</NewPortMappingDescription>"
                            + "<NewLeaseDuration>0</NewLeaseDuration>");
                }
                case "AddPortMapping" -> {
                    // Any entry for the key is overwritten, where a real gateway can answer error
                    // 718, ConflictInMappingEntry, when another client holds the port; the
                    // requested lease is ignored and later reported as 0.
                    MAPPINGS.put(key, new String[] {in.get("NewInternalClient"), in.get("NewInternalPort"),
                            in.get("NewPortMappingDescription")});
                    System.err.println("router: mapped " + key + " to " + in.get("NewInternalClient"));
                    answer(exchange, action, "");
                }
                case "DeletePortMapping" -> {
                    if (MAPPINGS.remove(key) == null) {
                        fault(exchange, 714, "NoSuchEntryInArray");
                    } else {
                        System.err.println("router: unmapped " + key);
                        answer(exchange, action, "");
                    }
                }
                default -> fault(exchange, 401, "Invalid Action");
            }
        });
        http.start();
    }

    private static void answer(HttpExchange exchange, String action, String arguments) throws IOException {
        respond(exchange, 200, envelope("<u:" + action + "Response xmlns:u=\"" + WAN_IP + "\">" + arguments
                + "</u:" + action + "Response>"));
    }

    private static void fault(HttpExchange exchange, int code, String description) throws IOException {
        respond(exchange, 500, envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring>"
                + "<detail><UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code
                + "</errorCode><errorDescription>" + description + "</errorDescription></UPnPError></detail>"
                + "</s:Fault>"));
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + body
                + "</s:Body></s:Envelope>";
    }

    private static void respond(HttpExchange exchange, int status, String xml) throws IOException {
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
