/*
 * Opens an ELF file and lists the shared libraries it declares as needed. It reads the
 * identification bytes, picks a 32- or 64-bit header reader built with this object as its source,
 * and finds the dynamic segment. From that segment it collects needed-name offsets and the string
 * table address, then reads each NUL-terminated name. Every read goes through readFully(), which
 * fills a small ByteBuffer from an absolute file position. The channel stays open until close().
 */
package com.igexin.elf;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ElfReader implements ElfSource, Closeable {
    /** "\x7FELF" read as a little-endian int */
    private final int magic = 1179403647;
    private final FileChannel channel;

    /**
     * A null or missing file raises IllegalArgumentException before any stream is opened.
     */
    public ElfReader(final File elfFile) throws FileNotFoundException {
        if (elfFile == null) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        if (!elfFile.exists()) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        this.channel = new FileInputStream(elfFile).getChannel();
    }

    public final List<String> getNeededLibraries() throws IOException {
        channel.position(0);
        List<String> soList = new ArrayList<String>();
        ElfDynamicEntry entry;
        ElfHeader header;
        ElfSegment segment;
        long dynamicOffset = 0L;
        long stringTableAddress = 0L;
        channel.position(0);
        final ByteBuffer allocate = ByteBuffer.allocate(8);
        allocate.order(ByteOrder.LITTLE_ENDIAN);
        // The first four bytes are read little-endian, matching the magic constant whatever the
        // file's own byte order is.
        long magicValue = readInt(allocate, 0L);
        if (magicValue != this.magic) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        // Byte 4 is the class (1 means 32-bit, 2 means 64-bit) and byte 5 is the data encoding,
        // where 2 means big-endian. Any other class is rejected.
        final short unsignedByte = readUnsignedByte(allocate, 4L);
        final short unsignedByte2 = readUnsignedByte(allocate, 5L);
        final boolean bigEndian = unsignedByte2 == 2;
        if (unsignedByte == 1) {
            header = new Elf32Reader(bigEndian, this);
        } else {
            if (unsignedByte != 2) {
                throw new IllegalStateException(StringDecoder._se_v1("").intern());
            }
            header = new Elf64Reader(bigEndian, this);
        }
        final ByteBuffer allocate2 = ByteBuffer.allocate(8);
        if (header.bigEndian) {
            allocate2.order(ByteOrder.BIG_ENDIAN);
        } else {
            allocate2.order(ByteOrder.LITTLE_ENDIAN);
        }
        long length = header.phnum;
        if (length == 65535L) {
            // PN_XNUM: the real count is stored in the first section header
            length = header.getSectionHeader().size;
        }
        // find the dynamic segment (type 2)
        for (long i = 0; i < length; i++) {
            // Only the first segment of type 2 is used.
            segment = header.getProgramHeader(i);
            if (segment.type == 2L) {
                dynamicOffset = segment.offset;
                break;
            }
        }
        // A file without a dynamic segment yields an empty unmodifiable list. Otherwise the result
        // is a modifiable ArrayList.
        if (dynamicOffset == 0L) {
            return Collections.unmodifiableList(soList);
        }
        int entryIndex = 0;
        final List<Long> nameOffsets = new ArrayList<Long>();
        // tag 1: needed library name offset, tag 5: string table address, tag 0: end
        do {
            // Entries are read in order until tag 0, and that last entry is also inspected but
            // matches neither tag. Needed names keep their order, and duplicates are kept.
            entry = header.getDynamicEntry(dynamicOffset, entryIndex);
            if (entry.tag == 1L) {
                nameOffsets.add(Long.valueOf(entry.value));
            } else if (entry.tag == 5L) {
                stringTableAddress = entry.value;
            }
            entryIndex++;
        } while (entry.tag != 0L);
        // Needed-name offsets are relative to the string table, so no name can be read without it.
        if (stringTableAddress == 0L) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
        // The table address is virtual, so it is mapped to a file offset once and then added to
        // each name offset.
        final long stringTableOffset = toFileOffset(header, length, stringTableAddress);
        for (final Long nameOffset : nameOffsets) {
            soList.add((readString(allocate2, nameOffset.longValue() + stringTableOffset)));
        }
        return soList;
    }

    /** Maps a virtual address to a file offset using the loadable segments (type 1). */
    private static long toFileOffset(final ElfHeader elfHeader, final long count, final long address) throws IOException {
        // Scans the first count program headers for a type 1 segment whose range covers the
        // address. For example, vaddr 0x1000, offset 0x400, filesz 0x2000 and address 0x1230 give
        // 0x1230 - 0x1000 + 0x400 = 0x630. If no segment matches, IllegalStateException is raised.
        long i = 0L;

        for (i = 0; i < count; i++) {
            final ElfSegment segment = elfHeader.getProgramHeader(i);
            if (segment.type == 1L) {
                final long vaddr = segment.vaddr;
                if (vaddr <= address && address <= segment.filesz + vaddr) {
                    return address - vaddr + segment.offset;
                }
            }
        }
        throw new IllegalStateException(StringDecoder._se_v1("").intern());
    }

    /**
     * Reads one byte at a time from offset until a zero byte, casting each to char. Bytes above
     * 127 therefore become U+0080 to U+00FF and are not decoded as UTF-8. Reaching end of file
     * before the zero raises EOFException.
     */
    private String readString(final ByteBuffer buffer, long offset) throws IOException {
        final StringBuilder sb = new StringBuilder();
        while (true) {
            final long next = offset + 1L;
            final short unsignedByte = this.readUnsignedByte(buffer, offset);
            if (unsignedByte == 0) {
                break;
            }
            sb.append((char) unsignedByte);
            offset = next;
        }
        return sb.toString();
    }

    public final int readShort(final ByteBuffer byteBuffer, final long offset) throws IOException {
        this.readFully(byteBuffer, offset, 2);
        // The mask gives an unsigned 16-bit value in the buffer's byte order.
        return byteBuffer.getShort() & 0xFFFF;
    }

    public final long readInt(final ByteBuffer byteBuffer, final long offset) throws IOException {
        this.readFully(byteBuffer, offset, 4);
        // The mask keeps the value unsigned, so bytes FF FF FF FF give 4294967295 and not -1.
        return ((long) byteBuffer.getInt()) & 0xffffffffL;
    }

    public final long readLong(final ByteBuffer byteBuffer, final long offset) throws IOException {
        this.readFully(byteBuffer, offset, 8);
        // The 64-bit value is returned as read, so it can be negative.
        return byteBuffer.getLong();
    }

    private short readUnsignedByte(final ByteBuffer byteBuffer, final long offset) throws IOException {
        this.readFully(byteBuffer, offset, 1);
        return (short) (byteBuffer.get() & 0xFF);
    }

    /**
     * Reads exactly length bytes from an absolute offset, so length must fit the 8-byte buffers
     * used here. It loops over short reads, and positional reads leave the channel position
     * unchanged. The Buffer casts make position() and limit() link to Buffer's own methods on
     * every Java version.
     */
    private void readFully(final ByteBuffer byteBuffer, long offset, final int length) throws IOException {
        ((Buffer) byteBuffer).position(0);
        ((Buffer) byteBuffer).limit(length);
        int total = 0;
        while (total < length) {
            final int count = this.channel.read(byteBuffer, offset + total);
            if (count == -1) {
                // End of file before length bytes have arrived fails here, so callers never see a
                // half-filled buffer.
                throw new EOFException();
            }
            total += count;
        }
        ((Buffer) byteBuffer).position(0);
    }

    @Override
    public final void close() throws IOException {
        this.channel.close();
    }

    /**
     * Runs the same identification checks as getNeededLibraries() and returns the matching header
     * reader.
     */
    private ElfHeader parseHeader() throws IOException {
        this.channel.position(0L);
        final ByteBuffer allocate = ByteBuffer.allocate(8);
        allocate.order(ByteOrder.LITTLE_ENDIAN);
        final long magicValue = this.readInt(allocate, 0L);
        if (magicValue != this.magic) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        final short unsignedByte = this.readUnsignedByte(allocate, 4L);
        final short unsignedByte2 = this.readUnsignedByte(allocate, 5L);
        final boolean bigEndian = unsignedByte2 == 2;
        if (unsignedByte == 1) {
            return new Elf32Reader(bigEndian, this);
        }
        if (unsignedByte == 2) {
            return new Elf64Reader(bigEndian, this);
        }
        throw new IllegalStateException(StringDecoder._se_v1("").intern());
    }
}
