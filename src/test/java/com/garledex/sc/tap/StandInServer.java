package com.garledex.sc.tap;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

/** Starts stubs/server/standin_server.py once for this JVM, unless it already listens. */
public final class StandInServer {
    private StandInServer() {
    }

    public static synchronized void start() throws Exception {
        if (listening()) {
            return;
        }
        final Process process = new ProcessBuilder("python3", "stubs/server/standin_server.py")
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        for (String line; (line = out.readLine()) != null; ) {
            if (line.contains("standin ready")) {
                // Keeps reading and discarding the rest of the output so the child process never
                // blocks on a full pipe.
                new Thread(() -> out.lines().forEach(l -> { })).start();
                return;
            }
            System.err.println(line);
        }
        // Reached when the output ends before the ready line, which happens when the process exits
        // early.
        throw new IllegalStateException("the stand-in server did not start");
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
