/*
 * Runs a two-button "scan" screen between entering two names and the End result screen. onCreate
 * reads both names from the starting intent, loads a banner and an interstitial, and arms the two
 * hold-to-scan buttons. Each button must be held for three seconds, which clears its showAnimation
 * flag. Once both flags are false, checkIfComplete calls LoadAd, which hides the scan views and,
 * 5500 ms later, calls LoadAd2 and reveals the Next button. LoadAd2, the Next button and
 * onAdHidden each open End with both names and a score drawn at random from the weighted scores
 * list.
 */
package pellanor.fingerprintlovetestscanner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.microsoft.appcenter.analytics.Analytics;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own MaxAdListener, so interstitial load results drive the retry backoff and closing
 * a shown ad opens End.
 */
public class MainQuestions extends AppCompatActivity  implements MaxAdListener  {
    CountDownTimer countDownTimer;
    CountDownTimer countDownTimer2;

    private AdView adView;
    private FrameLayout adContainerView;
    private MaxInterstitialAd interstitialAd;
    /**
     * Counts consecutive failed interstitial loads; onAdLoaded sets it back to 0, and
     * onAdLoadFailed turns it into the retry delay.
     */
    private int           retryAttempt;
    private Handler handler=new Handler();
    /**
     * Pending 5500 ms step posted by LoadAd; it is null before LoadAd runs and after the step has
     * run, which is how onRestart tells whether to post it again.
     */
    private Runnable loading;
    /**
     * Pool of possible result scores filled in onCreate; repeated values make a score more likely
     * to be drawn.
     */
    List<Integer>scores;
    public int count =0;
    /**
     * Holds one question with three option texts and a score for each option; the constructor
     * stores every argument as given.
     */
    public class Questions{
        String Id="";
        public String question="";

