/*
 * Tests the web console's HTTP endpoints on localhost:6767 while a world is hosted with UPnP off.
 * host opens a fresh world and waits for the public-IP hint before each test, and stop ends
 * hosting and restores the flag after it. send and post use one shared client; fromReboundDomain
 * writes raw requests over a socket because java.net.http does not let a caller set the Host
 * header.
 */
package com.fenmelio.peertopeer.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenmelio.peertopeer.Game;
import com.fenmelio.peertopeer.config.HostConfig;
import com.fenmelio.peertopeer.host.HostManager;
import com.fenmelio.peertopeer.log.LogBuffer;

import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WebPanelServerTest {

    private static final HttpClient HTTP = HttpClient.newHttpClient();
    private int port;

    @BeforeEach
    void host() throws Exception {
        HostConfig.upnpEnabled = false;
        Game game = new Game();
        game.act("play", "pause", "click Host with UPnP");
        port = game.client.method_1576().lanPort;
        Game.awaitLog("Friends need your public IP and port " + port + ".");
    }

    @AfterEach
    void stop() {
        HostManager.stopHosting();
        HostConfig.upnpEnabled = true;
    }

    private static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        return HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * The form goes out as given, so callers must URL-encode it: cmd=say+hello%21 decodes to say
     * hello!.
     */
    private static HttpRequest.Builder post(String form) {
        return HttpRequest.newBuilder(URI.create("http://localhost:6767/command"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form));
    }

    /** Sends a raw request as a page on a domain that resolves to 127.0.0.1 does, and returns the status line. */
    private static String fromReboundDomain(String requestLine, String rest) throws Exception {
        try (Socket socket = new Socket("localhost", 6767)) {
            // Connection: close makes the server end the response, so readAllBytes returns rather
            // than waiting on an open socket; only the status line is kept.
            socket.getOutputStream().write((requestLine + "\r\nHost: rebound.example:6767\r\n"
                    + "Origin: http://rebound.example:6767\r\nConnection: close\r\n" + rest).getBytes());
            return new String(socket.getInputStream().readAllBytes()).lines().findFirst().orElse("");
        }
    }

    @Test
    void pageShowsThePortsAndLogTailsTheModAndItsCommands() throws Exception {
        String page = send(HttpRequest.newBuilder(URI.create("http://localhost:6767/"))).body();
        assertTrue(page.contains("LAN port: <span>" + port + "</span>"), page);
        // With UPnP off, the public address must read not mapped.
        assertTrue(page.contains("Public: <span>not mapped</span>"), page);

        // 204 means the command was taken with no body to return; the Origin names the console's
        // own address.
        assertEquals(204, send(post("cmd=say+hello%21").header("Origin", "http://localhost:6767")).statusCode());
        String log = send(HttpRequest.newBuilder(URI.create("http://localhost:6767/log"))).body();
        assertTrue(log.contains("[INFO] [peertopeer/host] World opened to LAN on port " + port), log);
        assertTrue(log.contains("[INFO] [Server] Command: /say hello!"), log);
    }

    @Test
    void commandRefusesOtherMethodsSitesAndBlanks() throws Exception {
        HttpResponse<String> get = send(HttpRequest.newBuilder(URI.create("http://localhost:6767/command")));
        // A GET to /command must be redirected to / with 303 rather than run.
        assertEquals(303, get.statusCode());
        assertEquals("/", get.headers().firstValue("Location").orElse(""));

        List<String> before = LogBuffer.snapshot();
        assertEquals(403, send(post("cmd=op+Mallory").header("Origin", "http://evil.example")).statusCode());
        // Three encoded spaces make a blank command: it gets 204 with no Origin header, yet must
        // log nothing.
        assertEquals(204, send(post("cmd=+++")).statusCode());
        assertEquals("HTTP/1.1 403 Forbidden", fromReboundDomain("POST /command HTTP/1.1",
                "Content-Type: application/x-www-form-urlencoded\r\nContent-Length: 14\r\n\r\ncmd=op+Mallory"));
        // Even reading the log is refused when the Host header names another domain.
        assertEquals("HTTP/1.1 403 Forbidden", fromReboundDomain("GET /log HTTP/1.1", "\r\n"));
        // An unchanged log shows none of these requests ran a command.
        assertEquals(before, LogBuffer.snapshot());
    }
}
