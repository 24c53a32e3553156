/*
 * Drives the wallet top-up screen through the kinds of payment method that the GameServer lists
 * under wallet_info.pay_type. The tests check the amount checks, the requests sent and their
 * fields, the screens and intents started, and the toasts and snackbars shown. Tests log in, open
 * the screen with wallet() and choose methods by row title; server.data is edited to set up each
 * case. The UPI outcome is a static setting changed with EasyUpiPayment.setOutcomeForTest and put
 * back to FAILURE in a finally block. WalletEndpoints.markPaid makes a named order count as paid.
 * The QR tests use native graphics so that pictures can be drawn and decoded with ZXing.
 */
package com.peldania.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.peldania.onlinegame.activity.BankDetailActivity;
import com.peldania.onlinegame.activity.HomeActivity;
import com.peldania.onlinegame.activity.UpigatewayActivity;
import com.peldania.onlinegame.activity.VideoPlayerActivity;
import com.peldania.onlinegame.activity.WalletNewActivity;
import com.peldania.onlinegame.activity.WalletUtrNumberActivity;
import com.peldania.onlinegame.utils.SessionManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import dev.shreyaspatil.easyupipayment.EasyUpiPayment;
import dev.shreyaspatil.easyupipayment.model.TransactionStatus;
import in.payg.androidsdk.payment.PaymentActivity;
import stub.WalletEndpoints;

@RunWith(RobolectricTestRunner.class)
public class WalletNewActivityTest extends ServerTestBase {

    /** Opens the wallet and waits for its payment methods. */
    private WalletNewActivity wallet() throws Exception {
        // Passing no intent mirrors opening the screen directly.
        return wallet(null);
    }

    /** Opens the wallet with the intent that started it and waits for its payment methods. */
    private WalletNewActivity wallet(Intent intent) throws Exception {
        // The expected row count is read from the same server data the screen loads, so tests that
        // change pay_type still wait for the right number.
        int methods = server.data.getJSONObject("wallet_info").getJSONArray("pay_type").length();
        WalletNewActivity activity = open(WalletNewActivity.class, intent);
        // Waits for laid-out children rather than adapter items, because row() finds rows with
        // getChildAt.
        waitUntil(() -> ((RecyclerView) activity.findViewById(R.id.rvPaymentType)).getChildCount() == methods);
        return activity;
    }

