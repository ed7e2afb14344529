/*
 * Shows one image full screen with zoom, closes on a tap, and offers to save the loaded bitmap as
 * a JPEG on long press. onCreate reads the "imageUrl" extra and loads it as a bitmap through
 * ImageLoader into the ImageView. The load listener keeps the bitmap that saveImage later writes,
 * so saving before the load finishes or after it fails reports an error instead.
 */
package cn.sylatec.idxyer.common.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import dialog.LoadingDialog;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.request.target.Target;

import image.ImageLoader;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.DataSource;

import cn.sylatec.idxyer.R;
import cn.sylatec.core.base.ui.BaseActivity;
import util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PictureViewActivity extends BaseActivity
{
	private ImageView imageView;
	private ProgressBar progressBar;
	private PhotoViewAttacher photoViewAttacher;
	/**
	 * Set only by a successful load; saveImage checks it for null.
	 */
	protected Bitmap bitmap;
	/**
	 * Save folder on external storage, created on the first save if it is missing.
	 */
	private String saveDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dxy/idxyer/download";
	private String imageUrl;

	@Override
	public void onCreate(Bundle b)
	{
		super.onCreate(b);
		setContentView(R.layout.activity_picture_view);
		imageView = (ImageView) findViewById(R.id.image);
		photoViewAttacher = new PhotoViewAttacher(imageView);
		photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener()
		{
			@Override
			public void onViewTap(View view, float x, float y)
			{
				finish();
			}
		});

		photoViewAttacher.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				String[] items = new String[]
						{
								"保存到手机"
						};

				// The dialog has a single item, so any item tap saves.
				new LoadingDialog.AlertDialogBuilder(PictureViewActivity.this).items(items).itemClickListener(new LoadingDialog.ItemClickListener()
				{
					@Override
					public void onItemClick(LoadingDialog alertDialog, View view, int position, CharSequence string)
					{
						saveImage();
					}
				}).show();
				return true;
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.loading);
		imageUrl = getIntent().getStringExtra("imageUrl");
		progressBar.setVisibility(View.VISIBLE);
		ImageLoader.with(getApplicationContext()).asBitmap().
				load(imageUrl).
				listener(new RequestListener<Bitmap>()
				{
					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource)
					{
						ToastUtils.show(PictureViewActivity.this, R.string.picture_get_error);
						progressBar.setVisibility(View.GONE);
						// Returning false lets the loader go on handling the failure for the
						// ImageView itself.
						return false;
					}

					@Override
					public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource)
					{
						bitmap = resource;
						progressBar.setVisibility(View.GONE);
						// The attacher is updated so its zoom state matches the newly shown image.
						photoViewAttacher.update();
						return false;
					}
				}).
				into(imageView);
	}

	private void saveImage()
	{
		if (bitmap == null)
		{
			ToastUtils.show(this, R.string.file_save_error);
		}
		else
		{
			File directory = new File(saveDirectory);
			if (!directory.exists())
			{
				directory.mkdirs();
			}
			// The file name is the text after the last '/'; e.g. ".../a/photo.jpg" saves as
			// photo.jpg, and a URL with no '/' keeps the whole string.
			File saveFile = new File(saveDirectory + File.separator + imageUrl.substring(
					imageUrl.lastIndexOf("/") + 1, imageUrl.length()));
			// An existing file is never overwritten; the user is told it already exists.
			if (saveFile.exists())
			{
				ToastUtils.show(this, R.string.file_already_exist);
			}
			else
			{
				try
				{
					FileOutputStream out = new FileOutputStream(saveFile);
					// Writes at JPEG quality 100; the message shows the absolute path.
					if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
					{
						out.flush();
						out.close();
					}
					ToastUtils.showMessage(this, getString(R.string.file_save_success) + saveFile.getAbsolutePath());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
