/*
 * Stand-in for the RootCommands library's SimpleCommand (org.sufficientlysecure.rootcommands.command):
 * a command whose printed lines are kept. Only what this app calls.
 */
package org.sufficientlysecure.rootcommands.command;

public class SimpleCommand extends Command {
    private final StringBuilder output = new StringBuilder();

    public SimpleCommand(String... command) {
        super(command);
    }

    @Override
    public void output(String line) {
        synchronized (output) {
            output.append(line).append('\n');
        }
    }

    /** Every line printed, each ending with "\n"; "" when nothing was printed. */
    public String getOutput() {
        synchronized (output) {
            return output.toString();
        }
    }
}
