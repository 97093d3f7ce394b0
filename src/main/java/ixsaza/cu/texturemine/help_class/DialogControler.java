/*
 * Builds two alert dialogs on a given Context, a rating prompt and a custom ad prompt, and keeps
 * their outcomes. Agreeing to rate is saved in the "apprate" preferences under isRate, while
 * declining or cancelling only sets an in-memory flag read through isRateShow. The ad dialog needs
 * setAd to have run first, since myAd and its listener read the stored Ad; pressing Ok records the
 * click in the "myAdClicked" preferences before opening a link.
 */
package ixsaza.cu.texturemine.help_class;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import ixsaza.cu.texturemine.R;

public class DialogControler {

    private Ad ad;
    boolean canShowMyAd = false;
    Context context;
    /**
     * False until the user declines or cancels the rating dialog during this object's life; it is
     * never reset or saved.
     */
    boolean is_Rate_Show;
    AlertDialog.Builder dialog;

    public DialogControler(Context context) {
        this.context = context;
    }

    public boolean isCanShowMyAd() {
        return canShowMyAd;
    }

    public Ad getAd() {
        return ad;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
        // The flag follows the given Ad; passing null fails here on the method call.
        setCanShowMyAd(ad.isCanShowMyAd());
    }

    public boolean isRate() {
        return context.getSharedPreferences("apprate", Context.MODE_PRIVATE).getBoolean("isRate", false);
    }

    public boolean isRateShow() {
        return is_Rate_Show;
    }

    //Rate Dialog
    @SuppressLint("StringFormatInvalid")
    public void rateApp() {
        // Each string resource is formatted with the app title, so it may hold a %s placeholder;
        // any exception while building or showing the dialog is printed, not thrown.
        String AppName = context.getString(R.string.appirator_app_title);
        try {
            dialog = new AlertDialog.Builder(context);
            dialog.setCancelable(true);
            dialog.setTitle(String.format(context.getString(R.string.rate_title), AppName));
            dialog.setMessage(String.format(context.getString(R.string.rate_message), AppName));
            dialog.setPositiveButton(String.format(context.getString(R.string.rate), AppName), new RatePositiveListener());
            dialog.setNegativeButton(String.format(context.getString(R.string.rate_cancel), AppName), new RateNegativeListener());
            dialog.setOnCancelListener(new RateCancelListener());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class RatePositiveListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The choice is saved before the store page for this package opens, so it stays saved
            // even if no app can handle the link.
            context.getSharedPreferences("apprate", Context.MODE_PRIVATE).edit().putBoolean("isRate", true).apply();

            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(
                    context.getString(R.string.appirator_market_url), context.getPackageName()))));

        }
    }

    class RateNegativeListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            is_Rate_Show = true;
        }
    }

    class RateCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            is_Rate_Show = true;
        }
    }

    public boolean isMyAdClicked() {
        return context.getSharedPreferences("myAdClicked", Context.MODE_PRIVATE).getBoolean("isClicked", false);
    }

    public void setCanShowMyAd(boolean canShowMyAd) {
        this.canShowMyAd = canShowMyAd;
    }

    //MyAd Dialog

    public void myAd() {
        // Needs setAd beforehand; it checks neither canShowMyAd nor isMyAdClicked itself.
        dialog = new AlertDialog.Builder(context);
        dialog.setTitle(ad.getMyAdTitle());
        dialog.setMessage(ad.getMyAdMessage());
        dialog.setPositiveButton("Ok", new MyAdPositiveListener());
        dialog.setNegativeButton("Cancel", new MyAdNegativeListener());
        dialog.show();
    }

    class MyAdPositiveListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            context.getSharedPreferences("myAdClicked", Context.MODE_PRIVATE).edit().putBoolean("isClicked", true).apply();

            // A non-empty myAdUrl_p wins and is formatted into the market URL resource; otherwise
            // myAdUrl is opened as is; if both are empty nothing opens, but the click is still
            // recorded.
            if (!ad.getMyAdUrl_p().contentEquals(""))
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(context.getString(R.string.appirator_market_url), ad.getMyAdUrl_p()))));
            else if (!ad.getMyAdUrl().contentEquals(""))
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getMyAdUrl())));
        }
    }

    class MyAdNegativeListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

}
