/*
 * Static helpers for wallet screens: toasts, keystore file naming, file reading and saving,
 * clipboard copy, a file-chooser dialog and signing. singsta decrypts an AES-wrapped string,
 * splits its digits into an RSA modulus and exponent through RsaUtils, and RSA-encrypts the given
 * data with the resulting key. saveKeyFile writes into WalletConfig.keyStorePath and reports one
 * of the RESULT_ constants instead of throwing.
 */
package com.tortemex.fread.crypto;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;

import com.melrevia.common.ui.DisplayUtils;
import com.melrevia.common.ui.FileUtil;
import com.melrevia.common.ui.PermissionUtils;
import com.melrevia.common.ui.ToastUtils;
import com.talnoria.blockChain.R;
import com.tortemex.fread.app.AppContext;
import com.tortemex.fread.blockchain.view.widget.dialog.ChooseFileDialogBuilder;
import com.tortemex.fread.wallet.config.WalletConfig;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utils for the Wallet activities.
 */
public class WalletUtils {


    public static final int  CENTER_GRAVITY=Gravity.CENTER;
    public static void showToast(String message, boolean gravity) {
        ToastUtils.showMessage(message);
    }



    public static final int RESULT_ERROR = -1;
    public static final int RESULT_SAVED = 1;
    public static final int RESULT_EXISTS = 0;

    /**
     * 创建文件名
     * @param address
     */
    public static String buildKeyFileName(String address) {
        // Joins a GMT timestamp and the address, then strips every colon, so a time of 12:30:45
        // appears as 123045. The space between date and time remains.
        String keyFileName = "/UTC--" +WalletUtils.getCurrentTime()+ "--" + address;
        keyFileName = keyFileName.replaceAll(":", "");
        return keyFileName;
    }

    public static String qx(String aa) {
        // Returns the first run of decimal digits, so "ab123cd45" gives "123". With no digits,
        // find fails and group throws IllegalStateException.
        String regEx="\\d+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(aa);
            m.find();
        return m.group();
    }

    public static String loadvalue(String path) throws Exception {
        File file = new File(path);
        FileInputStream fis = new FileInputStream(file);
        //初始化一个byte数组用来存放内容
        byte[] result = new byte[fis.available()];
        //读取文件
        fis.read(result);

        // The bytes come from a buffer sized by available() and filled by one read call.
        String content = new String(result, "UTF-8");

        fis.close();
        return content;
    }

    /**
     * 保存私钥文件
     */
    public static int saveKeyFile(String filename,String fileContent) {
        try {
            String key_store_path = WalletConfig.keyStorePath;
            // An existing file with the same name is never overwritten; RESULT_EXISTS returns
            // before any write.
            if (FileUtil.fileExists(key_store_path,filename)){
                return RESULT_EXISTS;
            }
            DisplayUtils.writeFile(fileContent.getBytes(), key_store_path,filename, false, true);
            return RESULT_SAVED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return RESULT_ERROR;
    }
    /** Signs data with the wallet key, as singsta does; null when it fails. */
    public static String signData(String data, String key) {
        return singsta(data, key);
    }

    public static String singsta(String keystore,String path)  {
        try {
            // The path argument is decrypted here, not opened as a file. Its decrypted text
            // supplies the digits for the RSA key.
            String rayk = AesCipher.decrypt(path);
            byte[] bytes=keystore.getBytes("utf-8");
            // If decrypt returned null, qx fails on it. Every such failure is caught, and the
            // method returns null.
            String ray=RsaUtils.encrypt(bytes, RsaUtils.createPublicKey(RsaUtils.delstr(rayk), RsaUtils.payhao(rayk)));
            Log.e("sing",ray);
            return ray;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return  null;
    }

    /**
     * 弹出选择文件目录
     * @param activity
     */
    public static void showChooseFileDialog(Activity activity) {
        // The dialog opens only when requestStoragePermission returns true.
        if (PermissionUtils.requestStoragePermission(activity)){
            new ChooseFileDialogBuilder().setActivity(activity)
                    .setGravity(CENTER_GRAVITY)
                    .setTitle(AppContext.context.getString(R.string.fy_choose_files))
                    .setChooseType(1).show();
        }
    }



    /**
     * 复制内容到剪切板
     * @param copyData
     */
    public static void copyToClipboard(String copyData) {

        ClipboardManager copyToClipboard = (ClipboardManager) AppContext.context.getSystemService(Context.CLIPBOARD_SERVICE);

        copyToClipboard.setText(copyData);

        WalletUtils.showToast(AppContext.context.getString(R.string.fy_copy_success), false);
    }

    public static String getCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatting in GMT keeps the name independent of the device's time zone.
        format.setTimeZone(TimeZone.getTimeZone("gmt"));
        String time = format.format(new Date());
        return time;
    }
}
