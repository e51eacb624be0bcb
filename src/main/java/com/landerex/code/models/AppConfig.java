/*
 * Gson model of the app's remote configuration: version and download URL, feature switches, reward
 * prices, the level table, daily rewards, chat settings and per-provider offer flags with their
 * ids and keys. Gson builds it through the implicit no-arg constructor, so the field initializers
 * act as defaults for keys the JSON leaves out. Only the two adjoe list getters replace a null
 * list, and getLevelXp searches the level table with a fixed fallback. Several getters return
 * boxed Boolean or Integer, but they wrap primitive fields and so never return null.
 */
package com.landerex.code.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("app_ver")
    @Expose
    private int appVer;
    @SerializedName("app_url")
    @Expose
    private String appUrl;
    /**
     * Read into an int, so a server_time outside the int range makes Gson parsing fail.
     */
    @SerializedName("server_time")
    @Expose
    private int serverTime;
    @SerializedName("wheel")
    @Expose
    private boolean wheel;
    @SerializedName("number_war")
    @Expose
    private boolean numberWar;
    @SerializedName("store")
    @Expose
    private boolean store;
    @SerializedName("slot")
    @Expose
    private boolean slot;
    @SerializedName("chests")
    @Expose
    private boolean chests;
    @SerializedName("mining")
    @Expose
    private boolean mining;
    @SerializedName("referans_eden")
    @Expose
    private int referansEden;
    @SerializedName("referans_edilen")
    @Expose
    private int referansEdilen;
    @SerializedName("pass_decode")
    @Expose
    private boolean passDecode;
    /**
     * Starts as an empty list when the key is absent; an explicit JSON null still sets it to null,
     * which its getter handles.
     */
    @SerializedName("adjoe_blocked_network")
    @Expose
    private List<String> adjoeBlockedNetwork = new ArrayList<>();
    @SerializedName("adjoe_blocked_channel")
    @Expose
    private List<String> adjoeBlockedChannel = new ArrayList<>();

    @SerializedName("app_back")
    @Expose
    private boolean appBack = false;

    /**
     * These initializers apply only when the key is absent: no slot_pay gives 10, no wheel_key_1
     * gives 5, no wheel_key_2 gives 1.
     */
    @SerializedName("slot_pay")
    @Expose
    private int slotPay = 10;
    /**
     * The keys wheel_key_1 and wheel_key_2 map to the normal and diamond wheel prices
     * respectively.
     */
    @SerializedName("wheel_key_1")
    @Expose
    private int wheelPayNormal = 5;
    @SerializedName("wheel_key_2")
    @Expose
    private int wheelPayDiamond = 1;
    @SerializedName("show_tickets")
    @Expose
    private boolean showTickets = false;

    @SerializedName("offer_tapjoy")
    @Expose
    private boolean offerTapjoy;
    @SerializedName("offer_tapjoy_key")
    @Expose
    private String offerTapjoyKey;
    @SerializedName("game_1")
    @Expose
    private boolean game1;

    /**
     * Read from the key lvls; unlike the adjoe lists, its getter does not replace a null, so an
     * explicit JSON null stays null here.
     */
    @SerializedName("lvls")
    @Expose
    private List<Level> levels = new ArrayList<>();
    @SerializedName("winners")
    @Expose
    private boolean winners;
    @SerializedName("daily_rewards")
    @Expose
    private List<DailyReward> dailyRewards = new ArrayList<>();
    @SerializedName("offer_ayet")
    @Expose
    private boolean offerAyet;
    @SerializedName("offer_ayet_id")
    @Expose
    private String offerAyetId;
    @SerializedName("offer_iron_source")
    @Expose
    private boolean offerIronSource;
    @SerializedName("offer_iron_id")
    @Expose
    private String offerIronId;
    @SerializedName("offer_adgem")
    @Expose
    private boolean offerAdgem;
    @SerializedName("offer_adgem_id")
    @Expose
    private String offerAdgemId;
    @SerializedName("offer_pollfish")
    @Expose
    private boolean offerPollfish;
    @SerializedName("offer_pollfish_id")
    @Expose
    private String offerPollfishId;
    @SerializedName("iron_source_app_key")
    @Expose
    private String ironSourceAppKey;
    @SerializedName("offer_adjoe")
    @Expose
    private boolean offerAdjoe;
    /**
     * Mapped from offer_offer_toro, while the related id fields use offer_toro_ keys.
     */
    @SerializedName("offer_offer_toro")
    @Expose
    private boolean offerToro;
    @SerializedName("offer_toro_id")
    @Expose
    private String offerToroId;
    @SerializedName("offer_toro_secret_id")
    @Expose
    private String offerToroSecretId;
    @SerializedName("offer_ad_scend")
    @Expose
    private boolean offerAdScend;
    @SerializedName("offer_ad_gate")
    @Expose
    private boolean offerAdGate;
    @SerializedName("offer_ad_gate_id")
    @Expose
    private String offerAdGateId;
    @SerializedName("offer_ad_scend_id")
    @Expose
    private String offerAdScendId;
    @SerializedName("offer_ad_scend_publisher_id")
    @Expose
    private String offerAdScendPublisherId;

    @SerializedName("game_sell")
    @Expose
    private boolean gameSell;
    @SerializedName("offer_manra_offer")
    @Expose
    private boolean offerManraOffer;

    @SerializedName("chat")
    @Expose
    private boolean chat;
    /**
     * Same JSON key and type as the chat configuration in Chat; null when the key is absent, since
     * getChatConfig does no replacement.
     */
    @SerializedName("chat_config")
    @Expose
    private ConfigChat configChat;


    @SerializedName("offer_bitlabs")
    @Expose
    private boolean offerBitlabs;
    @SerializedName("offer_bitlabs_token")
    @Expose
    private  String offerBitlabsToken;
