/*
 * Holds one shared TransitApp list that starts empty; get() creates it on first use, and callers
 * fill and read the very list object that getTransitApps returns.
 */
package com.peldaria.qummute.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The transit pass apps the directions can send a member to.
 */
public class TransitApps {

    private static TransitApps sTransitApps;

    private final List<TransitApp> mTransitApps = new ArrayList<>();

    public static TransitApps get() {
        if (sTransitApps == null) {
            sTransitApps = new TransitApps();
        }
        return sTransitApps;
    }

    private TransitApps() {
    }

    public List<TransitApp> getTransitApps() {
        return mTransitApps;
    }
}
