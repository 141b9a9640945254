/*
 * The data lives in bytes from index 0 up to limit. Reads start at position and advance it, and
 * bytesLeft is the distance from position to limit.
 */
package P;

/**
 * A byte buffer read from a position up to a limit.
 */
public final class ParsableByteArray {
    public byte[] bytes = new byte[0];
    public int position;
    public int limit;

    /**
     * Makes the buffer n bytes long, read from position 0. The array only grows, so a pooled
     * buffer keeps its storage.
     */
    public void reset(int n) {
        if (this.bytes.length < n) {
            this.bytes = new byte[n];
        }
        this.position = 0;
        this.limit = n;
    }

    public int bytesLeft() {
        return this.limit - this.position;
    }

    /**
     * position may equal limit, which leaves no bytes to read. A value below zero or past limit
     * throws.
     */
    public void setPosition(int position) {
        Checks.checkArgument("position out of range", position >= 0 && position <= this.limit);
        this.position = position;
    }

    // Reads 4 bytes big-endian and moves past them.
    public int readInt() {
        byte[] data = this.bytes;
        int i = this.position;
        this.position = i + 4;
        // The bytes 00 00 01 02 give 258. Each byte is masked with 0xff so that a negative byte
        // does not spread its sign bits.
        return (data[i] & 0xff) << 24 | (data[i + 1] & 0xff) << 16 | (data[i + 2] & 0xff) << 8 | (data[i + 3] & 0xff);
    }
}
