/*
 * On the guide screen, WelcomBanner fills the looping pager and its indicator from the layout. The
 * enter button starts LoginActivity and finishes the host activity.
 */
package com.teldedor.hxapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lzy.widget.loop.LoopViewPager;
import com.lzy.widget.tab.CircleIndicator;
import com.teldedor.hxapp.R;
import com.teldedor.hxapp.activity.LoginActivity;
import com.teldedor.hxapp.base.BaseFragment;
import com.teldedor.hxapp.utils.WelcomBanner;

/**
 * The first-launch guide: WelcomBanner's pictures, then on to the login screen.
 */
public class WelcomFragment extends BaseFragment {
    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_welcome;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // Both views must exist in fragment_welcome with these ids and types, or the casts throw.
        new WelcomBanner(getActivity(), (LoopViewPager) view.findViewById(R.id.welcome_pager),
                (CircleIndicator) view.findViewById(R.id.welcome_indicator)).initHomeBanner();
        view.findViewById(R.id.welcome_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Finishing after the start removes the guide from the back stack, so back from
                // the login screen does not return here.
                getActivity().finish();
            }
        });
    }
}
