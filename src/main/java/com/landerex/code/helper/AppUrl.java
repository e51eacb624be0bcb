/*
 * Holds the server addresses the app talks to, as public static strings built once when the class
 * loads. APP_DOMAIN and SOCKET_GAME can be overridden by the system properties app.domain and
 * app.socket. DOMAIN, API_URL and every endpoint are then derived from APP_DOMAIN by plain
 * concatenation, in declaration order. The helper methods build asset addresses from DOMAIN each
 * time they are called, so they see any later change to DOMAIN.
 */
package com.landerex.code.helper;

import android.webkit.URLUtil;

public class AppUrl {

    /**
     * Read once at class initialization, so the property must be set before anything touches
     * AppUrl. Reassigning this field later leaves DOMAIN, API_URL and the endpoint strings
     * unchanged, because they were already computed.
     */
    public static String APP_DOMAIN = System.getProperty("app.domain", "https://app.example");
    /**
     * Adds the slash that the relative paths below rely on. If APP_DOMAIN already ended in a
     * slash, every path would contain two of them.
     */
    public static String DOMAIN = APP_DOMAIN + "/";
    /**
     * Unlike the other bases, this one has no property override and stays fixed.
     */
    public static String SOCKET_API = "https://socketapi.studio.example/api/";
    public static String SOCKET_GAME = System.getProperty("app.socket", "https://socket.studio.example");

    /**
     * Declaration order matters here: static fields initialize top to bottom, and each derived
     * field reads the ones above it as they stand at that moment.
     */
    public static String API_URL = DOMAIN + "api/";

    /**
     * Built from APP_DOMAIN with its own slash rather than from DOMAIN; both give the same string.
     */
    public static String POLICY = APP_DOMAIN +"/privacy-policy";

    /**
     * Every endpoint from here on is API_URL plus an action name. For example, with app.domain set
     * to D, GET_CHATS becomes D followed by /api/getChats.
     */
    public static String GET_CHATS = API_URL + "getChats";
    public static String GET_CHAT = API_URL + "getChat";
    public static String CHAT_NOTI_UPDATE = API_URL + "chatNotiUpdate";

    public static String REGISTER = API_URL + "register";
    public static String REGISTER_WITH_PASS = API_URL + "registerWithPass";
    public static String NEW_TOKEN = API_URL + "newToken";

    public static String GET_TIP_NEWS = API_URL + "getTipNews";
    public static String GET_TIP_READY = API_URL + "getTipReady";
    public static String GET_TIP_OWNED = API_URL + "getTipOwned";
    public static String GET_AUTO_TIPS = API_URL + "getAutoTips";
    public static String GET_TIP = API_URL + "getTip";
    public static String BUY_TIP = API_URL + "buyTip";
    public static String BUY_TIP_ITEM = API_URL + "buyTipItem";
    public static String BUY_TIP_AUTO = API_URL + "buyTipAuto";
    public static String GET_GAMES = API_URL + "getGames";
    public static String BUY_PRODUCT = API_URL + "buyProduct";
    public static String SET_SUBS = API_URL + "setSubs";
    public static String GET_USER_MESSAGE = API_URL + "getUserMessage";
    public static String APP_CONFIG = API_URL + "appConfigs";

    public static String GET_MACHINES = API_URL + "getMachines";
    public static String BUY_MACHINE = API_URL + "buyMachine";
    public static String COLLECT_MACHINE = API_URL + "collectMachine";

    public static String GET_PASS_DECODES = API_URL + "getPassDecodes";
    public static String PASS_DECODE_TRY = API_URL + "passDecodeTry";
    public static String GET_PASS_DECODE = API_URL + "getPassDecode";

    public static String GET_ADS = API_URL + "getAds";
    public static String NEW_AD_HISTORY = API_URL + "newAdHistory";

    public static String GET_ILLEGAL_APPS = API_URL + "getIllegalApps";
    public static String USER_ACTIVITY = API_URL + "userActivity";

    public static String GET_REFERENCE = API_URL + "getReference";
    public static String ADD_REFERENCE = API_URL + "addReferenceUser";

    public static String GET_MISSIONS_CONTINUING = API_URL + "getMissionsContinuing";
    public static String GET_MISSIONS_AVAILABLE = API_URL + "getMissionsAvailable";
    public static String GET_MISSIONS_FINISHED = API_URL + "getMissionsFinished";
    public static String TAKE_MISSION = API_URL + "takeMission";
    public static String DELIVER_MISSION = API_URL + "deliverMission";
    public static String IRON_SOURCE_ID = API_URL + "ironSourceId";

    public static String TRY_GAME_LUCK = API_URL + "tryGameLuck";
    public static String SET_GAME_LUCK = API_URL + "setGameLuck";
    public static String GET_WINNERS = API_URL + "getWinners";

    public static String TAKE_DAILY_GIFT = API_URL + "takeDailyGift";

