/*
 * Extracts a zip archive into a directory in one pass over its entries. Each entry's path is
 * resolved against the directory and checked by canonical path before anything is written.
 * Directory entries are created, and file entries are streamed out after their parent folders
 * exist. The first failure stops the pass with an IOException, and entries already written stay in
 * place.
 */
package com.telnevio.community.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks zip archives (the downloaded web bundle).
 */
public class ZipUtil {

    /**
     * Unpacks every entry of the archive under the directory, keeping the entries' paths. An entry
     * that would land outside the directory is refused.
     */
    public static void unzip(File zip, String dir) throws IOException {
        File target = new File(dir);
        // The trailing separator keeps a sibling folder from passing the prefix check: with dir
        // /data/web, the path /data/web2/a does not start with "/data/web/".
        String root = target.getCanonicalPath() + File.separator;
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(target, entry.getName());
                // An entry named "../x" under /data/web resolves to /data/x and is refused here,
                // before anything of it is written.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    // The isDirectory test runs first because mkdirs returns false for a folder
                    // that already exists.
                    if (!out.isDirectory() && !out.mkdirs()) throw new IOException("cannot create " + out);
                    continue;
                }
                File parent = out.getParentFile();
                // A file entry may come before its folder's entry, so the parents are made here.
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
