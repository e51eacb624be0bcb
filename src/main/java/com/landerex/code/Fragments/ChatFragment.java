/*
 * Shows one chat room: it loads the room's Chat over HTTP by room id, draws the message history in
 * a RecyclerView as per-sender groups, then joins the room over the MSocket connection to get live
 * messages, removals and status changes. showChatData is the hub of the flow. It stores the Chat,
 * sets up the title, input line, popup menu and admin-rating prompt, replays the history and calls
 * connect. Every message, from history or live, goes through newMessage, which skips duplicates
 * and updates the shared headers list that ChatAdapter reads by position. Menu actions post to the
 * chat update endpoint, and join or close reloads the chat through firstGet; onPause leaves the
 * room and onResume joins it again.
 */
package com.landerex.code.Fragments;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.AllTypes;
import com.landerex.code.GifEditText;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.Chat;
import com.landerex.code.models.ChatMesHeader;
import com.landerex.code.models.ChatMessage;
import com.landerex.code.models.ResponseMessage;
import com.landerex.code.models.User;
import com.landerex.code.socket.ChatRoomListener;
import com.landerex.code.socket.MSocket;

import java.util.ArrayList;
import java.util.List;

/**
 * The unqualified CHAT_*, AUTH_* and CHAT_MESSAGE_TYPE_* constants used below are not declared in
 * this class and come through the AllTypes interface it implements.
 */
public class ChatFragment extends Fragment implements AllTypes {

    private String TAG = "ChatFragment";
    private LinearLayout header, message_line;
    private MaterialCardView menu, admin_rating;
    private RatingBar rating;
    private EditText comment;
    private MaterialButton ok;
    private UserView user_view;
    private TextView user_size, title;
    private GifEditText message;
    private RecyclerView list;
    private ImageView send;
    /**
     * userGetFromServer picks which UserFinder lookup getUser uses: the plain one, or the one with
     * a callback that later fills headers through headerUpdate. firstGetFromNode is handed to the
     * socket when joining and cleared once a history batch arrives. isConnected stops connect from
     * joining twice and is reset in onPause.
     */
    private boolean userGetFromServer = false, firstGetFromNode = true, isConnected = false;
    private ChatAdapter adapter;
    private PopupMenu popup;
    /**
     * One entry per adapter row, oldest first. ChatAdapter reads this list directly by index, so
     * every add, remove or change here must be followed by the matching notify call at the same
     * index.
     */
    private List<ChatMesHeader> headers = new ArrayList<>();
    private Chat chat;
    /**
     * Set only by newInstance. It is the chat_id for every HTTP request, part of the send cooldown
     * key and the room that onPause disconnects.
     */
    int room_id;

    /**
     * Builds the fragment for one room; the room id is written straight into the field, and the
     * bundle stays empty.
     */
    public static ChatFragment newInstance(int room_id) {
        ChatFragment fragment = new ChatFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        fragment.room_id = room_id;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);


        user_size = view.findViewById(R.id.user_size);
        title = view.findViewById(R.id.title);
        list = view.findViewById(R.id.list);
        message = view.findViewById(R.id.message);
        send = view.findViewById(R.id.send);
        message_line = view.findViewById(R.id.message_line);
        menu = view.findViewById(R.id.menu);
        admin_rating = view.findViewById(R.id.admin_rating);
        rating = view.findViewById(R.id.rating);
        comment = view.findViewById(R.id.comment);
        ok = view.findViewById(R.id.ok);
        user_view = view.findViewById(R.id.user_view);

        header = view.findViewById(R.id.header);
        header.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps a short history pinned to the bottom, next to the input
        // line, instead of the top.
        layoutManager.setStackFromEnd(true);
        list.setLayoutManager(layoutManager);
        adapter = new ChatAdapter();
        list.setAdapter(adapter);


