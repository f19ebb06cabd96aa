package com.fenmelio.peertopeer.log;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

/**
 * A bounded ring of formatted log lines that mirrors everything logged via Log4j.
 * The web panel reads from here to show a recent log tail.
 */
public final class LogBuffer {
    private static final int MAX_LINES = 400;
    private static final Deque<String> LINES = new ConcurrentLinkedDeque<>();
    private static final AtomicBoolean INSTALLED = new AtomicBoolean(false);

    private LogBuffer() {
    }

    /**
     * Appends, then drops the oldest lines until at most MAX_LINES remain; the 401st line evicts
     * the first.
     */
    public static void add(String line) {
        LINES.addLast(line);
        while (LINES.size() > MAX_LINES) {
            LINES.pollFirst();
        }
    }

    /**
     * Returns a copy, so callers can iterate while the appender keeps adding.
     */
    public static List<String> snapshot() {
        return new ArrayList<>(LINES);
    }

    /**
     * Installs a Log4j appender so all server/mod log output is mirrored into this buffer.
     * Safe to call more than once.
     */
    public static void install() {
        // Only the first call wires the appender. A failure below clears the flag so a later call
        // can retry.
        if (!INSTALLED.compareAndSet(false, true)) {
            return;
        }
        try {
            // The cast assumes Log4j core backs the API; any failure here, including
            // ClassCastException, is caught below.
            LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
            WebAppender appender = new WebAppender("PeerToPeerWebAppender");
            appender.start();
            ctx.getRootLogger().addAppender(appender);
            ctx.updateLoggers();
            add("[INFO] [peertopeer] Web console capture started.");
        } catch (Throwable t) {
            INSTALLED.set(false);
            // Buffer still works for any direct `add` calls; just note the wiring failed.
            System.err.println("[peertopeer] Failed to install web log appender: " + t);
        }
    }

    /** Custom appender that copies every event into {@link #LINES}. */
    private static final class WebAppender extends AbstractAppender {
        WebAppender(String name) {
            // No filter or layout; true tells Log4j to ignore exceptions from this appender.
            super(name, null, null, true, Property.EMPTY_ARRAY);
        }

        @Override
        public void append(LogEvent event) {
            try {
                String logger = shorten(event.getLoggerName());
                String msg = event.getMessage() != null ? event.getMessage().getFormattedMessage() : "";
                StringBuilder sb = new StringBuilder();
                // Format is "[LEVEL] [logger] message | throwable"; the logger part is left out
                // when the name is empty.
                sb.append('[').append(level(event.getLevel())).append("] ");
                if (!logger.isEmpty()) {
                    sb.append('[').append(logger).append("] ");
                }
                sb.append(msg);
                Throwable thrown = event.getThrown();
                if (thrown != null) {
                    sb.append(" | ").append(thrown);
                }
                LogBuffer.add(sb.toString());
            } catch (Throwable ignored) {
                // never let logging failures propagate
            }
        }

        private static String level(Level level) {
            return level == null ? "INFO" : level.name();
        }

        /**
         * Keeps the part after the last dot: "net.minecraft.server.MinecraftServer" becomes
         * "MinecraftServer". "peertopeer/web" has no dot and stays whole.
         */
        private static String shorten(String loggerName) {
            if (loggerName == null || loggerName.isEmpty()) {
                return "";
            }
            int dot = loggerName.lastIndexOf('.');
            return dot >= 0 ? loggerName.substring(dot + 1) : loggerName;
        }
    }
}
