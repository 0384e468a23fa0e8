/*
 * Hosts a three-page ViewPager: page 0 is a cover page, page 1 a VisualiserFragment and page 2 the
 * back fragment of a FullScreenFragment. onCreate makes the first two pages and finds the
 * FullScreenFragment, and onCreateView wires the pager through the activity's support
 * FragmentManager. A page change sets the checked state of fullScreenFragment.flipFragment to
 * match the page. onResume starts the visualiser and refreshes the pager.
 */
package com.bravevan.mediaplayer;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FrontFragment extends Fragment {

    ViewPager pager;
    CoverPageFragment coverPageFragment;
    VisualiserFragment visualiserFragment;
    FullScreenFragment fullScreenFragment;
    Context context;
    PlaySongService pservice;
    SharedPreferences sharedread;
    ScreenPagerAdapter adapter;

    public FrontFragment() {

    }

    public FrontFragment(Context context, PlaySongService pservice, FullScreenFragment fullScreenFragment) {
        this.context = context;
        this.pservice = pservice;
        this.fullScreenFragment = fullScreenFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Log.i("front", "front fragment frontfragment oncreate");
        sharedread = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // pservice and fullScreenFragment come only from the three-argument constructor; when the
        // system restores this page through the empty constructor, the player fragment it belongs
        // to is restored with it and found by its tag.
        if (fullScreenFragment == null)
            fullScreenFragment = (FullScreenFragment) getFragmentManager().findFragmentByTag(MainFragmentActivity.FULL_SCREEN_FRAGMENT);
        // Made on each onCreate with the current pservice and fullScreenFragment, so both must be
        // set before this line.
        visualiserFragment = new VisualiserFragment(context, pservice, fullScreenFragment);


        coverPageFragment = new CoverPageFragment();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("front", "front fragmentfrontfragment oncreatevidew");
        View view = inflater.inflate(R.layout.front_fragment_layout, container, false);
        pager = (ViewPager) view.findViewById(R.id.pager);
        // The pages are support fragments, so the adapter uses the activity's support
        // FragmentManager rather than this fragment's own manager.
        FragmentManager fm = ((MainFragmentActivity) context).getSupportFragmentManager();
        adapter = new ScreenPagerAdapter(fm);
        pager.setAdapter(adapter);

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 unchecks flipFragment and page 2 checks it; page 1 leaves it as it was.
                switch (position) {
                    case 0:
                        fullScreenFragment.flipFragment.setChecked(false);
                        break;
                    case 1:
                        break;
                    case 2:
                        fullScreenFragment.flipFragment.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("front", "front fragmentfrontfragment onresume");
        // Calls callVisualizer on each resume, then notifies the adapter so the pager redraws.
        visualiserFragment.callVisualizer();
        pager.invalidate();
        adapter.notifyDataSetChanged();
        Log.i("media", "frontfragment onresume ");
    }

    @Override
    public void onStart() {
        Log.i("front", "front fragmentfrontfragment onstart");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("front", "front fragmentfrontfragment onstop");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("front", "front fragmentfrontfragment onpause");
    }


    /**
     * Returns the fragments made in onCreate instead of new ones; FragmentPagerAdapter calls
     * getItem only for positions it has no fragment for yet.
     */
    class ScreenPagerAdapter extends FragmentPagerAdapter {

        public ScreenPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public android.support.v4.app.Fragment getItem(int i) {

            android.support.v4.app.Fragment fragment = null;
            switch (i) {
                case 0:
                    fragment = coverPageFragment;
                    break;
                case 1:
                    fragment = visualiserFragment;
                    break;
                case 2:
                    fragment = fullScreenFragment.backFragment;
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at three pages to match the cases in getItem; any other index would return
            // null.
            return 3;
        }


    }


}
