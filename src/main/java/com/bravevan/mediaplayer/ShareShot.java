/*
 * Checks whether a given social app is installed and sends share or page-view intents straight to
 * it. Each EnumSocial constant maps to one package name, which isAppAvailable looks up in the
 * package manager. shareToApp and openFBFanPage act only after that check passes. Share intents
 * are pinned to the target package and wrapped in a system chooser, and exceptions while starting
 * them are printed instead of thrown.
 */
package com.bravevan.mediaplayer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class ShareShot {
    Context context;
    public enum EnumSocial {
        FACEBOOK,  TWITTER,  GMAIL,  GOOGLE_PLUS,  WHATS_APP,
        MESSENGER
    }
    public ShareShot(Context context) {
        this.context = context;
    }
    /**
     * getApplicationInfo throws NameNotFoundException when the target package is not installed;
     * the catch leaves the result false.
     */
    public boolean isAppAvailable(EnumSocial target) {
        boolean isAvailable = false;
        PackageManager pm = context.getPackageManager();
        ApplicationInfo aInfo = null;
        String packageName = null;
        try {
            switch (target) {
            	case FACEBOOK:
            		packageName = "com.facebook.katana";
				break;
				case TWITTER: packageName = "com.twitter.android";
				break;
				case GMAIL: packageName = "com.google.android.gm";
				break;
				case GOOGLE_PLUS: packageName = "com.google.android.apps.plus";
				break;
				case WHATS_APP:
					packageName = "com.whatsapp";
				break;
				case MESSENGER:
					packageName = "com.facebook.orca";
				break;
				default: break;
            }
            aInfo = pm.getApplicationInfo(packageName, 0);
            if (aInfo != null) {
                isAvailable = true;
            }
        } catch (PackageManager.NameNotFoundException e1) {
        }
        return isAvailable;
    }
    /**
     * Sends only when the target app is installed; otherwise returns without any sign to the
     * caller.
     */
    public void shareToApp(String shareText, String bodyText, Uri uri, EnumSocial target) {
        boolean isAppAvailable = isAppAvailable(target);
        try {
            if (isAppAvailable) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                switch (target) {
                    case FACEBOOK:
                        sharingIntent.setPackage("com.facebook.katana");
                        break;
                    case TWITTER: sharingIntent.setPackage("com.twitter.android");
                        break;
                    case GMAIL: sharingIntent.setPackage("com.google.android.gm");
                        break;
                    case GOOGLE_PLUS: sharingIntent.setPackage("com.google.android.apps.plus"); break;
                    case WHATS_APP: sharingIntent.setPackage("com.whatsapp");
                        break;
				    case MESSENGER:
					sharingIntent.setPackage("com.facebook.orca");
				break;
				    default: break;
                }
                // For every target except WHATS_APP, a non-null uri makes an image share with the
                // uri as EXTRA_STREAM, and a null uri makes a text share; subject and body are
                // attached either way.
                if(target != EnumSocial.WHATS_APP){
					if (uri != null) {
						Log.i("share","for image");
						sharingIntent.setType("image/*");
						sharingIntent.putExtra(Intent.EXTRA_STREAM,uri);
					} else
						sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT,shareText);
					sharingIntent.putExtra(Intent.EXTRA_TEXT,bodyText);
					Log.i("share","for parcable "+sharingIntent.getParcelableExtra(Intent.EXTRA_STREAM)+" text "+sharingIntent.getStringExtra(Intent.EXTRA_TEXT)+" subject  "+sharingIntent.getStringExtra(Intent.EXTRA_SUBJECT));
					context.startActivity(Intent.createChooser(sharingIntent,uri!=null?"Share Text":"Share image"));
				}else{
					// The WHATS_APP target always gets a text-only share, so any uri passed in is
					// not used.
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT,shareText);
					sharingIntent.putExtra(Intent.EXTRA_TEXT,bodyText);
					context.startActivity(Intent.createChooser(sharingIntent,"Share Text"));
				}
            }
        } catch (Exception e) {
            // Any exception while building or starting the intent is printed and not passed on.
            e.printStackTrace();
        }
    }
    /**
     * Opens the page named by fbPageID through a page URI in the FACEBOOK target's app; returns
     * true only when startActivity returned normally, and false if the app is missing or starting
     * failed.
     */
    public boolean openFBFanPage(String fbPageID) {
        if (isAppAvailable(EnumSocial.FACEBOOK)) {
            try {
                Intent ifb = new Intent(Intent.ACTION_VIEW);
                ifb.setData(Uri.parse("fb://page/" + fbPageID));
                context.startActivity(ifb);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }


}
