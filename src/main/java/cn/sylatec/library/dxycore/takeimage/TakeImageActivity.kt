/*
 * Lets the user pick images from the device by album, with an optional limit, or take a new photo,
 * then returns the chosen file paths to the calling activity. ImageScanner supplies cached image
 * and album lists, ImageAdapter shows the grid and keeps the selection, and both adapters call
 * back into this activity through SelectedCountListener. A ValueAnimator slides the album list in
 * and out. The albumsShown flag sets the slide direction and how each listener callback is read,
 * and it flips when a slide ends. Camera photos arrive through onActivityResult and are added to
 * the grid, the selection and the scanner's cached lists.
 */
package cn.sylatec.library.dxycore.takeimage

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import app.core.R

import cn.sylatec.library.dxycore.utils.ImageCaptureManager

class TakeImageActivity : AppCompatActivity() ,View.OnClickListener, SelectedCountListener{
    companion object {

        /**
         * Clears the image cache held by ImageScanner, which lives beyond a single screen.
         */
        fun clearImageCache(){
            ImageScanner.clearCache()
        }

        /**
         * The caller reads the chosen paths from "key_image_gallery_paths" in its onActivityResult
         * for the same requestCode.
         */
        @JvmStatic
        fun start(activity : Activity, requestCode : Int , maxImages : Int){
            val intent = Intent(activity, TakeImageActivity::class.java)
            intent.putExtra("key_image_gallery_max_num", maxImages)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Also passes widthHeightLimit, which onCreate forwards to ImageAdapter.
         */
        @JvmStatic
        fun start(activity : Activity, requestCode : Int , maxImages : Int, widthHeightLimit: Boolean){
            val intent = Intent(activity, TakeImageActivity::class.java)
            intent.putExtra("key_image_gallery_max_num", maxImages)
            intent.putExtra("key_image_width_height_limit", widthHeightLimit)
            activity.startActivityForResult(intent, requestCode)
        }

    }

    /**
     * Comes from the intent. At 0, the default, the limit check on camera photos in
     * onActivityResult is skipped.
     */
    private var maxImageCount : Int = 0
    private var widthHeightLimit : Boolean = false
    /**
     * Despite the name, this holds every image shown in the grid for the current album. The
     * selection itself comes from mAdapter.getSelectedList().
     */
    private val selectedImages = arrayListOf<ImageItem>()
    private lateinit var mAdapter : ImageAdapter

    /**
     * Created on the first open_album click and reused to both show and hide the album list.
     */
    private var albumAnimator : ValueAnimator? = null
    /**
     * Flips only in the animator's onAnimationEnd, so it keeps its value while a slide runs.
     */
    private var albumsShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_images)
        maxImageCount = intent.getIntExtra("key_image_gallery_max_num", 0)
        widthHeightLimit = intent.getBooleanExtra("key_image_width_height_limit", false)
        // initViews must run first, because loadImages uses the lateinit mAdapter and would throw
        // if it were still unset.
        initViews()
        loadImages()
    }

    private fun initViews(){
        findViewById<RecyclerView>(R.id.image_grid).layoutManager = GridLayoutManager(this, 4)
        mAdapter = ImageAdapter(selectedImages, maxImageCount, widthHeightLimit)
        mAdapter.setUpdateSelectedImage(this)
        findViewById<RecyclerView>(R.id.image_grid).adapter = mAdapter

        findViewById<RecyclerView>(R.id.albums).layoutManager = LinearLayoutManager(this)
        findViewById<ImageView>(R.id.top_back).setOnClickListener(this)
        findViewById<TextView>(R.id.open_album).setOnClickListener(this)
        findViewById<TextView>(R.id.image_used).setOnClickListener(this)
    }

    private fun loadImages(){
        val allImages = ImageScanner.getImages(this)
        // With no images on the device, the screen closes and shows a toast instead of an empty
        // grid.
        if(allImages.size == 0){
            finish()
            Toast.makeText(this, "手机无图片", Toast.LENGTH_SHORT).show()
            return
        }
        val images = arrayListOf<ImageItem>()
        // ImageScanner's lists outlive this screen, so images still marked from an earlier visit
        // get selectionOrder 0 before display.
        allImages.filterTo(images){it.selectionOrder > 0}
        images.forEach{it.selectionOrder = 0}
        selectedImages.addAll(allImages)
        mAdapter.notifyDataSetChanged()
        val albumAdapter = AlbumAdapter(ImageScanner.getAlbums(this))
        albumAdapter.setUpdateSelectedImage(this)
        findViewById<RecyclerView>(R.id.albums).adapter = albumAdapter
    }

    /**
     * position means two things: while the album list is shown it is the tapped album's index,
     * otherwise it is the number of selected images.
     */
    override fun onSelectedCountChanged(position: Int) {
        if(albumsShown){
            selectedImages.clear()
            // Switching albums replaces the grid contents and clears the selection, and only album
            // 0 shows the camera tile.
            selectedImages.addAll(ImageScanner.getAlbums(this)[position].images)
            updateUsedCount(0)
            mAdapter.clearSelected()
            mAdapter.isShowCamera = position == 0
            mAdapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.open_album).text = ImageScanner.getAlbums(this)[position].title
            playAlbumAnimator()
        }else{
            updateUsedCount(position)
        }
    }

    /**
     * With 0 the use button is hidden; with 3 it is shown with R.string.user_number filled with 3.
     */
    private fun updateUsedCount(item : Int){
        if(item == 0){
            findViewById<TextView>(R.id.image_used).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.image_used).visibility = View.VISIBLE
            findViewById<TextView>(R.id.image_used).text = getString(R.string.user_number, item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode != Activity.RESULT_OK){
            return
        }
        // Request codes other than 1 are ignored.
        when(requestCode){
            // photo taken with the camera
            1 -> {
                ImageCaptureManager.getInstance(this).currentPhotoPath?.let {it ->
                    if(it.isNotBlank()){
                        ImageCaptureManager.getInstance(this).addToGallery()
                        val cameraImage = mAdapter.cameraImage
                        if(cameraImage != null){
                            cameraImage.path = ImageCaptureManager.getInstance(this).currentPhotoPath!!
                            // The new photo always joins the grid but is selected only below the
                            // limit. With maxImageCount 9 and 9 selected, a toast shows and it
                            // stays unselected; with 3 selected, it gets selectionOrder 4.
                            if(maxImageCount > 0 && mAdapter.getSelectedList().size >= maxImageCount){
                                Toast.makeText(this, String.format(getString(R.string.message_upload_image_out_of_range), maxImageCount.toString()), Toast.LENGTH_SHORT).show()
                            }else{
                                cameraImage.selectionOrder = mAdapter.getSelectedList().size + 1
                                (mAdapter.getSelectedList() as MutableList).add(cameraImage)
                            }
                            // The photo is placed at the front of the grid list, and the adapter
                            // is told about it at position 1.
                            selectedImages.add(0, cameraImage)
                            mAdapter.notifyItemInserted(1)
                            updateUsedCount(mAdapter.getSelectedList().size)
                            // Also recorded in the scanner's cached lists, so the photo stays
                            // listed after switching albums.
                            addImageToAlbums(cameraImage)
                        }
                    }
                }
            }
        }
    }

    /**
     * Prepends the image to ImageScanner's cached image list and to each album titled "Pictures".
     */
    private fun addImageToAlbums(image : ImageItem){
        (ImageScanner.getImages(this) as MutableList).add(0, image)
        ImageScanner.getAlbums(this).forEach{it ->
            if("Pictures" == it.title){
                it.images.add(0, image)
            }
        }
    }

    /**
     * Back first hides an open album list, and leaves the screen only when the list is already
     * hidden.
     */
    override fun onBackPressed() {
        if(albumsShown){
            playAlbumAnimator()
        }else{
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.top_back -> onBackPressed()
            R.id.open_album -> {
                // The list height is read when the animator is built, so the first click fixes the
                // slide distance for every later run.
                if(albumAnimator == null){
                    createAlbumAnimator()
                }
                albumAnimator?.start()
            }
            R.id.image_used -> {
                // The paths follow the order of the selection list and are returned as a String
                // array.
                val result = arrayOfNulls<String>(mAdapter.getSelectedList().size)
                mAdapter.getSelectedList().forEachIndexed { index, imageItem ->
                    result[index] = imageItem.path
                }
                setResult(Activity.RESULT_OK, Intent().putExtra("key_image_gallery_paths", result))
                finish()
            }
        }
    }

    /**
     * Does nothing until open_album has created the animator.
     */
    fun playAlbumAnimator(){
        albumAnimator?.start()
    }

    private fun createAlbumAnimator(){
        // Runs from 0 to the album list's height in 200 ms; the update listener maps this value to
        // translationY in either direction.
        albumAnimator = ValueAnimator.ofInt(0, findViewById<RecyclerView>(R.id.albums).height)
        albumAnimator?.duration = 200
        albumAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                val progress = animation?.animatedValue as Int
                if(!albumsShown){
                    // While the list is hidden, the animation slides it in from height to 0,
                    // showing it. For example, with height 600 it moves from 600 to 0.
                    findViewById<RecyclerView>(R.id.albums).translationY = (findViewById<RecyclerView>(R.id.albums).height - progress).toFloat()
                }else{
                    // While the list is shown, translationY goes from 0 to height, hiding it.
                    findViewById<RecyclerView>(R.id.albums).translationY = progress.toFloat()
                }
            }
        })
        albumAnimator?.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator?) {
                // The flag flips here rather than at the start, so the direction chosen in
                // onAnimationUpdate stays fixed for the whole run.
                albumsShown = !albumsShown
                if(albumsShown){
                    // The shadow view is visible exactly while the album list is shown.
                    findViewById<View>(R.id.shadown).visibility = View.VISIBLE
                }else{
                    findViewById<View>(R.id.shadown).visibility = View.GONE
                }
            }
        })
    }
}
