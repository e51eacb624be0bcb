/*
 * Plays the first launch of MainActivity under Robolectric with native graphics on a 360x640 dp
 * xhdpi screen. Once both test servers are up, the Google account comes from the email and name
 * properties. The test ticks privacy and terms, confirms the terms dialog and taps sign-in, then
 * feeds the sign-in activity's result back by hand. It builds a fresh MainActivity from the
 * restart intent the login activity starts and waits for MainMenuFragment. Finally it prints the
 * visible texts and draws the decor view into a PNG at the png property's path.
 */
package com.landerex.code;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.landerex.code.Fragments.DialogFragment;
import com.landerex.code.Fragments.MainMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stub.MainLooper;
import stub.server.AppServer;
import stub.server.SocketServer;

/**
 * The start: brings up the stand-in servers of stubs/ and runs the app's MainActivity under
 * Robolectric as a user would: the login screen, privacy and terms ticked, Google sign-in with the
 * account given on the command line, REGISTER, the restart into the main menu. Then it prints the
 * texts on screen and writes the screen to a PNG file. Left out of the normal test run:
 * mvn -q test -Dtest=Start -Demail=you@example.com -Dname="Your Name" [-Dpng=target/start.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        AppServer.startForTests();
        SocketServer.startForTests();
        // The account goes in one property as "email|name". Defaults fill in whichever of -Demail
        // or -Dname is missing.
        System.setProperty(GoogleSignIn.ACCOUNT_PROPERTY, System.getProperty("email", "player@example.com")
                + "|" + System.getProperty("name", "Player One"));

        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment loginFragment = login.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        login.findViewById(R.id.checkbox_privacy).performClick();
        login.findViewById(R.id.checkbox_terms).performClick();
        // idle(0) runs only the tasks that are already due. That is enough for the terms click to
        // add its dialog before the next line reads the child fragments.
        idle(0);
        // get(0) and the cast assume the terms click added this dialog as the login fragment's
        // first child fragment.
        DialogFragment terms = (DialogFragment) loginFragment.getChildFragmentManager().getFragments().get(0);
        terms.getView().findViewById(R.id.ok).performClick();
        // Moves the looper clock 200 ms ahead so that delayed work posted by the OK click runs
        // before sign-in is tapped.
        idle(200);
        login.findViewById(R.id.sign_in_button).performClick();

        // Robolectric only records the sign-in intent. Building SignInActivity from it and handing
        // its result code and intent to login completes the round trip by hand.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        SignInActivity chooser = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
        shadowOf(login).receiveResult(signIn, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Intent[] restart = new Intent[1];
        // Each pass takes the next started activity and keeps it only if it targets MainActivity.
        // restart is a one-slot array so the lambda can store the match. The 20 s timeout is twice
        // MainLooper's default.
        MainLooper.idleUntil(() -> {
            Intent next = shadowOf(login).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(MainActivity.class.getName())) restart[0] = next;
            return restart[0] != null;
        }, 20000);

        // Helper's user is read here, after REGISTER has answered and before the restarted
        // activity is built.
        String registered = "REGISTER answered " + Helper.getUser().getName() + " <" + Helper.getUser().getEmail() + ">.";
        // The restart intent is built into a new activity by hand, because Robolectric never
        // launches it itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart[0]).setup().get();
        MainLooper.idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof MainMenuFragment, 20000);
        idle(1000);

        View root = main.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder(registered + " The screen shows:\n");
        texts(root, texts);
        System.out.println(texts);
        // The bitmap takes the decor view's laid-out width and height, which exist only after
        // setup() has measured the window. PNG is lossless, so the quality value of 100 has no
        // effect.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File(System.getProperty("png", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Walks the tree depth first and skips any hidden view together with all its children. Each
     * non-empty TextView, buttons included, adds one indented line.
     */
    private static void texts(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
