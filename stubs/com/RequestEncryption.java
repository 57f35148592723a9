// Stand-in for the vendor's native request-encryption helper (not served): setTdcn keeps a copy of the key bytes.
package com;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RequestEncryption {

    /** Writes the bytes to dir/name, so the next read finds the copy in the data folder. */
    public static boolean setTdcn(String dir, String name, byte[] data) {
        if (dir == null || name == null || data == null) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, name));
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
