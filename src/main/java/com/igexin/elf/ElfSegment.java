package com.igexin.elf;

/** One program header: segment type, file offset, virtual address and size in the file. */
public class ElfSegment {
    public long type;
    public long offset;
    public long vaddr;
    public long filesz;
}
