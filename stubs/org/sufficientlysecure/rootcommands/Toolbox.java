/*
 * Stand-in for the RootCommands library's Toolbox (org.sufficientlysecure.rootcommands): only the
 * root check this app calls.
 */
package org.sufficientlysecure.rootcommands;

import org.sufficientlysecure.rootcommands.command.SimpleCommand;

public class Toolbox {
    private final Shell shell;

    public Toolbox(Shell shell) {
        this.shell = shell;
    }

    /** Runs `id` in the shell; root access is given when it reports uid=0. */
    public boolean isRootAccessGiven() {
        SimpleCommand id = new SimpleCommand("id");
        try {
            shell.add(id).waitForFinish();
        } catch (Exception e) {
            return false;
        }
        return id.getOutput().contains("uid=0");
    }
}
