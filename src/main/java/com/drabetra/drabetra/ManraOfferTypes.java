/*
 * Shared constants for the offer code: action names, task and offer status codes, string keys and
 * the HTTP endpoint URLs. Every endpoint is built from one base domain, so changing it moves all
 * the API calls together.
 */
package com.drabetra.drabetra;

public interface ManraOfferTypes {

    String USER_ID="user_id";


    String M_CLIENT_OFFER_ACTION_ADD_TO_LOCAL_COMPLETED = "add_to_local_completed";
    String M_CLIENT_OFFER_ACTION_ADD_TO_LOCAL_IN_PROGRESS = "add_to_local_in_progress";
    int M_TASK_STATUS_DEFAULT = -1;
    int M_TASK_STATUS_PENDING = 0;
    int M_TASK_STATUS_SUC = 1;
    int M_TASK_STATUS_ERROR = 2;

    /**
     * Offer completion statuses are a separate set from the task statuses above, and their values
     * overlap: 1 means success in both sets.
     */
    int M_COMPLETE_OFFER_STATUS_TEST = 0;
    int M_COMPLETE_OFFER_STATUS_SUC = 1;
    int M_COMPLETE_OFFER_STATUS_FRAUD = 2;
    int M_COMPLETE_OFFER_STATUS_CLICK = 4;
    int M_COMPLETE_OFFER_STATUS_ALREADY_INSTALLED = 5;

    int apiVersion=2;

    /**
     * The system property is read only once, when the interface is initialized, so setting
     * "offers.domain" after that does not change any URL built from it.
     */
    String OFFERS_DOMAIN = System.getProperty("offers.domain", "https://offers.example");
    String POST_SAVE_CT = OFFERS_DOMAIN + "/api/saveCt";
    String POST_REGISTER = OFFERS_DOMAIN + "/api/register";

    String GET_OFFERS = OFFERS_DOMAIN + "/api/getOffers";

    String SET_OFFER_STATUS = OFFERS_DOMAIN + "/api/setOfferStatus";
    String SET_OFFER_TASK = OFFERS_DOMAIN + "/api/setOfferTask";

    String PACKAGE_INSTALL = OFFERS_DOMAIN + "/api/packageInstall";
    String ALL_USED_INFO = OFFERS_DOMAIN + "/api/allUsedInfo";

    String LOCAL_COMPLETED = "manra_offers_completed";
    String LOCAL_ERROR = "manra_offers_error";
    String LOCAL_IN_PROGRESS = "manra_offers_in_progress";
    String API_CONNECT_INFO = "manra_offers_api_connect_info";
    String USING = "using";
    String DOWNLOAD = "download";
    String ACTIVE = "active";
    String TOTAL_USED_INFOS = "total_used_infos";

}
