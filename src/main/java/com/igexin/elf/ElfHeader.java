/*
 * Holds the ELF header fields shared by the 32- and 64-bit subclasses, which fill them in their
 * constructors and decode table entries through the abstract getters. Every read goes through the
 * ElfReader, using a buffer ordered by the file's endianness.
 */
package com.igexin.elf;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The ELF file header and its tables, read through the ElfReader. */
public abstract class ElfHeader {
    public boolean bigEndian;
    public long phoff;
    public long shoff;
    public int phentsize;
    public int phnum;
    public int shentsize;
    protected final ElfReader reader;

    protected ElfHeader(boolean bigEndian, ElfReader reader) {
        this.bigEndian = bigEndian;
        this.reader = reader;
    }

    /**
     * Eight bytes fit the widest field read. A new buffer per call keeps no buffer state between
     * reads.
     */
    protected final ByteBuffer buffer() {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        return buffer;
    }

    public abstract ElfSection getSectionHeader() throws IOException;

    public abstract ElfSegment getProgramHeader(long index) throws IOException;

    public abstract ElfDynamicEntry getDynamicEntry(long dynamicOffset, int index) throws IOException;
}
