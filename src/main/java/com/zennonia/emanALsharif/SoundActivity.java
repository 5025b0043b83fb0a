/*
 * Plays a fixed list of songs stored as raw audio resources a1, a2 and so on, with play/pause,
 * next/previous, repeat-mode, mute and seek controls, a tappable song list with favourite toggles,
 * a lyrics tab, and banner and interstitial ads. onCreate loads titles and lyrics from string
 * arrays, binds the views, starts song 1 and starts two 250 ms Handler loops. One loop refreshes
 * the seek bar and time label and re-attaches listeners to whatever player soundPlayer holds; the
 * other animates the banner while isPlaying is true. Next, previous, completion and row taps all
 * move the shared index n, redraw the screen and replace soundPlayer with a new player for raw
 * resource a(n+1). Favourites are stored through PlaylistDB under 1-based song numbers.
 */
package com.zennonia.emanALsharif;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;

public class SoundActivity extends AppCompatActivity {
    int cbanad = -1;
    boolean adBannerClicked = false;
    boolean adBannerFirst = true;
    boolean adBanneraffiche = false;
    int ticks = 0;
    boolean loadingDialogIsShowing = true;

    ConnexionTropLente lowConnexion;
    MinimiseDialog minimiseDialog;
    CustonLoadingDialog loadingDialog;
    LinearLayout linearChanson;
    TextView textChanson;
    private InterstitialAd interstitial;
    RelativeLayout linearAdView;
    ImageView ImageViewAddedOrNot, ImageViewLogoPlay;
    ScrollView bgparoles;
    LinearLayout linear_album ;
    LinearLayout linear_lyrics ;
    TextView text_lyrics ;
    TextView text_album;
    LinearLayout linear_paroles;
    LinearLayout linear_all_songs;
    ImageView clar_img_paroles;
    public TextView paroles;
    int delai10m = 2400;

    int delayTest = 250;
    String language;

     private Handler mHandler;
     private Handler myTestHandler;

    /**
     * Current banner animation frame, cycling 1 to 6; it keeps advancing while paused, so the
     * animation resumes from whatever frame comes next.
     */
    private int imgPlaying = 1;
    public String url;
    public MediaPlayer soundPlayer;

    public SeekBar soundSeekBar;
    public ImageView forward;
    public ImageView backward;
    public ImageView previousBtn;
    public ImageView nextBtn;
    public ImageView btnrepeatAB;
    public ImageView startButton;
    Typeface ubuntuBold ;
    Typeface ubuntuMedium ;
    public ImageView banner;
    public TextView  positionCourante;
    public ImageView muteunmute;
    boolean isLyrics = false;
    public boolean isMute = false;
    private boolean isPlaying = false;
    /**
     * Index i holds the lyrics of song i, parallel to list_songs; the lyrics tab reads
     * list_paroles.get(n), so the lyric array needs at least as many entries as there are songs.
     */
    private ArrayList<String> list_paroles = new ArrayList<>();
    /**
     * Song titles from R.array.songsNames; position i is song i, whose audio is raw resource
     * a(i+1) and whose list row views are numbered i+1.
     */
    private ArrayList<String> list_songs = new ArrayList<>();
    public Chanson currentChanson;
    /**
     * Row views collected by init; each call appends again without clearing, but findViewById
     * returns the same view objects for the same ids, so index k still holds row k+1 of the
     * layout.
     */
    ArrayList<ImageView> listeAddedOrNot = new ArrayList<>();
    ArrayList<LinearLayout> listeChanson = new ArrayList<>();

    /**
     * Progress ticker: once started it reposts itself every 250 ms on mHandler until
     * stopRepeatingTask removes it. Each tick reads the player soundPlayer holds at that moment,
     * so it keeps working after a track change swaps the player.
     */
    Runnable mStatusChecker = new Runnable() {
    @Override
    public void run() {
        // Max is reset on every tick because soundPlayer may now hold another track with a
        // different duration; max and progress are both in milliseconds.
        soundSeekBar.setMax(soundPlayer.getDuration());
        reglerSeekBarAffichage();
        // Running setupListeners here attaches the completion and control listeners to the current
        // player, including one that MediaPlayer.create made after setupListeners last ran, such
        // as the R.raw.a1 player from onCreate.
        setupListeners();
        try {
            int mCurrentPosition = soundPlayer.getCurrentPosition();
            soundSeekBar.setProgress(mCurrentPosition);
            afficherPositionCourante(mCurrentPosition);
        }finally {
            // The repost sits in finally so the loop is scheduled again even if the body throws;
            // the exception itself still propagates.
            mHandler.postDelayed(mStatusChecker, 250);
        }
    }
};

