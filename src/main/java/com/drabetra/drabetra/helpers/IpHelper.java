package com.drabetra.drabetra.helpers;

import com.drabetra.drabetra.ManraOfferInit;

import java.util.HashSet;
import java.util.Set;

/**
 * Hands the IP that the offers server saw ("Cip" answer header) back to it with the device's
 * country (saveCt), once per IP and process.
 */
public class IpHelper {

    private static final Set<String> ips = new HashSet<>();

    public static void controlIp(String ip) {
        ManraOfferInit offerWall = ManraOfferInit.getInstance();
        if (ip == null || offerWall == null || !ips.add(ip)) {
            return;
        }
        offerWall.saveCt(ip);
    }
}
