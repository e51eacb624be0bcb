/*
 * Collects shared constants as fields of an interface, which makes each one implicitly public,
 * static and final. It holds string identifiers and storage keys, plus integer codes grouped by
 * authority level, premium tier, wheel kind, item, chat status, chat kind, message type and friend
 * status.
 */
package com.landerex.code;

public interface AllTypes {
    String IRON_SOURCE = "iron_source";
    String ADGEM = "adgem";
    String POLLFISH = "pollfish";
    String AD_SCEND = "ad_scend";
    String AYET = "ayet";
    String OFFER_TORO = "offer_toro";
    String AD_GATE = "ad_gate";
    String MANRA_OFFER = "manra_offer";

    int AUTH_SUPER_ADMIN = 99;
    int AUTH_TESTER = 11;
    int AUTH_LEADERS = 10;
    int AUTH_PUBLISHER = 5;
    /**
     * Evaluates at compile time to 20, and the next line gives 21, so neither collides with
     * AUTH_LEADERS (10) or AUTH_TESTER (11).
     */
    int AUTH_DISCORD_ADMIN = 10 + 10;
    int AUTH_DISCORD_SUPPORT = 10 + 11;
    int AUTH_FAKE = 33;
    int AUTH_BANNED = -1;
    int AUTH_NORMAL = 0;
    int AUTH_BLOCK_STORE = 2;


    int PREMIUM_BRONZE = 1;
    int PREMIUM_SILVER = 2;
    int PREMIUM_GOLD = 3;
    int PREMIUM_DIAMOND = 4;


    int NORMAL_WHEEL = 1;
    int DIAMOND_WHEEL = 2;
    int REWARD_WHEEL = 3;


    int ITEM_GG = 1;
    int ITEM_TIP = 2;
    int ITEM_KEY = 3;


    String FREE_FIRE_GAME_ID = "free_fire_game_id";


    String TERMS = "terms_1";


    String BLOCK_USER_CHAT_KEY = "user_chat_block";
    String BLOCK_USER_STORE_KEY = "user_stock_block";
    String BLOCK_USER_CREATE_SUPPORT_KEY = "user_create_support_block";



    /**
     * Within each integer group the codes are distinct, so a stored value maps to one name in that
     * group; the same numbers recur across groups (0 is both CHAT_STATUS_END and CHAT_PUBLIC), so
     * the group must be known from context.
     */
    int CHAT_STATUS_END = 0;
    int CHAT_STATUS_CONTINUE = 1;
    int CHAT_STATUS_PENDING_USER = 2;
    int CHAT_STATUS_PENDING_ADMIN = 3;


    int CHAT_PUBLIC = 0;
    int CHAT_PRIVATE = 1;
    int CHAT_SUGGESTION = 2;
    int CHAT_PROBLEM = 3;
    int CHAT_PUBLISHER = 4;
    int CHAT_ADMIN_NOTI = 5;


    int CHAT_MESSAGE_TYPE_NORMAL = 0;
    int CHAT_MESSAGE_TYPE_SYSTEM = 1;
    int CHAT_MESSAGE_TYPE_LINK_IMAGE = 3;


    int FRIEND_STATUS_REQUEST_NONE = 0;
    int FRIEND_STATUS_REQUEST_PENDING = 1;
    int FRIEND_STATUS_REQUEST_SENT = 2;
    int FRIEND_STATUS_OK = 3;
    int FRIEND_STATUS_REMOVE = 4;
    int HEADER_NOTI_DAILY = 1;
    int COUNTER_ANIMATION_DURATION = 800;
}
