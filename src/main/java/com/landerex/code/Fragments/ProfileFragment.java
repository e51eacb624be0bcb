/*
 * Shows one user's profile screen: a header drawn first from a locally found user and then from
 * the server profile, counters for friends and references, and actions chosen by the friendship
 * status between that user and the signed-in user. get() loads data and hands it to show(), which
 * resets visibility and click handlers on every run. sendFriendStatus() posts a change and then
 * calls get() again, so every status change ends in a full redraw. The friends, references and
 * pending-request lists share userList and UserAdapter. The isFriendList and isPendingFriendList
 * flags decide which list a late response may still fill and whether rows show accept and reject
 * buttons.
 */
package com.landerex.code.Fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daasuu.cat.CountAnimationTextView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.AllTypes;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.Profile;
import com.landerex.code.models.ResponseMessage;
import com.landerex.code.models.User;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment implements AllTypes {
    String TAG = "ProfileFragment";
    private CountAnimationTextView reference_count;
    private CountAnimationTextView friend_count;
    private LinearLayout discord_verified;
    private LinearLayout facebook_verified;
    private LinearLayout google_verified;
    private ImageView user_icon;
    private ImageView user_auth;
    private TextView ref_id;
    private TextView user_name;
    private RecyclerView list;
    private MaterialCardView friends;
    private MaterialCardView references;
    private MaterialCardView add_friend;
    private MaterialCardView send_message;
    private MaterialCardView menu;
    private LinearLayout header;
    private TextView add_friend_text;
    private User user;
    private Profile profile;
    /**
     * Backing rows for UserAdapter; cleared and refilled whenever one of the three lists is
     * opened.
     */
    private List<User> userList = new ArrayList<>();
    private UserAdapter userAdapter;
    /**
     * Both flags start true. The show methods set them before fetching, and each asynchronous
     * callback checks one of them before adding a row; isPendingFriendList also decides in
     * onBindViewHolder whether accept and reject buttons appear.
     */
    private boolean isFriendList = true;
    private boolean isPendingFriendList = true;

    /**
     * The id is written straight into the field; the arguments bundle is set but left empty.
     */
    public static ProfileFragment newInstance(int user_id) {
        ProfileFragment profileFragment = new ProfileFragment();
        Bundle args = new Bundle();
        profileFragment.setArguments(args);
        profileFragment.user_id = user_id;
        return profileFragment;
    }

    /**
     * Id of the profile being viewed, sent as id in each profile request and compared with
     * Helper.getUser() to tell one's own profile from someone else's.
     */
    private int user_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        user_name = view.findViewById(R.id.user_name);
        user_icon = view.findViewById(R.id.user_icon);
        user_auth = view.findViewById(R.id.user_auth);
        ref_id = view.findViewById(R.id.ref_id);
        list = view.findViewById(R.id.list);
        friends = view.findViewById(R.id.friends);
        references = view.findViewById(R.id.references);
        add_friend = view.findViewById(R.id.add_friend);
        send_message = view.findViewById(R.id.send_message);
        menu = view.findViewById(R.id.menu);
        friend_count = view.findViewById(R.id.friend_count);
        reference_count = view.findViewById(R.id.reference_count);
        add_friend_text = view.findViewById(R.id.add_friend_text);
        header = view.findViewById(R.id.header);
        google_verified = view.findViewById(R.id.google_verified);
        discord_verified = view.findViewById(R.id.discord_verified);
        facebook_verified = view.findViewById(R.id.facebook_verified);

        // The header stays hidden until showFromCache has a user to put in it.
        header.setVisibility(View.GONE);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Until a list is opened the RecyclerView shows a WinnersAdapter for this user id;
        // showFriends, showReferences and showPendingFriends swap in userAdapter.
        list.setAdapter(new WinnersAdapter(getContext(), user_id));

        // Every action card starts hidden; show() decides which ones to reveal once the server
        // profile arrives.
        friends.setVisibility(View.GONE);
        references.setVisibility(View.GONE);
        add_friend.setVisibility(View.GONE);
        send_message.setVisibility(View.GONE);
        menu.setVisibility(View.GONE);
        userAdapter = new UserAdapter();


        get();
        return view;
    }

    /**
     * Loads in two stages: a user found locally by UserFinder paints the header at once, then the
     * server profile arrives through show(). It runs again after every friend-status change, so
     * show() must cope with running many times on the same views.
     */
    private void get() {
        UserFinder userFinder = new UserFinder();
        user = userFinder.getUser(user_id);
        if (user != null) {
            new Profile(user);
            showFromCache();
        }

        // get_pending_friends is 1 only when the viewed id equals the signed-in user's id, so
        // pending requests are asked for only on one's own profile; friends, references and friend
        // info are asked for on every profile.
        new Request().addListener(Profile.class, new ClassListener<Profile>() {

            @Override
            public boolean onData(Profile object) {
                show(object);
                return false;
            }
        }).addParams("id", user_id).addParams("friend_info", 1).addParams("get_references", 1)
                .addParams("get_pending_friends", user_id == Helper.getUser().getIntegerId() ? 1 : 0)
                .addParams("get_friends", 1).get(AppUrl.GET_PROFILE);

    }

    /**
     * Fills the header from the user field alone, so it serves both the locally found user in
     * get() and the server user at the end of show().
     */
    private void showFromCache() {
        if (user == null)
            return;

        header.setVisibility(View.VISIBLE);
        // A null photo URL gets the bundled icon directly; a non-null URL that fails to load falls
        // back to the same icon through Glide's error drawable.
        if (user.getPhotoUrl() == null) {
            user_icon.setImageResource(R.drawable.user_icon);
        } else {
            Glide.with(getContext()).load(user.getPhotoUrl())
                    .error(R.drawable.user_icon)
                    .centerCrop()
                    .apply(RequestOptions.circleCropTransform())
                    .into(user_icon);
        }
        // The auth badge URL is built from the user's auth value and loaded with the same circle
        // crop and fallback as the photo.
        final String auth_url = AppUrl.getAuthImage(user.getAuth());
        Glide.with(getContext()).load(auth_url)
                .error(R.drawable.user_icon)
                .centerCrop()
                .apply(RequestOptions.circleCropTransform())
                .into(user_auth);
        user_name.setText(user.getName());
        // The id is shown in brackets, so id 42 reads as (42).
        ref_id.setText("(" + user.getIntegerId() + ")");
        // Each verified badge is set on every call, so a badge shown for the cached user
        // disappears if the server user lacks that verification.
        facebook_verified.setVisibility(user.isFacebookVerified() ? View.VISIBLE : View.GONE);
        google_verified.setVisibility(user.isGoogleVerified() ? View.VISIBLE : View.GONE);
        discord_verified.setVisibility(user.isDiscordVerified() ? View.VISIBLE : View.GONE);
    }

    /**
     * Receives the server profile. The profile and user fields are overwritten first, so every
     * click handler created below reads the newest data.
     */
    private void show(Profile object) {
        profile = object;
        user = object.getUser();
        // A profile without a user backs out of the screen instead of drawing anything.
        if (user == null) {
            getActivity().onBackPressed();
            return;
        }

        // All cards are hidden first, so a redraw after a status change starts from a clean state
        // before the current data decides what to reveal.
        friends.setVisibility(View.GONE);
        references.setVisibility(View.GONE);
        add_friend.setVisibility(View.GONE);
        send_message.setVisibility(View.GONE);
        menu.setVisibility(View.GONE);

        friends.setVisibility(View.VISIBLE);
        // The counter animates from 0 up to the friend count, for example 0 to 12, in the app's
        // decimal format, on each run of show().
        friend_count.setAnimationDuration(COUNTER_ANIMATION_DURATION).setDecimalFormat(Helper.getDecimalFormat()).countAnimation(0, user.getFriendCount());
        friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFriends();
            }
        });

        references.setVisibility(View.VISIBLE);
        reference_count.setAnimationDuration(COUNTER_ANIMATION_DURATION).setDecimalFormat(Helper.getDecimalFormat()).countAnimation(0, user.getRefCount());
        references.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReferences();
            }
        });

        // Friend status: 0 = none, 2 = request sent, 1 = request pending, otherwise friends
        if (user.getIntegerId() != Helper.getUser().getIntegerId()) {
            // NONE: a tap posts REQUEST_SENT. SENT: the card shows its label, and this branch
            // attaches no listener. PENDING: a tap accepts by posting OK. Any other status: the
            // card stays hidden, and the message and menu cards appear.
            if (user.getFriendInfo().getStatus() == FRIEND_STATUS_REQUEST_NONE) {
                add_friend_text.setText(getString(R.string.add_friend));
                add_friend.setVisibility(View.VISIBLE);
                add_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // user_id here is the field, the profile being viewed; sendFriendStatus
                        // hides the card and reloads the profile when the server answers.
                        sendFriendStatus(user_id, FRIEND_STATUS_REQUEST_SENT);
                    }
                });
            } else if (user.getFriendInfo().getStatus() == FRIEND_STATUS_REQUEST_SENT) {
                add_friend_text.setText(getString(R.string.add_friend_sent));
                add_friend.setVisibility(View.VISIBLE);
            } else if (user.getFriendInfo().getStatus() == FRIEND_STATUS_REQUEST_PENDING) {
                add_friend_text.setText(getString(R.string.add_friend_pending));
                add_friend.setVisibility(View.VISIBLE);
                add_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendFriendStatus(user_id, FRIEND_STATUS_OK);
                    }
                });
            } else {
                send_message.setVisibility(View.VISIBLE);
                menu.setVisibility(View.VISIBLE);
            }
        }

        // One's own profile always gets the menu, for pending requests and profile editing;
        // isMenuBlockStore reveals it on any profile.
        if (user.getIntegerId() == Helper.getUser().getIntegerId())
            menu.setVisibility(View.VISIBLE);

        if (profile.isMenuBlockStore())
            menu.setVisibility(View.VISIBLE);

        // A listener is attached only when one of the rules above made the menu visible.
        if (menu.getVisibility() == View.VISIBLE)
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is rebuilt on every tap and reads user and profile at tap time, so
                    // its items follow the latest data from show().
                    PopupMenu popup = new PopupMenu(getContext(), v);
                    popup.getMenuInflater()
                            .inflate(R.menu.profile_menu, popup.getMenu());

                    if (user.getIntegerId() == Helper.getUser().getIntegerId()) {
                        popup.getMenu().findItem(R.id.pending_friends).setVisible(true);
                        popup.getMenu().findItem(R.id.edit_profile).setVisible(true);
                    }

                    // Each of these three items follows its own flag from the profile, whoever's
                    // profile it is.
                    popup.getMenu().findItem(R.id.menu_block_store).setVisible(profile.isMenuBlockStore());
                    popup.getMenu().findItem(R.id.menu_block_support).setVisible(profile.isMenuBlockSupport());
                    popup.getMenu().findItem(R.id.menu_review_create).setVisible(profile.isMenuReviewCreate());

                    // Unfriend is offered for the accepted, pending and sent states, so the same
                    // REMOVE status is posted whether the two are friends or a request is open in
                    // either direction.
                    if (user.getFriendInfo() != null && (user.getFriendInfo().getStatus() == FRIEND_STATUS_OK || user.getFriendInfo().getStatus() == FRIEND_STATUS_REQUEST_PENDING || user.getFriendInfo().getStatus() == FRIEND_STATUS_REQUEST_SENT))
                        popup.getMenu().findItem(R.id.unfriend).setVisible(true);

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // The block items differ only in block kind and count, always with the
                            // unit day. Items ending in 1 and 7 pass 1 and 7, items ending in
                            // forever pass -1, and items ending in 0 pass 0.
                            int id = item.getItemId();
                            if (id == R.id.unfriend)
                                sendFriendStatus(user_id, FRIEND_STATUS_REMOVE);
                            else if (id == R.id.menu_block_store_1)
                                Helper.userStoreBlock("user_stock_block", user.getIntegerId(), 1, "day", "");
                            else if (id == R.id.menu_block_store_7)
                                Helper.userStoreBlock("user_stock_block", user.getIntegerId(), 7, "day", "");
                            else if (id == R.id.menu_block_store_forever)
                                Helper.userStoreBlock("user_stock_block", user.getIntegerId(), -1, "day", "");
                            else if (id == R.id.menu_block_store_0)
                                Helper.userStoreBlock("user_stock_block", user.getIntegerId(), 0, "day", "");
                            else if (id == R.id.menu_block_support_1)
                                Helper.userStoreBlock("user_create_support_block", user.getIntegerId(), 1, "day", "");
                            else if (id == R.id.menu_block_support_7)
                                Helper.userStoreBlock("user_create_support_block", user.getIntegerId(), 7, "day", "");
                            else if (id == R.id.menu_block_support_forever)
                                Helper.userStoreBlock("user_create_support_block", user.getIntegerId(), -1, "day", "");
                            else if (id == R.id.menu_block_support_0)
                                Helper.userStoreBlock("user_create_support_block", user.getIntegerId(), 0, "day", "");
                            else if (id == R.id.pending_friends)
                                showPendingFriends();
                            else if (id == R.id.menu_review_create)
                                createReview();
                            else if (id == R.id.edit_profile) {
                                Helper.getActivity().setFragment(EditProfileFragment.newInstance());
                            }
                            // Returns true for every item, handled or not.
                            return true;
                        }
                    });
                    popup.show();
                }
            });


        // send_message only gets a listener when the status check fell through to its last branch,
        // the only place that makes the card visible.
        if (send_message.getVisibility() == View.VISIBLE)
            send_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card hides itself before posting, so repeated taps cannot start several
                    // chat requests; it stays hidden until show() runs again.
                    send_message.setVisibility(View.GONE);
                    new Request().addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                        @Override
                        public boolean onData(ResponseMessage object) {
                            // A null response is ignored. A successful one hands its action string
                            // to the activity, and a failed one shows the server's message.
                            if (object != null) {
                                if (object.isSuc()) {
                                    Helper.getActivity().goAction(object.getAction());
                                } else {
                                    Toast.makeText(getContext(), object.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }

                            return false;
                        }
                    }).addParams("type", CHAT_PRIVATE).addParams("other_user_id", user_id).post(AppUrl.CREATE_AND_GET_CHAT_ID);
                }
            });

        // Redraws the header from the server user, replacing whatever the locally found user
        // showed.
        showFromCache();
    }

    /**
     * Asks for a subject in a one-field dialog. Its only button sends whatever was typed,
     * including an empty string, and then closes the dialog.
     */
    private void createReview() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.menu_review_create));

        final EditText input = new EditText(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        input.setHint(getString(R.string.enter_subject));
        builder.setView(input);
        builder.setIcon(R.drawable.request);

        builder.setPositiveButton(getString(R.string.send), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendReview(input.getText().toString());
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Posts the text together with the viewed user's integer id. On any response, even null, it
     * shows the okay string, using the activity from Helper rather than the fragment's context.
     */
    private void sendReview(String message) {
        new Request().addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
            @Override
            public boolean onData(ResponseMessage object) {
                Toast.makeText(Helper.getActivity(), Helper.getActivity().getString(R.string.okay), Toast.LENGTH_SHORT).show();
                return false;
            }
        }).addParams("message", message).addParams("user_id", user.getIntegerId()).post(AppUrl.SEND_REVIEW);
    }

    /**
     * The user_id parameter shadows the field: profile actions pass the viewed user, and list rows
     * pass the row's user. The add-friend card is hidden at once, and the answer triggers get(),
     * which reloads the field's profile; accepting row user 9 while viewing own profile 3 posts a
     * status for 9, then reloads profile 3.
     */
    private void sendFriendStatus(int user_id, int status) {
        add_friend.setVisibility(View.GONE);
        new Request().addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
            @Override
            public boolean onData(ResponseMessage object) {
                ProfileFragment.this.get();
                return false;
            }
        }).addParams("status", status).addParams("user_id", user_id).post(AppUrl.FRIEND_STATUS);


    }


    /**
     * Draws userList rows for all three lists with one layout; isPendingFriendList alone adds the
     * accept and reject buttons.
     */
    public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView user_name;
            public final ImageView user_image;
            public final MaterialButton accept;
            public final MaterialButton dont_accept;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                user_image = view.findViewById(R.id.user_image);
                user_name = view.findViewById(R.id.user_name);
                accept = view.findViewById(R.id.accept);
                dont_accept = view.findViewById(R.id.dont_accept);
            }
        }

        public UserAdapter() {
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.user_item, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int pos) {
            // Binding runs inside a try, so a failure on one row is logged and that row left
            // partly drawn instead of breaking the whole list.
            final User item = userList.get(pos);
            try {
                // This listener is replaced by the one set below, which uses the integer id, so
                // only that later one ever runs.
                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Helper.getActivity().goAction("go:profile_" + item.getId());
                    }
                });
                holder.user_name.setText(item.getName());
                Glide.with(getContext()).load(item.getPhotoUrl())
                        .error(R.drawable.user_icon)
                        .centerCrop()
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.user_image);

                holder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Helper.getActivity().goAction("go:profile_" + item.getIntegerId());
                    }
                });
                // The buttons are also hidden in the else branch, so they never linger on a holder
                // from an earlier bind.
                if (isPendingFriendList) {
                    holder.accept.setVisibility(View.VISIBLE);
                    holder.dont_accept.setVisibility(View.VISIBLE);
                    holder.accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The row's user leaves the pending id list and the row its
                                // current place, before the server call.
                                int at = holder.getAdapterPosition();
                                // Integer.valueOf makes remove treat the id as an object, not an
                                // index: removing id 9 deletes the value 9, not the tenth entry.
                                user.getPendingFriendIds().remove(Integer.valueOf(item.getIntegerId()));
                                // If the row is no longer bound, at is -1 and remove throws. The
                                // catch then skips the rest, so no status is posted, although the
                                // id has already left the pending list.
                                userList.remove(at);
                                userAdapter.notifyItemRemoved(at);
                                sendFriendStatus(item.getIntegerId(), FRIEND_STATUS_OK);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    holder.dont_accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Same steps as accept, but posts REMOVE for the row's user.
                                int at = holder.getAdapterPosition();
                                user.getPendingFriendIds().remove(Integer.valueOf(item.getIntegerId()));
                                userList.remove(at);
                                userAdapter.notifyItemRemoved(at);
                                sendFriendStatus(item.getIntegerId(), FRIEND_STATUS_REMOVE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    holder.accept.setVisibility(View.GONE);
                    holder.dont_accept.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "onBindViewHolder: " + e.toString());
            }

        }

        @Override
        public int getItemCount() {
            return userList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so the RecyclerView pools holders per position
            // and never reuses one row's holder for a different position.
            return position;
        }

    }

    /**
     * Clears userList and attaches userAdapter before loading, so the list starts empty and
     * replaces whatever adapter was showing. Each friend id is checked in the GET_PUBLIC_PROFILE
     * cache first: hits are added at once in id order, and misses are fetched and added as each
     * answer arrives. With ids 5, 9 and 12 and only 9 cached, 9 is drawn first, then 5 and 12 in
     * arrival order.
     */
    public void showFriends() {
        userList.clear();

        isFriendList = true;
        isPendingFriendList = false;
        list.setAdapter(userAdapter);
        Log.d(TAG, "showFriends: " + user.getFriendIds());
        for (final int friend_id : user.getFriendIds()) {
            Request<User> request = new Request<>();
            request.addParams("id", friend_id);
            request.setCacheKey(AppUrl.GET_PUBLIC_PROFILE);
            User cachedUser = (User) request.getCache(User.class);
            if (cachedUser != null) {
                userList.add(cachedUser);
                userAdapter.notifyItemInserted(userList.size() - 1);
            } else {
                request.addListener(User.class, new ClassListener<User>() {
                    @Override
                    public boolean onData(User object) {
                        if (object != null) {
                            // A late answer is dropped if the references list has been opened
                            // since, because that sets isFriendList to false.
                            if (isFriendList) {
                                userList.add(object);
                                userAdapter.notifyItemInserted(userList.size() - 1);
                            }
                        }
                        return false;
                    }
                });
                request.hardCache();
                request.get(AppUrl.GET_PUBLIC_PROFILE);
            }
        }

    }

    /**
     * Runs the same cache-then-fetch loop as showFriends over the reference ids; setting
     * isFriendList to false makes late friend answers drop while reference answers are kept.
     */
    public void showReferences() {
        userList.clear();

        isFriendList = false;
        isPendingFriendList = false;
        list.setAdapter(userAdapter);
        Log.d(TAG, "showReferences: " + user.getReferenceIds());
        for (final int reference_id : user.getReferenceIds()) {
            Request<User> request = new Request<>();
            request.addParams("id", reference_id);
            request.setCacheKey(AppUrl.GET_PUBLIC_PROFILE);
            User cachedUser = (User) request.getCache(User.class);
            if (cachedUser != null) {
                userList.add(cachedUser);
                userAdapter.notifyItemInserted(userList.size() - 1);
            } else {
                request.addListener(User.class, new ClassListener<User>() {
                    @Override
                    public boolean onData(User object) {
                        if (object != null) {
                            // Checks !isFriendList rather than a flag of its own, so an answer is
                            // kept whenever isFriendList is false at arrival.
                            if (!isFriendList) {
                                userList.add(object);
                                userAdapter.notifyItemInserted(userList.size() - 1);
                            }
                        }
                        return false;
                    }
                });
                request.hardCache();
                request.get(AppUrl.GET_PUBLIC_PROFILE);
            }
        }

    }

    /**
     * Loads the pending ids, which the request in get() asks for only on one's own profile.
     * isPendingFriendList is set true so rows carry accept and reject buttons, and isFriendList is
     * left as it was.
     */
    public void showPendingFriends() {
        userList.clear();

        isPendingFriendList = true;
        list.setAdapter(userAdapter);
        // This is the same list the accept and reject handlers remove ids from, so reopening it
        // leaves out rows already handled, even before get() returns.
        for (final int friend_id : user.getPendingFriendIds()) {
            Request<User> request = new Request<>();
            request.addParams("id", friend_id);
            request.setCacheKey(AppUrl.GET_PUBLIC_PROFILE);
            User cachedUser = (User) request.getCache(User.class);
            if (cachedUser != null) {
                userList.add(cachedUser);
                userAdapter.notifyItemInserted(userList.size() - 1);
            } else {
                request.addListener(User.class, new ClassListener<User>() {
                    @Override
                    public boolean onData(User object) {
                        if (object != null) {
                            if (isPendingFriendList) {
                                userList.add(object);
                                userAdapter.notifyItemInserted(userList.size() - 1);
                            }
                        }
                        return false;
                    }
                });
                request.hardCache();
                request.get(AppUrl.GET_PUBLIC_PROFILE);
            }
        }

    }


}
