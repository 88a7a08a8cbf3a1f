/*
 * Runs the app from start to finish in one pass, in the order a user would. The grid fills only
 * after the list request answers. The tap only records an intent, which is then used to build the
 * wallpaper screen by hand. The picture appears only after Glide delivers on the main looper, so
 * each step waits with waitFor before it reads the screen. If nothing serves Functions.API_URL,
 * the first wait fails after ten seconds.
 */
package com.zalvovan.animewallpapershd;

import static com.telnenor.request.MainLooper.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalvovan.animewallpapershd.model.WP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not part of the test suite: runs the app from MainActivity in
 * Robolectric against the API stand-in already running, and prints what its screens show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = main.findViewById(R.id.grid_view);
        // Child views appear only after the list arrives and the adapter is set, so this waits on
        // them.
        waitFor(() -> grid.getChildCount() > 0);
        System.out.println("Grid: " + grid.getAdapter().getCount() + " wallpapers");
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            System.out.println("  " + Functions.BASE_THUMB + ((WP) grid.getAdapter().getItem(i)).getFileName());

        // Under Robolectric the click starts nothing on its own, and getNextStartedActivity hands
        // back the intent it would have started.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        Intent next = shadowOf(main).getNextStartedActivity();
        WallpaperActivity screen = Robolectric.buildActivity(WallpaperActivity.class, next).setup().get();
        final ImageView image = screen.findViewById(R.id.wallpaper_img);
        // Glide sets the drawable on the main looper, which waitFor keeps running.
        waitFor(() -> image.getDrawable() != null);
        // The printed size is that of the loaded bitmap, as the drawable reports it.
        System.out.println("Tapped the first cell: " + next.getStringExtra(WallpaperActivity.FILE_NAME) + " shown at "
                + image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight() + ", buttons: "
                + ((Button) screen.findViewById(R.id.btn_home)).getText() + ", "
                + ((Button) screen.findViewById(R.id.btn_lock)).getText() + ", "
                + ((Button) screen.findViewById(R.id.btn_download)).getText());
    }
}
