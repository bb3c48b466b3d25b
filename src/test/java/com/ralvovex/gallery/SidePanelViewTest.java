/*
 * Robolectric tests of SidePanelView and StarRatingView. Helpers walk the view tree to collect
 * views of one type, their texts and their bitmaps, and they compare star pictures with asset
 * images. The grid test loads icons over HTTP from LocalServer and waits on the main looper. Each
 * test starts from a new panel and dismisses the float window afterwards.
 */
package com.ralvovex.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovex.FloatWindow;
import com.ralvovex.LocalServer;
import com.ralvovex.model.ConfigItem;
import com.ralvovex.resource.AssetResources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SidePanelViewTest {
    private Application app;
    private SidePanelView panel;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        panel = new SidePanelView(app);
    }

    @After
    public void tearDown() {
        // The grid test shows the panel in the singleton float window; removing it keeps the
        // window empty for the next test.
        FloatWindow.getInstance(app).dismiss();
    }

    /** All views of the type under root, root included, in drawing order. */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // Depth first with the parent before its children, so the first match is the outermost
        // one.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        for (TextView view : views(root, TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    private static Bitmap picture(Drawable drawable) {
        // Null for any drawable that is not a bitmap, so a missing picture fails an assertion
        // instead of a cast.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** The stars shown: F full, H half, E empty. */
    private String stars(View root) {
        Bitmap full = AssetResources.getBitmap(app, 18);
        Bitmap half = AssetResources.getBitmap(app, 19);
        StringBuilder stars = new StringBuilder();
        // Only the first StarRatingView in the tree is read.
        for (ImageView star : views(views(root, StarRatingView.class).get(0), ImageView.class)) {
            Bitmap shown = picture(star.getDrawable());
            // sameAs compares pixels, so a star matches even when the panel decoded its own copy
            // of the asset.
            stars.append(shown.sameAs(full) ? 'F' : shown.sameAs(half) ? 'H' : 'E');
        }
        return stars.toString();
    }

    private static ConfigItem item(String title, String iconUrl) {
        ConfigItem item = new ConfigItem();
        item.title = title;
        item.iconUrl = iconUrl;
        return item;
    }

    @Test
    public void detailsShowWhatTheyAreGivenAndTheDescriptionUnfolds() {
        Bitmap cover = AssetResources.getBitmap(app, 12);
        panel.setTitle("Album");
        panel.setDate("2026-12-15");
        panel.setAuthor("Ann");
        panel.setSize(2000);
        panel.setDescription("one two");
        panel.setHeaderText("Get all");
        panel.setCover(cover);

        // The date gets the marker of string 61 in front. 2000 is over 1024, so it shows as 2000 /
        // 1024 = 1.953, written as 1.95 with unit 77. The space in the description becomes an
        // ideographic space.
        assertTrue(texts(panel).containsAll(Arrays.asList("Album", "#612026-12-15", "Ann", "1.95#77", "one\u3000two", "Get all")));
        panel.setSize(1024);
        // 1024 itself stays in the smaller unit, 75.
        assertTrue(texts(panel).contains("1024#75"));
        // The cover is the first ImageView in the panel's tree.
        assertSame(cover, picture(views(panel, ImageView.class).get(0).getDrawable()));
        // the constructor's 5.5 is 2.75 stars, and a remainder of 0.75 rounds up
        assertEquals("FFFEE", stars(panel));
        // 7 is 3.5 stars: three full, one half and one empty.
        panel.setRatingValue(7);
        assertEquals("FFFHE", stars(panel));

        // The description starts folded at five lines, with the expand button shown.
        assertEquals(5, panel.descriptionView.getMaxLines());
        panel.expandButton.performClick();
        assertEquals(Integer.MAX_VALUE, panel.descriptionView.getMaxLines());
        assertEquals(View.GONE, panel.expandButton.getVisibility());
        // A tap on the description folds it again.
        panel.descriptionView.performClick();
        assertEquals(5, panel.descriptionView.getMaxLines());
        assertEquals(View.VISIBLE, panel.expandButton.getVisibility());
    }

    @Test
    public void thumbnailTapOpensTheOverlayAtItsPicture() {
        ViewGroup strip = (ViewGroup) views(panel, ThumbnailBar.class).get(0).getChildAt(0);
        // Before setImages, the panel already holds two pictures, both in the strip and in the
        // overlay gallery.
        assertEquals(2, strip.getChildCount());
        assertEquals(2, panel.overlayGallery.getCount());

        Bitmap first = AssetResources.getBitmap(app, 15);
        Bitmap replaced = AssetResources.getBitmap(app, 10);
        // first is used twice, at 0 and 2, so the tap at 2 below checks that thumbnails are told
        // apart by position.
        panel.setImages(new ArrayList<Bitmap>(Arrays.asList(first, AssetResources.getBitmap(app, 12), first)));
        // Replacing index 1 updates both the strip and the overlay gallery.
        panel.setImage(replaced, 1);
        assertEquals(3, panel.overlayGallery.getCount());
        assertSame(replaced, picture(((ImageView) strip.getChildAt(1)).getDrawable()));
        assertSame(replaced, panel.overlayGallery.getItemAtPosition(1));

        // A thumbnail tap opens the overlay at the same index.
        strip.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, panel.overlayGallery.getVisibility());
        assertEquals(1, panel.overlayGallery.getSelectedItemPosition());
        // A tap on a picture in the overlay hides it.
        panel.overlayGallery.performItemClick(null, 1, 1);
        assertEquals(View.GONE, panel.overlayGallery.getVisibility());

        strip.getChildAt(2).performClick();
        assertEquals(2, panel.overlayGallery.getSelectedItemPosition());
        // hideOverlay reports whether it hid anything: true while the overlay shows, false once it
        // is gone.
        assertTrue(panel.hideOverlay());
        assertEquals(View.GONE, panel.overlayGallery.getVisibility());
        assertFalse(panel.hideOverlay());
    }

    @Test
    public void gridShowsItsItemsAndPassesTapsOn() throws Exception {
        // Serves the same PNG at two paths, one per item.
        LocalServer server = new LocalServer();
        List<ConfigItem> items = new ArrayList<ConfigItem>(Arrays.asList(
                item("Chess", server.servePng("/chess.png")), item("Maps", server.servePng("/maps.png"))));
        List<Integer> positions = new ArrayList<Integer>();
        List<Object> tags = new ArrayList<Object>();
        panel.setItemClickListener((parent, view, position, id) -> positions.add(position));
        panel.setPanelClickListener(view -> tags.add(view.getTag()));
        FloatWindow.getInstance(app).show(panel);
        ExpandedGridView grid = views(panel, ExpandedGridView.class).get(0);
        ViewGroup frame = (ViewGroup) grid.getParent();
        // The frame holds the grid, the loading view and the empty text; before showGrid only the
        // loading view shows.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE), visibilities(frame));

        panel.showGrid(items);
        // Waits until both cells exist and the second icon has its picture.
        LocalServer.await(() -> views(grid, ImageView.class).size() == 2
                && picture(views(grid, ImageView.class).get(1).getDrawable()) != null);
        // Both icons are loaded, so the server is no longer needed.
        server.stop();

        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), visibilities(frame));
        assertEquals(Arrays.asList("Chess", "Maps"), texts(grid));
        // the 120 px PNG decodes whole, or at the sample size of the icon's width once it is laid out
        Bitmap shown = picture(views(grid, ImageView.class).get(0).getDrawable());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // E.g. shown at 120 px the sample size is 1, at 60 px it is 2, and the decoded result must
        // match pixel for pixel.
        options.inSampleSize = 120 / shown.getWidth();
        assertTrue(shown.sameAs(BitmapFactory.decodeByteArray(LocalServer.PNG, 0, LocalServer.PNG.length, options)));
        // The grid's item listener gets the tapped position.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(Arrays.asList(1), positions);
        for (View view : views(panel, View.class)) {
            if (view.getTag() != null) {
                view.performClick();
            }
        }
        // Every tagged view in the panel is clicked in tree order, and the panel's click listener
        // receives their tags, 4 then 1.
        assertEquals(Arrays.asList(4, 1), tags);

        // The new item shares the first URL, and only its title is checked, since the server is
        // stopped.
        items.add(item("Notes", items.get(0).iconUrl));
        // The grid follows changes to the list passed to showGrid once refreshAdapter is called.
        panel.refreshAdapter();
        LocalServer.await(() -> grid.getChildCount() == 3);
        assertEquals("Notes", texts(grid).get(2));

        panel.showLoading();
        // While loading, the grid keeps its space as INVISIBLE rather than GONE.
        assertEquals(Arrays.asList(View.INVISIBLE, View.VISIBLE, View.GONE), visibilities(frame));
        panel.showEmpty();
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE), visibilities(frame));
        panel.showGridView();
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), visibilities(frame));
    }

    /** Visibility of the grid, the loading view and the empty text. */
    private static List<Integer> visibilities(ViewGroup frame) {
        List<Integer> visibilities = new ArrayList<Integer>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            visibilities.add(frame.getChildAt(i).getVisibility());
        }
        return visibilities;
    }

    @Test
    public void starsShowTheRatingInHalfSteps() {
        StarRatingView rating = new StarRatingView(app);
        rating.setRating(7);
        // Ratings run up to 10 and show in half-star steps: 7 is 3.5 stars, and 10 is all five.
        assertEquals("FFFHE", stars(rating));
        rating.setRating(10);
        assertEquals("FFFFF", stars(rating));
        rating.setRating(11);
        // 11, above the top of the range, shows no full stars at all.
        assertEquals("EEEEE", stars(rating));
    }
}
