package com.landerex.code.socket;

import com.landerex.code.models.User;

/**
 * Pushes the server sends to the logged-in user, set through MSocket.onAdminMessage. MSocket calls
 * every method on the UI thread.
 */
public interface UserData {

    void onMessage(GameMessage gameMessage);

    void ggUpdate(int gg);

    void userUpdate(User user);

    void command(String action);
}
