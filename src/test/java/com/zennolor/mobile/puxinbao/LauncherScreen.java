/*
 * Dumps the launch screen once its data has settled. It first waits until either the error view
 * shows or a visible RecyclerView holds more than one item. It then idles the main looper until
 * every shown ImageView has a drawable, or five seconds pass. Finally it prints each visible
 * non-empty text in view-tree order and draws the decor view into an ARGB bitmap saved as
 * target/screen.png. Native graphics mode gives the bitmap real pixels, and the qualifiers fix the
 * screen at 360x640dp at hdpi scale 1.5, which is 540x960 pixels.
 */
package com.zennolor.mobile.puxinbao;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.mobile.puxinbao.activity.index.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Not part of the suite: build/try.sh runs it against the stub server it started. It starts the
 * launcher, waits a few seconds at most for the pictures, prints the texts the screen shows and
 * writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class LauncherScreen {

    @Test
    public void show() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Either outcome ends the wait: a failed load shows rl_error, and a loaded list has more
        // than one item.
        StubServer.await(() -> {
            RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
            return activity.findViewById(R.id.rl_error).getVisibility() == View.VISIBLE
                    || list != null && list.getAdapter().getItemCount() > 1;
        });
        View screen = activity.getWindow().getDecorView();
        // The five-second cap keeps a picture that never loads from holding the run.
        long end = System.currentTimeMillis() + 5000;
        while (missingPicture(screen) && System.currentTimeMillis() < end) {
            // Idling the main looper lets posted results, such as finished image loads, run before
            // the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/screen.png");
    }

    /** Whether a picture on the screen is still empty, as while its load is on the way. */
    private static boolean missingPicture(View view) {
        // isShown also checks ancestors, so an empty ImageView inside a hidden layout does not
        // keep the wait going.
        if (!view.isShown()) {
            return false;
        }
        // Any shown ImageView without a drawable counts, including one meant to stay empty, which
        // then runs the loop to its cap.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() == null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (missingPicture(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        // The walk is depth-first, so texts print in the order their views sit in the tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Returns the first shown match in depth-first pre-order, or null when there is none.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
