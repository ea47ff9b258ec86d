/*
 * Tests the winners' show screens under Robolectric against a test server that the tests seed and
 * read over HTTP. post() stores a show for the logged-in user, and openList/openUpload build the
 * screens. rows/row/text read results from the adapter wrapped inside the list's
 * HeaderViewListAdapter, so header and footer views never count as rows. Every test starts from
 * the @Before state: TestSupport.freshServer, then a login with one fixed phone number and
 * password. Shows posted by post() and by the upload screen therefore belong to that user, which
 * is why the "isMine" lists find them.
 */
package com.jalvavan.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalvavan.android.app.R;
import com.jalvavan.android.app.account.UserStore;
import com.jalvavan.android.app.activity.PaySingleActivity;
import com.jalvavan.android.y.ShaiDanActivity;
import com.jalvavan.android.y.ShaidanDetailsActivity;
import com.jalvavan.android.y.UploadShaiDanActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

/** The older version's winners' shows: the paged list, a show's detail, the upload. */
@RunWith(RobolectricTestRunner.class)
public class OlderShowTest {
	/**
	 * Asked with an empty form, which http() sends as a POST with no body; the refusal test looks
	 * for "total":0 in the reply to prove nothing was stored.
	 */
	static final String SHOW_HISTORY = "http://api.shop.example/yi/center/showhistory";

	/**
	 * Set again before each test. It supplies the intents, the input method service, the cache
	 * directory for album files and the popup lookup in pickPicture.
	 */
	Application app;

	/**
	 * Runs before each test, so a test can never see shows posted by another test.
	 */
	@Before
	public void fresh() {
		TestSupport.freshServer();
		app = RuntimeEnvironment.getApplication();
		TestSupport.logIn("13800138000", "abc12345");
	}

