package com.bravoza.hikayat_torat.config;

/**
 * Configuration
 * Permet de configurer l'application
 */
public class AppConfig {
    public static final String GOOGLE_ANALYTICS_TRACKER_ID = "";
    /**
     * Ad identifiers; each must be the id issued for the matching placement type.
     */
    public static final String ADS_FACEBOOK_MAIN_NATIF_KEY = "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID"; // clé Facebook pour la pub native
    public static final String ADS_ADMOB_MAIN_INTER_KEY = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID"; // clé Admob pour l'interstiel
    public static final String ADS_ADMOB_MAIN_BANNER_KEY = "YOUR_ADMOB_BANNER_AD_UNIT_ID"; // clé Admob pour la bannière de navigation
    public static final String ADS_FACEBOOK_MAIN_INTER_KEY = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID"; // clé Facebook pour l'interstiel
    /**
     * Cards per row; it must be at least 1.
     */
    public static final int NUMBER_COLUMN = 2; // Nombre de card à afficher
    public static final boolean SHOW_TITLE_PISTE = true; // Afficher le titre de la piste,false sinon
    public static final int REPEAT_ADS_INTERSTISTIEL = 4; // intervalle d'affichage de la pub interstiel
    public static final boolean USE_PUB = true; // true pour utlisiser la pub facebook ou Admob
    public static final boolean USE_RINGTONES = false;
    /**
     * Ends with the package name, so it must follow any package change.
     */
    public static final String LINK_ABOUT = "https://play.google.com/store/apps/details?id=com.bravoza.hikayat_torat"; // lien de l'application dans le Store
    public static final String LINK_OTHER_APPS = "https://play.google.com/store/apps/developer?id=ExampleStudio"; // lien vers les autres applications de l'editeur
}
