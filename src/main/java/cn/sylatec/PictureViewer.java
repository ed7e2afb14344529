/*
 * Full-screen image viewer. onCreate sets the layout, opens a media scanner connection with this
 * activity as its client, and runs initViews, which reads the "imageUrl" extra and starts a
 * LoadImageTask for it; showLoading and hideLoading switch between the loading panel and the zoom
 * panel. setupZoom needs bitmap already set and the views found by initViews, and it links one
 * ZoomState to both the touch listener and the view. After a file is written, the scanner
 * callbacks scan its absolute path and then disconnect. onDestroy releases the bitmap and cancels
 * a load that is still running.
 */
package cn.sylatec;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ZoomControls;

import cn.sylatec.pictureviewer.R;
import cn.sylatec.zoom.ImageZoomView;
import cn.sylatec.zoom.ZoomState;
import cn.sylatec.zoom.ZoomTouchListener;

import java.io.File;

public class PictureViewer extends Activity implements MediaScannerConnectionClient {
	private ImageZoomView zoomView;
	/**
	 * zoomState, imageUrl, bitmap and file are package-visible, so same-package helpers that
	 * receive this instance, such as LoadImageTask, can read and set them.
	 */
	ZoomState zoomState;
	private ZoomTouchListener zoomTouchListener;
	private Button backButton;
	String imageUrl;
	Bitmap bitmap;
	private ZoomControls zoomControls;
	private View zoomLayout;
	private View loadingLayout;
	private Button saveButton;
	private LoadImageTask loadTask;
	private MediaScannerConnection scanner;
	/**
	 * Must be set before the scanner connects, because onMediaScannerConnected dereferences it.
	 */
	File file;
	/**
	 * Computed when the activity object is constructed, before onCreate runs.
	 */
	String downloadDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ "/dxy/download";

	private void initViews() {
		loadingLayout = findViewById(R.id.loading_layout);
		zoomLayout = findViewById(R.id.zoom_view_main_layout);
		saveButton = (Button) findViewById(R.id.save);
		backButton = (Button) findViewById(R.id.back);

		backButton.setOnClickListener(new BackClickListener(this));

		imageUrl = getIntent().getStringExtra("imageUrl");

		// A missing extra becomes the empty string, so the task always receives a non-null URL.
		if (imageUrl == null) {
			imageUrl = "";
		}

		loadTask = new LoadImageTask(this, this);
		loadTask.execute(new String[] { imageUrl });

	}

	/**
	 * Needs bitmap to be set first, and needs saveButton already found by initViews, since its
	 * listener is attached here.
	 */
	final void setupZoom() {
		zoomState = new ZoomState();

		zoomTouchListener = new ZoomTouchListener();
		zoomTouchListener.setZoomState(zoomState);

		zoomView = (ImageZoomView) findViewById(R.id.zoom_view);
		zoomView.setState(zoomState.getState());
		zoomView.setImage(bitmap);
		zoomView.setOnTouchListener(zoomTouchListener);
		// The aspect ratio is read from the view after setImage; resetZoom then notifies observers
		// so the new values take effect.
		zoomState.setAspectRatio(zoomView.getAspectRatio());
		resetZoom();

		saveButton.setOnClickListener(new SaveClickListener(this));

		zoomControls = (ZoomControls) findViewById(R.id.zoom_control);

		zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this));
		zoomControls.setOnZoomOutClickListener(new ZoomOutClickListener(this));

	}

	private void resetZoom() {
		// A pan of 0.5 on each axis centres the image and a zoom of 1 shows it unscaled;
		// notifyObservers pushes these values to whatever observes the state.
		zoomState.getState().setPanX(0.5f);
		zoomState.getState().setPanY(0.5f);
		zoomState.getState().setZoom(1f);
		zoomState.getState().notifyObservers();
	}

	final void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		zoomLayout.setVisibility(View.GONE);
	}

	final void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
		zoomLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoomview);
		scanner = new MediaScannerConnection(this, this);
		initViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideLoading();
		// zoomView is used only when a bitmap exists; the touch listener and state observers are
		// detached before the bitmap is recycled.
		if (bitmap != null) {
			zoomView.setOnTouchListener(null);
			zoomState.getState().deleteObservers();
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}

		// cancel(true) may interrupt the background thread; a finished or pending task is left
		// alone.
		if (loadTask != null && loadTask.getStatus() == Status.RUNNING) {
			loadTask.cancel(true);
		}
	}

	@Override
	public void onMediaScannerConnected() {
		Log.e("scan", "connected");
		// 连接
		Log.e("scan", file.getAbsolutePath());
		// A null MIME type lets the scanner infer the type from the file extension.
		scanner.scanFile(file.getAbsolutePath(), null);
		// 必须传入文件的绝对路径
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// 扫描完成之后我们就把与mediaScannerConnection创建的实例断开。
		Log.e("completed", "disconnect");
		Log.e("completed", path);
		scanner.disconnect();

	}

}
