/*
 * Tracks gold, right and key counts. It combines a locally cached amount kept in preferences with
 * the values on the current user object, and pushes totals to an optional GoldSync listener. The
 * constructor loads preferences and then runs sync and syncGoldUi, so the listener gets initial
 * totals. Spend checks go through totalGoldOk and totalRightOk, which show a toast or
 * RightFragment when the total falls short. The add methods change only the user object and report
 * its own count.
 */
package com.landerex.code.helper;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landerex.code.Fragments.RightFragment;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.Shared;
import com.landerex.code.daily.RewardHelper;

public class GoldHelper {

    public static String TAG = "GoldHelper";

    private Context context;
    private Shared shared = null;

    private GoldSync sync;

    final String SLOT_RIGHT = "slot_right";

    /**
     * goldSync may be null. In that case syncGoldUi does nothing, and the listener calls in the
     * add methods throw inside their try blocks and are only logged.
     */
    public GoldHelper(@NonNull Context context, @Nullable GoldSync goldSync){
        this.context = context;
        this.sync = goldSync;
        shared = new Shared(context);
        sync();
        syncGoldUi();
    }

    // Preference key holding the locally cached gold
    private String localGoldKey = "allah";


    private boolean isSync = false;

    public void sync(){
        syncServer(0,0);
    }

    public void syncGoldUi(){
        if (sync != null){
            if (RewardHelper.getInstance() != null) {
                // When a RewardHelper instance exists, its getGG and getTip amounts are added on
                // top. For example, a cached 30 gold, a user gold of 100 and getGG of 20 shows
                // 150.
                sync.onGold(getTotalGold() + RewardHelper.getInstance().getGG());
                sync.onRight(getTotalRight() + RewardHelper.getInstance().getTip());
            }else {
                sync.onGold(getTotalGold());
                sync.onRight(getTotalRight());
            }
            sync.onKey(getKeyCount());
            // Passes nonzero thresholds of 500 gold and 50 right, so unlike sync() this call can
            // arm the pending handler.
            syncServer(500,50);
        }
    }

    private Handler syncHandler = null;
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            syncHandler = null;
        }
    };

    /**
     * While syncHandler is non-null, nothing more is posted, so at most one delayed runnable is
     * pending, and it clears syncHandler after 1000 ms. new Handler() needs a Looper on the calling
     * thread. Zero thresholds, as passed by sync(), only log.
     */
    private void syncServer(int goldRun , int rightRun){
        // Logs three flags: whether local right lies outside plus or minus rightRun, whether local
        // gold lies outside plus or minus goldRun, and whether both thresholds are zero.
        Log.d(TAG, "syncServer: " + (getLocalRight() > rightRun || getLocalRight() < rightRun * -1) + " " + (getLocalGold() > goldRun || getLocalGold() < goldRun * -1) + " " + (goldRun == 0 && rightRun == 0));
        if (goldRun != 0 || rightRun != 0){
            if (isSync) return;
            if (syncHandler == null){
                syncHandler = new Handler();
                syncHandler.postDelayed(run, 1000 * 1);
            }
        }
    }

    private Shared getShared(){
        return shared;
    }

    public void clearLocalGold(){
        // Gold is cached as a string, so the reset writes the text 0, which getLocalGold parses
        // back.
        getShared().newEntry(localGoldKey, "0");
        syncGoldUi();
    }

    public void clearLocalRight(){
        getShared().newEntry(SLOT_RIGHT, 0);
        syncGoldUi();
    }

    public boolean totalRightOk(int amount){
        if (getTotalRight() >= amount){
            return true;
        }else {
            // Relies on Helper for the current activity, which opens RightFragment when the total
            // is short.
            RightFragment.show(Helper.getActivity().getSupportFragmentManager());
            return false;
        }
    }

    public int getTotalRight(){
        int right = getLocalRight();
        if (Helper.getUser(context) != null){
            right += Helper.getUser(context).getTip();
        }
        return right;
    }

    public int getLocalRight(){
        return getShared().getInt(SLOT_RIGHT, 0);
    }

    public int getLocalGold(){
        try{
            // A missing entry reads as 0. Stored text that does not parse as an int is logged and
            // counted as 0.
            return Integer.parseInt(getShared().getString(localGoldKey, "0"));
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    public int getTotalGold(){
        int gold = getLocalGold();

        Log.d(TAG, "getTotalGold: " + gold);

        if (Helper.getUser(context) != null){
            // Example: a cached 30 plus a user gold of 100 returns 130. With no user, only the
            // cached 30 counts.
            gold += Helper.getUser(context).getGold();
            Log.d(TAG, "getTotalGold: " + gold);
        }

        return gold;
    }


    public int addLocalKey(int key){
        if (Helper.getUser() != null){
            // Without a user, the key change is dropped and the return value falls back to 0.
            Helper.getUser().setKey(getKeyCount() + key);
        }
        try {
            sync.onKey(getKeyCount());
        }catch (Exception e){
            e.printStackTrace();
        }
        return getKeyCount();
    }

    public int getGoldCount(){
        if (Helper.getUser() != null){
            return Helper.getUser().getGold();
        }
        return 0;
    }

    /**
     * Returns 0 when there is no user. The listener receives the user's own gold, not the total
     * with local and reward amounts that syncGoldUi reports.
     */
    public int addGold(int gold){
        if (Helper.getUser() == null) return 0;

        Helper.getUser().addGold(gold);

        try {
            sync.onGold(Helper.getUser().getGold());
        }catch (Exception e){
            e.printStackTrace();
        }
        return Helper.getUser().getGold();
    }

    public int addTip(int tip){
        if (Helper.getUser() == null) return 0;

        Helper.getUser().addTip(tip);
        try {
            sync.onRight(Helper.getUser().getTip());
        }catch (Exception e){
            e.printStackTrace();
        }
        return Helper.getUser().getTip();
    }

    public int getKeyCount(){
        if (Helper.getUser() != null){
            return Helper.getUser().getKey();
        }
        return 0;
    }

    public boolean totalGoldOk(int amount){
        Log.d(TAG, "totalGoldOk: " + getTotalGold() + " " + amount);
        if (getTotalGold() >= amount){
            return true;
        }else {
            try {
                Toast.makeText(context,context.getString(R.string.insufficient_gold),Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                e.printStackTrace();
            }
            return false;
        }
    }



}