        Log.d(TAG, "goAction chatf: " + room_id);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Blank or whitespace-only input is ignored; the text is trimmed both for this
                // check and for what is sent.
                if (message.getText().toString().trim().length() > 0) {
                    // The cooldown key is per room, for example room 7 uses "chat_send_message7",
                    // so a block in one room does not slow another room; it is set at the end of a
                    // successful send.
                    if (Helper.getShared().timeIsReady("chat_send_message" + room_id)) {


                        // With the socket down the message is not queued: the user gets a toast
                        // and the screen is closed.
                        if (!MSocket.isConnectedServer()) {
                            Toast.makeText(getContext(), getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
                            getActivity().onBackPressed();
                            return;
                        }


                        // Needs chat to be loaded already, since its type is sent along; the
                        // sender id is the current user's string id parsed to int, and the input
                        // is cleared only after the send call returns.
                        MSocket.getInstance().chatRoomSendMessage(room_id, chat.getType(), CHAT_MESSAGE_TYPE_NORMAL, Integer.parseInt(Helper.getUser().getId()), message.getText().toString().trim(), null);
                        message.setText("");


                        // Starts the cooldown using the chat config's message time limit, the same
                        // number the toast below shows when a send comes too early.
                        Helper.getShared().blockTimeSecond("chat_send_message" + room_id, chat.getConfigChat().getMesTimeLimit());

                    } else {
                        // getString with the limit as format argument sits in a try because it
                        // reads chat and its config; any exception is only printed, and the
                        // message is dropped without notice.
                        try {
                            Toast.makeText(getContext(), getString(R.string.send_message_time, String.valueOf(chat.getConfigChat().getMesTimeLimit())), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });

        // If the fragment kept its Chat while the view was rebuilt, firstGet redraws it at once
        // instead of fetching it again.
        firstGet();

        // GifEditText hands over the Uri of inserted content; it is sent as a link-image message
        // only when the chat config allows images, with the same not-connected exit as text sends.
        message.setUriCallback(new GifEditText.UriCallback() {
            @Override
            public void onUri(Uri uri) {
                Log.d(TAG, "onUri: " + uri);
                if (chat.getConfigChat().isSendImage()) {
                    if (!MSocket.isConnectedServer()) {
                        Toast.makeText(getContext(), getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
                        getActivity().onBackPressed();
                        return;
                    }

                    MSocket.getInstance().chatRoomSendMessage(room_id, chat.getType(), CHAT_MESSAGE_TYPE_LINK_IMAGE, Integer.parseInt(Helper.getUser().getId()), uri.toString(), null);
                } else
                    Toast.makeText(getContext(), getString(R.string.cant_send_image), Toast.LENGTH_SHORT).show();
            }
        });

        // The activity's bottom menu stays hidden while the chat is on screen; onPause shows it
        // again and onResume hides it.
        Helper.getActivity().bottomMenuShow(false);

        return view;
    }


    /**
     * Reuses the cached chat if there is one; otherwise it GETs the chat by room id. The response,
     * even a null one, goes to showChatData, which closes the screen on null.
     */
    private void firstGet() {

        if (chat != null) {
            showChatData(chat);
            return;
        }

        new Request<Chat>()
                .addListener(Chat.class, new ClassListener<Chat>() {
                    @Override
                    public boolean onData(Chat chat) {
                        if (chat == null || chat.getConfigChat() == null) {
                            Log.d(TAG, "showChatData:1  chat.getChatConfig() null");
                        } else {
                            Log.d(TAG, "showChatData:1  chat.getChatConfig() not null");
                        }
                        showChatData(chat);
                        return false;
                    }
                })
                .addParams("chat_id", room_id)
                .get(AppUrl.GET_CHAT);
    }

    /**
     * Collects the distinct sender ids in order of first appearance and looks each one up once,
     * for example senders 5, 5, 9, 5 give the ids 5 and 9 and two lookups.
     */
    private void getUsers(List<ChatMessage> messages) {
        Log.d(TAG, "getUsers: ");
        List<Integer> userIds = new ArrayList<>();

        for (int i = 0; i < messages.size(); i++) {
            boolean isThere = false;
            for (int u = 0; u < userIds.size(); u++) {
                if (userIds.get(u) == messages.get(i).getUserId()) {
                    isThere = true;
                }
            }

            if (!isThere) {
                userIds.add(messages.get(i).getUserId());
            }

        }

        for (int i = 0; i < userIds.size(); i++) {
            getUser(userIds.get(i));
        }

    }

    /**
     * Id 0 gives no user, so no lookup is made. In plain mode the UserFinder result is returned
     * directly. In callback mode a user that arrives later is put into matching headers by
     * headerUpdate.
     */
    private User getUser(int user_id) {
        if (user_id == 0) {
            return null;
        }

        if (!userGetFromServer) {
            return new UserFinder().getUser(user_id);
        } else {
            return new UserFinder().getUser(user_id, new ClassListener<User>() {
                @Override
                public boolean onData(User user) {

                    if (user != null)
                        headerUpdate(user);

                    return false;
                }
            });
        }
    }

    /**
     * Only headers that still have no user and match the id are filled, and each of those rows is
     * refreshed; headers that already show a user are left as they are.
     */
    private void headerUpdate(User user) {
        for (int i = 0; i < headers.size(); i++) {
            if (headers.get(i).getUser() == null) {
                if (headers.get(i).getUserId() == Integer.parseInt(user.getId())) {
                    headers.get(i).setUser(user);
                    adapter.notifyItemChanged(i);
                    Log.d(TAG, "headerUpdate: " + i);
                }
            }

        }
    }


    /**
     * Socket callbacks carry a chat id, and events for another room or before any chat is loaded
     * are dropped here.
     */
    private boolean chatIsHere(int chat_id) {
        if (chat == null)
            return false;

        return chat.getId() == chat_id;
    }

    /**
     * The flag is set before joining, so later showChatData calls (status change, reload after
     * join or close) do not join a second time while still in the room.
     */
    private void connect() {
        Log.d(TAG, "connect: " + isConnected);
        if (isConnected)
            return;

        isConnected = true;

        MSocket.getInstance().connectChatRoom(chat.getId(), chat.getType(), firstGetFromNode, new ChatRoomListener() {
            @Override
            public void onLogined(int chat_id, int status_user_size) {
                Log.d(TAG, "onLogined: ");
                if (!chatIsHere(chat_id))
                    return;

                // The count is turned into a String because TextView.setText(int) would read a
                // bare int as a string resource id.
                user_size.setText("" + status_user_size);
            }

            @Override
            public void roomStatusChanged(int chat_id, int status) {
                Log.d(TAG, "roomStatusChanged: " + chat_id + " " + status);
                if (!chatIsHere(chat_id))
                    return;

                // Redrawing through showChatData updates the input line, menu and rating prompt
                // for the new status. History is not replayed because chat is already set, and
                // connect returns early.
                chat.setStatus(status);
                showChatData(chat);
            }

            @Override
            public void onNewMessage(int chat_id, int type, int userId, String message, String action, int time) {

                if (!chatIsHere(chat_id))
                    return;

                // Live messages go through the same duplicate check as history, so a message
                // already drawn from the HTTP history is not added twice.
                newMessage(new ChatMessage(chat_id, userId, type, message, action, time));

            }


            @Override
            public void removeMessages(int chat_id, int userId, int time) {

                if (!chatIsHere(chat_id))
                    return;

                // A time of 0 clears all of that user's messages, as removeMessage describes.
                removeMessage(userId, time);
            }

            // Same three steps as the first load in showChatData: one callback lookup per distinct
            // sender, then history replay with plain lookups, then callback mode back on so later
            // live messages fill in users as they arrive.
            @Override
            public void messages(List<ChatMessage> messages) {
                firstGetFromNode = false;
                userGetFromServer = true;
                getUsers(messages);
                userGetFromServer = false;
                chatHistory(messages);
                userGetFromServer = true;
            }


        });

    }

    /**
     * The first flag is taken before the field is overwritten, so history is replayed only when no
     * chat was set yet: on first load or after join or close clears it.
     */
    private void showChatData(Chat chat) {


        boolean first = this.chat == null;

        if (chat == null) {
            Helper.getActivity().onBackPressed();
            return;
        }

        this.chat = chat;

        title.setText(chat.getTitle());

        // The title opens a profile for the listed types. In a private chat it opens the
        // participant who is not the current user. In other types it opens the owner, unless the
        // current user is the owner. The listener reads the field at click time, so it follows any
        // reload.
        if (this.chat.getType() == CHAT_SUGGESTION || this.chat.getType() == CHAT_PROBLEM || this.chat.getType() == CHAT_PUBLISHER || this.chat.getType() == CHAT_PRIVATE) {
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ChatFragment.this.chat.getType() == CHAT_PRIVATE) {
                        if (ChatFragment.this.chat.getOwner() == Helper.getUser().getIntegerId()) {
                            Helper.getActivity().goAction("go:profile_" + ChatFragment.this.chat.getOther());
                        } else
                            Helper.getActivity().goAction("go:profile_" + ChatFragment.this.chat.getOwner());
                    } else {
                        if (ChatFragment.this.chat.getOwner() != Helper.getUser().getIntegerId())
                            Helper.getActivity().goAction("go:profile_" + ChatFragment.this.chat.getOwner());
                    }
                }
            });

        }

