/*
 * A media browser service that plays one item at a time through PlayerImpl and exposes it through
 * a MediaSession, a media-style notification and an in-process binder. Commands from session
 * callbacks, notification buttons, start intents and bound callers all become Runnables on one
 * single-thread scheduled executor, so calls into PlayerImpl run one after another in the order
 * they were submitted. After each command, handlePlayerState reads playerImpl.state and updates
 * the session's PlaybackState, the notification and foreground status, and the PlayerListener.
 * While playback is ready, a self-rescheduling 100 ms task pushes progress to the listener.
 * onCreate must run before any other member, because it creates playerImpl, the executor and the
 * session; setProfile decides whether notifications are shown in the foreground.
 */
package com.solsalia.audioservice.player

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.session.MediaButtonReceiver

import model.MediaDescriptionSource
import model.PlaybackProgress
import model.PlayerListener
import model.PlayerProfile

import engine.PlayerImpl

import res.Drawables
import res.Strings

import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Implements completion and audio-focus callbacks directly, so the engine and AudioManager call
 * back into this instance.
 */
open class PlayerService : MediaBrowserServiceCompat(), MediaPlayer.OnCompletionListener,
    AudioManager.OnAudioFocusChangeListener {

    /**
     * Assigned only in onCreate; any getter or command used before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var playerImpl: PlayerImpl
    /**
     * Holds only the most recently scheduled progress tick, so handlePlayerState can cancel it
     * when playback reaches STOPPED.
     */
    private var positionTask: ScheduledFuture<*>? = null
    /**
     * One thread, so queued player operations never overlap. After onDestroy shuts it down,
     * schedule throws RejectedExecutionException, which most callers catch and log.
     */
    private var executor: ScheduledExecutorService? = null

    private var mediaSession: MediaSessionCompat? = null
    private var listener: PlayerListener? = null
    private var profile: PlayerProfile? = null

    private val logTag = "PlayerService"
    /**
     * The last value read from playerImpl.state. handlePlayerState compares the new state with it,
     * and listeners receive it.
     */
    private var lastState: Int = PlayerImpl.STOPPED

    /**
     * Reused for every update; each call overwrites the actions and the state before build.
     */
    private val stateBuilder = PlaybackStateCompat.Builder()
    /**
     * Set to true even when foregroundAllowed is false, so ensureForeground does its work once
     * until a stop path clears the flag.
     */
    private var isForeground = false
    /**
     * Stays false until setProfile is called, so by default no notification is posted in the
     * foreground and startServiceCompat does nothing.
     */
    private var foregroundAllowed = false
    private var keepServiceAlive = true

    /**
     * Each run reports progress and then schedules the next run, which makes a 100 ms loop.
     */
    private val updateTask = Runnable { this.notifyPlaybackChanged() }

    private val binder = LocalBinder()

    /**
     * Lets in-process clients reach the service object directly and call its public methods.
     */
    inner class LocalBinder : Binder() {

        val service: PlayerService
            get() = this@PlayerService
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    /**
     * Returning true asks Android to call onRebind when clients bind again after all of them have
     * unbound.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        return true
    }

    /**
     * Audio-becoming-noisy broadcasts, such as when an output device is disconnected, pause
     * playback instead of letting it continue through the speaker.
     */
    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            pause()
        }
    }

    /**
     * Maps session transport controls onto the service's command methods. IllegalStateException
     * thrown while scheduling is logged instead of reaching the session.
     */
    private val sessionCallback = object : MediaSessionCompat.Callback() {

        override fun onStop() {
            super.onStop()
            try {
                stopPlayback(false)
            } catch (e: IllegalStateException) {
                Log.e(logTag, "Failed to stop", e)
            }
        }

        override fun onPause() {
            super.onPause()
            try {
                pause()
            } catch (e: IllegalStateException) {
                Log.e(logTag, "Failed to pause", e)
            }
        }

        override fun onPlay() {
            super.onPlay()
            try {
                play()
            } catch (e: IllegalStateException) {
                Log.e(logTag, "Failed to play", e)
            }
        }

        override fun onPlayFromMediaId(mediaId: String, extras: Bundle) {
            super.onPlayFromMediaId(mediaId, extras)
        }

        // The session's Long position is narrowed to Int for seekTo.
        override fun onSeekTo(position: Long) {
            try {
                seekTo(position.toInt())
            } catch (e: IllegalStateException) {
                Log.e(logTag, "Failed to seek", e)
            }
        }
    }

    /**
     * Any of the three extras may be null; a NotificationMetadata is built from them in every
     * case.
     */
    fun parseItem(intent: Intent): MediaDescriptionSource? {
        val fPath = intent.getStringExtra(KEY_FILE_PATH)
        val fTitle = intent.getStringExtra(KEY_TITLE)
        val fSubTitle = intent.getStringExtra(KEY_SUBTITLE)
        return NotificationMetadata(fPath, fTitle, fSubTitle, this)
    }

    val duration: Long?
        get() = playerImpl.duration

    val isPlaying: Boolean
        get() = playerImpl.isPlaying

    val isPaused: Boolean
        get() = playerImpl.isPaused

    val isReady: Boolean
        get() = playerImpl.isReady

    fun setLooping(b: Boolean) {
        playerImpl.setLooping(b)
    }

    /**
     * Only the two flags are read here. They affect the next notification or foreground call, not
     * the current notification.
     */
    fun setProfile(profile: PlayerProfile) {
        this.profile = profile
        foregroundAllowed = profile.foregroundAllowed
        keepServiceAlive = profile.isKeepServiceAlive
    }

    /**
     * Only callers with this app's package name get a root; returning null makes the framework
     * refuse the browser connection.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, extras: Bundle?): MediaBrowserServiceCompat.BrowserRoot? {
        if (TextUtils.equals(clientPackageName, packageName)) {
            return MediaBrowserServiceCompat.BrowserRoot(getString(Strings.browserRootId), null)
        }
        return null
    }

    /**
     * Sends a null result, so browsers receive no children.
     */
    override fun onLoadChildren(root: String, result: MediaBrowserServiceCompat.Result) {
        result.sendResult(null)
    }


    /**
     * The executor exists before anything can schedule work, and playerImpl exists before the
     * noisy receiver can call pause.
     */
    override fun onCreate() {
        super.onCreate()

        if (executor == null) {
            executor = Executors.newScheduledThreadPool(1)
        }
        initSessionHandler()

        playerImpl = PlayerImpl(this)
        playerImpl.setListener(this)
        initMediaSession()
        registerNoisyReceiver()
    }

    /**
     * shutdown lets queued commands finish, waiting up to 5 seconds, before focus is abandoned and
     * the session is released.
     */
    override fun onDestroy() {
        stopForegroundService()
        isForeground = false
        executor?.shutdown()
        try {
            executor?.awaitTermination(5, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            Log.e(logTag, "Failed to wait for termination", e)
        }

        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.abandonAudioFocus(this)
        // Pairs with registerNoisyReceiver in onCreate.
        unregisterReceiver(noisyReceiver)
        mediaSession?.release()
        super.onDestroy()
    }


    /**
     * ACTION_START_PLAYBACK comes from the idle notification's Play button and restarts the item
     * from its extras; other actions are ignored here. Every intent is also passed to
     * MediaButtonReceiver.handleIntent, which sends media-button key events to the session
     * callback.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = if (null == intent) null else intent.action

        if (action != null) {
            when (action) {
                ACTION_START_PLAYBACK -> {
                    val playItem = parseItem(intent!!)
                    if (playItem != null) {
                        startPlayback(playItem)
                    }
                }
                else -> {
                }
            }
        } else if (!isReady && !isPaused) {
            // A start without an action, such as the one startServiceCompat sends, arrives here.
            // On Android O and later, startForegroundService requires startForeground to be called
            // promptly.
            ensureForeground()
            scheduleUpdate()
        }

        MediaButtonReceiver.handleIntent(mediaSession, intent)
        return super.onStartCommand(intent, flags, startId)
    }


    /**
     * Media-button intents target MediaButtonReceiver, which forwards key events back to this
     * service. The session token is handed to the browser service so that connected clients can
     * build controllers.
     */
    private fun initMediaSession(): Boolean {
        val mediaButtonIntent = Intent(Intent.ACTION_MEDIA_BUTTON)
        mediaButtonIntent.setClass(applicationContext, MediaButtonReceiver::class.java)

        // Android 12 and later require an explicit mutability flag on a PendingIntent.
        val mediaPendingIntent = PendingIntent.getBroadcast(
            this,
            0,
            mediaButtonIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
        val mediaButtonReceiver = ComponentName(
            applicationContext,
            MediaButtonReceiver::class.java
        )
        mediaSession = MediaSessionCompat(
            applicationContext,
            "Tag",
            mediaButtonReceiver,
            mediaPendingIntent
        )
        mediaSession!!.setCallback(sessionCallback)
        mediaSession!!.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS or MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS)

        mediaSession!!.setMediaButtonReceiver(mediaPendingIntent)

        setSessionToken(mediaSession!!.sessionToken)

        //Enabling the session
        mediaSession!!.setActive(true)
        return true
    }


    private fun registerNoisyReceiver() {
        val intentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        registerReceiver(noisyReceiver, intentFilter)
    }

    /**
     * Does nothing while serviceClass is null. Otherwise it creates an instance through the
     * no-argument constructor and passes it to a_2.a, and any exception is only logged.
     */
    private fun initSessionHandler() {
        val sessionHandlerClass = serviceClass
        if (sessionHandlerClass != null) {
            try {
                android.support.v4.media.a_2.a(sessionHandlerClass.newInstance())
            } catch (e: Exception) {
                Log.e(logTag, "Failed to create handler", e)
            }

        }
    }

    /**
     * Uses the idle notification, whose Play button rebuilds the last item, and calls
     * startForeground only when the profile allows it.
     */
    private fun ensureForeground() {
        if (!isForeground) {
            if (foregroundAllowed) {
                val n = buildNotification(1)
                startForeground(NOTIF_ID, n?.build())

            }
            isForeground = true
        }
    }

    /**
     * Passes true, so a stop reached through completion is handled as one that moves on to the
     * next item.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        Log.d(logTag, "onCompletion")
        handlePlayerState(true)
    }

    /**
     * Ignored unless ready. A transient loss pauses, a permanent loss stops and may end the
     * service, and a regained focus does not resume playback.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        if (isReady) {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> pause()
                AudioManager.AUDIOFOCUS_LOSS -> stop()
            }
        }
    }

    /**
     * A one-shot tick. The repetition comes from notifyPlaybackChanged calling this again. After
     * shutdown the rejection is logged and the loop ends.
     */
    private fun schedulePlaybackUpdate() {
        try {
            positionTask = executor?.schedule(updateTask, 100, TimeUnit.MILLISECONDS)
        } catch (e: RejectedExecutionException) {
            Log.e(logTag, "Failed to update playback", e)
        }

    }

    // state: 1 = idle (start action only), 2 = paused, 4 = playing
    private fun buildNotification(state: Int): NotificationCompat.Builder? {
        // Title, subtitle and icon come from the metadata that updateMetadata last set; before any
        // is set, the title and text are empty and the icon is null.
        val controller = mediaSession?.controller
        val metadata = controller?.metadata
        val description = metadata?.description

        val builder: NotificationCompat.Builder
        // Creating a channel that already exists does not add a second one, so calling this on
        // every build is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
        builder = NotificationCompat.Builder(this, PLAYBACK_CHANNEL_ID)

        val title = description?.title ?: ""
        builder.setContentTitle(title).setLargeIcon(description?.iconBitmap).setContentIntent(playerImpl.contentIntent)
        val subt = description?.subtitle ?: ""
        builder.setContentText(subt)
            .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setSmallIcon(
                Drawables.icPlay
            )

        // Action order matters: the compact view below shows indexes 0 and 1, meaning Pause and
        // Stop, or Play and Stop.
        when (state) {
            4 -> {
                // PLAY_PAUSE buttons go through MediaButtonReceiver and onStartCommand to the
                // session's onPlay or onPause.
                builder.addAction(
                    NotificationCompat.Action(
                        Drawables.icPause, "Pause",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PLAY_PAUSE)
                    )
                )
                builder.addAction(
                    NotificationCompat.Action(
                        Drawables.icStop, "stop",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP)
                    )
                )
            }

            2 -> {
                // Without foreground permission, the paused Play button opens
                // playerImpl.contentIntent instead of sending a media button.
                if (foregroundAllowed) {
                    builder.addAction(
                        NotificationCompat.Action(
                            Drawables.icPlay, "Play",
                            MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PLAY_PAUSE)
                        )
                    )

                } else {
                    builder.addAction(
                        NotificationCompat.Action(
                            Drawables.icPlay, "Play",
                            playerImpl.contentIntent
                        )

                    )
                }
                builder.addAction(
                    NotificationCompat.Action(
                        Drawables.icStop, "stop",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP)
                    )
                )
            }

            1 -> {
                // The extras let parseItem rebuild the item when this intent comes back as
                // ACTION_START_PLAYBACK. Extras do not count when PendingIntents are matched, so
                // FLAG_UPDATE_CURRENT puts the latest item's extras into an existing one.
                val intent = Intent(this, javaClass)
                intent.action = ACTION_START_PLAYBACK
                intent.putExtra(KEY_FILE_PATH, playerImpl.filePath)
                intent.putExtra(KEY_TITLE, playerImpl.title)
                intent.putExtra(KEY_SUBTITLE, playerImpl.subtitle)

                val playIntent =
                    PendingIntent.getService(
                        this,
                        PLAY_REQUEST,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                builder.addAction(
                    NotificationCompat.Action(
                        Drawables.icPlay, "Play", playIntent
                    )
                )
            }
        }
        val style = androidx.media.app.NotificationCompat.MediaStyle()
            .setMediaSession(mediaSession!!.sessionToken)
        // The idle state has only one action, so only index 0 is shown.
        if (state == 1) {
            style.setShowActionsInCompactView(0)
        } else {
            style.setShowActionsInCompactView(0, 1)
        }
        builder.setStyle(style)
        return builder
    }

    /**
     * Low importance keeps playback controls from making sound; the channel is visible on the lock
     * screen and shows no badge.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        val notificationManager =
            this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val playbackChannel =
            NotificationChannel(
                PLAYBACK_CHANNEL_ID,
                "Media playback",
                NotificationManager.IMPORTANCE_LOW
            )
        playbackChannel.description = "Media playback controls"
        playbackChannel.setShowBadge(false)
        playbackChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        notificationManager.createNotificationChannel(playbackChannel)
    }

    /**
     * On the executor: a playing item is paused. Otherwise audio focus is required, and then a
     * paused item resumes or playItem starts as in startPlayback. Without focus nothing changes
     * and no state is pushed.
     */
    fun togglePlayback(playItem: MediaDescriptionSource) {
        try {
            executor?.schedule(Runnable {
                when {
                    playerImpl.isPlaying -> {
                        playerImpl.pause()
                        refreshState()
                    }
                    requestAudioFocus() -> when {
                        isPaused -> {
                            playerImpl.resume()
                            refreshState()
                        }
                        else -> try {
                            startServiceCompat()
                            ensureForeground()
                            if (playerImpl.start(playItem)) {
                                schedulePlaybackUpdate()
                            }
                            refreshState()
                        } catch (e: IOException) {
                            refreshState()
                        }
                    }
                }
            }, 0, TimeUnit.MILLISECONDS)
        } catch (e: RejectedExecutionException) {
            Log.e(logTag, "Failed to toggle playback", e)
            refreshState()
        }

    }

    /**
     * Needs audio focus. A true result from playerImpl.play starts the progress loop. An
     * IOException removes the notification and leaves the foreground.
     */
    fun play() {
        executor?.schedule(Runnable {
            try {
                if (requestAudioFocus()) {
                    if (playerImpl.play()) {
                        schedulePlaybackUpdate()
                    }
                    refreshState()
                }
            } catch (e: IOException) {
                stopForegroundService()
            }
        }, 0, TimeUnit.MILLISECONDS)
    }

    /**
     * The pause is sent to the engine whatever the current state is; refreshState then publishes
     * the resulting state.
     */
    fun pause() {
        try {
            executor?.schedule(Runnable {
                playerImpl.pause()
                refreshState()
            }, 0, TimeUnit.MILLISECONDS)
        } catch (e: RejectedExecutionException) {
            Log.e(logTag, "Failed to pause playback", e)
        }

    }

    /**
     * Readiness is checked twice: here to skip queuing, and again on the executor because a stop
     * queued earlier may run first.
     */
    fun seekTo(position: Int) {
        if (!isReady) {
            return
        }

        executor?.schedule(Runnable {
            if (!isReady) {
                return@Runnable
            }
            playerImpl.seekTo(position)
            refreshState()
        }, 0, TimeUnit.MILLISECONDS)
    }

    private fun refreshState() {
        handlePlayerState(false)
    }

    /**
     * Replays the last state at once and, if ready, a progress update, which also schedules a new
     * tick.
     */
    fun setListener(listener: PlayerListener?) {
        this.listener = listener
        notifyListener()
        notifyPlaybackChanged()
    }

    private fun notifyListener() {
        if (listener != null) {
            listener!!.onStateChanged(lastState)
        }
    }


    /**
     * Runs on the caller's thread, which is the executor thread for updateTask. Returning early or
     * catching IllegalStateException skips the reschedule, which ends the loop.
     */
    fun notifyPlaybackChanged() {
        if (!playerImpl.isReady) {
            return
        }

        try {
            val item: PlaybackProgress = playerImpl.progress
            val l = listener
            if (l != null && l.wantsProgressUpdates()) {
                l.onProgress(item)
            }
            schedulePlaybackUpdate()

        } catch (e: IllegalStateException) {
            // Playback is no more, giving up
            Log.e(logTag, "Playback is no more!!")
        }
    }

    /**
     * startServiceCompat makes the bound service a started one, when allowed, so it can outlive
     * its clients. ensureForeground then follows the Android O foreground-start requirement.
     */
    fun startPlayback(playItem: MediaDescriptionSource) {
        try {
            executor?.schedule(Runnable {
                if (requestAudioFocus()) {
                    try {
                        startServiceCompat()
                        ensureForeground()
                        if (playerImpl.start(playItem)) {
                            schedulePlaybackUpdate()
                        }
                        refreshState()
                    } catch (e: IOException) {
                        refreshState()
                    }
                }

            }, 0, TimeUnit.MILLISECONDS)
        } catch (e: RejectedExecutionException) {
            Log.e(logTag, "Failed to start playback", e)
            refreshState()
        }

    }

    fun stop() {
        stopPlayback(false)
    }

    /**
     * Example: with keepServiceAlive true and autostart false, stopForeground(true) removes the
     * notification before handlePlayerState runs.
     */
    fun stopPlayback(autostart: Boolean) {
        if (!isReady) {
            return
        }

        try {
            executor?.schedule(Runnable {
                if (!isReady) {
                    return@Runnable
                }
                playerImpl.stop()
                stopForegroundWith(keepServiceAlive && !autostart)
                handlePlayerState(autostart)
            }, 0, TimeUnit.MILLISECONDS)
        } catch (e: RejectedExecutionException) {
            Log.e(logTag, "Failed to Stop playback", e)
            refreshState()
        } catch (e: IllegalStateException) {
            Log.e(logTag, "Failed to Stop playback", e)
            refreshState()
        }

    }

    private fun scheduleUpdate() {
        executor?.schedule(Runnable { refreshState() }, 0, TimeUnit.MILLISECONDS)
    }



    /**
     * For STOPPED, if the previous state was 3 or 4, the notification is cancelled and
     * stopForeground(false) runs; otherwise stopForeground(true) removes it. stopSelf ends the
     * service only once no clients remain bound.
     */
    private fun handlePlayerState(shouldAutostartNext: Boolean) {
        val prevState = lastState
        lastState = playerImpl.state
        when (lastState) {
            PlayerImpl.STOPPED -> {
                updatePlaybackState(PlaybackStateCompat.STATE_STOPPED)
                val task = positionTask
                if (null != task && !task.isCancelled && !task.isDone) {
                    // Not interrupting lets a tick that is already running finish its callback.
                    task.cancel(false /*don't interrupt*/)
                }
                if (isActiveState(prevState)) {
                    removeForegroundNotification(shouldAutostartNext)
                }
                stopForegroundWith(!isActiveState(prevState))
                stopSelf()
            }
            PlayerImpl.PLAYING -> {
                mediaSession?.setActive(true)
                updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
                // Session activation and metadata come before the notification, so controllers and
                // the notification show the current item.
                enterForeground()
            }
            PlayerImpl.PAUSED -> {
                updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
                showPausedNotification()
            }
            else -> ensureForeground()
        }
        notifyListener()
    }


    /**
     * True only for raw playerImpl.state values 3 and 4.
     */
    private fun isActiveState(state: Int): Boolean {
        return state == 3 || state == 4
    }

    /**
     * Playing offers Pause, and every other state offers Play; both offer play-pause, seek and
     * stop. Position and speed are reported only for playing and paused; stopped reports 0 and 0f.
     */
    private fun updatePlaybackState(state: Int) {
        var playSpeed = PLAY_SPEED_STOPPED.toFloat()
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            playSpeed = PLAY_SPEED_PLAYING.toFloat()
            stateBuilder.setActions(
                PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_SEEK_TO or
                        PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_STOP
            )
        } else {
            stateBuilder.setActions(
                PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_SEEK_TO or
                        PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_STOP
            )
        }

        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED) {
            stateBuilder.setState(state, playerImpl.progress.position, playSpeed)
        } else {
            stateBuilder.setState(state, 0, 0f)
        }
        mediaSession?.setPlaybackState(stateBuilder.build())
    }

    /**
     * Called only from enterForeground, so the paused notification reuses the metadata from the
     * last switch to playing.
     */
    private fun updateMetadata() {
        val bitmap = playerImpl.displayIcon
        val metadata = MediaMetadataCompat.Builder()
            .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, bitmap)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, playerImpl.title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, playerImpl.subtitle)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, playerImpl.progress.duration)
            .build()
        this.mediaSession?.setMetadata(metadata)
    }



    /**
     * When foreground is not allowed, the built notification is discarded and only isForeground
     * changes.
     */
    private fun enterForeground() {
        updateMetadata()
        val notification = buildNotification(4) ?: return
        if (foregroundAllowed) {
            startForeground(NOTIF_ID, notification.build())
        }
        isForeground = true
    }

    private fun showPausedNotification() {
        val notification = buildNotification(2) ?: return
        if (foregroundAllowed) {
            startForeground(NOTIF_ID, notification.build())
        }
        isForeground = true
    }

    /**
     * Cancels the notification by ID, which also removes a notification left behind by
     * stopForeground(false).
     */
    private fun removeForegroundNotification(notStopping: Boolean) {
        NotificationManagerCompat.from(this).cancel(NOTIF_ID)
        isForeground = false
    }


    private fun startServiceCompat() {
        if(foregroundAllowed) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(Intent(this, PlayerService::class.java))
            } else {
                startService(Intent(this, PlayerService::class.java))
            }
        }
    }

    /**
     * Removes the notification along with foreground status; used on destroy and when play fails.
     */
    private fun stopForegroundService() {
        stopForeground(true)
        isForeground = false
    }

    /**
     * Passing false keeps the notification visible after leaving the foreground.
     */
    private fun stopForegroundWith(removeNotification: Boolean) {
        Log.d(logTag, String.format("Stop foreground - %s", removeNotification))
        stopForeground(removeNotification)
        isForeground = false
    }


    /**
     * Only AUDIOFOCUS_REQUEST_GRANTED counts; any other result makes commands skip playback. Later
     * focus changes arrive in onAudioFocusChange.
     */
    private fun requestAudioFocus(): Boolean {
        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val result = am.requestAudioFocus(
            this,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    companion object {

        private const val PLAYBACK_CHANNEL_ID = "playerChannel"

        /**
         * A fixed request code, combined with FLAG_UPDATE_CURRENT, reuses one Play PendingIntent
         * for the idle notification.
         */
        private const val PLAY_REQUEST = 112244
        private const val NOTIF_ID = 112244
        private const val PLAY_SPEED_PLAYING = 1
        private const val PLAY_SPEED_STOPPED = 0

        /**
         * Matched in onStartCommand and set on the idle notification's Play intent.
         */
        private const val ACTION_START_PLAYBACK = "recorderservice.playback.start"
        private const val KEY_FILE_PATH = "filePath"
        private const val KEY_TITLE = "title"
        private const val KEY_SUBTITLE = "subtitle"

        /**
         * Read by initSessionHandler when the service is created.
         */
        private var serviceClass: Class<*>? = null

    }
}
