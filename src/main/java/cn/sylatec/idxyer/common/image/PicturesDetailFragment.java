/*
 * Fragment for one pager page that shows a zoomable image. newInstance stores the URL in its
 * arguments, and onCreate normalizes it. onCreateView inflates the view and wires the tap and
 * long-press handlers. onActivityCreated, which comes after onCreateView, starts the bitmap load
 * into that view. A tap finishes the host activity; a long press offers to save, which writes a
 * JPEG to the download folder and registers it with MediaStore.
 */
package cn.sylatec.idxyer.common.image;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import dialog.LoadingDialog;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.request.target.Target;

import image.ImageLoader;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.DataSource;

import cn.sylatec.idxyer.R;
import util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PicturesDetailFragment extends Fragment
{
	// save directory
	private static final String SAVE_DIRECTORY = Environment.getExternalStorageDirectory().
			getAbsolutePath() + "/dxy/idxyer/download";
	private String imageUrl;
	private PhotoViewAttacher photoViewAttacher;
	private ImageView imageView;
	private Bitmap bitmap;
	private ProgressBar progressBar;

	/**
	 * The URL goes into the fragment arguments under "extra_image_data", where onCreate reads it
	 * back.
	 */
	public static PicturesDetailFragment newInstance(String imageUrl)
	{
		final PicturesDetailFragment f = new PicturesDetailFragment();
		final Bundle args = new Bundle();
		args.putString("extra_image_data", imageUrl);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Without arguments, imageUrl stays null.
		String imageDataString = getArguments() != null ? getArguments().getString("extra_image_data") : null;
		if (imageDataString != null)
		{
			// Normalizes the suffix: "a.snap.jpg" becomes "a.jpg" through the first replace, and
			// "a.jpg.jpg" becomes "a.jpg" through the second.
			imageUrl = imageDataString.replace(".snap.jpg", ".jpg").replace(".jpg.jpg", ".jpg");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.view_pictures_item, container, false);
		imageView = (ImageView) v.findViewById(R.id.view_picture_item_image);
		photoViewAttacher = new PhotoViewAttacher(imageView);

		photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener()
		{
			@Override
			public void onViewTap(View view, float x, float y)
			{
				// getActivity is null once the fragment is detached, so the tap is ignored then.
				if (getActivity() != null)
				{
					getActivity().finish();
				}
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

				new LoadingDialog.AlertDialogBuilder(getActivity()).items(items).itemClickListener(new LoadingDialog.ItemClickListener()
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

		progressBar = (ProgressBar) v.findViewById(R.id.view_picture_item_progress_bar);
		return v;
	}

	/**
	 * Skips saving with an error toast when no bitmap has loaded; never overwrites an existing
	 * file.
	 */
	private void saveImage()
	{
		if (bitmap == null)
		{
			ToastUtils.show(getActivity(), R.string.file_save_error);
		}
		else
		{
			File directory = new File(SAVE_DIRECTORY);
			if (!directory.exists())
			{
				directory.mkdirs();
			}
			// The file name is the text after the last '/' of the normalized URL; e.g.
			// ".../x/photo.jpg" gives photo.jpg.
			File saveFile = new File(SAVE_DIRECTORY + File.separator + imageUrl.substring(
					imageUrl.lastIndexOf("/") + 1, imageUrl.length()));
			if (saveFile.exists())
			{
				ToastUtils.show(getActivity(), R.string.file_already_exist);
			}
			else
			{
				try
				{
					FileOutputStream out = new FileOutputStream(saveFile);
					if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
					{
						out.flush();
						out.close();
					}
					// Shows the path from its first "dxy" onward; e.g.
					// "/storage/emulated/0/dxy/idxyer/download/photo.jpg" displays as
					// "dxy/idxyer/download/photo.jpg".
					ToastUtils.showMessage(getActivity(), getString(R.string.file_save_success) + saveFile.getPath().
							substring(saveFile.getPath().indexOf("dxy"), saveFile.getPath().length()));

					// Inserts a MediaStore row with the absolute path, JPEG MIME type and the
					// current time as date taken, so the saved file is listed among external
					// images.
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
					values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
					values.put(MediaStore.MediaColumns.DATA, saveFile.getAbsolutePath());
					getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so imageView, progressBar and photoViewAttacher already exist
		// when the listener fires.
		ImageLoader.with(getContext().getApplicationContext()).asBitmap().load(imageUrl).
				listener(new RequestListener<Bitmap>()
				{
					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource)
					{
						//加载失败
						ToastUtils.show(getActivity(), R.string.picture_get_error);
						progressBar.setVisibility(View.GONE);
						return false;
					}

					@Override
					public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource)
					{
						progressBar.setVisibility(View.GONE);
						// Kept for saveImage; until this runs, a save attempt only shows the error
						// toast.
						bitmap = resource;
						photoViewAttacher.update();
						ImageView imageView = photoViewAttacher.getImageView();
						ViewGroup.LayoutParams params = imageView.getLayoutParams();
						// After the attacher update, the image view is forced to fill its parent
						// in both directions.
						params.width = ViewGroup.LayoutParams.MATCH_PARENT;
						params.height = ViewGroup.LayoutParams.MATCH_PARENT;
						imageView.setLayoutParams(params);
						return false;
					}
				}).
				into(imageView);
	}
}