        double optionOneScore;
        double optionTwoScore;
        double optionThreeScore;
        public String option1="";
        public String option2="";
        public String option3="";
        public Questions(String id, String question,String option1,String option2,String option3, double optionOneScore, double optionTwoScore, double optionThreeScore)
        {
            Id=id;
            this.question=question;
            this.optionOneScore=optionOneScore;
            this.optionTwoScore=optionTwoScore;
            this.optionThreeScore=optionThreeScore;
            this.option1=option1;
            this.option2=option2;
            this.option3=option3;
        }
    }
    void createInterstitialAd()
    {
        interstitialAd = new MaxInterstitialAd( "YOUR_MAX_AD_UNIT_ID", this );

        // The listener is attached before loadAd, so the first load result already reaches
        // onAdLoaded or onAdLoadFailed.
        interstitialAd.setListener( this );

        // Load the first ad
        interstitialAd.loadAd();
    }
    @Override
    public void onAdLoaded(final MaxAd ad)
    {
        // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'

        // Reset retry attempt
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final int errorCode)
    {
        // Interstitial ad failed to load
        // Retry with exponentially higher delays, up to a maximum delay of 64 seconds

        retryAttempt++;
        // The exponent is capped at 6. For example, attempt 1 waits 2^1 = 2 s, attempt 3 waits 8
        // s, and attempt 6 and every later one wait 2^6 = 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        handler.postDelayed( new Runnable()
        {
            @Override
            public void run()
            {
                // Runs on the thread that owns handler. onDestroy drops any of these retries that
                // are still pending.
                interstitialAd.loadAd();
            }
        }, delayMillis );
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final int errorCode)
    {
        // Interstitial ad failed to display; load the next ad.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {}

    @Override
    public void onAdClicked(final MaxAd ad) {}

    @Override
    public void onAdHidden(final MaxAd ad)
    {

        // Reached after the interstitial shown by LoadAd2 is closed. It opens End with the same
        // three extras as the other exits from this screen.
        Intent myIntent  = new Intent(this, End.class);

        myIntent.putExtra("name", name);


        // Draws a uniformly random index into scores, so each entry has a 1 in 104 chance.
        int score=scores.get(new Random().nextInt(scores.size()));
        myIntent.putExtra("myname", myname);





        myIntent.putExtra("score", score);
        startActivity(myIntent);

    }
    public List<Questions> answers;


    public String name;
    public String myname;
    public double scale;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        answers=new LinkedList<>();


        // Fullscreen is requested before setContentView, so the layout is first drawn without the
        // status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main_questions);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int quiz=prefs.getInt("quiz", 1);
        Bundle b = getIntent().getExtras();
        // Both names come from the intent that opened this screen; they are shown on the scan
        // screen and passed on to End.
        name = b.getString("name");
        myname = b.getString("myname");
        Button next=findViewById(R.id.next);

        // The Next button is made visible only by the loading step that LoadAd posts. It opens End
        // directly, whether or not an ad was shown.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent  = new Intent(MainQuestions.this, End.class);

                myIntent.putExtra("name", name);


                int score=scores.get(new Random().nextInt(scores.size()));
                myIntent.putExtra("myname", myname);

                // we also have to pass the score

                myIntent.putExtra("score", score);
                startActivity(myIntent);
            }
        });
        // Builds 104 entries: 73–79 once each (7), 80–88 three times each (27), 89–99 six times
        // each (66), and 100 four times. So each of 89–99 has a 6/104 chance, 100 has 4/104, and
        // each of 73–79 has 1/104.
        scores=new ArrayList<>();
        for(int i=73;i<80;i++) scores.add(i);
        for(int i=80;i<89;i++) scores.add(i);
        for(int i=80;i<89;i++) scores.add(i);
        for(int i=80;i<89;i++) scores.add(i);
        for(int i=89;i<100;i++) scores.add(i);
        for(int i=89;i<100;i++) scores.add(i);
        for(int i=89;i<100;i++) scores.add(i);
        for(int i=89;i<100;i++) scores.add(i);
        for(int i=89;i<100;i++) scores.add(i);
        for(int i=89;i<100;i++) scores.add(i);
        scores.add(100);
        scores.add(100);
        scores.add(100);
        scores.add(100);
        // Loading starts here. LoadAd2 shows the ad only if it has finished loading by the time
        // the 5500 ms step runs.
        createInterstitialAd();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                scale=2.3;

        adContainerView = findViewById(R.id.ad_view);


        // loadBanner adds the banner to adContainerView, so the container must be looked up first.
        loadBanner();
        final TextView loadingText=findViewById(R.id.loading);
        final ProgressBar progressBar=findViewById(R.id.progressBar);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/lovesome.ttf");
        Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/km.ttf");
        Typeface tf3 = Typeface.createFromAsset(getAssets(), "fonts/gil.otf");


        next.setTypeface(tf3);
        loadingText.setTypeface(tf3);
        count=0;



      final TextView imageView=findViewById(R.id.imageView);
        final TextView first=findViewById(R.id.first);
        final TextView second=findViewById(R.id.second);
        imageView.setTypeface(tf);
        first.setTypeface(tf2);
        second.setTypeface(tf2);
        first.setText(myname);
        second.setText(name);



         final LinearLayout b3=findViewById(R.id.button3);
        final   LinearLayout b2=findViewById(R.id.button2);
        final View bar=findViewById(R.id.bar);
        final View bar2=findViewById(R.id.bar2);
        // When the fade animation ends on its own, the progress bar is hidden.
        final Animation animationFadeIn =
                AnimationUtils.loadAnimation(MainQuestions.this, R.anim.anim);
        animationFadeIn.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                bar.setVisibility(View.GONE);
            }
        });

         final Animation animationFadeIn2 =
                AnimationUtils.loadAnimation( MainQuestions.this, R.anim.anim);
        animationFadeIn2.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                bar2.setVisibility(View.GONE);
            }
        });


        // Holding a button for three seconds marks it as scanned
        b3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Lifting the finger before three seconds cancels the timer, so showAnimation
                    // stays true and the button can be held again.
                    countDownTimer.cancel();


                    bar.setVisibility(View.GONE);
                    bar.clearAnimation();
                    animationFadeIn.cancel();
                   return true;

                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // showAnimation stays true until this button has been held for a full three
                    // seconds.
                    if(showAnimation)
                    {

                        bar.setVisibility(View.VISIBLE);
                        bar.startAnimation(animationFadeIn);
                        // Only onFinish matters; the ticks are ignored. The timer is replaced on
                        // every new press.
                        countDownTimer= new CountDownTimer(3000, 1000) {
                            public void onTick(long millisUntilFinished) {


                            }

                            public void onFinish() {
                                bar.clearAnimation();
                                animationFadeIn.cancel();
                                // Clearing the flag marks this button as scanned. Later presses
                                // then skip the timer and go straight to checkIfComplete.
                                showAnimation=false;
                                bar.setVisibility(View.GONE);
                                b3.setBackgroundResource(R.drawable.ffffddfdfdfdf);
                                // If the other button is already scanned, this starts the loading
                                // phase.
                                checkIfComplete();
                            }

                        }.start();
                        // Returning true claims the gesture, so the ACTION_UP that cancels the
                        // timer comes back to this listener.
                        return true;
                    }
                    else  checkIfComplete();


                    return false;
                }
                return false;
            }
        });
        b2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Mirrors the first button using countDownTimer2, bar2 and showAnimation2.
                    countDownTimer2.cancel();
                    bar2.setVisibility(View.GONE);
                    bar2.clearAnimation();

                    animationFadeIn2.cancel();

                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(showAnimation2) {
                        bar2.setVisibility(View.VISIBLE);
                        bar2.startAnimation(animationFadeIn2);
                        countDownTimer2= new CountDownTimer(3000, 1000) {
                            public void onTick(long millisUntilFinished) {


                            }

                            public void onFinish() {
                                bar2.clearAnimation();
                                animationFadeIn2.cancel();
                                // Clearing showAnimation2 marks the second button as scanned for
                                // checkIfComplete.
                                showAnimation2=false;

                                bar2.setVisibility(View.GONE);
                                b2.setBackgroundResource(R.drawable.ffffddfdfdfdf);
                                checkIfComplete();

                            }

                        }.start();
                        return true;
                    }

                    else checkIfComplete();
                }
                return false;
            }
        });
                }
    /**
     * Proceeds only when both buttons have been held for the full three seconds; the order in
     * which they finish does not matter.
     */
    public void checkIfComplete()
    {
        if(showAnimation) return;
        if(showAnimation2) return;
        LoadAd();
    }
    /**
     * Hides the names, both buttons and both bars, shows the loading indicator, then posts the
     * step that moves on after 5500 ms. The views are looked up again because the ones in onCreate
     * are local to it.
     */
    public void LoadAd()
    {
         final TextView loadingText=findViewById(R.id.loading);
        final ProgressBar progressBar=findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        TextView imageView=findViewById(R.id.imageView);
        TextView first=findViewById(R.id.first);
        TextView second=findViewById(R.id.second);
        LinearLayout b3=findViewById(R.id.button3);
        LinearLayout b2=findViewById(R.id.button2);
        View bar=findViewById(R.id.bar);
        View bar2=findViewById(R.id.bar2);
        imageView.setVisibility(View.INVISIBLE);
        first.setVisibility(View.INVISIBLE);
        second.setVisibility(View.INVISIBLE);

        b3.setVisibility(View.INVISIBLE);
        b2.setVisibility(View.INVISIBLE);
        bar.setVisibility(View.INVISIBLE);
        bar2.setVisibility(View.INVISIBLE);
        Analytics.trackEvent("AtEnd");
        loading=new Runnable() {

            public void run() {

                // loading is cleared before anything else, so a later onRestart does not post this
                // step again.
                loading=null;
                LoadAd2();
                progressBar.setVisibility(View.INVISIBLE);
                loadingText.setVisibility(View.INVISIBLE);
                Button next=findViewById(R.id.next);
                next.setVisibility(View.VISIBLE);
            }
        };
        // The same Runnable is kept in loading, so onStop can remove it and onRestart can post it
        // again.
        handler.postDelayed(loading, 5500);
    }
    public boolean atEnd=false;
    /**
     * Decides how the screen ends: straight to End, or by way of the interstitial, whose closing
     * leads to End through onAdHidden.
     */
    public void LoadAd2()
    {
        // atEnd is already true once an ad has been shown, so a repeated call goes straight to End
        // instead of showing another ad.
        if(atEnd){
            Intent myIntent  = new Intent(MainQuestions.this, End.class);

            myIntent.putExtra("name", name);

            myIntent.putExtra("myname", myname);


            int score=scores.get(new Random().nextInt(scores.size()));
            myIntent.putExtra("score", score);
            startActivity(myIntent);}
        else
        {
            if ( interstitialAd.isReady() )
            {

                Analytics.trackEvent("MAX");
                // The flag is set before showAd, so any later call to this method skips the ad.
                atEnd=true;
                interstitialAd.showAd( "game" );
            }
            else
            {

                // With no ad ready, End opens at once and the result is not held up.
                Analytics.trackEvent("NoAd");
                Intent myIntent  = new Intent(MainQuestions.this, End.class);

                myIntent.putExtra("name", name);

                myIntent.putExtra("myname", myname);


                int score=scores.get(new Random().nextInt(scores.size()));
                myIntent.putExtra("score", score);
                startActivity(myIntent);

                // Next scene
            }
        }



    }
    public boolean showAnimation=true;
    public boolean showAnimation2=true;
    public double score;
    @Override
    public void onBackPressed() {
        // super is not called, so the back press does not finish this screen by default; it opens
        // MainActivity on top of it.
        Intent intent = new Intent(MainQuestions.this, MainActivity.class);
        startActivity(intent);
    }
    private void loadBanner() {

            adView = new AdView(this);


            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");


        // Clearing the container first leaves this banner as its only child.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);

        // The adaptive size is set on the AdView before loadAd, as the AdMob banner requires.
        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest =
                new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the display width to dp. For example, 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Returns, in pixels, the banner's height plus a gap sized to the screen. The gap depends on
     * the shorter screen side measured in dp.
     */
    private int getMarginBottom() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidthPixels = metrics.widthPixels;
        int screenHeightPixels = metrics.heightPixels;
        float scale = metrics.density;
        float minScreenLength = Math.min(
                screenWidthPixels / scale, screenHeightPixels / scale);
        int extraPixels = 25;
        // For example, a phone whose shorter side is 411 dp gets 25 dp. If the banner is 50 dp
        // tall, that makes 75 dp, which is about 196 px at density 2.625.
        if (minScreenLength >= 720.0f) {
            extraPixels = 40;
        } else if (minScreenLength >= 600.0f) {
            extraPixels = 33;
        }
        // Turns the dp total into pixels for the current display.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                extraPixels + getAdSize().getHeight(),
                getResources().getDisplayMetrics());
    }
    /**
     * A scan that is still loading waits while this screen is stopped, and loads again for the
     * full 5500 ms when it comes back, so End does not open over another screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(loading);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Posts the step again only if it had not yet run when the screen was stopped.
        if(loading!=null) handler.postDelayed(loading, 5500);
    }
    @Override
    protected void onDestroy() {
        // Removes every pending Runnable on handler, including ad retries and the loading step,
        // before the ad objects are destroyed.
        handler.removeCallbacksAndMessages(null);
        adView.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }
}
