package com.quatatix.vivask.nativead;

import com.quatatix.vivasg.natives.WindNativeAdData;
import com.quatatix.vivask.base.models.BaseAdUnit;

/** A native ad over one ad unit the server returned. */
public class WrappedNativeAdData extends WindNativeAdData {
    private final BaseAdUnit adUnit;

    public WrappedNativeAdData(BaseAdUnit adUnit) {
        this.adUnit = adUnit;
    }

    @Override
    public String getTitle() {
        return adUnit.title;
    }

    @Override
    public String getDesc() {
        return adUnit.desc;
    }
}
