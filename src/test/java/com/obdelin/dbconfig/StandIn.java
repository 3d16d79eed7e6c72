/*
 * Starts a program from the stubs folder as a child JVM through Java's single-file source launch,
 * and copies its merged output, line by line, into a queue on a daemon thread. The constructor
 * returns only after a line containing "listening" arrives within 30 seconds. waitFor takes lines
 * off that shared queue, so each line is consumed by one call and lines it skips are lost. stop
 * kills the child.
 */
package com.obdelin.dbconfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A stand-in of stubs/ started as a child process; its output is read line by line.
 */
public class StandIn {
    private final Process process;
    private final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();

    public StandIn(String program, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "stubs/" + program));
        command.addAll(Arrays.asList(args));
        // Merging stderr lets crash traces reach the queue and keeps the child from stalling on an
        // unread error pipe.
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        lines.add(line);
                    }
                } catch (IOException e) {
                    // the stand-in stopped
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        if (waitFor("listening", 30) == null) {
            throw new IllegalStateException(program + " did not start");
        }
    }

    /**
     * The first output line that holds text, within seconds; null if none.
     */
    public String waitFor(String text, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        String line;
        // Math.max keeps the timeout at 1 ms or more, so after the deadline any lines already
        // queued are still drained before null is returned.
        while ((line = lines.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
            if (line.contains(text)) {
                return line;
            }
        }
        return null;
    }

    public void stop() {
        process.destroy();
    }

    public static int freePort() throws IOException {
        // Port 0 makes the system pick a free port; the socket closes before returning so the
        // child can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
