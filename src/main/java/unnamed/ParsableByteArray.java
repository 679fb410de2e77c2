/*
 * Reads big-endian unsigned numbers from a byte array at a moving position that starts at zero.
 * Wider reads are built from two narrower ones, so each read advances the position by its width in
 * bytes.
 */
package unnamed;

/** A byte array read from a position: big-endian numbers, skips and the remaining count. */
public class ParsableByteArray {
    private byte[] data;
    private int position;
    private int limit;

    public ParsableByteArray(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    public byte[] getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // The position may equal limit, leaving nothing to read, but not pass it; skipBytes goes
        // through here, so skipping past the end throws and leaves the position unchanged.
        if (position < 0 || position > limit) {
            throw new IllegalArgumentException("position " + position + " outside 0.." + limit);
        }
        this.position = position;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public void skipBytes(int count) {
        setPosition(position + count);
    }

    public int readUnsignedByte() {
        // No range check here: reading at the limit throws ArrayIndexOutOfBoundsException from the
        // array itself.
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        // Example: bytes 0x12 0x34 give 0x1234 = 4660.
        return (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public long readUnsignedInt() {
        return ((long) readUnsignedShort() << 16) | readUnsignedShort();
    }

    /** An unsigned int that must fit a signed int. */
    public int readUnsignedIntToInt() {
        long value = readUnsignedInt();
        if (value > Integer.MAX_VALUE) {
            throw new IllegalStateException("Top bit not zero: " + value);
        }
        return (int) value;
    }

    public long readLong() {
        // The high four bytes are shifted up 32 bits, so a first byte of 0x80 or more gives a
        // negative long.
        return (readUnsignedInt() << 32) | readUnsignedInt();
    }
}
