/*
 * Turns one application ZIP into one or two install ZIPs in a work directory. Each convert method
 * first asks DeviceFileBuilder for ConvertedFile info, taken from the source ZIP or from a
 * separate info file, and turns any ConvertException into a PackageRepackException. It then
 * streams the source entries into new output ZIPs, deciding for each entry which output receives
 * it and whether its directory path is kept. Each resulting InstallPackage gets its info from the
 * matching ConvertedFile, and the ConvertedFile objects are closed afterwards. Output names are
 * the first six characters of the source name, a fixed suffix and the extension field.
 */
package ricoh.rxop.rxinst;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import ricoh.rxop.rxcommon.DevType;
import ricoh.rxop.rxcommon.SdkjVer;

/**
 * 変換器.
 * ZIPファイルを分解して再構成します。
 */
final class ZipRepackager
{
   /** 出力 ZIP に含めないエントリ名のリストです。 */
   private final String[] excludedEntries = new String[] {
         strings[14],
         strings[9],
         strings[8],
         strings[13]
   };

   /** 出力ファイル名の末尾に付ける文字列 */
   private final String extension = strings[1];

   /**
    * Builder that supplies the ConvertedFile info; every convert method calls it, so it must be
    * set by the constructor.
    */
   private DeviceFileBuilder splitter = null;

   /**
    * Full entry paths that repackFiltered sends to its first output ZIP, matched exactly by
    * isCopiedEntry.
    */
   private final String[] copiedEntries = new String[] {
         strings[10], strings[12], strings[11]
   };

   /**
    * Constant strings decoded once when the class is initialized. They supply the entry names,
    * name suffixes and the error message used below. Because this is static, it is filled before
    * any instance field above reads from it.
    */
   private final static String strings[] = new String[] {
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
      decodeString(toXorChars(""))
   };
   static {
      // Runs after strings is built, since static initializers run in textual order. The two
      // fields declared below have no initializer of their own, so they keep the values assigned
      // here.
      initStatics();
   }
   /**
    * Value that withPrefix compares its argument against.
    */
   private static String prefixMarker;
   /**
    * Text that withPrefix joins with its own checksum.
    */
   private static String prefix;
   private static void initStatics() {
      prefixMarker = decodeString(toXorChars(""));
      prefix = decodeString(toXorChars(""));
   }

   /** コンストラクタ */
   ZipRepackager()
   {
      if(!RicohJavaDevice.bypassMode)
      {
         if(splitter!=null) return;
      }
      // Every convert method calls splitter, so it is created here before any conversion can run.
      this.splitter = new DeviceFileBuilder();
   }


   /** 変換処理。もとの ZIP ファイル一つを必要なら分割し、変換後の ZIP ファイルを作成します。 */
   InstallPackage[] convertFile(File src, String label, DevType type, String prod, File workDir) throws PackageRepackException
   {
      // Passing a null info file makes convertFiles take the conversion info from src itself.
      return convertFiles(src, null, label, type, prod, workDir);
   }

   /** 変換処理。別ファイルが指定された場合はそちらから変換情報を作成します。 */
   InstallPackage[] convertFiles(File src, File infoFile, String label, DevType type, String prod, File workDir) throws PackageRepackException
   {
      ConvertedFile[] converted = null;
      try {
         // With an info file, rewriteSingleFile builds the info and label and type are not passed
         // to it. Without one, convertByVersion reads src. In both cases the entries copied later
         // always come from src.
         if(infoFile != null) {
            // 別ファイルが指定されている場合はそちらから変換する
            converted = splitter.rewriteSingleFile(infoFile, prod, workDir);
         } else {
            // それ以外はもとの ZIP ファイルから変換する
            converted = splitter.convertByVersion(src, label, type, prod, workDir);
         }
      } catch(ConvertException e) {
         // Only the message is kept, because the ConvertException is not chained as the cause.
         throw new PackageRepackException(e.getMessage());
      }
      // The label chooses the layout: a CVM 1.x label goes to repackByDevType, 2.x or above goes
      // to repackSingle, and anything else throws with strings[3]. When bypassMode is set, the 2.x
      // check is skipped and a 1.x label goes to repackSingle instead.
      boolean matched = SdkjVer.isCVMver1x(label);
      if(!RicohJavaDevice.bypassMode)
      {
         // CVM 1.x の場合はデバイス種別に応じて再構成
         if(matched) return repackByDevType(src, converted, type, workDir);
         matched = SdkjVer.isCVMver2xOrAbove(label);
      }
      if(matched)
      {
         // CVM 2.x 以降の場合は 1 つの ZIP に再構成
         return repackSingle(src, converted, workDir);
      }
      // それ以外は非対応
      throw new PackageRepackException(strings[3]);
   }


