/*
 * Shows one book image at full size in a zoomable view, closing on any tap of the photo. It
 * applies the reader's status bar and brightness settings to its window. It then resolves the
 * intent's data URI into a reader image and loads that image's full-size bitmap. start builds the
 * intent from a URL string.
 */
package cn.sylatec.idxyer.book.reader

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import book.R
import com.github.chrisbanes.photoview.PhotoView
import org.geometerplus.zlibrary.core.image.ZLFileImage
import org.geometerplus.zlibrary.core.image.ZLImageManager
import org.geometerplus.zlibrary.ui.android.image.ZLAndroidImageData
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary

class ReaderViewPictureActivity : AppCompatActivity()  {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val library = ZLAndroidLibrary.Instance() as ZLAndroidLibrary
        val showStatusBarOption = library.ShowStatusBarOption
        // The second argument is the mask: 0 changes nothing, while FLAG_FULLSCREEN turns
        // fullscreen on, so the window goes fullscreen only when the status bar option is off.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                if (showStatusBarOption.value) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val brightnessLevel = library.ScreenBrightnessLevelOption.value

        // 0 keeps the system brightness; other levels are clamped to 1..100, so -5 becomes 0.01f
        // and 75 becomes 0.75f.
        if (brightnessLevel != 0) {
            var level = brightnessLevel
            if (level < 1) {
                level = 1
            } else if (level > 100) {
                level = 100
            }
            val lp = window.attributes
            lp.screenBrightness = level / 100.0f
            window.attributes = lp
        }

        setContentView(R.layout.activity_book_reader_view_picture)

        // Get the PhotoView reference
        val photoView = findViewById<PhotoView>(R.id.image)
        photoView.setOnPhotoTapListener { view, x, y -> finish() }

        val intent = intent
        val uri = intent.data
        // Only "imagefile" URIs are loaded; any other scheme leaves the view empty.
        if ("imagefile" == uri.scheme) {
            val path = uri.path
            // Every "_small" in the path is removed, so a path ending in cover_small.png resolves
            // cover.png instead.
            val image = ZLFileImage.byUrlPath(path.replace("_small", ""))
            // Nothing is shown when the path matches no image.
            if (image != null) {
                val imageData = ZLImageManager.Instance().getImageData(image) as ZLAndroidImageData
                photoView.setImageBitmap(imageData.fullSizeBitmap)
            }
        }
    }

    companion object {

        /**
         * The URL becomes the intent data whose scheme and path onCreate reads.
         */
        fun start(context: Context, url: String) {
            val intent = Intent(context, ReaderViewPictureActivity::class.java)
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        }
    }
}