        // The menu button starts hidden and is shown below only when the rebuilt popup has at
        // least one visible item.
        menu.setVisibility(View.GONE);

        if (this.chat.getType() != CHAT_PRIVATE
                && this.chat.getType() != CHAT_SUGGESTION
                && this.chat.getType() != CHAT_PROBLEM
                && this.chat.getType() != CHAT_PUBLISHER
                && this.chat.getType() != CHAT_PUBLIC) {
            this.chat.getType();
        }


        if (first) {
            userGetFromServer = true;
            getUsers(chat.getMessages());
            userGetFromServer = false;
            chatHistory(chat.getMessages());
            userGetFromServer = true;
        }


        // Asks the socket for history again on each join; connect does nothing if the room is
        // already joined.
        firstGetFromNode = true;
        connect();


        if (chat.getConfigChat() == null) {
            Log.d(TAG, "showChatData: chat.getChatConfig() null");
        } else {
            Log.d(TAG, "showChatData: chat.getChatConfig() not null");
        }
        // This check can only show the input line. The two checks after it can only hide it, so
        // they must stay after it: a room whose status is not CONTINUE, or a non-public room with
        // no user noti record, gets no input line.
        if (this.chat.getConfigChat().isSendMessage()) {

            message_line.setVisibility(View.VISIBLE);

        }

