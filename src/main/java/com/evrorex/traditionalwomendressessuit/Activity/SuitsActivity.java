/*
 * Shows a two-column staggered grid of eighteen bundled dress drawables. Tapping one records its
 * position in AppDataStore.selectedDress and leads to PhotoSelectionActivity. When ads are
 * enabled, onCreate adds a banner and starts loading an interstitial, whose listener decides where
 * to go once the ad is closed. Two flags coordinate that interstitial between the tap handler and
 * onBackPressed. A tap with a loaded ad shows the ad and leaves navigation to onAdClosed. Without
 * ads, or with no loaded ad, the tap navigates and finishes at once.
 */
package com.evrorex.traditionalwomendressessuit.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evrorex.traditionalwomendressessuit.R;
import com.evrorex.traditionalwomendressessuit.Utility.AppDataStore;
import com.evrorex.traditionalwomendressessuit.model.SareeItem;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class SuitsActivity extends AppCompatActivity {
    /**
     * bannerAdView, interstitialAd and adContainer are created only when shouldShowAds is true in
     * onCreate. Otherwise interstitialAd stays null, and the NullPointerException catches in
     * onBackPressed and onClick fall back to plain navigation.
     */
    AdView bannerAdView;
    InterstitialAd interstitialAd;

    FrameLayout adContainer;
    /**
     * adDismissed is set once the listener's onAdClosed() has run; after that, back presses finish
     * directly. exitAfterAd tells onAdClosed() whether the ad came from a back press.
     */
    boolean adDismissed=false;
    /**
     * Only onBackPressed sets this to true and nothing resets it, so once it is set, every later
     * onAdClosed finishes without opening PhotoSelectionActivity.
     */
    boolean exitAfterAd=false;


    /**
     * Built once in onCreate. SuitAdapter reads this field directly instead of keeping its own
     * copy, so the field must be set before the adapter is attached.
     */
    List<SareeItem> suits;
    SuitAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;

    int screenWidth;

    int screenHeight;
    /**
     * Same conversion as in the album screen: for example, 720 px at density 2.0 gives a 360 dp
     * wide adaptive banner.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Builds eighteen entries, saree1 through saree18, each with type 0. That is the type
     * getItemViewType reports, so every item goes through the sized branch of onBindViewHolder. A
     * tapped item's position in this list is what gets stored in selectedDress.
     */
    private List<SareeItem> loadSuits()
    {
        List<SareeItem> suits=new ArrayList<>();
        suits.add(new SareeItem( R.drawable.saree1,0));
        suits.add(new SareeItem( R.drawable.saree2,0));
        suits.add(new SareeItem( R.drawable.saree3,0));
        suits.add(new SareeItem( R.drawable.saree4,0));
        suits.add(new SareeItem( R.drawable.saree5,0));
        suits.add(new SareeItem( R.drawable.saree6,0));
        suits.add(new SareeItem( R.drawable.saree7,0));
        suits.add(new SareeItem( R.drawable.saree8,0));
        suits.add(new SareeItem( R.drawable.saree9,0));
        suits.add(new SareeItem( R.drawable.saree10,0));
        suits.add(new SareeItem( R.drawable.saree11,0));
        suits.add(new SareeItem( R.drawable.saree12,0));
        suits.add(new SareeItem( R.drawable.saree13,0));
        suits.add(new SareeItem( R.drawable.saree14,0));
        suits.add(new SareeItem( R.drawable.saree15,0));
        suits.add(new SareeItem( R.drawable.saree16,0));
        suits.add(new SareeItem( R.drawable.saree17,0));
        suits.add(new SareeItem( R.drawable.saree18,0));

        return suits;

    }


    /**
     * Sets the adaptive size before loadAd, because the banner needs a size before a request is
     * made.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        AdSize adSize = createAdSize();
        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);
    }
    /**
     * With ads on and no ad dismissed yet, back shows the interstitial when isLoaded() is true. Otherwise
     * it finishes. The catch also ends in finish when interstitialAd was never created.
     */
    @Override
    public void onBackPressed() {
        if (!adDismissed && AppDataStore.shouldShowAds(this)) {
            try {
                if (interstitialAd.isLoaded()) {
                    // Must be set before show(), so that onAdClosed() finishes without opening
                    // PhotoSelectionActivity.
                    exitAfterAd = true;
                    interstitialAd.show();
                } else {
                    finish();
                }
            } catch (NullPointerException e) {
                finish();
            }
        }
        else {
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_suits);

        getSupportActionBar().setTitle("Traditional Suits");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        if(AppDataStore.shouldShowAds(this)) {
            adContainer = findViewById(R.id.adView);
            bannerAdView = new AdView(this);
            bannerAdView.setAdUnitId(getString(R.string.admob_Banner_id));
            adContainer.addView(bannerAdView);

            loadBannerAd();

        }
        if(AppDataStore.shouldShowAds(this))
        {
            // Loading starts here so the ad may be ready by the first tap or back press. Both of
            // those check isLoaded before calling show().
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_Middle_Interstitial_id));
            interstitialAd.loadAd(new AdRequest.Builder().build());

            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdOpened() {

                }


                @Override
                public void onAdClosed() {
                    // Set before navigating, so onBackPressed never tries to show the interstitial
                    // a second time.
                    adDismissed=true;
                    // A close that followed a tap (exitAfterAd still false) continues to
                    // PhotoSelectionActivity. A close that followed a back press only finishes.
                    if (!exitAfterAd) {
                        Intent intent = new Intent(SuitsActivity.this, PhotoSelectionActivity.class);
                        startActivity(intent);

                    }
                   finish();


                }


                @Override
                public void onAdFailedToLoad(int errorCode) {

                }


                @Override
                public void onAdLoaded() {

                }


                @Override
                public void onAdLeftApplication() {
                }
            });

        }



        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
