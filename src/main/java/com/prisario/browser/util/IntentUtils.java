/*
 * Static helpers that pass work to other apps through intents, plus a themed dialog setup, a URL
 * trimmer and a screen-size check. Each opener builds an intent, calls startActivity and returns a
 * boolean, catching exceptions so a missing handler or bad input gives false instead of a crash.
 * Most openers add FLAG_ACTIVITY_NEW_TASK so a non-Activity context can start them; shareFiles
 * does not. File sharing and opening use FileProvider content URIs from Android N on and plain
 * file URIs below it. No state is kept between calls.
 */
package com.prisario.browser.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Log;
import android.view.ViewGroup;

import com.prisario.browser.module.theme.ThemeManager;
import com.lb.library.DensityUtil;
import com.lb.library.Logger;
import com.lb.library.ScreenUtil;
import com.lb.library.StateDrawables;
import com.lb.library.dialog.DialogParams;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import secure.explorer.web.browser.R;

public final class IntentUtils {

    /**
     * Fills a DialogParams in two passes: fixed defaults first, then ThemeManager values that
     * replace the title and message colors, the background, all three button text colors and the
     * positive and negative button backgrounds. The neutral button keeps the solid state drawable
     * from the first pass. Text sizes are dp converted to pixels for the activity's density.
     */
    public static DialogParams buildDialogConfig(Activity activity) {
        DialogParams config = new DialogParams();
        config.width = ScreenUtil.getDialogWidth(activity);
        config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        config.background = new ColorDrawable(0xffffffff);
        config.cancelable = true;
        config.titleTextSize = DensityUtil.dpToPx(activity, 20.0f);
        config.messageTextSize = DensityUtil.dpToPx(activity, 16.0f);
        config.buttonTextSize = DensityUtil.dpToPx(activity, 14.0f);
        config.titleTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        config.buttonTypeface = config.titleTypeface;
        config.canceledOnTouchOutside = true;
        config.dimAmount = 0.35f;
        config.messageColor = 0xff666666;

        config.negativeButtonBackground = StateDrawables.createSolidStateDrawable(0x1a1a9ef1);
        config.negativeButtonTextColor = 0xff1a9ef1;
        config.neutralButtonBackground = StateDrawables.createSolidStateDrawable(0x1a1a9ef1);
        config.neutralButtonTextColor = 0xff1a9ef1;
        config.positiveButtonBackground = StateDrawables.createSolidStateDrawable(0x1a1a9ef1);
        config.positiveButtonTextColor = 0xff1a9ef1;

        config.titleColor = 0xff000000;
        config.titleColor = ThemeManager.getInstance().getTextColor();
        config.messageColor = config.titleColor;
        // wrap comes before setTint so the tint also works where the platform drawable lacks tint
        // support; the tinted shape replaces the white ColorDrawable set earlier.
        Drawable drawable = DrawableCompat
                .wrap(ContextCompat.getDrawable(activity, R.drawable.shape_rect_bg));
        DrawableCompat.setTint(drawable, ThemeManager.getInstance().getBackgroundColor());
        config.background = drawable;
        config.positiveButtonTextColor = ThemeManager.getInstance().getAccentColor();
        config.negativeButtonTextColor = config.positiveButtonTextColor;
        config.neutralButtonTextColor = config.positiveButtonTextColor;
        config.positiveButtonBackground = ContextCompat.getDrawable(activity, R.drawable.btn_selector1);
        config.negativeButtonBackground = ContextCompat.getDrawable(activity, R.drawable.btn_selector1);
        return config;
    }


