/*
 * Plays the songs saved in the user's playlist from raw audio resources, with a seek bar, an
 * animated banner, the song title, a lyrics tab, and banner and interstitial ads. onCreate loads
 * song names and lyrics from string arrays and the playlist rows from PlaylistDB, binds the views
 * in InstallationdAffichage and draws the rows in init. It then starts a MediaPlayer and two
 * runnables that post themselves again on Handlers. Next, previous, completion and row clicks
 * follow much the same sequence: choose the row, redraw, release the player, create a new one,
 * reattach listeners through setupListeners, then call playCustomSound and start. The state they
 * share is indice (the current row), myPlaylist and soundPlayer, which is replaced on every
 * change.
 */
package com.zennonia.emanALsharif;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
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

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

public class SoundPlaylistActivity extends AppCompatActivity {

	/***** Adding admobs *****/
	private InterstitialAd interstitial;
	//Adb Banner var
	boolean adBannerClicked = false;
	boolean adBannerFirst = true;
	int cbanad = -1;
	boolean loadingDialogIsShowing = true;

	//### BEGIN POUR LE BOUTTON PLAY OU PAUSE
	int delai10m = 2400;
	int ticks = 0;
	int delayTest = 250;
	//### Pour Image playing chanson
	private int imgPlaying = 1; 



	//### BEGIN POUR LE SEEKBAR
	int currentPosition; //la position courante
	/**
	 * A new MediaPlayer is put here on every track change, so code reads this field each time
	 * instead of keeping an older object. Listeners attached to an earlier player do not move to
	 * the new one, so each change calls setupListeners again.
	 */
	public MediaPlayer soundPlayer;
	public ImageView startButton, nextBtn,previousBtn,group,album, muteunmute, banner, btnrepeatAB;
	public SeekBar  soundSeekBar;
	public TextView positionCourante;
	private Handler mHandler;
	private Handler myTestHandler;
	//flag pour scanner si le button est pressé
	private boolean isPlaying = false;
	boolean adBanneraffiche = false;
	private boolean isMute = false;
	private ProgressDialog mProgressDialog;
	/**
	 * Progress Dialog type 0 for download
	 * */
	public static final int  DIALOG_DOWNLOAD_PROGRESS = 0;

	private static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION = 1;
	String language;
	public String alb;


	//PLAYLIST DB
	private PlaylistDB mydb ;
	/**
	 * Rows from PlaylistDB. Each row's getNum is a 1-based song number: number minus one indexes
	 * list_songs, list_paroles and chansonCourante, and "a" plus the number names the raw audio
	 * resource.
	 */
	ArrayList<Playlist> myPlaylist =new ArrayList<>();
	public int lenthPlaylist=0;
	/**
	 * In onCreate, n first holds the first row's song number. InstallationdAffichage then sets it
	 * to that number minus one, which is the 0-based index into list_songs and list_paroles.
	 */
	public int n=0;
	int nbSong = 0;
	/**
	 * Index into myPlaylist of the row now playing. Every lookup through myPlaylist.get(indice)
	 * needs it to lie between 0 and size()-1.
	 */
	public int indice;
	//Parole Text View
	public TextView paroles;
	String Myparole;
	ImageView clar_img_paroles,ImageViewLogoPlay,ImageViewSuppDuFav;
	public String url;
	TextView textChanson;
	public Chanson currentChanson;
	MinimiseDialog minimiseDialog;
	boolean paire;

	//Paroles
	private ArrayList<String> list_paroles= new ArrayList<>();
	private ArrayList<String> list_songs= new ArrayList<>();
	ScrollView bgparoles;




	//GroupLayout
	LinearLayout linearChanson, linear_paroles, linear_album,linear_lyrics,linear_all_songs;
	ArrayList<LinearLayout> listeChanson=new ArrayList<>();
	/**
	 * Filled by init in step with listeChanson: entry i is the delete icon of slot i+1.
	 */
	ArrayList<ImageView> listeSuppDuFav=new ArrayList<>();
	//TextLyrics
	TextView text_album, text_lyrics;
	//fonts
	Typeface ubuntuMedium;
	Typeface ubuntuBold;
	boolean isLyrics = false;
	//Menu oncreateOptionsmenu
	Menu optionsMenu;

	//check if connexion lente
	ConnexionTropLente lowConnexion;

	//check if chargement is showing
	CustonLoadingDialog loadingDialog;

	//RepeatAB: 0 = single, 1 = album, 2 = random
	public int repeat = 1;




	//-=-=-=-=-=-=- FIN DECLARATION VARIABLES -=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-//





	//ADMOB MEDIA VIEW
	RelativeLayout linearAdView;