    private PlaylistDB mydb ;
    ArrayList<Playlist> myPlaylist = new ArrayList<>();

    public String alb;

    public int n = 0; // numero du chanson
    /**
     * Number of songs, from loadSongslist; the track-change methods keep n within 0 to nbSong-1.
     */
    int nbSong = 0;

    private boolean nothingBool = false;
    private int nothingInt = 1;
    public int repeat=1; // 0 repeat single, 1 repeat album, 2 random
    /**
     * Builds the screen and starts playing song 1. Order matters: titles must be loaded before
     * InstallationdAffichage looks one up, views must be bound before setupListeners attaches to
     * them, and mHandler must exist before the ticker's first run posts on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound);
        getSupportActionBar().setElevation(0);
        // nbSong is the array length, e.g. 12 names give nbSong 12 and valid indices 0 to 11.
        nbSong = loadSongslist();
        lowConnexion = new ConnexionTropLente(this);
        lowConnexion.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lowConnexion.setCancelable(false);
        loadingDialog = new CustonLoadingDialog(this);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setCancelable(false);
        // The loading dialog stays up until the first player has been created and started below.
        loadingDialog.show();
        loadParolesList();
        myTestHandler = new Handler();
        // The first animation tick runs right away; isPlaying is still false then, so it does not
        // touch banner, which InstallationdAffichage binds later.
        startTestDelaiTask();
        mydb =  new PlaylistDB(this);
        myPlaylist = mydb.getAllPlaylistRows();
        ubuntuBold = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-B.otf");
        ubuntuMedium = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-R.otf");

        alb = "";
        n = 0;
        language = "_en";
        // Binds the views and shows title, controls and repeat icon for n = 0; the lyric lookup is
        // skipped because isLyrics starts false.
        InstallationdAffichage();
        AdViewBannerReglage();

        // This first player only gives setupListeners a non-null player to set listeners and
        // volume on; it is released below and replaced by the prepared R.raw.a1 player.
        soundPlayer = new MediaPlayer();

        setupListeners();


        soundPlayer.release();
        soundPlayer = MediaPlayer.create(getBaseContext(), R.raw.a1);

        loadingDialog.hide();
        loadingDialogIsShowing = false;
        lowConnexion.hide();
        isPlaying = true;
        soundPlayer.start();
        // Draws the song list with row 0 highlighted and attaches the row and favourite click
        // handlers.
        init(n);
        // mHandler is created before the ticker starts, since its first run calls
        // mHandler.postDelayed.
        mHandler = new Handler();
        startRepeatingTask();
    }

    /**
     * Runs the first tick synchronously on the calling thread; later ticks come from mHandler.
     */
    public void startRepeatingTask() {
        mStatusChecker.run();
    }

    /**
     * Removes pending ticks so the ticker stops; onDestroy calls this.
     */
    public void stopRepeatingTask() {
        mHandler.removeCallbacks(mStatusChecker);
    }
    public void startTestDelaiTask() {
        testDelaiAvantCommencement.run();
    }

    public void stopRepeatingTestDelaiTask() {
        myTestHandler.removeCallbacks(testDelaiAvantCommencement);
    }
    /**
     * Banner animation loop on myTestHandler. While isPlaying is true it shows frame imgPlaying;
     * while paused the banner keeps the image the play button set, but the frame counter still
     * advances.
     */
    Runnable testDelaiAvantCommencement = new Runnable() {
        @Override
        public void run() {
            try {
                if (isPlaying) {
                    delayTest = 250;
                    if (imgPlaying == 1)
                        banner.setImageResource(R.drawable.banner_playing_1);
                    if (imgPlaying == 2)
                        banner.setImageResource(R.drawable.banner_playing_2);
                    if (imgPlaying == 3)
                        banner.setImageResource(R.drawable.banner_playing_3);
                    if (imgPlaying == 4)
                        banner.setImageResource(R.drawable.banner_playing_4);
                    if (imgPlaying == 5)
                        banner.setImageResource(R.drawable.banner_playing_5);
                    if (imgPlaying == 6)
                        banner.setImageResource(R.drawable.banner_playing_6);
                }
                if (imgPlaying == 6)
                    imgPlaying = 0;
                // After frame 6 the counter wraps: 6 becomes 0, then 1. ticks counts the ticks and is
                // reset to 0 on each song change.
                ticks++;
                imgPlaying++;
            } finally {
                // Reposts after delayTest, which is 250 ms here, from finally so a throw in the
                // body does not end the loop.
                myTestHandler.postDelayed(testDelaiAvantCommencement, delayTest);
            }
        }
    };

