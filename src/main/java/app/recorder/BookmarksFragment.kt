/*
 * Shows the bookmarks of one recording in a list and lets the user jump playback to a bookmark,
 * edit or delete one bookmark from a bottom sheet, or select several rows and delete them together
 * from an action mode. onCreateView wires the host activity in as the RecorderService callback and
 * loads the recording from a RecordingStore; onFinished then creates the adapter on the UI thread,
 * or hands an existing adapter the new recording. Selection lives in the fragment's selected
 * array, which has one flag per bookmark, and the adapter keeps a running count of set flags. The
 * first selection starts the action mode, and clearing the last one or destroying the mode ends
 * it. Each store access is wrapped in open and close, and every change is followed by
 * refreshRecording so the recording is written back with its bookmarks marked changed.
 */
package app.recorder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.ActionMode
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solsalia.audiorecorder.R
import com.solsalia.audiorecorder.RecorderMainActivity
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The constructor recording may be null; onFinished replaces it with any non-null recording the
 * player reports.
 */
class BookmarksFragment(private var recording: Recording? = null) :
   Fragment(),
  PlaybackListener,
   SyncStateListener,
   Refreshable,
   ActionMode.Callback {
  /**
   * Created in onCreate and opened and closed around each operation rather than held open.
   */
  private lateinit var recordingsManager: RecordingStore
  private lateinit var bookmarksRecyclerView: RecyclerView
  private var bookmarksAdapter: BookmarkAdapter? = null
  /**
   * Set to true after an edited comment has been saved.
   */
  private var bookmarksChanged = false
  /**
   * The host activity, cast in onCreateView; most handlers dereference it with !!, so they rely on
   * onCreateView having run.
   */
  private var callback: RecorderService? = null
  /**
   * Non-null only while multi-selection is active; onSelectionChanged and stopSelection both test
   * it before acting.
   */
  private var actionMode: ActionMode? = null
  /**
   * Indexed like recording.bookmarks and reallocated all false whenever the recording is loaded in
   * onCreateView or onFinished, so it must not be read before one of those runs.
   */
  private lateinit var selected: BooleanArray

  /**
   * Deletes each listed bookmark by id, then ends selection mode and writes the recording back; a
   * null list skips all of that. callback.cancel sits in finally, so it runs even if a delete
   * throws, while close is reached only when nothing threw.
   */
  private fun deleteBookmarks(recordingsManager: RecordingStore, bookmarks: List<Bookmark>?) {
    recordingsManager.open(context)
    try {
      if (bookmarks != null) {
        for (bookmark in bookmarks) {
          recordingsManager.deleteBookmark(bookmark.bookmarkId)
        }
        stopSelection()
        refreshRecording()
      }
    } finally {
      callback!!.cancel()
    }
    recordingsManager.close()
  }

  /**
   * A null argument keeps the current recording, which is how resetRecording leaves it unchanged
   * and only opens and closes the store.
   */
  private fun setRecording(recording: Recording?, update: Boolean) {
    if (recording != null) this.recording = recording
    val recordingsManager = RecordingStore()
    recordingsManager.open(context)
    recordingsManager.close()
  }

  private fun resetRecording(update: Boolean) {
    setRecording(null, update)
  }

  /**
   * Pairs a ClearTextWatcher with a touch handler that treats a release over the trailing compound
   * area as a clear request.
   */
  private fun setupClearButtonWithAction(et: EditText) {
    et.addTextChangedListener(ClearTextWatcher(et))
    et.setOnTouchListener(
      object : View.OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
          if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release at or beyond the start of the right compound padding, where the trailing
            // drawable sits, empties the field and consumes the event; any other touch falls
            // through to normal editing.
            if (event.rawX >= et.right - et.compoundPaddingRight) {
              et.setText("")
              return true
            }
          }
          return false
        }
      }
    )
  }

  /**
   * The dialog argument picks the mode: null means a batch delete of bookmarks from the action
   * mode, while a non-null sheet means deleting bookmarkId alone and then closing that sheet. The
   * title follows the same choice, and because the alert is not cancelable only its two buttons
   * close it.
   */
  private fun showBookmarkDialog(
    fragment: BookmarksFragment,
    dialog: BottomSheetDialog?,
    recordingsManager: RecordingStore,
    bookmarkId: Int,
    bookmarks: List<Bookmark>?
  ) {
    val activity: Context = fragment.activity!!
    val appRes = activity.getResources()
    val title: String
    if (dialog == null) title = appRes.getString(R.string.delete_bookmarks_title)
    else title = appRes.getString(R.string.delete_bookmark_title)
    val builder = AlertDialog.Builder(activity)
    builder
      .setTitle(title)
      .setCancelable(false)
      .setPositiveButton(
        appRes.getString(R.string.delete),
        object : DialogInterface.OnClickListener {
          override fun onClick(v: DialogInterface?, i: Int) {
            if (dialog == null) {
              deleteBookmarks(recordingsManager, bookmarks)
            } else {
              recordingsManager.open(context)
              try {
                recordingsManager.deleteBookmark(bookmarkId)
                refreshRecording()
              } finally {
                callback!!.cancel()
              }
              recordingsManager.close()
              dialog.dismiss()
            }
          }
        }
      )
      .setNegativeButton(
        appRes.getString(R.string.cancel),
        object : DialogInterface.OnClickListener {
          override fun onClick(v: DialogInterface?, i: Int) {}
        }
      )
    // This local shadows the dialog parameter only from here on; the click listener above has
    // already captured the bottom sheet.
    val dialog = builder.create()
    dialog.show()
  }

  /**
   * Passes no sheet and id 0 so the batch branch runs; that branch ignores the id.
   */
  private fun showDeleteDialog(
    fragment: BookmarksFragment,
    recordingsManager: RecordingStore,
    bookmarks: List<Bookmark>?
  ) {
    showBookmarkDialog(fragment, null, recordingsManager, 0, bookmarks)
  }

  /**
   * Any outside selection change ends an active multi-select.
   */
  override fun onSelectionChanged() {
    if (actionMode != null) stopSelection()
  }

  /**
   * The callback may be called off the UI thread, so the work is posted there; stop comes before
   * setMode, and both are skipped while callback is null.
   */
  override fun onSyncFinished() {
    val activity = this.activity
    activity?.runOnUiThread(
      object : Runnable {
        override fun run() {
          if (callback != null) callback!!.stop()
          if (callback != null) callback!!.setMode(2)
        }
      }
    )
  }

  /**
   * The reported item is compared with equals against the shown recording, and the callback is
   * released only when they differ.
   */
  override fun onStateChanged(item: Recording?, isPlaying: Boolean) {
    if (recording != item) callback!!.release()
  }

  /**
   * A null item is ignored. Otherwise the bookmarks are loaded from the store on the calling
   * thread, and then the UI thread builds or updates the adapter and resizes selected. For
   * example, a recording with three bookmarks leaves selected as three false flags.
   */
  override fun onFinished(item: Recording?) {
    if (item == null) return
    recording = item
    val activity: FragmentActivity? = this.activity
    try {
      recordingsManager.open(context)
      recording?.load(recordingsManager)
    } finally {
      recordingsManager.close()
    }
    activity?.runOnUiThread(
      Runnable {
        // The adapter is created only once; later recordings go through setRecording so the same
        // adapter is reused.
        if (bookmarksRecyclerView.adapter == null) {
          bookmarksAdapter =
            if (recording != null) BookmarkAdapter(recording!!, R.layout.bookmarks_item, activity)
            else null
          bookmarksRecyclerView.adapter = bookmarksAdapter
        } else {
          // The adapter clears the old selection against the old array before the array is
          // replaced below.
          bookmarksAdapter?.setRecording(recording)
        }
        if (recording != null) {
          if (recording?.bookmarks != null) {
            selected = BooleanArray(recording?.bookmarks!!.size)
          }
        }
      }
    )
  }

  override fun onProgress(current: Int, max: Int) {}

  /**
   * The sheet is prefilled with the current comment. Its delete icon asks to confirm removal of
   * this id, OK saves only a changed comment, and cancel or a tap on the sheet background just
   * dismisses it. cancelFlag is cleared when delete or OK is chosen.
   */
  fun showEditBookmarkSheet(bookmarkId: Int, bookmarkComment: String) {
    val inflater = layoutInflater
    @SuppressLint("InflateParams")
    val bottomSheet: View = inflater.inflate(R.layout.bookmark_edit_dialog, null)
    val fragment = this
    var cancelFlag = true
    val dialog = BottomSheetDialog(requireContext(), R.style.BookmarkSheet)
    dialog.setContentView(bottomSheet)
    val bookmarkEdit = bottomSheet.findViewById<EditText>(R.id.bookmark_edit)
    setupClearButtonWithAction(bookmarkEdit)
    bookmarkEdit.setOnEditorActionListener(
      object : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, action: Int, event: KeyEvent?): Boolean {
          var res = false
          // The Done key toggles the soft keyboard and consumes the action; other editor actions
          // are left to the default handling.
          if (action == EditorInfo.IME_ACTION_DONE) {
            val inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            inputMethodManager?.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            res = true
          }
          return res
        }
      }
    )
    // An empty comment leaves the field as inflated.
    if (bookmarkComment.length > 0) bookmarkEdit.setText(bookmarkComment)
    val icon = bottomSheet.findViewById<TextView>(R.id.bookmark_delete)
    icon.setOnClickListener(
      object : View.OnClickListener {
        override fun onClick(v: View?) {
          cancelFlag = false
          showBookmarkDialog(fragment, dialog, recordingsManager, bookmarkId, null)
        }
      }
    )
    val cancelButton = bottomSheet.findViewById<AppCompatButton>(R.id.bookmark_cancel)
    val okButton = bottomSheet.findViewById<AppCompatButton>(R.id.bookmark_ok)
    cancelButton.setOnClickListener(
      object : View.OnClickListener {
        override fun onClick(v: View?) {
          dialog.dismiss()
        }
      }
    )
    okButton.setOnClickListener(
      object : View.OnClickListener {
        override fun onClick(v: View?) {
          // The sheet closes before the comparison. If "Intro" comes back unchanged, nothing is
          // written; if it comes back as "Intro 2", the bookmark is updated, the recording is
          // refreshed, the callback is cancelled and bookmarksChanged is set, all before the store
          // is closed.
          cancelFlag = false
          dialog.dismiss()
          if (bookmarkEdit.text.toString() != bookmarkComment) {
            recordingsManager.open(context)
            try {
              recordingsManager.updateBookmark(bookmarkId, bookmarkEdit.text.toString())
              refreshRecording()
              callback!!.cancel()
              bookmarksChanged = true
            } finally {
              recordingsManager.close()
            }
            // Runs after the store has been closed; it reopens it briefly and keeps the current
            // recording.
            resetRecording(false)
          }
        }
      }
    )
    // Taps that land on the sheet's own background, not on a child control, dismiss it.
    bottomSheet.setOnClickListener(
      object : View.OnClickListener {
        override fun onClick(v: View?) {
          dialog.dismiss()
        }
      }
    )
    dialog.setOnDismissListener(
      object : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
          if (cancelFlag) {}
        }
      }
    )
    dialog.show()
  }

  /**
   * The store must exist before onCreateView, which loads the recording through it.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    recordingsManager = RecordingStore()
  }

  override fun onRefresh() {}

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val view = inflater.inflate(R.layout.bookmarks_fragment, container, false)
    bookmarksRecyclerView = view.findViewById<RecyclerView>(R.id.bookmarks_recycler_view)
    bookmarksRecyclerView.setLayoutManager(LinearLayoutManager(requireContext()))
    // The host activity must implement RecorderService; the fragment registers itself as listener
    // and output there, and also with RecorderMainActivity for sync events.
    callback = activity as RecorderService?
    callback!!.setListener(this)
    callback!!.setOutput(this)
    (activity as RecorderMainActivity?)?.registerListener(this)

    // A recording passed to the constructor is loaded first; afterwards the activity's current
    // recording, if there is one, takes over through onFinished.
    if (recording != null) {
      try {
        recordingsManager.open(context)
        recording?.load(recordingsManager)
      } finally {
        recordingsManager.close()
      }
      if (recording?.bookmarks != null) {
        selected = BooleanArray(recording?.bookmarks!!.size)
      }
    }
    val mainActivity = activity as RecorderMainActivity?
    onFinished(mainActivity?.getCurrentRecording())

    return view
  }

  override fun onFragmentPause() {}

  override fun onResume() {
    super.onResume()
  }

  override fun onClear() {}

  override fun onSyncStarted() {}

  /**
   * Inner class, so it shares the fragment's selected array and can start or stop selection and
   * open the edit sheet. selectedCount mirrors the number of true flags in selected.
   */
  inner class BookmarkAdapter(
    private var recordingEntry: Recording,
    private val layoutId: Int,
    private val activity: FragmentActivity?
  ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Color resource ids handed to the view holder
    private val highlightColor = R.color.alpha_selected
    private val backgroundColor = R.color.alpha_selected
    private var selectedCount = 0

    /**
     * Collects the flagged bookmarks in list order, relying on selected having the same length as
     * the bookmark list.
     */
    fun getSelectedBookmarks(): List<Bookmark> {
      val bookmarks = mutableListOf<Bookmark>()
      for (i in selected.indices) {
        if (selected[i]) bookmarks.add(recordingEntry.bookmarks.get(i))
      }
      return bookmarks
    }

    /**
     * The row's position is stored in its tag, and toggleItemSelection reads it back. While
     * nothing is selected, a row tap seeks the player and the more icon opens the editor; once
     * anything is selected, those taps and every long press toggle the row instead. Tapping the
     * icon animates it and then selects the row.
     */
    fun bindBookmark(holder: BookmarkViewHolder, position: Int) {
      val bookmark: Bookmark = recordingEntry.bookmarks.get(position)
      holder.mView.tag = position
      val bookmarkImage = holder.mView.findViewById<ImageView>(R.id.bookmark_image)
      val iconLayout = holder.mView.findViewById<FrameLayout>(R.id.bookmark_image_layout)
      val moreIcon = holder.mView.findViewById<ImageView>(R.id.icon_more)
      bookmarkImage.setOnClickListener { v: View? -> animateImageView(holder, bookmark, position, bookmarkImage) }
      iconLayout.setOnClickListener { v: View? -> animateImageView(holder, bookmark, position, bookmarkImage) }
      bookmarkImage.setOnLongClickListener { v: View? ->
        toggleItem(holder.mView)
        true
      }
      moreIcon.setOnClickListener { v: View? ->
        if (selectedCount == 0) {
          val bookmarkId = bookmark.bookmarkId
          val comment = bookmark.bookmarkComment
          showEditBookmarkSheet(bookmarkId, comment)
        } else {
          toggleItem(holder.mView)
        }
      }
      holder.mView.setOnClickListener { v: View? ->
        if (selectedCount == 0) {
          // When the player is closed it is opened first, and the seek is posted 300 ms later
          // instead of running at once.
          if (!(activity as RecorderMainActivity).getPlayerFragment().isPlayerOpen()) {
            (activity as RecorderMainActivity).getPlayerFragment().openPlayer()
            this@BookmarksFragment.view?.postDelayed({
              (activity as RecorderMainActivity).getPlayerFragment().seekTo(bookmark.bookmarkTime.toInt())
            }, 300)
          } else {
            (activity as RecorderMainActivity).getPlayerFragment().seekTo(bookmark.bookmarkTime.toInt())
          }
        } else {
          toggleItem(holder.mView)
        }
      }
      holder.mView.setOnLongClickListener { v: View? ->
        toggleItem(holder.mView)
        true
      }
      // Rows are only styled while an activity is available.
      if (activity != null) holder.bind(bookmark, isSelected(position), activity, highlightColor, backgroundColor)
    }

    /**
     * Flags are reset only when something is selected, but the list is redrawn either way.
     */
    fun clearSelection() {
      if (selectedCount > 0) {
        for (i in selected.indices) selected[i] = false
        selectedCount = 0
      }
      notifyDataSetChanged()
    }

    /**
     * Runs a scale animation, and when it ends toggles the row with skipItemChanged set, rebinds
     * this holder directly and then plays the alpha animation.
     */
    private fun animateImageView(
      holder: BookmarkViewHolder,
      bookmark: Bookmark,
      position: Int,
      bookmarkImage: ImageView
    ) {
      val animScale = AnimationUtils.loadAnimation(activity, R.anim.scale)
      val animAlpha = AnimationUtils.loadAnimation(activity, R.anim.alpha)
      animScale.setAnimationListener(
        object : Animation.AnimationListener {
          override fun onAnimationStart(animation: Animation) {}

          override fun onAnimationEnd(animation: Animation) {
            toggleItemSelection(holder.mView, true)
            if (activity != null) holder.bind(bookmark, isSelected(position), activity!!.baseContext, highlightColor, backgroundColor)
            bookmarkImage.setAnimation(animAlpha)
            bookmarkImage.startAnimation(animAlpha)
          }

          override fun onAnimationRepeat(animation: Animation) {}
        }
      )
      bookmarkImage.setAnimation(animScale)
      bookmarkImage.startAnimation(animScale)
    }

    private fun isSelected(position: Int): Boolean {
      return selected[position]
    }

    private fun toggleItem(view: View) {
      toggleItemSelection(view, false)
    }

    /**
     * count holds the total before the toggle. Selection mode starts only on the 0 to 1 step and
     * ends when the total returns to 0. When skipItemChanged is true, the per-row call at the next
     * step is skipped.
     */
    private fun toggleItemSelection(view: View, skipItemChanged: Boolean) {
      val count = selectedCount
      val position = view.tag as Int
      selected[position] = !selected[position]
      if (selected[position]) selectedCount++ else selectedCount--
      if (!skipItemChanged) notifyItemChanged(position)
      // Worked steps: going from 0 to 1 starts the action mode, going from 2 to 1 changes nothing,
      // and going from 1 to 0 ends it.
      if (selectedCount == 1 && count == 0) startSelection()
      else if (selectedCount == 0) stopSelection()
    }

    /**
     * A recording without a bookmark list shows no rows.
     */
    override fun getItemCount(): Int {
      return if (recordingEntry.bookmarks != null) recordingEntry.bookmarks.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      bindBookmark(holder as BookmarkViewHolder, position)
    }

    /**
     * The row is inflated without a parent, so the RecyclerView applies its own layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
      val inflater =
        parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
      val row: ViewGroup = inflater.inflate(layoutId, null) as ViewGroup
      return BookmarkViewHolder(row)
    }

    /**
     * With 5 bookmarks and 2 selected, all 5 flags are set and the count becomes 5. If all 5 are
     * already selected, the action mode is ended, which clears them. If none are selected, only a
     * redraw happens. The local selectedCount shadows the field until it is copied back.
     */
    fun selectAll() {
      var selectedCount = 0
      val selectedBookmarks = getSelectedBookmarks()
      if (selectedBookmarks.size == selected.size) {
        stopSelection()
        return
      }
      if (this.selectedCount > 0) {
        for (i in selected.indices) {
          selected[i] = true
          selectedCount++
        }
        this.selectedCount = selectedCount
      }
      notifyDataSetChanged()
    }

    /**
     * A null recording is ignored; otherwise the selection is cleared against the old list before
     * the new one is shown.
     */
    fun setRecording(recording: Recording?) {
      if (recording != null) {
        clearSelection()
        this.recordingEntry = recording
        notifyDataSetChanged()
      }
    }
  }

  /**
   * Caches the row's views once per holder and formats bookmark times in milliseconds.
   */
  class BookmarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val timeView: TextView = itemView.findViewById(R.id.bookmark_time)
    private val commentView: TextView = itemView.findViewById(R.id.bookmark_comment)
    private val lastAddedView: TextView = itemView.findViewById(R.id.last_added)
    private val imageView: ImageView = itemView.findViewById(R.id.bookmark_image)
    val mView: View = itemView

    /**
     * Both hour formats are the same, so any nonzero hour count gives h:mm:ss and anything shorter
     * gives m:ss. For example, 3,725,000 ms gives "1:02:05" and 65,000 ms gives "1:05".
     */
    private fun formatTime(t: Long): String {
      return formatDuration(t, "%d:%02d:%02d", "%d:%02d:%02d", "%d:%02d")
    }

    private fun formatDuration(
      t: Long,
      hrStr: String,
      prStr: String,
      defStr: String
    ): String {
      var t = t
      // A time of -1 is shown as zero, that is "0:00".
      if (t == -1L) t = 0
      val hours = t / 3600000
      return if (hours >= 10) formatWithHours(t, hrStr)
        else if (hours != 0L) formatWithHours(t, prStr)
        else String.format(defStr, t % 3600000 / 60000, t % 3600000 % 60000 / 1000)
    }

    private fun formatWithHours(t: Long, format: String): String {
      return String.format(
        format,
        t / 3600000,
        t % 3600000 / 60000,
        t % 3600000 % 60000 / 1000
      )
    }

    @SuppressLint("ResourceAsColor")
    fun bind(
      bookmark: Bookmark,
      isSelected: Boolean,
      ctx: Context,
      highlightColor: Int,
      backgroundColor: Int
    ) {
      // Both texts start with U+200E, the left-to-right mark. An empty comment shows the
      // placeholder in normal weight, and a real comment is shown in bold.
      if (bookmark.bookmarkComment.length == 0) {
        commentView.setText("\u200e" + ctx.getResources().getString(R.string.bookmark_comment_placeholder))
        commentView.setTypeface(null, Typeface.NORMAL)
      } else {
        commentView.setText("\u200e" + bookmark.bookmarkComment)
        commentView.setTypeface(commentView.getTypeface(), Typeface.BOLD)
      }
      lastAddedView.setVisibility(if (bookmark.isLastAdded) View.VISIBLE else View.GONE)
      timeView.setText(formatTime(bookmark.bookmarkTime))
      // Selected rows show a filled checkbox on a tinted background, while unselected rows show an
      // outline on a transparent one.
      if (isSelected) {
        imageView.setImageResource(R.drawable.checkbox_bg)
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.dark_gray)))
        mView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.alpha_selected))
      } else {
        imageView.setImageResource(R.drawable.checkbox_circle_outline)
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.dark_gray)))
        mView.setBackgroundColor(Color.TRANSPARENT)
      }
    }
  }

  /**
   * Adds Delete (id 1, order 1) and Select all (id 2, order 0), each with its own click listener.
   * Delete only gathers the selected bookmarks and opens the confirmation; nothing is removed
   * until the user confirms.
   */
  override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
    menu!!
      .add(0, 1, 1, R.string.delete)
      .setIcon(R.drawable.ic_trash_24px)
      .setOnMenuItemClickListener(
        object : MenuItem.OnMenuItemClickListener {
          override fun onMenuItemClick(item: MenuItem): Boolean {
            when (item.getItemId()) {
              1 -> {
                val bookmarks: List<Bookmark>? = bookmarksAdapter?.getSelectedBookmarks()
                showDeleteDialog(this@BookmarksFragment, recordingsManager, bookmarks)
              }
            }
            return false
          }
        }
      )
    menu
      .add(0, 2, 0, R.string.select_all)
      .setIcon(R.drawable.ic_select_all_24px)
      .setOnMenuItemClickListener(
        object : MenuItem.OnMenuItemClickListener {
          override fun onMenuItemClick(item: MenuItem): Boolean {
            when (item.getItemId()) {
              2 -> bookmarksAdapter?.selectAll()
            }
            return false
          }
        }
      )
    return true
  }

  override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
    // return false if nothing is done
    return false
  }

  override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
    return false
  }

  /**
   * Whether the user closed the mode or stopSelection finished it, the flags are reset here so the
   * rows redraw unselected.
   */
  override fun onDestroyActionMode(mode: ActionMode?) {
    // Called when the user exits the action mode
    bookmarksAdapter?.clearSelection()
  }

  /**
   * A null activity leaves actionMode null, so selection then behaves as if no mode were active.
   */
  fun startSelection() {
    val activity: Activity? = this.activity
    actionMode = activity?.startActionMode(this@BookmarksFragment)
  }

  /**
   * Finishes the action mode if it is active and clears the reference to it.
   */
  fun stopSelection() {
    if (actionMode != null) {
      actionMode!!.finish()
      actionMode = null
    }
  }

  /**
   * Callers must have the store open; every caller in this class does. The recording is marked as
   * updating only while updateRecording runs, and its bookmarks are marked changed first.
   */
  private fun refreshRecording() {
    recording?.setUpdating(true)
    recording?.setBookmarksChanged(true)
    recordingsManager.updateRecording(recording)
    recording?.setUpdating(false)
  }
}
