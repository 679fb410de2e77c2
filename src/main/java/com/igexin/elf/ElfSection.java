package com.igexin.elf;

/** A section header; only its size is read. */
public class ElfSection {
    public long size;
}
