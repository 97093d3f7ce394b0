/*
 * Plain data holder for a custom ad: title, message, two link fields and a flag saying whether it
 * may be shown, which DialogControler reads to build and act on its dialog.
 */
package ixsaza.cu.texturemine.help_class;

//class for advertisement obj

public class Ad {
    private String myAdTitle;
    private String myAdMessage;
    /**
     * DialogControler formats this value into the app's market URL resource and prefers it over
     * myAdUrl whenever it is not empty.
     */
    private String myAdUrl_p;
    private String myAdUrl;
    /**
     * Starts false, so an Ad shows nothing until set; DialogControler.setAd copies this flag.
     */
    private boolean canShowMyAd = false;

    public String getMyAdTitle() {
        return myAdTitle;
    }

    public void setMyAdTitle(String myAdTitle) {
        this.myAdTitle = myAdTitle;
    }

    public String getMyAdMessage() {
        return myAdMessage;
    }

    public void setMyAdMessage(String myAdMessage) {
        this.myAdMessage = myAdMessage;
    }

    public String getMyAdUrl_p() {
        return myAdUrl_p;
    }

    public void setMyAdUrl_p(String myAdUrl_p) {
        this.myAdUrl_p = myAdUrl_p;
    }

    public String getMyAdUrl() {
        return myAdUrl;
    }

    public void setMyAdUrl(String myAdUrl) {
        this.myAdUrl = myAdUrl;
    }

    public boolean isCanShowMyAd() {
        return canShowMyAd;
    }

    public void setCanShowMyAd(boolean canShowMyAd) {
        this.canShowMyAd = canShowMyAd;
    }

}