    /**
     * Wires the controls to the current views and to soundPlayer. It runs from onCreate, after
     * each player swap and on every ticker tick, so it must tolerate repetition: each setter
     * replaces the previous listener rather than adding one, and the mute volume is reapplied to
     * the player now held.
     */
    private void setupListeners() {

        // Cycles repeat 0 to 1 to 2 and back to 0, with the icon matching the new mode; e.g. one
        // tap from repeat_single (0) gives repeat_album (1).
        btnrepeatAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(repeat==0) {
                    btnrepeatAB.setImageResource(R.drawable.repeat_album);
                    repeat = 1;
                }else if(repeat==1) {
                    btnrepeatAB.setImageResource(R.drawable.random);
                    repeat = 2;
                }else{
                    btnrepeatAB.setImageResource(R.drawable.repeat_single);
                    repeat = 0;
                }
            }
        });

        // Mute works through the player volume, 0 or 1 on both channels; isMute keeps the choice
        // so it can be applied again to each new player.
        muteunmute.setOnClickListener(view -> {
            if (isMute){
                soundPlayer.setVolume(1.0f, 1.0f);
                isMute = false;
                muteunmute.setImageResource(R.drawable.unmute);
            }else{
                soundPlayer.setVolume(0.0f, 0.0f);
                isMute = true;
                muteunmute.setImageResource(R.drawable.mute);
            }
        });
        // Applies the saved mute state to the player held now, so a newly created player follows
        // the current choice.
        if (isMute)
            soundPlayer.setVolume(0.0f, 0.0f);
        else
            soundPlayer.setVolume(1.0f, 1.0f);

        // Pausing also offers the interstitial and sets isPlaying false, which leaves the banner
        // on banner2; resuming sets banner1 and lets the animation take over on its next tick.
        startButton.setOnClickListener(view -> {
            if (soundPlayer.isPlaying()){
                soundPlayer.pause();
                displayInterstitial();
                startButton.setImageResource(R.drawable.btnplay);
                banner.setImageResource(R.drawable.banner2);
                isPlaying = false;
            }else{
                soundPlayer.start();
                startButton.setImageResource(R.drawable.btnpause);
                banner.setImageResource(R.drawable.banner1);
                isPlaying = true;
            }
        });

        // Next track: moves n by repeat mode, redraws the list unless the lyrics tab is open, then
        // replaces the player with raw resource a(n+1). Example: repeat 1, nbSong 5 and n 4 give n
        // 0, which plays a1.
        nextBtn.setOnClickListener(view -> {
            isPlaying = false;
            loadingDialog.show();
            loadingDialogIsShowing = true;
            ticks = 0;
            reglageChansonNumeroAndAlbumsNEXT();
            if (!isLyrics)
                init(n);
            InstallationdAffichage();
            // The old player is stopped and released before soundPlayer points to a new one;
            // setupListeners then runs against the new player, and playCustomSound replaces it
            // again with the prepared track.
            soundPlayer.stop();
            soundPlayer.release();
            soundPlayer = new MediaPlayer();
            setupListeners();
            playCustomSound("a"+(n+1));
            loadingDialog.hide();
            loadingDialogIsShowing = false;
            lowConnexion.hide();
            isPlaying = true;
            soundPlayer.start();
            // The volume is set again because playCustomSound swapped in a player created after
            // setupListeners last set it.
            if (isMute) {
                soundPlayer.setVolume(0.0f, 0.0f);
                muteunmute.setImageResource(R.drawable.mute);
            }else {
                soundPlayer.setVolume(1.0f, 1.0f);
                muteunmute.setImageResource(R.drawable.unmute);
            }

        });
        // Previous track, same sequence as next; with repeat 1 and n 0 it wraps to nbSong-1 and
        // plays a(nbSong).
        previousBtn.setOnClickListener(view -> {
            isPlaying = false;
            loadingDialog.show();
            loadingDialogIsShowing = true;
            ticks = 0;
            reglageChansonNumeroAndAlbumsPREVIOUS();
            if (!isLyrics)
                init(n);
            InstallationdAffichage();

            soundPlayer.stop();
            soundPlayer.release();
            soundPlayer = new MediaPlayer();
            setupListeners();
            playCustomSound("a"+(n+1));
            loadingDialog.hide();
            loadingDialogIsShowing = false;
            lowConnexion.hide();
            isPlaying = true;
            soundPlayer.start();
            if (isMute){
                soundPlayer.setVolume(0.0f, 0.0f);
                muteunmute.setImageResource(R.drawable.mute);
            }else {
                soundPlayer.setVolume(1.0f, 1.0f);
                muteunmute.setImageResource(R.drawable.unmute);
            }

        });
        // Completion is attached to the player held when this runs; players created later get it
        // from the ticker's next setupListeners call. In repeat 0, n does not change, so the same
        // song is reloaded and played again.
        soundPlayer.setOnCompletionListener(mp -> {
            isPlaying = false;
            loadingDialog.show();
            loadingDialogIsShowing = true;
            ticks = 0;
            reglageChansonNumeroAndAlbumsOnCOMPLETION();
            if (!isLyrics)
                init(n);
            InstallationdAffichage();
            soundPlayer.stop();
            soundPlayer.release();
            soundPlayer = new MediaPlayer();
            setupListeners();
            playCustomSound("a"+(n+1));
            loadingDialog.hide();
            loadingDialogIsShowing = false;
            lowConnexion.hide();
            isPlaying = true;
            soundPlayer.start();
            if (isMute){
                soundPlayer.setVolume(0.0f, 0.0f);
                muteunmute.setImageResource(R.drawable.mute);
            }else {
                soundPlayer.setVolume(1.0f, 1.0f);
                muteunmute.setImageResource(R.drawable.unmute);
            }
        });
        // Album tab: acts only while lyrics are showing; switches back to the song list, redraws
        // it for n and clears the lyrics text.
        linear_album.setOnClickListener(view -> {
            if (isLyrics) {
                isLyrics = false;
                linear_paroles.setVisibility(View.GONE);
                linear_all_songs.setVisibility(View.VISIBLE);
                init(n);
                paroles.setText("");
                text_album.setTextColor(getResources().getColor(R.color.songBGLight));
                text_lyrics.setTextColor(getResources().getColor(R.color.blackColor));
                text_album.setTypeface(ubuntuBold);
                text_lyrics.setTypeface(ubuntuMedium);
                clar_img_paroles.setVisibility(View.GONE);
            }
        });
        // Lyrics tab: shows the lyrics of song n; while this tab stays open,
        // InstallationdAffichage refreshes the text on each track change.
        linear_lyrics.setOnClickListener(view -> {
            if (!isLyrics){
                isLyrics =true;
                linear_paroles.setVisibility((View.VISIBLE));
                linear_all_songs.setVisibility(View.GONE);
                paroles.setText("\n"+list_paroles.get(n));
                text_album.setTextColor(getResources().getColor(R.color.blackColor));
                text_lyrics.setTextColor(getResources().getColor(R.color.songBGLight));
                text_lyrics.setTypeface(ubuntuBold);
                text_album.setTypeface(ubuntuMedium);
                paroles.setText("\n"+list_paroles.get(n));
                clar_img_paroles.setVisibility(View.GONE);
            }
        });
    }
      /**
       * Rebinds every view by id and redraws the title, tab colours, play state and repeat icon
       * for song n. It runs on each track change and sets the play button to pause and the banner
       * to banner1, matching the player the caller starts next.
       */
      private void InstallationdAffichage(){

          // url is derived from n as R.string.url_data, then n+1, then /song.mp3; e.g. n 2 gives
          // url_data + "3/song.mp3". Playback in this class reads raw resources instead.
          currentChanson = chansonCourante(alb,n);

          url = chansonCourante(alb,n).getUrl();
          paroles = findViewById(R.id.paroles);
          Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-R.otf");

          clar_img_paroles = findViewById(R.id.clar_img_paroles);

          paroles.setTypeface(font);
          linearAdView = findViewById(R.id.linLiFihaAdView);

          linear_paroles = findViewById(R.id.linear_paroles);
          // In lyrics mode the text follows the new n; otherwise the lyrics panel and its image
          // are hidden.
          if (isLyrics)
              paroles.setText("\n"+list_paroles.get(n));
          else {
              linear_paroles.setVisibility(View.GONE);
              clar_img_paroles.setVisibility(View.GONE);
          }
          linear_album = findViewById(R.id.linear_album);
          linear_lyrics = findViewById(R.id.linear_lyrics);
          linear_all_songs = findViewById(R.id.linear_all_songs);
          text_album = findViewById(R.id.text_album);
          text_lyrics = findViewById(R.id.text_lyrics);
          bgparoles = findViewById(R.id.bgparoles);
          text_album.setTypeface(font);
          text_lyrics.setTypeface(font);
          if (isLyrics){
              text_album.setTextColor(getResources().getColor(R.color.blackColor));
              text_lyrics.setTextColor(getResources().getColor(R.color.songBGLight));
              text_lyrics.setTypeface(ubuntuBold);
          }else {
              text_lyrics.setTextColor(getResources().getColor(R.color.blackColor));
              text_album.setTextColor(getResources().getColor(R.color.songBGLight));
              text_album.setTypeface(ubuntuBold);
          }
          // setTitle replaces all action bar display flags, so home-as-up is enabled again right
          // after it.
          setTitle(chansonCourante("",n).getTitre());
          if (getSupportActionBar() != null) {
              getSupportActionBar().setDisplayHomeAsUpEnabled(true);
              getSupportActionBar().setDisplayShowHomeEnabled(true);
          }

          startButton = findViewById(R.id.btnplay);
          banner = findViewById(R.id.banner);
          muteunmute = findViewById(R.id.muteunmute);
          nextBtn = findViewById(R.id.next);
          previousBtn = findViewById(R.id.previous);
          btnrepeatAB = findViewById(R.id.btnrepeat);
          soundSeekBar = findViewById(R.id.soundSeekBar);
          positionCourante = findViewById(R.id.positioncourante);
          banner.setImageResource(R.drawable.banner1);
          startButton.setImageResource(R.drawable.btnpause);
          if (isMute){
              muteunmute.setImageResource(R.drawable.mute);
          }else {
              muteunmute.setImageResource(R.drawable.unmute);

          }
          // The icon follows repeat: 1 album, 2 random, any other value single.
          if (repeat == 1)
              btnrepeatAB.setImageResource(R.drawable.repeat_album);

          else if (repeat == 2)
              btnrepeatAB.setImageResource(R.drawable.random);
          else
              btnrepeatAB.setImageResource(R.drawable.repeat_single);


          if (getSupportActionBar() != null) {
              getSupportActionBar().setDisplayHomeAsUpEnabled(true);
              getSupportActionBar().setDisplayShowHomeEnabled(true);
          }

      }
    /**
     * A new interstitial is requested on every resume; since onResume follows onCreate, it exists
     * before the user can tap pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        affichageInterstitialAds();
    }
    public void affichageInterstitialAds(){
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitial = new InterstitialAd(this);
       interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitial.loadAd(adRequest2);
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }
            // Once an interstitial opens, the same request is loaded again so a later pause can
            // show another one.
            public void onAdOpened() {
                interstitial.loadAd(adRequest2);
            }
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.
            }
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }
        });}


    /**
     * Advances n. In random mode the incremented value is discarded and a random index other than
     * the previous song is chosen; e.g. n 2 becomes 3, then randomIntervalle(0, nbSong-1, 2).
     * Wrapping past the end to 0 can only happen in the sequential case, since the random result
     * is at most nbSong-1.
     */
    public void reglageChansonNumeroAndAlbumsNEXT(){

               n = n+1;

                if(repeat==2){
                    n = randomIntervalle(0,nbSong-1,n-1);
                }
                if (n >= nbSong){ n = 0;  }

    }
    /**
     * Steps n back; in random mode the excluded value n+1 is the song before the decrement. Below
     * zero wraps to the last song, e.g. with nbSong 5, n 0 becomes 4.
     */
    public void reglageChansonNumeroAndAlbumsPREVIOUS() {
         n = n - 1;
            if (repeat == 2) {
                n = randomIntervalle(0, nbSong-1, n + 1);
            }

            if (n < 0) {
                n = nbSong - 1;
            }

    }
    /**
     * Picks the song after one finishes: repeat 0 leaves n unchanged so the song repeats, and 1
     * and 2 move on as in the next-track method; the repeat button only produces 0, 1 and 2.
     */
    public void reglageChansonNumeroAndAlbumsOnCOMPLETION(){

            if (repeat == 1 || repeat == 2 || repeat == 3){
                    n = n + 1;

                    if(repeat==2){
                        n = randomIntervalle(0,nbSong-1,n-1);
                    }

                if (n >= nbSong){
                    n = 0;
                }
            }

    }
    /**
     * Back shows the MinimiseDialog instead of calling super, so back alone does not finish the
     * activity.
     */
    @Override
    public void onBackPressed() {
        minimiseDialog = new MinimiseDialog(this);
        minimiseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        minimiseDialog.show();
    }

    /**
     * Loads a banner ad into the layout's adView with a default request.
     */
    public void AdViewBannerReglage(){
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Returns a uniform integer in [mini, maxi], retrying until it differs from excluded.
     * Example: mini 0 and maxi 4 give intervalle 5, so Math.random()*5 floors to 0..4. The range
     * needs at least one value other than excluded; if its only value is excluded, the loop never
     * ends.
     */
    public int randomIntervalle(int mini, int maxi,int excluded) {
        boolean continu = true;
        int intervalle = maxi - mini + 1;
        int myRandomSong=1;
        while(continu){
            myRandomSong = (int) (Math.random()*intervalle)+mini;
            if (myRandomSong!=excluded){
                continu=false;
            }

        }
        return myRandomSong;
    }

    /**
     * Formats milliseconds with minutes and seconds padded to two digits, and hours unpadded and
     * shown only when above zero. Example: 65000 gives 01:05; 3725000 gives 1 hour with 125000 ms
     * left, so 2 minutes and 5 seconds, 1:02:05.
     */
    public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";
        String minutesString = "";
        String hoursString = "";

        int hours = (int)( milliseconds / (1000*60*60));
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        if (hours > 0)
            hoursString = hours+":";
        if (minutes < 10)
            minutesString = "0"+minutes;
        else
            minutesString = ""+ minutes ;

        if (seconds < 10)
            secondsString = "0"+seconds ;
        else
            secondsString = ""+seconds ;
        finalTimerString = hoursString + minutesString+":"+secondsString ;

        // return timer string
        return finalTimerString;
    }
    /**
     * Shows elapsed and total time, e.g. 01:05 / 03:20.
     */
    public void afficherPositionCourante(int position){
        positionCourante.setText(milliSecondsToTimer(position) +" / "+milliSecondsToTimer(soundPlayer.getDuration())) ;
    }

    public void reglerSeekBarAffichage(){

        soundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the ticker's setProgress calls report fromUser false, so
                // they do not feed back into seekTo.
                if(fromUser){
                    soundPlayer.seekTo(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

      @Override
      public boolean onCreateOptionsMenu(Menu menu) {

          getMenuInflater().inflate(R.menu.mymenu_actionbar, menu);

          return super.onCreateOptionsMenu(menu);
      }

    Menu optionsMenu;
    /**
     * Home finishes the activity; any other item opens the device home screen through a MAIN/HOME
     * intent in a new task, without finishing this activity. Both paths then return the superclass
     * result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        if (item.getItemId() == android.R.id.home) {

        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    public void releaseMediaPlayer() {
        // If the media player is not null, then it may be currently playing a sound.
        if (soundPlayer != null) {
            // Regardless of the current state of the media player, release its resources
            // because we no longer need it.
            if (soundPlayer.isPlaying()) soundPlayer.stop();
            soundPlayer.release();

            // Set the media player back to null. For our code, we've decided that
            // setting the media player to null is an easy way to tell that the media player
            // is not configured to play an audio file at the moment.
            soundPlayer = null;

        }
    }

    /**
     * Stops both Handler loops so no tick runs against the released player, clears any mute on the
     * music stream, then releases the player and dismisses the loading dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRepeatingTask();
        stopRepeatingTestDelaiTask();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
          audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
          releaseMediaPlayer();
          loadingDialog.dismiss();
    }

    /**
     * Replaces the action bar title with a centred white TextView in Ubuntu regular, size 18,
     * prefixed with three spaces. setDisplayOptions with one argument sets all display flags at
     * once, leaving only the custom view on, so callers re-enable home-as-up afterwards.
     */
    public void setTitle(String title) {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tv = new TextView(this);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-R.otf");
        tv.setTypeface(font);
        tv.setText("   " +title);
        tv.setTextColor(getResources().getColor(R.color.WhiteColor));
        tv.setTextSize(18);

        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setGravity(Gravity.CENTER);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(tv);
    }
    /**
     * Shows the interstitial only if one has finished loading; otherwise pausing shows nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded())
            interstitial.show();
    }

    /**
     * Holds one song's title, lyric text and url; chansonCourante builds a fresh one on each
     * lookup.
     */
    class Chanson {
        String titre;
        String parole;
        String url;

        public Chanson(String t, String p, String u) {
            this.titre = t;
            this.parole = p;
            this.url = u;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setParole(String parole) {
            this.parole = parole;
        }

        public void setTitre(String titre) {
            this.titre = titre;
        }

        public String getUrl() {
            return this.url;
        }

        public String getParole() {
            return this.parole;
        }

        public String getTitre() {
            return this.titre;
        }
    }
    /**
     * Reloads all playlist rows and reports whether any row's album number equals numeroChanson as
     * text; the album argument is not consulted. Numbers are 1-based, e.g. song index 2 is checked
     * as "3". It returns false when the database gives null or no rows.
     */
    public boolean isAdded(String album, int numeroChanson) {
        myPlaylist = mydb.getAllPlaylistRows();
        boolean trouve = false;
        if (myPlaylist != null) {

            for (int i = 0; i < myPlaylist.size(); i++) {

                if (myPlaylist.get(i).getAlbnum().equals(String.valueOf(numeroChanson))) {
                    trouve = true;
                }
            }
        }
        return trouve;
    }
    /**
     * Builds a Chanson for index numeroChanson from list_songs and R.string.url_data; the result
     * depends only on that index, and an index outside list_songs throws.
     */
    public Chanson chansonCourante(String nomAlbum, int numeroChanson) {
        return new Chanson(list_songs.get(numeroChanson), "aaaaa paroles", getResources().getString(R.string.url_data) + (numeroChanson + 1) + "/song.mp3");
    }

    /**
     * Resolves a string resource by name through getIdentifier, which gives 0 when no string has
     * that name.
     */
    private String getStringResourceByName(String aString) {
        String packageName = getPackageName();
        int resId = getResources().getIdentifier(aString, "string", packageName);
        return getString(resId);
    }
  boolean paire;
    /**
     * Sets n to numeroChanson and redraws every song row. Rows are found by the 1-based ids
     * text_chN, linear_all_chN, addedornotN and imageview_logo_playN, so song index i uses N = i+1
     * and the layout must define these for each song. Each row gets its favourite icon from the
     * database and the default colours; the current row also gets a highlighted background and
     * play icon.
     */
    public void init(int numeroChanson) {
        n = numeroChanson;
        int resId;
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-R.otf");
        paire = true;

        for (int i = 0; i < list_songs.size(); i++) {
            resId = getResources().getIdentifier("text_ch" + (i + 1), "id", getPackageName());
            int idAll_Ch = getResources().getIdentifier("linear_all_ch" + (i + 1), "id", getPackageName());

            int idAddedOrNot = getResources().getIdentifier("addedornot" + Integer.toString(i + 1), "id", getPackageName());
            int idImageViewLogoPlay = getResources().getIdentifier("imageview_logo_play" + Integer.toString(i + 1), "id", getPackageName());

            linearChanson = findViewById(idAll_Ch);
            ImageViewAddedOrNot =findViewById(idAddedOrNot);
            ImageViewLogoPlay =findViewById(idImageViewLogoPlay);
            // Favourite state is read from the database on every redraw, one full query per row.
            if (isAdded("",i+1)){
                ImageViewAddedOrNot.setImageResource(R.drawable.logo_added_true);
            }else {
                ImageViewAddedOrNot.setImageResource(R.drawable.logo_added_false);
            }
            listeAddedOrNot.add(ImageViewAddedOrNot);
            if (paire)
                paire = false;
            else
                paire = true;
            linearChanson.setBackgroundColor(getResources().getColor(R.color.transparent));
            ImageViewLogoPlay.setImageResource(R.drawable.logo_play_song);
            listeChanson.add(linearChanson);
            textChanson = findViewById(resId);
            textChanson.setTypeface(font);
            textChanson.setTextSize(18);
            textChanson.setTextColor(getResources().getColor(R.color.colorChanson));
            textChanson.setText(list_songs.get(i));
            if (i==numeroChanson){
                linearChanson.setBackgroundResource(R.drawable.bg_current_chanson_linear);
                ImageViewLogoPlay.setImageResource(R.drawable.logo_play_song_current);

            }
        }
        // Click handlers go onto the rows collected above; attaching them again on each init
        // replaces the previous handlers.
        for (int k = 0; k < list_songs.size(); k++) {
            // numchans is a per-iteration copy of k because a lambda can only capture effectively
            // final locals.
            int numchans = k;
            // Tapping a row plays that song at once, whatever the repeat mode; init(numchans)
            // afterwards updates n and repaints all rows, replacing the temporary white highlight
            // set first.
            listeChanson.get(k).setOnClickListener(v -> {
                    isPlaying = false;
                    loadingDialog.show();
                    loadingDialogIsShowing = true;
                    ticks = 0;
                    listeChanson.get(numchans).setBackgroundColor(getResources().getColor(R.color.WhiteColor));
                    int resId2 = getResources().getIdentifier("text_ch" + Integer.toString(numchans + 1), "id", getPackageName());
                    textChanson = findViewById(resId2);
                    textChanson.setTextColor(getResources().getColor( R.color.color_c70142_this ));
                    soundPlayer.stop();
                    soundPlayer.release();
                    soundPlayer = new MediaPlayer();
                    setupListeners();
                    // The resource name is a(numchans+1), e.g. the third row plays a3.
                    playCustomSound("a"+(numchans+1));
                    loadingDialog.hide();
                    loadingDialogIsShowing = false;
                    lowConnexion.hide();
                    isPlaying = true;
                    soundPlayer.start();
                    setTitle(chansonCourante("",numchans).getTitre());
                    init(numchans);
                    isPlaying = true;
                    banner.setImageResource(R.drawable.banner1);
                    startButton.setImageResource(R.drawable.btnpause);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                }
            });

            // Toggles the favourite: removes or adds the 1-based song number in PlaylistDB, flips
            // the icon, refreshes myPlaylist and shows a confirming toast.
            listeAddedOrNot.get(k).setOnClickListener(v -> {

                    if (isAdded("",numchans+1)){

                        listeAddedOrNot.get(numchans).setImageResource(R.drawable.logo_added_false);
                        mydb.deleteChanson("",numchans +1);
                        myPlaylist = mydb.getAllPlaylistRows();
                        Toast.makeText(getApplicationContext(), "تم حذف الأغنية من القائمة المفضلة", Toast.LENGTH_LONG).show();
                    }else
                    {
                        listeAddedOrNot.get(numchans).setImageResource(R.drawable.logo_added_true);
                        mydb.addChansonToPlaylist("",numchans+1);
                        myPlaylist = mydb.getAllPlaylistRows();
                        Toast.makeText(getApplicationContext(), "تمت إضافة الأغنية إلى المفضلة", Toast.LENGTH_LONG).show();

                    }
            });

        }
        // hide the unused song rows of the layout
        for (int i = list_songs.size(); i < 50; i++) {
            // Assumes the layout defines rows up to 50; e.g. with 12 songs, rows 13 to 50 are
            // hidden.
            int idAll_Ch = getResources().getIdentifier("linear_all_ch" + Integer.toString(i + 1), "id", getPackageName());
            linearChanson = findViewById(idAll_Ch);
            linearChanson.setVisibility(View.GONE);
        }


    }
    /**
     * Looks up a raw resource by its lowercased name. getIdentifier returns 0 when there is none,
     * and soundPlayer is then left unchanged. Otherwise the player it holds is released and
     * replaced. MediaPlayer.create returns a prepared player, so start can follow directly.
     */
    private void playCustomSound(String soundFileName){
        int resID = getResources().getIdentifier(soundFileName.toLowerCase() , "raw", getPackageName());
        if(resID != 0) {
            soundPlayer.release();
            soundPlayer = MediaPlayer.create(getBaseContext(), resID);
        }

    }

    public void affichageAds(){

    }

    public void affichageAdsInterStitielNOW(){
    }
    /**
     * True only when there is an active network that is connected or connecting; with no active
     * network it returns false.
     */
    public static boolean isInternetConnected(Context ctx) {
        ConnectivityManager connectivityMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityMgr.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Fills list_songs from R.array.songsNames and returns its length, which onCreate stores as
     * nbSong. From here on the StrictMode policy permits all operations on the calling thread.
     */
    public int loadSongslist() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        list_songs = new ArrayList<>();
        String [] names = getResources().getStringArray(R.array.songsNames);
        list_songs.addAll(Arrays.asList(names));

        return names.length;


    }

    //function for loading xml to arraylist
    public void loadParolesList() {
        // The lyric array is loaded in the same order as the titles, so list_paroles.get(n) gives
        // the lyrics for song n; the same permissive StrictMode policy is applied again.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        list_paroles = new ArrayList<>();
        String [] names = getResources().getStringArray(R.array.lyric);
        list_paroles.addAll(Arrays.asList(names));
    }



}
