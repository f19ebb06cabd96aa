// Stand-in for Minecraft's ServerAddress (class_639): host[:port], 25565 when no port is given.
package net.minecraft;

public final class class_639 {
    private final String host;
    private final int port;

    private class_639(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public static class_639 method_2950(String address) {
        int colon = address.lastIndexOf(':');
        if (colon > 0) {
            try {
                return new class_639(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
            } catch (NumberFormatException notAPort) {
                // the whole text is the host
            }
        }
        return new class_639(address, 25565);
    }

    public String method_2952() {
        return host;
    }

    public int method_2954() {
        return port;
    }
}
