// Stand-in for the eVideo door-tone library (com.evideo.vtd.DtvUtil), which turns an unlock code
// into the sound a door station listens for. The encoding is not available here: toAudio writes a
// valid but silent WAV file of about one second at the given path, so the caller's playback flow
// runs, and no door can be opened by it.
package com.evideo.vtd;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class DtvUtil {
    private static final int SAMPLE_RATE = 16000;

    private DtvUtil() {
    }

    /**
     * Returns 0 when the file was written, -1 for a missing code or path, -2 when writing failed.
     */
    public static int toAudio(String code, int time, String path) {
        if (code == null || code.isEmpty() || path == null) return -1;
        int dataSize = SAMPLE_RATE * 2;
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(new byte[]{'R', 'I', 'F', 'F'});
            writeInt(out, 36 + dataSize);
            out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
            writeInt(out, 16);
            writeShort(out, 1);
            writeShort(out, 1);
            writeInt(out, SAMPLE_RATE);
            writeInt(out, SAMPLE_RATE * 2);
            writeShort(out, 2);
            writeShort(out, 16);
            out.write(new byte[]{'d', 'a', 't', 'a'});
            writeInt(out, dataSize);
            out.write(new byte[dataSize]);
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }

    private static void writeInt(OutputStream out, int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
        out.write((v >> 16) & 0xff);
        out.write((v >> 24) & 0xff);
    }

    private static void writeShort(OutputStream out, int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }
}
