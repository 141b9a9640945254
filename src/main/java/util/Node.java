/*
 * Base for tagged nodes. The int constructor marks kind 0 and stores the tag, the no-argument one
 * marks kind 1, and toString prints the tag as four characters only for kind 0.
 */
package util;

public abstract class Node {
    public final int     kind;
    public        int tag;

    public Node(){
        this.kind = 1;
    }
    public Node(int type) {
        this.kind = 0;
        this.tag = type;
    }
    /**
     * Splits the int into four bytes, high byte first, so 0x41424344 gives "ABCD".
     */
    public static String toFourCc(int type) {
        char c1 = (char) ((type >> 24) & 0xFF);
        char c2 = (char) ((type >> 16) & 0xFF);
        char c3 = (char) ((type >> 8) & 0xFF);
        char c4 = (char) (type & 0xFF);
        return "" + c1 + c2 + c3 + c4;
    }

    public void addFlags(int flags) {
        tag = tag | flags;
    }

    public boolean hasFlags(int flags) {
        return (tag & flags) == flags;
    }

    public String toString() {
        switch (kind) {
            case 0:
                return toFourCc(tag);
        }
        return super.toString();
    }
}
