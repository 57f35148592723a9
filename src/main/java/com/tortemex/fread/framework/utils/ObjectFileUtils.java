/*
 * Stores one Serializable object per file using Java serialization and reads it back.
 * writeObjectToFile creates missing parent folders, overwrites the file, writes the object
 * followed by a null, and returns false on any exception. readObjectFromFile returns the first
 * object in the file, or null when the file is missing or cannot be read. Both methods are static
 * synchronized on the class, so within one process a read never overlaps a write made through this
 * class.
 */
package com.tortemex.fread.framework.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectFileUtils {

    /**
     * 将对象写入文件，失败则返回false
     */
    public static synchronized boolean writeObjectToFile(Serializable fileInfoObject, String absoultePath) {
        File file = null;
        ObjectOutputStream op = null;
        FileOutputStream fo = null;
        try {
            File tempFile = new File(absoultePath);
            File fileParent = tempFile.getParentFile();
            // The result of mkdirs is not checked. If the folders could not be made, opening the
            // stream throws and the method returns false.
            if (fileParent != null && !fileParent.exists()) {
                fileParent.mkdirs();
            }
            file = tempFile;

            // createNewFile returns false when the file already exists, and that result is
            // ignored. FileOutputStream then truncates the file, so old content is replaced.
            file.createNewFile();
            fo = new FileOutputStream(file);
            op = new ObjectOutputStream(fo);
            op.writeObject(fileInfoObject);
            // A null follows the object. readObjectFromFile reads only the first object, so
            // reading does not depend on it.
            op.writeObject(null);
            op.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still closes the streams before false is returned. A failure
            // partway through, such as a non-serializable field, can leave the file partly
            // written.
            return false;
        } finally {
            // Closing the ObjectOutputStream also closes fo beneath it. The later close on fo is
            // then redundant, and any error from it is caught.
            if (op != null) {
                try {
                    op.close();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
            if (fo != null) {
                try {
                    fo.close();
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Callers must cast the result to the type they wrote, and must handle null.
     */
    public static synchronized Object readObjectFromFile(String absoultePath) {
        File fileInfo = null;
        try {
            fileInfo = new File(absoultePath);
            // A directory or a missing path gives null without opening anything.
            if (!fileInfo.exists() || !fileInfo.isFile()) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        FileInputStream fin = null;
        ObjectInputStream in = null;
        try {
            fin = new FileInputStream(new File(absoultePath));
            in = new ObjectInputStream(fin);
            Object objects = in.readObject();
            return objects;
        } catch (FileNotFoundException e) {
            // Covers the file vanishing between the check above and the open.
            return null;
        } catch (Exception e) {
            // On InvalidClassException, for example a class changed since the file was written,
            // the file is deleted so the stale data is not read again. Other errors leave the file
            // in place, and every error here returns null.
            e.printStackTrace();
            // 类版本不兼容时删除旧文件
            if (e instanceof InvalidClassException)
                new File(absoultePath).delete();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (fin != null) {
                try {
                    fin.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