        if (this.chat.getStatus() != CHAT_STATUS_CONTINUE)
            message_line.setVisibility(View.GONE);


        if (this.chat.getType() != CHAT_PUBLIC && this.chat.getUserNoti() == null) {
            message_line.setVisibility(View.GONE);
        }


        // The popup is rebuilt from the current chat and its visible items are counted, for
        // example only leave_chat visible gives 1 and the button is shown.
        popupMenu();

        int menuVisibleSize = 0;
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if (popup.getMenu().getItem(i).isVisible()) {
                menuVisibleSize++;
                Log.d(TAG, "menuVisibleSize: " + menuVisibleSize);
            }
        }
        if (menuVisibleSize == 0)
            menu.setVisibility(View.GONE);
        else
            menu.setVisibility(View.VISIBLE);


        // Only the chat owner gets the admin rating prompt, and only while the chat is in the
        // pending-user status.
        if (this.chat.getStatus() == CHAT_STATUS_PENDING_USER
                && this.chat.getOwner() == Helper.getUser().getIntegerId())
            showAdminRating();


        // The listener reads the popup field when clicked, so it shows whatever popupMenu built
        // last, not the popup that existed when the listener was set.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.show();
            }
        });


        // Hidden in onCreateView so the header is not shown empty before the first chat data is
        // filled in.
        header.setVisibility(View.VISIBLE);

    }


    /**
     * Goes through the chat's admin ratings list one admin at a time. The head entry is handed to
     * user_view and then removed from the list. Pressing OK posts that admin's rating and calls
     * this method again for the next admin, and a failed user lookup skips straight to the next
     * one. When the list is empty, ticket_rating_end is posted and its response closes the screen.
     * Example: admins A and B show A first; OK shows B; OK then ends the rating.
     */
    private void showAdminRating() {

        if (chat.getAdminRatings().size() > 0) {

            admin_rating.setVisibility(View.VISIBLE);
            user_view.init(chat.getAdminRatings().get(0), new ClassListener<User>() {
                @Override
                public boolean onData(User data) {

                    if (data != null) {
                        admin_rating.setVisibility(View.VISIBLE);
                        // The stars are reset to 3.5 for each admin shown, so the previous admin's
                        // rating is not carried over.
                        rating.setRating(3.5f);
                        comment.setHint(getString(R.string.your_comment, data.getName()));
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Uses the four-argument overload, which sends the key both as
                                // name and value, along with the admin id, the rating at the
                                // moment OK is pressed and the comment text.
                                chatNotiUpdate("rating_admin", data.getIntegerId(),rating.getRating(),comment.getText().toString());
                                showAdminRating();
                            }
                        });
                    } else {
                        showAdminRating();
                    }

                    return false;
                }
            });

            chat.getAdminRatings().remove(0);

        } else
            chatNotiUpdate("ticket_rating_end", 0);

    }


    /**
     * Builds a new popup from scratch on every call, so the menu always reflects the current chat
     * and config. chatNotiUpdate calls it as well, so changes such as a noti toggle or a removed
     * addable user show up at once.
     */
    private void popupMenu() {
        popup = new PopupMenu(getContext(), menu);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.chat_menu, popup.getMenu());


        Log.d(TAG, "popupMenu: " + chat.getConfigChat().isCloseTicket());
        popup.getMenu().findItem(R.id.join_chat).setVisible(chat.getConfigChat().isJoinTheChat());
        popup.getMenu().findItem(R.id.close_ticket).setVisible(chat.getConfigChat().isCloseTicket());
        popup.getMenu().findItem(R.id.leave_chat).setVisible(chat.getConfigChat().isLeaveTheChat());


        // Both noti items start hidden, and at most one is then shown, the opposite of the current
        // state; if the user has no noti record, neither is shown.
        popup.getMenu().findItem(R.id.chat_noti_off).setVisible(false);
        popup.getMenu().findItem(R.id.chat_noti_on).setVisible(false);
        if (chat.getUserNoti() != null) {
            if (chat.getUserNoti().isNoti())
                popup.getMenu().findItem(R.id.chat_noti_off).setVisible(chat.getConfigChat().isChatNotiOff());
            else
                popup.getMenu().findItem(R.id.chat_noti_on).setVisible(chat.getConfigChat().isChatNotiOn());
        }


        // The add_someone submenu gets one entry per addable user, and only when the config allows
        // adding and the list is not empty.
        if (chat.getConfigChat().isAddSomeone() && chat.getAddableUsers().size() > 0) {
            popup.getMenu().findItem(R.id.add_someone).setVisible(true);
            for (User u : chat.getAddableUsers()) {
                popup.getMenu().findItem(R.id.add_someone).getSubMenu().add(u.getName()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        // The user is removed before chatNotiUpdate, because that call rebuilds
                        // the popup and the rebuilt submenu must no longer list this user.
                        chat.getAddableUsers().remove(u);

                        chatNotiUpdate("add_someone", u.getIntegerId());

                        Toast.makeText(getContext(), u.getName(), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                });
            }
        }


        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int itemId = item.getItemId();
                if (itemId == R.id.chat_noti_off) {
                    // The local flag is flipped before posting, so the popup that chatNotiUpdate
                    // rebuilds already offers the opposite item; the server gets noti=0 here and
                    // noti=1 below.
                    chat.getUserNoti().setNoti(false);
                    chatNotiUpdate("noti", 0);
                } else if (itemId == R.id.chat_noti_on) {
                    chat.getUserNoti().setNoti(true);
                    chatNotiUpdate("noti", 1);
                } else if (itemId == R.id.leave_chat) {
                    chatNotiUpdate("leave", 1);
                } else if (itemId == R.id.join_chat) {
                    chatNotiUpdate("join_chat", 1);
                } else if (itemId == R.id.close_ticket) {
                    chatNotiUpdate("close_ticket", 1);
                }

                return true;
            }
        });
    }


    /**
     * Feeds history through newMessage in list order, so grouping and duplicate skipping work the
     * same as for live messages.
     */
    private void chatHistory(List<ChatMessage> messages) {
        Log.d(TAG, "chatHistory: ");
        for (int i = 0; i < messages.size(); i++) {
            newMessage(messages.get(i));
        }
    }

    // time == 0 removes every header of the user, otherwise only the message with that time
    private void removeMessage(int userId, int time) {
        for (int i = 0; i < headers.size(); i++) {
            if (headers.get(i).getUserId() == userId) {

                if (time != 0) {
                    // remove(u--) steps the index back so the element that moves into slot u is
                    // checked too. Example: times 10, 20, 20 with time 20 removes both 20s and
                    // keeps 10.
                    for (int u = 0; u < headers.get(i).getMessages().size(); u++) {
                        if (headers.get(i).getMessages().get(u).getTime() == time)
                            headers.get(i).getMessages().remove(u--);
                    }

                    // A header left with no messages is dropped, and i-- makes the outer loop
                    // check the header that moved into slot i; the notify call gets i before the
                    // decrement.
                    if (headers.get(i).getMessages().size() == 0) {
                        headers.remove(i);
                        adapter.notifyItemRangeRemoved(i--, 1);
                    } else
                        adapter.notifyItemChanged(i);

                } else {
                    headers.remove(i);
                    adapter.notifyItemRangeRemoved(i--, 1);
                }
            }
        }
    }


    /**
     * A message counts as a duplicate when a shown message has the same sender, text and time;
     * every header and message is scanned.
     */
    private boolean isThereMessage(ChatMessage chatMessage) {
        for (ChatMesHeader header : headers) {
            for (ChatMessage message : header.getMessages()) {
                if (message.getUserId() == chatMessage.getUserId() && message.getMessage().equals(chatMessage.getMessage()) && message.getTime() == chatMessage.getTime())
                    return true;
            }
        }

        return false;
    }

    // Groups consecutive messages of one user under one header; system messages always get their own header
    private void newMessage(ChatMessage message) {

        // This is what keeps a reload or a history batch from the socket from doubling messages
        // already on screen, since headers is not cleared on reload.
        if (isThereMessage(message))
            return;

        boolean add = false;
        ChatMesHeader chatMesHeader = getLastMesHeader();
        if (chatMesHeader == null) {
            // A new header takes its message type from its first message; the adapter uses that
            // type to choose the system layout.
            chatMesHeader = new ChatMesHeader(message.getUserId(), message.getType());
            add = true;
        } else {

            if (message.getType() == CHAT_MESSAGE_TYPE_SYSTEM) {

                chatMesHeader = new ChatMesHeader(message.getUserId(), message.getType());
                add = true;

            } else {

                // Example: if the last header belongs to user 5, another message from 5 is
                // appended to it, while a message from 9 opens a new header. A last header of
                // system type also forces a new one.
                if (chatMesHeader.getUserId() != message.getUserId()) {
                    chatMesHeader = new ChatMesHeader(message.getUserId(), message.getType());
                    add = true;
                }

                if (chatMesHeader.getMessageType() == CHAT_MESSAGE_TYPE_SYSTEM) {
                    chatMesHeader = new ChatMesHeader(message.getUserId(), message.getType());
                    add = true;
                }

            }

        }

        // Looks up the header's user on each message; in callback mode the user may arrive later
        // through headerUpdate instead.
        chatMesHeader.addMessage(message);
        User user = getUser(chatMesHeader.getUserId());
        if (user != null)
            chatMesHeader.setUser(user);

        if (add) {
            headers.add(chatMesHeader);
            adapter.notifyItemInserted(headers.size() - 1);
        } else {
            // When appending, the same header object is put back at the end, so the list does not
            // change; the last row is then refreshed to show the added message.
            headers.remove(headers.size() - 1);
            headers.add(chatMesHeader);
            adapter.notifyItemChanged(headers.size() - 1);
        }
        // Keeps the newest header in view after each message, including each one replayed from
        // history.
        list.scrollToPosition(headers.size() - 1);
    }


    private ChatMesHeader getLastMesHeader() {
        if (headers.size() > 0) {
            return headers.get(headers.size() - 1);
        } else
            return null;
    }


    public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {


        // The position is used as view type so onCreateViewHolder can pick the layout of that header
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


            // The view type is the position, so this is the header being created: system headers
            // get the system layout, the current user's own headers the right layout and all
            // others the left layout.
            if (headers.get(viewType).getMessageType() == CHAT_MESSAGE_TYPE_SYSTEM) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_header_item_system, parent, false);
                return new ViewHolder(view);
            }

            if (headers.get(viewType).getUserId() == Integer.parseInt(Helper.getUser().getId())) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_header_item_right, parent, false);
                return new ViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_header_item_left, parent, false);
                return new ViewHolder(view);
            }


        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {


            ChatMesHeader data = headers.get(position);
            if (data != null) {
                if (data.getMessageType() == CHAT_MESSAGE_TYPE_SYSTEM) {
                    for (int i = 0; i < data.getMessages().size(); i++) {
                        holder.user_name.setText(data.getMessages().get(i).getMessage() + (i == data.getMessages().size() - 1 ? "" : "\n"));
                    }

                } else {
                    // With a known user, the name is colored by auth level and opens the profile
                    // when tapped, and the avatar and auth badge load through Glide as circles,
                    // with user_icon on error; without a user, the name is blanked and the default
                    // icon is set.
                    if (data.getUser() != null) {
                        holder.user_name.setTextColor(getAuthColor(data.getUser().getAuth()));
                        holder.user_name.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Helper.getActivity().goAction("go:profile_" + data.getUser().getId());
                            }
                        });
                        holder.user_name.setText(data.getUser().getName());
                        Glide.with(getContext())
                                .load(data.getUser().getPhotoUrl())
                                .error(R.drawable.user_icon)
                                .centerCrop()
                                .apply(RequestOptions.circleCropTransform())
                                .into(holder.user_image);

                        Glide.with(getContext())
                                .load(AppUrl.getAuthImage(data.getUser().getAuth()))
                                .error(R.drawable.user_icon)
                                .centerCrop()
                                .apply(RequestOptions.circleCropTransform())
                                .into(holder.user_auth);

                        holder.user_auth.setVisibility(View.VISIBLE);


                    } else {
                        holder.user_name.setText("");
                        holder.user_image.setImageResource(R.drawable.user_icon);
                    }


                    // Rows are rebound after each notifyItemChanged, so old message views are
                    // removed before one ChatItem per message is added again.
                    holder.messages_line.removeAllViews();
                    for (final ChatMessage chatMessage : data.getMessages()) {

                        ChatItem chatItem = new ChatItem(getContext());
                        holder.messages_line.addView(chatItem.init(chatMessage, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Log.d(TAG, "onClick: ");

                                // A message that carries an action runs it as an activity command;
                                // a plain message opens the per-message popup instead.
                                if (chatMessage.getAction() == null)
                                    clickMessage(view, chatMessage);
                                else
                                    Helper.getActivity().goAction(chatMessage.getAction());


                            }
                        }));
                    }


                }
            } else {
                holder.user_name.setText("");
                holder.user_image.setImageResource(R.drawable.user_icon);
            }


        }

        @Override
        public int getItemCount() {
            return headers.size();
        }


        /**
         * Holds the same four view ids for all three header layouts that onCreateViewHolder can
         * inflate.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final LinearLayout messages_line;
            public final ImageView user_image, user_auth;
            public final TextView user_name;


            public ViewHolder(View view) {
                super(view);
                mView = view;

                user_image = view.findViewById(R.id.user_image);
                user_auth = view.findViewById(R.id.user_auth);
                user_name = view.findViewById(R.id.user_name);
                messages_line = view.findViewById(R.id.messages_line);
            }
        }
    }


    /**
     * Builds a popup for one message. Chat admins get message removal, and for other users'
     * messages also block and remove-all; copy is offered only for normal text messages.
     */
    private void clickMessage(View view, ChatMessage chatMessage) {

        PopupMenu popup = new PopupMenu(getContext(), view);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.click_message, popup.getMenu());


        if (chat.getConfigChat() != null && chat.getConfigChat().isChatAdmin()) {
            if (Helper.getUser().getIntegerId() != chatMessage.getUserId()) {
                popup.getMenu().findItem(R.id.user_chat_block_this_room).setVisible(true);
                popup.getMenu().findItem(R.id.user_chat_block_all_room).setVisible(true);
                popup.getMenu().findItem(R.id.all_messages_remove).setVisible(true);
            }
            popup.getMenu().findItem(R.id.message_remove).setVisible(true);
        }

        if (chatMessage.getType() == CHAT_MESSAGE_TYPE_NORMAL)
            popup.getMenu().findItem(R.id.copy).setVisible(true);


        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int itemId = item.getItemId();
                if (itemId == R.id.copy) {
                    try {
                        // Copy failures are caught and ignored, so no toast is shown.
                        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setText(chatMessage.getMessage());
                        Toast.makeText(getContext(), getString(R.string.copyed), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }

                } else if (itemId == R.id.user_show_profile) {
                    Helper.getActivity().goAction("go:profile_" + chatMessage.getUserId());

                } else if (itemId == R.id.message_remove) {
                    // Single removal goes to the socket first and the admin info second, and the
                    // message time picks out the message.
                    MSocket.getInstance().chatRoomRemoveMessage(chat.getId(), chat.getType(), chatMessage);
                    chatMessageDeleteForAdminInfo(chat.getId(), chatMessage);

                } else if (itemId == R.id.all_messages_remove) {
                    // Setting the time to 0 turns this into a remove-all for that user:
                    // removeMessage on receivers and the is_all value in the admin info both
                    // depend on it, so it must come before both calls.
                    chatMessage.setTime(0);
                    chatMessageDeleteForAdminInfo(chat.getId(), chatMessage);
                    MSocket.getInstance().chatRoomRemoveMessage(chat.getId(), chat.getType(), chatMessage);


                } else if (itemId == R.id.user_chat_block_this_room_15) {
                    userChatBlock(chatMessage.getUserId(), chat.getId(), 15);
                } else if (itemId == R.id.user_chat_block_this_room_30) {
                    userChatBlock(chatMessage.getUserId(), chat.getId(), 30);
                } else if (itemId == R.id.user_chat_block_this_room_1) {
                    userChatBlock(chatMessage.getUserId(), chat.getId(), 60);
                } else if (itemId == R.id.user_chat_block_this_room_6) {
                    userChatBlock(chatMessage.getUserId(), chat.getId(), 6 * 60);
                } else if (itemId == R.id.user_chat_block_this_room_24) {
                    userChatBlock(chatMessage.getUserId(), chat.getId(), 24 * 60);
                } else if (itemId == R.id.user_chat_block_this_room_forever) {
                    userChatBlock(chatMessage.getUserId(), chat.getId(), -1);
                } else if (itemId == R.id.user_chat_block_this_room_0) {
                    userChatBlock(chatMessage.getUserId(), chat.getId(), 0);

                } else if (itemId == R.id.user_chat_block_all_room_15) {
                    userChatBlock(chatMessage.getUserId(), 0, 15);
                } else if (itemId == R.id.user_chat_block_all_room_30) {
                    userChatBlock(chatMessage.getUserId(), 0, 30);
                } else if (itemId == R.id.user_chat_block_all_room_1) {
                    userChatBlock(chatMessage.getUserId(), 0, 60);
                } else if (itemId == R.id.user_chat_block_all_room_6) {
                    userChatBlock(chatMessage.getUserId(), 0, 6 * 60);
                } else if (itemId == R.id.user_chat_block_all_room_24) {
                    userChatBlock(chatMessage.getUserId(), 0, 24 * 60);
                } else if (itemId == R.id.user_chat_block_all_room_forever) {
                    userChatBlock(chatMessage.getUserId(), 0, -1);
                } else if (itemId == R.id.user_chat_block_all_room_0) {
                    userChatBlock(chatMessage.getUserId(), 0, 0);
                }

                return true;
            }
        });

        popup.show();
    }


    /**
     * Rebuilds the popup, then posts the key with itself as value along with a user id, rating and
     * comment. After leave the screen closes. After join_chat or close_ticket, chat is cleared and
     * firstGet reloads it, so showChatData treats it as a first load and replays the history.
     */
    private void chatNotiUpdate(final String key, int user_id,float rating,String commnet) {

        popupMenu();
        new Request<ResponseMessage>()
                .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                    @Override
                    public boolean onData(ResponseMessage responseMessage) {

                        if (responseMessage != null && responseMessage.getMessage() != null)
                            Toast.makeText(getContext(), responseMessage.getMessage(), Toast.LENGTH_SHORT).show();
                        if (key.equals("leave")) {
                            Helper.getActivity().onBackPressed();
                        } else if (key.equals("join_chat")) {
                            chat = null;
                            firstGet();
                        } else if (key.equals("close_ticket")) {
                            chat = null;
                            firstGet();
                        }
                        return false;
                    }
                })
                .addParams("chat_id", room_id)
                .addParams(key, key)
                .addParams("user_id", user_id)
                .addParams("rating", rating)
                .addParams("comment", commnet)
                .post(AppUrl.CHAT_NOTI_UPDATE);
    }


    /**
     * Posts a single parameter named by the key with an int value, for example noti=0 or leave=1.
     * This overload also closes the screen after ticket_rating_end, which ends the admin rating
     * flow.
     */
    private void chatNotiUpdate(final String key, int value) {

        popupMenu();
        new Request<ResponseMessage>()
                .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                    @Override
                    public boolean onData(ResponseMessage responseMessage) {

                        if (responseMessage != null && responseMessage.getMessage() != null)
                            Toast.makeText(getContext(), responseMessage.getMessage(), Toast.LENGTH_SHORT).show();
                        if (key.equals("leave")) {
                            Helper.getActivity().onBackPressed();
                        } else if (key.equals("ticket_rating_end")) {
                            Helper.getActivity().onBackPressed();
                        } else if (key.equals("join_chat")) {
                            chat = null;
                            firstGet();
                        } else if (key.equals("close_ticket")) {
                            chat = null;
                            firstGet();
                        }
                        return false;
                    }
                })
                .addParams("chat_id", room_id)
                .addParams(key, value)
                .post(AppUrl.CHAT_NOTI_UPDATE);
    }


    /**
     * Stores the block through Helper in minutes, scoped to the chat id as a string, or to an
     * empty scope when chat_id is 0 for all rooms. After 1.5 s the blocked user is sent a
     * "go:back" command over the socket unless minute is 0.
     */
    private void userChatBlock(int user_id, int chat_id, int minute) {

        if (chat_id == 0)
            Helper.userStoreBlock("user_chat_block", user_id, minute, "minute", "");
        else
            Helper.userStoreBlock("user_chat_block", user_id, minute, "minute", "" + chat_id);


        // A Handler with no arguments posts to the calling thread's looper; this runs from a menu
        // click, so the delayed send runs on the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (minute != 0)
                    try {
                        MSocket.getInstance().userSendCommand(user_id, "go:back");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }, 1500);

    }


    /**
     * Only chat admins post this info, and the response is ignored; is_all comes from the message
     * time, which all_messages_remove sets to 0 just before this call.
     */
    private void chatMessageDeleteForAdminInfo(int chat_id, ChatMessage message) {
        if (chat.getConfigChat().isChatAdmin()) {
            new Request<ResponseMessage>()
                    .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                        @Override
                        public boolean onData(ResponseMessage responseMessage) {

                            return false;
                        }
                    })

                    .addParams("user_id", message.getUserId())
                    .addParams("chat_id", chat_id)
                    .addParams("is_all", (message.getTime() == 0 ? 0 : 1))
                    .addParams("message", message.getMessage())
                    .post(AppUrl.MESSAGE_REMOVE_ADMIN_INFO);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");

        // Leaves the socket room and clears the flag so onResume's connect can join again.
        MSocket.getInstance().disconnectChatRoom(room_id);
        isConnected = false;

        Helper.getActivity().bottomMenuShow(true);

        // Users with a noti record report last_noti_time when leaving the screen; this goes
        // through chatNotiUpdate, so the popup is also rebuilt.
        if (chat != null && chat.getUserNoti() != null) {
            chatNotiUpdate("last_noti_time", 1);
        }

    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();

        Helper.getActivity().bottomMenuShow(false);

        // onPause left the room: join it again, with the history for what came in meanwhile
        if (chat != null) {
            firstGetFromNode = true;
            connect();
        }
    }


    /**
     * Maps the listed auth levels to name colors; any other level, including ordinary users, gets
     * white.
     */
    private int getAuthColor(int auth) {
        if (auth == AUTH_SUPER_ADMIN)
            return getContext().getResources().getColor(R.color.black);

        else if (auth == AUTH_DISCORD_ADMIN)
            return getContext().getResources().getColor(R.color.blue);

        else if (auth == AUTH_DISCORD_SUPPORT)
            return getContext().getResources().getColor(R.color.yellow);

        else if (auth == AUTH_LEADERS)
            return getContext().getResources().getColor(R.color.green);


        return getContext().getResources().getColor(R.color.white);
    }


}
