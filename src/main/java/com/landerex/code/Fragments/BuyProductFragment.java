/*
 * Shows one product and runs its purchase. The product is handed in through a factory and kept in
 * a field, not in the arguments Bundle. onCreateView fills the header, offers the in-app currency
 * button when the product has a gold or diamond price, and then calls getStockInfo. getStockInfo
 * asks the server whether this user gets the reduced price and whether stock remains, and
 * setCashButton lays out the price labels from that answer. Each purchase path first calls
 * showLoading, and its reply goes to showResponse, which shows the server's message, its info and
 * an optional action button. lastAction and actions carry the actions the server sends back into
 * the next purchase request.
 */
package com.landerex.code.Fragments;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.Helper;
import com.landerex.code.ProductHelper;
import com.landerex.code.R;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.Product;
import com.landerex.code.models.ResponseMessage;

import java.util.ArrayList;
import java.util.List;

public class BuyProductFragment extends Fragment {

    private static String TAG = "BuyProductFragment";
    private Product data;
    private TextView gg;
    private TextView normal_price;
    private TextView reduced_price;

    private MaterialCardView buy_cash;
    private MaterialCardView buy_gg;
    private MaterialCardView button;
    private TextView button_text;
    private TextView type_text;
    /**
     * The action from the most recent reply, null until a reply carries one. It is set to
     * "go:back" when the reply is null, and it decides what the action button does.
     */
    private String lastAction = null;
    /**
     * Each distinct action received so far, in arrival order. It is reassigned in onCreateView, so
     * it starts empty on every view creation.
     */
    private List<String> actions = new ArrayList<>();

    private ImageView icon;
    private TextView info;
    private TextView title;
    private TextView res_message;
    private TextView res_info;
    private ProgressBar progress;
    private boolean autoBuy;
    /**
     * Consumed once in setCashButton: when the first stock reply reports stock, a cash purchase
     * starts without a tap. The flag is then cleared.
     */
    private boolean autoBuyWithCash;


    public static BuyProductFragment newInstance(Product data) {
        BuyProductFragment fragment = new BuyProductFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.data = data;
        return fragment;
    }


    public static BuyProductFragment newInstance(Product data,boolean autoBuy) {
        BuyProductFragment fragment = new BuyProductFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.data = data;
        fragment.autoBuy = autoBuy;
        return fragment;
    }

    public static BuyProductFragment newInstanceAutoBuyWithCash(Product data,boolean autoBuyWithCash) {
        BuyProductFragment fragment = new BuyProductFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.data = data;
        fragment.autoBuyWithCash = autoBuyWithCash;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_product, container, false);


        gg = view.findViewById(R.id.gg);
        normal_price = view.findViewById(R.id.normal_price);
        reduced_price = view.findViewById(R.id.reduced_price);

        buy_cash = view.findViewById(R.id.buy_cash);
        buy_gg = view.findViewById(R.id.buy_gg);
        button = view.findViewById(R.id.button);
        button_text = view.findViewById(R.id.button_text);
        type_text = view.findViewById(R.id.type_text);

        icon = view.findViewById(R.id.icon);
        res_message = view.findViewById(R.id.res_message);
        res_info = view.findViewById(R.id.res_info);
        progress = view.findViewById(R.id.progress);
        info = view.findViewById(R.id.info);
        title = view.findViewById(R.id.title);
        actions = new ArrayList<>();

