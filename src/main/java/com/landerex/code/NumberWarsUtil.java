/*
 * Manages the game socket connection and the sound cues for game events. login calls setGameConfig
 * with null, and setGameConfig stores the config, builds a new MSocket instance for the current
 * user and app id, registers a command handler and connects. Once the server connection callback
 * fires, the handler subscribes to admin messages that show toasts, update gold and user balances,
 * or run actions on the main activity. The play methods take a file name from the stored config
 * and hand it to downloadAndPlay, and they do nothing while the config is null.
 */
package com.landerex.code;

import android.media.MediaPlayer;
import android.util.Log;
import android.widget.Toast;

import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.GameConfig;
import com.landerex.code.models.User;
import com.landerex.code.socket.GameMessage;
import com.landerex.code.socket.MSocket;
import com.landerex.code.socket.UserData;

import java.io.IOException;

public class NumberWarsUtil {

    private static final String TAG = "NumberWarsUtil";
    /**
     * Written only by setGameConfig; every play method checks it first.
     */
    private static GameConfig gameConfig = null;
    /**
     * The single active player; playMedia calls stopMedia before it creates a new one.
     */
    private static MediaPlayer player = null;

    /**
     * Returns false until an MSocket instance exists; after that it returns the socket's own
     * connection state.
     */
    public static boolean isConnected() {
        if (MSocket.getInstance() != null) {
            return MSocket.getInstance().isConnected();
        } else return false;
    }

    public static void login() {
        Log.d(TAG, "login: ");

        try {
            // Any exception from building or connecting the socket is only printed, so login never
            // throws.
            setGameConfig(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void close() {
        try {
            if (MSocket.getInstance() != null) {
                MSocket.getInstance().close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static GameConfig getGameConfig() {
        return gameConfig;
    }

    public static void setGameConfig(GameConfig gameConfig) {
        NumberWarsUtil.gameConfig = gameConfig;
        Log.d(TAG, "setGameConfig: " + (gameConfig == null));
        // Each call creates a new instance through MSocket.newInstance. The admin-message handler
        // is attached only inside onConnectionServer, so no admin messages are handled before the
        // server accepts the connection.
        MSocket.newInstance(AppUrl.SOCKET_GAME,
                        Helper.getMe().getUserId(), Helper.getContext().getString(R.string.app_id),
                        Helper.getActivity(), Helper.getContext())

                .addCommand(new MSocket.Command() {
                    @Override
                    public void onConnectionServer() {
                        Log.d(TAG, "onConnectionServer: ");

                        // NODE_RESTART marks a reconnect after a server restart. It is reset
                        // before the toast so that the reconnected notice is shown once for that
                        // restart.
                        if (MainActivity.NODE_RESTART) {
                            MainActivity.NODE_RESTART = false;

                            Toast.makeText(Helper.getContext(), Helper.getContext().getString(R.string.reconnected_server), Toast.LENGTH_SHORT).show();
                        }

                        // Admin toasts, balance updates and actions all arrive through this one
                        // UserData, and each callback catches its own exceptions so one failure
                        // does not affect the others.
                        MSocket.getInstance().onAdminMessage(new UserData() {
                            @Override
                            public void onMessage(GameMessage gameMessage) {
                                try {
                                    Toast.makeText(Helper.getContext(), gameMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void ggUpdate(int gg) {
                                Log.d(TAG, "ggUpdate: userUpdate " + gg);
                                try {
                                    Helper.setUserGG(gg);
                                    Helper.getActivity().getGoldHelper().syncGoldUi();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void userUpdate(  User user) {

                                Log.d(TAG, "userUpdate: ");
                                if (user != null) {
                                    try {
                                      if (Helper.getUser() != null) {
                                        Helper.getUser().setGold(user.getGold());
                                        Helper.getUser().setTip(user.getTip());
                                        Helper.getUser().setKey(user.getKey());
                                        Helper.getActivity().getGoldHelper().syncGoldUi();
                                      }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void command( String action) {
                                Log.d(TAG, "command: " + action);
                                if (action == null)
                                    return;
                                try {
                                    Helper.getActivity().goAction(action);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                    @Override
                    public void onDisconnectServer() {
                        Log.d(TAG, "onDisconnectServer: ");

                    }

                    @Override
                    public void onReady(final String extra) {
                        Log.d(TAG, "onReady: " + extra);
                    }
                })

                .connect();


    }


    /**
     * Each play method follows this pattern: it returns when no config is stored, and otherwise
     * passes the file name that the config holds for that event to downloadAndPlay.
     */
    public static void playAlarmMp3() {
        if (gameConfig == null)
            return;
        downloadAndPlay(gameConfig.getAlarmMp3());
    }

    public static void playDown() {
        if (gameConfig == null)
            return;
        downloadAndPlay(gameConfig.getDownMp3());
    }

    public static void playDonate() {
        if (gameConfig == null)
            return;
        downloadAndPlay(gameConfig.getDonate());
    }


    public static void playUp() {
        if (gameConfig == null)
            return;
        downloadAndPlay(gameConfig.getUpMp3());

    }

    public static void playWin() {
        if (gameConfig == null)
            return;
        downloadAndPlay(gameConfig.getWinMp3());

    }

    public static void playLose() {
        if (gameConfig == null)
            return;
        downloadAndPlay(gameConfig.getLoseMp3());
    }

    public static void playConnected() {
        if (gameConfig == null)
            return;
        downloadAndPlay(gameConfig.getConnectedMp3());
    }

    public static void playStart() {
        if (gameConfig == null)
            return;
        downloadAndPlay(gameConfig.getStartMp3());
    }

    /**
     * The player is stopped and forgotten only while it is playing; a player that is not playing
     * keeps its reference.
     */
    public static void stopMedia() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
                player = null;
            }
        }
    }

    /**
     * prepare() is synchronous, so the calling thread waits until the source at path is loaded. On
     * IOException the error is printed and player keeps the instance that was never started.
     */
    private static void playMedia(String path) {
        stopMedia();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            player.start();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Downloading is not implemented, so nothing is played.
    private static void download(String url, boolean isMp3) {

    }

    private static void downloadAnim(String fileName) {

     }


    /**
     * Sound cues pass through download with the mp3 flag set to true.
     */
    private static void downloadAndPlay(String fileName) {
         download(fileName, true);
    }


}
