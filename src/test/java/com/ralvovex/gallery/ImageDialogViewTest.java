/*
 * Robolectric tests of ImageDialogView shown through FloatWindow, and of RecordStore. They drive
 * the banner by advancing the fake clock frame by frame, and they check the action and close
 * controls by clicking children found by index. Started activities and saved preferences are read
 * from Robolectric shadows. Each test builds a fresh ConfigItem for one package and dismisses the
 * float window afterwards.
 */
package com.ralvovex.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ralvovex.FloatWindow;
import com.ralvovex.model.ConfigItem;
import com.ralvovex.resource.AssetResources;
import com.ralvovex.resource.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageDialogViewTest {
    private Application app;
    private ConfigItem item;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        item = new ConfigItem();
        item.linkUrl = "com.example.game";
        item.repeatCount = 3;
        // Five seconds before the close icon shows, which closeIconIsHiddenUntilTheCountdownEnds
        // checks.
        item.minCount = 5;
    }

    @After
    public void tearDown() {
        // FloatWindow is a process-wide singleton that keeps the shown view, so each test takes
        // its dialog off before the next test runs.
        FloatWindow.getInstance(app).dismiss();
    }

    private static void idleFor(long millis) {
        // Runs every task that falls due within millis of clock time, advancing the clock as it
        // goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper for millis of clock time, at most one task per 10 ms frame: the
     * gallery's scroll posts itself again at once until enough time has passed.
     */
    private static void runFrames(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long end = SystemClock.uptimeMillis() + millis; SystemClock.uptimeMillis() < end; ) {
            // A delayed task runs only once the clock reaches its time, so the automatic step
            // fires only after its interval.
            if (looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis()) {
                looper.runOneTask();
            }
            // 10 ms per loop, so 500 ms gives about fifty chances to run a task.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
    }

    /** Builds a dialog with the pictures and shows it in the float window. */
    private ImageDialogView show(int mode, Bitmap... pictures) {
        ImageDialogView dialog = new ImageDialogView(app, item, null, mode);
        for (Bitmap picture : pictures) {
            dialog.setPicture(picture);
        }
        FloatWindow.getInstance(app).show(dialog);
        // Runs the tasks due now, so attachment and layout finish before the test looks at the
        // views.
        idleFor(0);
        return dialog;
    }

    /** The dialog's root frame: content, close icon, action button, overlay. */
    private static ViewGroup root(ImageDialogView dialog) {
        // Index-based, like the helpers below: they break if the dialog adds or reorders children.
        return (ViewGroup) dialog.getChildAt(0);
    }

    private static SwipeGallery gallery(ImageDialogView dialog) {
        // Two levels down from root to the content, then two more to the SwipeGallery.
        ViewGroup content = (ViewGroup) ((ViewGroup) root(dialog).getChildAt(0)).getChildAt(0);
        return (SwipeGallery) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** A rightward swipe, then frames for the card's move. */
    private static void flingRight(SwipeGallery gallery) {
        // Down at x 10 and up at x 200 100 ms later, with a positive x velocity: a swipe to the
        // right.
        gallery.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0),
                MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 200, 10, 0), 1000, 0);
        runFrames(500);
    }

    private static Bitmap cardPicture(View card) {
        // A card is a group whose first child is an ImageView showing a BitmapDrawable.
        return ((BitmapDrawable) ((android.widget.ImageView) ((ViewGroup) card).getChildAt(0)).getDrawable()).getBitmap();
    }

    @Test
    public void bannerShowsItsCardsStepsOnItsOwnAndCloses() {
        // Three different asset pictures, so assertSame can tell the cards apart by identity.
        Bitmap first = AssetResources.getBitmap(app, 12);
        Bitmap second = AssetResources.getBitmap(app, 15);
        Bitmap third = AssetResources.getBitmap(app, 16);
        List<View> clicks = new ArrayList<View>();
        ImageDialogView dialog = show(0, first, second, third);
        dialog.setExternalClickListener(clicks::add);
        SwipeGallery gallery = gallery(dialog);

        assertTrue(dialog.isAttachedToWindow());
        // The gallery starts on the first picture, as addBitmap sets it.
        assertSame(first, cardPicture(gallery.getSelectedView()));
        assertEquals(256, gallery.getSelectedView().getWidth());
        // The step fires after INTERVAL, and the extra second lets the card finish moving.
        runFrames(AutoScrollBanner.INTERVAL + 1000);
        assertSame(second, cardPicture(gallery.getSelectedView()));

        // Back to the first card, then a rightward fling there wraps to the last, and the steps
        // go on backwards.
        flingRight(gallery);
        assertSame(first, cardPicture(gallery.getSelectedView()));
        flingRight(gallery);
        assertSame(third, cardPicture(gallery.getSelectedView()));
        runFrames(AutoScrollBanner.INTERVAL);
        assertSame(second, cardPicture(gallery.getSelectedView()));

        // An item click on the gallery reaches the dialog's external click listener exactly once.
        gallery.performItemClick(gallery.getSelectedView(), 1, 1);
        assertEquals(1, clicks.size());

        // CloseClickListener dismisses the float window, so the dialog is no longer attached.
        dialog.closeIcon.performClick();
        idleFor(0);
        assertFalse(dialog.isAttachedToWindow());
    }

    @Test
    public void actionOpensTheStorePageOrLaunchesTheInstalledApp() {
        ImageDialogView dialog = show(0, AssetResources.getBitmap(app, 12));
        // Child 2 of the root is the action button.
        root(dialog).getChildAt(2).performClick();
        idleFor(0);

        assertFalse(dialog.isAttachedToWindow());
        // The click marks the item as clicked, state 2, and records that state under its package
        // name in the history preferences.
        assertEquals(2, item.state);
        assertEquals(2, app.getSharedPreferences("history", 0).getInt("com.example.game", 0));
        // With the package not installed, the click opens the store page for it.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.game", store.getDataString());

        // Installing the package and a launcher activity for it lets getLaunchIntentForPackage
        // find a launch intent.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.game";
        launcher.activityInfo.name = "com.example.game.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.game"), launcher);

        dialog = show(1, AssetResources.getBitmap(app, 12));
        ViewGroup overlay = (ViewGroup) root(dialog).getChildAt(3);
        // The overlay's second child launches the installed app and also closes the window.
        overlay.getChildAt(1).performClick();
        idleFor(0);

        assertFalse(dialog.isAttachedToWindow());
        assertEquals("com.example.game.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closeIconIsHiddenUntilTheCountdownEnds() {
        ImageDialogView dialog = show(0);
        // The countdown runs for minCount, five seconds.
        dialog.startCountdown();

        // Half a second before the end the icon is still gone; a second later it shows.
        idleFor(4500);
        assertEquals(View.GONE, dialog.closeIcon.getVisibility());
        idleFor(1000);
        assertEquals(View.VISIBLE, dialog.closeIcon.getVisibility());
    }

    @Test
    public void overlayShowsAndATapHidesIt() {
        ImageDialogView dialog = show(0);
        View overlay = root(dialog).getChildAt(3);
        // The overlay starts invisible, not gone.
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        dialog.showOverlay();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    @Test
    public void historyRecordsAnItemOncePerState() {
        // The first record of state 0 succeeds, the same state again is refused, and a new state
        // is recorded.
        assertTrue(RecordStore.canAddHistory(app, item));
        assertFalse(RecordStore.canAddHistory(app, item));
        item.state = 2;
        assertTrue(RecordStore.canAddHistory(app, item));
    }
}
