/* Stand-in for the CanaryMod server API: chat colours. */
package net.canarymod.chat;

public enum ChatFormat {
    GOLD("6"), WHITE("f"), GREEN("a"), RED("c"), DARK_GREEN("2");

    private final String code;

    ChatFormat(String code) {
        this.code = "\u00a7" + code;
    }

    @Override
    public String toString() {
        return code;
    }
}