// 2 is number of columns
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        // With two vertical spans, items are laid out in two columns and scroll vertically.
        recyclerView.setLayoutManager(layoutManager);
        // suits starts out null on each new instance, so this block runs here once. The item view
        // cache size equals the item count, 18, so every created cell can stay cached off screen
        // instead of being rebound.
        if (suits == null) {
            suits = loadSuits();
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemViewCacheSize(suits.size());
            // The adapter gets only the context and the screen size; it takes its items from the
            // activity's suits field.
            adapter = new SuitAdapter(SuitsActivity.this, screenWidth, screenHeight);
            recyclerView.setAdapter(adapter);

        }

    }
    RecyclerView recyclerView;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Handle option item selections
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            finish();
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    public class SuitAdapter extends RecyclerView.Adapter<SuitAdapter.SuitHolder> {

        private int width;
        private int height;

        private Context context;
        public SuitAdapter(Context context, int width, int height) {
            this.context = context;
            this.width = width;
            this.height = height;
        }

        @Override
        public SuitAdapter.SuitHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // Both branches build the same holder. Type 0 is the only type loadSuits produces.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.suits_activity_inner_view, null);

            if (type ==0) {
                return new SuitAdapter.SuitHolder(v);
            } else {
                return new SuitAdapter.SuitHolder(v);
            }



        }

        @Override
        public int getItemCount() {
            return  suits.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the SareeItem's type, which is 0 for every item built in loadSuits.
            return suits.get(position).getType();
        }

        @Override
        public void onBindViewHolder(SuitAdapter.SuitHolder holder, int position) {
            // Only holders for which getItemViewType() returns 0 are sized and loaded. Others keep the inflated
            // layout as is.
            if (holder.getItemViewType() == 0) {

                // The height is derived from the screen width, not the screen height. On a 1080 px
                // wide screen a cell is 540 wide by 540+135 = 675 tall. The size is reapplied on
                // every bind.
                holder.innerLayout.getLayoutParams().width=width/2;
                holder.innerLayout.getLayoutParams().height=width/2+width/8;

                // Loads the bundled drawable by its resource id, with the launcher icon as
                // placeholder and as error image.
                Glide.with(getApplicationContext())
                        .load(suits.get(position).getDrawableId())
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .into(holder.photoView);
            }
        }


        public class SuitHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView photoView;
            public RelativeLayout innerLayout;
            public SuitHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                innerLayout = itemView.findViewById(R.id.inner_lay);

                photoView = itemView.findViewById(R.id.country_photo);

            }

            @Override
            public void onClick(View view) {
              // The position is stored before any ad or navigation, so it is already recorded
              // whichever path follows.
              AppDataStore.selectedDress=  getAdapterPosition();
                if(AppDataStore.shouldShowAds(SuitsActivity.this))
                {
                    try {
                        if (interstitialAd.isLoaded())
                        {
                            // After show(), moving on to PhotoSelectionActivity happens in the
                            // listener's onAdClosed(), which also finishes this activity.
                            interstitialAd.show();
                        }
                        else
                        {
                            // With no loaded ad, the tap navigates at once and finishes this
                            // activity, which removes it from the back stack.
                            Intent intent=new Intent(SuitsActivity.this,PhotoSelectionActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    catch (NullPointerException e)
                    {

                        // Takes the same path as the no-ad case when the isLoaded call throws
                        // NullPointerException.
                        Intent intent=new Intent(SuitsActivity.this,PhotoSelectionActivity.class);
                        startActivity(intent);
                        finish();
                    }


                }
                else {
                    // With ads disabled, the tap goes straight to PhotoSelectionActivity and
                    // finishes, just like the other non-ad paths.
                    Intent intent=new Intent(SuitsActivity.this,PhotoSelectionActivity.class);
                    startActivity(intent);
                    finish();

                }


            }

        }
    }


}
