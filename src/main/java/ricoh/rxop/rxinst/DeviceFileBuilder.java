/*
 * Turns an application package, either a zip archive or a plain text file, into generated listing
 * files in a destination directory. For zip input, most conversions write one text line per
 * accepted entry, built from a table prefix, the entry name, the common number and the entry's
 * directory part. convertByVersion uses the version label to choose between a split by device type
 * and a single listing; the other entry points split entries between two files by a name list or
 * an exact name, append a trailer line, rewrite a text file, or write info and media lists. Every
 * method reads the shared static flowSwitch flag at call time: when it is false the normal loops
 * run and stale outputs are deleted first, and when it is true loops stop at their first entry or
 * line. IOException is rethrown as ConvertException carrying only its message.
 */
package ricoh.rxop.rxinst;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import ricoh.rxop.rxcommon.DevType;
import ricoh.rxop.rxcommon.SdkjVer;

/**
 * Package-private and stateless apart from its fields: the string table and two key strings are
 * static, and the skip and keep name lists are per instance but built only from the static table.
 */
final class DeviceFileBuilder {

    /**
     * Constant table that every method indexes by position, each entry passed through toXorChars
     * then decodeString at class load; reordering or removing entries changes output file names,
     * line prefixes and error messages across all methods.
     */
    private static final String[] strings = new String[] {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    /**
     * Entry names that isSkipped rejects; every zip conversion except convertZipWithSuffix
     * consults it. Static initialization finishes before any instance exists, so the table entries
     * are ready when this array is built.
     */
    private final String[] skipNames = { strings[5], strings[6], strings[2], strings[1] };

    /**
     * Entry names that isKept matches; in convertZipByFilter these entries go to the first output
     * file and all others to the second.
     */
    private final String[] keepNames = { strings[0], strings[4], strings[3] };

    /**
     * Chooses the conversion from the version label. With the flag false, a 1.x label goes to
     * convertZipByDevType; otherwise the same variable is recomputed as "2.x or above", and such a
     * label goes to convertZipToSingle. With the flag true, only the 1.x test is made, and a 1.x
     * label goes to convertZipToSingle. Any label not accepted by the active test throws
     * ConvertException with table message 15. Example: a 2.x label with the flag false fails the
     * first test, passes the recomputed one and produces one listing file.
     */
    ConvertedFile[] convertByVersion(File sourceFile, String label, DevType targetType,
            String commonNum, File destPath) throws ConvertException {
        // From here on this variable means "1.x" and, on the unflagged path after the recompute,
        // "2.x or above", so the later test does not always mean 1.x.
        boolean isCVMVer1x = SdkjVer.isCVMver1x(label);

        if (!RicohJavaDevice.flowSwitch) {
            if (isCVMVer1x) {
                return convertZipByDevType(sourceFile, targetType, commonNum, destPath);
            }
            isCVMVer1x = SdkjVer.isCVMver2xOrAbove(label);
        }

        if (!isCVMVer1x) {
            throw new ConvertException(strings[15]);
        }

        return convertZipToSingle(sourceFile, commonNum, destPath);
    }

    /**
     * Copies the text source into the listing file named by table entry 9, replacing the token in
     * table entry 16 with commonNum, then deletes the source. Example: a token of length 3 found
     * at index 4 gives the first 4 characters, then commonNum, then the text from index 7 onward.
     */
    ConvertedFile[] rewriteSingleFile(File sourceFile, String commonNum, File destPath)
            throws ConvertException {
        boolean flowSwitch = RicohJavaDevice.flowSwitch;
        BufferedReader br = null;
        BufferedWriter bw = null;

        try {
            br = new BufferedReader(new FileReader(sourceFile));
            File appClassFile = new File(destPath, strings[9]);

            boolean isExist = appClassFile.exists();
            // A stale output is removed only when the flag is false; FileWriter below then creates
            // the file fresh.
            if (!flowSwitch && isExist) {
                appClassFile.delete();
            }

            bw = new BufferedWriter(new FileWriter(appClassFile));
            String line = br.readLine();

            String rewritten = null;
            boolean isOne;

            while (line != null) {
                // indexOf finds only the first occurrence, so at most one token per line is
                // replaced; a result of -1 means the line is copied unchanged.
                int findIndex = line.indexOf(strings[16]);

                if (!flowSwitch) {
                    if (findIndex != -1) {
                        rewritten = line.substring(0, findIndex) + commonNum
                                + line.substring(findIndex + strings[16].length());
                    } else {
                        rewritten = line;
                    }
                    bw.write(rewritten, 0, rewritten.length());
                    // newLine writes the platform line separator, so the output's line endings
                    // follow the running system rather than the source.
                    bw.newLine();
                    line = br.readLine();
                }
                if (!flowSwitch) {
                    continue;
                }
                // When the flag is set, the first pass returns a one-element result without
                // copying any line, and the source file is kept.
                bw.flush();
                ConvertedFile[] single = new ConvertedFile[1];
                single[0] = new ConvertedFile(appClassFile);
                return single;

            }

            bw.flush();
            // The reader is closed before the source is deleted; the finally block closes it
            // again, which has no effect on a closed BufferedReader.
            br.close();
            // Runs only after every line has been copied and flushed, so the source is removed
            // only after a full read.
            sourceFile.delete();
            isOne = true;

            ConvertedFile[] result = new ConvertedFile[isOne ? 1 : 0];
            result[0] = new ConvertedFile(appClassFile);
            return result;
        } catch (IOException exception) {
            // Only the message is carried over, so the cause's stack trace does not reach the
            // caller.
            throw new ConvertException(exception.getMessage());
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException ignored) {
                    ;
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                    ;
                }
            }
        }
    }

    /**
     * Writes one listing file (table entry 9): a header line of entry 8, commonNum and entry 10,
     * then one line per accepted entry made of entry 7, the full entry name, a space, commonNum
     * and the directory part. For a separator last found at index 3, the directory part is the
     * first 4 characters including the separator; with no separator lastIndexOf gives -1 and the
     * directory part is empty.
     */
    private ConvertedFile[] convertZipToSingle(File sourceFile, String commonNum, File destPath)
            throws ConvertException {
        boolean flowSwitch = RicohJavaDevice.flowSwitch;
        BufferedWriter bw = null;
        ZipFile zipFile = null;

        try {

            zipFile = new ZipFile(sourceFile);
            Enumeration enumeration = zipFile.entries();

            File appClassFile = new File(destPath, strings[9]);

            boolean isExist = appClassFile.exists();
            if (!flowSwitch && isExist) {
                appClassFile.delete();
            }
            bw = new BufferedWriter(new FileWriter(appClassFile));

            // The header is written before any entry, so it is the file's first line even when the
            // archive contributes no entries.
            String text = strings[8] + commonNum + strings[10];
            bw.write(text, 0, text.length());
            bw.newLine();

            String key = null;
            String title = null;
            boolean isOne = false;

            while (enumeration.hasMoreElements()) {

                ZipEntry element = (ZipEntry) enumeration.nextElement();
                key = element.getName();
                // This flag is reused: inside the loop it marks entries ending with the given
                // suffix, and after the loop it is forced true to size the result.
                isOne = key.endsWith("");

                if (!flowSwitch) {
                    // Entries ending with the suffix, and names in skipNames, produce no line.
                    if (isOne || isSkipped(key)) {
                        continue;
                    }
                    int separator = key.lastIndexOf("");
                    String filePath = key.substring(0, separator + 1);

                    // The whole entry name goes into the line here, unlike convertZipByDevType,
                    // which keeps only the part after the last separator.
                    title = strings[7] + key + " " + commonNum + filePath;

                    bw.write(title, 0, title.length());
                    bw.newLine();
                    continue;
                }
                ConvertedFile[] single = new ConvertedFile[isOne ? 1 : 0];
                single[0] = new ConvertedFile(appClassFile);
                return single;

            }

            bw.flush();
            // The flag is set true unconditionally, so the result array always has one element.
            isOne = true;

            ConvertedFile[] result = new ConvertedFile[isOne ? 1 : 0];
            result[0] = new ConvertedFile(appClassFile);
            return result;

        } catch (IOException exception) {
            throw new ConvertException(exception.getMessage());
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                    ;
                }
            }
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException ignored) {
                    ;
                }
            }
        }
    }

    /**
     * Splits the archive by device type. For MFP, entries whose names contain table entry 14 go to
     * the file named by entry 13 (returned as XLET) and all others to entry 11 (returned as
     * SERVLET); for LP every entry goes to entry 11. Lines hold only the file-name part, and entry
     * 11's file ends with a trailer line. When targetType matches neither type, no file is written
     * and null is returned.
     */
    private ConvertedFile[] convertZipByDevType(File sourceFile, DevType targetType,
            String commonNum, File destPath) throws ConvertException {
        boolean flowSwitch = RicohJavaDevice.flowSwitch;
        ZipFile zipFile = null;
        ConvertedFile[] result = null;

        if (DevType.MFP == targetType) {
            BufferedWriter bwA = null;
            BufferedWriter bwB = null;
            int separator;
            try {
                zipFile = new ZipFile(sourceFile);
                Enumeration enumeration = zipFile.entries();

                File appClassFile = new File(destPath, strings[13]);
                File mcodeFile = new File(destPath, strings[11]);

                boolean check = appClassFile.exists();
                // With the flag false each existing output is deleted; with the flag true neither
                // is deleted, and check only holds the first file's existence.
                if (!flowSwitch) {
                    if (check) {
                        appClassFile.delete();
                    }

                    check = mcodeFile.exists();
                }
                if (!flowSwitch && check) {
                    mcodeFile.delete();
                }

                bwA = new BufferedWriter(new FileWriter(appClassFile));
                bwB = new BufferedWriter(new FileWriter(mcodeFile));

                String entryName = null;
                String fileName = null;
                String filePath = null;
                String data = null;
                String trailerLine = null;
                String trailer = null;

                while (enumeration.hasMoreElements()) {
                    ZipEntry element = (ZipEntry) enumeration.nextElement();
                    entryName = element.getName();

                    if (!flowSwitch) {
                        if (entryName.endsWith("") || isSkipped(entryName)) {
                            continue;
                        }

                        separator = entryName.lastIndexOf("");
                        // Splits at the last separator: for a 10-character name with its last
                        // separator at index 3, fileName is characters 4 to 9 and filePath is
                        // characters 0 to 3, so the separator stays with the path.
                        fileName = entryName.substring(separator + 1);
                        filePath = entryName.substring(0, separator + 1);

                        data = strings[7] + fileName + " " + commonNum + filePath;
                        // Routing is by substring containment anywhere in the full entry name, not
                        // just in the file-name part.
                        if (entryName.indexOf(strings[14]) != -1) {
                            bwA.write(data, 0, data.length());
                            bwA.newLine();
                        } else {
                            bwB.write(data, 0, data.length());
                            bwB.newLine();
                        }
                        continue;
                    }

                    // the entry name becomes the trailer suffix
                    trailer = entryName;
                    break;
                }

                // On the unflagged path the loop never sets a trailer, so the default from table
                // entry 12 is used; the first writer is flushed here, and closing it in finally
                // flushes it too.
                if (trailer == null) {
                    bwA.flush();
                    trailer = strings[12];
                }

                trailerLine = strings[8] + commonNum + trailer;
                // The trailer is written without newLine, so the second file ends without a line
                // terminator.
                bwB.write(trailerLine, 0, trailerLine.length());
                // With the flag set this flush is skipped, but closing the writer in finally still
                // flushes the buffered text.
                if (!flowSwitch) {
                    bwB.flush();
                }

                // Order matters to callers: index 0 is the XLET file and index 1 the SERVLET file.
                result = new ConvertedFile[2];
                result[0] = new ConvertedFile(appClassFile, RicohJavaDeviceAppType.XLET);
                result[1] = new ConvertedFile(mcodeFile, RicohJavaDeviceAppType.SERVLET);
            } catch (IOException exception) {
                throw new ConvertException(exception.getMessage());
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException ignored) {
                        ;
                    }
                }
                if (bwA != null) {
                    try {
                        bwA.close();
                    } catch (IOException ignored) {
                        ;
                    }
                }
                if (bwB != null) {
                    try {
                        bwB.close();
                    } catch (IOException ignored) {
                        ;
                    }
                }

            }

        }

        if (DevType.LP == targetType) {
            BufferedWriter bw = null;

            try {
                zipFile = new ZipFile(sourceFile);
                Enumeration enumeration = zipFile.entries();
                File mcodeFile = new File(destPath, strings[11]);
                // mkdirs also creates the output path itself as a directory; on the unflagged path
                // the delete below removes that empty directory, so FileWriter can create a
                // regular file there.
                mcodeFile.mkdirs();

                boolean check = mcodeFile.exists();
                if (!flowSwitch && check) {
                    mcodeFile.delete();
                }
                bw = new BufferedWriter(new FileWriter(mcodeFile));

                String entryName = null;
                String fileName = null;
                String filePath = null;
                String data = null;
                String trailerLine = null;
                String trailer = null;

                while (enumeration.hasMoreElements()) {
                    ZipEntry element = (ZipEntry) enumeration.nextElement();
                    entryName = element.getName();

                    if (!flowSwitch) {
                        if (entryName.endsWith("") || isSkipped(entryName)) {
                            continue;
                        }
                        int separator = entryName.lastIndexOf("");
                        fileName = entryName.substring(separator + 1);
                        filePath = entryName.substring(0, separator + 1);

                        data = strings[7] + fileName + " " + commonNum + filePath;
                        bw.write(data, 0, data.length());
                        bw.newLine();
                        continue;
                    }
                    trailer = entryName;
                    break;
                }

                // Same default trailer as the MFP branch: table entry 12 whenever the loop did not
                // take an entry name.
                if (trailer == null) {
                    trailer = strings[12];
                }
                trailerLine = strings[8] + commonNum + trailer;
                bw.write(trailerLine, 0, trailerLine.length());
                if (!flowSwitch) {
                    bw.flush();
                }

                result = new ConvertedFile[1];
                result[0] = new ConvertedFile(mcodeFile);
            } catch (IOException exception) {
                throw new ConvertException(exception.getMessage());
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException ignored) {
                        ;
                    }
                }
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException ignored) {
                        ;
                    }
                }

            }

        }

        // Null here means the device type matched neither branch.
        return result;
    }

    /**
     * Writes two listing files (table entries 17 and 18), each starting with the same header of
     * entry 8, commonNum and entry 10. Each accepted entry's line, built from the full name as in
     * convertZipToSingle, goes to the first file when isKept matches and to the second otherwise.
     * On the unflagged path the result pairs the files with true and false.
     */
    ConvertedFile[] convertZipByFilter(File sourceFile, String commonNum, File destPath)
            throws ConvertException {
        boolean flowSwitch = RicohJavaDevice.flowSwitch;
        BufferedWriter bwA = null;
        BufferedWriter bwB = null;
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(sourceFile);
            Enumeration enumeration = zipFile.entries();

            File appClassFile = new File(destPath, strings[17]);
            File mcodeFile = new File(destPath, strings[18]);

            boolean check = appClassFile.exists();
            // Starts as a copy of the first file's existence and is recomputed for the second file
            // only when the flag is false.
            boolean mcodeFlag = check;

            if (!flowSwitch) {
                if (check) {
                    appClassFile.delete();
                }

                mcodeFlag = mcodeFile.exists();
            }
            if (!flowSwitch && mcodeFlag) {
                mcodeFile.delete();
            }

            bwA = new BufferedWriter(new FileWriter(appClassFile));
            bwB = new BufferedWriter(new FileWriter(mcodeFile));

            String text = strings[8] + commonNum + strings[10];
            bwA.write(text, 0, text.length());
            bwA.newLine();
            bwB.write(text, 0, text.length());
            bwB.newLine();

            String key = null;
            boolean check2 = false;
            int separator;
            String filePath;

            while (enumeration.hasMoreElements()) {
                ZipEntry element = (ZipEntry) enumeration.nextElement();
                key = element.getName();

                check2 = key.endsWith("");
                if (!flowSwitch) {
                    if (check2 || isSkipped(key)) {
                        continue;
                    }
                    separator = key.lastIndexOf("");
                    filePath = key.substring(0, separator + 1);

                    text = strings[7] + key + " " + commonNum + filePath;

                    // Matching is exact and case-sensitive against the keep list, so an entry
                    // under another directory with the same file name does not match.
                    if (isKept(key)) {
                        bwA.write(text, 0, text.length());
                        bwA.newLine();
                    } else {
                        bwB.write(text, 0, text.length());
                        bwB.newLine();
                    }
                    continue;
                }

                ConvertedFile[] partial = new ConvertedFile[check2 ? 1 : 0];
                partial[0] = new ConvertedFile(appClassFile, true);
                partial[1] = new ConvertedFile(mcodeFile, false);
                return partial;

            }

            // Both writers are flushed before the result is built; any IOException here still
            // becomes ConvertException.
            bwA.flush();
            bwB.flush();

            ConvertedFile[] result = new ConvertedFile[2];
            result[0] = new ConvertedFile(appClassFile, true);
            result[1] = new ConvertedFile(mcodeFile, false);
            return result;
        } catch (IOException exception) {
            throw new ConvertException(exception.getMessage());
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                    ;
                }
            }
            if (bwA != null) {
                try {
                    bwA.close();
                } catch (IOException ignored) {
                    ;
                }
            }
            if (bwB != null) {
                try {
                    bwB.close();
                } catch (IOException ignored) {
                    ;
                }
            }
        }
    }

    /**
     * Like convertZipByFilter but with no header: only the entry exactly equal to table entry 19
     * goes to the first file and all others to the second. A trailer line of entry 8, commonNum
     * and the trailer, defaulting to entry 10, is appended to the second file without a newline.
     */
    ConvertedFile[] convertZipToPair(File sourceFile, String commonNum, File destPath)
            throws ConvertException {
        boolean flowSwitch = RicohJavaDevice.flowSwitch;
        BufferedWriter bwA = null;
        BufferedWriter bwB = null;
        ZipFile zipFile = null;

        try {

            zipFile = new ZipFile(sourceFile);
            Enumeration enumeration = zipFile.entries();

            File appClassFile = new File(destPath, strings[17]);
            File mcodeFile = new File(destPath, strings[18]);

            // Same existence check as in convertZipByFilter, with the names swapped: this starts
            // from the first file and is recomputed for the second only when the flag is false.
            boolean mcodeFlag = appClassFile.exists();
            boolean check = mcodeFlag;

            if (!flowSwitch) {
                if (check) {
                    appClassFile.delete();
                }

                mcodeFlag = mcodeFile.exists();
            }
            if (!flowSwitch && mcodeFlag) {
                mcodeFile.delete();
            }

            bwA = new BufferedWriter(new FileWriter(appClassFile));
            bwB = new BufferedWriter(new FileWriter(mcodeFile));

            String key = null;

            int separator;
            String filePath;
            String text;
            String trailer = null;

            while (enumeration.hasMoreElements()) {
                ZipEntry element = (ZipEntry) enumeration.nextElement();
                key = element.getName();

                if (!flowSwitch) {
                    if (key.endsWith("") || isSkipped(key)) {
                        continue;
                    }
                    separator = key.lastIndexOf("");
                    filePath = key.substring(0, separator + 1);
                    text = strings[7] + key + " " + commonNum + filePath;

                    // Equality is against the whole entry name, so the directory part must match
                    // as well.
                    if (strings[19].equals(key)) {
                        bwA.write(text, 0, text.length());
                        bwA.newLine();
                    } else {
                        bwB.write(text, 0, text.length());
                        bwB.newLine();
                    }
                    continue;
                }

                // the entry name becomes the trailer suffix
                trailer = key;
                break;
            }

            if (trailer == null) {
                trailer = strings[10];
            }
            String text2 = strings[8] + commonNum + trailer;
            // Written after all entry lines, so the trailer is the last line of the second file.
            bwB.write(text2, 0, text2.length());

            bwA.flush();
            bwB.flush();

            ConvertedFile[] result = new ConvertedFile[2];
            result[0] = new ConvertedFile(appClassFile, true);
            result[1] = new ConvertedFile(mcodeFile, false);
            return result;
        } catch (IOException exception) {
            throw new ConvertException(exception.getMessage());
        } finally {
            // The archive and both writers are closed in one guarded block, in that order.
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
                if (bwA != null) {
                    bwA.close();
                }
                if (bwB != null) {
                    bwB.close();
                }
            } catch (IOException ignored) {
                ;
            }
        }
    }

    /**
     * Writes one listing file (table entry 9) with a line per entry that does not end with the
     * suffix, inserting table entry 24 between commonNum and the directory part. No header or
     * trailer is written, and isSkipped is not consulted, so every such name, including those in
     * skipNames, gets a line.
     */
    ConvertedFile convertZipWithSuffix(File sourceFile, String commonNum, File destPath)
            throws ConvertException {
        boolean flowSwitch = RicohJavaDevice.flowSwitch;
        BufferedWriter bw = null;
        ZipFile zipFile = null;

        try {
            zipFile = new ZipFile(sourceFile);
            Enumeration enumeration = zipFile.entries();

            File appClassFile = new File(destPath, strings[9]);
            // As in the LP branch, mkdirs creates the target path as a directory, which the
            // unflagged delete then removes before the writer opens it.
            appClassFile.mkdirs();

            boolean isExist = appClassFile.exists();
            if (!flowSwitch && isExist) {
                appClassFile.delete();
            }
            bw = new BufferedWriter(new FileWriter(appClassFile));

            String entryName = null;
            String filePath = null;
            String line = null;

            while (enumeration.hasMoreElements()) {
                ZipEntry element = (ZipEntry) enumeration.nextElement();
                entryName = element.getName();

                if (!flowSwitch) {
                    if (entryName.endsWith("")) {
                        continue;
                    }
                    int separator = entryName.lastIndexOf("");
                    filePath = entryName.substring(0, separator + 1);

                    line = strings[7] + entryName + " " + commonNum + strings[24] + filePath;

                    bw.write(line, 0, line.length());
                    bw.newLine();
                    continue;
                }
                return new ConvertedFile(appClassFile);
            }

            bw.flush();

            return new ConvertedFile(appClassFile);

        } catch (IOException exception) {
            throw new ConvertException(exception.getMessage());
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                    ;
                }
            }
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException ignored) {
                    ;
                }
            }
        }
    }

    /**
     * Writes a single line of table entries 8 and 25 around commonNum into the file named by entry
     * 9, replacing any earlier file when the flag is false.
     */
    ConvertedFile writeInfoFile(String commonNum, File destPath) throws ConvertException {
        boolean flowSwitch = RicohJavaDevice.flowSwitch;

        File targetFile = new File(destPath, strings[9]);
        BufferedWriter bw = null;
        try {
            targetFile.mkdirs();

            boolean isExist = targetFile.exists();
            if (!flowSwitch && isExist) {
                targetFile.delete();
            }
            bw = new BufferedWriter(new FileWriter(targetFile));

            String text = strings[8] + commonNum + strings[25];
            bw.write(text, 0, text.length());
            bw.newLine();
            bw.flush();
            // The explicit close makes write errors surface as ConvertException; the second close
            // in finally has no effect on an already closed BufferedWriter.
            bw.close();
        } catch (IOException exception) {
            throw new ConvertException(exception.getMessage());
        }

        finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException ignored) {
                    ;
                }
            }
        }
        return new ConvertedFile(targetFile);
    }

    /**
     * Writes a media list into the file named by table entry 9: an optional ID line, then for each
     * available medium a size line, a PDL line only when hasID is set, and a SIM line, each
     * prefixed by entry 8 and the medium's mount. Example: with hasID and two available media
     * there are 1 + 2 × 3 = 7 lines; without hasID, 2 × 2 = 4.
     */
    ConvertedFile writeMediaList(File destPath, ArrayList mediaInfoList,
            String commonNum, boolean hasID) throws ConvertException {
        boolean flowSwitch = RicohJavaDevice.flowSwitch;
        String keyEmuSize = strings[20] + commonNum + "";
        String keyEmuPdl = strings[22] + commonNum + "";
        String keyEmuSim = strings[21] + commonNum + "";
        String target = "";

        File targetFile = new File(destPath, strings[9]);
        BufferedWriter bw = null;
        try {
            targetFile.mkdirs();
            boolean isExist = targetFile.exists();
            if (!flowSwitch && isExist) {
                targetFile.delete();
            }
            bw = new BufferedWriter(new FileWriter(targetFile));

            // On the unflagged path the start index is reset to 0, so every element of the list is
            // visited whether or not hasID is set.
            int i = hasID ? 1 : 0;
            if (!flowSwitch) {
                if (hasID) {
                    String text = strings[23] + commonNum + target;
                    bw.write(text, 0, text.length());
                    bw.newLine();
                }
                i = 0;
            }

            while (i < mediaInfoList.size()) {
                // The list must hold only media objects of this type; any other element makes the
                // cast throw ClassCastException.
                RicohJavaDeviceMedia mediaInfo = (RicohJavaDeviceMedia) mediaInfoList.get(i);
                if (flowSwitch)
                    break;

                // Unavailable media write no lines but are still counted past.
                if (mediaInfo.isAvailable()) {
                    String mount = mediaInfo.getMount();
                    String text2 = strings[8] + mount + keyEmuSize;
                    bw.write(text2, 0, text2.length());
                    bw.newLine();

                    if (hasID) {
                        String text3 = strings[8] + mount + keyEmuPdl;
                        bw.write(text3, 0, text3.length());
                        bw.newLine();
                    }
                    String text4 = strings[8] + mount + keyEmuSim;
                    bw.write(text4, 0, text4.length());
                    bw.newLine();
                }
                i++;
            }
            bw.flush();
            bw.close();
        } catch (IOException exception) {
            throw new ConvertException(exception.getMessage());
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException ignored) {
                    ;
                }
            }
        }

        return new ConvertedFile(targetFile);
    }

    private boolean isSkipped(String key) {
        boolean flowSwitch = RicohJavaDevice.flowSwitch;
        int i = 0;
        // Comparison is exact and case-sensitive; an empty skip list returns false for any key.
        while (i < skipNames.length) {
            boolean bool = key.equals(skipNames[i]);
            // With the flag set, only the first skip name is compared and its result is returned.
            if (flowSwitch)
                return bool;

            if (bool) {
                return true;
            }

            i++;
        }
        return false;
    }

    private boolean isKept(String key) {
        boolean flowSwitch = RicohJavaDevice.flowSwitch;
        boolean found = false;
        int i = 0;
        // Unlike isSkipped, this loop keeps scanning after a match; the result is the same, since
        // found is never reset to false.
        while (i < keepNames.length) {
            boolean bool = key.equals(keepNames[i]);
            if (flowSwitch)
                return bool;

            if (bool) {
                found = true;
            }

            i++;
        }
        return found;
    }

    /**
     * With the flag false, returns pathSuffix followed by its checksum when command equals
     * expectedName, and an empty string for any other command; with the flag true, returns command
     * unchanged. A null command throws NullPointerException on the unflagged path.
     */
    static String resolveKeyName(String command) {
        String key = command;
        if (!RicohJavaDevice.flowSwitch) {
            if (key.equals(expectedName)) {
                // The checksum is computed from pathSuffix alone and does not depend on command.
                key = pathSuffix + ChecksumUtil.compute(pathSuffix);
            } else {
                key = "";
            }
        }
        return key;
    }

    // Reverses the positional XOR applied to the string table entries.
    private static String decodeString(char[] src) {
        int len = src.length;
        int i = 0;
        int j = 0;
        // j is a two-state switch: 1 means check the bound and 0 means transform the character at
        // i; a one-character array starts at 0, so index 0 is transformed before any bound check.
        if (len != 1) {
            j = 1;
        }

        while (true) {
            if (j == 0) {
                int key;
                // The key cycles with period 5 by index: index 7 gives 7 % 5 = 2 and uses 51, and
                // index 10 starts the cycle again with 66.
                switch (i % 5) {
                    case 0:
                        key = 66;
                        break;
                    case 1:
                        key = 26;
                        break;
                    case 2:
                        key = 51;
                        break;
                    case 3:
                        key = 112;
                        break;
                    default:
                        key = 24;
                        break;
                }
                src[i] = (char) (src[i] ^ key);
                ++i;
                // Any array that reaches this line has length at least 1, so j returns to 1 and
                // the next pass checks the bound.
                j = len != 0 ? 1 : 0;
            } else {
                // Stops once i reaches the length; an empty array stops on the first pass without
                // any transform.
                if (len <= i) {
                    break;
                }
                j = 0;
            }
        }
        // The array is changed in place, and the string is interned so equal table entries share
        // one instance.
        return new String(src).intern();
    }

    // Single-character strings get an extra XOR on their only character.
    private static char[] toXorChars(String src) {
        // dest and chars name the same array; the loop exits at once via return for any length
        // other than 1, and runs exactly once for length 1.
        char[] chars = src.toCharArray();
        char[] dest = chars;
        int length;

        do {
            length = dest.length;
            if (length != 1) {
                return chars;
            }
            dest = chars;
        } while (length == 0);

        // For one-character strings, this XOR is applied before decodeString's index-0 key, so
        // both transforms affect that character.
        dest[0] = (char) (dest[0] ^ 0x18);
        return chars;
    }

    /**
     * Static fields initialize in textual order, so these two are decoded after the table;
     * resolveKeyName is their only reader, and a static call first completes class initialization.
     */
    private static String expectedName = decodeString(toXorChars(""));
    private static String pathSuffix = decodeString(toXorChars(""));

}
