/*
 * Tests both screens against an ApiServer that serves a temporary folder holding two 40x60
 * pictures, a.png in red and b.png in blue. ApiServer binds the fixed port named in Functions, so
 * it is started before each test and stopped after it. browse builds MainActivity and waits until
 * both grid cells show a thumbnail. openWallpaper taps the second cell, checks the intent and
 * builds WallpaperActivity from it. It then waits for a bitmap, so every wallpaper test works on
 * b.png.
 */
package com.zalvovan.animewallpapershd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static com.telnenor.request.MainLooper.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalvovan.animewallpapershd.adapter.GridViewAdapter;
import com.zalvovan.animewallpapershd.helper.Helper;
import com.zalvovan.animewallpapershd.model.WP;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Rule
    public TemporaryFolder pictures = new TemporaryFolder();
    private ApiServer api;

    @Before
    public void startApi() throws Exception {
        // ApiServer lists the files sorted by name, so a.png becomes cell 0 and b.png cell 1.
        writePicture("a.png", java.awt.Color.RED);
        writePicture("b.png", java.awt.Color.BLUE);
        api = new ApiServer(pictures.getRoot());
        api.start();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    private void writePicture(String name, java.awt.Color color) throws Exception {
        // A solid fill lets a test tell which picture is shown from a single pixel.
        BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 60; y++)
                image.setRGB(x, y, color.getRGB());
        ImageIO.write(image, "png", pictures.newFile(name));
    }

    private static ImageView cell(GridView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.grid_view_img);
    }

    private GridView browse() throws Exception {
        final GridView grid = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.grid_view);
        // Waiting for both drawables as well as both children makes sure Glide has loaded every
        // thumbnail before a test goes on.
        waitFor(() -> grid.getChildCount() == 2 && cell(grid, 0).getDrawable() != null && cell(grid, 1).getDrawable() != null);
        return grid;
    }

    /** Taps the second cell and returns the wallpaper screen it starts, once its picture shows. */
    private WallpaperActivity openWallpaper() throws Exception {
        GridView grid = browse();
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        // The grid's context is the activity that holds it, and that activity's shadow holds the
        // intent the tap started.
        Intent next = shadowOf((MainActivity) grid.getContext()).getNextStartedActivity();
        assertEquals(WallpaperActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("b.png", next.getStringExtra(WallpaperActivity.FILE_NAME));
        final WallpaperActivity screen = Robolectric.buildActivity(WallpaperActivity.class, next).setup().get();
        // The instanceof check waits for the bitmap drawable that shown() later casts to.
        waitFor(() -> image(screen).getDrawable() instanceof BitmapDrawable);
        return screen;
    }

    private static ImageView image(WallpaperActivity screen) {
        return screen.findViewById(R.id.wallpaper_img);
    }

    private static Bitmap shown(WallpaperActivity screen) {
        return ((BitmapDrawable) image(screen).getDrawable()).getBitmap();
    }

    @Test
    public void browseShowsOneThumbnailPerServedPicture() throws Exception {
        GridView grid = browse();
        assertEquals(2, grid.getAdapter().getCount());
        // New data of another size replaces what the grid counts and binds.
        ((GridViewAdapter) grid.getAdapter()).setGridData(Helper.wpArray.getPosts().subList(1, 2));
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("b.png", ((WP) grid.getAdapter().getItem(0)).getFileName());
    }

    @Test
    public void browseWithApiStoppedLeavesGridEmpty() throws Exception {
        // With the API stopped the list request fails. No adapter is ever set that the test could
        // wait on, so it waits for the Request log line that starts with onFailure.
        api.stop();
        ShadowLog.clear();
        GridView grid = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.grid_view);
        waitFor(() -> ShadowLog.getLogsForTag("Request").stream().anyMatch(log -> log.msg.startsWith("onFailure")));
        assertNull(grid.getAdapter());
    }

    @Test
    public void openShowsTheTappedPicture() throws Exception {
        Bitmap bitmap = shown(openWallpaper());
        // A blue centre pixel shows that the screen holds b.png, the picture of the second cell.
        assertEquals(Color.BLUE, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    @Test
    public void homeScreenButtonSetsSystemWallpaper() throws Exception {
        WallpaperActivity screen = openWallpaper();
        screen.findViewById(R.id.btn_home).performClick();
        // assertSame checks that the very bitmap from the view reaches WallpaperManager's system
        // slot.
        assertSame(shown(screen), shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void lockScreenButtonSetsLockWallpaper() throws Exception {
        WallpaperActivity screen = openWallpaper();
        screen.findViewById(R.id.btn_lock).performClick();
        assertSame(shown(screen), shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_LOCK));
        // Tapped before its picture shows, a screen leaves the lock wallpaper as it was.
        Robolectric.buildActivity(WallpaperActivity.class).setup().get().findViewById(R.id.btn_lock).performClick();
        // The lock slot still holds the first screen's bitmap.
        assertSame(shown(screen), shadowOf(WallpaperManager.getInstance(screen)).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void downloadButtonSavesServedBytes() throws Exception {
        WallpaperActivity screen = openWallpaper();
        screen.findViewById(R.id.btn_download).performClick();
        final byte[] served = Files.readAllBytes(new File(pictures.getRoot(), "b.png").toPath());
        // Downloader saves under external storage in Download/Anime Wallpapers and keeps the
        // served file name.
        final File saved = new File(Environment.getExternalStorageDirectory() + "/Download/Anime Wallpapers/", "b.png");
        // The download runs on its own thread, so the test polls until the file reaches the served
        // length before it compares the bytes.
        waitFor(() -> saved.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
    }
}
