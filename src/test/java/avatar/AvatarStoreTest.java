/*
 * Checks that AvatarStore keeps one avatar path for each account: nothing for an account never
 * saved, the saved path, and then the later path after a second save.
 */
package avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LoginActivity keeps the doctor's avatar through AvatarStore.saveAvatar and reads it back by account. */
@RunWith(RobolectricTestRunner.class)
public class AvatarStoreTest {

    @Test
    public void saveStoresThenReplacesTheAccountsAvatar() {
        AvatarStore store = AvatarStore.getInstance(RuntimeEnvironment.getApplication());
        assertNull(store.getImgPath("doctor1"));
        store.saveAvatar("doctor1", "/avatars/a.png");
        assertEquals("/avatars/a.png", store.getImgPath("doctor1"));
        store.saveAvatar("doctor1", "/avatars/b.png");
        assertEquals("/avatars/b.png", store.getImgPath("doctor1"));
        // Saving for doctor1 leaves doctor2 without a path, so entries are kept apart by account.
        assertNull(store.getImgPath("doctor2"));
    }
}