    /**
     * Returns the first laid-out row whose txtTitle equals the title exactly, and fails the test
     * if none does. The return after fail is there only for the compiler.
     */
    private static View row(Activity activity, String title) {
        RecyclerView rvPaymentType = activity.findViewById(R.id.rvPaymentType);
        for (int i = 0; i < rvPaymentType.getChildCount(); i++) {
            View row = rvPaymentType.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txtTitle)).getText().toString().equals(title)) {
                return row;
            }
        }
        fail("no method " + title);
        return null;
    }

    /** Taps the payment method's row, then lets the list lay out again. */
    private static void choose(Activity activity, String title) {
        row(activity, title).performClick();
        // Choosing a method switches which controls are shown. Idling lets those changes and the
        // list's re-layout happen before any visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the method, types the amount and taps its Pay Now / Add Money button. */
    private static void pay(Activity activity, String title, String amount) {
        choose(activity, title);
        type(activity, R.id.etAmount, amount);
        // Pay Now and Add Money are labels of this one view, so the same tap serves every gateway.
        activity.findViewById(R.id.btnAddMoney).performClick();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static void waitForToast(String text) throws Exception {
        // Compares only the most recent toast's text. A matching toast that has since been
        // followed by another does not count.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void waitForSnackbar(Activity activity, String text) throws Exception {
        // snackbarText searches the whole decor view, so any snackbar on screen with this text
        // matches.
        waitUntil(() -> text.equals(snackbarText(activity)));
    }

    /** Waits for the screen to start an activity for the result code, and gives it. */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity, int requestCode) throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        // Peeks rather than takes, so the queue is untouched while waiting. It waits until the
        // next started-for-result activity carries this request code, then removes and returns it.
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null && shadow.peekNextStartedActivityForResult().requestCode == requestCode);
        return shadow.getNextStartedActivityForResult();
    }

    private static void assertStarted(Class<?> screen, Intent intent) {
        // Only the component class name is compared; the intent is checked, not launched.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void voicePlaysAgainAfterScreenStopped() throws Exception {
        // Setting voice_url and registering the clip before the screen opens puts the clip on disk
        // already, so a tap plays it instead of starting a download.
        server.data.getJSONObject("wallet_info").put("voice_url", "uploads/voice/wallet.mp3");
        List<MediaPlayer> players = playableClip("wallet.mp3");
        login();
        // Built through a controller, unlike wallet(), so that the shared helper can pause, stop,
        // restart and resume it.
        ActivityController<WalletNewActivity> controller = Robolectric.buildActivity(WalletNewActivity.class).setup();
        int methods = server.data.getJSONObject("wallet_info").getJSONArray("pay_type").length();
        waitUntil(() -> ((RecyclerView) controller.get().findViewById(R.id.rvPaymentType)).getChildCount() == methods);
        // The decor view is passed so that the helper finds imgVoice anywhere on the screen.
        voicePlaysAgainAfterStop(controller, controller.get().getWindow().getDecorView(), players);
    }

    @Test
    public void balanceHelpAndQuickAmounts() throws Exception {
        server.data.getJSONObject("help").put("add_video", "https://example.com/help.mp4");
        login();
        WalletNewActivity activity = wallet();
        // 500 is the user's wallet in the server data, shown after "Rs. ".
        assertEquals("Rs. 500", text(activity, R.id.txtWalletBalance));
        assertEquals(View.VISIBLE, visibility(activity, R.id.llDescription));
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.wvMessage)).getLastLoadDataWithBaseURL().data.contains("Add money by any method below."));
        assertEquals("Add Minimum Amount 01", text(activity, R.id.txtEnterAmtMsg));
        // The first quick button and the minimum message both show "01".
        assertEquals("+ Rs. 01", text(activity, R.id.btn50));
        int[] buttons = {R.id.btn100, R.id.btn200, R.id.btn500};
        String[] amounts = {"101", "201", "501"};
        for (int i = 0; i < buttons.length; i++) {
            // Each tap must keep the button's label and copy its number into etAmount: 101, 201
            // and 501 in turn.
            activity.findViewById(buttons[i]).performClick();
            assertEquals("+ Rs. " + amounts[i], text(activity, buttons[i]));
            assertEquals(amounts[i], text(activity, R.id.etAmount));
        }

        activity.findViewById(R.id.txtVideo).performClick();
        // The tap only starts VideoPlayerActivity. open() then builds it from that same intent, so
        // its extras reach the player.
        Intent intent = nextStarted(activity);
        assertStarted(VideoPlayerActivity.class, intent);
        VideoView videoView = open(VideoPlayerActivity.class, intent).findViewById(R.id.videoView);
        assertEquals("https://example.com/help.mp4", shadowOf(videoView).getVideoURIString());
        // The START state shows that the video view was told to play the help URL.
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
    }

    @Test
    public void eachKindOfMethodShowsItsControls() throws Exception {
        login();
        WalletNewActivity activity = wallet();
        choose(activity, "PayG");
        // A gateway method labels the shared button Pay Now and hides the wallet-id field and the
        // UPI button.
        assertEquals("Pay Now", text(activity, R.id.btnAddMoney));
        assertEquals(View.GONE, visibility(activity, R.id.etWalletId));
        assertEquals(View.GONE, visibility(activity, R.id.btnAddMoneyByUpi));

        choose(activity, "UPI App");
        // UPI App hides the shared button and shows its own UPI button, the QR generator and the
        // minimum-amount message.
        assertEquals(View.VISIBLE, visibility(activity, R.id.btnAddMoneyByUpi));
        assertEquals(View.VISIBLE, visibility(activity, R.id.llGenerateQRCode));
        assertEquals(View.VISIBLE, visibility(activity, R.id.txtEnterAmtMsg));
        assertEquals(View.GONE, visibility(activity, R.id.btnAddMoney));

        choose(activity, "QR Code");
        assertEquals(View.VISIBLE, visibility(activity, R.id.llQrCode));
        assertEquals(View.GONE, visibility(activity, R.id.llGenerateQRCode));
        // The QR method's instructions are loaded into a WebView; only their mention of a UTR
        // number is checked.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.wvQrCode)).getLastLoadDataWithBaseURL().data.contains("UTR number"));
        activity.findViewById(R.id.btnAddQrRequest).performClick();
        Intent intent = nextStarted(activity);
        assertStarted(WalletUtrNumberActivity.class, intent);
        // The UTR screen is started with the extra from set to wallet.
        assertEquals("wallet", intent.getStringExtra("from"));

        choose(activity, "Paytm Wallet");
        assertEquals(View.VISIBLE, visibility(activity, R.id.etWalletId));
        assertEquals(View.GONE, visibility(activity, R.id.llQrCode));
        assertEquals("Add Money", text(activity, R.id.btnAddMoney));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Choosing the wallet-id method copies its number and shows the toast by itself, with no
        // copy tap in between.
        assertEquals("9123456781", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied Mobile Number", ShadowToast.getTextOfLatestToast());
        // Only the wallet-id method offers its number to copy.
        assertEquals(View.VISIBLE, row(activity, "Paytm Wallet").findViewById(R.id.llCopy).getVisibility());
        assertEquals(View.GONE, row(activity, "UPI App").findViewById(R.id.llCopy).getVisibility());
    }

    @Test
    public void walletIdRequestChecks() throws Exception {
        login();
        WalletNewActivity activity = wallet();
        View btnAddMoney = activity.findViewById(R.id.btnAddMoney);
        // The checks run in turn and each failure stops the send: empty amount, then zero, then no
        // method chosen, then the wallet-id length.
        btnAddMoney.performClick();
        assertEquals("Enter Amount", error(activity, R.id.etAmount));
        type(activity, R.id.etAmount, "0");
        btnAddMoney.performClick();
        // "0" passes the empty check but fails the greater-than-zero one.
        assertEquals("Enter Amount must be greater than Rs. 0", error(activity, R.id.etAmount));
        type(activity, R.id.etAmount, "101");
        btnAddMoney.performClick();
        // With a valid amount but no method chosen, the complaint is a snackbar instead of a field
        // error.
        waitForSnackbar(activity, "Select Payment Method");
        choose(activity, "Paytm Wallet");
        type(activity, R.id.etWalletId, "12345");
        btnAddMoney.performClick();
        // Five digits fail the ten-digit rule for wallet ids.
        assertEquals("Enter 10 digit wallet id", error(activity, R.id.etWalletId));
        // None of the refused attempts reached the server.
        assertNull(server.last("saveAddRequestData"));
    }

    /** Sends a wallet-id request for 101 from a new wallet screen. */
    private WalletNewActivity request(String walletid) throws Exception {
        // Each call opens a new screen, so refusals shown by an earlier screen do not carry over.
        WalletNewActivity activity = wallet();
        choose(activity, "Paytm Wallet");
        type(activity, R.id.etWalletId, walletid);
        type(activity, R.id.etAmount, "101");
        activity.findViewById(R.id.btnAddMoney).performClick();
        return activity;
    }

    @Test
    public void walletIdRequestSentThenCooldown() throws Exception {
        login();
        WalletNewActivity activity = request("9000000001");
        waitForToast("Successfully send request");
        // server.last gives the fields of the most recent call to that endpoint.
        Map<String, String> sent = server.last("saveAddRequestData");
        assertEquals("101", sent.get("amount"));
        // The screen sends payment_type 4 for the Paytm Wallet method.
        assertEquals("4", sent.get("payment_type"));
        assertEquals("9000000001", sent.get("walletid"));
        // After a successful send the screen moves on to HomeActivity.
        assertStarted(HomeActivity.class, nextStarted(activity));

        // Within the cooldown the screen counts down and lists no methods.
        WalletNewActivity again = open(WalletNewActivity.class, null);
        // The stored request time starts a cooldown. While it runs, btnRemainTime counts down and
        // no rows appear, so this waits on the text rather than through wallet(), which would wait
        // for rows.
        waitUntil(() -> text(again, R.id.btnRemainTime).startsWith("You will send request after "));
        assertEquals(View.VISIBLE, visibility(again, R.id.btnRemainTime));
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.rvPaymentType)).getChildCount());

        // The server keeps its own cooldown.
        new SessionManager(context).updateRequestWalletTime("");
        // With the stored time emptied, this screen lists methods and sends again. The refusal
        // that follows comes from the server.
        WalletNewActivity third = request("9000000001");
        waitForSnackbar(third, "You will request after complete 5 minutes");
    }

    @Test
    public void walletIdRequestRefusals() throws Exception {
        login();
        // A rejected earlier request for the same wallet id, from user 101, makes the server
        // refuse this one.
        server.data.getJSONArray("add_requests").put(new JSONObject().put("userid", "101").put("walletid", "9000000001")
                .put("status", "rejected").put("time", 0));
        WalletNewActivity activity = request("9000000001");
        waitForSnackbar(activity, "Rejected request by admin");
        // Each refusal below is read on a new screen, so this snackbar is cleared first.
        takeSnackbar(activity);

        // userverify 0 makes the server treat the user as unverified. A new wallet id keeps the
        // rejected one above out of the case.
        server.findUser("101").put("userverify", "0");
        WalletNewActivity unverified = request("9000000002");
        waitForSnackbar(unverified, "You are unverified user!");

        WalletNewActivity gone = wallet();
        // Removing the first server user after this screen has loaded leaves the app's session in
        // place until the request is sent. The answer then ends the session, which is what the
        // wait checks.
        server.data.getJSONArray("users").remove(0);
        choose(gone, "Paytm Wallet");
        type(gone, R.id.etWalletId, "9000000002");
        type(gone, R.id.etAmount, "101");
        gone.findViewById(R.id.btnAddMoney).performClick();
        waitUntil(() -> !new SessionManager(context).isLoggedIn());
    }

    @Test
    public void upiAppPayment() throws Exception {
        login();
        WalletNewActivity activity = wallet();
        choose(activity, "UPI App");
        View btnAddMoneyByUpi = activity.findViewById(R.id.btnAddMoneyByUpi);
        type(activity, R.id.etAmount, "150");
        btnAddMoneyByUpi.performClick();
        // 150 is refused on the screen with an error mentioning 01, and no order is asked for.
        assertTrue(error(activity, R.id.etAmount).contains(" 01 "));
        assertNull(server.last("getParamsDataUpi"));

        // The stand-in UPI app does not pay: the failure is reported.
        type(activity, R.id.etAmount, "101");
        btnAddMoneyByUpi.performClick();
        // Waits for the failure report to reach the server, then reads the toast.
        waitUntil(() -> server.last("updateDataUpiRequest") != null);
        assertEquals("Payment Failed", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = server.last("getParamsDataUpi");
        assertEquals("0", sent.get("add_type"));
        assertEquals("1", sent.get("payment_type"));
        assertEquals("101", sent.get("amount"));
        // The failed order ORD1 is reported with status 4 and is never credited.
        assertEquals("4", server.last("updateDataUpiRequest").get("status"));
        assertEquals("ORD1", server.last("updateDataUpiRequest").get("reqid"));
        assertNull(server.last("addInWalletFromUpi"));

        // A paid order is reported and credited.
        WalletEndpoints.markPaid(server, "ORD2");
        // The next order the server hands out is ORD2, already marked paid. The SUCCESS outcome
        // makes the UPI flow report a payment.
        EasyUpiPayment.setOutcomeForTest(TransactionStatus.SUCCESS);
        try {
            btnAddMoneyByUpi.performClick();
            waitForToast("Successfully Topup Wallet");
        } finally {
            // The outcome setting is static, so it is put back even when the wait fails, to keep
            // it from leaking into later tests.
            EasyUpiPayment.setOutcomeForTest(TransactionStatus.FAILURE);
        }
        // Status 1 on the same endpoint is the success report. The wallet goes from 500 to 500 +
        // 101 = 601.
        waitUntil(() -> "1".equals(server.last("updateDataUpiRequest").get("status")));
        assertEquals("601", server.findUser("101").getString("wallet"));
        assertStarted(HomeActivity.class, nextStarted(activity));
    }

    @Test
    public void upiAppPaymentForManualCheckThenCooldown() throws Exception {
        login();
        WalletNewActivity activity = wallet();
        // This variant reports through updateDataUpiRequestNew instead.
        choose(activity, "UPI App (manual check)");
        type(activity, R.id.etAmount, "201");
        EasyUpiPayment.setOutcomeForTest(TransactionStatus.SUCCESS);
        try {
            activity.findViewById(R.id.btnAddMoneyByUpi).performClick();
            waitForToast("Payment added successfully, Reflection will in your wallet with in 20 mins.");
        } finally {
            EasyUpiPayment.setOutcomeForTest(TransactionStatus.FAILURE);
        }
        Map<String, String> sent = server.last("updateDataUpiRequestNew");
        assertEquals("1", sent.get("status"));
        assertEquals("ORD1", sent.get("transaction_reference"));
        assertEquals("onlinegame@upi", sent.get("payee_vpa"));
        assertEquals("1", sent.get("add_type"));
        // The wallet stays at 500: the payment is recorded but not credited.
        assertEquals("500", server.findUser("101").getString("wallet"));

        // Right after a UPI payment the UPI buttons wait for the countdown.
        WalletNewActivity again = wallet();
        choose(again, "UPI App");
        // On a new screen, UPI App shows the countdown in place of the UPI button and the QR
        // generator.
        assertEquals(View.VISIBLE, visibility(again, R.id.btnRemainTime));
        assertEquals(View.GONE, visibility(again, R.id.btnAddMoneyByUpi));
        assertEquals(View.GONE, visibility(again, R.id.llGenerateQRCode));
    }

    /** The text of the QR code in the picture. */
    private static String qrText(Bitmap qr) throws Exception {
        // Reads every pixel as an ARGB int, row by row, the form RGBLuminanceSource takes.
        // HybridBinarizer turns them black and white for MultiFormatReader, which throws if it
        // finds no code.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    /** Taps the download button, then gives the text of the QR code saved to the gallery. */
    private static String download(Activity activity, int button) throws Exception {
        // Granted before the tap so that the screen's permission check lets the save go ahead.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.findViewById(button).performClick();
        assertEquals("Saved QR Code in gallery.", ShadowToast.getTextOfLatestToast());
        // The saved picture is read back as row id 1, the first image in the media store of this
        // test.
        Uri saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        return qrText(BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(saved)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeMadeOnDeviceAndSaved() throws Exception {
        login();
        WalletNewActivity activity = wallet();
        choose(activity, "UPI App");
        type(activity, R.id.etAmount, "101");
        activity.findViewById(R.id.btnGenerateQRCode).performClick();
        // Generation asks the server for an order and then draws the code on the device; the image
        // becoming visible marks the end.
        waitUntil(() -> visibility(activity, R.id.imgGenerateQRCode) == View.VISIBLE);
        assertEquals("101", server.last("getParamsDataUpiGQC").get("amount"));
        assertEquals(View.GONE, visibility(activity, R.id.btnGenerateQRCode));
        // The expected link carries order ORD1 and the amount 101 typed above.
        String link = "upi://pay?pa=onlinegame@upi&pn=Online Game&tr=ORD1&tn=Add money&am=101&cu=INR&";
        assertEquals(link, qrText(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgGenerateQRCode)).getDrawable()).getBitmap()));
        // The picture saved to the gallery must decode to the same link as the one on screen.
        assertEquals(link, download(activity, R.id.btnDownloadGenerateQRCode));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void adminQrScannedAndSaved() throws Exception {
        String link = "upi://pay?pa=admin@upi&pn=Admin&am=1&cu=INR&tn=Wallet";
        // Encodes the link as a 200 by 200 matrix, then paints each pixel black where the matrix
        // is set and white elsewhere.
        BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free loopback port, which the URL below reads back.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/qr.png", exchange -> {
            // The content length is the PNG's byte count, so the whole picture is sent.
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        images.start();
        try {
            String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/qr.png";
            // The third pay_type entry gets this URL as its image before the wallet loads.
            server.data.getJSONObject("wallet_info").getJSONArray("pay_type").getJSONObject(2).put("image", url);
            login();
            HomeActivity home = HomeActivityTest.home(null);
            // Opened from the home screen's wallet menu item, and wallet() is given the intent
            // that this started.
            HomeActivityTest.menu(home).performIdentifierAction(R.id.nav_wallet, 0);
            WalletNewActivity activity = wallet(nextStarted(home));
            choose(activity, "QR Code");
            // The image being in Fresco's bitmap cache shows it was fetched and decoded.
            waitUntil(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url)));

            activity.findViewById(R.id.btnScanQrCode).performClick();
            waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent chooser = nextStarted(activity);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Pay With", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Uri pay = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
            // The pay link opened from the scanned code keeps pa, pn, cu and tn but not am, and
            // its @ is encoded as %40.
            assertEquals("upi://pay?pa=admin%40upi&pn=Admin&cu=INR&tn=Wallet", pay.toString());

            // The saved copy still decodes to the full original link, amount included.
            assertEquals(link, download(activity, R.id.btnDownloadQrCode));
        } finally {
            images.stop(0);
        }
    }

    @Test
    public void gatewayAmountChecksThenPaygAnswersUnpaid() throws Exception {
        login();
        WalletNewActivity activity = wallet();
        pay(activity, "PayG", "");
        assertEquals("Enter Amount", error(activity, R.id.etAmount));
        pay(activity, "PayG", "0");
        assertEquals("Enter Amount must be greater than Rs. 0", error(activity, R.id.etAmount));
        pay(activity, "PayG", "50");
        // 50 passes the field checks but falls outside 100 to 10000, and is refused before any
        // order request.
        waitForSnackbar(activity, "Enter amount between ₹ 100 to ₹ 10000");
        assertNull(server.last("getParamsDataPayg"));

        pay(activity, "PayG", "200");
        // PayG is started for a result with request code 1001.
        ShadowActivity.IntentForResult started = startedForResult(activity, 1001);
        assertStarted(PaymentActivity.class, started.intent);
        // The amount goes as a double, 200.0, and the mobile number is the one used to log in.
        assertEquals(200.0, started.intent.getDoubleExtra("orderAmount", 0), 0);
        assertEquals("9876543210", started.intent.getStringExtra("customerMobileNo"));
        assertEquals("payg-merchant", started.intent.getStringExtra("merchantId"));
        assertTrue(started.intent.getBooleanExtra("isNewOrder", false));

        ShadowActivity payg = shadowOf(Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get());
        // The PayG activity runs on its own. Its result code and intent are handed back to the
        // wallet as the system would, and here they mean unpaid.
        shadowOf(activity).receiveResult(started.intent, payg.getResultCode(), payg.getResultIntent());
        assertEquals("Order payment failed. Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("addInWalletFromPayg"));
    }

    @Test
    public void safexpayAnswersCancelled() throws Exception {
        login();
        WalletNewActivity activity = wallet();
        pay(activity, "Safexpay", "200");
        waitForSnackbar(activity, "Payment Cancelled");
        // server.calls records every endpoint asked, so this shows an order was requested even
        // though nothing was credited.
        assertTrue(server.calls.contains("getParamsDataSafexpay"));
        assertNull(server.last("addInWalletFromSafexpay"));
    }

    @Test
    public void phonepeIntentIsVerifiedUnpaid() throws Exception {
        login();
        WalletNewActivity activity = wallet();
        pay(activity, "PhonePe", "200");
        // The PhonePe intent is aimed at the com.phonepe.app package and started with request code
        // 777.
        ShadowActivity.IntentForResult started = startedForResult(activity, 777);
        assertEquals("com.phonepe.app", started.intent.getPackage());
        assertEquals("200", server.last("getParamsDataPhonepe").get("amount"));

        // A cancelled result with no data still makes the screen ask the server to verify the
        // order, which is not paid.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        waitForSnackbar(activity, "Payment order is unverified!");
        Map<String, String> sent = server.last("verifyPaymentFromPhonepe");
        assertEquals("ORD1", sent.get("phonepeid"));
        // The screen sends payment_type 27 for this method.
        assertEquals("27", sent.get("payment_type"));
    }

    @Test
    public void upiLinkGatewaysVerifyTheirOrders() throws Exception {
        login();
        String[] gateways = {"Mobicash", "Finixpay", "Paydeer", "Paycoon", "Planetctech"};
        for (int i = 0; i < gateways.length; i++) {
            String name = gateways[i];
            // Each gateway gets a new screen and a new order, so the nth gateway's order is ORD n:
            // Mobicash ORD1 up to Planetctech ORD5.
            WalletNewActivity activity = wallet();
            pay(activity, name, "200");
            waitForSnackbar(activity, "Payment order is unverified!");
            // Gone at once, so that the next screen's snackbar is not left waiting in the queue.
            takeSnackbar(activity);
            assertEquals("200", server.last("getParamsData" + name).get("amount"));
            // The verify call names its id field after the gateway in lower case, e.g. paydeerid.
            assertEquals("ORD" + (i + 1), server.last("verifyPaymentFrom" + name).get(name.toLowerCase() + "id"));
        }

        // Five orders have been handed out above, so the next is ORD6, marked paid before it is
        // asked for.
        WalletEndpoints.markPaid(server, "ORD6");
        WalletNewActivity activity = wallet();
        pay(activity, "Paydeer", "200");
        waitForToast("Successfully Topup Wallet");
        // 500 + 200 = 700 once Paydeer's verify finds the order paid.
        assertEquals("700", server.findUser("101").getString("wallet"));
        assertStarted(HomeActivity.class, nextStarted(activity));
    }

    @Test
    public void upiGatewaysOpenTheirScreen() throws Exception {
        login();
        // Each entry holds the row title, the extra that carries the order id, and the endpoint
        // suffix.
        String[][] gateways = {{"UPI Gateway", "upigatewayid", "Upigateway"}, {"UPI Gateway 2", "upigatewayid2", "Upigateway2"}};
        for (int i = 0; i < gateways.length; i++) {
            WalletNewActivity activity = wallet();
            pay(activity, gateways[i][0], "200");
            waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals("200", server.last("getParamsData" + gateways[i][2]).get("amount"));
            Intent intent = nextStarted(activity);
            assertStarted(UpigatewayActivity.class, intent);
            // Orders come out in loop order, ORD1 then ORD2.
            assertEquals("ORD" + (i + 1), intent.getStringExtra(gateways[i][1]));

            UpigatewayActivity upigateway = open(UpigatewayActivity.class, intent);
            assertEquals("Order ID : ORD" + (i + 1), text(upigateway, R.id.txtOrderId));
            upigateway.findViewById(R.id.btnPayByUpi).performClick();
            Intent chooser = nextStarted(upigateway);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The chooser wraps a VIEW intent whose data is the upi_link extra, parsed.
            assertEquals(Uri.parse(intent.getStringExtra("upi_link")), view.getData());
        }
    }

    @Test
    public void bankDetailsShown() throws Exception {
        login();
        WalletNewActivity activity = wallet();
        activity.findViewById(R.id.btnViewBankDetail).performClick();
        Intent intent = nextStarted(activity);
        assertStarted(BankDetailActivity.class, intent);
        BankDetailActivity bank = open(BankDetailActivity.class, intent);
        // The account number appearing is the sign that the bank details have loaded.
        waitUntil(() -> text(bank, R.id.txtAccountNumber).equals("123456789012"));
        assertEquals("SBIN0001234", text(bank, R.id.txtIfscCode));
        assertEquals("Online Game", text(bank, R.id.txtHolderName));
        assertTrue(shadowOf((WebView) bank.findViewById(R.id.wvData)).getLastLoadDataWithBaseURL().data.contains("Pay into this account"));
        bank.findViewById(R.id.imgCopyIfscCode).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the copy icon puts the IFSC code on the clipboard.
        assertEquals("SBIN0001234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
