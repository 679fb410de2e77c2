/*
 * Reads the ELFCLASS64 layout, where offsets and addresses are 8 bytes wide. The constructor fills
 * the header fields, and the getters decode a section size, one program header or one 16-byte
 * dynamic entry.
 */
package com.igexin.elf;

import java.io.IOException;
import java.nio.ByteBuffer;

/** ELFCLASS64 layout. */
public class Elf64Reader extends ElfHeader {
    public Elf64Reader(boolean bigEndian, ElfReader reader) throws IOException {
        super(bigEndian, reader);
        ByteBuffer buffer = buffer();
        // e_phoff at 32 and e_shoff at 40 are 8 bytes each, which pushes the 2-byte sizes to 54,
        // 56 and 58.
        phoff = reader.readLong(buffer, 32);
        shoff = reader.readLong(buffer, 40);
        phentsize = reader.readShort(buffer, 54);
        phnum = reader.readShort(buffer, 56);
        shentsize = reader.readShort(buffer, 58);
    }

    @Override
    public ElfSection getSectionHeader() throws IOException {
        ElfSection section = new ElfSection();
        // In a 64-bit section header, sh_size sits at offset 32.
        section.size = reader.readLong(buffer(), shoff + 32);
        return section;
    }

    @Override
    public ElfSegment getProgramHeader(long index) throws IOException {
        ByteBuffer buffer = buffer();
        // p_flags follows p_type here, so p_offset is at 8 and p_vaddr at 16; p_filesz is at 32,
        // after p_paddr at 24.
        long base = phoff + index * phentsize;
        ElfSegment segment = new ElfSegment();
        segment.type = reader.readInt(buffer, base);
        segment.offset = reader.readLong(buffer, base + 8);
        segment.vaddr = reader.readLong(buffer, base + 16);
        segment.filesz = reader.readLong(buffer, base + 32);
        return segment;
    }

    @Override
    public ElfDynamicEntry getDynamicEntry(long dynamicOffset, int index) throws IOException {
        ByteBuffer buffer = buffer();
        // Each entry is 16 bytes, so entry 2 starts at dynamicOffset + 32.
        long base = dynamicOffset + index * 16L;
        ElfDynamicEntry entry = new ElfDynamicEntry();
        entry.tag = reader.readLong(buffer, base);
        entry.value = reader.readLong(buffer, base + 8);
        return entry;
    }
}
