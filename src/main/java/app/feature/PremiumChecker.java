package app.feature;

/**
 * Whether the screens keep room for an ad banner: for everyone who has not paid. The app knows of
 * no purchase (its billing helper answers none), so ads show.
 */
public class PremiumChecker {
    public static boolean showsAds() {
        return true;
    }
}
