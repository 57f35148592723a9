/*
 * Small static helpers that delete a single file, check whether a path is an existing regular file
 * and compute a progress fraction.
 */
package app.download.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {



    /**
     * 删除单个文件
     * @param   sPath    被删除文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String sPath) {
        // A null or empty path returns false before any File is built.
        if (TextUtils.isEmpty(sPath)){
            return false;
        }
        boolean flag = false;
        File file = new File(sPath);
        // 路径为文件且不为空则进行删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                flag = true;
                System.out.println("删除单个文件" + sPath + "成功！");
                return flag;
            } else {
                System.out.println("删除单个文件" + sPath + "失败！");
                return flag;
            }
        } else {
            // Reached both when the path is missing and when it names a directory, so a directory
            // is never deleted here.
            System.out.println("删除单个文件失败：" + sPath + "不存在！");
            return flag;
        }
    }

    public static boolean fileExists(String sPath) {
        File file = new File(sPath);
        return file.exists() && file.isFile();
    }


    public static float ratio(long currSize,long totalSize){

        // The cast to float avoids integer division: 250 of 1000 gives 0.25 rather than 0. A total
        // of 0 yields Infinity, or NaN when the current size is also 0.
        return currSize / (float) totalSize;
    }


}
