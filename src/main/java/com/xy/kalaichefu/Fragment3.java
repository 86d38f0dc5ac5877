/*
 * Message tab; newInstance just constructs it, with no arguments.
 */
package com.xy.kalaichefu;

import com.xy.kalaichefu.fragment.MessageFragment;

/**
 * Tab 3: messages (MessageFragment).
 */
public class Fragment3 extends MessageFragment {

    public static Fragment3 newInstance() {
        return new Fragment3();
    }
}
