/* Stand-in for the CanaryMod server API: who receives messages; as itself, the console, holding every permission. */
package net.canarymod.chat;

public class MessageReceiver {
    private final String name;

    public MessageReceiver(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String node) {
        return true;
    }

    public void message(String text) {
        print("reads: " + text);
    }

    public void notice(String text) {
        print("notice: " + text);
    }

    protected void print(String text) {
        System.out.println(name + " " + text);
    }
}
