/*
 * Full-screen image viewer driven by Intent extras: onCreate reads a mode ("key_mofr", default
 * 161), a start position and image data, then hands them to one of three show methods. Each show
 * method installs a pager adapter and keeps a page indicator in sync through a page-change
 * listener. The companion launchers build those extras, so a new mode needs both a launcher and a
 * matching when branch. Extras inside a "KEY_BUNDLE" bundle override the top-level images and
 * position. The back button and two request codes close the screen.
 */
package cn.sylatec.idxyer.common.image

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.TextView
import app.util.gone
import app.util.visible
import app.util2.StatusBarUtils
import cn.sylatec.core.base.ui.BaseActivity
import cn.sylatec.idxyer.R.id as ViewIds
import cn.sylatec.idxyer.R
import cn.sylatec.idxyer.model.SensitiveImage

/**
 * 查看图片画廊
 */
class GalleryActivity : BaseActivity() {

    /**
     * Display mode read from "key_mofr"; a value other than 161, 162 or 163 matches no branch and
     * leaves the pager empty.
     */
    private var mode = 0
    /**
     * Zero-based page to open on; modes 161 and 163 use it, while mode 162 always opens on the
     * first page.
     */
    private var position = 0
    /**
     * String URLs for modes 161 and 162; when neither the intent nor the bundle supplies them it
     * stays null, and those modes then show nothing.
     */
    private var images: Array<String>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_gallery)
        StatusBarUtils.setStatusBarColor(this, R.color.color_262626)
        StatusBarUtils.setLightStatusBar(this@GalleryActivity)
        toolbar.gone()
        viewLine.gone()
        mode = intent.getIntExtra("key_mofr", 161)
        position = intent.getIntExtra("key_position", 0)
        if (intent.hasExtra("key_images")) {
            images = intent.getStringArrayExtra("key_images")
        }
        // Runs after the top-level extras are read, so a bundle's images and position replace
        // them; a bundle without "key_position" resets position to 0.
        intent.getBundleExtra("KEY_BUNDLE")?.also {
            images = it.getStringArray("key_images")
            position = it.getInt("key_position")
        }
        when (mode) {
            // 仅图片
            161 -> images?.let { showImageUrls(it) }
            // 带标题和作者
            162 -> images?.let { showImageUrlsWithInfo(it) }
            // 敏感图片
            163 ->
                (intent.getParcelableArrayListExtra<SensitiveImage>("key_images"))?.let {
                    showSensitiveImages(it)
                }
        }
        findViewById<ImageView>(ViewIds.gallery_top_back).setOnClickListener {
            finish()
        }
    }

    /**
     * The indicator text and currentItem are set before the listener is added, so the listener
     * does not fire for that first jump. For example, position 2 with 5 images formats
     * page_number_indicate with 3 and 5; later swipes reformat it from the selected page.
     */
    private fun showSensitiveImages(sensitiveImages: ArrayList<SensitiveImage>) {
        findViewById<TextView>(ViewIds.gallery_title).gone()
        findViewById<TextView>(ViewIds.gallery_author).gone()
        findViewById<TextView>(ViewIds.gallery_page_indicate_image).visible()
        findViewById<ViewPager>(ViewIds.gallery_view_page).adapter =
                SensitiveImagePagerAdapter(this, sensitiveImages).apply {
                    currentUrl = intent.getStringExtra("key_post_id")
                }
        findViewById<TextView>(ViewIds.gallery_page_indicate_image).text =
                getString(R.string.page_number_indicate, position + 1, sensitiveImages.size)
        findViewById<ViewPager>(ViewIds.gallery_view_page).currentItem = position
        findViewById<ViewPager>(ViewIds.gallery_view_page).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                findViewById<TextView>(ViewIds.gallery_page_indicate_image).text =
                        getString(R.string.page_number_indicate, position + 1, sensitiveImages.size)
            }
        })
    }

    private fun showImageUrls(urls: Array<String>) {
        findViewById<TextView>(ViewIds.gallery_title).gone()
        findViewById<TextView>(ViewIds.gallery_author).gone()
        findViewById<TextView>(ViewIds.gallery_page_indicate_image).visible()
        findViewById<ViewPager>(ViewIds.gallery_view_page).adapter =
                ImagePagerAdapter(this, urls)
        findViewById<TextView>(ViewIds.gallery_page_indicate_image).text =
                getString(R.string.page_number_indicate, position + 1, urls.size)
        findViewById<ViewPager>(ViewIds.gallery_view_page).currentItem = position
        findViewById<ViewPager>(ViewIds.gallery_view_page).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                findViewById<TextView>(ViewIds.gallery_page_indicate_image).text =
                        getString(R.string.page_number_indicate, position + 1, urls.size)
            }
        })
    }

    /**
     * Fills the title and author from extras and updates the separate ppt indicator. The pager is
     * not moved to position, so the indicator starts at page 1.
     */
    private fun showImageUrlsWithInfo(urls: Array<String>) {
        findViewById<TextView>(ViewIds.gallery_title).apply {
            text = intent.getStringExtra("key_title")
        }
        findViewById<TextView>(ViewIds.gallery_author).apply {
            text = getString(R.string.author_is, intent.getStringExtra("key_author"))
        }
        findViewById<ViewPager>(ViewIds.gallery_view_page).adapter =
                ImagePagerAdapter(this, urls)
        findViewById<TextView>(ViewIds.gallery_page_indicate_ppt).text =
                getString(R.string.page_number_indicate, 1, urls.size)
        findViewById<ViewPager>(ViewIds.gallery_view_page).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                findViewById<TextView>(ViewIds.gallery_page_indicate_ppt).text =
                        getString(R.string.page_number_indicate, position + 1, urls.size)
            }
        })
    }

    /**
     * Each launcher sets "key_mofr" to the mode whose branch in onCreate reads the extras that
     * launcher puts.
     */
    companion object Launcher {

        @JvmStatic
        fun startSensitiveImages(context: Context, images: ArrayList<SensitiveImage>, position: Int, postId: String?) {
            val intent = Intent(context, GalleryActivity::class.java).apply {
                putExtra("key_images", images)
                putExtra("key_position", position)
                putExtra("key_mofr", 163)
                putExtra("key_post_id", postId)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun launchImageUrlsWithInfo(context: Context, urls: Array<String>, title: String, author: String) {
            val intent = Intent(context, GalleryActivity::class.java).apply {
                putExtra("key_images", urls)
                putExtra("key_title", title)
                putExtra("key_author", author)
                putExtra("key_mofr", 162)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun startImageUrls(context: Context, urls: Array<String>, position: Int) {
            val intent = Intent(context, GalleryActivity::class.java).apply {
                putExtra("key_images", urls)
                putExtra("key_position", position)
                putExtra("key_mofr", 161)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Closes the viewer when a child screen started with request code 10026 or 10027 returns
     * RESULT_OK; any other result is ignored.
     */
    override fun onActivityResult(req: Int, resp: Int, data: Intent?) {
        super.onActivityResult(req, resp, data)
        if (resp == Activity.RESULT_OK) {
            when (req) {
                10026,
                10027 -> finish()
            }
        }
    }

}
