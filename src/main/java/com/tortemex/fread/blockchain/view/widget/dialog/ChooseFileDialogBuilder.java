/*
 * Builds and shows a folder browser as a chain of list dialogs. show picks the start folder,
 * creating it if absent, and showFolder lists one folder, opening a new dialog for each folder
 * entered. Entries and their display names are kept in two parallel lists that share an index. A
 * chosen file, or "." in folder mode, is passed as an absolute path to the activity if it
 * implements OnFileChosenListener; otherwise the choice is dropped.
 */
package com.tortemex.fread.blockchain.view.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;

import com.tortemex.fread.wallet.config.WalletConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog that browses the folders from a start folder (the key store) and lets the user choose a
 * file (choose type 1) or a folder (any other type). The choice goes to the activity when it
 * implements OnFileChosenListener.
 */
public class ChooseFileDialogBuilder {
    public static final int TYPE_FILE = 1;
    public static final int TYPE_FOLDER = 2;

    private Activity activity;
    private int gravity = Gravity.CENTER;
    private String title;
    /**
     * Any value other than TYPE_FILE, not only TYPE_FOLDER, behaves as folder mode.
     */
    private int chooseType = TYPE_FILE;
    /**
     * Null means the key store path from WalletConfig.
     */
    private String rootPath;
    /**
     * Holds only the most recently shown dialog; each step into a folder replaces it.
     */
    private Dialog dialog;

    public ChooseFileDialogBuilder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ChooseFileDialogBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ChooseFileDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ChooseFileDialogBuilder setChooseType(int chooseType) {
        this.chooseType = chooseType;
        return this;
    }

    public ChooseFileDialogBuilder setRootPath(String rootPath) {
        this.rootPath = rootPath;
        return this;
    }

    public Dialog show() {
        File start = new File(rootPath != null ? rootPath : WalletConfig.keyStorePath);
        if (!start.isDirectory()) {
            start.mkdirs();
        }
        return showFolder(start);
    }

    private Dialog showFolder(final File folder) {
        final List<File> entries = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        final File parent = folder.getParentFile();
        // The filesystem root has no parent, so no ".." entry is offered there.
        if (parent != null) {
            entries.add(parent);
            names.add("..");
        }
        // "." stands for the folder being shown and is the only way to choose a folder in folder
        // mode.
        if (chooseType != TYPE_FILE) {
            entries.add(folder);
            names.add(".");
        }
        // listFiles gives null for a folder it cannot read; the dialog then holds only the
        // navigation entries.
        File[] files = folder.listFiles();
        if (files != null) {
            // Files compare by their path names, so entries appear sorted by name within the
            // folder.
            Arrays.sort(files);
            for (File file : files) {
                // In file mode both folders and files are listed so the user can still navigate;
                // in folder mode files are left out.
                if (file.isDirectory() || chooseType == TYPE_FILE) {
                    entries.add(file);
                    names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                File chosen = entries.get(which);
                String name = names.get(which);
                // The current dialog is dismissed before the next one opens, so only one level is
                // on screen at a time.
                d.dismiss();
                // ".." is a directory, so it opens the parent like any other folder; only "." is
                // treated as a choice.
                boolean descend = chosen.isDirectory() && !".".equals(name);
                if (descend) {
                    showFolder(chosen);
                } else if (activity instanceof OnFileChosenListener) {
                    ((OnFileChosenListener) activity).onFileChosen(chosen.getAbsolutePath());
                }
            }
        });
        // Cancel closes only the current level and reports nothing.
        builder.setNegativeButton(android.R.string.cancel, null);
        dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(gravity);
        }
        dialog.show();
        return dialog;
    }

    public interface OnFileChosenListener {
        void onFileChosen(String path);
    }
}
