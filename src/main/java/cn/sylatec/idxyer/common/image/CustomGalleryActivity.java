/*
 * Lets the user pick images from the device's MediaStore in a grid, optionally led by a camera
 * tile, and returns the chosen file paths to the caller. onCreate reads the limits and mode from
 * the launching intent. initToolbar then wires the grid to a GalleryAdapter, posts the image query
 * and, unless the mode is 1, installs the title-bar handler that returns results. Taps go through
 * onItemClickListener, which either starts a capture (request code 1, after a CAMERA request with
 * code 10023 if needed) or toggles a selection and keeps selectedCount and the visible label in
 * step. A captured photo returns through onActivityResult, which adds it to the adapter and
 * selects it.
 */
package cn.sylatec.idxyer.common.image;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylatec.idxyer.R;
import cn.sylatec.idxyer.biz.BaseActivity;
import cn.sylatec.idxyer.model.CustomGallery;
import cn.sylatec.idxyer.utils.CameraHelper;
import cn.sylatec.idxyer.utils.PermissionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class CustomGalleryActivity extends BaseActivity
{
	private ImageView emptyImageView;
	private GalleryAdapter adapter;
	private CameraHelper cameraHelper;
	/**
	 * Selection limit from the MAX_NUMBER extra, -1 when absent; any value of zero or less sends
	 * taps to the click handler's unlimited branches.
	 */
	private int maxCount;
	private boolean showCamera;
	private TextView noSelectView;
	private TextView selectDoneView;
	/**
	 * Running selection count, adjusted by whatever toggleSelection returns, so it has to move in
	 * step with the adapter's own selection state.
	 */
	private int selectedCount = 0;
	private Handler handler;
	/**
	 * Rebuilt from the adapter's current selection each time the user confirms.
	 */
	private String[] selectedPaths;
	/**
	 * Mode from the FINISH_TYPE extra: 1 shows the select_option panel and counts on the
	 * select_done label; any other value returns results through the title-bar text.
	 */
	private int finishType;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_gallery);
		// Missing extras fall back to -1, false and -1.
		maxCount = getIntent().getIntExtra("MAX_NUMBER", -1);
		showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", false);
		finishType = getIntent().getIntExtra("FINISH_TYPE", -1);
		if (finishType == 1)
		{
			findViewById(R.id.select_option).setVisibility(View.VISIBLE);
		}
		initToolbar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the capture started from the grid or from the permission callback;
		// cancelled captures fall through untouched.
		if (RESULT_OK == resultCode && requestCode == 1)
		{
			String path = null;
			try
			{
				// processCapture must run before getPhotoPath; any exception leaves path null, so
				// the block below is skipped.
				cameraHelper.processCapture();
				path = cameraHelper.getPhotoPath();
			}
			catch (Exception e)
			{
			}

			if (!TextUtils.isEmpty(path))
			{
				CustomGallery gallery;
				// With the default maxCount of -1, any selection size passes this test, so this
				// branch updates the done label; with maxCount 5 and 2 selected, the else branch
				// runs and the title shows (3/5).
				if (adapter.getSelected().size() >= maxCount)
				{
					selectedCount++;
					selectDoneView.setText("(1) 选好了");
					selectDoneView.setTextColor(getResources().getColor(R.color.color_6a4c9c));
					gallery = new CustomGallery(path, true);
				}
				else
				{
					selectedCount++;
					// Title is the platform OK text followed by (selectedCount/maxCount), e.g.
					// (3/5).
					String title = getString(android.R.string.ok) + "(" + selectedCount + "/" + maxCount + ")";
					getTitleRightText().setText(title);
					gallery = new CustomGallery(path, true);
				}
				adapter.addImage(gallery);
				adapter.selectImage(gallery);
			}
		}
	}

	/**
	 * Must run after setContentView and after the extras are read, since it uses the layout's
	 * views, showCamera and finishType.
	 */
	private void initToolbar()
	{
		// Created on the main thread, so Runnables posted to it from the loader thread run where
		// the adapter and views may be touched.
		handler = new Handler();
		GridView gridView = (GridView) findViewById(R.id.gridGallery);
		gridView.setFastScrollEnabled(true);
		cameraHelper = new CameraHelper(CustomGalleryActivity.this);
		// The adapter gets showCamera; the click listener subtracts one from grid positions when
		// it is true.
		adapter = new GalleryAdapter(CustomGalleryActivity.this, showCamera);
		gridView.setOnItemClickListener(onItemClickListener);
		gridView.setAdapter(adapter);
		emptyImageView = (ImageView) findViewById(R.id.img_none);
		noSelectView = (TextView) findViewById(R.id.no_select);
		selectDoneView = (TextView) findViewById(R.id.select_done);

		noSelectView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});

		selectDoneView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Copies each selected item's sdcardPath, in the adapter's order.
				ArrayList<CustomGallery> list = adapter.getSelected();
				selectedPaths = new String[list.size()];
				for (int i = 0; i < selectedPaths.length; i++)
				{
					selectedPaths[i] = list.get(i).sdcardPath;
				}

				if (selectedPaths.length > 0)
				{

				}
			}
		});

		// the image query is posted to the handler created on the main thread
		new Thread()
		{
			@Override
			public void run()
			{
				// The thread prepares and runs its own looper, but the query and adapter update
				// run in the Runnable posted to the main-thread handler.
				Looper.prepare();
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Images are added before updateEmptyView, so the placeholder check sees
						// them.
						adapter.addImages(loadGalleryImages());
						updateEmptyView();
					}
				});
				Looper.loop();
			}
		}.start();

		// Mode 1 relies on the select_done label, so only the other modes get the title-bar
		// button.
		if (finishType != 1)
		{
			isDestroyedNative();
		}
	}

	/**
	 * Shows the title-bar text as "ok"; a tap returns every selected path in the "all_path" extra
	 * with RESULT_OK and closes. With nothing selected the array is empty.
	 */
	private void isDestroyedNative()
	{
		getTitleRightText().setVisibility(View.VISIBLE);
		getTitleRightText().setText("ok");
		getTitleRightText().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ArrayList<CustomGallery> list = adapter.getSelected();
				selectedPaths = new String[list.size()];
				for (int i = 0; i < selectedPaths.length; i++)
				{
					selectedPaths[i] = list.get(i).sdcardPath;
				}
				Intent data = new Intent().putExtra("all_path", selectedPaths);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * img_none is visible only while the adapter holds no items.
	 */
	private void updateEmptyView()
	{
		if (adapter.isEmpty())
		{
			emptyImageView.setVisibility(View.VISIBLE);
		}
		else
		{
			emptyImageView.setVisibility(View.GONE);
		}
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id)
		{
			// Position 0 is the camera tile when showCamera is set. If CAMERA is granted, capture
			// starts here; otherwise the permission is requested with code 10023, and
			// onRequestPermissionsResult starts the capture once it is granted.
			if (showCamera && position == 0)
			{
				if (PermissionUtils.hasPermission(CustomGalleryActivity.this, Manifest.permission.CAMERA))
				{
					try
					{
						Intent intent = cameraHelper.createCaptureIntent();
						startActivityForResult(intent, 1);
					}
					catch (IOException e)
					{
					}
				}
				else
				{
					PermissionUtils.requestPermission(CustomGalleryActivity.this, Manifest.permission.CAMERA, 10023);
				}
			}
			else
			{
				// the camera tile takes the first position
				if (showCamera)
				{
					position--;
				}

				if (maxCount > 0)
				{
					// A new pick is allowed only below the limit, but a selected item can always
					// be toggled off; e.g. with maxCount 3 and 3 picked, only selected items
					// respond.
					if (CustomGalleryActivity.this.selectedCount < maxCount || adapter.isSelected(position))
					{
						CustomGalleryActivity.this.selectedCount += adapter.toggleSelection(v, position);
						if (selectedCount > 0)
						{
							String title = getString(android.R.string.ok) + "(" + selectedCount + "/" + maxCount + ")";
							getTitleRightText().setText(title);
						}
						else
						{
							getTitleRightText().setText(getString(android.R.string.ok));
						}
					}
				}
				else
				{
					// With no positive limit, mode 1 toggles freely and shows the count on the
					// done label, e.g. "(4) 选好了", going back to the plain label and black text at
					// zero.
					if (CustomGalleryActivity.this.finishType == 1)
					{
						CustomGalleryActivity.this.selectedCount += adapter.toggleSelection(v, position);
						if (CustomGalleryActivity.this.selectedCount > 0)
						{
							CustomGalleryActivity.this.selectDoneView.setText("(" + selectedCount + ") 选好了");
							CustomGalleryActivity.this.selectDoneView.setTextColor(getResources().getColor(R.color.color_6a4c9c));
						}
						else
						{
							CustomGalleryActivity.this.selectDoneView.setText("选好了");
							CustomGalleryActivity.this.selectDoneView.
									setTextColor(getResources().getColor(android.R.color.black));
						}
					}
					else if (maxCount == -1)
					{
						adapter.toggleSelection(v, position);
					}
				}
			}
		}
	};

	/**
	 * Queries external images ordered by ascending _ID and keeps only DATA as sdcardPath; the
	 * reverse at the end puts the highest _ID first.
	 */
	private ArrayList<CustomGallery> loadGalleryImages()
	{
		ArrayList<CustomGallery> path = new ArrayList<>();
		try
		{
			String[] projection = new String[]
					{
							MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.DISPLAY_NAME,
					};

			Cursor cursor = getContentResolver().
					query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID);
			// A null cursor or zero rows gives an empty list; on an exception the trace is printed
			// and the rows read so far are still returned.
			if (cursor != null && cursor.getCount() > 0)
			{
				while (cursor.moveToNext())
				{
					CustomGallery gallery = new CustomGallery();
					gallery.sdcardPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					path.add(gallery);
				}
				cursor.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		Collections.reverse(path);
		return path;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only code 10023 with a granted first result starts the capture; a denial leaves the tap
		// with no effect.
		if (requestCode == 10023 &&
				grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			try
			{
				Intent intent = cameraHelper.createCaptureIntent();
				startActivityForResult(intent, 1);
			}
			catch (IOException e)
			{
			}
		}
	}
}
