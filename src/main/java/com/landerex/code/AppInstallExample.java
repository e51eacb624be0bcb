/*
 * Keeps a persisted list of package names, each paired with a reward and a taken flag, stored as
 * one JSON array through Shared. The constructor loads the list via getApps. addApp appends a
 * package only when it is unlisted and not currently launchable. control later fires the callback
 * for each untaken entry whose package now has a launch intent, marks it taken and saves. Every
 * change goes through saveApps, which rewrites the whole list.
 */
package com.landerex.code;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppInstallExample {

    /**
     * Single storage key under which the entire list is written as one JSON array.
     */
    private final String APPS_KEY = "app_keys";

    /**
     * Invoked by control once per package, with the stored reward, at the moment the entry becomes
     * taken.
     */
    public interface AppInstallReward {
        void newReward(String packageName, int reward);
    }

    private Context context;
    private PackageManager pm;
    public AppInstallExample(Context context) {
        this.context = context;
        shared = new Shared(context);
        try {
            pm = this.context.getPackageManager();
            getApps();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A new Gson is built on each call; the date format has no effect here because RewardApp has
     * only a string, an int and a boolean.
     */
    private Gson getGson(){
        return new GsonBuilder()
                .setDateFormat("M/d/yy hh:mm a")
                .create();
    }


    /**
     * Null until getApps runs; after that it is the single in-memory copy that every method reads
     * and that saveApps writes out.
     */
    private List<RewardApp> apps = null;
    private Shared shared;


    /**
     * Searches linearly by exact package name and answers from the first match; unlisted names
     * give false.
     */
    public boolean isReceivable(String packageName){
        for (int i = 0; i < apps.size(); i++)
            if(apps.get(i).getPackageName().equals(packageName))
                return !apps.get(i).isTaken;
        return false;
    }

    /**
     * Entries already taken are skipped, so a package's reward is reported at most once; storage
     * is written only if at least one entry changed.
     */
    public void control(AppInstallReward appInstallReward){
        boolean isChanged = false;
        for (int i = 0; i < apps.size(); i++){
            if(!apps.get(i).isTaken())
                if(appIsThere(apps.get(i).getPackageName())){
                    isChanged = true;
                    appInstallReward.newReward(apps.get(i).getPackageName(), apps.get(i).getReward());
                    apps.get(i).setTaken(true);
                }
        }

        if(isChanged){
            saveApps();
        }
    }

    /**
     * A package counts as present only if PackageManager returns a launch intent for it, so an
     * installed package without a launcher entry reads as absent. Null, empty or a failing lookup
     * also give false.
     */
    public boolean appIsThere(String packageName) {
        if(packageName == null || packageName.isEmpty())
            return false;
        try {
            Intent mIntent = pm.getLaunchIntentForPackage(packageName.trim());
            return mIntent != null;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Replacing the list with an empty one and persisting it overwrites every stored entry.
     */
    public void clear(){
        apps = new ArrayList<>();
        saveApps();
    }

    /**
     * Exceptions are swallowed, so a failed add leaves the list unchanged without notice.
     */
    public void addApp(String packageName, int reward){
        try {
            if(packageName == null || packageName.isEmpty())
                return;
            boolean isExist = false;
            for (int i = 0; i < apps.size(); i++){
                if(apps.get(i).packageName.equals(packageName))
                    isExist = true;
            }
            if(!isExist)
                if(!appIsThere(packageName)){
                    apps.add(new RewardApp(packageName, reward, appIsThere(packageName)));
                    saveApps();
                }
        } catch (Exception ignored){}
    }

    /**
     * Loads lazily. Missing, empty or unparsable data resets the list to empty and saves it. The
     * nested getApps call that comes through clear returns at once, because clear assigns apps
     * first.
     */
    private List<RewardApp> getApps(){
        if(apps == null){
            try {
                String json = shared.getString(APPS_KEY);
                if(json != null && !json.isEmpty()){
                    apps = new ArrayList<>();
                    apps.addAll(Arrays.asList(getGson().fromJson(json, RewardApp[].class)));
                } else clear();
            } catch (Exception e){
                e.printStackTrace();
                clear();
            }

        }
        return apps;
    }

    private void saveApps(){
        shared.newEntry(APPS_KEY, getGson().toJson(apps));
        getApps();
    }


    public class RewardApp {

        /**
         * Stored lists are keyed by this exact spelling, so changing it would leave existing
         * entries unreadable.
         */
        @SerializedName("packege_name")
        @Expose
        private String packageName;
        @SerializedName("reward")
        @Expose
        private int reward;
        @SerializedName("is_taken")
        @Expose
        private boolean isTaken;

        public RewardApp(String packageName, int reward, boolean isTaken) {
            this.packageName = packageName;
            this.reward = reward;
            this.isTaken = isTaken;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getReward() {
            return reward;
        }

        public boolean isTaken() {
            return isTaken;
        }

        public void setTaken(boolean taken) {
            isTaken = taken;
        }
    }
}
