/*
 * Drives the home screen. On every resume it loads a fresh interstitial ad, styles the text views,
 * reloads the saved playlist rows and attaches click handlers to the menu layouts. A listen or
 * favorite tap first downloads a line-based remote file to decide whether to offer another package
 * instead. Otherwise it shows the interstitial if one is loaded, and when the ad closes its
 * listener opens the player or the playlist screen according to playerOrPlaylist. The share, rate,
 * publisher-search and social-page taps check connectivity first and show the no-connection dialog
 * when offline. Back opens a dialog for minimising or quitting.
 */
package com.zennonia.emanALsharif;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Main screen of the app
 */
public class Index extends AppCompatActivity {
    TextView textAlbum;
    TextView textYearNbSong;
    TextView titreAlbum;
    TextView titreAlbum2;
    TextView privacy_txt;
    LinearLayout listen;
    LinearLayout favorite;
    LinearLayout rate;
    LinearLayout fb;
    LinearLayout share;
    LinearLayout apps;
    LinearLayout privacy;
    /**
     * Replaced by affichageAds on each resume; displayInterstitial and the ad listener both work
     * on whichever instance is current.
     */
    private InterstitialAd interstitial;
    private NouvelleVersion nouvelleVersionDialog;
    private NoConnectionDialog noConnexionDialog;
    private PlaylistDB mydb;

    private ArrayList<String> alternatif;
    /**
     * Both flags keep their last value when a later fetch fails or returns too few lines.
     */
    String alternatifPackage = "no";
    String alternatifYesOrNo = "no";
    /**
     * Refilled from the database in init, so rows added on other screens are seen after returning
     * here.
     */
    ArrayList<Playlist> myPlaylist = new ArrayList<>();
    /**
     * Written by the listen and favorite taps just before the ad is shown and read in onAdClosed.
     * Any value other than "player" takes the playlist branch there.
     */
    String playerOrPlaylist;

    public Index() {
        this.alternatif = new ArrayList<>();
        playerOrPlaylist = "";
    }