    public static String getOriginUrl(String url){
        try {
            URI httpUrl = URI.create(url);
            String scheme = httpUrl.getScheme();
            if (scheme == null) {
                scheme = "http";
                httpUrl = URI.create(scheme + "://" + url);
            }
            url = scheme +"://" +  httpUrl.getHost();
        }catch ( Exception e ){
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 判断是不是大的屏幕
     *
     * @return 如果是比较大的屏幕就返回true
     */
    public static boolean isLargeScreen(Context context) {
        // Only the size bits of screenLayout are compared, so only an extra-large layout returns
        // true; a LARGE layout gives false.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static boolean openEmail(Context context, String email) {
        boolean result;
        try {
            MailTo mailTo = MailTo.parse(email);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
            intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
            intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
            // With no cc field the extra stays null rather than an array holding null.
            intent.putExtra(Intent.EXTRA_CC, mailTo.getCc() == null ? null : new String[]{mailTo.getCc()});
            intent.setType("message/rfc822");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            if (Logger.enabled) {
                Log.e("Utils", "openEmail error--->" + email + "\n" + e.getMessage());
            }
            result = false;
        }
        return result;
    }

    /**
     * True once startActivity has returned; false when the package has no launch intent or the
     * start fails.
     */
    public static boolean openAppWithUrl(Context context, String packageName, String url) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return false;
            }
            // The launch intent's data is replaced with the URL so the started app can read it
            // from getData.
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            if (Logger.enabled) {
                Log.e("Utils", "openAppWithUrl error--->packageName:" + packageName + ":" + url + "\n" + e.getMessage());
            }
        }
        return false;
    }

    /**
     * share files
     */
    public static boolean shareFiles(Context context, List<File> files) {
        boolean success;
        try {
            ArrayList<Uri> uris = new ArrayList(files.size());
            // From N on each file goes through the FileProvider whose authority is the package
            // name plus ".fileprovider"; a file outside that provider's configured paths makes
            // getUriForFile throw, and the method returns false.
            boolean buildVersionAbove24 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
            for (File file : files) {
                if (buildVersionAbove24) {
                    uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
                } else {
                    uris.add(Uri.fromFile(file));
                }
            }
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("*/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            context.startActivity(intent);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    public static boolean openDialer(Context context, String number) {
        boolean result;
        try {
            // The number is parsed as-is, so callers pass a full URI such as "tel:12345";
            // ACTION_DIAL only shows it in the dialer, no call is placed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            if (Logger.enabled) {
                Log.e("Utils", "openDial error--->" + number + "\n" + e.getMessage());
            }
            result = false;
        }
        return result;
    }

    public static boolean openFile(Context context, String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authorities), new File(path));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (uri == null) {
            uri = Uri.parse("file://" + path);
        }

        boolean success = true;
        try {
            if (Logger.enabled) {
                Log.e("Utils", "openFileWithUrl->" + path + " mimeType:" + mimeType);
            }
            intent.setDataAndType(uri, mimeType);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        // The retry keeps the same URI and flags and only widens the type, so a file whose MIME
        // type no app claims can still reach generic viewers.
        if (!success) {
            try {
                if (Logger.enabled) {
                    Log.e("Utils", "openFileWithUrl2->" + path + " mimeType:" + mimeType);
                }
                intent.setDataAndType(uri, "*/*");
                context.startActivity(intent);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }

    /**
     * parseUri can restore action, package, extras and flags from the page's string; adding
     * BROWSABLE means only activities that declare they accept links from a browser can match.
     */
    public static boolean openIntentUri(Context context, String intentUri) {
        boolean result = true;
        try {
            Intent intent = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // 网页传来的intent不能直接指定组件，防止启动应用内部未导出的页面
            intent.setComponent(null);
            // setSelector exists from API 15, hence the guard; a selector could otherwise carry
            // its own target.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
            // setFlags replaces any flags carried in the URI with NEW_TASK alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            if (Logger.enabled) {
                Log.e("Utils", "openIntent error--->" + intentUri + "\n" + e.getMessage());
            }
            result = false;
        }
        return result;
    }

    public static boolean openUrl(Context context, String url) {
        boolean result;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Any scheme is accepted; a URL no installed app handles throws
            // ActivityNotFoundException and yields false.
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            if (Logger.enabled) {
                Log.e("Utils", "openIntent error--->" + url + "\n" + e.getMessage());
            }
            result = false;
        }
        return result;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean result = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which leaves result false.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
