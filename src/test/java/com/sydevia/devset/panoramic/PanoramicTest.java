package com.sydevia.devset.panoramic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.mobile.main.MyApplication;
import com.sydevia.activity.wbs.WbsLiveViewTest;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.devset.panoramic.view.ShowPanormicActivity;
import com.sydevia.devset.support.CamSet;
import com.xm.ui.widget.PanoramaView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.util.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The panorama screens as the base station's live view opens them: the nine-shot capture grid, and
 * the preview's stitching direction, which is kept for the next visit. Real pictures (native graphics): the
 * preview saves the stitched panorama to the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanoramicTest {

    static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void forgetConsent() {
        PermissionUtils.setPrivacyAgreed(ApplicationProvider.getApplicationContext(), false);
    }

    @Test
    public void stitchingDirectionChangedOnThePreviewReadsBack() {
        String station = WbsLiveViewTest.serial("c4d7");
        Intent intent = WbsLiveViewTest.openFromDeviceList(station);
        // A panoramic camera: its GoToPosition answer gives the range it turns through.
        CamSet.devConfig(station, "GoToPosition",
                "{\"Name\":\"GoToPosition\",\"GoToPosition\":{\"HorSteps\":900,\"HorNow\":450,\"VerStart\":0}}", -1);
        WbsMonitorActivity live = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup().get();
        idle();

        // The panorama icon of the live view opens the capture screen: nine cells to fill.
        CamSet.tap(live.findViewById(R.id.show_panorama));
        Intent toCapture = shadowOf(live).getNextStartedActivity();
        assertEquals(PanoramicPTZActivity.class.getName(), toCapture.getComponent().getClassName());
        PanoramicPTZActivity capture = Robolectric.buildActivity(PanoramicPTZActivity.class, toCapture).setup().get();
        idle();
        assertEquals(9, capture.adapter.getItemCount());

        // Creating it: the camera turns through the nine positions, a picture at each; then the preview opens.
        CamSet.tap(capture.progressBar);
        Intent toPreview = shadowOf(capture).getNextStartedActivity();
        assertEquals(ShowPanormicActivity.class.getName(), toPreview.getComponent().getClassName());
        assertEquals(9, toPreview.getStringArrayListExtra("imgList").size());
        ShowPanormicActivity preview = Robolectric.buildActivity(ShowPanormicActivity.class, toPreview).setup().get();
        boolean positive = preview.panoramaView.positiveSitching;

        // Turning the stitching direction around: the next preview opens with it.
        CamSet.tap(preview.directionButton);
        assertEquals(!positive, preview.panoramaView.positiveSitching);
        ShowPanormicActivity again = Robolectric.buildActivity(ShowPanormicActivity.class, toPreview).setup().get();
        assertEquals(!positive, again.panoramaView.positiveSitching);
        assertTrue(capture.isFinishing());
        assertFalse(again.isFinishing());
    }

    @Test
    public void aFailedPictureLetsTheCaptureStartAgain() {
        String station = WbsLiveViewTest.serial("c4d8");
        Intent intent = WbsLiveViewTest.openFromDeviceList(station);
        CamSet.devConfig(station, "GoToPosition",
                "{\"Name\":\"GoToPosition\",\"GoToPosition\":{\"HorSteps\":900,\"HorNow\":450,\"VerStart\":0}}", -1);
        WbsMonitorActivity live = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup().get();
        idle();
        CamSet.tap(live.findViewById(R.id.show_panorama));
        PanoramicPTZActivity capture = Robolectric.buildActivity(PanoramicPTZActivity.class,
                shadowOf(live).getNextStartedActivity()).setup().get();
        idle();

        // The fifth picture can't be saved (a folder stands where its file goes): the capture stops there.
        File blocked = new File(MyApplication.downloadPath, station + "_Panoramic_4.jpg");
        assertTrue(blocked.mkdirs());
        CamSet.tap(capture.progressBar);
        assertNull(shadowOf(capture).getNextStartedActivity());

        // Creating it again, once the picture can be saved, runs the nine positions and opens the preview.
        assertTrue(blocked.delete());
        CamSet.tap(capture.progressBar);
        Intent toPreview = shadowOf(capture).getNextStartedActivity();
        assertEquals(ShowPanormicActivity.class.getName(), toPreview.getComponent().getClassName());
        assertEquals(9, toPreview.getStringArrayListExtra("imgList").size());
    }

    /** A screen to show a panorama on, with a picture saved to a file put twice in shots. */
    static FrameLayout screenWithShots(ArrayList<String> shots) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File shot = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shots.addAll(Arrays.asList(shot.getPath(), shot.getPath()));
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        return root;
    }

    /** The panorama widget over pictures from files, which it decodes by path (plain graphics). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void aPanoramaShownAgainIsBuiltAgain() throws Exception {
        ArrayList<String> shots = new ArrayList<>();
        FrameLayout root = screenWithShots(shots);
        PanoramaView view = new PanoramaView(root.getContext());
        view.setImagePath(shots);
        for (int shown = 0; shown < 2; shown++) {
            root.addView(view);
            view.layout(0, 0, 80, 30);
            view.onWindowFocusChanged(true);
            assertTrue(view.panoramaBitmap != null && !view.panoramaBitmap.isRecycled());
            assertSame(view.panoramaBitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
            // Leaving the screen releases the panorama, and the view no longer shows it.
            root.removeView(view);
            assertNull(view.getDrawable());
        }
    }

    /** The preview's panorama strip, like the widget above: shown again after leaving, it is built again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void thePreviewStripShownAgainIsBuiltAgain() throws Exception {
        ArrayList<String> shots = new ArrayList<>();
        FrameLayout root = screenWithShots(shots);
        com.ui.controls.PanoramaView view = new com.ui.controls.PanoramaView(root.getContext());
        view.setImagePath(shots);
        for (int shown = 0; shown < 2; shown++) {
            root.addView(view);
            view.layout(0, 0, 80, 30);
            view.onWindowFocusChanged(true);
            assertTrue(view.bitmap != null && !view.bitmap.isRecycled());
            assertSame(view.bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
            root.removeView(view);
            assertNull(view.getDrawable());
        }
    }
}