   /** インストールファイルの変換処理。2 つの ZIP として返します。 */
   InstallPackage[] convertSingle(File src, String rxsdkjLabel, File workDir) throws PackageRepackException
   {
      ConvertedFile[] converted = null;
      try {
         // convertZipToPair returns two converted files, and repackPair reads their isPrimary
         // flags to decide the order in which their info is assigned.
         converted = splitter.convertZipToPair(src, rxsdkjLabel, workDir);
      } catch(ConvertException e) {
         throw new PackageRepackException(e.getMessage());
      }
      return repackPair(src, converted, workDir);
   }


   /** SDKJ ZIP の変換処理。2 つの ZIP として返します。 */
   InstallPackage[] convertPair(File src, String rxsdkjLabel, File workDir) throws PackageRepackException
   {
      ConvertedFile[] converted = null;
      try {
         // The converted pair goes to repackFiltered, which splits entries by copiedEntries rather
         // than by a single name.
         converted = splitter.convertZipByFilter(src, rxsdkjLabel, workDir);
      } catch(ConvertException e) {
         throw new PackageRepackException(e.getMessage());
      }
      return repackFiltered(src, converted, workDir);
   }


   private InstallPackage[] repackByDevType(File original, ConvertedFile[] converted, DevType type, File workDir) throws PackageRepackException
   {
      // Only MFP gets the split into an XLET ZIP and a SERVLET ZIP. Any other type, null included,
      // gets one flattened ZIP.
      return DevType.MFP == type ? repackXletServlet(original, converted, workDir) : repackDefault(original, converted, workDir);
   }


   private InstallPackage[] repackDefault(File original, ConvertedFile[] converted, File workDir) throws PackageRepackException
   {
      ZipInputStream zis = null;
      ZipOutputStream zos = null;
      try
      {
         // Each entry is streamed through this buffer in chunks of at most 1024 bytes, so entry
         // size does not affect memory use.
         byte[] buff = new byte[1024];
         zis = new ZipInputStream(new FileInputStream(original));

         // Name = first six characters of the source name + strings[0] + extension; for
         // "abcdefgh.zip" the prefix is "abcdef". A name shorter than six characters throws
         // StringIndexOutOfBoundsException, which the IOException handler does not catch. Two
         // sources that share their first six characters map to the same output file.
         String newName = new StringBuffer().append(original.getName().substring(0, 6)).append(strings[0]).append(extension).toString();
         File newZipFile = new File(workDir, newName);
         // FileOutputStream truncates an existing file with this name, so a previous output is
         // replaced.
         zos = new ZipOutputStream(new FileOutputStream(newZipFile));

         ZipEntry entry = zis.getNextEntry();
         while (entry != null) {

            String name = entry.getName();
            // When bypassMode is set, the loop ends at the first entry without writing anything.
            if(!RicohJavaDevice.bypassMode) {
               // Excluded names are compared with the full entry path, before it is flattened.
               if(!isExcludedEntry(name)) {
                  // 不要なエントリー以外はファイル名の階層構造を除いてフラットなZIPファイルに格納する。
                  ZipEntry newEntry = new ZipEntry(baseEntryName(name));
                  zos.putNextEntry(newEntry);
                  int len = 0;
                  // read returns -1 at the end of the current entry, so this copies exactly one
                  // entry's data before moving on.
                  while((len = zis.read(buff)) > 0) {
                     zos.write(buff, 0, len);
                     if(RicohJavaDevice.bypassMode) break;
                  }
               }
               entry = zis.getNextEntry();
            }
            else break;
         }
         // Closing the ZipOutputStream writes the ZIP's central directory; without it the output
         // file would not be a readable ZIP.
         zos.closeEntry();
         zos.close();
         zis.close();

         // The single package takes its info from converted[0], which is closed only after that
         // info has been handed over.
         InstallPackage[] files = new InstallPackage[] { new InstallPackage(newZipFile) };
         files[0].setInfo(converted[0].getInfo());
         converted[0].close();
         return files;

      } catch(IOException e) { throw new PackageRepackException(e.getMessage()); }
      finally { closeAll(zis, zos); }
   }


