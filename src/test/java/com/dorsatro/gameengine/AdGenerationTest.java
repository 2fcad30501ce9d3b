/*
 * Drives AdGeneration banners only through CommonFunction and checks the views it adds to the
 * current activity's content frame, along with the calls logged under the AdGeneration tag. It
 * covers calls made before initAdGeneration, banner size and position, per-id show and hide, and
 * pause, resume and destroy across a recreated activity. It also covers the native layout with its
 * placeholders and BitmapLoadTask's delivery on the main thread.
 */
package com.dorsatro.gameengine;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.dorsatro.worldsdiver.AppActivity;
import com.dorsatro.worldsdiver.SmartApplication;
import com.socdm.d.adgeneration.*;
import com.socdm.d.adgeneration.nativead.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.*;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** AdGeneration banners through CommonFunction, their native layout, and BitmapLoadTask (1080 px wide, density 3). */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AdGenerationTest extends AppTestBase
{
    private CommonFunction cf;

    @Before
    public void cf()
    {
        cf = CommonFunction.getInstance();
    }


    /**
     * Finds the frame in the content view whose first child is the ADG for location loc; returns
     * null if there is none.
     */
    private static FrameLayout banner(String loc)
    {
        ViewGroup root = SmartApplication.getInstance().getRootLayout();
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof FrameLayout && ((FrameLayout) v).getChildAt(0) instanceof ADG
                    && loc.equals(((ADG) ((FrameLayout) v).getChildAt(0)).getLocationId())) return (FrameLayout) v;
        }
        return null;
    }

    /**
     * Walks v depth first, appending every view to views, and returns the text of each TextView in
     * that walk order. Because views accumulates, passing a list that already holds views also
     * returns their texts.
     */
    private static List<String> texts(View v, List<View> views)
    {
        views.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), views);
        List<String> t = new ArrayList<>();
        for (View x : views) if (x instanceof TextView) t.add(((TextView) x).getText().toString());
        return t;
    }

    /**
     * Combines layout width and height, position and visibility into one string, e.g. "540x84 at
     * 270.0,1878.0 4" for an invisible view.
     */
    private static String box(View c)
    {
        return c.getLayoutParams().width + "x" + c.getLayoutParams().height + " at " + c.getX() + "," + c.getY() + " " + c.getVisibility();
    }

    @Test
    public void callsBeforeInitDoNothing()
    {
        // Every ad call is made with a live activity but before initAdGeneration.
        cf.createAdGenerationBanner(1, "L", 640, 0, 320, 50, 1280, 1920, 1080, 1920, false);
        cf.showAdGenerationBanner(1);
        cf.hideAdGenerationBanner(1);
        cf.pauseAdsLoading();
        cf.resumeAdsLoading();
        cf.onDestroy();
        idle();
        assertTrue(log("AdGeneration").isEmpty()); // no ADG made
    }

    @Test
    public void bannersAreSizedPlacedShownHiddenPausedAndDestroyed()
    {
        cf.initAdGeneration();
        // tall screen (scaled by width): the comments' 540 px, 180x29 dp frame, scale 0.5625, left edge 270
        cf.createAdGenerationBanner(1, "L", 640, 0, 320, 50, 1280, 1920, 1080, 1920, false);
        // wide screen (scaled by height): 1080 * 2 * 50 / 720 = 150 px high
        cf.createAdGenerationBanner(2, "W", 640, 360, 320, 50, 1280, 720, 1920, 1080, false);
        idle();
        // On the tall screen each design unit becomes 1080/640 = 1.6875 px, so the 320x50 base
        // becomes 540x84.
        assertTrue(log("AdGeneration").containsAll(Arrays.asList("setLocationId L", "setAdFrameSize FREE 180x29", "setAdScale 0.5625", "start L", "start W")));
        FrameLayout l = banner("L"), w = banner("W");
        int v = View.VISIBLE, h = View.INVISIBLE;
        // x is 640 · 1080/1280 = 540 less half the width, giving 270; y counts up from the bottom,
        // giving 1920 − 0 − 84/2 = 1878.
        assertEquals("540x84 at 270.0,1878.0 " + h, box(l)); // y 0: centred on the bottom edge
        // On the wide screen the factor is 1080/(720/2) = 3, giving 960x150; x is 640 · 1920/1280
        // − 480 = 480, and y is 1080 − 360 · 1080/720 − 75 = 465.
        assertEquals("960x150 at 480.0,465.0 " + h, box(w));
        assertEquals(540, l.getChildAt(0).getLayoutParams().width);

        cf.showAdGenerationBanner(2);
        idle();
        // Showing id 2 leaves id 1 hidden, so visibility is tracked per banner.
        assertEquals(Arrays.asList(h, v), Arrays.asList(l.getVisibility(), w.getVisibility()));
        cf.showAdGenerationBanner(1);
        cf.hideAdGenerationBanner(2);
        idle();
        assertEquals(Arrays.asList(v, h), Arrays.asList(l.getVisibility(), w.getVisibility()));

        ShadowLog.clear();
        cf.pauseAdsLoading();
        idle();
        // Pausing stops every banner in creation order.
        assertEquals(Arrays.asList("stop L", "stop W"), log("AdGeneration"));
        ShadowLog.clear();
        cf.resumeAdsLoading();
        cf.onDestroy();
        idle();
        // Resuming restarts each banner, and onDestroy destroys each ADG in the same order.
        assertEquals(Arrays.asList("start L", "start W", "destroyAdView L", "destroyAdView W"), log("AdGeneration"));

        // a recreated activity's banner, under a destroyed one's id, is the one reached
        Robolectric.buildActivity(AppActivity.class).setup();
        // Id 1 is reused on the new activity.
        cf.createAdGenerationBanner(1, "N", 640, 0, 320, 50, 1280, 1920, 1080, 1920, false);
        ShadowLog.clear();
        cf.showAdGenerationBanner(1);
        cf.resumeAdsLoading();
        idle();
        assertEquals(v, banner("N").getVisibility());
        // Only N restarts; the destroyed banners are no longer reached.
        assertEquals(Arrays.asList("start N"), log("AdGeneration"));
    }

    @Test
    public void nativeAdGetsItsLayoutWithPlaceholdersForMissingText() throws Exception
    {
        List<Runnable> loads = new ArrayList<>();
        // Image loads are queued here instead of running, so loads counts the requests and the
        // test decides when they run.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        cf.initAdGeneration();
        cf.createAdGenerationBanner(1, "L", 640, 0, 320, 50, 1280, 1920, 1080, 1920, true);
        idle();
        FrameLayout c = banner("L");
        // The frame holds the ADG and, beside it, the native layout.
        assertEquals(2, c.getChildCount());
        View ad = c.getChildAt(1);
        List<View> views = new ArrayList<>();
        // The text slots appear in walk order, with the two "Sponsored" labels and the CTA last.
        assertEquals(Arrays.asList("Title L", "Sponsored", "Description L", "Sponsored", "CTA L"), texts(ad, views));
        assertTrue(box(((ViewGroup) ad).getChildAt(0)).startsWith("540x84 "));
        // Two image views, for the icon and the main image, plus one information icon.
        assertEquals(2, views.stream().filter(ImageView.class::isInstance).count());
        assertEquals(1, views.stream().filter(ADGInformationIconView.class::isInstance).count());
        assertEquals(2, loads.size()); // icon and main image requested
        TextView cta = (TextView) views.get(views.size() - 1);
        GradientDrawable gd = (GradientDrawable) cta.getBackground();
        assertEquals(Arrays.asList(0xFF0B90FF, 3, 0xFFFFFFFF, 15f),
                Arrays.asList(shadowOf(gd).getStrokeColor(), shadowOf(gd).getStrokeWidth(), shadowOf(gd).getLastSetColor(), gd.getCornerRadius()));
        // an ad without texts or images keeps the placeholders
        Field f = ADG.class.getDeclaredField("listener");
        f.setAccessible(true);
        ((ADGListener) f.get(c.getChildAt(0))).onReceiveAd(new ADGNativeAd("N", null) {
            public Title getTitle() { return null; }
            public Data getDesc() { return null; }
            public Data getCtatext() { return null; }
            public Image getMainImage() { return null; }
            public Image getIconImage() { return null; }
        });
        // The second ad's layout is added as a third child and keeps the default texts.
        assertEquals(Arrays.asList("Title", "Sponsored", "Description", "Sponsored", "Install Now"), texts(c.getChildAt(2), new ArrayList<>()));
        // Null images request nothing, so no load is queued for the second ad.
        assertEquals(2, loads.size());
        // the first ad's icon (square) and main image (wide) load into their views
        loads.forEach(Runnable::run);
        idle();
        List<String> sizes = new ArrayList<>();
        for (View v : views) if (v instanceof ImageView) {
            Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
            sizes.add(b.getWidth() + "x" + b.getHeight());
        }
        // The bitmaps land in the views collected from the first ad, in walk order: icon first,
        // then main image.
        assertEquals(Arrays.asList("64x64", "382x200"), sizes);
    }

    @Test
    public void bitmapLoadTaskHandsTheImageOrNullOnTheMainThread() throws Exception
    {
        File png = File.createTempFile("adg", ".png");
        png.deleteOnExit();
        // Writes a 3x2 PNG to disk, to be read back through a file URL.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", png);
        List<Object> got = new ArrayList<>();
        BitmapLoadTask.BitmapLoadListener listener = b -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            got.add(b);
        };
        // get() waits for the background load, but the listener has not run yet because delivery
        // is posted to the main looper.
        new BitmapLoadTask(listener).execute(png.toURI().toURL().toString()).get();
        new BitmapLoadTask(listener).execute(new File(png.getPath() + ".missing").toURI().toURL().toString()).get();
        assertTrue(got.isEmpty());
        idle();
        assertEquals(2, got.size());
        assertEquals("3x2", ((Bitmap) got.get(0)).getWidth() + "x" + ((Bitmap) got.get(0)).getHeight());
        // The missing file produces null rather than an exception.
        assertNull(got.get(1));
    }
}