        Glide.with(getContext())
                .load(AppUrl.getStoreImage(data.getImgUrl()))
                .error(R.drawable.icon)
                .into(icon);
        title.setText(data.getTitle());
        String temp = data.getInfo() != null ? data.getInfo() : "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            info.setText(Html.fromHtml(temp, Html.FROM_HTML_MODE_COMPACT));
        } else {
            info.setText(Html.fromHtml(temp));
        }


        buy_gg.setVisibility(View.GONE);

        // When a product has both prices, the gold block runs second and wins. For example, dia 5
        // and gold 10 give the with_gg label and show 10, and the click handler below also prefers
        // gold.
        if (data.getDia() > 0) {
            buy_gg.setVisibility(View.VISIBLE);
            type_text.setText(getString(R.string.with_tip));
            gg.setText(Helper.getDecimalString(data.getDia()));
        }
        if (data.getGold() > 0) {
            type_text.setText(getString(R.string.with_gg));
            gg.setText(Helper.getDecimalString(data.getGold()));
            buy_gg.setVisibility(View.VISIBLE);
        }


        // Initial state: only the intro message shows, with global or non-global wording, while
        // the info text, the action button and the progress bar stay hidden.
        res_message.setVisibility(View.VISIBLE);
        res_info.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        res_message.setText(getString(data.isGlobal() ? R.string.buy_message : R.string.buy_message_2));

        buy_gg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getGold() > 0) {
                    buyGG();
                } else if (data.getDia() > 0) {
                    buyTip();
                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These two server actions resend the gold purchase, which now carries lastAction
                // and the collected actions. Any other action, null included, clears the last
                // fragment name, selects the main tab and hands the action to the activity.
                if (lastAction != null && (lastAction.equals("take_it_anyway") || lastAction.equals("take_it_without_waiting"))) {
                    buyGG();
                } else {
                    Helper.getActivity().setLastFragmentName(null);
                    Helper.getActivity().selectBottom(R.id.bottom_main);
                    Helper.getActivity().goAction(lastAction);
                }

            }
        });

        getStockInfo();

        return view;
    }

    /**
     * With neither a price nor a reduced price, the cash button is hidden and no request is made.
     * In that case setCashButton never runs and the stock check is skipped. Exceptions from
     * ProductHelper.purchases() are printed and ignored, so the stock request still goes out.
     */
    private void getStockInfo() {
        if (data.getPrice() == null && data.getReducedPrice() == null) {
            buy_cash.setVisibility(View.GONE);
        } else {
            try {
                ProductHelper.purchases();
            } catch (Exception e) {
                e.printStackTrace();
            }
            buy_cash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyWithCash();
                }
            });
            new Request<ResponseMessage>(getContext(), TAG)
                    .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                        @Override
                        public boolean onData(ResponseMessage res) {
                            if (res != null) {
                                // isSuc in this reply means the reduced price applies, and
                                // isOneMore means stock remains. A null reply keeps the earlier
                                // flags but still lays out the button.
                                data.setReduced(res.isSuc());
                                data.setHaveStock(res.isOneMore());
                            }
                            setCashButton();
                            return false;
                        }
                    })
                    .addParams("product_id", data.getId())
                    .get(AppUrl.GET_IS_REDUCED_FOR_USER);
        }

    }

    /**
     * Has three layouts. A subscription shows the plain price plus the monthly or other
     * subscription note with an empty argument. A reduced price that applies strikes through the
     * normal price and shows the now_buy text with the reduced price. Any other case shows now_buy
     * with an empty argument.
     */
    private void setCashButton() {

        normal_price.setText(data.getPrice());

        if (data.getPrice() == null && data.getReducedPrice() == null) {
            buy_cash.setVisibility(View.GONE);
        } else {
            Log.d(TAG, "setCashButton: " + data.getSku() + " " + data.getSkuReduced() + " " + data.getPrice() + " " + data.getReducedPrice());

            buy_cash.setVisibility(View.VISIBLE);
            int res;
            if (data.isMonthly()) {
                res = R.string.subs_info;
            } else {
                res = R.string.subs_info_2;
            }
            if (data.isSubs()) {
                normal_price.setVisibility(View.VISIBLE);
                reduced_price.setVisibility(View.VISIBLE);
                normal_price.setText(data.getPrice());
                reduced_price.setText(getString(res
                        , ""));
                normal_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                reduced_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            } else if (data.getReducedPrice() != null && data.getIsReduced()) {
                normal_price.setPaintFlags(normal_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                reduced_price.setVisibility(View.VISIBLE);
                reduced_price.setText(data.isSubs() ? getString(res
                        , data.getReducedPrice() != null ? data.getReducedPrice() : data.getPrice()) :
                        getString(R.string.now_buy, (data.getReducedPrice() != null ? data.getReducedPrice() : data.getPrice())));
            } else {
                reduced_price.setText(getString(R.string.now_buy, ""));
                reduced_price.setVisibility(View.VISIBLE);
            }

        }


        // Without stock, both buy buttons are hidden, including the gold or diamond one, and the
        // stock alert replaces the message.
        if (data.isHaveStock()) {
            if(autoBuyWithCash){
                buyWithCash();
            }

        } else {
            res_message.setText(getString(R.string.stok_alert));
            res_message.setVisibility(View.VISIBLE);
            buy_cash.setVisibility(View.GONE);
            buy_gg.setVisibility(View.GONE);

        }
        // Cleared after every call. buyWithCash calls getStockInfo again after a reply, and
        // without this reset that refresh would start another purchase.
        autoBuyWithCash = false;
    }

    /**
     * A non-null result triggers a stock refresh, which runs asynchronously. showResponse runs
     * right away, and when the refresh answers, setCashButton may show the cash button again.
     */
    private void buyWithCash() {
        showLoading();
        ProductHelper.buyWithCash(data, new ProductHelper.ProductOkListener() {
            @Override
            public void onOK(ResponseMessage res) {
                Log.d(TAG, "onOK: ");
                if (res != null) {
                    getStockInfo();
                }
                showResponse(res);

            }
        });
    }


    /**
     * Hides every button while a request runs, so a second purchase cannot start, and clears the
     * old result texts.
     */
    private void showLoading() {

        progress.setVisibility(View.VISIBLE);
        res_message.setVisibility(View.GONE);
        res_info.setVisibility(View.GONE);
        button.setVisibility(View.GONE);

        buy_gg.setVisibility(View.GONE);
        buy_cash.setVisibility(View.GONE);

        res_message.setText("");
        res_info.setText("");
    }

    /**
     * A null reply shows a generic error with an OK button whose action is "go:back". Any
     * exception here, such as getString on a detached fragment, becomes a toast, and a failing
     * toast is itself swallowed.
     */
    private void showResponse(ResponseMessage res) {
        try {


            if (res == null) {
                progress.setVisibility(View.GONE);
                res_message.setVisibility(View.VISIBLE);
                res_message.setText(getString(R.string.unknow_error));
                button.setVisibility(View.VISIBLE);
                lastAction = "go:back";
                button_text.setText(getString(R.string.okay));
                buy_gg.setVisibility(View.GONE);

                buy_cash.setVisibility(View.GONE);
                return;
            }


            progress.setVisibility(View.GONE);
            if (data != null) {
                lastAction = res.getAction();
                // Remember each distinct action; they are sent back with the next purchase request
                if (lastAction != null) {
                    // A linear scan for duplicates. With actions [a], a reply with a leaves it
                    // unchanged, and a reply with b makes it [a, b].
                    boolean save = false;
                    for (int i = 0; i < actions.size(); i++) {
                        if (lastAction.equals(actions.get(i))) {
                            save = true;
                        }
                    }
                    if (!save) {
                        actions.add(lastAction);
                    }
                }
                Log.d(TAG, "onData: action:" + lastAction);
                // The button appears only when the reply names an action, and it uses the reply's
                // button text as its label.
                if (res.getAction() != null) {
                    button_text.setText(res.getButton());
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.GONE);
                }
                if (res.getMessage() != null) {
                    res_message.setText(res.getMessage());
                    res_message.setVisibility(View.VISIBLE);
                } else {
                    res_message.setVisibility(View.GONE);
                }
                if (res.getInfo() != null) {
                    res_info.setText(res.getInfo());
                    res_info.setVisibility(View.VISIBLE);
                } else {
                    res_info.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();

            try {
                Toast.makeText(getContext(),
                        getString(R.string.unknow_error),
                        Toast.LENGTH_SHORT).show();
            } catch (Exception ee) {
                ee.printStackTrace();
            }


        }
    }


    /**
     * Posts product_id, buy_type gg and last_action. It also adds each remembered action as a
     * parameter whose name and value are the same string: with actions [take_it_anyway], it adds
     * take_it_anyway=take_it_anyway.
     */
    private void buyGG() {
        showLoading();
        Request request = new Request<ResponseMessage>(getContext(), TAG)
                .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                    @Override
                    public boolean onData(ResponseMessage res) {

                        showResponse(res);

                        return false;
                    }
                })
                .addParams("product_id", data.getId())
                .addParams("buy_type", "gg")
                .addParams("last_action", lastAction);
        for (int i = 0; i < actions.size(); i++) {
            request.addParams(actions.get(i), actions.get(i));
        }
        request.post(AppUrl.BUY_PRODUCT);
    }

    /**
     * The same request as buyGG with buy_type diamond. It is only reached from the buy_gg button
     * when gold is 0 and dia is above 0; the action button always retries through buyGG.
     */
    private void buyTip() {
        showLoading();
        Request request = new Request<ResponseMessage>(getContext(), TAG)
                .addListener(ResponseMessage.class, new ClassListener<ResponseMessage>() {
                    @Override
                    public boolean onData(ResponseMessage res) {

                        showResponse(res);

                        return false;
                    }
                })
                .addParams("product_id", data.getId())
                .addParams("buy_type", "diamond")
                .addParams("last_action", lastAction);
        for (int i = 0; i < actions.size(); i++) {
            request.addParams(actions.get(i), actions.get(i));
        }
        request.post(AppUrl.BUY_PRODUCT);
    }

}
