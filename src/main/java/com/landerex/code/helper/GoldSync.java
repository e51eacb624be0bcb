/*
 * Receives the key, gold and right totals that GoldHelper pushes after changes.
 */
package com.landerex.code.helper;

public interface GoldSync {
    void onKey(int key);
    void onGold(int gold);
    void onRight(int right);
}