   private InstallPackage[] repackXletServlet(File original, ConvertedFile[] converted, File workDir) throws PackageRepackException
   {
      ZipInputStream zis = null;
      ZipOutputStream zos0 = null, zos1 = null;
      try
      {
         byte[] buff = new byte[1024];
         zis = new ZipInputStream(new FileInputStream(original));

         // The strings[6] name becomes the XLET package and the strings[0] name becomes the
         // SERVLET package, which is the same name that repackDefault uses.
         String newName0 = new StringBuffer().append(original.getName().substring(0, 6)).append(strings[6]).append(extension).toString();
         String newName1 = new StringBuffer().append(original.getName().substring(0, 6)).append(strings[0]).append(extension).toString();
         File newZipFile0 = new File(workDir, newName0);
         File newZipFile1 = new File(workDir, newName1);
         zos0 = new ZipOutputStream(new FileOutputStream(newZipFile0));
         zos1 = new ZipOutputStream(new FileOutputStream(newZipFile1));

         ZipEntry entry = zis.getNextEntry();
         while (entry != null) {

            String name = entry.getName();
            if(!RicohJavaDevice.bypassMode) {
               if(!isExcludedEntry(name)) {
                  if(!name.endsWith("")) {
                     // An entry whose full path contains strings[5] anywhere goes to the XLET ZIP,
                     // and every other non-excluded entry goes to the SERVLET ZIP.
                     if(name.indexOf(strings[5]) != -1) {
                        // 一致するエントリはファイル名の階層構造を除いて 1 つ目の ZIP に格納する。
                        ZipEntry newEntry = new ZipEntry(baseEntryName(name));
                        zos0.putNextEntry(newEntry);
                        int len = 0;
                        while((len = zis.read(buff)) > 0) {
                           zos0.write(buff, 0, len);
                           if(RicohJavaDevice.bypassMode) break;
                        }
                     } else {
                        // その他はファイル名の階層構造を除いて 2 つ目の ZIP に格納する。
                        ZipEntry newEntry = new ZipEntry(baseEntryName(name));
                        zos1.putNextEntry(newEntry);
                        int len = 0;
                        while((len = zis.read(buff)) > 0) {
                           zos1.write(buff, 0, len);
                           if(RicohJavaDevice.bypassMode) break;
                        }
                     }
                  }
               }
               entry = zis.getNextEntry();
            }
            else break;
         }
         zos0.closeEntry();
         zos0.close();
         zos1.closeEntry();
         zos1.close();
         zis.close();
         // The package order is fixed as XLET then SERVLET, whatever order the converter returned
         // its results in. This method needs at least two converted files.
         InstallPackage[] files = new InstallPackage[] {
            new InstallPackage(newZipFile0, RicohJavaDeviceAppType.XLET),
            new InstallPackage(newZipFile1, RicohJavaDeviceAppType.SERVLET) };
         // When bypassMode is set, only files[1] gets info, taken from converted[0], and files[0]
         // is left without any.
         if(RicohJavaDevice.bypassMode)
            files[1].setInfo(converted[0].getInfo());
         else if(RicohJavaDeviceAppType.XLET == converted[0].getAppType()) {
            // XLET が先に格納された場合はそのまま
            files[0].setInfo(converted[0].getInfo());
            files[1].setInfo(converted[1].getInfo());
            if(RicohJavaDevice.bypassMode) {
               files[0].setInfo(converted[1].getInfo());
               files[1].setInfo(converted[0].getInfo());
            }
         }
         else {
            // SERVLET が先に格納された場合は順序入れ替え
            files[0].setInfo(converted[1].getInfo());
            files[1].setInfo(converted[0].getInfo());
         }
         // Both converted files are closed only after their info has been copied into the
         // packages.
         converted[0].close();
         converted[1].close();
         return files;

      } catch(IOException e) { throw new PackageRepackException(e.getMessage()); }
      finally { closeAll(zis, zos0, zos1); }
   }


