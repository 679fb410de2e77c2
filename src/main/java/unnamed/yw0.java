package unnamed;

/** {@link ParsableByteArray} under the short member names its compiled callers use. */
public class yw0 extends ParsableByteArray {
    public yw0(byte[] data) {
        super(data);
    }

    /** Unsigned byte. */
    public int H() {
        return readUnsignedByte();
    }

    /** Long. */
    public long A() {
        return readLong();
    }

    /** Unsigned short. */
    public int N() {
        return readUnsignedShort();
    }

    /** Position. */
    public int f() {
        return getPosition();
    }

    /** Skips bytes. */
    public void V(int count) {
        skipBytes(count);
    }

    /** The data. */
    public byte[] e() {
        return getData();
    }

    /** Unsigned int that fits an int. */
    public int L() {
        return readUnsignedIntToInt();
    }

    /** Bytes left. */
    public int a() {
        return bytesLeft();
    }
}