	//Runnable pour la seekBar
	Runnable mStatusChecker = new Runnable() {
		@Override
		public void run() {
			// Runs on the main thread every 250 ms once startRepeatingTask calls it. Each tick
			// sets the bar's max to the current track's duration, so a new track is picked up with
			// no other code touching the bar. Each tick also calls setupListeners, which re-reads
			// the playlist rows and registers every click listener again.
			soundSeekBar.setMax(soundPlayer.getDuration());
			reglerSeekBarAffichage();
			setupListeners();
			// The finally block schedules the next tick even if reading the position throws, so
			// ticks continue until stopRepeatingTask removes the callback.
			try {

				currentPosition = soundPlayer.getCurrentPosition();
				soundSeekBar.setProgress(currentPosition);
				afficherPositionCourante(currentPosition);

			} finally {
				//repeatedly execute after this much time
				mHandler.postDelayed(mStatusChecker, 250);
			}
		}
	};



	//Runnable pour le button byAudio
	Runnable testDelaiAvantCommencement = new Runnable() {
		// imgPlaying advances from 1 to 8 on every tick, but frames are shown only while isPlaying
		// is set. Only 1 to 6 have banner frames, so 7 and 8 hold the last frame for two ticks
		// before the count wraps. ticks counts the ticks and is reset to 0 on each track change.
		@SuppressLint("NewApi")
		@Override
		public void run() {
			try {
				if(isPlaying) {
					delayTest = 250;

					if(imgPlaying==1)banner.setImageResource(R.drawable.banner_playing_1);
					if(imgPlaying==2)banner.setImageResource(R.drawable.banner_playing_2);
					if(imgPlaying==3)banner.setImageResource(R.drawable.banner_playing_3);
					if(imgPlaying==4)banner.setImageResource(R.drawable.banner_playing_4);
					if(imgPlaying==5)banner.setImageResource(R.drawable.banner_playing_5);
					if(imgPlaying==6)banner.setImageResource(R.drawable.banner_playing_6);

				}
				// Wrapping at 8 lets the increment below bring imgPlaying back to 1, so the
				// sequence is 1 to 8, then 1 again.
				if(imgPlaying==8)imgPlaying=0;

				ticks++;imgPlaying++;


			} finally {
				//repeatedly execute after this much time
				myTestHandler.postDelayed(testDelaiAvantCommencement, delayTest);
			}
		}
	};



