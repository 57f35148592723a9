/*
 * Fills the purse, its text and the purchase options from one JSON object, each part falling back
 * to a default when missing. A null object leaves every default: a null account, an empty balance
 * text and an empty option list.
 */
package com.tortemex.audiobooklib.audio.model;

import com.tortemex.fread.commonlib.model.AccountInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer of /api/audiobook/getBuyBatchChapter: the buyer's purse ({@code accountInfo}), its
 * text ({@code balanceStr}) and the purchase options ({@code batchInfoList}).
 */
public class AudioBatchListInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private AccountInfo accountInfo;
    private String balanceStr = "";
    /**
     * Starts empty and is only ever appended to, so it is never null.
     */
    private List<AudioBatchInfo> batchInfoList = new ArrayList<>();

    public AudioBatchListInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        JSONObject account = json.optJSONObject("accountInfo");
        // A missing or non-object accountInfo leaves the account null, so callers must check it.
        accountInfo = account == null ? null : new AccountInfo(account);
        balanceStr = json.optString("balanceStr", "");
        JSONArray list = json.optJSONArray("batchInfoList");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // Non-object entries are skipped, so [obj, 5, obj] yields two options.
                if (item != null) {
                    batchInfoList.add(new AudioBatchInfo(item));
                }
            }
        }
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public String getBalanceStr() {
        return balanceStr;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<AudioBatchInfo> getBatchInfoList() {
        return batchInfoList;
    }
}
