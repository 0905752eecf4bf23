/*
 * Checks that ClipRepository saves clip text encrypted and reads it back as plain text. The test
 * reads the raw column through DbAccess, decrypts it with the key kept in KeyValueStore, and then
 * checks the repository's load and its lookup by text.
 */
package jp.selmelor.slideclipboardpro.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.selmelor.base.crypto.Crypto;
import jp.selmelor.base.db.DbAccess;
import jp.selmelor.base.db.KeyValueStore;
import jp.selmelor.slideclipboardpro.db.model.ClipItem;

@RunWith(RobolectricTestRunner.class)
public class ClipStoreTest {

	@Test
	public void clipTextIsStoredEncryptedUnderTheStoredKeyAndReadBack() throws Exception {
		ClipItem item = new ClipItem();
		item.text = "secret text";
		item.groupId = 1;
		ClipRepository.insertItem(item);

		// The raw query goes around the repository, so it shows exactly what is stored in the text
		// column.
		String stored = DbAccess.query(ClipDbBase.SELECT + ClipDbBase.textColumn + ClipDbBase.FROM + ClipDbBase.itemTable, null).get(0)[0];
		assertFalse(stored.contains("secret"));
		// The key is kept Base64-encoded under secretKeyPref, and the stored text is the Base64
		// form of the encrypted bytes.
		byte[] key = Base64.decode(KeyValueStore.get(ClipDbBase.secretKeyPref), Base64.DEFAULT);
		assertEquals("secret text", new String(Crypto.decrypt(Base64.decode(stored, Base64.DEFAULT), key)));
		ClipItem read = ClipRepository.loadItemsByGroup(1).get(0);
		assertEquals("secret text", read.text);
		// 11 is the number of characters in "secret text".
		assertEquals(11, read.length);
		// A lookup by the plain text still finds the row, even though the column holds only the
		// encrypted form.
		assertEquals(1, ClipRepository.findItemsByGroupAndText(1, "secret text").size());
	}
}
