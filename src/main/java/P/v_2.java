package P;

/**
 * A byte buffer read from a position up to a limit.
 */
public final class v_2 {
    public byte[] a = new byte[0];
    // The read position.
    public int b;
    public int limit;

    /**
     * Makes the buffer n bytes long, read from position 0. The array only grows, so a pooled
     * buffer keeps its storage.
     */
    public void E(int n) {
        if (this.a.length < n) {
            this.a = new byte[n];
        }
        this.b = 0;
        this.limit = n;
    }

    // Bytes left to read.
    public int a() {
        return this.limit - this.b;
    }

    public void setPosition(int position) {
        m_2.b("position out of range", position >= 0 && position <= this.limit);
        this.b = position;
    }

    // Reads 4 bytes big-endian and moves past them.
    public int readInt() {
        byte[] data = this.a;
        int i = this.b;
        this.b = i + 4;
        return (data[i] & 0xff) << 24 | (data[i + 1] & 0xff) << 16 | (data[i + 2] & 0xff) << 8 | (data[i + 3] & 0xff);
    }
}
