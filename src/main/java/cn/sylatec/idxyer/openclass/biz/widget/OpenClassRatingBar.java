/*
 * Shows a rating as a row of star images and lets the user pick a whole-star rating by tapping.
 * The constructor inflates the layout and reads styled attributes, then refreshStars rebuilds one
 * ImageView per star, each with its own touch listener. On a tap's ACTION_UP the listener sets
 * rating to that star's position, redraws the images through updateStarImages, updates the
 * description text and notifies the listener. Each image comes from getStarState, which maps
 * rating and position to a state, and getStarResource, which maps that state to a drawable.
 */
package cn.sylatec.idxyer.openclass.biz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.application.R;

public class OpenClassRatingBar extends FrameLayout {
	private LinearLayout starContainer;
	private TextView descText;
	private int numStars;
	private float rating;
	/**
	 * These are pixel sizes. Width and height default to -2, the LayoutParams value for
	 * wrap_content.
	 */
	private int starWidth, starHeight, starPadding;
	private RatingChangeListener listener;

	public OpenClassRatingBar(@NonNull final Context context) {
		this(context, null);
	}

	public OpenClassRatingBar(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OpenClassRatingBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		inflate(context, R.layout.layout_openclass_ratingbar, this);
		starContainer = (LinearLayout) findViewById(R.id.ll_rating_bar);
		descText = (TextView) findViewById(R.id.tv_rating_bar_desc);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OpenClassRatingBar);
		numStars = a.getInt(R.styleable.OpenClassRatingBar_numStars, 5);
		rating = a.getFloat(R.styleable.OpenClassRatingBar_rating, 0);
		starWidth = a.getDimensionPixelSize(R.styleable.OpenClassRatingBar_starWidth, -2);
		starHeight = a.getDimensionPixelSize(R.styleable.OpenClassRatingBar_starHeight, -2);
		starPadding = a.getDimensionPixelSize(R.styleable.OpenClassRatingBar_starPadding, 0);
		a.recycle();

		refreshStars();
	}

	public int getNumStars() {
		return numStars;
	}

	/**
	 * Rebuilds all stars, keeping the current rating even when it now exceeds the new count.
	 */
	public void setNumStars(int numStars) {
		this.numStars = numStars;
		refreshStars();
	}

	public float getRating() {
		return rating;
	}

	/**
	 * Values above numStars are silently ignored. Lower values, including negative ones, are
	 * stored and all stars rebuilt. Unlike a tap, this neither updates the description text nor
	 * calls the listener.
	 */
	public void setRating(float rating) {
		if(rating > numStars){
			return;
		}
		this.rating = rating;
		refreshStars();
	}

	private void refreshStars() {
		starContainer.removeAllViews();
		for(int i = 0; i < numStars; i++) {
			ImageView star = new ImageView(getContext());
			// A negative width (wrap_content) is passed as is. A fixed width is widened by the
			// padding on both sides, so 20px with 4px padding gives 28px.
			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(starWidth < 0 ? starWidth : starWidth + starPadding * 2, starHeight);
			star.setPadding(starPadding, 0, starPadding, 0);
			int resId = getStarResource(i, getStarState(rating, numStars, i));
			if(resId != -1) {
				star.setImageResource(resId);
			}
			starContainer.addView(star, layoutParams);

			// The index is one-based, so tapping the third star sets the rating to 3.
			final int starIndex = i + 1;
			star.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// This is checked on every event, so disabling the view stops taps without
					// removing the listeners.
					if(!isEnabled()) {
						return false;
					}
					// DOWN and MOVE also return true, which consumes the gesture so that ACTION_UP
					// reaches this listener.
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							break;
						case MotionEvent.ACTION_MOVE:
							break;
						case MotionEvent.ACTION_UP:
							if (starContainer.getOrientation() == LinearLayout.HORIZONTAL) {
								rating = starIndex;
							} else {
								rating = starIndex;
							}
							updateStarImages();
							// Only ratings 0 to 5 have a description. Higher ratings from a larger
							// numStars leave the previous text and color in place, and only 5 uses
							// the second color.
							if (rating == 0f) {
								descText.setText(R.string.text_evaluate_rating_zero);
								descText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
							} else if (rating == 1f) {
								descText.setText(R.string.text_evaluate_rating_one);
								descText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
							} else if (rating == 2f) {
								descText.setText(R.string.text_evaluate_rating_two);
								descText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
							} else if (rating == 3f) {
								descText.setText(R.string.text_evaluate_rating_three);
								descText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
							} else if (rating == 4f) {
								descText.setText(R.string.text_evaluate_rating_four);
								descText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
							} else if (rating == 5f) {
								descText.setText(R.string.text_evaluate_rating_five);
								descText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_fc993d));
							}
							if (listener != null) {
								listener.onRatingChanged(rating, numStars);
							}
							break;
					}
					return true;
				}
			});
		}
	}

	/**
	 * Full (2) maps to the lit drawable. Half (1), empty (0) and any other state all get the plain
	 * one.
	 */
	public int getStarResource(int index, int state) {
		int resourceId = R.drawable.score_star;
		switch (state) {
			case 0:
				resourceId = R.drawable.score_star;
				break;
			case 1:
				resourceId = R.drawable.score_star;
				break;
			case 2:
				resourceId = R.drawable.score_star_light;
				break;
			default:
				break;
		}
		return resourceId;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	/**
	 * Relies on refreshStars having added exactly numStars children in order, so child i is star
	 * i. Only the images change; the listeners stay.
	 */
	private void updateStarImages() {
		for(int i = 0; i < numStars; i++) {
			ImageView star = (ImageView)starContainer.getChildAt(i);
			final int state = getStarState(rating, numStars, i);
			int resId = getStarResource(i, state);
			if(resId != -1) {
				star.setImageResource(resId);
			}
		}
	}

	public RatingChangeListener getOnRatingChangeListener() {
		return listener;
	}

	public void setOnRatingChangeListener(RatingChangeListener listener) {
		this.listener = listener;
	}


	// 2: full star, 1: half star, 0: empty star
	private int getStarState(float rating, int total, int index) {
		// d is how far this star's end lies past the rating. With rating 2.5, indexes 0 and 1 give
		// d of -1.5 and 0 (full), index 2 gives 0.5 (half) and index 3 gives 1.5 (empty). Only an
		// exact half gives the half state, so a rating of 2.3 leaves index 2 empty.
		final float numStar = index + 1;
		final float d = numStar - rating;
		return d <= 0 ? 2 : d == 0.5f ? 1 : 0;
	}

	public interface RatingChangeListener {
		void onRatingChanged(float rating, int maxStars);
	}
}
