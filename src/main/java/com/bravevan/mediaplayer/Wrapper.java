/*
 * Base activity that gives its subclasses ready-made ad helpers: AdMob banners and interstitials,
 * plus Facebook banner, native and interstitial ads, each with a fallback path when loading fails.
 * Most ad objects and flags are static, so every activity built on this class shares the same
 * interstitials, native ad and "shown once" flags for the whole process. The interstitial helpers
 * expect a load call before their listener setter: loadAdmobInterstitial before any
 * setAdmobInterstitialListener variant, and loadFBInterstitialAd before setFBInterstitialListener,
 * because the setters read the static ad objects those calls create. The native-ad helpers expect
 * nativeAdContainer to be set first; on a Facebook native error they swap in an AdMob banner, a
 * failed Facebook banner becomes an AdMob smart banner, and a failed AdMob interstitial can fall
 * back to an already loaded Facebook interstitial.
 */
package com.bravevan.mediaplayer;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.advert.icon.IconAd;
import com.advert.moreapp.InterstitialAD;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Instance fields hold views tied to this activity, while the static fields below outlive it and
 * are seen by every subclass instance at once.
 */
public class Wrapper extends FragmentActivity {
    public com.facebook.ads.AdView fbAdView;
    AdView adView;
    /**
     * Also used as the call-to-action button colour, both in the template native ad and through
     * NATIVE_CTA_BUTTON_COLOR.
     */
    public static final int THEME_COLOR = Color.parseColor("#21b11e");
    /*
    Add your app publisher id.
     */
    public static final String MOBAD_PUBLISHER_ID = "YOUR_PUBLISHER_ID";
    /**
     * Written by onResume and onPause; AdInterstitialListener only logs it, and showing an
     * interstitial is gated by isAppOnForeground instead.
     */
    protected static boolean isVisible = false;
    /**
     * Replaced by each loadAdmobInterstitial call, so any listener set on an earlier instance
     * stays with that old object.
     */
    public static com.google.android.gms.ads.InterstitialAd interstitial;
    public static InterstitialAD moreapp;

    /**
     * Set once a loaded interstitial has launched SplashScreen, from either the AdMob or the
     * Facebook listener; nothing in this class resets it, so that launch happens at most once
     * while it stays true.
     */
    static boolean shownOnLoad;


    /**
     * The colours below are applied by inflateAd to the custom native layout's title, body, social
     * context and call-to-action text.
     */
    public static final int NATIVE_BG_COLOR = Color.TRANSPARENT;
    public static final int NATIVE_TITLE_COLOR = Color.parseColor("#402316");
    public static final int NATIVE_DESCRIPTION_COLOR = Color.parseColor("#402316");
    public static final int NATIVE_CTA_BUTTON_COLOR = THEME_COLOR;
    public static final int NATIVE_CTA_TEXT_COLOR = Color.parseColor("#402316");


    /*
    Add your privacy policy of the app.
     */
    public static final String PRIVACY_POLICY = "http://www.policyhost.example/privacypolicy/app/index.html"; /*YOUR PRIVACY POLICY*/

    /*
    Replace with your facebook audience network (settings----> placement id)
     */
    public static final String FB_BANNERAD_ID = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static final String FB_NATIVEAD_ID = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static final String FB_INTERSTITIAL_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";

    /* ADMOB KEYS*/
    public static final String ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    public static final String ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static final String ADMOB_BANNER_IMAGE_ID = "YOUR_ADMOB_BANNER_ID";
    /**
     * A new object per loadFBInterstitialAd call; it carries no listener until
     * setFBInterstitialListener runs on it.
     */
    public static InterstitialAd fbInterstitialAd;
    /**
     * This class only writes this flag and fbInterstitialShown; it never reads them back.
     */
    protected static boolean fbInterstitialFailed;
    protected static boolean fbInterstitialShown;
    /**
     * True from loadAdmobInterstitial until the AdMob listener reports a load, failure or opening,
     * or until a cache-only load finishes.
     */
    protected static boolean isLoadingInterstitial;




