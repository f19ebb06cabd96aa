/*
 * Runs a small HTTP server on the loopback address at port 6767 with three routes. "/" returns an
 * HTML console page, "/log" returns the current LogBuffer snapshot as plain text, and "/command"
 * takes a POSTed form field and queues it as a server command. The page's script polls /log every
 * two seconds and posts typed commands to /command. start and stop share the RUNNING flag and the
 * static server field, and start also records the game port that the page displays. Commands reach
 * the game through HostManager.getServer(), so a current server must have been set for them to
 * run.
 */
package com.fenmelio.peertopeer.web;

import com.fenmelio.peertopeer.host.HostManager;
import com.fenmelio.peertopeer.log.LogBuffer;
import com.fenmelio.peertopeer.upnp.UPnPManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves the local web console on port {@value #PORT}. The page shows a live log tail
 * and a command box; commands are executed on the server thread.
 */
public final class WebPanelServer {
    /**
     * isSameOrigin builds its accepted Host values from this constant, so changing it also changes
     * which Host headers pass.
     */
    public static final int PORT = 6767;
    private static final Logger LOGGER = LoggerFactory.getLogger("peertopeer/web");
    private static final AtomicBoolean RUNNING = new AtomicBoolean(false);
    /**
     * Set by start and cleared by stop; null while no panel is running.
     */
    private static HttpServer server;
    /**
     * Last game port passed to start, and -1 before the first call; the page shows it as the LAN
     * port.
     */
    private static volatile int gamePort = -1;

    private WebPanelServer() {
    }

    public static void start(int gamePort) {
        // Stored before the RUNNING check, so a second start while the panel is already up still
        // updates the port shown on the page without rebinding.
        WebPanelServer.gamePort = gamePort;
        if (!RUNNING.compareAndSet(false, true)) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", WebPanelServer::handleRoot);
            server.createContext("/log", WebPanelServer::handleLog);
            server.createContext("/command", WebPanelServer::handleCommand);
            // A null executor makes HttpServer use its default, which handles exchanges one at a
            // time on its own dispatcher thread.
            server.setExecutor(null);
            server.start();
            LOGGER.info("Web panel running at http://localhost:{}", PORT);
        } catch (IOException e) {
            RUNNING.set(false);
            LOGGER.error("Could not start web panel on port {}: {}", PORT, e.toString());
        }
    }

    public static void stop() {
        // The compareAndSet means repeated or concurrent calls stop the server at most once, and
        // stop(0) closes it without waiting for open exchanges.
        if (RUNNING.compareAndSet(true, false) && server != null) {
            server.stop(0);
            server = null;
            LOGGER.info("Web panel stopped.");
        }
    }

    // --- Handlers ---

    private static void handleRoot(HttpExchange exchange) throws IOException {
        if (!isSameOrigin(exchange)) {
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
            return;
        }
        // The length is taken from the UTF-8 bytes, not from the characters, because the page
        // contains multi-byte characters such as the bullet in the status text.
        byte[] body = renderPage().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
        exchange.close();
    }

    private static void handleLog(HttpExchange exchange) throws IOException {
        if (!isSameOrigin(exchange)) {
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
            return;
        }
        // The snapshot is a copy, so lines appended during the loop do not affect it. With an
        // empty buffer the body length is 0, which HttpServer treats as chunked encoding, and the
        // client still receives an empty body.
        List<String> lines = LogBuffer.snapshot();
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line).append('\n');
        }
        byte[] body = sb.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
        exchange.close();
    }

    private static void handleCommand(HttpExchange exchange) throws IOException {
        // Non-POST requests, such as a browser opening /command directly, are redirected to the
        // page with 303 before the origin check runs.
        if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Location", "/");
            exchange.sendResponseHeaders(303, -1);
            exchange.close();
            return;
        }
        if (!isSameOrigin(exchange)) {
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
            return;
        }
        // Reads the whole body, which is expected in the form-urlencoded shape the page script
        // sends.
        String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String command = decodeFormField(raw, "cmd");
        // A missing or blank cmd is ignored but still answered 204, so the script's success branch
        // clears the input either way.
        if (command != null && !command.isBlank()) {
            runCommand(command.trim());
        }
        // The response carries no output; the script polls /log afterwards to show what the
        // command logged.
        exchange.sendResponseHeaders(204, -1);
        exchange.close();
    }

    private static void runCommand(String command) {
        // Read once into a local so the queued lambda uses the same server even if hosting stops
        // before it runs.
        MinecraftServer mc = HostManager.getServer();
        if (mc == null) {
            LogBuffer.add("[WARN] [peertopeer] No server running; cannot run: " + command);
            return;
        }
        // execute queues the work on the server thread and returns at once, so a failing command
        // shows up only as a LogBuffer line, never in the HTTP response.
        mc.execute(() -> {
            try {
                mc.method_3734().method_44252(mc.method_3739(), command);
            } catch (Throwable t) {
                LogBuffer.add("[ERROR] [peertopeer] Command failed: " + t);
            }
        });
    }

    // --- Page rendering ---

    private static String renderPage() {
        // Shows ip:port only when UPnPManager reports an active mapping with a known IP, and
        // otherwise "not mapped". The IP is escaped because it is inserted into HTML.
        String ext = UPnPManager.active && UPnPManager.externalIp != null
                ? escape(UPnPManager.externalIp) + ":" + UPnPManager.mappedPort
                : "not mapped";

        // The page is rebuilt on every request, so the LAN port and public address reflect current
        // state. The script inserts log text with textContent, so log lines appear as text rather
        // than markup.
        return "<!DOCTYPE html>\n"
                + "<html lang=\"en\">\n"
                + "<head>\n"
                + "<meta charset=\"utf-8\">\n"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">\n"
                + "<title>Peer to Peer Console</title>\n"
                + "<style>\n"
                + "*{box-sizing:border-box;}\n"
                + "body{margin:0;padding:12px;background:#1a1a1a;color:#d4d4d4;"
                +   "font-family:'Consolas','Courier New',monospace;font-size:13px;"
                +   "height:100vh;display:flex;flex-direction:column;}\n"
                + "h1{color:#7ec8e3;margin:0 0 6px;font-size:15px;letter-spacing:.5px;}\n"
                + ".info{color:#888;margin:0 0 8px;font-size:12px;}\n"
                + ".info span{color:#b5cea8;}\n"
                + "#console{flex:1;background:#0d0d0d;border:1px solid #2a2a2a;"
                +   "border-radius:4px;padding:8px;overflow-y:auto;"
                +   "white-space:pre-wrap;word-break:break-all;line-height:1.4;"
                +   "min-height:0;}\n"
                + ".cmd-row{display:flex;gap:6px;margin-top:8px;}\n"
                + "#cmd{flex:1;background:#252525;border:1px solid #444;color:#d4d4d4;"
                +   "padding:5px 8px;font-family:inherit;font-size:13px;border-radius:3px;}\n"
                + "#cmd:focus{outline:none;border-color:#7ec8e3;}\n"
                + "button{background:#2a5a8a;color:#e0e0e0;border:none;"
                +   "padding:5px 14px;cursor:pointer;font-family:inherit;"
                +   "font-size:13px;border-radius:3px;white-space:nowrap;}\n"
                + "button:hover{background:#3a7abf;}\n"
                + "#status{font-size:11px;color:#555;margin-top:4px;}\n"
                + "</style>\n"
                + "</head>\n"
                + "<body>\n"
                + "<h1>Peer to Peer Console</h1>\n"
                + "<p class=\"info\">LAN port: <span>" + gamePort + "</span>"
                +   " &nbsp;|&nbsp; Public: <span>" + ext + "</span></p>\n"
                + "<div id=\"console\"></div>\n"
                + "<div class=\"cmd-row\">\n"
                + "  <input type=\"text\" id=\"cmd\" placeholder=\"/say hello\" "
                +   "autocomplete=\"off\" autofocus>\n"
                + "  <button id=\"runBtn\">Run</button>\n"
                + "</div>\n"
                + "<div id=\"status\">Connecting&hellip;</div>\n"
                + "<script>\n"
                + "(function(){\n"
                + "  var con=document.getElementById('console');\n"
                + "  var sta=document.getElementById('status');\n"
                + "  var inp=document.getElementById('cmd');\n"
                + "  var btn=document.getElementById('runBtn');\n"
                // Keep the log scrolled to bottom unless the user scrolled up
                + "  var pinned=true;\n"
                + "  con.addEventListener('scroll',function(){\n"
                + "    pinned=con.scrollHeight-con.scrollTop-con.clientHeight<40;\n"
                + "  });\n"
                // Poll for new log lines
                + "  function poll(){\n"
                + "    fetch('/log',{cache:'no-store'})\n"
                + "      .then(function(r){return r.ok?r.text():Promise.reject(r.status);})\n"
                + "      .then(function(t){\n"
                + "        con.textContent=t;\n"
                + "        if(pinned)con.scrollTop=con.scrollHeight;\n"
                + "        sta.textContent='Live \u2022 '+new Date().toLocaleTimeString();\n"
                + "      })\n"
                + "      .catch(function(e){sta.textContent='Connection lost ('+e+')';});\n"
                + "  }\n"
                + "  poll();\n"
                + "  setInterval(poll,2000);\n"
                // Send a command
                + "  function sendCmd(){\n"
                + "    var val=inp.value.trim();\n"
                + "    if(!val)return;\n"
                + "    inp.disabled=true;btn.disabled=true;\n"
                + "    fetch('/command',{\n"
                + "      method:'POST',\n"
                + "      headers:{'Content-Type':'application/x-www-form-urlencoded'},\n"
                + "      body:'cmd='+encodeURIComponent(val)\n"
                + "    }).then(function(){\n"
                + "      inp.value='';\n"
                + "      pinned=true;\n"
                + "      poll();\n"
                + "    }).finally(function(){\n"
                + "      inp.disabled=false;btn.disabled=false;inp.focus();\n"
                + "    });\n"
                + "  }\n"
                + "  btn.addEventListener('click',sendCmd);\n"
                + "  inp.addEventListener('keydown',function(e){\n"
                + "    if(e.key==='Enter')sendCmd();\n"
                + "  });\n"
                + "})();\n"
                + "</script>\n"
                + "</body>\n"
                + "</html>\n";
    }

    // --- Helpers ---

    private static boolean isSameOrigin(HttpExchange exchange) {
        // Host must name this machine, so a page on a domain that resolves to 127.0.0.1 is refused.
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (!("localhost:" + PORT).equalsIgnoreCase(host) && !("127.0.0.1:" + PORT).equals(host)) {
            return false;
        }
        String origin = exchange.getRequestHeaders().getFirst("Origin");
        return origin == null || origin.equalsIgnoreCase("http://" + host);
    }

    private static String decodeFormField(String body, String field) {
        if (body == null) {
            return null;
        }
        // Returns the value of the first pair whose raw, undecoded name equals field, skipping
        // pairs without "=". For example, "a=1&cmd=say+hi%21" yields "say hi!", because URLDecoder
        // turns "+" into a space.
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String name = pair.substring(0, eq);
            if (name.equals(field)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /**
     * "&" is replaced first so the entities added for "<" and ">" are not escaped again. Quotes
     * are left unchanged, and null becomes an empty string.
     */
    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
