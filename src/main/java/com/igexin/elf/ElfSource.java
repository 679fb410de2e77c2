package com.igexin.elf;

/** A readable ELF file. */
public interface ElfSource {
}
