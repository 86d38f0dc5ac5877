/*
 * Mine tab; newInstance builds it with no arguments or bundle.
 */
package com.xy.kalaichefu;

import com.xy.kalaichefu.fragment.MineFragment;

/**
 * Tab 5: "Mine" (MineFragment).
 */
public class Fragment5 extends MineFragment {

    public static Fragment5 newInstance() {
        return new Fragment5();
    }
}
