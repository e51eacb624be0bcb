/*
 * Holds the signed-in user's profile as Gson reads it from JSON: balances, level, login streak,
 * verification flags, friend and referral ids, owned extras and a token. Most members return or
 * replace a field directly. A few derive values instead. The device id is parsed from id on first
 * use and cached. The daily reward day wraps the login count over the reward list supplied by
 * Helper. isMulti is always false for a super admin. A blank name reads back as "No Name". Callers
 * can change gold, tip, extras and a few flags locally.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.landerex.code.AllTypes;
import com.landerex.code.Helper;

import java.util.ArrayList;
import java.util.List;

public class User {
    @SerializedName("gold")
    @Expose
    private int gold;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("photo_url")
    @Expose
    private String photoUrl;
    @SerializedName("count")
    @Expose
    private String count;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Defaults to 0 when the JSON omits "auth". isMulti compares this field against
     * AllTypes.AUTH_SUPER_ADMIN.
     */
    @SerializedName("auth")
    @Expose
    private int auth = 0;
    @SerializedName("xp")
    @Expose
    private int xp;
    @SerializedName("lvl")
    @Expose
    private int lvl;
    @SerializedName("reg_day")
    @Expose
    private int regDay;
    @SerializedName("taked_daily_gift")
    @Expose
    private boolean takedDailyGift;
    @SerializedName("daily_login")
    @Expose
    private int dailyLogin;
    @SerializedName("iron_src_id")
    @Expose
    private String ironSrcId;
    @SerializedName("referrer")
    @Expose
    private String referrer;
    @SerializedName("tip")
    @Expose
    private int tip;
    @SerializedName("verified")
    @Expose
    private int verified;
    @SerializedName("is_multi")
    @Expose
    private boolean isMulti;
    @SerializedName("_key")
    @Expose
    private int key = 0;
    @SerializedName("wish_id")
    @Expose
    private int wishId;
    @SerializedName("dis_name")
    @Expose
    private String disName;
    @SerializedName("last_login")
    @Expose
    private int lastLogin;
    @SerializedName("offer_chest")
    @Expose
    private boolean offerChest = false;
    /**
     * Starts as an empty list, so addExtras and isOwnedExtra work even when the JSON omits
     * "extras".
     */
    @SerializedName("extras")
    @Expose
    private List<String> extras = new ArrayList<>();
    @SerializedName("steam_id")
    @Expose
    private String steamId = null;
    @SerializedName("friend_ids")
    @Expose
    private List<Integer> friendIds = new ArrayList<>();
    @SerializedName("reference_ids")
    @Expose
    private List<Integer> referenceIds = new ArrayList<>();
    @SerializedName("pending_friend_ids")
    @Expose
    private List<Integer> pendingFriendIds = new ArrayList<>();
    @SerializedName("friend_info")
    @Expose
    private FriendInfo friendInfo;
    @SerializedName("token")
    @Expose
    private String token;
    @SerializedName("ref_count")
    @Expose
    private int refCount;
    @SerializedName("removable_ref")
    @Expose
    private boolean removableRef = false;
    @SerializedName("friend_count")
    @Expose
    private int friendCount;
    @SerializedName("face_id")
    @Expose
    private String faceId;
    @SerializedName("face_mail")
    @Expose
    private String faceMail;
    /**
     * A value of 0 means not yet known. getAppDeviceId then fills it from id.
     */
    @SerializedName("app_device_id")
    @Expose
    private int appDeviceId = 0;
    @SerializedName("facebook_verified")
    @Expose
    private boolean facebookVerified;
    @SerializedName("google_verified")
    @Expose
    private boolean googleVerified;
    @SerializedName("discord_verified")
    @Expose
    private boolean discordVerified;
    @SerializedName("vpn")
    @Expose
    private boolean vpn;
    @SerializedName("lang")
    @Expose
    private String lang;
    @SerializedName("ct")
    @Expose
    private String ct;

    public int getAppDeviceId() {
        // Parses id lazily and caches the result. For example, id "482" stores 482. If id is not
        // numeric, the stack trace is printed, the field stays 0 and the parse is retried on the
        // next call.
        if (appDeviceId == 0){
            try {
                appDeviceId = Integer.parseInt(id);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        return appDeviceId;
    }

    public String getAppDeviceIdString() {
        // Until getAppDeviceId has cached a number, this returns the raw id string. After that it
        // returns the cached number as text.
        if (appDeviceId == 0) {
            return id;
        }else {
            return appDeviceId + "";
        }
    }

    public String getCt() {
        return ct;
    }

    public String getLang() {
        return lang;
    }

    public boolean isVpn() {
        return vpn;
    }

    public boolean isRemovableRef() {
        return removableRef;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public boolean isDiscordVerified() {
        return discordVerified;
    }

    public boolean isFacebookVerified() {
        return facebookVerified;
    }

    public boolean isGoogleVerified() {
        return googleVerified;
    }

    public String getFaceId() {
        return faceId;
    }

    public void setFaceId(String faceId) {
        this.faceId = faceId;
    }

    public void setFaceMail(String faceMail) {
        this.faceMail = faceMail;
    }

    public String getFaceMail() {
        return faceMail;
    }

    public List<Integer> getPendingFriendIds() {
        return pendingFriendIds;
    }

    public FriendInfo getFriendInfo() {
        return friendInfo;
    }

    public List<Integer> getReferenceIds() {
        return referenceIds;
    }

    public List<Integer> getFriendIds() {
        return friendIds;
    }

    public List<String> getExtras() {
        return extras;
    }

    public void addExtras(String extra){
        // Appends without checking for duplicates. isOwnedExtra still returns true either way.
        extras.add(extra);
    }

    public String getSteamId() {
        return steamId;
    }

    public int getRefCount() {
        return refCount;
    }

    public boolean isOwnedExtra(String extra){
        // A linear scan by equals, where extra must be non-null. It returns false when the list is
        // empty.
        for (int i = 0; i < extras.size(); i++) {
            if (extra.equals(extras.get(i))){
                return true;
            }
        }
        return false;
    }

    public boolean isOfferChest() {
        return offerChest;
    }

    public void setOfferChest(boolean offerChest) {
        this.offerChest = offerChest;
    }

    public String getDisName() {
        return disName;
    }

    public int getLastLogin() {
        return lastLogin;
    }

    public int getWishId() {
        return wishId;
    }

    public void setWishId(int wishId) {
        this.wishId = wishId;
    }

    public boolean isTakedDailyGift() {
        return takedDailyGift;
    }

    public void setTakedDailyGift(boolean takedDailyGift) {
        this.takedDailyGift = takedDailyGift;
    }

    public int getDailyRewardDay(){

        if (getDailyLogin() > 0){
            // Maps the login count onto the reward list, which must not be empty. With 7 rewards,
            // dailyLogin 8 gives 1 and dailyLogin 3 gives 3.
            int gunu = getDailyLogin() % Helper.getOdul().getDailyRewards().size();
            // An exact multiple lands on the last day rather than 0. With 7 rewards, dailyLogin 14
            // gives 0, so 7 is returned. A dailyLogin of 0 or below returns 0.
            if(gunu == 0) return Helper.getOdul().getDailyRewards().size();

            return gunu;
        }else {
            return 0;
        }
    }

    public String getReferrer() {
        return referrer;
    }

    public String getIronSrcId() {
        return ironSrcId;
    }

    public int getXp() {
        return xp;
    }

    public int getLvl() {
        return lvl;
    }

    public int getDailyLogin() {
        return dailyLogin;
    }

    public int getRegDay() {
        return regDay;
    }

    public boolean isMulti() {
        // The super admin check comes first, so such a user never counts as multi, whatever the
        // JSON said.
        if (getAuth() == AllTypes.AUTH_SUPER_ADMIN) return false;
        return isMulti;
    }

    public String getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public int getIntegerId() {
        // Unlike getAppDeviceId, this does not catch anything. A non-numeric id throws
        // NumberFormatException to the caller.
        return Integer.parseInt(id);
    }

    public int getAuth() {
        return auth;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        // Treats null, the literal text "null" and an empty string as missing. It writes "No Name"
        // back into the field, so later reads and serialization keep that placeholder.
        if (name == null || name.equals("null") || name.equals("")){
            this.name = "No Name";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public void addGold(int gold) {
        // Adds to the current balance, and a negative argument lowers it. addTip works the same
        // way on tip.
        this.gold += gold;
    }

    public void setTip(int tip) {
        this.tip = tip;
    }

    public void addTip(int tip){
        this.tip += tip;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setVpn(boolean vpn) {
        this.vpn = vpn;
    }

    public int getGold() {
        return gold;
    }

    public int getTip() {
        return tip;
    }

    public int getVerified() {
        return verified;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
