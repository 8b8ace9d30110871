/*
 * Pages a list of videos as card fragments and exposes each page's CardView through
 * CardItemAdapter. The constructor fills the fragment list with one fresh fragment per video, so
 * getCount equals the video count and every index has a slot. instantiateItem then overwrites that
 * slot with the fragment the pager actually attaches, and getCardViewAt reads from that slot.
 */
package com.calvoria.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.CardView;
import android.view.ViewGroup;

import com.calvoria.fragments.CardItemFragment;
import com.calvoria.models.Video;

import java.util.ArrayList;
import java.util.List;

public class CardFragmentPagerAdapter extends FragmentStatePagerAdapter implements CardItemAdapter {

    private ArrayList<Video> items;
    private List<CardItemFragment> fragments = new ArrayList<>();
    private float baseElevation;

    public CardFragmentPagerAdapter(FragmentManager fm, float baseElevation, ArrayList<Video> items) {
        super(fm);
        this.baseElevation = baseElevation;
        this.items = items;
        // One entry per video at construction time; videos added to the list afterwards are not
        // counted.
        for(int i=0; i<items.size(); i++){
            addCardFragment(new CardItemFragment());
        }
    }

    @Override
    public float getBaseElevation() {
        return baseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return fragments.get(position).getCardView();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The superclass calls this only when it has no saved fragment for the position, and the
        // new fragment is bound to that video.
        return CardItemFragment.getInstance(position, items.get(position));
    }

    /**
     * FragmentStatePagerAdapter get the fragment object,
     * and no need to take care of the fragments saved in the storage
     */
    @Override
    @NonNull
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // Overwrites the slot with the live fragment, whether it was just created or restored from
        // saved state.
        fragments.set(position, (CardItemFragment) fragment);
        return fragment;
    }

    private void addCardFragment(CardItemFragment fragment) {
        fragments.add(fragment);
    }

}
