/*
 * Reuses the channel screen's layout as a tab. After inflation it hides the back arrow and makes
 * five entry views forward their taps, by view id, to ChannelActivity.openChannel.
 */
package com.xy.kalaichefu;

import android.os.Bundle;
import android.view.View;

/**
 * Tab 4: the auction-session channels. Shows ChannelActivity's layout (without its back arrow)
 * and opens the entries through ChannelActivity.openChannel.
 */
public class Fragment4 extends BaseFragment implements View.OnClickListener {

    public static Fragment4 newInstance() {
        return new Fragment4();
    }

    @Override
    public int layoutRes() {
        return R.layout.activity_channel;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A tab has nothing to finish, so the arrow that the activity uses is hidden here.
        view.findViewById(R.id.iv_finish).setVisibility(View.GONE);
        int[] ids = {R.id.ll_twocar, R.id.ll_creditor, R.id.ll_bale, R.id.ll_business, R.id.rl_commercial};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The tapped view's id tells openChannel which entry was chosen; requireContext throws if
        // the fragment is detached.
        ChannelActivity.openChannel(requireContext(), v.getId());
    }
}
