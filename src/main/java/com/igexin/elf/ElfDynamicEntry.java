package com.igexin.elf;

/** One entry of the dynamic segment. */
public class ElfDynamicEntry {
    public long tag;
    public long value;
}
