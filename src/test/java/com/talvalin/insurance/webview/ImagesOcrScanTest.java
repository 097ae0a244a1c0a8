package com.talvalin.insurance.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.imnjh.imagepicker.activity.PickerActivity;
import com.talvalin.insurance.modules.appmain.activity.webview.WebViewActivity;
import com.talvalin.insurance.modules.scan.ScanActivity;
import com.talvalin.insurance.modules.usercenter.AccountJobsTest;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;

import standin.backend.BackendServer;
import testsupport.Wait;

/** Picked and taken images, their upload, card OCR and the QR scan, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesOcrScanTest {

    private BackendServer server;

    @Before
    public void logIn() throws Exception {
        server = BackendServer.start();
        AccountJobsTest.logInSeededUser();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A picture: white, or holding a QR code of the text. */
    static File picture(String name, String qrText) throws Exception {
        // The 360-pixel code drawn at offset 20 leaves a 20-pixel white border on every side of
        // the 400-pixel picture.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (qrText != null) {
            // QRCodeWriter encodes ISO-8859-1 by default; reading the UTF-8 bytes as ISO-8859-1
            // puts those exact bytes into the code, so a reader decoding them as UTF-8 gets the
            // Chinese text back.
            BitMatrix matrix = new QRCodeWriter().encode(new String(qrText.getBytes("UTF-8"), "ISO-8859-1"), BarcodeFormat.QR_CODE, 360, 360);
            for (int x = 0; x < 360; x++) {
                for (int y = 0; y < 360; y++) {
                    if (matrix.get(x, y)) {
                        bitmap.setPixel(x + 20, y + 20, Color.BLACK);
                    }
                }
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the module edges stay sharp for decoding.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Intent started(String action) throws InterruptedException {
        // Pickers and the camera are started by action rather than by class, so the started intent
        // is matched on its action.
        return Wait.startedForResult(intent -> action.equals(intent.getAction()));
    }

    static Intent picked(File file) {
        ArrayList<String> files = new ArrayList<>();
        files.add(file.getPath());
        // A picker result holding one path in the "file" list.
        return new Intent().putStringArrayListExtra("file", files);
    }

    @Test
    public void anUploadedPhotoReachesTheServerAndThePageGetsCodeOne() throws Exception {
        WebViewActivity page = WebPagesTest.open(WebPagesTest.PAGE);
        WebPagesTest.bridge(page).takeUploadedUserImage("{\"relaid\":\"P01\",\"onlyCamera\":\"Y\",\"relatable\":\"policy\","
                + "\"imglist\":\"1\",\"reqsource\":\"app\",\"filetype\":\"jpg\",\"operate\":\"add\",\"callback\":\"onUploaded\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = started("com.talvalin.insurance.imageselect.capture");

        // the picker asks the camera app; the test takes the photo as the camera app would
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, new Intent(pick)).setup().get();
        // The picker in turn asks for the camera app by action.
        Intent capture = started(MediaStore.ACTION_IMAGE_CAPTURE);
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // A bitmap under "data" is what a camera app returns for ACTION_IMAGE_CAPTURE when no
        // output file is given.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(picker.isFinishing());

        // The picker's own result is passed on to the page by hand.
        shadowOf(page).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Wait.until(() -> WebPagesTest.lastLoaded(page).startsWith("javascript:onUploaded"));
        assertTrue(WebPagesTest.lastLoaded(page), WebPagesTest.lastLoaded(page).contains("\"code\":\"1\""));
        JsonObject stored = server.uploads().get(0).getAsJsonObject();
        assertEquals("P01", stored.get("relaid").getAsString());
        // A non-zero size shows that image content reached the server, not just the form fields.
        assertTrue(stored.get("size").getAsLong() > 0);
    }

    @Test
    public void anIdCardIsReadFromItsImagesAndAnUnreadableOneIsRefused() throws Exception {
        // The card fields are held in the pictures as QR-coded JSON; the answer must carry fields
        // from both the front and the back.
        File front = picture("front.png", "{\"name\":\"王五\",\"idNumber\":\"320102199001011234\",\"sex\":\"男\"}");
        File back = picture("back.png", "{\"issuingOrganization\":\"南京市公安局\",\"validPeriod\":\"2020.01.01-2040.01.01\"}");
        WebViewActivity page = WebPagesTest.open(WebPagesTest.PAGE);
        ZAJSClass bridge = WebPagesTest.bridge(page);

        bridge.ocrIdCard("{\"relaid\":\"P01\",\"imgList\":\"{}\",\"businesssys\":\"mss\",\"imgType\":\"idcard\",\"callback\":\"onOcr\","
                + "\"fileFront\":\"" + front.getPath() + "\",\"fileBack\":\"" + back.getPath() + "\"}");
        Wait.until(() -> WebPagesTest.lastLoaded(page).startsWith("javascript:onOcr"));
        String answer = WebPagesTest.lastLoaded(page);
        assertTrue(answer, answer.contains("\"code\":\"1\"") && answer.contains("\"name\":\"王五\"")
                && answer.contains("\"idNumber\":\"320102199001011234\"") && answer.contains("\"issuingOrganization\":\"南京市公安局\""));

        // A blank picture has nothing to read and must give code -1.
        File blank = picture("blank.png", null);
        bridge.ocrIdCard("{\"imgList\":\"{}\",\"callback\":\"onBlank\",\"fileFront\":\"" + blank.getPath()
                + "\",\"fileBack\":\"" + blank.getPath() + "\"}");
        Wait.until(() -> WebPagesTest.lastLoaded(page).startsWith("javascript:onBlank"));
        assertTrue(WebPagesTest.lastLoaded(page), WebPagesTest.lastLoaded(page).contains("\"code\":\"-1\""));
    }

    ScanActivity scanFromAlbum(File image) throws InterruptedException {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The scan screen starts the capture screen for a result as soon as it opens.
        Intent captureIntent = shadowOf(scan).getNextStartedActivityForResult().intent;
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, captureIntent).setup().get();
        ((ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        shadowOf(scan).receiveResult(captureIntent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Intent pick = started("com.talvalin.insurance.imageselect.all");
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, picked(image));
        return scan;
    }

    @Test
    public void aScannedPictureOpensTheOcrPageWithItsCodeAndRecordsTheUse() throws Exception {
        File qr = picture("qr.png", "https://policy.example/verify?no=P2026001");
        ScanActivity scan = scanFromAlbum(qr);
        Intent[] ocrPage = new Intent[1];
        // The array lets the lambda keep the intent; each call takes the next started activity, so
        // others are passed over until WebViewActivity appears.
        Wait.until(() -> (ocrPage[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && ocrPage[0].getComponent() != null && ocrPage[0].getComponent().getClassName().equals(WebViewActivity.class.getName()));
        Intent ocr = ocrPage[0];
        // The url extra is URL-encoded, so it is decoded before its contents are checked.
        String url = URLDecoder.decode(ocr.getStringExtra("url"), "UTF-8");
        assertTrue(url, url.startsWith("http://localhost:18080/h5/#/ocr?urlParam=") && url.contains("P2026001"));
        // The scan record arrives after the page opens, so the test waits for exactly one; A1001
        // is the seeded user's login id.
        Wait.until(() -> server.scanRecords().size() == 1);
        assertEquals("A1001", server.scanRecords().get(0).getAsJsonObject().get("createUser").getAsString());
    }

    @Test
    public void aPictureWithoutACodeIsReported() throws Exception {
        ScanActivity scan = scanFromAlbum(picture("plain.png", null));
        // Waits for the screen to finish before reading the toast it shows.
        Wait.until(scan::isFinishing);
        assertEquals("该图片无法识别二维码", ShadowToast.getTextOfLatestToast());
    }
}
