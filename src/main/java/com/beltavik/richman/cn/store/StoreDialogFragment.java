/*
 * Shows a store dialog that lists every dog level from the config's minimum grade up to its grade
 * limit, each marked owned and available relative to the player's highest level. The game state
 * comes from the host activity when it implements PigGameState, otherwise from the default state,
 * and the list reads it when it is built. A refreshing banner ad is loaded when the config switch
 * is on and released with the view. How long the store was open is logged in seconds when the view
 * is destroyed.
 */
package com.beltavik.richman.cn.store;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import com.beltavik.richman.cn.R;
import com.beltavik.richman.cn.common.dialog.BaseDialogFragment;

import app.ads.banner.RefreshingBannerAdController;
import app.config2.ConfigManager;
import app.config2.DogLevelInfo;
import app.farm.DefaultGameState;
import app.farm.PigGameState;
import app.farm.SoundManager;
import app.history.ListItem;
import app.stats.AnalyticsLogger;
import e.h.a.a.farm.PigFarmAdapter;
import e.h.a.a.farm.PigFarmItem;
import e.h.a.a.farm.PigIndexListener;

import java.util.ArrayList;
import java.util.List;

public class StoreDialogFragment extends BaseDialogFragment {

    public FrameLayout tipContainer;
    public PigIndexListener storeData;
    public RefreshingBannerAdController refreshHelper;
    public PigGameState provider;
    public long openTime;

    /**
     * Creates the fragment, stores the listener that setupList later gives to the adapter, and
     * shows it under a fixed tag.
     */
    public static void show(FragmentManager fm, PigIndexListener storeData) {
        StoreDialogFragment fragment = new StoreDialogFragment();
        fragment.setStoreData( storeData );
        BaseDialogFragment.showDialog( fragment, fm, "StoreDialogFragment" );
    }

    public final void setupList( RecyclerView list ) {
        list.setLayoutManager( new LinearLayoutManager( getContext(), RecyclerView.VERTICAL, false ) );
        PigFarmAdapter adapter = new PigFarmAdapter( provider.getMaxLevel() );
        adapter.setListener( storeData );
        adapter.setItems( buildStoreItems() );
        list.setAdapter( adapter );
    }

    public final void initViews( View view ) {
        tipContainer = view.findViewById( R.id.native_ad_tip_container );
        view.findViewById( R.id.back_image ).setOnClickListener( v -> {
            startExitAnimation();
        } );
        setupList( view.findViewById( R.id.recycler ) );
    }

    public final void setStoreData( PigIndexListener listener ) {
        this.storeData = listener;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_store;
    }

    /**
     * Requires provider to be set, which onViewCreated does before initViews. Owned rule: when the
     * highest level is 4 or less, every level except the minimum grade is owned. Above that, only
     * levels above maxLevel - 2 are owned, so with maxLevel 10, levels 9 and up count as owned. A
     * level is available up to and including maxLevel.
     */
    public List<ListItem> buildStoreItems() {
        List<ListItem> items = new ArrayList<>();
        int maxLevel = provider.getMaxLevel();
        for( int level = ConfigManager.getInstance().getMinGrade(); level <= ConfigManager.getInstance().getMaxGradeLimit(); level++ ) {
            DogLevelInfo levelInfo = ConfigManager.getInstance().getDogLevelInfo( level );
            boolean rewarded = maxLevel <= 4 ? level != ConfigManager.getInstance().getMinGrade() : level > maxLevel - 2;
            boolean unlocked = level <= maxLevel;
            // The reward kind and amount depend on both the listed level and the player's highest
            // level.
            Pair<Integer, Double> rewardInfo = ConfigManager.getInstance().computeGradeReward( level, maxLevel );
            int rewardType = rewardInfo.first;
            double rewardValue = rewardInfo.second;
            PigFarmItem item = new PigFarmItem();
            item.imageRes = levelInfo.getDogCount();
            item.pigId = level;
            item.name = levelInfo.getName();
            item.priceType = rewardType;
            item.price = rewardValue;
            item.owned = rewarded;
            item.available = unlocked;
            // Every item carries the same maxLevel as its required score.
            item.requiredScore = maxLevel;
            items.add( new ListItem( item, 0 ) );
        }
        return items;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (refreshHelper != null) {
            refreshHelper.releaseAd();
        }
        //store remain time
        if (openTime != 0) {
            // Elapsed time is logged in whole seconds. Resetting openTime to 0 keeps it from being
            // logged twice for one opening.
            AnalyticsLogger.logEventWithPairs("Store_UserRemain_Time", true, "time", String.valueOf((System.currentTimeMillis() - openTime) / 1000));
            openTime = 0;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        SoundManager.getInstance().playSound();
    }

    @Override
    public void onStop() {
        super.onStop();

        SoundManager.getInstance().playSound();
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );

        FragmentActivity activity = getActivity();
        // provider must be chosen before initViews, because building the list reads the maximum
        // level from it.
        if ( activity instanceof PigGameState ) {
            provider = (PigGameState) activity;
        } else {
            provider = DefaultGameState.get();
        }
        initViews( view );
        if (ConfigManager.getInstance().isNewBannerSwitch()) {
            refreshHelper = new RefreshingBannerAdController( getContext(), tipContainer, "storerefresh");
            refreshHelper.setAdSource( "storeopen" );
            refreshHelper.loadAd();
        }
        //store remain time
        openTime = System.currentTimeMillis();
    }
}
