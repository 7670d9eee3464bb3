/*
 * Runs a timed workout made of video segments that the server returns for a plan and day, and
 * records the session in the diary when it ends or is quit. onCreate binds the views and reads the
 * intent extras, and loadJson then fetches the segment array and calls start(). start() works out
 * the totals, chooses between the download and start buttons, and starts a Timer that calls
 * update() on the UI thread about every 20 ms with the real elapsed milliseconds. update()
 * advances currentTime, finds the position inside the current segment, switches segments, and
 * refreshes the countdown, calorie bar, calories and points. Videos play from cacheDir under the
 * last segment of their URL path, and the DownloadVideo task fills that cache.
 */
package com.jaldevel.android.fitness

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Bundle
import android.os.PowerManager
import android.text.format.DateFormat
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog

import com.jaldevel.android.DSApplication
import com.jaldevel.android.Injector
import com.jaldevel.android.MainActivity
import com.jaldevel.android.R
import com.jaldevel.android.base.BaseActivity
import com.jaldevel.android.data.User
import com.jaldevel.android.fitness.models.Training
import com.jaldevel.android.fitness.models.TrainingExercise
import com.jaldevel.android.fitness.models.TrainingPlan
import com.jaldevel.android.fitness.models.TrainingVideo
import com.jaldevel.android.fitness.network.FitnessApi
import com.jaldevel.android.fitness.network.wrappers.TrainingResult
import com.jaldevel.android.fitness.network.wrappers.WorkoutGson
import com.jaldevel.android.fitness.utils.FitnessCalculator
import com.jaldevel.android.helper.FirebaseAnalyticsHelper

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class TrainingVideoActivity : BaseActivity() {

    /**
     * Used only by loadJson to fetch the segment list for the plan identifier and training day.
     */
    private val apiProxy: FitnessApi = Injector.provideFitnessApi()
    private var actionBar: ActionBar? = null
    private var buttonPause: View? = null
    private var buttonStartVideo: View? = null
    private var downloadProgress: ExerciseChartView? = null
    private var exerciseVideoView: FullScreenVideoView? = null
    /**
     * Stays null until loadJson gets a successful response, and is then replaced in a single
     * assignment; most methods below force-unwrap it.
     */
    private var exercises: Array<TrainingVideo>? = null
    private var relativeDownload: View? = null
    private var relativeFadeOverlay: View? = null
    private var relativeNameExerciseContainer: View? = null
    private var relativePlay: View? = null
    private var relativeProgressTotal: View? = null
    private var relativeRestContainer: View? = null
    private var relativeRestParte1: View? = null
    private var relativeRestParte2: View? = null
    private var relativeResume: View? = null
    private var relativeTimerHud: View? = null
    private var textviewExerciseTimer: TextView? = null
    private var textViewTotalCalories: TextView? = null
    private var textViewTotalPoints: TextView? = null
    /**
     * The points value last shown, kept so that the points text is rewritten only when the value
     * changes.
     */
    private var workoutProgressPoints: Int = 0
    private var workoutTotalPoints: Int = 0
    private var textViewDescriptionNextVideo: TextView? = null
    private var textViewDescriptionVideo: TextView? = null
    private var textViewDescriptionRest: TextView? = null
    private var textViewStepExercise: TextView? = null
    private var textViewStepExerciseRest: TextView? = null
    private var viewLoading: RelativeLayout? = null
    private var viewProgressCalories: View? = null
    private var viewTextViewProgressCalories: View? = null
    private var textViewProgressCalories: TextView? = null
    private var linearProgressCalories: LinearLayout? = null
    private var trainingPlan: TrainingPlan? = null
    private var training: Training? = null
    private var buttonResumeVideo: View? = null
    private var buttonStopTraining: View? = null
    /**
     * Read once when the activity is constructed; its currentWeighing feeds every calorie
     * calculation.
     */
    private val user:User = DSApplication.getProfile().user
    private var buttonTrainingCompleteBack: View? = null
    private var buttonTrainingCompleteDiary: View? = null
    private var textViewCongratulationsTrainingComplete: TextView? = null
    private var timer: Timer? = null
    /**
     * Session time in ms, summed by update() only while isPlaying; it includes the first segment,
     * which is treated as the get-ready phase.
     */
    private var currentTime: Long = 0
    /**
     * Sum of all segment durations in ms, filled in by start(); update() ends the session once
     * currentTime reaches it.
     */
    private var totalTime: Int = 0
    /**
     * Duration of the first segment in ms; calories leave it out, and the progress bar leaves it
     * out of its denominator.
     */
    private var getReadyTime: Long = 0
    private var countdownProgressCalories: Int = 0
    /**
     * Minutes elapsed after the get-ready phase; addTrainingDiary sends this value truncated to an
     * Int.
     */
    private var countdownProgressCaloriesMinutos: Float = 0.toFloat()
    private var currentExerciseTotalTime: Long = 0
    private var currentExerciseCurrentTime: Long = 0
    /**
     * -1 until startTraining sets it to 0; update() then moves it forward by at most one per tick.
     */
    private var currentExerciseIndex: Int = -1
    private var exercise: TrainingExercise? = null
    private var mediaPlayerBeep: MediaPlayer? = null
    private var mediaPlayerEndBeep: MediaPlayer? = null
    private var mediaPlayerSilence: MediaPlayer? = null
    private var relativeTrainingComplete: View? = null
    private var relativeTrainingVideo: View? = null
    /**
     * Gates update(). The timer keeps firing while paused, but currentSystemTime is refreshed on
     * every tick, so after resuming only one tick's elapsed time is added and the paused time is
     * not counted.
     */
    private var isPlaying: Boolean = false
    private var numberCurrentExercises: Int = 0
    private var numberTotalExercises: Int = 0
    /**
     * Kilocalories per point; getPointsForCalories divides by it as integers, so 250 kcal gives 3
     * points.
     */
    private val kcalToPoints:Int = 80
    private var tracking : FirebaseAnalyticsHelper? = null

    private var relativeTraining: View? = null
    protected var mWakeLock: PowerManager.WakeLock? = null

    private var fadeOut: Animation? = null
    private var fadeIn: Animation? = null
    /**
     * Milliseconds; used both as the animation length and as the window before a segment ends in
     * which update() calls fadeInContainer.
     */
    private val FADE_TIME = 200

    /**
     * Timer period in ms, and also the start offset of the fadeOut animation.
     */
    private val FIXED_TIMESTEP = 20

    /**
     * Set in onResume when not playing; the prepared listener reads it to keep the next prepared
     * video paused once, then clears it.
     */
    private var flagVideoPause: Boolean = false

    /**
     * Wall-clock time of the last timer tick; each tick passes the difference to update().
     */
    internal var currentSystemTime: Long = 0

    /**
     * Example with durations 10, 30 and 20 s: totalTime is 60000. At currentTime 25000 with index
     * 1, the start offset is 10000, so the segment position is 15000 and 15000 ms remain. At
     * currentTime 40000 the position reaches 30000, the index moves to 2 and that segment loads.
     */
    fun update(elapsedTime: Long) {
        if (!isPlaying) return
        currentTime += elapsedTime
        var currentExerciseStartTime = 0
        // Rebuilds the start offset on every tick by summing the earlier durations; at index 0 the
        // range 0..-1 is empty and the offset is 0.
        for (i in 0..(currentExerciseIndex - 1)) {
            currentExerciseStartTime += (exercises!![i].duration * 1000).toInt()
        }
        currentExerciseCurrentTime = currentTime - currentExerciseStartTime

        // Checked before the segment switch. While currentTime < totalTime the last segment's
        // position stays below its duration, so the index never moves past the last element.
        if (currentTime >= totalTime) {//TERMINOU TREINO
            completedTraining()
            return
        }
        val currentExerciseRemainingTime = currentExerciseTotalTime - currentExerciseCurrentTime

        // True only on the tick where the remaining time first enters the window [FADE_TIME -
        // elapsed, FADE_TIME). With elapsed 20, remaining 190 fires (200 - 190 = 10 ≤ 20), while
        // the next tick's 170 gives 30 > 20 and does not.
        if (currentExerciseRemainingTime < FADE_TIME && FADE_TIME - currentExerciseRemainingTime <= elapsedTime) {
            fadeInContainer()
        }

        controllerPlayRest(currentExerciseRemainingTime)

        // One step per tick; a segment that is already over is loaded, and its own end is checked
        // on the next ticks.
        if (currentExerciseCurrentTime >= currentExerciseTotalTime) {
            currentExerciseIndex++
            loadNewExercise()
            fadeOutContainer()
        }

        // Run after any segment switch, so the timer, bar and calories read the new segment's
        // values.
        updateExerciseTimer()
        updateProgressCalories()
        updateTextViewProgressCalories()

    }

    /**
     * Counts seconds after the get-ready phase, clamped at 0. Example: currentTime 70000 and
     * getReadyTime 10000 give 60 s, so the minutes value is 1.0 and calories are
     * calcEnergyUsed(met, weight, 1.0).
     */
    private fun updateTextViewProgressCalories() {
        val currentTimeStartExercise = Math.max(currentTime - getReadyTime, 0L)/1000f

        countdownProgressCalories = Math.max(getValorCalories(currentTimeStartExercise).toInt(), 0)
        countdownProgressCaloriesMinutos = Math.max(currentTimeStartExercise / 60, 0.0f)
        textViewProgressCalories!!.text = "" + countdownProgressCalories + " " + getString(R.string.kcal)

        val workoutDonePoints = this.getPointsForCalories(countdownProgressCalories)
        if(workoutProgressPoints != workoutDonePoints) {
            textViewTotalPoints?.text = getString(R.string.training_total_points_format, workoutDonePoints, workoutTotalPoints)
            workoutProgressPoints = workoutDonePoints
        }
    }

    /**
     * During a rest segment the next exercise's preview stays paused until only DEFAULT_PLAY_REST
     * seconds remain, and then plays. Example: in a 30 s rest it is paused for the first 15 s and
     * started once the remaining time is 15000 ms or less.
     */
    private fun controllerPlayRest(currentExerciseRemainingTime: Long) {
        if (exercises!![currentExerciseIndex].mode == "rest") {
            val playing = exerciseVideoView!!.isPlaying
            if (currentExerciseRemainingTime <= DEFAULT_PLAY_REST * 1000) {
                if (!playing) exerciseVideoView!!.start()
            } else if (playing) {
                exerciseVideoView!!.pause()
            }
        }
    }

    /**
     * Scans forward from the segment after the current one and returns the first that has a video,
     * or null if none does. Rest handling force-unwraps the result, so every rest segment needs a
     * later segment with a video.
     */
    private fun getNextExercise(): TrainingVideo? {
        for (i in currentExerciseIndex + 1..exercises!!.size - 1) {
            if (exercises!![i].video!= null) {
                return exercises!![i]
            }
        }
        return null
    }

    /**
     * Also sets the segment length used by update(). Only the modes "exercise" and "rest" change
     * the containers; any other mode just runs for its duration behind the current display.
     */
    private fun loadNewExercise() {
        val exerciseMode = exercises!![currentExerciseIndex].mode
        currentExerciseTotalTime = (exercises!![currentExerciseIndex].duration * 1000).toLong()
        if (exerciseMode == "exercise") {
            textViewStepExercise!!.text = "" + numberCurrentExercises + "/" + numberTotalExercises
            showContainer(relativeNameExerciseContainer)
            hideContainer(relativeRestContainer)
            val video = exercises!![currentExerciseIndex]
            bindVideo(exerciseVideoView, video.video!!)
            textViewDescriptionVideo!!.text = video.description
        } else if (exerciseMode == "rest") {
            // The counter moves only at rest segments. With modes exercise, rest, exercise the
            // step text reads 0/2, then 1/2 during the rest, then 1/2 again.
            numberCurrentExercises++
            textViewStepExerciseRest!!.text = "" + numberCurrentExercises + "/" + numberTotalExercises
            showContainer(relativeRestContainer)
            hideContainer(relativeNameExerciseContainer)
            bindVideo(exerciseVideoView, getNextExercise()!!.video!!)
            // bindVideo starts playback, so the preview is paused here straight away. If the
            // prepared listener starts it later, controllerPlayRest pauses it again on the next
            // tick while more than 15 s remain.
            exerciseVideoView!!.pause()
            textViewDescriptionNextVideo!!.text = getNextExercise()!!.description
            textViewDescriptionRest!!.text = exercises!![currentExerciseIndex].description
        }
    }

    private fun showContainer(viewContainer: View?) {
        viewContainer?.visibility = View.VISIBLE
    }
    private fun hideContainer(viewContainer: View?) {
        viewContainer?.visibility = View.GONE
    }

    /**
     * Maps a URL to its cache file by the last path segment, the same way getVideoName and the
     * download task do; for example x/y/z.mp4 plays from cacheDir/z.mp4.
     */
    private fun bindVideo(videoView: VideoView?, videoUrl: String) {
        // Trailing empty pieces are dropped, so a URL that ends with "/" still yields its last
        // named segment.
        val arr = videoUrl.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val nameUrl = arr[arr.size - 1]
        val uri = applicationContext.cacheDir.absolutePath + "/" + nameUrl
        videoView?.stopPlayback()
        videoView?.setVideoPath(uri)
        videoView?.start()
    }

    /**
     * Floors the remaining seconds and adds 1, so a 30 s segment shows 30 down to 1; 2500 ms
     * remaining shows 3. The previous value is parsed back from the TextView, so that text must
     * always hold an integer.
     */
    private fun updateExerciseTimer() {
        var exerciseTimer = Math.max(((currentExerciseTotalTime - currentExerciseCurrentTime) / 1000).toInt(), 0)
        val lastSeconds = textviewExerciseTimer!!.text.toString().toInt()
        exerciseTimer++
        val isBeetweenCountdown = lastSeconds <= 3

        // Beeps only when the last shown value was 3 or less. A drop plays the countdown beep; a
        // rise, such as going from 1 to 30 when a new segment starts, plays the end beep.
        if (isBeetweenCountdown && exerciseTimer != lastSeconds) {
            if (exerciseTimer > lastSeconds) mediaPlayerEndBeep!!.start() else mediaPlayerBeep!!.start()
        }

        if (exercises!![currentExerciseIndex].mode == "rest") {
            // In the last DEFAULT_PLAY_REST displayed seconds of a rest, part 2 of the rest layout
            // appears next to part 1 and the preview is kept playing.
            if (exerciseTimer <= DEFAULT_PLAY_REST) {
                if (!exerciseVideoView!!.isPlaying) {
                    exerciseVideoView!!.start()
                }
                relativeRestParte2!!.visibility = View.VISIBLE
                relativeRestParte1!!.visibility = View.VISIBLE
            } else {
                relativeRestParte1!!.visibility = View.VISIBLE
                relativeRestParte2!!.visibility = View.GONE
            }
        }
        textviewExerciseTimer!!.text = "" + exerciseTimer
    }

    /**
     * Bar height is currentTime over (totalTime - getReadyTime), scaled to the parent height.
     * Example: parent 500 px, totals 60000 and 10000, currentTime 25000 give 50% and 250 px. The
     * numerator includes the get-ready time, so the bar reaches full height before the end and the
     * cap holds it there.
     */
    private fun updateProgressCalories() {
        linearProgressCalories = findViewById<View>(R.id.linear_progress_calories) as LinearLayout
        val parentHeigth = linearProgressCalories!!.height
        val timelinePercent = (currentTime * 100.0f / (totalTime - getReadyTime) * parentHeigth / 100.0f).toInt()

        val lp = viewProgressCalories!!.layoutParams
        lp.height = if (timelinePercent > parentHeigth) parentHeigth else timelinePercent

        // Both views get the same LayoutParams object, so the text column always matches the bar's
        // height.
        viewProgressCalories!!.layoutParams = lp
        viewTextViewProgressCalories!!.layoutParams = lp
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplies the immersive-sticky flags each time focus returns, since dialogs and other
        // windows can bring the system bars back.
        if (hasFocus) relativeTraining!!.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    override fun onStart() {
        super.onStart()
        tracking?.logSeeFitnessVideo()
    }

    override fun onResume() {
        super.onResume()

        // If the session is not playing, the next video that gets prepared stays paused rather
        // than starting on its own.
        flagVideoPause=!isPlaying
    }



    /**
     * Every view is bound before loadJson, because the response callback calls start(), which
     * force-unwraps these views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_video)
        tracking = Injector.provideFirebaseAnalyticsHelper(this)

        this.actionBar = supportActionBar
        if (actionBar != null) {
            actionBar!!.setShowHideAnimationEnabled(false)
            actionBar!!.hide()
        }

        // When the plan has no exercise, exercise stays null; getValorCalories and
        // addTrainingDiary force-unwrap it.
        trainingPlan = intent.getParcelableExtra(EXTRA_TRAINING_PLAN)
        training = intent.getParcelableExtra(EXTRA_TRAINING)
        if (trainingPlan?.exercise != null) {
            exercise = trainingPlan!!.exercise
        }

        bindRelativeLayout()
        bindButtonResumeVideo()
        bindButtonStopTraining()
        bindTextView()
        bindButtonPause()
        bindButtonTrainingComplete()
        bindButtonDownload()
        bindButtonPlay()
        setTitle(R.string.fitness)

        exerciseVideoView = findViewById<View>(R.id.videoView) as FullScreenVideoView
        exerciseVideoView!!.isClickable = false

        loadJson()
    }

    private fun bindTextView() {
        textviewExerciseTimer = findViewById<TextView>(R.id.textExerciseTimer)
        textViewDescriptionVideo = findViewById<TextView>(R.id.textView_name_exercise)
        textViewDescriptionNextVideo = findViewById<TextView>(R.id.textView_name_next_exercise)
        textViewDescriptionRest = findViewById(R.id.textView_rest_description)
        textViewCongratulationsTrainingComplete = findViewById(R.id.textView_congratulations_training_complete)
        textViewStepExercise = findViewById(R.id.textView_step_exercise_in_exercise)
        textViewStepExerciseRest = findViewById(R.id.textView_step_exercise_in_rest)
        textViewProgressCalories = findViewById(R.id.textview_progress_calories)
        textViewTotalCalories = findViewById(R.id.textview_total_calories)
        textViewTotalPoints = findViewById(R.id.text_total_points)
    }

    private fun bindRelativeLayout() {
        viewLoading = findViewById(R.id.relative_loading)
        // Loading shows first; progress, resume and completion start hidden until start() or
        // startTraining changes them.
        viewLoading!!.visibility = View.VISIBLE
        viewProgressCalories = findViewById(R.id.view_progress_calories)
        viewTextViewProgressCalories = findViewById(R.id.view_progress_textview_calories)
        relativePlay = findViewById(R.id.relative_play_start_video)
        relativeProgressTotal = findViewById(R.id.relative_progress_total)
        relativeProgressTotal!!.visibility = View.GONE
        relativeTimerHud = findViewById(R.id.relative_timer_hud)
        relativeTimerHud!!.visibility = View.VISIBLE
        relativeRestContainer = findViewById(R.id.relative_rest_container)
        relativeRestParte1 = findViewById(R.id.relative_rest_part_1)
        relativeRestParte2 = findViewById(R.id.relative_rest_part_2)
        relativeResume = findViewById(R.id.relative_resume)
        relativeResume!!.visibility = View.GONE
        relativeTrainingComplete = findViewById(R.id.relative_training_complete)
        relativeTrainingComplete!!.visibility = View.GONE
        relativeNameExerciseContainer = findViewById(R.id.relative_exercise)
        relativeTraining = findViewById(R.id.activity_training_video)
        relativeTrainingVideo = findViewById(R.id.relative_training_videos)
        relativeTrainingVideo!!.visibility = View.VISIBLE
        relativeFadeOverlay = findViewById(R.id.fade_overlay)
        relativeDownload = findViewById(R.id.relative_download_video)

    }

    /**
     * Confirming goes straight to addTrainingDiary, which records the minutes elapsed so far and
     * shows the completion screen; the negative button only dismisses the dialog.
     */
    private fun bindButtonStopTraining() {
        buttonStopTraining = findViewById(R.id.button_stop_training)
        buttonStopTraining!!.setOnClickListener {
            AlertDialog.Builder(this)
                    .setTitle(R.string.attention)
                    .setMessage(R.string.training_quitting_your_workout_your_time_will_be_recorded_in_the_diary)
                    .setCancelable(true)
                    .setNegativeButton(R.string.back, null)
                    .setPositiveButton(R.string.training_quit) { dialog, which -> addTrainingDiary() }.show()
        }
    }

    /**
     * Sends today's date as yyyy-MM-dd and whole minutes, so 12.8 becomes 12. The request is
     * asynchronous and its result is only logged; the completion screen is shown whatever the
     * outcome.
     */
    internal fun addTrainingDiary() {
        val date = DateFormat.format("yyyy-MM-dd", getDate()).toString()

        val workoutApi = Injector.provideWorkoutApi()
        val workout = WorkoutGson(exercise!!.externalId, countdownProgressCaloriesMinutos.toInt(), date)
        workoutApi.addWorkout(workout).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>?, response: Response<Void>?) {
                Timber.d("ADDED!? %s", response?.isSuccessful)
            }

            override fun onFailure(call: Call<Void>?, t: Throwable?) {
                Timber.d(t, "Error")
            }
        })

        relativeTrainingVideo!!.visibility = View.VISIBLE
        relativeResume!!.visibility = View.GONE
        relativeRestContainer!!.visibility = View.GONE
        relativeProgressTotal!!.visibility = View.GONE
        relativeTimerHud!!.visibility = View.GONE
        relativeNameExerciseContainer!!.visibility = View.GONE
        relativeTrainingComplete!!.visibility = View.VISIBLE

        textViewCongratulationsTrainingComplete!!.text = getString(R.string.training_completed_text) + " " + countdownProgressCalories + " " + getString(R.string.kcal)
    }

    /**
     * isPlaying is cleared first so later ticks return at once, and currentTime is clamped to
     * totalTime so the final calorie figure covers the full session before it is recorded.
     */
    private fun completedTraining() {
        exerciseVideoView!!.pause()
        isPlaying = false
        currentTime = totalTime.toLong()
        updateTextViewProgressCalories()
        addTrainingDiary()
    }

    private fun getDate(): Date {
        return Date()
    }

    private fun bindButtonResumeVideo() {
        buttonResumeVideo = findViewById(R.id.button_resume_training)
        buttonResumeVideo!!.setOnClickListener { onClickListenerPlay() }
    }

    /**
     * Called once, from the successful video response. numberTotalExercises is never reset, so a
     * second call would count the exercises twice.
     */
    private fun start() {
        viewLoading!!.visibility = View.GONE
        relativePlay!!.visibility = View.VISIBLE
        if(checkIfAllVideosAreDownloaded()) {
            relativeDownload!!.visibility = View.GONE
            buttonStartVideo!!.visibility = View.VISIBLE
        } else {
            relativeDownload!!.visibility = View.VISIBLE
            buttonStartVideo!!.visibility = View.GONE
        }

        // Each prepared video loops. Playback starts at once unless onResume set flagVideoPause,
        // which holds this one video paused.
        exerciseVideoView!!.setOnPreparedListener { mp ->
            mp.isLooping = true
            if(!flagVideoPause) {
                exerciseVideoView!!.start()
            } else {
                exerciseVideoView!!.pause()
                flagVideoPause=false
            }
        }

        relativeTraining!!.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
        hideContainer(relativeNameExerciseContainer)
        hideContainer(relativeRestContainer)
        downloadProgress = findViewById(R.id.download_progress)
        // The first segment counts as the get-ready phase, so the list must not be empty.
        getReadyTime = (exercises!![0].duration * 1000).toLong()
        totalTime = 0
        for (video in exercises!!) {
            if (video.mode =="exercise") {
                numberTotalExercises++
            }
            totalTime += video.duration * 1000
        }
        // Total kcal over every segment except get-ready; with totals 60000 and 10000 that is 50
        // s, or about 0.83 min.
        val total = Math.max((getValorCalories(((totalTime - getReadyTime) / 1000).toFloat())).toInt(), 0)
        textViewTotalCalories!!.text = "" + getString(R.string.total) + ": " + total + " " + getString(R.string.kcal)
        workoutTotalPoints = getPointsForCalories(total)
        textViewTotalPoints?.text = getString(R.string.training_total_points_format, 0, workoutTotalPoints)

        // Started once here and kept looping until onDestroy stops and releases it.
        mediaPlayerSilence = MediaPlayer.create(this, R.raw.silence)
        mediaPlayerSilence!!.isLooping = true
        mediaPlayerSilence!!.start()

        mediaPlayerEndBeep = MediaPlayer.create(this, R.raw.beep_countdown_end)
        mediaPlayerBeep = MediaPlayer.create(this, R.raw.beep_countdown)

        fadeIn = AlphaAnimation(0f, 1f)
        fadeIn!!.interpolator = DecelerateInterpolator()
        fadeIn!!.duration = FADE_TIME.toLong()
        // Fading in makes the overlay visible; only fadeOut's end hides it again.
        fadeIn!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                relativeFadeOverlay!!.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })


        fadeOut = AlphaAnimation(1f, 0f)
        fadeOut!!.interpolator = AccelerateInterpolator()
        fadeOut!!.duration = FADE_TIME.toLong()
        fadeOut!!.startOffset = FIXED_TIMESTEP.toLong()

        fadeOut!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                relativeFadeOverlay!!.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {
                relativeFadeOverlay!!.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })



        // The timer thread fires every 20 ms, but each tick is posted to the UI thread, so
        // update() and the view access run on the main thread. Elapsed time is measured by the
        // wall clock, so a late tick passes a larger elapsedTime.
        timer = Timer()
        currentSystemTime = System.currentTimeMillis()
        timer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                runOnUiThread {
                    val sysCurrentTime = System.currentTimeMillis()
                    update(sysCurrentTime - currentSystemTime)
                    currentSystemTime = sysCurrentTime
                }
            }
        }, 0, FIXED_TIMESTEP.toLong())
    }

    private fun getPointsForCalories(calories: Int): Int {
        return calories / kcalToPoints
    }

    /**
     * Converts seconds to minutes before calculating, so 90 s is passed as 1.5.
     */
    private fun getValorCalories(currentExercise: Float): Float {
        return FitnessCalculator.calcEnergyUsed(exercise!!.met, user.currentWeighing, currentExercise / 60)
    }

    private fun bindButtonTrainingComplete() {
        buttonTrainingCompleteBack = findViewById(R.id.button_training_complete_back)
        // View.setOnClickListener sets clickable back to true, so the listener added next makes
        // this button respond again.
        buttonTrainingCompleteBack!!.isClickable = false
        buttonTrainingCompleteBack!!.setOnClickListener { finish() }
        buttonTrainingCompleteDiary = findViewById(R.id.button_training_complete_diary)
        buttonTrainingCompleteDiary!!.isClickable = false
        buttonTrainingCompleteDiary!!.setOnClickListener {
            val mainActivityIntent = Intent(this@TrainingVideoActivity, MainActivity::class.java)
            mainActivityIntent.putExtra("key_menu_to_open", 0)
            // Brings an existing MainActivity instance to the top and clears the activities above
            // it, passing key_menu_to_open set to 0.
            mainActivityIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP

            startActivity(mainActivityIntent)
        }
    }

    private fun bindButtonPlay() {
        buttonStartVideo = findViewById(R.id.button_play_start_video)
        buttonStartVideo!!.setOnClickListener {
            startTraining()
        }
    }

    private fun bindButtonDownload() {
        buttonDownloadVideo = findViewById(R.id.button_download)
        buttonDownloadVideo!!.setOnClickListener {
            // The button stays hidden until onPostExecute decides whether to show it again.
            buttonDownloadVideo!!.visibility = View.GONE
            DownloadVideo().execute()
        }
    }

    private var buttonDownloadVideo: View? = null

    /**
     * Starts from segment 0 with currentTime still at 0; the timer is already ticking, and from
     * now on update() runs because isPlaying is true.
     */
    private fun startTraining() {
        relativePlay!!.visibility = View.GONE
        relativeTimerHud!!.visibility = View.VISIBLE
        relativeProgressTotal!!.visibility = View.VISIBLE
        isPlaying = true
        buttonPause!!.setBackgroundResource(R.drawable.ic_pause_training)
        currentExerciseIndex = 0
        loadNewExercise()
        fadeOutContainer()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun bindButtonPause() {
        buttonPause = findViewById(R.id.button_pause)
        buttonPause!!.setBackgroundResource(R.drawable.ic_pause_training)
        // Uses the same toggle as the resume button on the pause overlay.
        buttonPause!!.setOnClickListener { onClickListenerPlay() }
    }

    private fun onClickListenerPlay() {
        if (isPlaying) {
            onListenerPause()
        } else {
            onListenerPlay()
        }
    }

    private fun onListenerPlay() {
        buttonPause!!.isClickable = true
        exerciseVideoView!!.start()
        isPlaying = true
        relativeResume!!.visibility = View.GONE
    }

    /**
     * The pause button becomes unclickable while paused, so playback resumes through the resume
     * button that appears here.
     */
    private fun onListenerPause() {
        buttonPause!!.isClickable = false
        exerciseVideoView!!.pause()
        isPlaying = false
        relativeResume!!.visibility = View.VISIBLE
    }

    /**
     * Cancelling the timer stops new ticks from being posted; the players created in start() are
     * released here.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        mediaPlayerSilence?.stop()
        mediaPlayerSilence?.release()
        mediaPlayerBeep?.release()
        mediaPlayerEndBeep?.release()
    }

    /**
     * onPause and onStop both pause a running session, so time stops while the screen is not in
     * the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (isPlaying) {
            onListenerPause()
        }
    }

    override fun onStop() {
        super.onStop()
        if (isPlaying) {
            onListenerPause()
        }
    }

    private fun getVideoName(url: String): String {
        val tArr = url.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return tArr[tArr.size - 1]
    }

    /**
     * Opens one connection per missing video on the calling thread and sums the reported content
     * lengths. A URL that throws is printed and adds nothing; doInBackground calls this off the
     * main thread.
     */
    fun getNotDownloadedVideosSize(): Long {
        val totalSize: Long
        val parsedMedias = arrayListOf<String?>()

        var contentLength: Long = 0
        for(video in getNotDownloadedVideos()) {
            try {
                val url = URL(video.video!!)
                val connection = url.openConnection()
                try {
                    contentLength += connection.contentLength.toLong()
                } finally {
                    (connection as? HttpURLConnection)?.disconnect()
                }
                parsedMedias.add(video.video)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        totalSize = contentLength
        return totalSize
    }

    /**
     * Skips segments with no video, URLs already taken and files already cached, so a video used
     * by several segments is listed once.
     */
    fun getNotDownloadedVideos(): Array<TrainingVideo> {
        val videos = arrayListOf<TrainingVideo>()
        val parsedVideos = arrayListOf<String?>()
        for(video in exercises!!) {
            if(video.video!= null && !parsedVideos.contains(video.video!!) && !checkIfVideoIsDownloaded(video.video!!)) {
                videos.add(video)
                parsedVideos.add(video.video!!)
            }
        }
        return videos.toTypedArray()
    }

    fun checkIfAllVideosAreDownloaded():Boolean {
        return getNotDownloadedVideos().size == 0
    }


    /**
     * Only the file's existence counts; the download task deletes a file whose transfer fails, so
     * a file that exists is taken as complete.
     */
    fun checkIfVideoIsDownloaded(nameUrl:String):Boolean {
        val uri = applicationContext.cacheDir.absolutePath + "/" + getVideoName(nameUrl)
        val file = File(uri)
        return file.exists()
    }


    private fun loadJson() {
        // When the intent has no plan or no training, the request is still sent with the fallback
        // identifier and day 0.
        val identifier = trainingPlan?.identifier ?: ""
        val day = training?.day ?: 0
        apiProxy.getTrainingVideos(identifier, day).enqueue(object : Callback<TrainingResult<Array<TrainingVideo>>> {
            override fun onFailure(call: Call<TrainingResult<Array<TrainingVideo>>>?, t: Throwable?) {

                // On failure the error is logged and a message is shown.
                Timber.e(t)
                viewLoading?.visibility = View.GONE
                Toast.makeText(this@TrainingVideoActivity, R.string.error_not_expected, Toast.LENGTH_LONG).show()
            }


            override fun onResponse(call: Call<TrainingResult<Array<TrainingVideo>>>?, response: Response<TrainingResult<Array<TrainingVideo>>>?) {
                // An unsuccessful or unsuccessful-body response goes through onFailure, so it gets
                // the same log, hidden loader and toast.
                if (response == null || !response.isSuccessful || !response.body()!!.success) {
                    onFailure(call, Exception("Something went wront while loading the videos, try again later"))
                } else {
                    exercises = response.body()!!.results
                    start()
                }
            }
        })
    }

    /**
     * While playing, Back only pauses; a second press, once paused, leaves the activity.
     */
    override fun onBackPressed() {
        if (isPlaying) {
            onListenerPause()
        } else {
            super.onBackPressed()
        }
    }

    private fun fadeInContainer() {

    }
    private fun fadeOutContainer() {
    }

    /**
     * Downloads the missing videos one after another into cacheDir and reports one combined
     * percentage over all files.
     */
    inner class DownloadVideo : AsyncTask<Void, Int, Void>() {

        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            values[0]?.let { downloadProgress!!.setPercentage(it.toFloat()) }
        }

        override fun doInBackground(vararg params: Void): Void? {
            var downloaded: Long = 0
            // Measured once over the network before any transfer, so the percentage uses a fixed
            // total.
            val totalSize = getNotDownloadedVideosSize()

            for (video in getNotDownloadedVideos()) {
                if(video.video ==null) {
                    continue
                }

                try {
                    val fileName = getVideoName(video.video!!)

                    val directory = File(applicationContext.cacheDir.absolutePath)
                    if (!directory.exists()) {
                        directory.mkdirs()
                    }

                    // Uses the same file name as bindVideo and checkIfVideoIsDownloaded, so a
                    // finished file is found at playback.
                    val file = File(directory, fileName)

                    if (!file.exists()) {
                        val url = URL(video.video)
                        val connection = url.openConnection()
                        try {
                            connection.getInputStream().use { input ->
                                FileOutputStream(file).use { output ->
                                    file.setReadable(true)
                                    val data = ByteArray(1024)
                                    var count = input.read(data)
                                    while (count != -1) {
                                        output.write(data, 0, count)
                                        downloaded += count.toLong()
                                        if (totalSize > 0) {
                                            // Progress across all files, capped at 100; for
                                            // example 3 MB of 12 MB gives 25.
                                            val percent = Math.min(100 * downloaded / totalSize, 100L).toInt()
                                            publishProgress(percent)
                                        }
                                        count = input.read(data)
                                    }
                                    output.flush()
                                    output.close()
                                    input.close()
                                }
                            }
                        } catch (e: IOException) {
                            // A partial file is deleted so it does not count as downloaded, and
                            // the rethrow reaches the outer catch, which logs it and moves on to
                            // the next video.
                            file.delete()
                            throw e
                        }
                    }
                } catch (e: IOException) {
                    Timber.e(e)
                }

            }
            return null
        }

        /**
         * Shows the start button after the loop ends if every video is cached; otherwise the
         * download button is shown again, since IOExceptions are caught per file.
         */
        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            if (checkIfAllVideosAreDownloaded()) {
                relativeDownload!!.visibility = View.GONE
                buttonStartVideo!!.visibility = View.VISIBLE
            } else {
                buttonDownloadVideo!!.visibility = View.VISIBLE
            }
        }
    }

    companion object {

        /**
         * Keys for the parcelable extras that createIntent writes and onCreate reads.
         */
        val EXTRA_TRAINING_PLAN = "trainingPlan"
        val EXTRA_TRAINING = "training"
        /**
         * Seconds at the end of a rest during which the next exercise's preview plays.
         */
        private var DEFAULT_PLAY_REST: Long = 15
        private val DEBUG_TIME_MULTIPLIER = 1

        fun createIntent(context: Context, trainingPlan: TrainingPlan, training: Training): Intent {
            val i = Intent(context, TrainingVideoActivity::class.java)
            i.putExtra(EXTRA_TRAINING_PLAN, trainingPlan)
            i.putExtra(EXTRA_TRAINING, training)
            return i
        }
    }
}
