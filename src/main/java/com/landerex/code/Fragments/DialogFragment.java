/*
 * Centred confirmation dialog with a title, a message and ok and cancel buttons, shown through one
 * of three static factories. Each factory commits a transaction that adds the dialog, then sets
 * the DialogClick callback and any texts. Because the transaction is committed rather than run at
 * once, these calls land before onCreateView, which copies the stored texts into the views. A
 * click on either button dismisses the dialog and, 100 ms later, calls the matching callback
 * method. onResume sizes the window to 80% of the screen width.
 */
package com.landerex.code.Fragments;

import android.content.Context;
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.landerex.code.R;

import java.util.Random;

public class DialogFragment extends androidx.fragment.app.DialogFragment {
    private static String TAG = "DialogFragment";

    private TextView title;
    private TextView message;
    private TextView ok;
    private TextView cancel;

    private DialogClick dialogClick;


    /**
     * Texts are kept here until onCreateView; null leaves the layout's own text in place.
     */
    private String _title = null;
    private String _message = null;
    private String _ok = null;
    private String _cancel = null;

    /**
     * Plain dialog with the layout's default texts; the transaction removes any dialog under TAG
     * and goes on the back stack.
     */
    public static DialogFragment show(final FragmentManager fragmentManager, DialogClick dialogClick) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(TAG);
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);
        DialogFragment dialog = new DialogFragment();
        dialog.show(fragmentTransaction, TAG);
        dialog.dialogClick = dialogClick;
        return dialog;
    }


    /**
     * Appends a random int to the tag, so the lookup below normally finds no earlier fragment, and
     * this dialog does not replace one shown under the plain tag.
     */
    public static DialogFragment showTerm(final FragmentManager fragmentManager, Context context, DialogClick dialogClick) {
        String tag = TAG + new Random().nextInt();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);
        DialogFragment dialog = new DialogFragment();
        dialog.show(fragmentTransaction, tag);
        dialog.dialogClick = dialogClick;
        dialog.setOkText(context.getString(R.string.terms_ok));
        dialog.setTitle(context.getString(R.string.terms_title));
        dialog.setMessage(context.getString(R.string.terms_message));
        // With setCancelable(false), a back press or a touch outside does not close the dialog, so
        // only ok or cancel end it.
        dialog.setCancelable(false);
        return dialog;
    }


    public static DialogFragment showDontEnoughGg(final FragmentManager fragmentManager, Context context, DialogClick dialogClick) {
        String tag = TAG + new Random().nextInt();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);
        DialogFragment dialog = new DialogFragment();
        dialog.show(fragmentTransaction, tag);
        dialog.dialogClick = dialogClick;
        dialog.setOkText(context.getString(R.string.go_offers));
        dialog.setTitle(context.getString(R.string.insufficient_gold));
        // offer_dialog_text is formatted with an empty string as its argument.
        dialog.setMessage(context.getString(R.string.offer_dialog_text, ""));
        dialog.setCancelable(false);
        return dialog;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs in onResume, after the dialog window exists. On a display 1080 px wide the width
        // becomes 864 px, while the height wraps the content.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = (int) (size.x * 0.8);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // The transparent window background lets the layout's own background give the dialog its
        // shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog, container, false);
        title = view.findViewById(R.id.title);
        message = view.findViewById(R.id.message);
        ok = view.findViewById(R.id.ok);
        cancel = view.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogClick!=null){
                    // The callback is posted to the current thread's looper with a 100 ms delay,
                    // so dismiss() below runs first and the callback fires after the dialog has
                    // started closing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogClick.ok();
                        }
                    }, 100);
                }
                dismiss();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogClick!=null){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogClick.cancel();
                        }
                    }, 100);
                }
                dismiss();

            }
        });
        // Applies texts stored by the factories or setters; a setter called after this point
        // changes nothing on screen.
        if (_title != null) {
            title.setText(_title);
        }
        if (_message != null) {
            message.setText(_message);
        }
        if (_cancel != null) {
            cancel.setText(_cancel);
        }
        if (_ok != null) {
            ok.setText(_ok);
        }
        return view;
    }


    public void setTitle(String title) {
        _title = title;
    }

    public void setMessage(String _message) {
        this._message = _message;
    }

    public void setOkText(String ok) {
        _ok = ok;
    }

    public void setCancelText(String cancel) {
        _cancel = cancel;
    }



    /**
     * ok() runs after a click on the ok button and cancel() after a click on the cancel button,
     * each 100 ms after the dialog is dismissed.
     */
    public interface DialogClick{
        void ok();
        void cancel();

    }
}