	@Test
	public void showsComeInPagesRefreshAndOneOpensWithItsDrawAndPrize() throws Exception {
		// Eleven shows, posted 1 to 11. The list puts the newest first, so page 1 holds 晒单11 down
		// to 晒单2 (ten rows) and leaves 晒单1 for page 2, as the asserts on row 0 and row 10 show.
		for (int i = 1; i <= 11; i++) {
			post("晒单" + i, "http://api.app.example/yi/img/band-" + i + ".png");
		}
		ShaiDanActivity shows = openList(new Intent(app, ShaiDanActivity.class).putExtra("title", "商品晒单"));
		PullToRefreshListView pull = (PullToRefreshListView) shows.findViewById(R.id.pull_listview_shaidan);
		ListView list = pull.getRefreshableView();
		TestSupport.waitFor("page 1", () -> rows(shows) == 10);
		assertEquals("商品晒单", ((TextView) shows.findViewById(R.id.titlebar_tv)).getText().toString());
		assertEquals(View.GONE, shows.findViewById(R.id.home_layout_progress).getVisibility());
		assertEquals("晒单11", text(row(shows, 0), R.id.tv_shaidan_item_title));
		// With a further page to come the list has two footers; after page 2 it has one.
		assertEquals(2, list.getFooterViewsCount());

		// Called by hand with first visible item 0, 12 visible and 12 in total, so the last item
		// counts as on screen; the idle state change that follows starts the next page's load.
		pull.onScroll(list, 0, 12, 12);
		pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestSupport.waitFor("page 2", () -> rows(shows) == 11);
		assertEquals("晒单1", text(row(shows, 10), R.id.tv_shaidan_item_title));
		assertEquals(1, list.getFooterViewsCount());

		// A twelfth show is posted before the refresh, so the refresh is proven to reload from
		// page 1: the count falls back to 10 and 晒单12 leads.
		post("晒单12", "http://api.app.example/yi/img/band-12.png");
		// A long downward drag: down at y 10, then a move every 20 px from 30 to 790 (39 moves),
		// then up at 800, far enough to start the pull view's refresh.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 800; y += 20) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 820, MotionEvent.ACTION_UP, 100, 800, 0));
		// Both conditions are awaited, because the rows can arrive before the refreshing state
		// ends.
		TestSupport.waitFor("the refresh", () -> rows(shows) == 10 && !pull.isRefreshing());
		// After the refresh, wrapped row 1 is 晒单11, the show posted with the band-11 picture.
		View row = row(shows, 1);
		assertEquals("晒单12", text(row(shows, 0), R.id.tv_shaidan_item_title));
		assertEquals("(第1期)智能手环", text(row, R.id.tv_shaidan_item_prize));
		assertEquals("小叶", text(row, R.id.tv_shaidan_item_nickname));
		assertEquals("http://api.app.example/yi/img/band-11.png", TestSupport.imageUri(row.findViewById(R.id.iv_shaidan_item_pic1)).toString());

		// List position 2 opens wrapped row 1. Positions run one ahead of wrapped-adapter indexes
		// here, and the detail that opens shows 晒单11.
		list.performItemClick(row, 2, 2);
		Intent open = shadowOf(shows).getNextStartedActivity();
		assertEquals(ShaidanDetailsActivity.class.getName(), open.getComponent().getClassName());
		// Robolectric only records the started intent, so the detail screen is built from it by
		// hand.
		ShaidanDetailsActivity detail = Robolectric.buildActivity(ShaidanDetailsActivity.class, open).setup().get();
		TestSupport.waitFor("the detail", () -> "晒单11".equals(text(detail, R.id.tv_shaidan_detail_title)));
		assertEquals(View.GONE, detail.findViewById(R.id.home_layout_progress).getVisibility());
		assertEquals("小叶", text(detail, R.id.tv_shaidan_detail_username));
		// Only the format of the post time is checked, because the show is stamped when post()
		// sends it.
		assertTrue(text(detail, R.id.tv_shaidan_detail_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("(第1期)智能手环", text(detail, R.id.tv_shaidan_detail_prize_name));
		assertEquals("12", text(detail, R.id.tv_shaidan_detail_winner_count));
		assertEquals("10000017", text(detail, R.id.tv_shaidan_detail_winnerCode));
		assertEquals("2016-05-20 21:30:00", text(detail, R.id.tv_shaidan_detail_luckyTime));
		assertEquals("晒单11的内容", text(detail, R.id.tv_shaidan_detail_desp));
		ListView pictures = (ListView) detail.findViewById(R.id.listview_shaidan_detail);
		assertEquals(1, pictures.getAdapter().getCount());
		assertEquals("http://api.app.example/yi/img/band-11.png", TestSupport.imageUri(pictures.getAdapter().getView(0, null, pictures)).toString());

		// The prize row opens the single-pay screen for piId 1003, the prize every show here was
		// posted for.
		detail.findViewById(R.id.layout_shaidan_detail_prize).performClick();
		Intent prize = shadowOf(detail).getNextStartedActivity();
		assertEquals(PaySingleActivity.class.getName(), prize.getComponent().getClassName());
		assertEquals("1003", prize.getStringExtra("piId"));
	}

	@Test
	public void winnerUploadsAlbumPicturesAndTheShowIsListedAsHers() throws Exception {
		// Prize 1003 is one the logged-in user may post a show for; the refusal test shows that
		// 1001 is turned away.
		UploadShaiDanActivity upload = openUpload("1003");
		GridView grid = (GridView) upload.findViewById(R.id.gridview_upload_shaidan);
		File[] album = new File[3];
		// Each pick adds one grid item. After the third pick the select-photo button is hidden,
		// and the asserts treat three as the limit.
		for (int n = 1; n <= 3; n++) {
			album[n - 1] = pickPicture(upload, n);
			assertEquals(n, grid.getAdapter().getCount());
		}
		assertEquals(View.GONE, upload.findViewById(R.id.bt_upload_shaidan_select_photo).getVisibility());
		// Deleting grid item 0 removes album-1, which leaves album-2 and album-3; that is why the
		// final loop reads album[1] and album[2].
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_upload_shaidan_delete_image).performClick();
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, upload.findViewById(R.id.bt_upload_shaidan_select_photo).getVisibility());

		EditText title = (EditText) upload.findViewById(R.id.et_upload_shaidan_title);
		// The keyboard is shown for the title field, then a touch on layout_show, sent through the
		// listener read from its shadow, must hide it again.
		InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(title, 0);
		View screen = upload.findViewById(R.id.layout_show);
		shadowOf(screen).getOnTouchListener().onTouch(screen, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 300, 0));
		assertFalse(shadowOf(keyboard).isSoftInputVisible());

		type(upload, "手环到了", "第一期中的，很好用");
		// The title bar's right button submits. The screen closes only after the server accepts
		// the show.
		upload.findViewById(R.id.titlebar_tv_right).performClick();
		TestSupport.waitFor("the upload", upload::isFinishing);
		assertEquals("晒单成功", ShadowToast.getTextOfLatestToast());