    /**
     * Asks the system for running processes and looks for one in the foreground whose process name
     * equals the package name exactly.
     */
    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is treated as "not in foreground", so no interstitial or splash is
        // started.
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the main process matches, since its name is the bare package name; a process
            // named with a suffix after the package name would not.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set in onDestroy; no method shown here reads it.
     */
    boolean isDestroyed;

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
        /**
         * This is called when load native ad and remain visible to user
         */
        if (nativeAd != null && fbCustomNativeView != null) {
            // nativeAd is static, so another activity may have registered its own view meanwhile;
            // unregistering and registering again moves the ad's click handling back to this
            // activity's custom view.
            nativeAd.unregisterView();
            nativeAd.registerViewForInteraction(fbCustomNativeView);

        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        isVisible = false;

    }

    /**
     * Builds a banner for ADMOB_BANNER_ID at the given size, starts its request and appends it to
     * vg with default layout params; loadFBBanner uses this with SMART_BANNER as its fallback.
     */
    public PublisherAdView loadAdmobBanner(ViewGroup vg, AdSize adsize) {

        PublisherAdView adView = new PublisherAdView(this);

        adView.setAdUnitId(ADMOB_BANNER_ID);
        adView.setAdSizes(adsize);
        if (adView != null) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        }
        vg.addView(adView);
        return adView;
    }

    /**
     * The inflated root, not the inner ad view, is what gets added to vg, so any padding or
     * wrapper in that layout is kept; the caller receives the inner view to control it.
     */
    public NativeExpressAdView loadAdmobBannerNative(ViewGroup vg) {

        View nativeView = LayoutInflater.from(this).inflate(R.layout.admobnativeview, null);
        NativeExpressAdView adView = (NativeExpressAdView) nativeView.findViewById(R.id.adView);

        // The request is tagged with a fixed test device id, so that device receives test ads.
        AdRequest request = new AdRequest.Builder()
                .addTestDevice("6936CD558F28A4B9FB10AF7145B66E31")
                .build();
        adView.loadAd(request);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        vg.addView(nativeView, lp);

        return adView;
    }

    /**
     * Finds adViewbanner anywhere in the current content view, which is how the native-ad error
     * paths reach the banner from the admobview layout they just inflated; the unit id comes from
     * that view, not from this method.
     */
    public PublisherAdView loadAdmobBanner(int w, int h) {
        AdSize customAdSize = new AdSize(w, h);
        // Width and height are in dp, so 320 by 200 stays the same physical size on every screen
        // density.
        PublisherAdView adView = (PublisherAdView) findViewById(R.id.adViewbanner);
        adView.setAdSizes(customAdSize);
        if (adView != null) {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()

                    .build();
            adView.loadAd(adRequest);
        }
        return adView;
    }

    /**
     * Loads the existing view with the given id and does nothing when the id is not in the content
     * view.
     */
    public void loadAdmobBanner(int admobid) {
        PublisherAdView adView = (PublisherAdView) findViewById(admobid);
        if (adView != null) {

            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()

                    .addTestDevice("6936CD558F28A4B9FB10AF7145B66E31")
                    .build();
            adView.loadAd(adRequest);
        }

    }

    /**
     * Same as the next variants but sized from raw dp values and added with full width and wrapped
     * height.
     */
    public PublisherAdView loadPublisherAdMobBanner(ViewGroup v, String adID, int w, int h) {
        PublisherAdView adView = new PublisherAdView(this);
        adView.setAdUnitId(adID);
        adView.setAdSizes(new AdSize(w, h));
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()

                .build();
        adView.loadAd(adRequest);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        v.addView(adView, lp);
        return adView;
    }

    /**
     * Not attached to any parent; the caller must add the returned view itself for it to show.
     */
    public PublisherAdView loadPublisherAdMobBanner(String adID, AdSize adSize) {
        PublisherAdView adView = new PublisherAdView(this);
        adView.setAdUnitId(adID);
        adView.setAdSizes(adSize);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()

                .build();
        adView.loadAd(adRequest);

        return adView;
    }


    /**
     * Like the width-and-height variant, but takes a ready AdSize such as SMART_BANNER.
     */
    public PublisherAdView loadPublisherAdMobBanner(ViewGroup v, String adID, AdSize adSize) {
        PublisherAdView adView = new PublisherAdView(this);
        adView.setAdUnitId(adID);

        adView.setAdSizes(adSize);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()

                .build();
        adView.loadAd(adRequest);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        v.addView(adView, lp);
        return adView;
    }

    /**
     * This function caches a new ad from moreapp to display as interstitial
     */
    public void loadMoreapp() {
        // Each call drops the previous static instance and starts caching a new one.
        moreapp = new InterstitialAD(this);
        moreapp.load();
    }


    /**
     * This function loads an icon ad into the ImageView with the given id
     */
    public void loadIconad(int imageViewId) {
        // The lookup result is passed as is, so the id must point to an ImageView in the current
        // content view.
        new IconAd(this, MOBAD_PUBLISHER_ID, (ImageView) findViewById(imageViewId));
    }

    /**
     * Computes a digest of each signing certificate and prints it Base64-encoded to standard
     * output and to the log; all failures are only logged.
     */
    public void getAppKeyHash() {

        Log.e("check", " getAppKeyHash()");

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                // "SHA" selects SHA-1 in the standard Java providers.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT adds a line break at the end, so the printed hash is followed by
                // a newline.
                String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                System.out.println("HASH  " + keyHash);
                Log.e("check", "HASH  " + keyHash);
            }


        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }

    /**
     * Creates a fresh static interstitial and starts its request; a listener setter has to be
     * called afterwards, because the new object starts without one.
     */
    public void loadAdmobInterstitial() {
        Log.d("test", "loadAdmobInterstitial()");
        interstitial = new com.google.android.gms.ads.InterstitialAd(this);
        interstitial.setAdUnitId(ADMOB_INTERSTITIAL_ID);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequest);
        isLoadingInterstitial = true;
    }

    /**
     * Uses AdInterstitialListener unchanged, so the ad is shown as soon as it loads while the app
     * is in the foreground.
     */
    public void setAdmobInterstitialListenerWithDefaultAd() {
        Log.d("test", "setAdmobInterstitialListenerWithDefaultAd");

        interstitial.setAdListener(new AdInterstitialListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {

                super.onAdOpened();


            }
        });

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // fbAdView is destroyed only if loadFBBanner or a subclass assigned it. Banners created
        // through loadFBBannerAd alone are not stored in this field.
        isDestroyed = true;
        if (fbAdView != null)
            fbAdView.destroy();
    }

    /**
     * With true the ad is shown on load through AdInterstitialListener; with false it only clears
     * the loading flag and leaves the loaded interstitial in the static field for a later show
     * call.
     */
    public void setAdmobInterstitialListener(final boolean showOrCache) {

        Log.d("test", "setAdmobInterstitialListener()");
        interstitial.setAdListener(new AdInterstitialListener() {
            @Override
            public void onAdLoaded() {
                // false only caches the loaded interstitial
                if (showOrCache)
                    super.onAdLoaded();
                else
                    isLoadingInterstitial = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The parent call clears isLoadingInterstitial before the fallback below runs.
                super.onAdFailedToLoad(errorCode);
            /*
            If admob failed, show the facebook interstitial
             */
                if (fbInterstitialAd != null)
                    if (fbInterstitialAd.isAdLoaded()) {
                        // The Facebook interstitial is shown only if one was already loaded; a new
                        // one is requested right after so the next fallback has one ready.
                        fbInterstitialAd.show();
                        loadFBInterstitialAd();
                    }

            }

            @Override
            public void onAdOpened() {

                super.onAdOpened();


            }
        });

    }

    /**
     * Unlike the other setters, this one never shows the interstitial and never clears
     * isLoadingInterstitial; a successful load only opens SplashScreen.
     */
    public void setAdmobInterstitialListener() {

        Log.d("test", "setAdmobInterstitialListener()");
        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {

                super.onAdLoaded();

                if (!shownOnLoad) {

                    // The splash opens only while the app is in the foreground; if it is not,
                    // shownOnLoad stays false and a later load may still open it.
                    if (isAppOnForeground(Wrapper.this)) {
                        Intent i = new Intent(Wrapper.this, SplashScreen.class);
                        startActivity(i);
                        shownOnLoad = true;
                    }
                }


            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

            }

            @Override
            public void onAdOpened() {

                super.onAdOpened();


            }
        });

    }

    /**
     * The banner is 50 dp high and is added before its request completes; it is not stored in
     * fbAdView, so onDestroy does not destroy it.
     */
    protected com.facebook.ads.AdView loadFBBannerAd(ViewGroup vg) {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, FB_BANNERAD_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        adView.loadAd();

        // Adding with default params lets vg decide placement.
        vg.addView(adView);
        return adView;
    }


    /**
     * Created once for the custom native view and then kept, so later loads do not stack extra
     * AdChoices icons.
     */
    AdChoicesView adChoicesView;
    /**
     * Inflated once by createAndLoadFBCustomNativeAd and hidden until inflateAd fills it.
     */
    RelativeLayout fbCustomNativeView;

    /**
     * Optional hook; the custom-native listener forwards error, load and click events to it before
     * its own handling.
     */
    public AdListener fbNativeCustomAdListener;

    /**
     * Chooses the template height for reloadAdContainer and the fallback banner size: 320x200 for
     * HEIGHT_300 and HEIGHT_400, 320x100 for any other type.
     */
    public NativeAdView.Type viewType = NativeAdView.Type.HEIGHT_300;
    public NativeAdViewAttributes adViewAttributes = new NativeAdViewAttributes();

    ViewGroup nativeAdContainer;

    /**
     * Static, so a native ad loaded in one activity can be rendered right away by the next one.
     */
    protected static NativeAd nativeAd;

    /**
     * Loads a replacement ad into a local object so the ad on screen stays in place until the new
     * one arrives; errors are ignored and leave the current ad unchanged.
     */
    protected void refreshFBNativeAd(final boolean reloadUI) {

        NativeAd nativeAd = new NativeAd(this, Wrapper.FB_NATIVEAD_ID);

        nativeAd.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only a successful load swaps the static ad, then rerenders the template when
                // reloadUI is true.
                if (ad != null)
                    Wrapper.this.nativeAd = (NativeAd) ad;
                if (reloadUI)
                    reloadAdContainer();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Every click on a refreshed ad starts yet another refresh.
                refreshFBNativeAd(true);

            }
        });
        nativeAd.loadAd();

    }

    /*
    This function will add a advertise on unique view ID of the activity, advertise will only be added if it is already downloaded.
     */
    protected void createAndLoadNativeAd() {


        // An ad already loaded, possibly by another activity, is rendered at once with no new
        // request.
        if (nativeAd != null && nativeAd.isAdLoaded()) {

            reloadAdContainer();
        } else {

            /*
            Editable area, developer can change add customization here.
             */
            nativeAd = new NativeAd(this, Wrapper.FB_NATIVEAD_ID);

            // Listener for the new ad only; the reuse branch above keeps whatever listener the ad
            // already has.
            nativeAd.setAdListener(new AdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Fallback: the container is emptied and given the admobview layout, whose
                    // banner is then loaded at a size matching viewType.
                    if (nativeAdContainer != null)
                        nativeAdContainer.removeAllViews();

                    View admobBanner = getLayoutInflater().inflate(R.layout.admobview, null);
                    nativeAdContainer.addView(admobBanner);
                    switch (viewType) {
                        case HEIGHT_300:
                        case HEIGHT_400:
                            loadAdmobBanner(320, 200);
                            break;
                        default:
                            loadAdmobBanner(320, 100);
                            break;
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The identity check ignores a load from an ad that a later call has already
                    // replaced in the static field.
                    if (nativeAd != null && nativeAd == ad) {
                        reloadAdContainer();
                    }
                }


                @Override
                public void onAdClicked(Ad ad) {
                    // A click keeps the clicked ad on screen while a replacement loads in the
                    // background.
                    refreshFBNativeAd(true);
                }
            });


            nativeAd.loadAd();


        }
    }


    /*
     * Clears the native ad container and renders the loaded native ad into it,
     * with a "Sponsored" label and an AdChoices view.
     */
    void reloadAdContainer() {

        // Does nothing unless an ad is loaded; otherwise it rebuilds the container from scratch,
        // so calling it twice does not duplicate views.
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            nativeAdContainer.removeAllViews();

      /*
            Editable area, developer can change add customization here.
             */
            adViewAttributes.setBackgroundColor(Color.DKGRAY);
            adViewAttributes.setTitleTextColor(Color.WHITE);
            adViewAttributes.setDescriptionTextColor(Color.WHITE);
            adViewAttributes.setButtonBorderColor(Color.RED);
            adViewAttributes.setButtonTextColor(Color.WHITE);
            adViewAttributes.setButtonColor(THEME_COLOR);
            View adView = NativeAdView.render(this, nativeAd, viewType, adViewAttributes);
            AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
            nativeAdContainer.addView(adView);
            // The fixed id lets the "Sponsored" label align its bottom edge with the rendered ad
            // through the RelativeLayout rule below.
            adView.setId(201);
            Button tv = new Button(this);
            // 2 dp in pixels, truncated; at density 3.0 this is 6 px, at 1.5 it is 3 px.
            int padding = (int) (2 * getResources().getDisplayMetrics().density);

            tv.setPadding(padding, 0, padding, 0);
            tv.setText("Sponsored");
            tv.setBackgroundColor(Color.TRANSPARENT);
            tv.setTextColor(Color.GRAY);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tv.setClickable(false);
            tv.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The rule has an effect only when nativeAdContainer is a RelativeLayout.
            lp.addRule(RelativeLayout.ALIGN_BOTTOM, 201);
            lp.setMargins(padding, padding, padding, padding);
            tv.setLayoutParams(lp);

            nativeAdContainer.addView(tv);
            // Added last with no rules, so in a RelativeLayout it sits at the top-left corner,
            // drawn over the ad.
            AdChoicesView v = new AdChoicesView(this, nativeAd, true);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(p);

            nativeAdContainer.addView(v);
            nativeAdContainer.setBackgroundColor(Color.TRANSPARENT);

        }

    }


    /**
     * Renders into a caller-given container with caller-given styling and template type, leaving
     * the viewType and adViewAttributes fields untouched.
     */
    protected void reloadAdContainer(ViewGroup vg, NativeAdViewAttributes attr, NativeAdView.Type type) {

        if (nativeAd != null && nativeAd.isAdLoaded()) {
            vg.removeAllViews();

      /*
            Editable area, developer can change add customization here.
             */

            View adView = NativeAdView.render(this, nativeAd, type, attr);
            adView.setId(1010);


            // Index 0 puts the ad beneath any children already in vg, although removeAllViews has
            // just emptied it.
            vg.addView(adView, 0);
            vg.setBackgroundColor(Color.TRANSPARENT);
            TextView tv = new TextView(this);
            // 3 dp in pixels, truncated; at density 2.0 this is 6 px.
            int padding = (int) (3 * getResources().getDisplayMetrics().density);

            tv.setPadding(padding, 0, padding, 0);
            tv.setText("Sponsored");
            tv.setTextColor(Color.GRAY);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lp);
            vg.addView(tv);

        }

    }


    /**
     * Each call replaces the static interstitial and starts its load without attaching a listener.
     */
    public void loadFBInterstitialAd() {

        fbInterstitialAd = new InterstitialAd(this, FB_INTERSTITIAL_ID);

        fbInterstitialAd.loadAd();

    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it, usually a browser.
     */
    void showPrivacyPolicy(String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);

    }

    /**
     * Reads fbInterstitialAd directly, so loadFBInterstitialAd must have run first.
     */
    public void setFBInterstitialListener() {
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {

                fbInterstitialFailed = true;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // As in the AdMob listener, a load opens SplashScreen once per shownOnLoad cycle
                // instead of showing the interstitial here.
                if (!shownOnLoad) {

                    if (isAppOnForeground(Wrapper.this)) {
                        Intent i = new Intent(Wrapper.this, SplashScreen.class);
                        startActivity(i);
                        fbInterstitialShown = true;
                        shownOnLoad = true;
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // A click replaces the static interstitial with a fresh, listener-less one.
                loadFBInterstitialAd();
            }


            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // After a dismissal or click, a new Facebook interstitial replaces the one used.
                // That new object carries no listener until setFBInterstitialListener is called
                // again.
                loadFBInterstitialAd();
            }
        });
    }

    /**
     * Listens to Admob interstitial events
     */
    class AdInterstitialListener extends com.google.android.gms.ads.AdListener {
        /**
         * Shared base for the AdMob listeners; it shows the ad on load, and every path clears
         * isLoadingInterstitial.
         */
        @Override
        public void onAdLoaded() {

            super.onAdLoaded();
            Log.d("check", "onAdLoaded show " + isVisible);
            if (!isVisible)
                Log.d("check", "activity not in foreground");

            boolean isInForeground = isAppOnForeground(Wrapper.this);
            Log.d("check", "App in foreground " + isInForeground);
            // Shows only when the ad reports loaded and the app process is in the foreground; a
            // background load is kept unshown.
            if (interstitial.isLoaded() && isAppOnForeground(Wrapper.this)) {
                interstitial.show();
                // Requests the next interstitial right after showing; that new object has no
                // listener until a setter is called again.
                loadAdmobInterstitial();
            }

            // This runs after the reload above, so the flag ends false even while that new request
            // is pending.
            isLoadingInterstitial = false;

        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // Failure only clears the flag; fallbacks are added by the subclasses that override
            // this.
            isLoadingInterstitial = false;
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();

            isLoadingInterstitial = false;


        }
    }

    /**
     * The view with this id must be a ViewGroup; its contents are replaced by a Facebook banner
     * kept in fbAdView, so onDestroy can destroy it.
     */
    void loadFBBanner(int id) {

        final ViewGroup vg = (ViewGroup) findViewById(id);
        vg.removeAllViews();
        fbAdView = loadFBBannerAd(vg);
        fbAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                vg.removeAllViews();
                // The error path first removes the failed Facebook banner, then fills the same
                // container with an AdMob smart banner.
                loadAdmobBanner(vg, AdSize.SMART_BANNER);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

    }

    /**
     * Shows a Facebook native ad in the custom fb_natvead layout, reusing a loaded ad when
     * possible; reloadUI true forces a new request.
     */
    protected void createAndLoadFBCustomNativeAd(final boolean reloadUI) {

        // The custom view is inflated and added once, kept hidden until inflateAd makes it
        // visible.
        if (fbCustomNativeView == null) {

            LayoutInflater inflater = LayoutInflater.from(this);
            fbCustomNativeView = (RelativeLayout) inflater.inflate(R.layout.fb_natvead, nativeAdContainer, false);

            nativeAdContainer.addView(fbCustomNativeView);
            fbCustomNativeView.setVisibility(View.GONE);

        }
        // A new request is made when asked for, or when no loaded ad exists; otherwise the loaded
        // ad is shown at once.
        if (reloadUI || nativeAd == null || !nativeAd.isAdLoaded())

        {

        /*
            Editable area, developer can change add customization here.
             */
            nativeAd = new NativeAd(this, Wrapper.FB_NATIVEAD_ID);

        } else {
            // Unregistering before inflateAd lets registerViewForInteraction attach the ad to the
            // custom view afresh.
            nativeAd.unregisterView();
            if (adChoicesView == null) {
                adChoicesView = new AdChoicesView(this, nativeAd, true);
                fbCustomNativeView.addView(adChoicesView);
                // After being added to a RelativeLayout the view holds RelativeLayout params,
                // which the cast relies on; the icon is aligned with the top of ad_unit.
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) adChoicesView.getLayoutParams();
                p.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_unit);
            }
            inflateAd(nativeAd, fbCustomNativeView, Wrapper.this);
        }
        // Set on both branches, so a reused ad also gets the fallback and refresh behaviour.
        nativeAd.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                // The external hook hears about the error before the container is swapped for the
                // AdMob fallback.
                if (fbNativeCustomAdListener != null) {
                    fbNativeCustomAdListener.onError(ad, adError);
                }
                if (nativeAdContainer != null)
                    nativeAdContainer.removeAllViews();

                View admobBanner = getLayoutInflater().inflate(R.layout.admobview, null);
                nativeAdContainer.addView(admobBanner);
                switch (viewType) {
                    case HEIGHT_300:
                    case HEIGHT_400:
                        loadAdmobBanner(320, 200);
                        break;
                    default:
                        loadAdmobBanner(320, 100);
                        break;
                }

            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (fbNativeCustomAdListener != null)
                    fbNativeCustomAdListener.onAdLoaded(ad);

                // A load from an ad that has since been replaced in the static field is ignored.
                if (nativeAd != null && nativeAd == ad) {
                    nativeAd.unregisterView();
                    if (adChoicesView == null) {
                        adChoicesView = new AdChoicesView(Wrapper.this, nativeAd, true);
                        fbCustomNativeView.addView(adChoicesView);
                        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) adChoicesView.getLayoutParams();
                        p.addRule(RelativeLayout.ALIGN_TOP, R.id.ad_unit);
                    }
                    inflateAd(nativeAd, fbCustomNativeView, Wrapper.this);
                    nativeAd.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                switch (view.getId()) {
                                    case R.id.ad_unit:
                                }
                            }
                            // Returning false leaves the touch unconsumed, so the ad's own click
                            // handling still gets it.
                            return false;
                        }
                    });
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (fbNativeCustomAdListener != null)
                    fbNativeCustomAdListener.onAdClicked(ad);

                // The click triggers a background load; when it succeeds, refreshFBCustomNativeAd
                // calls back here with false, which takes the reuse branch with the new ad.
                refreshFBCustomNativeAd(true);
            }
        });

        // Same test as above: after a new ad is created it is unloaded, so this is true exactly
        // when the first branch ran, and the reused ad is never reloaded.
        if (reloadUI || nativeAd == null || !nativeAd.isAdLoaded())
            nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);

    }

    /**
     * Fills the custom layout's views from the ad, sizes the media view and registers the layout
     * for clicks.
     */
    public void inflateAd(NativeAd nativeAd, View adView, Context context) {
        // The media view marks the expected layout; without it the method returns early and the
        // custom view stays hidden.
        if (adView.findViewById(R.id.native_ad_media) == null) {

            Log.e("check", "custom native view not found");
            return;
        }
        // Made visible only once the layout check has passed.
        if (fbCustomNativeView != null) {
            fbCustomNativeView.setVisibility(View.VISIBLE);
        }
        // Find the views.
        ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);

        MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
        nativeAdMedia.setAutoplay(true);

        // Looked up in the whole activity, not in adView, so the label must exist somewhere in the
        // content view.
        TextView sponsored = (TextView) this.findViewById(R.id.sponsored_txt);

        TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        sponsored.setTextColor(Color.WHITE);
        nativeAdTitle.setTextColor(NATIVE_TITLE_COLOR);
        nativeAdCallToAction.setTextColor(NATIVE_CTA_TEXT_COLOR);
        nativeAdBody.setTextColor(NATIVE_DESCRIPTION_COLOR);
        // The social-context view is optional in the layout; the other text views must be present.
        if (nativeAdSocialContext != null) {
            nativeAdSocialContext.setTextColor(NATIVE_DESCRIPTION_COLOR);
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        }
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        // Downloading and setting the ad icon.
        if (nativeAdIcon != null) {
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
        }
        // Size the media view from the cover image's aspect ratio, capped at a third of the screen height.
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        // The cover image's pixel size sets the aspect ratio of the media view.
        int bannerWidth = adCoverImage.getWidth();
        int bannerHeight = adCoverImage.getHeight();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width;
        // getWidth is 0 before the first layout pass, in which case the full screen width is used.
        if (adView.getWidth() > 0)
            width = adView.getWidth();
        else
            width = displayMetrics.widthPixels;

        // Cap at a third of the screen; for example 1920 px tall gives 640 px.
        int maxNormalHeight = displayMetrics.heightPixels / 3;
        // Example: a 1200x628 cover at width 1080 gives 1080 / 1200 * 628 = 565.2, truncated to
        // 565, under the 640 cap; a square 1000x1000 cover gives 1080 and is capped to 640.
        int correctHeight = (int) ((double) width / bannerWidth * bannerHeight);
        // The width used is the same one that set the ratio, so only the height is ever capped.
        nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams(width, Math.min(correctHeight, maxNormalHeight)));
        // The media view gets its size before the ad is attached to it.
        nativeAdMedia.setNativeAd(nativeAd);


        // Wire up the View with the native ad, the whole native ad will be clickable.
        nativeAd.registerViewForInteraction(adView);


    }

    /**
     * Loads a replacement ad in the background; only a success updates the static ad, and errors
     * leave the current one on screen.
     */
    protected void refreshFBCustomNativeAd(final boolean reloadUI) {

        // A local object, so the static ad keeps serving the visible view until this one loads.
        NativeAd nativeAd = new NativeAd(this, Wrapper.FB_NATIVEAD_ID);

        nativeAd.setAdListener(new AdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // With reloadUI true the custom view is rebuilt from the newly loaded ad through
                // the reuse branch of createAndLoadFBCustomNativeAd.
                if (ad != null)
                    Wrapper.this.nativeAd = (NativeAd) ad;
                if (reloadUI)
                    createAndLoadFBCustomNativeAd(false);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        nativeAd.loadAd();

    }

}
