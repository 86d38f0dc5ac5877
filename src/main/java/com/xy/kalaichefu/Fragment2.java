package com.xy.kalaichefu;

/**
 * Tab 2: the recommended feed (RecommendFragment).
 */
public class Fragment2 extends RecommendFragment {

    public static Fragment2 newInstance() {
        return new Fragment2();
    }
}