    public static String GET_REWARDS = API_URL + "getRewards";
    public static String TOP_USERS_DASH = API_URL + "topUsersDash";
    public static String TOP_USERS = API_URL + "topUsers";

    public static String SET_WISH_ID = API_URL + "setWishId";

    public static String REF_OFFERS = API_URL + "refOffers";
    public static String GET_USER_REFERENCES = API_URL + "refOffers";
    public static String COLLECT_REF_OFFERS = API_URL + "collectRefOffers";
    public static String GET_BACKS = API_URL + "getBacks";

    public static String ACCOUNT_CONTROL = API_URL + "accountControl";
    public static String GET_PUBLIC_PROFILE = API_URL + "getPublicProfile";
    public static String GET_PROFILE = API_URL + "getProfile";
    public static String SET_USER_VARIABLE = API_URL + "setUserVariable";
    public static String DAILY_OFFERS = API_URL + "dailyOffers";
    public static String GET_OFFER_CHEST = API_URL + "getOfferChest";
    public static String TAKE_OFFER_CHEST = API_URL + "takeOfferChest";
    public static String USE_GIFT_CARD = API_URL + "useGiftCard";
    public static String GET_STORE = API_URL + "getStore";
    public static String GET_USER_HEADER_INFO = API_URL + "getUserHeaderInfo";
    public static String GET_SUBS_PRODUCTS = API_URL + "getSubsProducts";
    public static String GET_IS_REDUCED_FOR_USER = API_URL + "getIsReducedForUser";
    public static String GET_USER_EXTRAS = API_URL + "getUserExtras";
    public static String COLLECT_USER_EXTRA = API_URL + "collectUserExtra";


    public static String CREATE_AND_GET_CHAT_ID = API_URL + "createAndGetChatId";

    public static String USER_BLOCK_VARIABLE = API_URL + "userBlockVariable";

    public static String FRIEND_STATUS = API_URL + "friendStatus";

    public static String MESSAGE_REMOVE_ADMIN_INFO = API_URL + "messageRemoveAdminInfo";
    public static String FACEBOOK_SAVE = API_URL + "facebookSave";

    public static String SEND_REVIEW = API_URL + "sendReview";
    public static String SAVE_USER_INFO = API_URL + "saveUserInfo";
    public static String GET_ADMIN_INFO = API_URL + "getAdminInfo";
    public static String GET_USER_VARIABLE_CHANGES = API_URL + "getUserVariableChanges";
    public static String SET_USER_VARIABLE_CHANGE = API_URL + "setUserVariableChange";
    public static String IP_CONTROL_AND_SAVE = API_URL + "ipControlAndSave";

    public static String GET_OFFER_WALLS = API_URL + "getOfferWalls";
    public static String WHEEL_REWARD = API_URL + "wheelReward";

    public static String GET_GAME1 = API_URL + "getGame1";
    public static String ADD_GAME1 = API_URL + "addGame1";
    public static String COLLECT_GAME1 = API_URL + "collectGame1";

    public static String GET_USER_GOLD_INFO = API_URL + "getUserGoldInfo";
    public static String NEW_USER_COUNTRY = API_URL + "newUserCountry";

    /**
     * Machine id 7 yields DOMAIN + imgs/machines/7.png. The id is used as given, so -1 would
     * produce -1.png.
     */
    public static String getMachineImage(int mid){
        return DOMAIN + "imgs/machines/" + mid + ".png";
    }

    /**
     * The name is inserted without escaping and always gets a .jpg extension; a null name yields
     * null.jpg.
     */
    public static String getGameImage(String img){
        return DOMAIN + "imgs/games/" + img + ".jpg";
    }

    /**
     * The three animation files are fetched from the assets folder of the same domain.
     */
    public static String ANIM_CHEST = DOMAIN + "assets/chest.json";

    public static String ANIM_COMMUNITY = DOMAIN + "assets/community.json";

    public static String PASSIVE_CHEST = DOMAIN + "assets/passive_chest.json";

    /**
     * A stock_size of 3 gives DOMAIN + imgs/stock_3.png.
     */
    public static String getStockLevel(int stock_size){
        return DOMAIN + "imgs/stock_" + stock_size +".png";
    }

    /**
     * A null name gives an empty string. A value that URLUtil accepts as a full URL is returned
     * untouched. Anything else is treated as a file name under imgs/store/ and, unlike the other
     * helpers, gets no extension appended.
     */
    public static String getStoreImage(String img){
        if (img == null) return "";
        if (URLUtil.isValidUrl(img)){
            return img;
        }else {
            return DOMAIN + "imgs/store/" + img;
        }
    }

    /**
     * Avatar number 2 maps to DOMAIN + imgs/auth/auth_2.png.
     */
    public static String getAuthImage(int avatar){
        return DOMAIN + "imgs/auth/auth_" + avatar + ".png";
    }


}
