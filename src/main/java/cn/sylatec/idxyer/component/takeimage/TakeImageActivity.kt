/*
 * Lets the user pick images from a grid filled by ImageLoader, switch albums through a list that
 * slides over the grid, add a photo from the camera, and return the chosen paths. onCreate sets up
 * the views, then loads images and albums. Both adapters report back through onAlbumSelected, and
 * the shared images list backs the grid adapter. albumsVisible decides which way the single album
 * animator slides. The chosen paths are returned as an array under key_all_image.
 */
package cn.sylatec.idxyer.component.takeimage

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast
import cn.sylatec.library.dxycore.utils.ImageCaptureManager
import cn.sylatec.idxyer.R
import kotlinx.android.synthetic.main.take_images.*

class TakeImageActivity : AppCompatActivity(), View.OnClickListener, OnAlbumSelectListener {

    // Flipped only when the album animation ends, so during the slide it still describes the state
    // before it.
    private var albumsVisible = false

    private lateinit var adapter: ImageAdapter

    // Backing list given to ImageAdapter. It is changed in place and the adapter notified, so it
    // must not be reassigned.
    private val images = ArrayList<ImageItem>()

    // Built lazily on the first album click, once layout has given albums a height.
    private var albumAnimator: ValueAnimator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.take_images)

        initViews()

        loadImages()
    }

    companion object {
        fun reload() {
            ImageLoader.reloadAll()
        }
    }

    private fun initViews() {
        image_grid.layoutManager = GridLayoutManager(this, 4)
        adapter = ImageAdapter(images)
        adapter.setListener(this)
        image_grid.adapter = adapter

        albums.layoutManager = LinearLayoutManager(this)

        top_back.setOnClickListener(this)
        open_album.setOnClickListener(this)
        image_used.setOnClickListener(this)
    }

    /**
     * 加载所有照片
     */
    private fun loadImages() {
        val images = ImageLoader.loadAllImages(this)
        // With no images at all, the activity closes and shows a toast.
        if (images.size == 0) {
            finish()
            Toast.makeText(this, "手机无图片", Toast.LENGTH_SHORT).show()
            return
        }

        // Resets selection numbers on the loaded items so this session starts with nothing
        // selected.
        val large = images.filterTo(ArrayList(), { it.getSelectNumber() > 0 })
        for (image in large) {
            image.setSelectNumber(0)
        }

        this.images.addAll(images)
        adapter.notifyDataSetChanged()

        // 从所有的照片中构造成专辑
        val albumAdapter = AlbumAdapter(ImageLoader.loadAlbums(this))
        albumAdapter.setListener(this)
        albums.adapter = albumAdapter
    }

    /**
     * 专辑列表展开时切换专辑，否则更新已选图片数量
     */
    override fun onAlbumSelected(pos: Int) {
        // With the album list open, pos is an album index. Otherwise pos is passed on as a
        // selected-image count.
        if (albumsVisible) {
            images.clear()

            images.addAll(ImageLoader.loadAlbums(this)[pos].getImages())
            updateImageUsedText(0)
            adapter.clearSelected()
            // Only the first album shows the camera entry.
            adapter.setShowCamera(pos == 0)
            adapter.notifyDataSetChanged()
            open_album.setText(ImageLoader.loadAlbums(this)[pos].getName())
            // Plays the slide again, which hides the open album list.
            startAlbumAnimation()
        } else {
            updateImageUsedText(pos)
        }

    }

    /**
     * 是否显示图片和专辑上的 imageUsed 提示
     */
    private fun updateImageUsedText(pos: Int) {
        // A count of 0 hides the button and 1 shows it. Larger counts only change the text,
        // relying on the button already being visible.
        when (pos) {
            0 -> {
                image_used.visibility = View.GONE
            }
            1 -> {
                image_used.visibility = View.VISIBLE
                image_used.text = getString(R.string.user_number, pos)
            }
            else -> {
                image_used.text = getString(R.string.user_number, pos)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is treated as the camera capture.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            ImageCaptureManager.getInstance(this).onPhotoTaken()
            val image = adapter.getCameraImage()
            if (image != null) {
                val path = ImageCaptureManager.getInstance(this).currentPhotoPath
                image.setPath(path)
                // The photo takes the next selection number; for example, with two images already
                // selected it becomes 3.
                image.setSelectNumber(adapter.getSelectedImages().size + 1)
                adapter.getSelectedImages().add(image)

                images.add(0, image)
                adapter.notifyItemInserted(1)
                updateImageUsedText(adapter.getSelectedImages().size)
                updateImageUsedText(image.getSelectNumber())
                addToAlbums(image)
            }
        }
    }

    /**
     * 把相机拍摄的照片添加到Pictures专辑里
     */
    private fun addToAlbums(image: ImageItem) {
        // Changes the lists ImageLoader returns in place, so the photo appears in the all-images
        // list and in the album named Pictures.
        ImageLoader.loadAllImages(this).add(0, image)

        for (album in ImageLoader.loadAlbums(this)) {
            if ("Pictures" == album.getName()) {
                album.getImages().add(0, image)
            }
        }
    }

    override fun onBackPressed() {
        // Back first closes an open album list before leaving the activity.
        if (albumsVisible) {
            startAlbumAnimation()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.top_back -> {
                onBackPressed()
            }
            R.id.open_album -> {
                if (albumAnimator == null) {
                    initAlbumAnimator()
                }

                albumAnimator?.start()
            }
            R.id.image_used -> {
                val images = adapter.getSelectedImages()

                // 返回选中的图片地址
                val all = Array(images.size, { i -> images[i].getPath() })

                setResult(Activity.RESULT_OK, Intent().putExtra("key_all_image", all))
                finish()
            }
        }
    }

    fun startAlbumAnimation() {
        // The same animator both opens and closes the list; the update listener reads
        // albumsVisible to choose the direction.
        albumAnimator?.start()
    }

    /**
     * 初始化动画效果
     */
    private fun initAlbumAnimator() {
        // Animates from 0 to the list height. When the list is hidden, translationY runs from
        // height to 0; when it is shown, from 0 to height. With a height of 600 and y at 150,
        // opening gives 450.
        albumAnimator = ValueAnimator.ofInt(0, albums.height)
        albumAnimator?.duration = 200
        albumAnimator?.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val y = animation.animatedValue as Int
                if (!albumsVisible) {
                    albums.translationY = (albums.height - y).toFloat()
                } else {
                    albums.translationY = y.toFloat()
                }
            }
        })

        albumAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Toggled at the end so the next run reverses direction. The shadow view is shown
                // only while the list is open.
                albumsVisible = !albumsVisible
                if (albumsVisible) {
                    shadown.visibility = View.VISIBLE
                } else {
                    shadown.visibility = View.GONE
                }
            }
        })
    }
}