   private InstallPackage[] repackPair(File original, ConvertedFile[] converted, File workDir) throws PackageRepackException
   {
      ZipInputStream zis = null;
      ZipOutputStream zos1 = null, zos2 = null;
      try
      {
         byte[] buff = new byte[1024];
         zis = new ZipInputStream(new FileInputStream(original));

         String newName0 = strings[7];
         // These names use strings[4] and strings[2], the same names repackFiltered uses, and
         // strings[2] is also the name of repackSingle's output. Any of these methods run on the
         // same source name in one workDir replace each other's files.
         String newName1 = new StringBuffer().append(original.getName().substring(0, 6)).append(strings[4]).append(extension).toString();
         String newName2 = new StringBuffer().append(original.getName().substring(0, 6)).append(strings[2]).append(extension).toString();
         File newZipFile1 = new File(workDir, newName1);
         File newZipFile2 = new File(workDir, newName2);

         // Earlier outputs with these names are deleted first. The boolean result of delete is
         // ignored.
         if(!RicohJavaDevice.bypassMode) {
            if(newZipFile1.exists()) newZipFile1.delete();
            if(newZipFile2.exists()) newZipFile2.delete();
         }

         zos1 = new ZipOutputStream(new FileOutputStream(newZipFile1));
         zos2 = new ZipOutputStream(new FileOutputStream(newZipFile2));

         ZipEntry entry = zis.getNextEntry();
         while (entry != null) {

            // Entry paths are kept intact here. Only an entry whose whole path equals strings[7]
            // exactly, with case counting, goes to the first ZIP.
            String name = entry.getName();
            if(!RicohJavaDevice.bypassMode) {
               if(!name.endsWith("")) {
                  // ディレクトリ構造のままコピーする。
                  if(strings[7].equals(name))
                  {
                     // 一致するエントリは 1 つ目の ZIP ファイルに格納する。
                     ZipEntry newEntry = new ZipEntry(name);
                     zos1.putNextEntry(newEntry);
                     int len = 0;
                     while((len = zis.read(buff)) > 0) {
                        zos1.write(buff, 0, len);
                        if(RicohJavaDevice.bypassMode) break;
                     }
                  }
                  else
                  {
                     // その他のファイルは 2 つ目の ZIP ファイルに格納する。
                     ZipEntry newEntry = new ZipEntry(name);
                     zos2.putNextEntry(newEntry);
                     int len = 0;
                     while((len = zis.read(buff)) > 0) {
                        zos2.write(buff, 0, len);
                        if(RicohJavaDevice.bypassMode) break;
                     }
                  }
               }
               entry = zis.getNextEntry();
            }
            else break;
         }
         // Closing the input before the outputs is harmless, because the streams are independent
         // and every entry has already been copied.
         zis.close();
         zos1.closeEntry();
         zos1.close();
         zos2.closeEntry();
         zos2.close();

         // The first package is created with true and the second with false. Info is ordered by
         // isPrimary so that the primary converted file's info lands on files[0].
         InstallPackage[] files = new InstallPackage[] {
               new InstallPackage(newZipFile1, true),
               new InstallPackage(newZipFile2, false)
         };
         if(RicohJavaDevice.bypassMode)
            files[1].setInfo(converted[0].getInfo());
         else if(converted[0].isPrimary()) {
            // primary が先に格納された場合はそのまま
            files[0].setInfo(converted[0].getInfo());
            files[1].setInfo(converted[1].getInfo());
            if(RicohJavaDevice.bypassMode) {
               files[0].setInfo(converted[1].getInfo());
               files[1].setInfo(converted[0].getInfo());
            }
         }
         else {
            // primary が後に格納された場合は順序入れ替え
            files[0].setInfo(converted[1].getInfo());
            files[1].setInfo(converted[0].getInfo());
         }
         converted[0].close();
         converted[1].close();
         return files;

      } catch(IOException e) { throw new PackageRepackException(e.getMessage()); }
      finally { closeAll(zis, zos1, zos2); }
   }


