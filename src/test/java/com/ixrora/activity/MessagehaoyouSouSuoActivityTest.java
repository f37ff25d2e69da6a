/*
 * Drives the friend-search screen under Robolectric against the loopback stub server: tests type a
 * keyword, press send, then poll until replies change the list, toasts or dialogs. One server
 * serves the whole class, and the friend requests it records persist until the class ends.
 * openAddDialog needs a list that searchYunjie has filled first.
 */
package com.ixrora.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yunjiebid.R;
import com.ixrora.phone.Ren_Mai_Tui_Song;
import com.ixrora.user.UserZiLiaoActivity;
import com.ixrora.util.MyApplication;
import com.mingle.widget.ShapeLoadingDialog;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MessagehaoyouSouSuoActivityTest {

	private final MessagehaoyouSouSuoActivity activity = Robolectric
			.buildActivity(MessagehaoyouSouSuoActivity.class).setup().get();
	private final ListView list = activity.findViewById(R.id.haoyouListView);

	/**
	 * Started once per class because the port in httpUrl.BASE is fixed, and a second bind to it
	 * would fail.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		ApiServer.start();
	}

	@AfterClass
	public static void stopServer() {
		ApiServer.stop();
	}

	/**
	 * Polls up to 200 times at 25 ms apart, about 5 seconds, then fails the test if the condition
	 * never held.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			// Runs tasks posted to the main looper, so UI changes made after background replies
			// become visible to the next check.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private void search(String text) {
		((EditText) activity.findViewById(R.id.edit_search)).setText(text);
		activity.findViewById(R.id.sousuoSend).performClick();
	}

	private void searchYunjie() throws InterruptedException {
		search("云杰");
		// getChildCount counts laid-out row views, not adapter items, so this waits until both
		// matching users are actually shown.
		await(() -> list.getChildCount() == 2);
	}

	@Test
	public void backFinishesAndContactPushOpens() {
		activity.findViewById(R.id.renmaiTuisong).performClick();
		assertEquals(Ren_Mai_Tui_Song.class.getName(), shadowOf(activity)
				.getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.include_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void searchListsMatchesWithHeadPictures() throws Exception {
		searchYunjie();
		TextView name = list.getChildAt(1).findViewById(R.id.textview_username);
		TextView company = list.getChildAt(1).findViewById(R.id.message);
		assertEquals("王芳", name.getText().toString());
		assertEquals("云杰投资", company.getText().toString());
		ImageView head = list.getChildAt(0).findViewById(R.id.imageview_head_portrait);
		// The head picture arrives over HTTP from the stub server on a loader thread, so its
		// drawable appears only after some polls.
		await(() -> head.getDrawable() != null);
	}

	@Test
	public void emptyOrRefusedSearchShowsToast() throws Exception {
		search("");
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(list.getAdapter());
		// The test expects blanks to pass the client's empty check; the stub server trims them to
		// empty and answers code 1, hence the failure toast and still no adapter.
		search("   ");
		await(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(list.getAdapter());
	}

	private AlertDialog openAddDialog() {
		// Always row 0, so every friend request in these tests targets user 1001.
		list.getChildAt(0).findViewById(R.id.messageSend).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("添加好友", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// AlertDialog buttons dismiss through a posted message, so the looper is idled before
		// anyone checks isShowing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void friendRequestIsSentOnceWithTrimmedMessage() throws Exception {
		// A known token lets the recorded request be matched; nothing resets this static value for
		// later tests.
		MyApplication.token = "t1";
		searchYunjie();
		AlertDialog dialog = openAddDialog();
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertTrue(ApiServer.requests.isEmpty());

		dialog = openAddDialog();
		((EditText) shadowOf(dialog).getView()).setText("  你好 ");
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ShapeLoadingDialog);
		await(() -> "申请已发出".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(loading.isShowing());
		assertArrayEquals(new String[] { "t1", "1001", "你好" },
				ApiServer.requests.get(0));

		dialog = openAddDialog();
		// Same token and uid again: the stub refuses the duplicate, so the error toast shows and
		// the count stays at one.
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		await(() -> "已经申请过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ApiServer.requests.size());
	}

	@Test
	public void tappingRowOpensProfile() throws Exception {
		searchYunjie();
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		// Row 1 is the second match in users.json order, and its uid must ride in the started
		// intent.
		assertEquals("1003", started.getStringExtra("uid"));
		UserZiLiaoActivity profile = Robolectric
				.buildActivity(UserZiLiaoActivity.class, started).setup().get();
		ViewGroup content = profile.findViewById(android.R.id.content);
		assertEquals("1003", ((TextView) content.getChildAt(0)).getText().toString());
	}
}
