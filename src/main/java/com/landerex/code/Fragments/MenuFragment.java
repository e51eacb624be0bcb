/*
 * Bottom-sheet menu that shows the app's actions as a three-column grid. onCreateView fills the
 * items list. Leaders, Discord, profile and edit-profile are added only when Helper.limitedApp()
 * is false, and the support entry only when the chat config allows it. A tapped cell does not run
 * its action at once: the adapter stores the item in clickedData and dismisses the sheet, and
 * onDetach then calls that item's listener. The static show method replaces any sheet still
 * registered under the current tag before showing a new one.
 */
package com.landerex.code.Fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.landerex.code.Helper;
import com.landerex.code.ProductHelper;
import com.landerex.code.R;
import com.landerex.code.models.MainMenuItem;
import com.landerex.code.models.ResponseMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MenuFragment extends BottomSheetDialogFragment {

    private RecyclerView list;
    private static String TAG = "_MenuFragment";
    private int count = 0;
    private String data_type = "";
    /**
     * Set by the adapter when a cell is tapped and read in onDetach; it stays null when the sheet
     * is closed without a choice.
     */
    MainMenuItem clickedData = null;
    /**
     * Holds the menu in display order; the adapter reads it directly for both count and binding.
     */
    private final List<MainMenuItem> items = new ArrayList<>();
    private TextView version_info;

    /**
     * Removal of the previous sheet, back-stack entry and show all go through the one transaction,
     * so the old sheet is gone when the new one appears.
     */
    public static MenuFragment show(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        // TAG is static, so each call replaces it for all instances and their logging, e.g.
        // "_MenuFragment417". nextInt(9999) gives 0–9998. It changes after the lookup, which
        // finds the previous sheet under the tag it was shown with.
        TAG = "_MenuFragment" + new Random().nextInt(9999);
        // With the back-stack entry, pressing back pops this transaction.
        ft.addToBackStack(null);

        MenuFragment dlg = new MenuFragment();
        dlg.show(ft, TAG);

        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: ");

        try {
            // A failure to apply the custom bottom-sheet theme is only printed, and the default
            // style stays.
            setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        list = view.findViewById(R.id.list);
        version_info = view.findViewById(R.id.version_info);

        try {
            // If the package info cannot be read, the version label keeps its layout text.
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            version_info.setText("Version " + pInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Three cells per row; for example, the seven items of a limited app fill rows of 3, 3 and
        // 1.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        list.setLayoutManager(layoutManager);


        items.add(new MainMenuItem(R.drawable.community, getString(R.string.share), true, false, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.shareApp();
                dismiss();
            }
        }));

        items.add(new MainMenuItem(R.drawable.rate, getString(R.string.rate), true, false, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
                getContext().startActivity(i);
                dismiss();
            }
        }));

        // Leaders and Discord appear only in the full app, between rate and gift card.
        if (!Helper.limitedApp()) {

            items.add(new MainMenuItem(R.drawable.leaders_color, getString(R.string.leaders), true, false, true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Helper.getActivity().setFragment(TopDashFragment.newInstance());
                    dismiss();
                }
            }));

        }

        if (!Helper.limitedApp()) {
            items.add(new MainMenuItem(R.drawable.menu_discord, getString(R.string.discord), true, false, true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Helper.goDiscord(getContext());
                    dismiss();
                }
            }));
        }

        items.add(new MainMenuItem(R.drawable.icon, getString(R.string.use_gift_card), true, false, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.getActivity().setFragment(GiftCardFragment.newInstance());
            }
        }));

        try {
            // Any exception while reading the chat config leaves out only the support item; the
            // rest of the menu is still built.
            if (Helper.getOdul().getChatConfig().isCreateSupport()) {
                items.add(new MainMenuItem(R.drawable.request, getString(R.string.create_support_request), true, false, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A null reply does nothing. A successful reply hands its action to the
                        // activity, and a failed one shows its message as a toast.
                        SupportFragment.show(Helper.getActivity().getSupportFragmentManager(), new ProductHelper.ProductOkListener() {
                            @Override
                            public void onOK(ResponseMessage res) {
                                if (res != null) {
                                    if (res.isSuc()) {
                                        Helper.getActivity().goAction(res.getAction());
                                    } else {
                                        Toast.makeText(Helper.getActivity(), res.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                }));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (!Helper.limitedApp()) {
            items.add(new MainMenuItem(R.drawable.user_icon, getString(R.string.profile), true, false, true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the profile of the current user, by the integer id from
                    // Helper.getUser().
                    Helper.getActivity().setFragment(ProfileFragment.newInstance(Helper.getUser().getIntegerId()));
                }
            }));
            items.add(new MainMenuItem(R.drawable.user_icon, getString(R.string.edit_profile), true, false, true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Helper.getActivity().setFragment(EditProfileFragment.newInstance());
                }
            }));
        }

        items.add(new MainMenuItem(R.drawable.help, getString(R.string.help), true, false, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.getActivity().setFragment(ChatsFragment.newInstance(2));
            }
        }));

        // The adapter is created after every item is added, so the grid starts with the full list.
        MenuAdapter adapter = new MenuAdapter();

        list.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach: ");
        // Run the action of the item chosen before the sheet was dismissed
        if (clickedData != null) {
            // The listener gets a null view; none of the listeners built in onCreateView read
            // their view argument.
            clickedData.getClickListener().onClick(null);
        }
    }

    public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {


        public MenuAdapter() {
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_menu_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // The item is captured per binding, so a tap records the entry shown at that position.
            final MainMenuItem data = items.get(position);

            holder.title.setText(data.getTitle());

            holder.icon.setImageResource(data.getIcon());

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing the item before dismiss matters, because onDetach, reached through
                    // the dismissal, is where the item's action runs.
                    clickedData = data;
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the cell's root view, title and icon so binding does not look them up again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public final View mView;

            public final TextView title;
            public final ImageView icon;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                title = view.findViewById(R.id.title);
                icon = view.findViewById(R.id.icon);

            }
        }
    }
}
