package com.tortemex.fread.wallet.config;

import com.tortemex.fread.account.AccountStore;

/**
 * Where the wallet keeps its key files: one file per account, named "UTC--<time>--<address>".
 */
public class WalletConfig {
    public static String keyStorePath = AccountStore.storagePath;

    /** The key file of this account in the key store, or null. */
    public static java.io.File findKeyFile(String address) {
        java.io.File[] files = new java.io.File(keyStorePath).listFiles();
        if (files == null || address == null) {
            return null;
        }
        for (java.io.File file : files) {
            if (file.isFile() && file.getName().endsWith("--" + address)) {
                return file;
            }
        }
        return null;
    }

    /** The address a key file belongs to: the part of its name after the last "--". */
    public static String addressOf(String keyFilePath) {
        if (keyFilePath == null) {
            return null;
        }
        String name = new java.io.File(keyFilePath).getName();
        int index = name.lastIndexOf("--");
        return index < 0 ? name : name.substring(index + 2);
    }
}
