/*
 * Stand-in for the RootCommands library's Shell (org.sufficientlysecure.rootcommands): a real
 * shell started through `su`, fed commands on its standard input. Only the members this app calls.
 */
package org.sufficientlysecure.rootcommands;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.sufficientlysecure.rootcommands.command.Command;

public class Shell {
    private final Process process;
    private final Writer stdin;
    /** Printed after each command; the line holding it ends that command's output. */
    private final String marker = "--end-" + UUID.randomUUID();
    /** Commands written to the shell whose marker has not been read yet, oldest first. */
    private final Queue<Command> running = new ArrayDeque<>();
    private boolean ended = false;

    private Shell(Process process) {
        this.process = process;
        this.stdin = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readOutput();
            }
        }, "RootShell-reader");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Starts a shell as root through `su`; throws IOException when `su` cannot be started. A `su`
     * that refuses root ends at once, and the commands given to it then end with no output.
     */
    public static Shell startRootShell() throws IOException {
        ProcessBuilder pb = new ProcessBuilder("su");
        // Error output goes to this process's own, so it never fills a pipe nobody reads.
        pb.redirectError(ProcessBuilder.Redirect.INHERIT);
        return new Shell(pb.start());
    }

    /** Writes the command to the shell, followed by the marker echo, and returns the command. */
    public Command add(Command command) throws IOException {
        synchronized (running) {
            if (ended) {
                throw new IOException("Shell has ended");
            }
            if (RootCommands.DEBUG) {
                Log.d(RootCommands.TAG, "run: " + command.getCommand());
            }
            command.setShell(this);
            running.add(command);
            try {
                stdin.write(command.getCommand() + "\necho " + marker + "\n");
                stdin.flush();
            } catch (IOException e) {
                running.remove(command);
                throw e;
            }
        }
        return command;
    }

    private void readOutput() {
        try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = out.readLine()) != null) {
                if (RootCommands.DEBUG) {
                    Log.d(RootCommands.TAG, "out: " + line);
                }
                synchronized (running) {
                    Command command = running.peek();
                    int at = line.indexOf(marker);
                    // Output without a final newline shares its last line with the marker.
                    String text = at < 0 ? line : line.substring(0, at);
                    if (command != null && (at < 0 || !text.isEmpty())) {
                        command.output(text);
                    }
                    if (at >= 0 && command != null) {
                        running.remove().finish();
                    }
                }
            }
        } catch (IOException e) {
            // the shell's output closed; the commands still running end below
        }
        synchronized (running) {
            ended = true;
            while (!running.isEmpty()) {
                running.remove().finish();
            }
        }
    }

    /** Leaves the shell and waits briefly for it to end; one that does not is killed. */
    public void close() throws IOException {
        try {
            synchronized (running) {
                if (!ended) {
                    stdin.write("exit\n");
                    stdin.flush();
                }
            }
            stdin.close();
        } catch (IOException e) {
            // the shell has already gone
        }
        try {
            if (!process.waitFor(5, TimeUnit.SECONDS)) {
                process.destroy();
            }
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
        }
    }

    /** Ends the shell at once, e.g. when a command runs past its timeout. */
    public void kill() {
        process.destroy();
    }
}