		ShaiDanActivity mine = openList(new Intent(app, ShaiDanActivity.class).putExtra("title", "个人晒单").putExtra("isMine", true));
		TestSupport.waitFor("my shows", () -> rows(mine) == 1);
		View row = row(mine, 0);
		assertEquals("手环到了", text(row, R.id.tv_shaidan_item_title));
		assertEquals("第一期中的，很好用", text(row, R.id.tv_shaidan_item_desp));
		// Only two pictures are left after the delete, so the third image slot is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.iv_shaidan_item_pic3).getVisibility());
		// For i 1, pic1 is compared with album[1] (album-2.png); for i 2, pic2 is compared with
		// album[2]. The server must serve each uploaded file byte for byte.
		for (int i = 1; i <= 2; i++) {
			Uri pic = TestSupport.imageUri(row.findViewById(i == 1 ? R.id.iv_shaidan_item_pic1 : R.id.iv_shaidan_item_pic2));
			assertArrayEquals(Files.readAllBytes(album[i].toPath()), http(pic.toString(), null));
		}
	}

	@Test
	public void userWithoutShowsSeesTheEmptyView() {
		ShaiDanActivity mine = openList(new Intent(app, ShaiDanActivity.class).putExtra("title", "个人晒单").putExtra("isMine", true));
		// The progress view going away marks the server's answer; only then is the empty view
		// checked.
		TestSupport.waitFor("the answer", () -> mine.findViewById(R.id.home_layout_progress).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_no_show_record).getVisibility());
		assertEquals(0, rows(mine));
	}

	@Test
	public void showWithoutTitleOrForAPrizeNotWonIsRefused() throws Exception {
		UploadShaiDanActivity upload = openUpload("1003");
		pickPicture(upload, 1);
		// An empty title is refused on the spot: the toast is checked right after the click, with
		// no wait.
		type(upload, "", "说明");
		upload.findViewById(R.id.titlebar_tv_right).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

		// Prize 1001 passes the local checks, so it reaches the server, and the refusal toast has
		// to be waited for.
		UploadShaiDanActivity other = openUpload("1001");
		pickPicture(other, 1);
		type(other, "标题", "说明");
		other.findViewById(R.id.titlebar_tv_right).performClick();
		TestSupport.waitFor("the refusal", () -> "只能为您获得的奖品晒单".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(upload.isFinishing() || other.isFinishing());
		// After both refusals, the history reply shows that no show was stored.
		assertTrue(new String(http(SHOW_HISTORY, ""), StandardCharsets.UTF_8).contains("\"total\":0"));
	}

	// ---- helpers

	ShaiDanActivity openList(Intent intent) {
		// setup() drives the activity through create, start and resume, so its first page load has
		// already been started when this returns.
		return Robolectric.buildActivity(ShaiDanActivity.class, intent).setup().get();
	}

	UploadShaiDanActivity openUpload(String piId) {
		Intent intent = new Intent(app, UploadShaiDanActivity.class).putExtra("piId", piId);
		return Robolectric.buildActivity(UploadShaiDanActivity.class, intent).setup().get();
	}

	static ListView listOf(Activity shows) {
		return ((PullToRefreshListView) shows.findViewById(R.id.pull_listview_shaidan)).getRefreshableView();
	}

	/**
	 * The cast assumes the list has header or footer views and so wraps its adapter; otherwise it
	 * throws ClassCastException.
	 */
	static int rows(Activity shows) {
		return ((HeaderViewListAdapter) listOf(shows).getAdapter()).getWrappedAdapter().getCount();
	}

	static View row(Activity shows, int i) {
		ListView list = listOf(shows);
		// getView with a null convertView builds a new row each time, so the view is not one the
		// list is showing; it is only read for its contents.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
	}

	/**
	 * parent must be an Activity or a View, and id must name a TextView; anything else throws
	 * ClassCastException.
	 */
	static String text(Object parent, int id) {
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	static void type(Activity upload, String title, String desp) {
		((EditText) upload.findViewById(R.id.et_upload_shaidan_title)).setText(title);
		((EditText) upload.findViewById(R.id.et_upload_shaidan_desp)).setText(desp);
	}

	/** A show of the logged-in winner's prize 1003, its picture given by URL in winnershow's pics field. */
	void post(String title, String pic) throws Exception {
		// The form carries the logged-in idCode from UserStore, piId 1003, the title, a
		// description of the title plus "的内容", and the picture URL, each URL-encoded as UTF-8.
		String form = "idCode=" + UserStore.getIdCode(app) + "&piId=1003&title=" + URLEncoder.encode(title, "UTF-8")
				+ "&desp=" + URLEncoder.encode(title + "的内容", "UTF-8") + "&pics=" + URLEncoder.encode(pic, "UTF-8");
		// A reply without "result":1 fails the test right here, before any screen is built.
		assertTrue(new String(http("http://api.shop.example/yi/center/winnershow", form), StandardCharsets.UTF_8).contains("\"result\":1"));
	}

	/**
	 * A non-null form, even an empty one, makes this a POST with that body; null makes it a GET.
	 * The whole body is returned, and an HTTP error status makes getInputStream throw.
	 */
	static byte[] http(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** The photo popup's album button, then the album's answer: a media URI whose file is a PNG the test writes. */
	File pickPicture(UploadShaiDanActivity upload, int n) throws Exception {
		// The popup is found through the application's shadow, so the select-photo click has to
		// come first.
		upload.findViewById(R.id.bt_upload_shaidan_select_photo).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.bt_alert_dialog_photo_from_album).performClick();
		Intent pick = shadowOf(upload).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File png = new File(app.getCacheDir(), "album-" + n + ".png");
		// The width is 40 times n (80x30 for n 2), so every picked file is different and the byte
		// comparison in the upload test can tell them apart.
		ImageIO.write(new BufferedImage(40 * n, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		Uri uri = Uri.parse("content://album.example/images/" + n);
		RoboCursor cursor = new RoboCursor();
		// The cursor's DATA column gives the screen the file path for the content Uri, and the
		// registered stream gives it the bytes.
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { png.getPath() } });
		shadowOf(upload.getContentResolver()).setCursor(uri, cursor);
		shadowOf(upload.getContentResolver()).registerInputStream(uri, new FileInputStream(png));
		// The pick result is handed over by hand with the content Uri as its data.
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// After the result the window's alpha must be back to 1f.
		assertEquals(1f, upload.getWindow().getAttributes().alpha, 0f);
		return png;
	}
}