/**
 * Replaces a null list with a new empty one and stores it, so later calls return that same
 * instance and callers' changes persist in this object; the network getter below works the same
 * way.
 */
public List<String>getAdjoeBlockedChannel(){
    if(adjoeBlockedChannel==null){
        adjoeBlockedChannel=new ArrayList<>();
    }
        return adjoeBlockedChannel;

}
public List<String>getAdjoeBlockedNetwork(){
    if(adjoeBlockedNetwork==null){
        adjoeBlockedNetwork=new ArrayList<>();
    }
        return adjoeBlockedNetwork;

}

    public ConfigChat getChatConfig() {
        return configChat;
    }

    public boolean isShowTickets() {
        return showTickets;
    }

    public boolean isChat() {
        return chat;
    }

    public String getIronSourceAppKey() {
        return ironSourceAppKey;
    }

    public String getOfferAyetId() {
        return offerAyetId;
    }

    public String getOfferAdGateId() {
        return offerAdGateId;
    }

    public String getOfferAdScendId() {
        return offerAdScendId;
    }

    public String getOfferIronId() {
        return offerIronId;
    }

    public String getOfferPollfishId() {
        return offerPollfishId;
    }

    public String getOfferAdgemId() {
        return offerAdgemId;
    }

    public String getOfferToroId() {
        return offerToroId;
    }

    public String getOfferToroSecretId() {
        return offerToroSecretId;
    }

    public String getOfferAdScendPublisherId() {
        return offerAdScendPublisherId;
    }

    public boolean isOfferAyet() {
        return offerAyet;
    }

    public boolean isOfferAdgem() {
        return offerAdgem;
    }

    public boolean isOfferAdjoe() {
        return offerAdjoe;
    }

    public boolean isOfferPollfish() {
        return offerPollfish;
    }

    public int getSlotPay() {
        return slotPay;
    }

    public int getWheelPayDiamond() {
        return wheelPayDiamond;
    }

    public int getWheelPayNormal() {
        return wheelPayNormal;
    }

    public boolean isOfferAdScend() {
        return offerAdScend;
    }

    public boolean isOfferToro() {
        return offerToro;
    }

    public boolean isOfferAdGate() {
        return offerAdGate;
    }

    public boolean isAppBack() {
        return appBack;
    }

    public List<DailyReward> getDailyRewards() {
        return dailyRewards;
    }

    public boolean isWinners() {
        return winners;
    }

    public List<Level> getLevels() {
        return levels;
    }

    /**
     * Linear search that returns the xp of the first entry whose lvl equals the argument, or 10000
     * if none does. Example: entries lvl 1 with 100 and lvl 2 with 250 give 250 for lvl 2 and
     * 10000 for lvl 3; an empty list always yields 10000.
     */
    public int getLevelXp(int lvl) {
        for (int i = 0; i < levels.size(); i++) {
            if (lvl == levels.get(i).getLvl()) {
                return levels.get(i).getXp();
            }
        }
        return 10000;
    }

    public boolean isGameSell() {
        return gameSell;
    }

    /**
     * The boxed return types here wrap primitive fields, so these getters never return null; an
     * absent key reads as false or 0.
     */
    public Boolean getOfferIronSource() {
        return offerIronSource;
    }

    public Integer getServerTime() {
        return serverTime;
    }

    public Integer getId() {
        return id;
    }

    public int getAppVer() {
        return appVer;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public Boolean getWheel() {
        return wheel;
    }

    public Boolean getNumberWar() {
        return numberWar;
    }

    public Boolean getStore() {
        return store;
    }

    public Boolean getSlot() {
        return slot;
    }

    public Boolean getChests() {
        return chests;
    }

    public Boolean getMining() {
        return mining;
    }

    public Integer getReferansEden() {
        return referansEden;
    }

    public Integer getReferansEdilen() {
        return referansEdilen;
    }

    public Boolean getPassDecode() {
        return passDecode;
    }

    public boolean isGame1() {
        return game1;
    }

    public boolean isOfferTapjoy() {
        return offerTapjoy;
    }

    public String getOfferTapjoyKey() {
        return offerTapjoyKey;
    }

    public boolean isOfferBitlabs() {
        return offerBitlabs;
    }

    public boolean isOfferManraOffer() {
        return offerManraOffer;
    }

    public String getOfferBitlabsToken() {
        return offerBitlabsToken;
    }
}
