/*
 * Holds file-system path strings built from the mutable basePath and decoded suffixes. Dirs and
 * Files compute their fields once, when each nested class is first initialized. This means
 * basePath must be set before either class is first used; changing it later does not update paths
 * that were already built.
 */
package com.igexin.push.check;

import apkmanager.stringen.v1.StringDecoder;

public final class FilePaths {
    /**
     * This starts empty and is read only at the moment Dirs or Files is initialized.
     */
    public static String basePath = "";

    /**
     * The fields run in the order written, so rootDir is built before logDir, cacheDir and tempDir
     * add their suffixes to it.
     */
    public static final class Dirs {
        public static String rootDir = FilePaths.basePath + StringDecoder.decode("").intern();
        public static String logDir = rootDir + StringDecoder.decode("").intern();
        public static String cacheDir = rootDir + StringDecoder.decode("").intern();
        public static String tempDir = rootDir + StringDecoder.decode("").intern();
    }

    /**
     * Every path in this class begins with basePathFile, which holds the basePath value from when
     * the class was initialized.
     */
    public static final class Files {
        public static String basePathFile;

        static {
            basePathFile = FilePaths.basePath + StringDecoder.decode("").intern();
        }

        /**
         * From this field through pathUpperK, each path appends one decoded suffix to
         * basePathFile.
         */
        public static String pathB = basePathFile + StringDecoder.decode("").intern();

        public static String pathC = basePathFile + StringDecoder.decode("").intern();

        public static String pathD = basePathFile + StringDecoder.decode("").intern();

        public static String pathE = basePathFile + StringDecoder.decode("").intern();

        public static String pathF = basePathFile + StringDecoder.decode("").intern();

        public static String pathG = basePathFile + StringDecoder.decode("").intern();

        public static String pathH = basePathFile + StringDecoder.decode("").intern();

        public static String pathI = basePathFile + StringDecoder.decode("").intern();

        public static String pathJ = basePathFile + StringDecoder.decode("").intern();

        public static String pathK = basePathFile + StringDecoder.decode("").intern();

        public static String pathL = basePathFile + StringDecoder.decode("").intern();

        public static String pathM = basePathFile + StringDecoder.decode("").intern();

        public static String pathN = basePathFile + StringDecoder.decode("").intern();

        public static String pathO = basePathFile + StringDecoder.decode("").intern();

        public static String pathP = basePathFile + StringDecoder.decode("").intern();

        public static String pathQ = basePathFile + StringDecoder.decode("").intern();

        public static String pathR = basePathFile + StringDecoder.decode("").intern();

        public static String pathS = basePathFile + StringDecoder.decode("").intern();

        public static String pathT = basePathFile + StringDecoder.decode("").intern();

        public static String pathU = basePathFile + StringDecoder.decode("").intern();

        public static String pathV = basePathFile + StringDecoder.decode("").intern();

        public static String pathW = basePathFile + StringDecoder.decode("").intern();

        public static String pathX = basePathFile + StringDecoder.decode("").intern();

        public static String pathY = basePathFile + StringDecoder.decode("").intern();

        public static String pathZ = basePathFile + StringDecoder.decode("").intern();

        public static String pathUpperA = basePathFile + StringDecoder.decode("").intern();

        public static String pathUpperB = basePathFile + StringDecoder.decode("").intern();

        public static String pathUpperC = basePathFile + StringDecoder.decode("").intern();

        public static String pathUpperD = basePathFile + StringDecoder.decode("").intern();

        public static String pathUpperE = basePathFile + StringDecoder.decode("").intern();

        public static String pathUpperF = basePathFile + StringDecoder.decode("").intern();

        public static String pathUpperG = basePathFile + StringDecoder.decode("").intern();

        public static String pathUpperH = basePathFile + StringDecoder.decode("").intern();

        public static String pathUpperI = basePathFile + StringDecoder.decode("").intern();

        public static String pathUpperJ = basePathFile + StringDecoder.decode("").intern();

        /**
         * This is the last field initialized; reassigning basePathFile afterwards leaves every
         * path already built unchanged.
         */
        public static String pathUpperK = basePathFile + StringDecoder.decode("").intern();
    }
}
