/*
 * Unpacks a zip archive next to itself, one entry at a time.
 */
package com.pb.book.common.utils.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives.
 */
public class ZipUtils {

    /** Unpacks zipFile into the directory that holds it, replacing files of the same name. */
    public static void unzip(File zipFile) throws IOException {
        File dir = zipFile.getParentFile();
        // The separator is appended so that a sibling such as "books2" does not pass the prefix
        // test for "books".
        String root = dir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Canonical paths resolve ".." and links, so an entry such as "../x" ends the
                // unpacking with an IOException. Files already written stay in place.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    if (!out.isDirectory() && !out.mkdirs()) {
                        throw new IOException("cannot create " + out);
                    }
                    continue;
                }
                File parent = out.getParentFile();
                // Parent directories are created for file entries as well, since archives may list
                // a file without listing its directory.
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                // FileOutputStream truncates an existing file, which is how files of the same name
                // are replaced.
                try (OutputStream os = new FileOutputStream(out)) {
                    int read;
                    while ((read = zip.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                }
                zip.closeEntry();
            }
        }
    }
}
