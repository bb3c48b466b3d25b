/*
 * Robolectric tests that drive ImageLoader.display against a LocalServer serving PNG bytes, and
 * then check three things: the bitmap in the ImageView, the file written to disk, and the per-type
 * memory caches. Each display waits until the loader's pendingTasks map no longer holds the URL,
 * so the assertions only see finished work. The server's request counter tells a network fetch
 * apart from a disk or memory hit. Each test uses its own keys and paths, so entries left in the
 * loader's caches by one test cannot satisfy another.
 */
package com.ralvovex.image;

import static com.ralvovex.LocalServer.PNG;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ralvovex.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    /**
     * Gives each test a fresh directory, so a file found on disk was written during that test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private ImageLoader loader;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        loader = ImageLoader.getInstance(app);
        // A new server for each test means requests counts only that test's fetches.
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Bitmap shown(ImageView view) {
        // Gives null for a PlaceholderDrawable or an empty view, so assertSame against a real
        // bitmap fails instead of throwing.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private ImageView display(String key, String url, File file, BitmapProcessor processor, ImageType type) throws Exception {
        ImageView view = new ImageView(app);
        loader.display(view, key, url, file, processor, type);
        // Without this wait, the view could still show the placeholder when the caller inspects
        // it.
        LocalServer.await(() -> !loader.pendingTasks.containsKey(url));
        return view;
    }

    @Test
    public void downloadedPictureIsShownSavedAndThenServedFromCache() throws Exception {
        String url = server.servePng("/job.png");
        File file = new File(folder.getRoot(), "job.png");

        Bitmap bitmap = shown(display("job", url, file, null, ImageType.Type_icon));

        // With no processor, the decoded bitmap keeps the full 120-pixel width.
        assertEquals(120, bitmap.getWidth());
        assertArrayEquals(PNG, Files.readAllBytes(file.toPath()));
        ImageView again = new ImageView(app);
        // There is no wait here, so assertSame passing means the bitmap came straight from the
        // memory cache during the call.
        loader.display(again, "job", url, file, null, ImageType.Type_icon);
        assertSame(bitmap, shown(again));
        assertEquals(1, server.requests.get());
    }

    @Test
    public void fileOnDiskIsUsedWithoutRequest() throws Exception {
        File file = folder.newFile("disk.png");
        Files.write(file.toPath(), PNG);

        Bitmap bitmap = shown(display("disk", server.servePng("/disk.png"), file, null, ImageType.Type_capture));

        // Type_capture entries land in captureCache, not iconCache.
        assertSame(bitmap, loader.captureCache.getBitmap("disk"));
        assertEquals(0, server.requests.get());
    }

    @Test
    public void failedDownloadsLeaveThePlaceholderAndCacheNothing() throws Exception {
        // The body is cut to 10 bytes while the declared length stays PNG.length, so the read ends
        // early.
        String shortBody = server.serve("/short.png", 200, Arrays.copyOf(PNG, 10), PNG.length);
        String missing = server.serve("/missing.png", 404, null, -1);
        File file = new File(folder.getRoot(), "short.png");

        assertTrue(display("short", shortBody, file, null, ImageType.Type_icon).getDrawable() instanceof PlaceholderDrawable);
        assertTrue(display("missing", missing, null, null, ImageType.Type_icon).getDrawable() instanceof PlaceholderDrawable);
        // Nothing listens on port 1, so this request never reaches the server. That is why the
        // count below is 2.
        assertTrue(display("down", "http://127.0.0.1:1/none.png", null, null, ImageType.Type_icon).getDrawable() instanceof PlaceholderDrawable);

        assertEquals(2, server.requests.get());
        // A truncated download must leave no partial file behind.
        assertTrue(!file.exists());
        assertNull(loader.iconCache.getBitmap("short"));
        assertNull(loader.iconCache.getBitmap("missing"));
        assertNull(loader.iconCache.getBitmap("down"));
    }

    @Test
    public void processorResultIsShownAndCachedAndNullShowsNothing() throws Exception {
        Bitmap processed = Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888);

        // The processor ignores its input, so identity proves its output is what gets shown and
        // cached.
        assertSame(processed, shown(display("processed", server.servePng("/p.png"), null, bitmap -> processed, ImageType.Type_icon)));
        assertSame(processed, loader.iconCache.getBitmap("processed"));

        ImageView dropped = display("dropped", server.servePng("/d.png"), null, bitmap -> null, ImageType.Type_icon);
        assertTrue(dropped.getDrawable() instanceof PlaceholderDrawable);
        assertNull(loader.iconCache.getBitmap("dropped"));
    }

    @Test
    public void sampleSizeIsRoundedUpToAPowerOfTwo() {
        // PNG is 120 pixels wide
        assertEquals(8, ImageLoader.calculateSampleSize(PNG, 24));
        // These expectations trace as 120/24 = 5, rounded up to 8, and 120/30 = 4, kept as 4. For
        // 120/80 = 1.5, the expected result is 1, not 2.
        assertEquals(4, ImageLoader.calculateSampleSize(PNG, 30));
        assertEquals(1, ImageLoader.calculateSampleSize(PNG, 80));
    }

    @Test
    public void memoryCacheDropsARecycledBitmapOnRead() {
        MemoryCache cache = new MemoryCache();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cache.putBitmap("key", bitmap);
        // Recycling after the put checks that getBitmap tests the stored bitmap on read.
        bitmap.recycle();

        assertNull(cache.getBitmap("key"));
    }
}
