/*
 * Reads the account fields through AccountInfo's JSON constructor, then turns each object of the
 * "list" array into a TradingInfo, keeping the array's order.
 */
package com.tortemex.fread.blockchain.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An account with its history ("list" of records, newest last as the server keeps them).
 */
public class AccountDetails extends AccountInfo {
    private final List<TradingInfo> tradingList = new ArrayList<>();

    public AccountDetails(JSONObject object) {
        super(object);
        JSONArray list = object.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // Items that are not JSON objects are skipped, so the list can be shorter than the
                // array; a missing array leaves it empty.
                if (item != null) {
                    tradingList.add(new TradingInfo(item));
                }
            }
        }
    }

    public List<TradingInfo> getTradingList() {
        return tradingList;
    }
}
