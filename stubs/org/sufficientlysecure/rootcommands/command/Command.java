/*
 * Stand-in for the RootCommands library's Command (org.sufficientlysecure.rootcommands.command):
 * one or more lines of shell text run by Shell. Only what this app and Shell call.
 */
package org.sufficientlysecure.rootcommands.command;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.sufficientlysecure.rootcommands.Shell;

public abstract class Command {
    /** How long waitForFinish waits before it gives up and ends the shell. */
    private static final long TIMEOUT_MS = 5 * 60 * 1000;

    private final String command;
    private final CountDownLatch finished = new CountDownLatch(1);
    private Shell shell;

    public Command(String... command) {
        StringBuilder sb = new StringBuilder();
        for (String line : command) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
        this.command = sb.toString();
    }

    public String getCommand() {
        return command;
    }

    /** Called by Shell for each line the command prints, without its line end. */
    public abstract void output(String line);

    /** Called by Shell when the command has ended, or the shell has. */
    public void finish() {
        finished.countDown();
    }

    public void setShell(Shell shell) {
        this.shell = shell;
    }

    /**
     * Waits until the command ends. Past TIMEOUT_MS the shell is killed, as a running command
     * cannot be stopped otherwise, and TimeoutException is thrown.
     */
    public void waitForFinish() throws InterruptedException, TimeoutException {
        if (!finished.await(TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
            if (shell != null) {
                shell.kill();
            }
            throw new TimeoutException("Command timed out: " + command);
        }
    }
}
