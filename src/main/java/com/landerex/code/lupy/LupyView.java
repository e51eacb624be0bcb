/*
 * Overlay FrameLayout that plays a Lottie animation in one of two modes. show loads an animation
 * from a URL, and a tap on it hands a PopupMenu anchored to a chosen corner to a callback.
 * showNotification shows a title and message and plays animation JSON downloaded to a file. init
 * must run before anything else, because it inflates the layout once and caches the child views
 * the other methods use. Both show paths set this view VISIBLE, close hides it and replaces the
 * click listeners with empty ones, and isShowing reports that visibility.
 */
package com.landerex.code.lupy;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.telnenor.request.DownloadListener;
import com.telnenor.request.Request;
import com.telnenor.request.RequestConfig;
import com.landerex.code.Helper;
import com.landerex.code.R;
import com.landerex.code.models.PushNotification;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class LupyView extends FrameLayout {
    private String TAG="LupyView";
    private RelativeLayout view;
    private LottieAnimationView main_anim;
    /**
     * Popup anchors, one per LupyEnum corner; show creates its PopupMenu on the one matching the
     * requested position.
     */
    private View top_start,top_end,bottom_start,bottom_end;
    /**
     * Clicking it closes the overlay, as registered in init; setGravity aligns its children.
     */
    private LinearLayout main_view;
    private TextView title,message;
    /**
     * Set on the first init call so the layout is inflated and looked up only once.
     */
    private boolean init=false;
    /**
     * No constructor inflates anything, so the cached child fields stay null until init runs and
     * every other method depends on that call.
     */
    public LupyView(@NonNull Context context) {
        super(context);
    }

    public LupyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LupyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public enum LupyEnum{
        TOP_START, TOP_END, BOTTOM_START,BOTTOM_END
    }
    /**
     * Only the first call inflates and looks up the views; every call hides title and message
     * again and re-registers the outer click-to-close listener.
     */
    public void init(){
        if(!init){
            init=true;
            // Starts hidden; only show or a showNotification whose file could be read makes it
            // visible.
            this.setVisibility(GONE);
            inflate(getContext(), R.layout.lupy_view, this);
            view=findViewById(R.id.view);
            main_anim=findViewById(R.id.anim);
            top_start=findViewById(R.id.top_start);
            top_end=findViewById(R.id.top_end);
            bottom_start=findViewById(R.id.bottom_start);
            bottom_end=findViewById(R.id.bottom_end);
            main_view=findViewById(R.id.main_view);

            title=findViewById(R.id.title);
            message=findViewById(R.id.message);
        }
        title.setVisibility(GONE);
        message.setVisibility(GONE);

        main_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

    }
    /**
     * Hides the overlay and gives the animation, title and message empty click listeners, so a
     * notification action or popup handler from an earlier show no longer fires.
     */
    public void close(){

        main_anim.clearAnimation();
        main_anim.setVisibility(GONE);
        title.setVisibility(GONE);
        message.setVisibility(GONE);
        main_anim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        message.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        this.setVisibility(GONE);
    }
    public boolean isShowing(){
        return this.getVisibility()==VISIBLE;
    }
    /**
     * Sizes the content to 70 percent of the shorter screen side, centres it and fills in the
     * texts at once, then downloads the animation JSON; the overlay becomes visible only after
     * that file has been read.
     */
    public void showNotification(PushNotification data){
        setSize(70);
        setGravity(Gravity.CENTER);
        title.setVisibility(VISIBLE);
        message.setVisibility(VISIBLE);
        title.setText(data.getTitle());
        message.setText(data.getMessage());
        // With an action, a tap closes the overlay and then hands the action to the activity,
        // printing any failure; without one the animation keeps whatever click listener it had.
        if(data.getAction()!=null){
            main_anim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                    try {
                        Helper.getActivity().goAction(data.getAction());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        Request<?> request = new Request<>(getContext() , RequestConfig.DOWNLOAD);
        // The URL goes in as both arguments and is reused below as Lottie's cache key for the
        // parsed animation.
        request.download(data.getLuppyUrl(), data.getLuppyUrl(), new DownloadListener() {
            @Override
            public void progress(int percent, long bytesDownloaded, long totalDownload) {
                Log.d(TAG, "progress: "+totalDownload);

            }
            @Override
            public void finishDownload(File realPath, boolean success) {
                Log.d(TAG, "finishDownload: "+success);
                // Assigned only after the whole file was read, so any failure, including a file
                // that cannot be opened after an unsuccessful download, leaves it null and nothing
                // below runs.
                String json=null;
                try {
                    FileInputStream fis = new FileInputStream(realPath);
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(fis));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    reader.close();
                    json= sb.toString();
                    fis.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(json!=null){
                    try {
                        // close may have hidden the animation, so it is shown again before
                        // playback; notification animations always loop.
                        if(main_anim.getVisibility()==GONE){
                            main_anim.setVisibility(VISIBLE);
                        }
                        main_anim.loop(true);
                        main_anim.setAnimationFromJson(json,data.getLuppyUrl());
                        main_anim.playAnimation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached even when Lottie threw above, so the overlay can show its texts
                    // without an animation.
                    setVisibility(VISIBLE);
                    // The listener only logs; the previous call's is removed first.
                    main_anim.removeAllAnimatorListeners();
                    main_anim.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(@NonNull Animator animator) {
                            Log.d(TAG, "onAnimationStart: ");
                        }

                        @Override
                        public void onAnimationEnd(@NonNull Animator animator) {
                            Log.d(TAG, "onAnimationEnd: ");

                        }

                        @Override
                        public void onAnimationCancel(@NonNull Animator animator) {
                            Log.d(TAG, "onAnimationCancel: ");

                        }

                        @Override
                        public void onAnimationRepeat(@NonNull Animator animator) {
                            Log.d(TAG, "onAnimationRepeat: ");

                        }
                    });
                }
            }
        });
    }
    /**
     * Makes view a square whose side is size percent of the shorter display side. Example: a
     * 1080x1920 display with size 50 gives 100/50 = 2.0 and 1080/2.0 = 540 px; size 0 makes the
     * divisor infinite and the side 0.
     */
    public void setSize(int size){
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        int px=width;
        if(height<width){
            px=height;
        }
        Log.d(TAG, "setSize: size "+px);
        px=(int)(px/(100D/size));
        Log.d(TAG, "setSize: "+px);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                px,
                px
        );
        view.setLayoutParams(layoutParams);
        view.invalidate();
    }
    public void setGravity(int gravity){
        Log.d(TAG, "setGravity: "+gravity);
        main_view.setGravity(gravity);
    }
    public void show(LupyEnum position, boolean loop, String url, LupyClick lupyClick){
        PopupMenu popup;
        if(position==LupyEnum.TOP_START){
            popup = new PopupMenu(getContext(), top_start);
        }else if(position==LupyEnum.TOP_END){
            popup = new PopupMenu(getContext(),top_end);
        }else if(position==LupyEnum.BOTTOM_START){
            popup = new PopupMenu(getContext(),bottom_start);
        }else if(position==LupyEnum.BOTTOM_END){
            popup = new PopupMenu(getContext(),bottom_end);
        }else{
            popup = new PopupMenu(getContext(),top_end);

        }
        // Load and playback errors are only printed; the overlay is still shown below.
        try {
            if(main_anim.getVisibility()==GONE){
                main_anim.setVisibility(VISIBLE);
            }
            main_anim.loop(loop);
            main_anim.setAnimationFromUrl(url);
            main_anim.playAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Size, gravity and the text views are not touched, so they keep what init, close or an
        // earlier showNotification set.
        setVisibility(VISIBLE);
        main_anim.removeAllAnimatorListeners();
        main_anim.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animator) {
                Log.d(TAG, "onAnimationStart: ");
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animator) {
                Log.d(TAG, "onAnimationEnd: ");

            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator) {
                Log.d(TAG, "onAnimationCancel: ");

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {
                Log.d(TAG, "onAnimationRepeat: ");

            }
        });
        // Replaces any notification action set on the animation earlier.
        main_anim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets the popup first; the item listener installed next is replaced
                // on every tap, and choosing any item closes the overlay.
                lupyClick.onLupyClick(popup);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        close();
                        return false;
                    }
                });
            }
        });

    }
    /**
     * Receives the corner-anchored PopupMenu each time the animation started by show is tapped.
     */
    public interface LupyClick{
        void onLupyClick(PopupMenu popup);
    }
}