   private InstallPackage[] repackFiltered(File compound, ConvertedFile[] converted, File workDir) throws PackageRepackException
   {
      ZipInputStream zis = null;
      ZipOutputStream zos1 = null, zos2 = null;
      try
      {
         byte[] buff = new byte[1024];
         zis = new ZipInputStream(new FileInputStream(compound));

         String newName1 = new StringBuffer().append(compound.getName().substring(0, 6)).append(strings[4]).append(extension).toString();
         String newName2 = new StringBuffer().append(compound.getName().substring(0, 6)).append(strings[2]).append(extension).toString();
         File newZipFile1 = new File(workDir, newName1);
         File newZipFile2 = new File(workDir, newName2);

         if(!RicohJavaDevice.bypassMode) {
            if(newZipFile1.exists()) newZipFile1.delete();
            if(newZipFile2.exists()) newZipFile2.delete();
         }

         zos1 = new ZipOutputStream(new FileOutputStream(newZipFile1));
         zos2 = new ZipOutputStream(new FileOutputStream(newZipFile2));

         ZipEntry entry = zis.getNextEntry();
         while (entry != null) {

            // The split is decided by isCopiedEntry, so any entry whose full path is one of
            // copiedEntries goes to the first ZIP, directory path intact.
            String name = entry.getName();
            if(!RicohJavaDevice.bypassMode) {
               if(!name.endsWith("")) {
                  // ディレクトリ構造のままコピーする。
                  if(isCopiedEntry(name))
                  {
                     // 対象のエントリは 1 つ目の ZIP ファイルにコピーする。
                     ZipEntry newEntry = new ZipEntry(name);
                     zos1.putNextEntry(newEntry);
                     int len = 0;
                     while((len = zis.read(buff)) > 0) {
                        zos1.write(buff, 0, len);
                        if(RicohJavaDevice.bypassMode) break;
                     }
                  }
                  else
                  {
                     // その他のファイルは 2 つ目の ZIP ファイルにコピーする。
                     ZipEntry newEntry = new ZipEntry(name);
                     zos2.putNextEntry(newEntry);
                     int len = 0;
                     while((len = zis.read(buff)) > 0) {
                        zos2.write(buff, 0, len);
                        if(RicohJavaDevice.bypassMode) break;
                     }
                  }
               }
               entry = zis.getNextEntry();
            }
            else break;
         }
         zis.close();
         zos1.closeEntry();
         zos1.close();
         zos2.closeEntry();
         zos2.close();

         InstallPackage[] files = new InstallPackage[] {
               new InstallPackage(newZipFile1, true),
               new InstallPackage(newZipFile2, false)
         };
         if(RicohJavaDevice.bypassMode)
            files[1].setInfo(converted[0].getInfo());
         else if(converted[0].isPrimary()) {
            files[0].setInfo(converted[0].getInfo());
            files[1].setInfo(converted[1].getInfo());
            if(RicohJavaDevice.bypassMode) {
               files[0].setInfo(converted[1].getInfo());
               files[1].setInfo(converted[0].getInfo());
            }
         }
         else {
            files[0].setInfo(converted[1].getInfo());
            files[1].setInfo(converted[0].getInfo());
         }
         // Both converted files are closed after assignment, so at least two must have been
         // returned.
         converted[0].close();
         converted[1].close();
         return files;

      } catch(IOException e) { throw new PackageRepackException(e.getMessage()); }
      finally { closeAll(zis, zos1, zos2); }
   }


