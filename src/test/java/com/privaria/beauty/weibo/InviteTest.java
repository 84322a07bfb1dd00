/*
 * Robolectric tests that drive the invite screens from the category list to the intent that sends
 * the invitation. HostContacts stands in for the contacts provider, serving three fixed people and
 * narrowing them by a search term. The SMS tests register it, open InviteContact, and check the
 * rows and the SENDTO intent a row's invite button starts. The Sina test starts a local
 * SinaWeiboServer, points Weibo.SERVER at it, and stores a signed-in account before Invite opens,
 * then waits for the friends list and checks the intent that opens the post screen.
 */
package com.privaria.beauty.weibo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.weibo.server.SinaWeiboServer;
import com.privaria.beauty.weibo.sina.AccessInfo;
import com.privaria.beauty.weibo.sina.AccessInfoHelper;
import com.privaria.beauty.weibo.sina.AuthoSharePreference;
import com.privaria.beauty.weibo.sina.oauth2.Weibo;
import com.privaria.beauty.zuimei.InviteSina;
import com.privaria.beauty.zuimei.ShareToXinlangWeibo;

import java.net.HttpURLConnection;
import java.net.URL;
import com.privaria.beauty.zuimei.Invite;
import com.privaria.beauty.zuimei.InviteContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Inviting friends: from the host's contacts by SMS, and the bound Sina account's friends by a post. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	/** The host's contacts: two phone numbers and one contact without any. */
	public static class HostContacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes its columns from the caller's projection, so the rows match
			// whatever columns the screen asks for and in that order.
			MatrixCursor c = new MatrixCursor(projection);
			// Each row holds display name, number, photo id and contact id in that order; Ben's
			// number is empty, and the tests expect two listed rows out of these three.
			Object[][] rows = { { "Amy", "13800000001", 0L, 1L }, { "Ben", "", 0L, 2L }, { "Cat", "13800000003", 0L, 3L } };
			for (Object[] r : rows) {
				// a search's selection: name or number like '%term%'
				if (selection != null && !(r[0] + " " + r[1]).contains(selection.replaceAll(".*like '%(.*)%'.*", "$1"))) {
					// The regex keeps only the text between "like '%" and "%'". For "display_name
					// like '%Cat%'" the term is "Cat", so only "Cat 13800000003" passes and Amy
					// and Ben are skipped; a null selection keeps every row.
					continue;
				}
				MatrixCursor.RowBuilder b = c.newRow();
				// Any column other than name, number or photo id gets the contact id, so an extra
				// id column such as _id still gets a value.
				for (String col : projection) {
					b.add(col.equals(Phone.DISPLAY_NAME) ? r[0] : col.equals(Phone.NUMBER) ? r[1]
							: col.equals(Phone.PHOTO_ID) ? r[2] : r[3]);
				}
			}
			// An empty cursor comes back when nothing matches the term.
			return c;
		}

		/**
		 * The rest of ContentProvider's abstract methods return null or 0 and change nothing;
		 * these tests only read contacts.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void invitesASinaFriendWithAPost() throws Exception {
		SinaWeiboServer sina = new SinaWeiboServer();
		String url = sina.start();
		// The API base must point at the local server before any screen is built, so every request
		// the screens send goes there.
		Weibo.SERVER = url + "/2/";
		try {
			String uid = sina.signIn("lily");
			sina.addFriend("lily", "Dora");
			// the account as Settings stores it after signing in
			HttpURLConnection conn = (HttpURLConnection) new URL(url
					+ "/oauth2/authorize?response_type=token&redirect_uri=http://cb/").openConnection();
			// Redirects are not followed, so the 302's Location header stays readable; the regex
			// keeps the text after "access_token=" up to the next '&', e.g.
			// "...access_token=abc&x=1" gives "abc".
			conn.setInstanceFollowRedirects(false);
			AccessInfo info = new AccessInfo();
			info.setUserID(uid);
			info.setAccessToken(conn.getHeaderField("Location").replaceAll(".*access_token=([^&]*).*", "$1"));
			// The account goes into the helper's store and its uid into AuthoSharePreference, so
			// InviteSina finds it bound without a sign-in.
			AccessInfoHelper helper = new AccessInfoHelper(RuntimeEnvironment.getApplication()).open();
			helper.create(info);
			helper.close();
			AuthoSharePreference.putUid(RuntimeEnvironment.getApplication(), uid);

			Invite invite = Robolectric.buildActivity(Invite.class).setup().get();
			ListView options = (ListView) invite.findViewById(R.id.list_invite_category);
			// Position 1 of the category list opens the Sina friends screen; the click passes a
			// null view and the adapter's own item id.
			options.performItemClick(null, 1, options.getAdapter().getItemId(1));
			InviteSina screen = Robolectric.buildActivity(InviteSina.class, shadowOf(invite).getNextStartedActivity())
					.setup().get();
			ListView list = (ListView) screen.findViewById(R.id.list_invite_detail);
			// Friends arrive from the server off the main thread, so the loop sleeps and drains
			// the main looper until a row appears, for up to 1000 × 10 ms = 10 s.
			for (int i = 0; i < 1000 && list.getAdapter().getCount() == 0; i++) {
				Thread.sleep(10);
				ShadowLooper.idleMainLooper();
			}
			View row = list.getAdapter().getView(0, null, list);
			assertEquals("Dora", ((TextView) row.findViewById(R.id.tx_name)).getText().toString());
			row.findViewById(R.id.bt_invite).performClick();
			Intent post = shadowOf(screen).getNextStartedActivity();
			assertEquals(ShareToXinlangWeibo.class.getName(), post.getComponent().getClassName());
			// The post text names the friend with "@" in front, whereas the SMS text uses the bare
			// name.
			assertEquals("@Dora, I am using Beauty Camera, come and join me!", post.getStringExtra("thisMessage"));
		} finally {
			sina.stop();
		}
	}

	@Test
	public void listsTheNumbersAndInvitesBySms() {
		// "com.android.contacts" is the ContactsContract authority, so the Phone queries made by
		// the screens reach HostContacts.
		Robolectric.buildContentProvider(HostContacts.class).create("com.android.contacts");
		Invite invite = Robolectric.buildActivity(Invite.class).setup().get();
		ListView options = (ListView) invite.findViewById(R.id.list_invite_category);
		// The category list has three entries; position 0 opens the contacts screen.
		assertEquals(3, options.getAdapter().getCount());
		options.performItemClick(null, 0, options.getAdapter().getItemId(0));
		Intent next = shadowOf(invite).getNextStartedActivity();
		assertEquals(InviteContact.class.getName(), next.getComponent().getClassName());

		InviteContact screen = Robolectric.buildActivity(InviteContact.class, next).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list_invite_detail);
		// Of the three contacts only Amy and Cat have numbers, and the list shows those two.
		assertEquals(2, list.getAdapter().getCount());

		// Position 1 is Cat, the second numbered contact in the provider's row order.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Cat", ((TextView) row.findViewById(R.id.tx_name)).getText().toString());
		assertEquals("13800000003", ((TextView) row.findViewById(R.id.tx_content)).getText().toString());
		row.findViewById(R.id.bt_invite).performClick();

		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000003", sms.getData().toString());
		// The message reaches the SMS app as the "sms_body" extra of a SENDTO intent whose data is
		// an "smsto:" URI of the number.
		assertEquals("Cat, I am using Beauty Camera, come and join me!", sms.getStringExtra("sms_body"));
	}

	@Test
	public void searchListsOnlyTheMatchingContacts() {
		Robolectric.buildContentProvider(HostContacts.class).create("com.android.contacts");
		// No start intent is needed: the contacts screen lists the whole provider on its own.
		InviteContact screen = Robolectric.setupActivity(InviteContact.class);
		ListView list = (ListView) screen.findViewById(R.id.list_invite_detail);
		assertEquals(2, list.getAdapter().getCount());
		((android.widget.EditText) screen.findViewById(R.id.bestgirl_invite_search_edittext)).setText("Cat");
		// The search sends a like-selection that HostContacts turns back into "Cat", leaving one
		// row.
		screen.findViewById(R.id.bt_search).performClick();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Cat", ((TextView) row.findViewById(R.id.tx_name)).getText().toString());
	}
}
