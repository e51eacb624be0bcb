/*
 * Dialog that unlocks a tip either with its password or by paying rights. The caller passes the
 * Tip and a listener through show(), and onResume sizes the window to 80% by 70% of the screen.
 * Login checks the typed password after a delay of one or two seconds. A match or a paid buy both
 * call buy(), which posts the purchase, dismisses the dialog and hands the returned Tip to the
 * listener. Wrong guesses advance a static counter that shows an interstitial.
 */
package com.landerex.code.Fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.daily.DailyHelper;
import com.landerex.code.helper.AppUrl;
import com.landerex.code.models.Tip;

import java.util.Random;

public class TipOpenFragment extends DialogFragment {

    private static String TAG = TipOpenFragment.class.getSimpleName();
    /**
     * Increased on every wrong password, with an ad when divisible by 10. Starting at -5, the
     * fifth wrong guess reaches 0 and shows the first ad, then every tenth after that.
     */
    private static int adCount = -5;

    public static TipOpenFragment show(FragmentManager fm, Tip source,TipOpenListener listener) {
        // Each call appends a new random number to the shared static TAG, and both the lookup and
        // show below use the lengthened tag.
        TAG = TAG + new Random().nextInt();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        TipOpenFragment f = new TipOpenFragment();
        // Tip and listener are set on the instance here; onCreateView reads data's right count
        // directly.
        f.data = source;
        f.listener = listener;
        f.show(ft, TAG);
        return f;
    }

    private Tip data;
    private TipOpenListener listener;

    private TextView info;
    private Button login,buy;
    private ProgressBar progress;
    private EditText pass;



    public TipOpenFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager wm = (WindowManager) getContext().getSystemService(Activity.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // For example, a 1080×2340 display gives a window of 864×1638.
        int width = (int) (size.x * 0.8);
        int height = (int) (size.y * 0.7);
        getDialog().getWindow().setLayout(width, height);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tip_open, container, false);

        info = view.findViewById(R.id.info);
        pass = view.findViewById(R.id.pass);
        login = view.findViewById(R.id.login);
        buy = view.findViewById(R.id.buy);
        progress = view.findViewById(R.id.progress);

        info.setText(getString(R.string.tip_right,String.valueOf(data.getRightCount())));
        buy.setText(getString(R.string.tip_buy,String.valueOf(data.getRightCount())));
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The paid path checks the rights cost before buying; the password path calls
                // buy() without this check.
                if (!Helper.getActivity().getGoldHelper().totalRightOk(data.getRightCount())) return;
                buy();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pass();
            }
        });
        return view;
    }



    private void pass(){
        // Login is disabled and progress shown during the delay, so it cannot be tapped again
        // before the result.
        login.setEnabled(false);
        progress.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    login.setEnabled(true);
                    progress.setVisibility(View.GONE);

                    // The typed text must equal String.valueOf of the stored pass exactly; on a
                    // mismatch the field is cleared.
                    if (!pass.getText().toString().equals(String.valueOf(data.getPass()))) {
                        adCount++;

                        pass.setText("");
                        Toast.makeText(getContext(), getString(R.string.wrong_pass), Toast.LENGTH_SHORT).show();


                        if (adCount % 10 == 0){
                            Helper.showInterstitialDrabeTra("tip_open");
                        }

                    } else {
                        buy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, (new Random().nextInt(2)+1)*1000);



    }

    private void buy() {
        // Runs on both the paid and password paths, before the request is sent.
        DailyHelper.getInstance().add(14);
        new Request(getContext()).addListener(Tip.class, new ClassListener<Tip>() {
            @Override
            public boolean onData(Tip data) {
                // The dialog is dismissed before the listener gets the Tip returned by the server.
                dismiss();
                listener.onBuyed(data);
                return false;
            }
        }).addParams("id", data.getId()).post(AppUrl.BUY_TIP);
    }


    public interface TipOpenListener{
        void onBuyed(Tip data);
    }
}
