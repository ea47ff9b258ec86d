/*
 * Checks how the shop's web pages drive the app: URLs handed to a WebView's client through
 * shouldOverrideUrlLoading add prizes to the local cart, switch tabs or start the pay, show and
 * invite screens, and any other URL loads as a page. It also covers WebActivity's title bar and
 * load timeout, posting a winner's show with compressed pictures, sharing for score and WeChat's
 * callback screen. Each test starts from a reset ShopServer; tap, openWeb, openShow, pickPicture
 * and userInfo are the shared steps, and tap and the waits run the main looper so posted work
 * finishes before assertions. The share answer and Logger.DEBUG are put back after every test.
 */
package com.jalvavan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.activity.GeneralizeCenterActivity;
import com.jalvavan.android.app.activity.MainActivity;
import com.jalvavan.android.app.activity.PaySingleActivity;
import com.jalvavan.android.app.activity.UploadShaiDanActivity;
import com.jalvavan.android.app.activity.WebActivity;
import com.jalvavan.android.app.callback.ResultListener;
import com.jalvavan.android.app.callback.UserInfoRequest;
import com.jalvavan.android.app.pay.FragmentController;
import com.jalvavan.android.util.DensityUtil;
import com.jalvavan.android.util.ImageCacheDir;
import com.jalvavan.android.util.ImageCompressor;
import com.jalvavan.android.util.Logger;
import com.jalvavan.android.util.PrizeDao;
import com.jalvavan.android.y.entity.Prize;
import com.landaren.game.wxapi.WXEntryActivity;
import com.umeng.socialize.controller.UMServiceFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The shop's pages acting in the app, WebActivity, a winner's show, invite and share, WeChat's callback. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
	/**
	 * Every in-app action link starts with this prefix, followed by the action name and its query.
	 */
	static final String APP = "http://shop.example/yi/app/";
	/**
	 * Adds prize 1001, issue 3, with 88 needed, 40 sold and a step of 1; the name and picture URL
	 * are percent-encoded query values.
	 */
	static final String CUP = APP + "addcart?piId=1001&issue=3&name=%E4%BF%9D%E6%B8%A9%E6%9D%AF&pic="
			+ "http%3A%2F%2Fapi.app.example%2Fyi%2Fimg%2Fcup-1.png&need=88&purchased=40&purchaseBase=1";
	/**
	 * Adds prize 1004 with a step of 10, so each tap of this link adds 10 to its bet.
	 */
	static final String TABLET = APP + "addcart?piId=1004&issue=1&name=tablet&pic=http%3A%2F%2Fapi.app.example%2Fyi%2Fimg%2Ftablet-1.png"
			+ "&need=3000&purchased=1450&purchaseBase=10";
	/**
	 * A plain page that matches no action, loaded by WebActivity in these tests.
	 */
	static final String PAGE = "http://api.app.example/yi/sys/protocol.html";

	Application app;

	@Before
	public void fresh() {
		TestSupport.freshServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void shareCancelsAgain() {
		// Both settings are made through statics and outlive a test, so the share answer
		// cancelledShareEarnsNothing runs with and a quiet logger are restored here.
		UMServiceFactory.answerShare(40000);
		Logger.DEBUG = false;
	}

	// ---- web pages act in the app

	@Test
	public void webTabAddsPrizeToCartAndFliesItsPicture() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView web = tabWebView("tag1");
		// A down touch at (600, 900) gives the point the flying picture starts from.
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 900, 0));
		tap(web, CUP);
		// The cart row takes its name from the link and its first bet from the step, 1.
		Prize cup = PrizeDao.findByPiId("1001");
		assertEquals("保温杯", cup.getName());
		assertEquals(1, cup.getBet());
		assertEquals("1", MainActivity.cartBadge.getText().toString());
		ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
		// The flying picture is the first child of the last view added to the window's decor view.
		View fly = ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0);
		assertTrue(fly instanceof SimpleDraweeView);
		// Its left margin is the touch x minus 120 dp, that is 600 − dpToPx(120).
		assertEquals(600 - DensityUtil.dpToPx(app, 120), ((FrameLayout.LayoutParams) fly.getLayoutParams()).leftMargin);
	}

	@Test
	public void webTabSwitchesToTheCartTabWhichListsThePrize() {
		Robolectric.buildActivity(MainActivity.class).setup();
		WebView web = tabWebView("tag1");
		tap(web, CUP);
		// type=2 selects the cart tab, whose fragment tag is tag4.
		tap(web, APP + "tab?type=2");
		assertEquals("tag4", FragmentController.getInstance().getCurrentTag());
		ListView list = (ListView) FragmentController.getInstance().getFragment("tag4").getView().findViewById(R.id.listview_frag_list);
		// The cart tab lists the one prize the first tap added.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void webActivityPageAddsToCartAndReturnsToTheCartTab() {
		WebActivity web = openWeb(PAGE);
		tap(webView(web), CUP);
		assertNotNull(PrizeDao.findByPiId("1001"));
		// Inside WebActivity the same tab link starts MainActivity with isList set instead of
		// switching a tab.
		tap(webView(web), APP + "tab?type=2");
		Intent next = shadowOf(web).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isList", false));
	}

	@Test
	public void pageLinksOpenPayShowAndInvite() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView web = tabWebView("tag1");
		// The pay, show and invite links each start their screen, passing piId from the query
		// where the link has one.
		tap(web, APP + "pay?piId=1001");
		Intent pay = shadowOf(main).getNextStartedActivity();
		assertEquals(PaySingleActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("1001", pay.getStringExtra("piId"));
		tap(web, APP + "show?piId=1003");
		Intent show = shadowOf(main).getNextStartedActivity();
		assertEquals(UploadShaiDanActivity.class.getName(), show.getComponent().getClassName());
		assertEquals("1003", show.getStringExtra("piId"));
		tap(web, APP + "invite");
		assertEquals(GeneralizeCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cartUrlForPrizeAlreadyInCartAddsItsStep() {
		Robolectric.buildActivity(MainActivity.class).setup();
		WebView web = tabWebView("tag1");
		tap(web, TABLET);
		// A second add of a prize already in the cart adds one more step to its bet, 10 + 10 = 20,
		// instead of a new row.
		tap(web, TABLET);
		assertEquals(20, PrizeDao.findByPiId("1004").getBet());
		assertEquals(1, PrizeDao.findAll().size());
	}

	@Test
	public void urlThatIsNoActionLoadsAsPage() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView web = tabWebView("tag1");
		// A non-action URL is still taken by the client, which returns true and loads it in the
		// same WebView; nothing starts and the cart stays empty.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE));
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(PrizeDao.findAll().isEmpty());
	}

	@Test
	public void timeoutShowsErrorPageAndItsReloadLinkReloads() throws Exception {
		WebView web = webView(openWeb(PAGE));
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		// Starts the client's load timer by hand; the two passes below show the timeout falls
		// after 19 s and by 21 s.
		shadowOf(web).getWebViewClient().onPageStarted(web, PAGE, null);
		TestSupport.pass(19000);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
		TestSupport.pass(2000);
		// Once the timeout passes, the client loads the bundled error page in place of the page.
		assertEquals("file:///android_asset/weberror.html", shadowOf(web).getLastLoadedUrl());
		Object bridge = shadowOf(web).getJavascriptInterface("duobao");
		// The error page's reload link calls reloadWebPage on the duobao bridge, invoked here by
		// reflection; after a 10 ms pass the last page is loaded again.
		bridge.getClass().getMethod("reloadWebPage").invoke(bridge);
		TestSupport.pass(10);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
	}

	// ---- WebActivity

	@Test
	public void webActivityTakesThePageTitleAndCloses() throws Exception {
		WebActivity web = openWeb(PAGE);
		WebView view = webView(web);
		// The title bar takes the WebView's title once the page has finished.
		shadowOf(view).getWebViewClient().onPageFinished(view, PAGE);
		assertEquals(view.getTitle(), ((TextView) web.findViewById(R.id.titlebar_tv)).getText().toString());
		// The left button closes WebActivity.
		web.findViewById(R.id.titlebar_iv_left).performClick();
		assertTrue(web.isFinishing());

		WebActivity other = openWeb(PAGE);
		// The right button brings up the main screen and closes this one.
		other.findViewById(R.id.titlebar_iv_right).performClick();
		// the main screen already open is brought back, not stacked
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0).launchMode);
		assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
		assertTrue(other.isFinishing());
	}

	// ---- a winner's show

	@Test
	public void winnerPostsShowWithPicturesAndScreenCloses() throws Exception {
		TestSupport.logIn("13800138000", "abc12345");
		UploadShaiDanActivity show = openShow("1003");
		GridView grid = (GridView) show.findViewById(R.id.gridview_upload_shaidan);
		// The select button hides once three pictures are in the grid.
		for (int i = 1; i <= 3; i++) {
			pickPicture(show, i);
		}
		assertEquals(View.GONE, show.findViewById(R.id.bt_upload_shaidan_select_photo).getVisibility());
		// Pictures are compressed to thumbnails, and the 1200 px wide album picture comes out 800
		// px wide.
		assertEquals(800, ImageIO.read(thumbDir().listFiles()[0]).getWidth());
		// Deleting the third thumbnail leaves two and brings the select button back.
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.iv_upload_shaidan_delete_image).performClick();
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, show.findViewById(R.id.bt_upload_shaidan_select_photo).getVisibility());
		type(show, "手环很好用", "第二期中的，已经收到");
		// The title bar's right text posts the show; the screen closes once the server accepts it.
		show.findViewById(R.id.titlebar_tv_right).performClick();
		TestSupport.waitFor("the show posted", show::isFinishing);
		assertEquals("上传图片成功", ShadowToast.getTextOfLatestToast());
		// After a successful post the thumbnails are removed from their directory.
		assertEquals(0, thumbDir().list().length);
		// The server's winners page then holds the show's title and one of its picture names.
		String page = fetch("http://api.example/yi/prize/winnershow");
		assertTrue(page, page.contains("手环很好用") && page.contains("show-100001-1-2.png"));
	}

	@Test
	public void showWithoutTitleOrPictureOrForAnotherPrizeIsRefused() throws Exception {
		TestSupport.logIn("13800138000", "abc12345");
		UploadShaiDanActivity show = openShow("1003");
		// An empty title is refused first and a show with no pictures next; both toasts are read
		// at once, without waiting on the server.
		type(show, "", "说明");
		show.findViewById(R.id.titlebar_tv_right).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		type(show, "标题", "说明");
		show.findViewById(R.id.titlebar_tv_right).performClick();
		assertEquals("请添加晒单图片", ShadowToast.getTextOfLatestToast());

		// 1001 is not a prize this user won, so the server refuses the show; the refusal is
		// awaited because it comes back from a request.
		UploadShaiDanActivity other = openShow("1001");
		pickPicture(other, 1);
		type(other, "标题", "说明");
		other.findViewById(R.id.titlebar_tv_right).performClick();
		TestSupport.waitFor("the refusal", () -> "只能为您获得的奖品晒单".equals(ShadowToast.getTextOfLatestToast()));
		// Neither screen closes on a refusal.
		assertFalse(show.isFinishing() || other.isFinishing());
	}

	@Test
	public void aPictureWhoseCopyCannotBeWrittenIsKept() throws Exception {
		File png = new File(app.getCacheDir(), "album.png");
		ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "png", png);
		File thumbs = thumbDir();
		assertTrue(thumbs.delete() && thumbs.createNewFile()); // no thumbnail can be written, as on a full card
		String[] done = { null };
		ImageCompressor compressor = new ImageCompressor(app);
		// The listener receiving a path marks that compression ended even though no thumbnail
		// could be written.
		compressor.setListener(path -> done[0] = path);
		compressor.setMaxSize(800, 800);
		compressor.compress(png.getPath(), true);
		TestSupport.waitFor("the compression", () -> done[0] != null);
		// The album file is kept when its copy could not be written.
		assertTrue(png.exists());
		// The blocking file is removed so the thumbnail directory can exist again.
		thumbs.delete();
	}

	// ---- invite and share for score

	@Test
	public void shareEarnsScoreOnServerAndInUserInfo() {
		TestSupport.logIn("13800138000", "abc12345");
		// With this share answer the share reports success instead of cancelling.
		UMServiceFactory.answerShare(200);
		GeneralizeCenterActivity center = Robolectric.buildActivity(GeneralizeCenterActivity.class).setup().get();
		// Debug logging is on so the score flow's onScoreResult line reaches ShadowLog.
		Logger.DEBUG = true;
		center.findViewById(R.id.bt_generalize_center_share).performClick();
		TestSupport.waitFor("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful share raises the user's score on the server from 20 to 30, seen through a
		// fresh user info request.
		TestSupport.waitFor("the score", () -> userInfo() == 30);
		// the score flow answers once, with its result
		TestSupport.waitFor("the score's result", () -> !scoreResults().isEmpty());
		// Exactly one result line is expected, carrying result 1.
		assertEquals("[onScoreResult : 1]", scoreResults().toString());
	}

	private static List<String> scoreResults() {
		// Keeps the part of each log message after its last ">> " and only those parts that start
		// with onScoreResult.
		return ShadowLog.getLogs().stream().map(l -> l.msg.replaceAll(".*>> ", ""))
				.filter(m -> m.startsWith("onScoreResult")).collect(Collectors.toList());
	}

	@Test
	public void cancelledShareEarnsNothing() {
		TestSupport.logIn("13800138000", "abc12345");
		GeneralizeCenterActivity center = Robolectric.buildActivity(GeneralizeCenterActivity.class).setup().get();
		center.findViewById(R.id.bt_generalize_center_share).performClick();
		TestSupport.waitFor("the share", () -> "分享取消".equals(ShadowToast.getTextOfLatestToast()));
		// Without a changed share answer the share cancels and the score stays 20.
		assertEquals(20, userInfo());
	}

	// ---- WeChat's sign-in callback

	@Test
	public void weChatCallbackOpensAndCloses() {
		// The callback screen finishes itself as soon as it is set up.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
	}

	// ---- helpers

	static void tap(WebView web, String url) {
		// Hands the URL to the page's WebViewClient as a click on a link would, then passes 10 ms
		// so work it posts runs.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		TestSupport.pass(10);
	}

	static WebView tabWebView(String tag) {
		// Reads the tab fragment through the FragmentController singleton, so a MainActivity must
		// have been set up first.
		return (WebView) FragmentController.getInstance().getFragment(tag).getView().findViewById(R.id.webView);
	}

	static WebView webView(Activity activity) {
		return (WebView) activity.findViewById(R.id.webView);
	}

	WebActivity openWeb(String url) {
		return Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class).putExtra("url", url)).setup().get();
	}

	UploadShaiDanActivity openShow(String piId) {
		Intent intent = new Intent(app, UploadShaiDanActivity.class).putExtra("piId", piId);
		return Robolectric.buildActivity(UploadShaiDanActivity.class, intent).setup().get();
	}

	int userInfo() {
		// -1 marks that no reply has come yet; the score is read from UserStore once onResult
		// runs.
		final int[] score = { -1 };
		new UserInfoRequest(app).execute(new ResultListener() {
			public void onStatus(int status) {
			}

			public void onResult(int code, Object data) {
				score[0] = UserStore.getUser(app).getRemainScore();
			}
		});
		// Runs the main looper until onResult has stored the score.
		TestSupport.waitFor("the user info", () -> score[0] >= 0);
		return score[0];
	}

	/** The photo popup's album button, then the album's answer: a PNG the test writes. */
	void pickPicture(UploadShaiDanActivity show, int n) throws Exception {
		show.findViewById(R.id.bt_upload_shaidan_select_photo).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.bt_alert_dialog_photo_from_album).performClick();
		Intent pick = shadowOf(show).getNextStartedActivity();
		// The album button starts an ACTION_PICK, and receiveResult answers it with the file URI
		// of the PNG written below.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// n also names the file, so each call writes a new picture.
		File png = new File(app.getCacheDir(), "album-" + n + ".png");
		ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(show).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		GridView grid = (GridView) show.findViewById(R.id.gridview_upload_shaidan);
		// The wait needs n to be the number of pictures picked so far, counting from 1.
		TestSupport.waitFor("picture " + n, () -> grid.getAdapter().getCount() == n);
	}

	static void type(Activity activity, String title, String text) {
		((EditText) activity.findViewById(R.id.et_upload_shaidan_title)).setText(title);
		((EditText) activity.findViewById(R.id.et_upload_shaidan_desp)).setText(text);
	}

	File thumbDir() {
		// The thumbnail directory is the parent of the thumbnail file path ImageCacheDir gives.
		return ImageCacheDir.createThumbFile(app).getParentFile();
	}

	static String fetch(String url) throws Exception {
		// A plain GET on the server, read whole as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
