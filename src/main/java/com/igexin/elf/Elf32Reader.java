/*
 * Reads the ELFCLASS32 layout. The constructor takes the table offsets and entry sizes from the
 * file header, and the getters decode a section size, one program header or one 8-byte dynamic
 * entry through the byte-ordered buffer from ElfHeader.
 */
package com.igexin.elf;

import java.io.IOException;
import java.nio.ByteBuffer;

/** ELFCLASS32 layout. */
public class Elf32Reader extends ElfHeader {
    public Elf32Reader(boolean bigEndian, ElfReader reader) throws IOException {
        super(bigEndian, reader);
        ByteBuffer buffer = buffer();
        // In the 32-bit header, e_phoff is at 28 and e_shoff at 32; e_phentsize, e_phnum and
        // e_shentsize are 2-byte fields at 42, 44 and 46.
        phoff = reader.readInt(buffer, 28);
        shoff = reader.readInt(buffer, 32);
        phentsize = reader.readShort(buffer, 42);
        phnum = reader.readShort(buffer, 44);
        shentsize = reader.readShort(buffer, 46);
    }

    @Override
    public ElfSection getSectionHeader() throws IOException {
        ElfSection section = new ElfSection();
        // Reads sh_size, at offset 20 of the section header found at shoff.
        section.size = reader.readInt(buffer(), shoff + 20);
        return section;
    }

    @Override
    public ElfSegment getProgramHeader(long index) throws IOException {
        ByteBuffer buffer = buffer();
        // Entry i starts at phoff + i * phentsize. p_filesz is at 16 because p_paddr at 12 is
        // skipped.
        long base = phoff + index * phentsize;
        ElfSegment segment = new ElfSegment();
        segment.type = reader.readInt(buffer, base);
        segment.offset = reader.readInt(buffer, base + 4);
        segment.vaddr = reader.readInt(buffer, base + 8);
        segment.filesz = reader.readInt(buffer, base + 16);
        return segment;
    }

    @Override
    public ElfDynamicEntry getDynamicEntry(long dynamicOffset, int index) throws IOException {
        ByteBuffer buffer = buffer();
        // Each 32-bit dynamic entry is a 4-byte tag and a 4-byte value, so entry 3 starts 24 bytes
        // in.
        long base = dynamicOffset + index * 8L;
        ElfDynamicEntry entry = new ElfDynamicEntry();
        entry.tag = reader.readInt(buffer, base);
        entry.value = reader.readInt(buffer, base + 4);
        return entry;
    }
}
