/*
 * Unpacks each entry of a zip file under a target directory path, stopping with an exception when
 * an entry name resolves outside that directory. extract creates folders for directory entries and
 * copies file entries to paths built by entryFile, which also makes parent folders. It returns
 * true once at least one file entry has been written, and stops at the first IOException, keeping
 * whatever was already extracted.
 */
package cn.sylatec.library.hybrid.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {

    public boolean extract(File zip, String target) {
        boolean unleashed = false;
        try {
            ZipFile zipFile = new ZipFile(zip);
            Enumeration<? extends ZipEntry> entries;
            ZipEntry entry;
            entries = zipFile.entries();
            byte[] buf = new byte[1024];
            while (entries.hasMoreElements()) {
                entry = entries.nextElement();
                // Checked before anything is written, e.g. the name "../x" under "/data/out"
                // resolves to "/data/x" and ends the whole extraction.
                if (!isInside(target, new File(target, entry.getName()))) {
                    throw new IOException("Zip entry is outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    String str = target + entry.getName();
                    // The directory path is built by plain concatenation, so target must end with
                    // a separator; the name is re-decoded from ISO-8859-1 bytes as GB2312 and
                    // checked again.
                    str = new String(str.getBytes("8859_1"), "GB2312");
                    String name = new String(entry.getName().getBytes("8859_1"), "GB2312");
                    if (!isInside(target, new File(target, name))) {
                        throw new IOException("Zip entry is outside the target directory: " + entry.getName());
                    }
                    new File(str).mkdir();
                    continue;
                }

                OutputStream os = new BufferedOutputStream(new FileOutputStream(entryFile(target, entry.getName())));
                InputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
                while (true) {
                    int len = is.read(buf, 0, 1024);
                    if (len != -1) {
                        os.write(buf, 0, len);
                    } else {
                        break;
                    }
                }

                is.close();
                os.close();
                // A zip holding only directory entries leaves this false.
                unleashed = true;
            }
            zipFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return unleashed;
    }

    private static boolean isInside(String target, File file) throws IOException {
        String base = new File(target).getCanonicalPath();
        String path = file.getCanonicalPath();
        // Appending the separator keeps a sibling such as "/data/outside" from passing as inside
        // "/data/out".
        return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    public static File entryFile(String target, String name) {
        // Example: target "/t/" and name "a/b/c.txt" create "/t/a/" and "/t/a/b/" and return
        // "/t/a/b/c.txt"; a name with no slash returns a file directly under target.
        String[] dirs = name.split("/");

        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                String dir = dirs[i];
                target += dir + "/";
                File dirFile = new File(target);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
            }

            return new File(target, dirs[(dirs.length - 1)]);
        } else {
            return new File(target, name);
        }
    }
}
