package com.talvalin.insurance.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvalin.insurance.R;
import com.talvalin.insurance.modules.FaceRecognize.activity.RecognizeCameraActivity;
import com.talvalin.insurance.modules.FaceRecognize.activity.RecognizeCameraResultActivity;
import com.talvalin.insurance.modules.FaceRecognize.activity.RecognizingActivity;
import com.talvalin.insurance.modules.appmain.activity.webview.WebViewActivity;
import com.talvalin.insurance.modules.usercenter.AccountJobsTest;
import com.talvalin.insurance.util.HmacMd5Signer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.backend.BackendServer;
import testsupport.Wait;

/** The standard photo, the face photo and its verification at the stand-in's face service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceTest {

    private BackendServer server;
    private WebViewActivity page;

    @Before
    public void logInAndOpenAPage() throws Exception {
        server = BackendServer.start();
        AccountJobsTest.logInSeededUser();
        // The GPS fix is set before the page opens, so it is already there whenever the page asks
        // for the last known location.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        page = WebPagesTest.open(WebPagesTest.PAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds the page's request for a face check; faceCompareScore "90" is the mark that the
     * passing test checks the returned score against.
     */
    static String compare(String standardImageId) {
        return "{\"javascript\":\"onCompared\",\"params\":{\"standardImageId\":\"" + standardImageId + "\",\"hasFaceLive\":\"1\","
                + "\"hasFaceCompare\":\"1\",\"faceCompareScore\":\"90\",\"faceLiveScore\":\"50\"}}";
    }

    File savedStandardPhoto() throws Exception {
        // Saves standard photo S1001 through the bridge and waits for the onSaved callback before
        // reading the file.
        WebPagesTest.bridge(page).saveStandardPhoto("{\"javascript\":\"onSaved\",\"params\":{\"standardImageId\":\"S1001\",\"operationFlag\":\"I\"}}");
        Wait.until(() -> WebPagesTest.lastLoaded(page).startsWith("javascript:onSaved"));
        assertTrue(WebPagesTest.lastLoaded(page), WebPagesTest.lastLoaded(page).contains("\"resultCode\":\"0\""));
        // The downloaded photo is expected under the external cache directory at M1001/S1001.jpg.
        return new File(page.getExternalCacheDir(), "M1001/S1001.jpg");
    }

    /** Takes a face photo with the camera screens: the camera hands over the JPEG; returns the confirm screen. */
    RecognizeCameraResultActivity shoot(Intent cameraIntent, byte[] jpegBytes, RecognizeCameraActivity[] cameraScreen, Intent[] resultScreen)
            throws InterruptedException {
        // Robolectric reports no camera until a camera info is registered, so a front camera is
        // added before the screen opens.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, new Camera.CameraInfo());
        cameraScreen[0] = Robolectric.buildActivity(RecognizeCameraActivity.class, new Intent(cameraIntent)).setup().get();
        // Runs the work posted while the screen starts, so the camera is open before the shutter
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        Camera camera = cameraScreen[0].camera;
        cameraScreen[0].findViewById(R.id.iv_takephoto).performClick();
        // The click only starts autofocus; a successful focus callback is what leads on to
        // takePicture.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // No real capture happens, so the JPEG callback handed to takePicture is read from the
        // camera and called with the test's bytes.
        Camera.PictureCallback jpeg = ReflectionHelpers.getField(camera, "mJpegCallback");
        jpeg.onPictureTaken(jpegBytes, camera);
        // The arrays carry the camera screen and the confirm intent back to the caller, which
        // routes each result by hand.
        resultScreen[0] = Wait.startedForResult(RecognizeCameraResultActivity.class);
        return Robolectric.buildActivity(RecognizeCameraResultActivity.class, new Intent(resultScreen[0])).setup().get();
    }

    /** The page's result of a verification of the photo, skipping the camera screens. */
    JsonObject verify(String jsParam, String photo) throws Exception {
        WebPagesTest.bridge(page).takeFaceCompare(jsParam);
        Intent camera = Wait.startedForResult(RecognizeCameraActivity.class);
        // Answers the camera request directly with a "path" extra, so the camera and confirm
        // screens never run.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", photo));
        return recognized();
    }

    JsonObject recognized() throws Exception {
        Intent recognizing = Wait.startedForResult(RecognizingActivity.class);
        RecognizingActivity activity = Robolectric.buildActivity(RecognizingActivity.class, new Intent(recognizing)).setup().get();
        // Robolectric does not pass results between activities, so once the recognizing screen
        // finishes, its result is given to the page here.
        Wait.until(activity::isFinishing);
        shadowOf(page).receiveResult(recognizing, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        String answer = WebPagesTest.lastLoaded(page);
        assertTrue(answer, answer.startsWith("javascript:onCompared('"));
        // Strips the "javascript:onCompared('" prefix and the closing "')" (two characters) to
        // leave the JSON.
        return JsonParser.parseString(answer.substring("javascript:onCompared('".length(), answer.length() - 2)).getAsJsonObject();
    }

    @Test
    public void aFacePhotoLikeTheStandardPhotoPassesWithASignedResult() throws Exception {
        byte[] standard = Files.readAllBytes(savedStandardPhoto().toPath());
        WebPagesTest.bridge(page).takeFaceCompare(compare("S1001"));
        Intent cameraIntent = Wait.startedForResult(RecognizeCameraActivity.class);
        RecognizeCameraActivity[] cameraScreen = new RecognizeCameraActivity[1];
        Intent[] resultScreen = new Intent[1];
        // the camera hands over the standard photo (a picture that its front-camera transposition keeps)
        RecognizeCameraResultActivity confirm = shoot(cameraIntent, standard, cameraScreen, resultScreen);
        confirm.findViewById(R.id.iv_photo_confirm).performClick();
        // Results go back in the order confirm, then camera screen, then page, matching how the
        // screens were started.
        shadowOf(cameraScreen[0]).receiveResult(resultScreen[0], shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        shadowOf(page).receiveResult(cameraIntent, shadowOf(cameraScreen[0]).getResultCode(), shadowOf(cameraScreen[0]).getResultIntent());

        JsonObject result = recognized();
        assertEquals("0", result.get("resultCode").getAsString());
        JsonObject tencent = result.getAsJsonObject("tencentResult");
        double score = tencent.getAsJsonObject("faceCompareResult").get("score").getAsDouble();
        assertTrue(String.valueOf(score), score >= 90);
        // A 32-character sign is the length of a hex-encoded 128-bit digest.
        assertEquals(32, tencent.get("sign").getAsString().length());
        assertFalse(tencent.get("timestamp").getAsString().isEmpty());
    }

    @Test
    public void aVeryDifferentPhotoScoresTooLow() throws Exception {
        savedStandardPhoto();
        // A 96×96 checkerboard of 8-pixel squares has no face in it, so the score falls below the
        // mark.
        Bitmap other = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                other.setPixel(x, y, (x / 8 + y / 8) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        File photo = new File(page.getCacheDir(), "other.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            other.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }

        JsonObject result = verify(compare("S1001"), photo.getPath());
        assertEquals("-1", result.get("resultCode").getAsString());
        assertEquals("分值不够", result.get("resultMsg").getAsString());
    }

    @Test
    public void aStandardPhotoTheServerLacksIsNotWrittenFromAnEarlierDownload() throws Exception {
        File first = savedStandardPhoto();
        // Clears earlier toasts so the wait below reacts only to the toast from the second save.
        ShadowToast.reset();
        // The server holds no S1002, so this save has to fail.
        WebPagesTest.bridge(page).saveStandardPhoto("{\"javascript\":\"onSaved\",\"params\":{\"standardImageId\":\"S1002\",\"operationFlag\":\"I\"}}");
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // The earlier S1001 download must not be written out under the new name.
        assertFalse(new File(first.getParentFile(), "S1002.jpg").exists());
    }

    @Test
    public void withoutAStandardPhotoNothingIsCompared() throws Exception {
        File photo = new File(page.getCacheDir(), "any.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        JsonObject result = verify(compare("S9999"), photo.getPath());
        assertEquals("-1", result.get("resultCode").getAsString());
        assertTrue(result.get("resultMsg").getAsString().startsWith("暂无标准照"));
        // No request reached the server, so the missing standard photo was caught on the device.
        assertEquals(0, server.requests("/com_ifp_ipartner/interfaceChannel"));
    }

    @Test
    public void aFailedFocusTakesTheProgressAwayAndAsksForAnotherShot() throws Exception {
        WebPagesTest.bridge(page).takeFaceCompare(compare("S1001"));
        Intent cameraIntent = Wait.startedForResult(RecognizeCameraActivity.class);
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, new Camera.CameraInfo());
        RecognizeCameraActivity cameraScreen = Robolectric.buildActivity(RecognizeCameraActivity.class, cameraIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        cameraScreen.findViewById(R.id.iv_takephoto).performClick();
        // A failed focus must not take a picture; the screen shows a toast and hides its progress
        // instead.
        shadowOf(cameraScreen.camera).invokeAutoFocusCallback(false, cameraScreen.camera);

        assertEquals("拍摄失败!,", ShadowToast.getTextOfLatestToast());
        // Not visible covers both GONE and INVISIBLE.
        assertNotEquals(View.VISIBLE, cameraScreen.findViewById(com.minofen.appbasemodule.R.id.activity_base_progress_group).getVisibility());
    }

    @Test
    public void aCancelledShotAnswersThePageNothing() throws Exception {
        WebPagesTest.bridge(page).takeFaceCompare(compare("S1001"));
        Intent cameraIntent = Wait.startedForResult(RecognizeCameraActivity.class);
        RecognizeCameraActivity[] cameraScreen = new RecognizeCameraActivity[1];
        Intent[] resultScreen = new Intent[1];
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        RecognizeCameraResultActivity confirm = shoot(cameraIntent, jpeg.toByteArray(), cameraScreen, resultScreen);
        // Recorded before the cancel so that any later load into the page shows up as a
        // difference.
        String before = WebPagesTest.lastLoaded(page);

        confirm.findViewById(R.id.iv_photo_cancel).performClick();
        shadowOf(cameraScreen[0]).receiveResult(resultScreen[0], shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        assertTrue(cameraScreen[0].isFinishing());
        shadowOf(page).receiveResult(cameraIntent, shadowOf(cameraScreen[0]).getResultCode(), shadowOf(cameraScreen[0]).getResultIntent());
        // Lets anything posted while handling the result run before the page is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, WebPagesTest.lastLoaded(page));
        assertEquals(0, server.requests("/com_ifp_ipartner/interfaceChannel"));
    }

    @Test
    public void aWronglySignedRequestIsRefused() throws Exception {
        String body = "{\"packageList\":{\"packages\":{\"header\":{\"requestType\":\"DOWNLOADSTANDARDIMAGE\"},\"response\":\"\",\"request\":\"\"}}}";
        // Signed with a different 24-character key, so only the signature can be at fault; com_id
        // and time below are arbitrary.
        String sign = HmacMd5Signer.toHex(new HmacMd5Signer("not-the-sign-key-24-chrs".getBytes()).sign(body));
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://localhost:18080/com_ifp_ipartner/interfaceChannel?sign=" + sign + "&com_id=X&time=1").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        JsonObject header = JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("packageList").getAsJsonObject("packages").getAsJsonObject("header");
        assertEquals("1", header.get("responseCode").getAsString());
        assertEquals("验签失败", header.get("errorMessage").getAsString());
    }
}