    /**
     * Initialisation des textviews et de l'acces à la base
     */
    public void init() {
        // The non-empty language argument makes the dialog swap in its English images.
        noConnexionDialog = new NoConnectionDialog(this, "_en");
        Window window = noConnexionDialog.getWindow();
        // A transparent window background leaves only the layout's own images visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        noConnexionDialog.setCancelable(true);
        titreAlbum = findViewById(R.id.titre_alb);
        titreAlbum2 = findViewById(R.id.titre_alb2);
        privacy_txt = findViewById(R.id.privacy_policy_txt);
        String ubuntu = "fonts/Ubuntu-R.otf";
        Typeface tfUbuntu = Typeface.createFromAsset(getAssets(), ubuntu);
        titreAlbum.setTypeface(tfUbuntu);
        titreAlbum2.setTypeface(tfUbuntu);
        privacy_txt.setTypeface(tfUbuntu);
        // setTextSize(float) is in scaled pixels, so this follows the user's font-size setting.
        privacy_txt.setTextSize(17);


        // The pre-increment makes six passes over ids suffixed 1 to 6. For example, the first pass
        // turns numAlb 0 into 1 and looks up "text_Album1" and "text_year_nbr_song1"; the pass
        // starting at 5 uses 6 and then ends the loop. The layout must define all twelve ids,
        // since getIdentifier returns 0 for a missing name, findViewById then returns null, and
        // the setTypeface call throws.
        int idAlbum, idYearNbSong, numAlb = 0;
        while (numAlb < 6) {
            idAlbum = getResources().getIdentifier("text_Album" + Integer.toString(++numAlb), "id", getPackageName());
            idYearNbSong = getResources().getIdentifier("text_year_nbr_song" + Integer.toString(numAlb), "id", getPackageName());

            textAlbum = findViewById(idAlbum);
            textYearNbSong = findViewById(idYearNbSong);
            textAlbum.setTypeface(tfUbuntu);
            textAlbum.setTextSize(18);
            textYearNbSong.setTypeface(tfUbuntu);
            textYearNbSong.setTextSize(18);
        }

        //-------------- Association de playlist à la base --------------
        mydb = new PlaylistDB(this);
        // Read on every resume, so the favorite tap checks the playlist size as of the last return
        // to this screen.
        myPlaylist = mydb.getAllPlaylistRows();

        //-------------- association de clique à un layout --------------
        listen = findViewById(R.id.listen);
        favorite = findViewById(R.id.favorite);
        rate = findViewById(R.id.rate);
        fb = findViewById(R.id.fb);
        share = findViewById(R.id.share);
        apps = findViewById(R.id.apps);
        privacy = findViewById(R.id.privacy_policy_lay);
        // When offline this tap is ignored and no dialog is shown.
        privacy.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v) {
                if (isInternetConnected(getApplicationContext())) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://privacy-policy.example/home")));
                }
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v) {
                if (isInternetConnected(getApplicationContext()))
                    shareApplication();
                else
                    noConnexionDialog.show();
            }
        });

        apps.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v) {
                if (isInternetConnected(getApplicationContext())) {
                    try {
                        // If no store app can handle the market URI, the exception is swallowed
                        // and the tap does nothing.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://search?q=pub:sample_publisher")));
                    } catch (ActivityNotFoundException e) {}
                }
                else {
                    noConnexionDialog.show();
                }
            }
        });

        fb.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v) {
                // Opens the page in the app when its package is installed, otherwise in the
                // browser.
                if (isInternetConnected(getApplicationContext()))
                    openFacebookApp();
                else
                    noConnexionDialog.show();
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            public void onClick (View v) {
                if (isInternetConnected(getApplicationContext()))
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id="+getApplicationContext().getPackageName())));
                    } catch (ActivityNotFoundException e) {}
                else
                    noConnexionDialog.show();
            }
        });

        listen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Runs a blocking download on the main thread, so the tap can stall for up to the
                // connect and read timeouts set in getList.
                tryCheckingAlternatif();
                // Must be set before displayInterstitial, because navigation after a shown ad
                // happens later in onAdClosed and depends on this value.
                playerOrPlaylist = "player";
                if (alternatifYesOrNo.equals("yes")) {
                    nouvelleVersionDialog = new NouvelleVersion(Index.this, alternatifPackage);
                    Window window = nouvelleVersionDialog.getWindow();
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    nouvelleVersionDialog.setCancelable(true);
                    nouvelleVersionDialog.show();

                } else {
                    // With no ad loaded the screen opens at once. With an ad shown, nothing opens
                    // here, and onAdClosed starts the screen.
                    if (!displayInterstitial()) {
                        startActivity(new Intent(getApplicationContext(), SoundActivity.class));
                    }
                }
            }
        });

        favorite.setOnClickListener(new View.OnClickListener() {
            public void onClick (final View v) {
                tryCheckingAlternatif();
                playerOrPlaylist = "playlist";
                if (alternatifYesOrNo.equals("yes")) {
                    nouvelleVersionDialog = new NouvelleVersion(Index.this, alternatifPackage);
                    Window window = nouvelleVersionDialog.getWindow();
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    nouvelleVersionDialog.setCancelable(true);
                    nouvelleVersionDialog.show();
                } else {
                    if (!displayInterstitial()) {
                        if (myPlaylist.size() > 0) { // Vérification s'il y a des chansons à l'intérieur de la playlist
                            // Opens the playlist only when the rows read in the last init were
                            // non-empty. Otherwise a toast is shown and the full song list opens.
                            startActivity(new Intent(v.getContext(), SoundPlaylistActivity.class));
                        } else {
                            Toast.makeText(getApplicationContext(), "القائمة المفضلة فارغة" + "\n" +
                                    "توجيه آلي إلى قائمة الأغاني", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(v.getContext(), SoundActivity.class));
                        }
                    }
                }
            }
        });
    }

    /**
     * Creation de la vue, disparition de la barre et chargement des pubs banniere
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up in init, which runs from onResume after this layout is set.
        setContentView(R.layout.accueil);
        getSupportActionBar().hide();
        // Ads
        final AdView mAdView = findViewById(R.id.adView);
        // The banner is requested once per creation, while the interstitial is rebuilt on each
        // resume.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called before init, so a new ad object and its listener exist before any click handler
        // can call displayInterstitial.
        affichageAds();
        init();
    }

    public void tryCheckingAlternatif() {
        // permitAll lets the network read in getList run on the main thread without the platform
        // throwing NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Cleared first so a failed fetch leaves an empty list rather than lines from an earlier
        // call.
        alternatif = new ArrayList<>();
        if (isInternetConnected(getApplicationContext())) { // S'il y a une connexion alors il va vérifier
            try {
                alternatif = getList(getResources().getString(R.string.url_data) + "alternatif.json");
                // An empty list throws IndexOutOfBoundsException, which the catch swallows,
                // leaving both flags as they were. A one-line file updates the flag but not the
                // package.
                alternatifYesOrNo = alternatif.get(0);
                alternatifPackage = alternatif.get(1);
            }
            catch (Exception e) {}
        }
    }

    public boolean displayInterstitial() {
        // A false return tells the caller to navigate itself, since onAdClosed will never fire.
        if (!interstitial.isLoaded()) {
            return false;
        }
        interstitial.show();
        return true;
    }

    public void affichageAds() { // Ads
        AdRequest ireq = new AdRequest.Builder().build();
        // A new instance per resume, so a listener from an earlier resume cannot route navigation
        // for this one.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitial.loadAd(ireq);
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() { }

            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdOpened() {
                // Loads the next ad into the same object while this one is on screen, so a later
                // tap can show it without another resume.
                interstitial.loadAd(ireq);
            }

            public void onAdLeftApplication() { }

            public void onAdClosed() {
                // Repeats the navigation the click handlers skipped while the ad was shown, using
                // the choice the tap stored.
                if (playerOrPlaylist.equals("player")) {
                    startActivity(new Intent(getApplicationContext(), SoundActivity.class));
                }
                else {
                    if (myPlaylist.size() > 0) { // Vérification s'il y a des chansons à l'intérieur de la playlist
                        startActivity(new Intent(getApplicationContext(), SoundPlaylistActivity.class));
                    } else {
                        Toast.makeText(getApplicationContext(), "القائمة المفضلة فارغة" + "\n" +
                                "توجيه آلي إلى قائمة الأغاني", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(getApplicationContext(), SoundActivity.class));
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity itself; the dialog decides
        // between going home and finishing.
        MinimiseDialog minimiseDialog = new MinimiseDialog(Index.this); //Affichage de l'image de sortie
        Window window = minimiseDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        minimiseDialog.show();
    }

    /**
     * Allows user to open the fb page via fb app
     */
    private void openFacebookApp() {
        try {
            // getPackageInfo throws NameNotFoundException when the app package is absent, which
            // routes to the web page in the catch.
            getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            String facebookPageID = "100000000000000";
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + facebookPageID)));
        } catch (PackageManager.NameNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example.page/")));
        }
    }

    /**
     * Check if user is connected to network
     * @param mContext : Context where check operation is called
     * @return True if connected to internet, false if not
     */
    public static boolean isInternetConnected(Context mContext) {
        // Static so other screens can call it with any context.
        ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getActiveNetworkInfo();
        // A null result means there is no active network. A network still connecting also counts
        // as connected.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * Permet de lire le fichier d'alternatif en liste de string ligne par ligne
     * @param a_URL lien de data json
     * @return Contenu du fichier, ligne par ligne
     */
    private ArrayList<String> getList(String a_URL) {
        ArrayList<String> stringList = new ArrayList<>();
        URLConnection urlConnection;
        BufferedReader reader;
        URL url;

        try {
            // MalformedURLException is a subclass of IOException, so it is caught by the first
            // handler below.
            url = new URL(a_URL);
            urlConnection = url.openConnection();
            // The read runs on the UI thread, so a stalled server fails it within seconds.
            urlConnection.setConnectTimeout(2000);
            urlConnection.setReadTimeout(2000);
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    stringList.add(line);
                }
            } finally {
                // Closes the reader even when readLine throws midway.
                reader.close();
            }
        }
        catch (MalformedURLException e) {
            System.out.println("Malformed URL: " + e.getMessage());
        }
        catch (IOException e) {
            System.out.println("I/O Error: " + e.getMessage());
        }

        // On any failure this holds whatever lines were read before it, which is an empty list if
        // the connection never opened.
        return stringList;
    }

    private void shareApplication() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            // The subject extra is set to an empty string.
            String shareBody = "";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
            // Combines the resource looked up by name with a store link built from this app's own
            // package name.
            String shareSub = getStringResourceByName("share_txt_singer_name") +"\n" + "بدون نت +الكلمات / على بلاي ستور" + "\n"+ "\n" +
                    "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName() + " " + "\n" + "\n";
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareSub);
            startActivity(Intent.createChooser(sharingIntent, "شارك عبر"));
        }
        catch(Exception e) {
        }
    }
    private String getStringResourceByName(String aString)
    {
        String packageName = getPackageName();
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException, which the caller's catch absorbs.
        int resId = getResources().getIdentifier(aString, "string", packageName);
        return getString(resId);
    }
}