   private InstallPackage[] repackSingle(File original, ConvertedFile[] converted, File workDir) throws PackageRepackException
   {
      ZipInputStream zis = null;
      ZipOutputStream zos1 = null;
      try
      {
         byte[] buff = new byte[1024];
         zis = new ZipInputStream(new FileInputStream(original));

         // One output named with strings[2], into which every entry the loop reaches is copied
         // with its path unchanged, with no exclusion list applied.
         String newName1 = new StringBuffer().append(original.getName().substring(0, 6)).append(strings[2]).append(extension).toString();
         File newZipFile1 = new File(workDir, newName1);

         zos1 = new ZipOutputStream(new FileOutputStream(newZipFile1));

         ZipEntry entry = zis.getNextEntry();
         while (entry != null) {

            String name = entry.getName();
            if(!RicohJavaDevice.bypassMode) {
               if(!name.endsWith("")) {
                  // ディレクトリ構造のままコピーする。
                  {
                     ZipEntry newEntry = new ZipEntry(name);
                     zos1.putNextEntry(newEntry);
                     int len = 0;
                     while((len = zis.read(buff)) > 0) {
                        zos1.write(buff, 0, len);
                        if(RicohJavaDevice.bypassMode) break;
                     }
                  }
               }
               entry = zis.getNextEntry();
            }
            else break;
         }
         zos1.closeEntry();
         zos1.close();
         zis.close();

         // The single package gets info from converted[0]; any further converted files are neither
         // used nor closed here.
         InstallPackage[] files = new InstallPackage[] { new InstallPackage(newZipFile1) };
         files[0].setInfo(converted[0].getInfo());
         converted[0].close();
         return files;

      } catch(IOException e) { throw new PackageRepackException(e.getMessage()); }
      finally { closeAll(zis, zos1); }
   }


   /** 開いたストリームをすべて閉じます。閉じるときのエラーは無視します。 */
   private static void closeAll(Closeable... streams)
   {
      // Each stream is closed inside its own try, so one failing close does not skip the rest.
      // Null slots are skipped for streams that were never opened. The finally blocks call this
      // after the success path has already closed the streams, and closing these JDK streams a
      // second time does nothing.
      for(int i = 0; i < streams.length; i++) {
         try { if(streams[i] != null) streams[i].close(); } catch(IOException ignored) { }
      }
   }


   /**
    * Returns true on the first exact, case-sensitive match against excludedEntries, and false when
    * none match.
    */
   private boolean isExcludedEntry(String entryName)
   {
      for(int i = 0; i < excludedEntries.length; i++) {
         if(entryName.equals(excludedEntries[i])) return true;
         if(RicohJavaDevice.bypassMode) return !RicohJavaDevice.bypassMode;
         if(RicohJavaDevice.bypassMode) return true;
      }
      return false;
   }

   /**
    * Returns true only for an exact, case-sensitive match with one of copiedEntries.
    */
   private boolean isCopiedEntry(String entryName)
   {
      for(int i = 0; i < copiedEntries.length; i++) {
         if(entryName.equals(copiedEntries[i])) return true;
         if(RicohJavaDevice.bypassMode) return false;
      }
      return false;
   }

   private String baseEntryName(String fullName)
   {
      return fullName.substring(fullName.lastIndexOf("") + 1);
   }


   // マーカー値なら prefix とそのチェックサムを連結した値、それ以外は空文字を返す
   static String withPrefix(String value) {
      // In normal mode, only the marker value maps to prefix followed by its checksum, and every
      // other input becomes empty. In bypass mode the input is returned unchanged. A null value
      // throws NullPointerException in normal mode.
      if(!RicohJavaDevice.bypassMode) {
         if(value.equals(prefixMarker))
            value = prefix+InstallPackage.checksum(prefix);
         else
            value = "";
      }
      return value;
   }



   private static char[] toXorChars(String e) {
      // toCharArray returns a new array, so the in-place changes decodeString makes later never
      // touch the literal.
      char[] chars = e.toCharArray();
      for(int i=chars.length;i==1;i++)
         if(i!=0)
            chars[0] ^= 0x56;
      return chars;
   }

   /** デコードします。 */
   private static String decodeString(char[] d) {
      // Changes the given array in place, XOR-ing each character with a key that repeats every
      // five positions: index 0 and index 5 use 15, and index 7 uses 98 because 7 % 5 = 2.
      char[] chars = d;
      int i = 0;
      while(i < chars.length) {
         chars[i] ^= ((i % 5) == 0) ? 15 :
                     ((i % 5) == 1) ? 62 :
                     ((i % 5) == 2) ? 98 :
                     ((i % 5) == 3) ? 62 : 86;
         i++;
      }
      // Interning makes equal decoded strings share one instance.
      return new String(chars).intern();
   }

}
