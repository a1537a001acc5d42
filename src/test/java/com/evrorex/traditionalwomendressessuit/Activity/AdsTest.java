/*
 * Checks ad behaviour along the user's path from the launcher, counting banners as the children of
 * the adView container. With the default connected network, a suit tap and Back each go through an
 * interstitial whose dismissal finishes the suits screen. With the active network removed, no
 * banner is added anywhere and the suit tap skips the interstitial.
 */
package com.evrorex.traditionalwomendressessuit.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evrorex.traditionalwomendressessuit.AppTest;
import com.evrorex.traditionalwomendressessuit.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdsTest extends AppTest {

    /**
     * Counts children rather than checking visibility, so a banner counts once the screen has
     * added one into adView.
     */
    private static int banners(Activity activity) {
        return ((ViewGroup) activity.findViewById(R.id.adView)).getChildCount();
    }

    @Test
    public void withNetworkSuitTapAndBackGoThroughInterstitial() throws Exception {
        Activity start = launch();
        tap(start.findViewById(R.id.suits_button));
        SuitsActivity suits = next(start);
        assertEquals(1, banners(suits));
        tapItem((RecyclerView) suits.findViewById(R.id.recycler_view), 1);
        // adDismissed is the suits screen's own flag. The test expects the interstitial to be
        // dismissed already once the main looper is idle.
        assertTrue(suits.adDismissed);
        assertTrue(suits.isFinishing());
        PhotoSelectionActivity selection = next(suits);
        assertEquals(1, banners(selection));

        tap(start.findViewById(R.id.suits_button));
        SuitsActivity again = next(start);
        // After Back the screen finishes without starting anything, so this interstitial leads
        // back rather than onward.
        again.onBackPressed();
        assertTrue(again.adDismissed);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());

        tap(start.findViewById(R.id.album_button));
        assertEquals(1, banners(next(start)));
    }

    @Test
    public void withoutNetworkNoAdsAndSuitTapOpensPhotoSelection() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes AppDataStore.shouldShowAds false for every screen started
        // later in this test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity start = launch();
        tap(start.findViewById(R.id.suits_button));
        SuitsActivity suits = next(start);
        assertEquals(0, banners(suits));
        tapItem((RecyclerView) suits.findViewById(R.id.recycler_view), 1);
        assertFalse(suits.adDismissed);
        assertEquals(0, banners(next(suits)));
        tap(start.findViewById(R.id.album_button));
        assertEquals(0, banners(next(start)));
    }
}
