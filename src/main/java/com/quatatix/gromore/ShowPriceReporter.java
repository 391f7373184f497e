package com.quatatix.gromore;

import com.quatatix.vivatb.custom.WMAdBaseAdapter;

/** On show, hands the shown source's price info to the adapter for its reports (nothing without one). */
public class ShowPriceReporter {

    public static void report(WMAdBaseAdapter adapter, BidPriceInfo info) {
        if (adapter == null || info == null) {
            return;
        }
        adapter.setGroEcpm(info.price);
        adapter.setGroC2sPriceInfo(info.price, info.adnName, info.customAdnName, info.slotId, info.levelTag, info.requestId);
    }
}