	@Override
	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_layout_20);
		//remove actionbar ombre
		getSupportActionBar().setElevation(0);

		// list_songs must be filled before init and chansonCourante index into it. nbSong keeps
		// the length of the songsNames array.
		nbSong = loadSongslist();
		//activer connexion lente
		lowConnexion = new ConnexionTropLente(SoundPlaylistActivity.this);
		lowConnexion.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		lowConnexion.setCancelable(false);
		//affichage Loading
		loadingDialog = new CustonLoadingDialog(SoundPlaylistActivity.this);
		loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		loadingDialog.setCancelable(false);
		// The loading dialog cannot be cancelled. It stays up through setup and is hidden once
		// playback starts.
		loadingDialog.show();
		loadParolesList();
		// myTestHandler has to exist before startTestDelaiTask, because the first run posts its
		// next tick through it.
		myTestHandler= new Handler();
		startTestDelaiTask();

		mydb = new PlaylistDB(this);
		// The lines below read row 0, so the playlist database must hold at least one row when
		// this activity starts.
		myPlaylist = mydb.getAllPlaylistRows();
		lenthPlaylist= myPlaylist.size();

		ubuntuBold = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-B.otf");
		ubuntuMedium = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-R.otf");

		alb = "";
		n= Integer.parseInt(myPlaylist.get(0).getNum());
		indice = 0;
		language="_en";
		currentPosition = 0;
		// init(0) sets indice to 0, draws the rows and highlights the first one.
		init(0);

		InstallationdAffichage();

		AdViewBannerReglage();
		currentChanson = chansonCourante(alb, (Integer.parseInt(myPlaylist.get(indice).getNum())-1));


		// A first player, so setupListeners has an object to set volume and listeners on.
		// playCustomSound releases it and puts in one created from the raw resource.
		soundPlayer = new MediaPlayer();
		setupListeners();
		// InstallationdAffichage has set n to the song number minus one, so n+1 is the row's
		// number again. A row numbered 5 plays raw resource a5.
		playCustomSound("a"+(n+1));
		loadingDialog.hide();
		loadingDialogIsShowing = false;
		lowConnexion.hide();
		isPlaying = true;
		soundPlayer.start();
		// mHandler is created before the first status tick, because that tick's finally block
		// posts through it.
		mHandler = new Handler();
		startRepeatingTask();
	}



	/**
	 * Runs the first tick directly on the calling thread. Each tick then schedules the next one.
	 */
	public void startRepeatingTask() {
		mStatusChecker.run();
	}

	/**
	 * Removes the pending tick, which ends the loop. onDestroy calls it before the player is
	 * released.
	 */
	public void stopRepeatingTask() {
		mHandler.removeCallbacks(mStatusChecker);
	}

	//metoda tekhdem b delay taa play bel audio ken meme delai
	public void startTestDelaiTask() {
		testDelaiAvantCommencement.run();
	}

	public void stopRepeatingTestDelaiTask() {
		myTestHandler.removeCallbacks(testDelaiAvantCommencement);
	}

	/**
	 * Reloads the playlist rows, then attaches every control listener to the current soundPlayer
	 * and applies the mute state to it. It must run after each new MediaPlayer is created, and
	 * each status tick also calls it.
	 */
	private void setupListeners() {
		myPlaylist = mydb.getAllPlaylistRows();
		lenthPlaylist= myPlaylist.size();
		//Zer Botton Click Listener
		startButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (soundPlayer.isPlaying()) {
					soundPlayer.pause();
					// Pausing is the one place a loaded interstitial ad is shown.
					displayInterstitial();
					startButton.setImageResource(R.drawable.btnplay);
					banner.setImageResource(R.drawable.banner2);
					isPlaying = false;
				} else {
					soundPlayer.start();
					startButton.setImageResource(R.drawable.btnpause);
					banner.setImageResource(R.drawable.banner1);
					isPlaying = true;
				}
			}
		});

		/***** muteunmuteButton Listener *****/
		muteunmute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isMute) {
					soundPlayer.setVolume(1, 1);
					isMute = false;
					muteunmute.setImageResource(R.drawable.unmute);
				} else {
					soundPlayer.setVolume(0, 0);
					isMute = true;
					muteunmute.setImageResource(R.drawable.mute);

				}
			}

		});
		// Applies the stored mute flag to the player this call sees, so a newly created player
		// plays at the matching volume.
		if (isMute) {
			soundPlayer.setVolume(0, 0);
		}else
		{
			soundPlayer.setVolume(1, 1);
		}

		/***** Repeat btnlistner *****/
		btnrepeatAB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Cycles repeat from single (0) to album (1) to random (2) and back to single, and
				// shows the icon of the mode just chosen.
				if(repeat==0)
				{
					btnrepeatAB.setImageResource(R.drawable.repeat_album);
					repeat = 1;
				}else if(repeat==1)
				{
					btnrepeatAB.setImageResource(R.drawable.random);
					repeat = 2;
				}else
				{
					btnrepeatAB.setImageResource(R.drawable.repeat_single);
					repeat = 0;
				}
			}

		});

		/*****Next click on Button *****/
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View view) {


				// After the increment, random mode replaces indice with a random row other than
				// the one that was playing (indice-1). Example: 4 rows, old row 2: indice becomes
				// 3, then random picks 0, 1 or 3.
				loadingDialog.show();
				loadingDialogIsShowing = true;
				ticks = 0;
				isPlaying = false;
				indice++;

				if (repeat==2 && myPlaylist.size()>1)indice = randomIntervalle(0,myPlaylist.size()-1,indice-1);


				// Wraps past the end: with 4 rows, indice 4 becomes 0.
				if (indice>=myPlaylist.size())indice = 0;
				currentChanson = chansonCourante(alb, (Integer.parseInt(myPlaylist.get(indice).getNum())-1));

				alb = "";
				// In lyrics mode the song list is hidden, so init is skipped here. The album tab
				// calls init(indice) when it is chosen again.
				if(!isLyrics)
					init(indice);
				InstallationdAffichage();
				// The old player is stopped and released before the field gets a new one.
				// playCustomSound then replaces that new one with a player for the track's raw
				// resource.
				soundPlayer.stop();
				soundPlayer.release(); 
				soundPlayer = new MediaPlayer();
				setupListeners();

				// The raw resource name is "a" followed by the row's song number, so number 12
				// plays a12.
				playCustomSound("a"+Integer.parseInt(myPlaylist.get(indice).getNum()));
				loadingDialog.hide();
				loadingDialogIsShowing = false;
				lowConnexion.hide();
				isPlaying = true;
				soundPlayer.start();
				// Applies the mute state and matching icon again to the new player.
				if (isMute) {
					soundPlayer.setVolume(0,0);
					muteunmute.setImageResource(R.drawable.mute);
				}
				else {
					soundPlayer.setVolume(1, 1);
					muteunmute.setImageResource(R.drawable.unmute);
				}

			} });



		/*****Prévioux click on Button *****/
		previousBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View view) {

				loadingDialog.show();
				loadingDialogIsShowing = true;
				ticks = 0;
				isPlaying = false;
				InstallationdAffichage();
				// Steps back one row, or in random mode picks any row other than the old one
				// (indice+1 after the decrement). With 4 rows, row 0 becomes -1 and wraps to 3.
				indice--;

				if (repeat==2 && myPlaylist.size()>1) indice = randomIntervalle(0,myPlaylist.size()-1,indice+1);


				if (indice<0)indice = myPlaylist.size()-1;
				currentChanson = chansonCourante(alb, (Integer.parseInt(myPlaylist.get(indice).getNum())-1));
				alb = "";
				if(!isLyrics)
					init(indice);
				InstallationdAffichage();
				soundPlayer.stop();
				soundPlayer.release();
				soundPlayer = new MediaPlayer();
				setupListeners();
				playCustomSound("a"+Integer.parseInt(myPlaylist.get(indice).getNum()));
				loadingDialog.hide();
				loadingDialogIsShowing = false;
				lowConnexion.hide();
				isPlaying = true;
				soundPlayer.start();
				if (isMute) {
					soundPlayer.setVolume(0,0);
					muteunmute.setImageResource(R.drawable.mute);
				}
				else {
					soundPlayer.setVolume(1, 1);
					muteunmute.setImageResource(R.drawable.unmute);
				}
			} });



		// Listener for media completion.
		soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

				// The next row depends on repeat. In mode 1 indice moves forward and wraps. In
				// mode 2 it becomes a random other row. In mode 0, or in random mode with a single
				// row, indice stays the same, so the same song plays again.
				loadingDialog.show();
				loadingDialogIsShowing = true;
				ticks = 0;
				isPlaying = false;
				InstallationdAffichage();
				currentChanson = chansonCourante(alb, (Integer.parseInt(myPlaylist.get(indice).getNum())-1));
				if(repeat==1){
					indice++;if (indice>=myPlaylist.size())indice = 0;
					currentChanson = chansonCourante(alb, (Integer.parseInt(myPlaylist.get(indice).getNum())-1));
				}else if (repeat==2 && myPlaylist.size()>1) {
					indice = randomIntervalle(0,myPlaylist.size()-1,indice);
					if (indice>=myPlaylist.size())indice = 0;
					if (indice<0)indice = myPlaylist.size()-1;
					currentChanson = chansonCourante(alb, (Integer.parseInt(myPlaylist.get(indice).getNum())-1));
				}

				alb = "";
				if(!isLyrics)
					init(indice);
				InstallationdAffichage();
				soundPlayer.stop();
				soundPlayer.release();
				soundPlayer = new MediaPlayer();
				setupListeners();

				playCustomSound("a"+Integer.parseInt(myPlaylist.get(indice).getNum()));
				loadingDialog.hide();
				loadingDialogIsShowing = false;
				lowConnexion.hide();
				isPlaying = true;
				soundPlayer.start();
				if (isMute) {
					soundPlayer.setVolume(0,0);
					muteunmute.setImageResource(R.drawable.mute);
				}
				else {
					soundPlayer.setVolume(1, 1);
					muteunmute.setImageResource(R.drawable.unmute);
				}

			}
		}); //end listener

		/** Lkbir ybaddel el couleur ta3 el group li passé */
		linear_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returning to the album tab redraws the rows with init(indice), so the current
				// row is highlighted again.
				if (isLyrics) {
					isLyrics = false;
					linear_paroles.setVisibility(View.GONE);
					linear_all_songs.setVisibility(View.VISIBLE);
					init(indice);
					paroles.setText("");
					text_album.setTextColor(getResources().getColor(R.color.songBGLight));
					text_lyrics.setTextColor(getResources().getColor(R.color.blackColor));
					text_album.setTypeface(ubuntuBold);
					text_lyrics.setTypeface(ubuntuMedium);
					clar_img_paroles.setVisibility(View.GONE);
				}
			}
		});


		linear_lyrics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lyrics are looked up by the row's song number minus one, the same index used for
				// list_songs.
				if (!isLyrics) {
					isLyrics = true;
					linear_paroles.setVisibility(View.VISIBLE);
					linear_all_songs.setVisibility(View.GONE);
					paroles.setText("\n"+list_paroles.get(Integer.parseInt(myPlaylist.get(indice).getNum())-1));
					text_album.setTextColor(getResources().getColor(R.color.blackColor));
					text_lyrics.setTextColor(getResources().getColor(R.color.songBGLight));
					text_lyrics.setTypeface(ubuntuBold);
					text_album.setTypeface(ubuntuMedium);
					paroles.setText("\n"+list_paroles.get(Integer.parseInt(myPlaylist.get(indice).getNum())-1));
					clar_img_paroles.setVisibility(View.GONE);

				}
			}
		});
	}

	/**
	 * Refreshes the screen for the row at indice. It sets n to the 0-based song index, sets url
	 * and the action-bar title, looks up the views again, and styles the tabs and the play, mute
	 * and repeat icons. It reads myPlaylist.get(indice), so indice must be a valid row.
	 */
	private void InstallationdAffichage() {
		currentChanson = chansonCourante(alb, (Integer.parseInt(myPlaylist.get(indice).getNum())-1));
		alb = "";

		n = Integer.parseInt(myPlaylist.get(indice).getNum())-1;
		url = currentChanson.getUrl();

		paroles = findViewById(R.id.paroles);

		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-R.otf");

		clar_img_paroles = findViewById(R.id.clar_img_paroles);
		linearAdView = findViewById(R.id.linLiFihaAdView);

		paroles.setTypeface(typeface);
		linear_paroles = findViewById(R.id.linear_paroles);

		if (isLyrics){

			// In lyrics mode the lyric for song n is shown after a leading newline.
			paroles.setText("\n"+list_paroles.get(n));
		}else {
			linear_paroles.setVisibility(View.GONE);
			clar_img_paroles.setVisibility(View.GONE);
		}

		setTitle(currentChanson.getTitre());

		linear_album = findViewById(R.id.linear_album);
		linear_lyrics = findViewById(R.id.linear_lyrics);
		linear_all_songs = findViewById(R.id.linear_all_songs);



		text_album = findViewById(R.id.text_album);
		text_lyrics = findViewById(R.id.text_lyrics);
		bgparoles = findViewById(R.id.bgparoles);


		text_lyrics.setTypeface(typeface);
		text_album.setTypeface(typeface);

		if (isLyrics){
			text_album.setTextColor(getResources().getColor(R.color.blackColor));
			text_lyrics.setTextColor(getResources().getColor(R.color.songBGLight));
			text_lyrics.setTypeface(ubuntuBold);
		}else {
			text_lyrics.setTextColor(getResources().getColor(R.color.blackColor));
			text_album.setTextColor(getResources().getColor(R.color.songBGLight));
			text_album.setTypeface(ubuntuBold);
		}


		//Selectionner le button actionbar
		if (getSupportActionBar() != null) {
			// These calls run after setTitle. setDisplayOptions(DISPLAY_SHOW_CUSTOM) there clears
			// the home-as-up option, so the back arrow is turned on again here.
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
		positionCourante= findViewById(R.id.positioncourante);

		// Each redraw resets the banner and button to the playing look, because every caller
		// starts playback right afterwards.
		banner.setImageResource(R.drawable.banner1);
		startButton.setImageResource(R.drawable.btnpause);

		reglerButtonGroupAlbum();

		//mute unmute button icon
		if(isMute)muteunmute.setImageResource(R.drawable.mute);
		else muteunmute.setImageResource(R.drawable.unmute);

		//setup repeat button img
		if(repeat==1)btnrepeatAB.setImageResource(R.drawable.repeat_album);
		else if (repeat ==2)btnrepeatAB.setImageResource(R.drawable.random);
		else btnrepeatAB.setImageResource(R.drawable.repeat_single);


		//Selectionner le button actionbar
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Requests a new interstitial each time the activity resumes, replacing the previous one.
		affichageInterstitialAds();

	}


	/**
	 * Builds a new interstitial and starts loading it. When an ad opens, the same request is
	 * loaded again so another ad can be ready for the next pause.
	 */
	public void affichageInterstitialAds(){
		AdRequest adRequest2 = new AdRequest.Builder().build();
		interstitial = new InterstitialAd(SoundPlaylistActivity.this);
		interstitial.setAdUnitId(getString(R.string.admob_interstitial_id));
		interstitial.loadAd(adRequest2);
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int i) {

			}

			public void onAdOpened() {
				/***** Reload the Interstitial if Clicked *****/
				interstitial.loadAd(adRequest2);
			}
			@Override
			public void onAdClosed() {
			}
			@Override
			public void onAdLeftApplication() {}
		});
	}

	/**
	 * Starts loading a banner ad into the adView from the layout.
	 */
	public void AdViewBannerReglage(){
		//admob
		AdView mAdView = findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder()
				.build();
		// Start loading the ad in the background.
		mAdView.loadAd(adRequest);

	}



	// Random value in [min, max] that differs from excluded
	public int randomIntervalle (int min, int max, int excluded){
		// Callers must pass a range that holds at least one value other than excluded, or this loop
		// never ends. The playlist callers check size() > 1 first. With min 0, max 3 and excluded 2,
		// the result is 0, 1 or 3.
		boolean flag = true;
		int a = 1;
		while(flag){
			// Math.random() lies in [0,1), so scaling by max-min+1, rounding down and adding min
			// gives each integer from min to max with equal chance.
			a = (int) (Math.random() * (max - min + 1)) + min;
			if(a!=excluded) flag = false;
		}
		return a;
	}

	/**
	 * Formats a duration as minutes:seconds, both with two digits, and puts an unpadded hours
	 * prefix in front only when there is at least one hour. Example: 3,725,000 ms is 1 hour with
	 * 125,000 ms left, which is 2 minutes and 5 seconds, giving "1:02:05". 65,000 ms gives
	 * "01:05".
	 */
	public String milliSecondsToTimer(long milliseconds){
		String finalTimerString = "";
		String secondsString = "";

		// Convertir jumla totale lel minutes w les secondes
		int hours = (int)(milliseconds / (1000*60*60));
		int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
		int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
		if(hours > 0){
			finalTimerString = hours + ":";
		}

		if(minutes < 10){
			finalTimerString += "0" + minutes ;
		}else finalTimerString += "" + minutes;
		finalTimerString += ":";
		// nzidou 0 kif ykoun seconde wa7da :)
		if(seconds < 10){
			secondsString = "0" + seconds;
		}else secondsString = "" + seconds;
		finalTimerString += secondsString;

		// return timer string
		return finalTimerString;
	}

	// ta9rissan l milliseconds hadha ya3ni ta3tiw position ta3 el media player ma3 milliseconds
	public void afficherPositionCourante(int position){
		// Builds "position / duration". Example: 65,000 ms into a 200,000 ms track shows "01:05 /
		// 03:20".
		positionCourante.setText(milliSecondsToTimer(position) ); 
		positionCourante.setText(positionCourante.getText()+" / ");
		positionCourante.setText(positionCourante.getText()+milliSecondsToTimer(soundPlayer.getDuration()));  
	}

	public void  reglerSeekBarAffichage(){
		// Only drags by the user seek the player. The status tick's own setProgress calls arrive
		// with fromUser false and are ignored. Progress is in milliseconds because the tick sets
		// max to the track's duration.
		soundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				//aledha fih seekBar progress max,
				//wa progress howa el position fil seekBar
				//w el fromUser taamel false ken el changement fih mel application 
				//true ken el changement fih mel user (lkbir)
				if (fromUser) {
					soundPlayer.seekTo(progress);
				}
			}
		});
	}

	// drop down menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mymenu_actionbar, menu);
		return super.onCreateOptionsMenu(menu);
	}

	//call another intent when item is pressed
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The up button finishes the activity. Any other item starts a new-task ACTION_MAIN intent
		// with the HOME category, which opens the device home screen and leaves this activity in
		// the background.
		switch (item.getItemId()) {
			//wai el bouton arrière yosghor asrir el application direct
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}

		//wafi hadhi lel default bah mouch ya3mel hawaja descriptive f view
		if (item.getItemId() == android.R.id.home) ;

		else{
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}


		return super.onOptionsItemSelected(item);
	}

	// Stops and frees the media player
	public void releaseMediaPlayer(){
		// The field is set to null after release, so a second call does nothing.
		if (soundPlayer != null) {
			if(soundPlayer.isPlaying()){
				soundPlayer.stop();}
			soundPlayer.release();
			soundPlayer = null;
		}
	}

	@Override
	public void onDestroy(){
		// Both runnables are removed before the player is released and the field set to null, so
		// no later tick reads it. The music stream is unmuted through AudioManager.
		super.onDestroy(); 
		stopRepeatingTask();
		stopRepeatingTestDelaiTask();
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.setStreamMute(AudioManager.STREAM_MUSIC,false);
		releaseMediaPlayer();
		loadingDialog.dismiss();
	}

	@SuppressWarnings("deprecation")
	public void setTitle(String title) {
		// Shows the title in a centred custom TextView in the Ubuntu font, with three spaces in
		// front. setDisplayOptions with only DISPLAY_SHOW_CUSTOM replaces all other display
		// options, so callers turn home-as-up on again afterwards.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		TextView t = new TextView(this);
		Typeface myTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/Ubuntu-R.otf");
		// Apply the font to your TextView
		t.setTypeface(myTypeface);
		t.setText("   "+title);
		t.setTextSize(18);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		t.setLayoutParams(lp);
		t.setGravity(Gravity.CENTER);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(t);
	}



	public void displayInterstitial() {
		// Does nothing unless the interstitial has finished loading.
		if (interstitial.isLoaded())  interstitial.show(); 
	}



	public boolean isAdded(String aalb, int ann){
		// Reloads the rows into myPlaylist and reports whether any row's album number equals ann
		// as text. It scans every row rather than stopping at the first match.
		boolean isAdded = false;
		int i = 0;
		myPlaylist = mydb.getAllPlaylistRows();
		if (myPlaylist != null) {
			while (i < myPlaylist.size()) {
				if (myPlaylist.get(i).getAlbnum().equals(String.valueOf(ann))) {
					isAdded=true;
				}
				i++;
			}
		}

		return isAdded;
	}

	@Override
	public void onBackPressed(){
		// Back opens MinimiseDialog instead of the default back action. The activity is not
		// finished here.
		minimiseDialog = new MinimiseDialog(SoundPlaylistActivity.this);
		minimiseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		minimiseDialog.show();
	}

	/**
	 * Simple holder for a song's title, lyric text and audio URL.
	 */
	class Chanson {
		String titre;
		String parole;
		String url;
		public Chanson(String aTitre, String aParole, String aUrl){
			titre = aTitre;
			parole = aParole;
			url = aUrl;
		}
		public void setUrl(String url){
			this.url = url;
		}
		public void setParole(String parole){
			this.parole = parole;
		}
		public void setTitre(String titre){
			this.titre = titre;
		}
		public String getUrl(){
			return url;
		}
		public String getParole(){
			return parole;
		}
		public String getTitre(){
			return titre;
		}
	}

	public Chanson chansonCourante(String album,int b){
		// b is the 0-based song index, the row's number minus one. Example: number 7 gives b 6,
		// title list_songs[6] and URL url_data followed by "7/song.mp3".
		return new Chanson(list_songs.get(b), "aaaaa paroles"  ,getString(R.string.url_data)+(b+1)+"/song.mp3");
	}

	private String getStringResourceByName(String aString) {
		String packageName = getPackageName();
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws
		// Resources.NotFoundException.
		int resId = getResources().getIdentifier(aString, "string", packageName);
		return getString(resId);
	}

	/**
	 * BEGIN_INCLUDE(init_ui)
	 * Init UI components
	 */
	public void init(final int currentRow) {

		// Rows are bound to layout slots whose IDs are built from the 1-based slot number, such as
		// text_ch1 and linear_all_ch1. Playlist row i fills slot i+1, and the row at currentRow is
		// highlighted. listeChanson and listeSuppDuFav gain entries on every call, and the
		// listeners below read only the first size() entries.
		indice = currentRow;
		Resources resources = getResources();
		Typeface typeface = Typeface.createFromAsset(this.getAssets(), "fonts/Ubuntu-R.otf");
		paire = 	true;
		int i = 0;
		// For each row, binds slot i+1. The title comes from list_songs at the row's number minus
		// one, the background and play icon are reset, and the current row is then restyled.
		while (i<myPlaylist.size()) {
			int textChansonID = resources.getIdentifier("text_ch" + Integer.toString(i+1), "id", getPackageName()); 
			int idlayoutRelative =  resources.getIdentifier("linear_all_ch" + Integer.toString(i+1), "id", getPackageName());
			int idSuppDuFav =  resources.getIdentifier("supp_du_fav" + Integer.toString(i+1), "id", getPackageName());
			int idImgPlay =  resources.getIdentifier("imageview_logo_play" + Integer.toString(i+1), "id", getPackageName());

			linearChanson = findViewById(idlayoutRelative);
			ImageViewSuppDuFav= findViewById(idSuppDuFav);
			ImageViewLogoPlay= findViewById(idImgPlay);
			listeSuppDuFav.add(ImageViewSuppDuFav);

			if(paire) paire=false;
			else paire=true;

			linearChanson.setBackgroundColor(getResources().getColor(R.color.transparent));
			ImageViewLogoPlay.setImageResource(R.drawable.logo_play_song);
			listeChanson.add(linearChanson);

			textChanson = findViewById(textChansonID);
			textChanson.setTypeface(typeface);
			textChanson.setTextSize(18);
			textChanson.setTextColor(getResources().getColor(R.color.colorChanson));
			textChanson.setText(list_songs.get(Integer.parseInt(myPlaylist.get(i).getNum())-1));
			if (i == currentRow)
			{
				linearChanson.setBackgroundResource(R.drawable.bg_current_chanson_linear);
				ImageViewLogoPlay.setImageResource(R.drawable.logo_play_song_current);
			}
			i++;
		}

		i = 0;

		/** ONCLICK NA3AMEL BEL CHANSON XATER FLISTE DIJA JRAILHA */
		while (i < myPlaylist.size()) {
			final int row = i;
			// A row click plays that row directly: it stops and releases the player, plays raw
			// resource a followed by the row's number, and sets the title. The styling at the top
			// touches only the clicked slot, and init(row) then redraws every row.
			listeChanson.get(i).setOnClickListener(view -> {
				isPlaying = false;
				loadingDialog.show();
				loadingDialogIsShowing = true;
				ticks = 0;
				listeChanson.get(row).setBackgroundColor(getResources().getColor(R.color.WhiteColor));
				textChanson = findViewById(getResources().getIdentifier("text_ch"+ Integer.toString(row+1),"id",getPackageName()));
				textChanson.setTextColor(getResources().getColor(R.color.color_c70142_this));
				if(isLyrics)
					paroles.setText("\n"+list_paroles.get(Integer.parseInt(myPlaylist.get(currentRow).getNum())-1));
				soundPlayer.stop();
				soundPlayer.release(); 
				soundPlayer = new MediaPlayer();
				setupListeners();
				playCustomSound("a"+Integer.parseInt(myPlaylist.get(row).getNum()));
				loadingDialog.hide();
				loadingDialogIsShowing = false;
				lowConnexion.hide();
				isPlaying = true;
				soundPlayer.start();
				setTitle(chansonCourante(alb,(Integer.parseInt(myPlaylist.get(row).getNum())-1)).getTitre());
				// init(row) makes the clicked row current: it sets indice and moves the highlight.
				init(row);
				isPlaying = true;
				banner.setImageResource(R.drawable.banner1);
				startButton.setImageResource(R.drawable.btnpause);
				soundPlayer.start();

				//Selectionner le button actionbar
				if (getSupportActionBar() != null) {
					getSupportActionBar().setDisplayHomeAsUpEnabled(true);
					getSupportActionBar().setDisplayShowHomeEnabled(true);
				}
			});
			i++;
		}

		i = 0;
		while (i < myPlaylist.size()) {
			final int row = i;

			listeSuppDuFav.get(i).setOnClickListener(v -> {
				// With more than one row, the list is redrawn in place, highlighting the row that
				// the current song now has, never past the last row. Deleting the last row
				// leaves the favorites empty. This activity reads the first row on start, so the
				// screen switches to SoundActivity and finishes.
				if(myPlaylist.size()>1) {
					mydb.deleteChanson("", Integer.parseInt(myPlaylist.get(row).getNum()));
					myPlaylist = mydb.getAllPlaylistRows();
					Toast.makeText(getApplicationContext(), "تم حذف الأغنية من القائمة المفضلة", Toast.LENGTH_LONG).show();
					init(Math.min(row < currentRow ? currentRow - 1 : currentRow, myPlaylist.size() - 1));
				}else
				{
					mydb.deleteChanson("", Integer.parseInt(myPlaylist.get(row).getNum()));
					Toast.makeText(getApplicationContext(), "القائمة المفضلة فارغة\nتوجيه آلي إلى قائمة الأغاني", Toast.LENGTH_LONG).show();

					startActivity(new Intent(getApplicationContext(), SoundActivity.class));
					finish();
				}
			});
			i++;
		}

		i = myPlaylist.size();
		// Supprimer les chansons low releases
		while (i<50) {
			int idlayoutRelative =  resources.getIdentifier("linear_all_ch" + Integer.toString(i+1), "id", getPackageName());
			linearChanson = findViewById(idlayoutRelative);
			linearChanson.setVisibility(View.GONE);
			i++;
		}
	}



	/**
	 * END_INCLUDE(init_ui)
	 */


	@SuppressLint("NewApi")
	private void startDownload() {
		// Downloads the current row's song URL and names the file after the song title.
		String url = chansonCourante(alb,(Integer.parseInt(myPlaylist.get(indice).getNum())-1)).getUrl();
		new DownloadFileAsync().execute(url, chansonCourante(alb,(Integer.parseInt(myPlaylist.get(indice).getNum())-1)).getTitre());
	}

	class DownloadFileAsync extends AsyncTask<String, String, String> {
		@SuppressLint("NewApi")
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Opens the managed progress dialog through onCreateDialog with id 0.
			showDialog(DIALOG_DOWNLOAD_PROGRESS);

		}

		@Override
		public String doInBackground(String... aurl) {
			int count;

			try {

				URL url = new URL(aurl[0]);
				URLConnection conexion = url.openConnection();
				conexion.connect();

				// The content length divides the byte count to give the percentage. Example: with
				// 2,048 bytes and 512 read so far, progress is 25.
				int lenghtOfFile = conexion.getContentLength();
				Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

				// The file is saved as the title plus ".mp3" in the "download" folder of external
				// storage. mkdirs creates the folder if it is missing.
				File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download");
				folder.mkdirs();

				File f = new File(folder,aurl[1] + ".mp3");

				InputStream input = new BufferedInputStream(url.openStream());
				OutputStream output = new FileOutputStream(f);

				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;
					publishProgress(""+(int)((total*100)/lenghtOfFile));
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {}
			return null;

		}
		@Override
		public void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC",progress[0]);
			// Progress arrives as a whole-percent string and is parsed back to an int for the
			// dialog.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}
		@Override
		public void onPostExecute(String unused) {
			dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public Dialog onCreateDialog(int id) {
		// Only DIALOG_DOWNLOAD_PROGRESS is handled. It builds a horizontal progress dialog that
		// cannot be cancelled and keeps it in mProgressDialog for onProgressUpdate. Any other id
		// returns null.
		switch (id) {
			case DIALOG_DOWNLOAD_PROGRESS: //we set this to 0
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage("Downloading..");
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
				return mProgressDialog;
			default:
				return null;
		}
	}

	public static boolean isInternetConnected(Context ctx) {
		ConnectivityManager connectivityMgr = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
		// Returns false both when there is no active network and when the active one is neither
		// connected nor connecting.
		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	private ArrayList<String> getList(String url){
		// Reads the URL's response line by line. On a malformed URL or an I/O error it prints the
		// message and returns the lines read so far, which may be none.
		ArrayList<String> list = new ArrayList<>();

		try {
			// Create a URL for the desired page
			URL url2 = new URL(url);
			// Read all the text returned by the server
			BufferedReader in = new BufferedReader(new InputStreamReader(url2.openStream()));
			String str;
			while ((str = in.readLine()) != null) {
				list.add(str);
			}
			in.close();
		} catch (MalformedURLException e) {
			System.out.println("Malformed URL: " + e.getMessage());
		} catch (IOException e) {
			System.out.println("I/O Error: " + e.getMessage());
		}

		return list;
	}

	/** songslist */
	public int loadSongslist() {

		// permitAll turns off every StrictMode thread check for the calling thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);


		list_songs = new ArrayList<>();

		// Song names are looked up by song number minus one.
		String[] array = getResources().getStringArray(R.array.songsNames);

		list_songs.addAll(Arrays.asList(array));

		return array.length;
	}

	/** paroleslist */
	public void loadParolesList() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		list_paroles = new ArrayList<>();

		// Lyrics use the same indexing as list_songs: entry number minus one belongs to that song.
		String[] array = getResources().getStringArray(R.array.lyric);
		list_paroles.addAll(Arrays.asList(array));
	}

	/**
	 * Play the specified raw sound resource.
	 *
	 * @param soundName The name of the sound to play.
	 */
	public void playCustomSound(String soundName) {

		// getIdentifier returns 0 when no raw resource has that name, and the player field is then
		// left unchanged. Otherwise the player it holds is released and replaced.
		// MediaPlayer.create returns a prepared player, so start() can follow directly.
		int src = getResources().getIdentifier(soundName, "raw",
				getPackageName());

		if (src != 0) {
			soundPlayer.release();
			soundPlayer = MediaPlayer.create(getBaseContext(), src);
		}
	}

	public void affichageAds(){};
	public void affichageAdsInterStitielNOW(){};
	public void reglerButtonGroupAlbum(){};
}
