/*
 * Lets the user browse device media by folder, pick up to a maximum number of items, and return
 * their local paths to the caller. start passes the maximum in, onCreate reads it and asks
 * MediaLoader for folders, and the loader callback fills the shared images list and creates the
 * grid and album adapters once. Choosing a folder replaces images in place and toggles the album
 * list with the same ValueAnimator used by the open button and the back key; albumsOpen flips only
 * when that animation ends. The adapter's detachView callback starts a capture for request code 1,
 * and the result is put at the front of images. The use button returns the selected paths, asking
 * first when the network is not Wi-Fi.
 */
package cn.sylatec.idxyer.component.pickmedia

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.data.MediaLoader
import app.image.SearchKeyWordAdapter
import app.image.SearchView
import app.util.gone
import app.util.visible
import app.util2.AppConstants
import app.util2.NetworkUtils
import analytics.PageEvent
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.post.data.model.MediaFolder
import cn.sylatec.library.compressor.model.MediaEntity
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import media.CouponPresenter
import java.io.File
import message.MessageUtils

/**
 * 视频选择
 */
class PickerActivity : BaseActivity(),
        View.OnClickListener,
        SelectVideoAdapter.VideoSelectListener,
        AlbumAdapter.AlbumSelectListener {

    /**
     * Created only in onMediaLoaded; while it is null, finishWithSelection does nothing.
     */
    private var imageAdapter: SelectVideoAdapter? = null
    private var albumAdapter: AlbumAdapter? = null
    /**
     * Built on the first open_album click, because that is when the album list height it animates
     * to is read.
     */
    private var albumAnimator: ValueAnimator? = null
    /**
     * Flips only in onAnimationEnd, so during a run it still holds the state from before the run
     * started.
     */
    private var albumsOpen = false

    /**
     * Backing list handed to SelectVideoAdapter; it is changed in place (clear, addAll, add at 0)
     * and each change is followed by notifyDataSetChanged.
     */
    private val images = mutableListOf<MediaEntity>()
    /**
     * Empty until the first load; after it, this holds at least one folder, either from the loader
     * or a fallback built around images.
     */
    private var folders = listOf<MediaFolder>()
    /**
     * Upper bound passed to SelectVideoAdapter; it stays 3 unless start supplied another value.
     */
    private var maxVideoCount = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.take_images)
        maxVideoCount = intent.getIntExtra(KEY_POST_VIDEO_COUNT, 3)
        setupViews()
        loadFolders()
    }

    private fun setupViews() {
        toolbar?.visibility = View.GONE
        rootDivider?.visibility = View.GONE

        // Media grid with four columns.
        findViewById<RecyclerView>(R.id.image_grid).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.albums).layoutManager = LinearLayoutManager(this)

        findViewById<ImageView>(R.id.top_back).setOnClickListener(this)
        findViewById<TextView>(R.id.open_album).setOnClickListener(this)
        findViewById<TextView>(R.id.image_used).setOnClickListener(this)
    }

    /**
     * Both adapters and the folder list are set up only inside this callback, so the grid and
     * album list stay empty until it runs.
     */
    private fun loadFolders() = MediaLoader(
            this,
            2,
            3L,
            AppConstants.codeSixHundred,
            0
    ).loadMedia(object : MediaLoader.MediaLoadListener {
        override fun onMediaLoaded(folders: List<MediaFolder>) {
            // Later deliveries are ignored once either adapter exists, so only the first result
            // fills the screen.
            if (imageAdapter != null || albumAdapter != null) {
                return
            }
            if (folders.size > 0) {
                this@PickerActivity.folders = folders
                val tempImages = folders[0].images
                // Keeps the current list when the loaded first folder has fewer items, e.g. 5
                // loaded against 7 held leaves the 7; on the first call images is empty, so any
                // size passes.
                if (tempImages.size >= images.size) {
                    images.clear()
                    images.addAll(tempImages)
                }
            } else {
                // With no folders, one fallback folder is built over the images list itself, so
                // folders[0] exists after every load.
                this@PickerActivity.folders = arrayListOf(MediaFolder("", "", "", 0, 0, true, images).apply {
                    name = "全部"
                })
            }
            imageAdapter = SelectVideoAdapter(images, maxVideoCount)
            imageAdapter?.setVideoSelectListener(this@PickerActivity)
            findViewById<RecyclerView>(R.id.image_grid).adapter = imageAdapter
            imageAdapter?.notifyDataSetChanged()

            // With nothing to show, the album button is hidden and no album adapter is created.
            if (images.isEmpty()) {
                findViewById<TextView>(R.id.open_album).gone()
                return
            }
            findViewById<TextView>(R.id.open_album).visible()

            albumAdapter = AlbumAdapter(this@PickerActivity.folders)
            albumAdapter?.setOnItemClickListener(this@PickerActivity)
            findViewById<RecyclerView>(R.id.albums).adapter = albumAdapter
        }
    })

    /**
     * Ignored unless the album list is open. It replaces the grid contents with the chosen folder,
     * resets the count label and the selection, shows the camera item only for the first folder,
     * then reruns the animator, which closes the list and sets albumsOpen back to false.
     */
    override fun onAlbumSelected(position: Int, folderName: String, images: MutableList<MediaEntity>) {
        if (albumsOpen) {
            this.images.clear()
            this.images.addAll(images)
            updateUsedCount(0)
            imageAdapter?.clearSelection()
            imageAdapter?.setShowCameraItem(position == 0)
            imageAdapter?.notifyDataSetChanged()
            findViewById<TextView>(R.id.open_album).text = folderName
            showNextDialog();
        }
    }

    override fun onSelectionChanged(count: Int) {
        updateUsedCount(count)
    }

    /**
     * Adapter callback: it asks BaseActivity for the camera permission under request code 10023,
     * and its action starts SearchView for result with request code 1.
     */
    override fun detachView() {
        requestCameraPermission(10023, Action<String> {
            val intent = SearchView.from(this).buildIntent()
            startActivityForResult(intent, 1)
        })
    }

    /**
     * Count 0 restores the plain label in the d9d9d9 colour; any other count shows the formatted
     * user_number string in the 7c5dc7 colour.
     */
    private fun updateUsedCount(count: Int) {
        if (count == 0) {
            findViewById<TextView>(R.id.image_used).text = "使用"
            findViewById<TextView>(R.id.image_used).setTextColor(ContextCompat.getColor(this, R.color.color_d9d9d9))
        } else {
            findViewById<TextView>(R.id.image_used).text = getString(R.string.user_number, count)
            findViewById<TextView>(R.id.image_used).setTextColor(ContextCompat.getColor(this, R.color.color_7c5dc7))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 10023 comes back from the permission request; detachView is retried only if the
        // camera permission is now held.
        if (requestCode == 10023) {
            if (AndPermission.hasPermissions(this, Manifest.permission.CAMERA)) {
                detachView()
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Code 1 is the capture started in detachView; a null Intent, Uri or resolved path, or
            // a missing or empty file, leaves the list untouched.
            val imageUri = if (data != null) data.data else null
            if (imageUri != null) {
                val imgPath = SearchKeyWordAdapter.getPathFromUri(this, imageUri) ?: return
                val outputFile = File(imgPath)
                if (outputFile.exists() && outputFile.length() > 0) {
                    val item = CouponPresenter.getMediaEntity(imgPath)
                    // The new capture goes to the front of the list, and the first folder gets
                    // a copy of that list so the album view matches.
                    images.add(0, item)
                    folders[0].images = images.toMutableList()
                    imageAdapter?.notifyDataSetChanged()
                    albumAdapter?.notifyDataSetChanged()
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Back closes an open album list by running the animator instead of leaving the screen.
        if (albumsOpen) {
            showNextDialog()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.top_back -> onBackPressed()
            // The same animator both opens and closes the list; albumsOpen decides the direction
            // while it runs.
            R.id.open_album -> {
                if (albumAnimator == null) {
                    setupAlbumAnimator()
                }
                albumAnimator?.start()
            }
            R.id.image_used -> {
                // Three cases: connected but not on Wi-Fi asks for confirmation, Wi-Fi returns the
                // selection at once, and no network only shows a message.
                if (NetworkUtils.isNetworkAvailable(this) && NetworkUtils.getNetworkType(this) != NetworkUtils.TYPE_WIFI) {
                    confirmMobileUpload();
                } else if (NetworkUtils.isNetworkAvailable(this) && NetworkUtils.getNetworkType(this) == NetworkUtils.TYPE_WIFI) {
                    finishWithSelection()
                } else {
                    MessageUtils.showMessage(this, "请检查网络是否开启！")
                }
            }
        }
    }

    /**
     * Only the positive button returns the selection; the negative one uses NoOpClickListener, so
     * the dialog just closes.
     */
    private fun confirmMobileUpload() {
        AlertDialog.Builder(this)
                .setTitle("提醒")
                .setMessage("使用移动网络上传视频将消耗流量，是否继续上传？")
                .setPositiveButton(R.string.confirm) { dialog, which ->
                    finishWithSelection()
                }
                .setNegativeButton(R.string.cancel, NoOpClickListener)
                .show();
    }

    private fun finishWithSelection() {
        // Selected items become an array of their localPath values; if imageAdapter is still null,
        // no result is set and the screen stays open.
        val data = imageAdapter?.getSelectedItems()?.map { it.localPath }?.toTypedArray()
        data?.let {
            setResult(RESULT_OK, Intent().putExtra(KEY_ALL_VIDEO, data))
            finish()
        }
    }

    /**
     * Public entry that runs the album animator, which toggles the list.
     */
    fun showNextDialog() {
        albumAnimator?.start()
    }

    private fun setupAlbumAnimator() {
        // Height is read on the first open click; e.g. with height 600, the closed-to-open run
        // moves translationY from 0 to 600 and the next run moves it from 600 to 0.
        albumAnimator = ValueAnimator.ofInt(0, findViewById<RecyclerView>(R.id.albums).height)
        albumAnimator?.duration = 200
        albumAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = animation.animatedValue as Int
                // While the list is open, this run goes back toward zero; otherwise it moves away
                // by the animated value.
                if (albumsOpen) {
                    findViewById<RecyclerView>(R.id.albums).translationY = findViewById<RecyclerView>(R.id.albums).height.toFloat() - value
                } else {
                    findViewById<RecyclerView>(R.id.albums).translationY = value.toFloat()
                }
            }
        })
        albumAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // State and the shadown overlay change only after the run ends, so the update
                // listener above sees the pre-run state throughout.
                albumsOpen = !albumsOpen
                if (albumsOpen) {
                    findViewById<View>(R.id.shadown).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.shadown).visibility = View.GONE
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Start and stop use the same page name, so each resume is paired with the following
        // pause.
        PageEvent.newBuilder("app_p_post_video_select").start()
    }

    override fun onPause() {
        super.onPause()
        PageEvent.newBuilder("app_p_post_video_select").stop()
    }

    companion object {
        private const val KEY_POST_VIDEO_COUNT = "key_post_video_count"
        private const val KEY_ALL_VIDEO = "key_all_video"

        /**
         * Launches the picker for result; the paths come back in the result Intent under
         * KEY_ALL_VIDEO as an array.
         */
        fun start(activity: Activity, maxVideoCount: Int, requestCode: Int) {
            val intent = Intent(activity, PickerActivity::class.java)
            intent.putExtra(KEY_POST_VIDEO_COUNT, maxVideoCount)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
