/*
 * Draws a row of dots, one per ViewPager page, and highlights the dot of the current page.
 * setViewPager builds the dots and registers this view as the page listener. onPageSelected then
 * swaps backgrounds between the old and new dot, plays the animators on API 11 and up, and
 * forwards the position to an optional listener. currentPosition names the highlighted dot, and
 * initDefaults builds the animators from XML attributes or configureIndicator values.
 */
package com.jaltato.thinkwarecloud.cn.util;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.AnimatorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.listener.IOnPageSelectedListener;

@SuppressLint("NewApi")
public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	private static final int DEFAULT_DP = 5;
	/**
	 * -1 marks an unset value that initDefaults replaces with 5 dp.
	 */
	private int indicatorMargin = -1;
	private int indicatorWidth = -1;
	private int indicatorHeight = -1;

	@AnimatorRes
	private int selectedAnimatorId = R.animator.scale_with_alpha;
	/**
	 * 0 means no separate animator, so initDefaults plays the selected one in reverse instead.
	 */
	@AnimatorRes
	private int unselectedAnimatorId = 0;

	@DrawableRes
	private int selectedDrawableId = R.drawable.indi_on;
	@DrawableRes
	private int unselectedDrawableId = R.drawable.indi_off;

	private int dotSize;
	private int dotSpacing;
	/**
	 * Index of the dot drawn as selected; onPageSelected resets this dot before it moves the
	 * highlight.
	 */
	private int currentPosition = 0;
	private Animator selectedAnimator;
	private Animator unselectedAnimator;

	private ViewPager viewPager;
	private IOnPageSelectedListener pageSelectedListener;

	public CircleIndicator(Context context) {
		super(context);
		init(context, null);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Repaints every dot from the pager's current item. Running animations are ended first so none
	 * finishes on a dot that has just been repainted.
	 */
	public void checkAllIndicator() {

		if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0)
			return;

		if (Build.VERSION.SDK_INT > 10) {
			if (unselectedAnimator.isRunning())
				unselectedAnimator.end();
			if (selectedAnimator.isRunning())
				selectedAnimator.end();
		}

		for (int i = 0; i < getChildCount(); i++) {
			final View v = getChildAt(i);

			if (v != null) {
				final int backgroundResId = (i == viewPager.getCurrentItem()) ? this.selectedDrawableId
						: unselectedDrawableId;
				v.setBackgroundResource(backgroundResId);

				if (Build.VERSION.SDK_INT > 10) {
					// The same selectedAnimator is retargeted and restarted for each dot in turn.
					selectedAnimator.setTarget(v);
					selectedAnimator.start();
				}
			}
		}

		currentPosition = viewPager.getCurrentItem();
	}

	/**
	 * Rounds to the nearest pixel: at density 1.5, 5 dp is 7.5 + 0.5 = 8; at 0.75 it is 3.75 +
	 * 0.5, truncated to 4.
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(final int position) {

		// With no pages, returns without touching currentPosition or the listener.
		if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
			return;
		}

		// Animators exist only from API 11, so older devices just swap backgrounds.
		if (Build.VERSION.SDK_INT > 10) {

			// Ending running animations first leaves the previous dots at their final state before
			// the animators are retargeted.
			if (unselectedAnimator.isRunning())
				unselectedAnimator.end();
			if (selectedAnimator.isRunning())
				selectedAnimator.end();

			View currentIndicator;
			if ((currentIndicator = getChildAt(currentPosition)) != null) {
				currentIndicator.setBackgroundResource(unselectedDrawableId);
				unselectedAnimator.setTarget(currentIndicator);
				unselectedAnimator.start();
			}
			View selectedIndicator = getChildAt(position);
			if (selectedIndicator != null) {
				selectedIndicator.setBackgroundResource(selectedDrawableId);
				selectedAnimator.setTarget(selectedIndicator);
				selectedAnimator.start();
			}
		} else {

			View currentIndicator;
			if ((currentIndicator = getChildAt(currentPosition)) != null) {
				currentIndicator.setBackgroundResource(unselectedDrawableId);
			}
			View selectedIndicator = getChildAt(position);
			if (selectedIndicator != null) {
				selectedIndicator.setBackgroundResource(selectedDrawableId);
			}
		}

		// Updated only after the old dot is reset, because it names the dot to unselect on the
		// next call.
		currentPosition = position;

		if (null != pageSelectedListener) {
			pageSelectedListener.onPageSelectedListener(position);
		}
	}

	/**
	 * The index must name an existing child; afterwards checkAllIndicator repaints the highlight
	 * from the pager's current item.
	 */
	public void removeIndicator(int index) {
		this.removeViewAt(index);
		checkAllIndicator();
	}

	public void setOnPageSelectedListener(IOnPageSelectedListener listener) {
		this.pageSelectedListener = listener;
	}

	/**
	 * Order matters: currentPosition is read before the dots are built so that the current page's
	 * dot starts selected. onPageSelected runs last to apply the highlight and notify the
	 * listener. setOnPageChangeListener replaces any listener set earlier on the pager.
	 */
	public void setViewPager(ViewPager viewPager, int dotSize, int dotSpacing) {
		this.dotSize = dotSize;
		this.dotSpacing = dotSpacing;
		this.viewPager = viewPager;
		currentPosition = this.viewPager.getCurrentItem();
		reloadIndicators();
		this.viewPager.setOnPageChangeListener(this);
		onPageSelected(currentPosition);

	}

	/**
	 * Note the argument order: the unselected drawable comes first and the selected one second.
	 */
	public void setViewPager(ViewPager viewPager, int dotSize, int dotSpacing, int unselectDrawableId,
			int selectDrawableId) {
		this.selectedDrawableId = selectDrawableId;
		this.unselectedDrawableId = unselectDrawableId;
		setViewPager(viewPager, dotSize, dotSpacing);
	}

	public void configureIndicator(int width, int height, int margin) {
		configureIndicator(width, height, margin, R.animator.scale_with_alpha, 0, R.drawable.indi_on,
				R.drawable.indi_off);
	}

	public void configureIndicator(int width, int height, int margin, @AnimatorRes int selectedAnimatorId,
			@AnimatorRes int unselectedAnimatorId, @DrawableRes int selectedDrawableId,
			@DrawableRes int unSelectedDrawableId) {
		this.indicatorWidth = width;
		this.indicatorHeight = height;
		this.indicatorMargin = margin;
		this.selectedAnimatorId = selectedAnimatorId;
		this.unselectedAnimatorId = unselectedAnimatorId;
		this.selectedDrawableId = selectedDrawableId;
		this.unselectedDrawableId = unSelectedDrawableId;
		// Reloads the animators. Dots already shown keep their backgrounds until onPageSelected,
		// checkAllIndicator or setViewPager repaints them.
		initDefaults(getContext());
	}

	private void reloadIndicators() {
		// Views are cleared before the adapter check, so a pager without pages ends up with no
		// dots.
		removeAllViews();

		if (viewPager.getAdapter() == null) {
			return;
		}

		int count = viewPager.getAdapter().getCount();
		if (count <= 0) {
			return;
		}
		// Example: with 3 pages and currentPosition 1, dots 0 and 2 get the unselected drawable
		// and animator, and dot 1 gets the selected ones.
		for (int i = 0; i < count; i++) {
			if (i == currentPosition) {
				addAnimatedDot(selectedDrawableId, selectedAnimator);
			} else {
				addAnimatedDot(unselectedDrawableId, unselectedAnimator);
			}
		}

		currentPosition = viewPager.getCurrentItem();
	}

	@SuppressLint("NewApi")
	private void addDot(@DrawableRes int backgroundDrawableId) {
		View dot = new View(getContext());
		dot.setBackgroundResource(backgroundDrawableId);
		addView(dot, dotSize, dotSize);
		LayoutParams lp = (LayoutParams) dot.getLayoutParams();
		// Integer division splits the spacing across both sides: 10 gives 5 per side, so
		// neighbouring dots sit 10 apart, while 7 gives 3 per side and 6 apart.
		lp.leftMargin = dotSpacing / 2;
		lp.rightMargin = dotSpacing / 2;
		dot.setLayoutParams(lp);
	}

	@SuppressLint("NewApi")
	private void addAnimatedDot(@DrawableRes int backgroundDrawableId, Animator animator) {
		// Ends the previous run so the dot it was animating is left at its final state before the
		// animator moves to the new dot.
		if (animator.isRunning()) {
			animator.end();
		}

		View dot = new View(getContext());
		dot.setBackgroundResource(backgroundDrawableId);
		addView(dot, dotSize, dotSize);
		LayoutParams lp = (LayoutParams) dot.getLayoutParams();
		lp.leftMargin = dotSpacing / 2;
		lp.rightMargin = dotSpacing / 2;
		dot.setLayoutParams(lp);
		animator.setTarget(dot);
		animator.start();
	}

	@SuppressLint("NewApi")
	private void initDefaults(Context context) {
		// Only negative values are replaced; values from XML or configureIndicator are kept.
		indicatorWidth = (indicatorWidth < 0) ? dip2px(DEFAULT_DP) : indicatorWidth;
		indicatorHeight = (indicatorHeight < 0) ? dip2px(DEFAULT_DP) : indicatorHeight;
		indicatorMargin = indicatorMargin < 0 ? dip2px(DEFAULT_DP) : indicatorMargin;

		if (Build.VERSION.SDK_INT > 10) {
			selectedAnimatorId = (selectedAnimatorId == 0) ? R.animator.scale_with_alpha : selectedAnimatorId;
			selectedAnimator = AnimatorInflater.loadAnimator(context, selectedAnimatorId);

			if (unselectedAnimatorId == 0) {
				// A second copy of the selected animator is loaded because one Animator holds a
				// single target and interpolator. ReverseInterpolator makes this copy play from
				// end to start.
				unselectedAnimator = AnimatorInflater.loadAnimator(context, selectedAnimatorId);
				unselectedAnimator.setInterpolator(new ReverseInterpolator());
			} else
				unselectedAnimator = AnimatorInflater.loadAnimator(context, unselectedAnimatorId);
		}

		// A 0 id falls back to the default drawables.
		selectedDrawableId = (selectedDrawableId == 0) ? R.drawable.indi_on : selectedDrawableId;
		unselectedDrawableId = (unselectedDrawableId == 0) ? R.drawable.indi_off : unselectedDrawableId;
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);

		// Missing attributes fall back to 40, 40 and 20 pixels, so the dp defaults in initDefaults
		// apply only when no attribute set is passed.
		indicatorWidth = a.getDimensionPixelSize(R.styleable.CircleIndicator_ci_width, 40);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.CircleIndicator_ci_height, 40);
		indicatorMargin = a.getDimensionPixelSize(R.styleable.CircleIndicator_ci_margin, 20);

		selectedAnimatorId = a.getResourceId(R.styleable.CircleIndicator_ci_animator, R.animator.scale_with_alpha);
		unselectedAnimatorId = a.getResourceId(R.styleable.CircleIndicator_ci_animator_unselected, 0);
		selectedDrawableId = a.getResourceId(R.styleable.CircleIndicator_ci_drawable, R.drawable.indi_on);
		unselectedDrawableId = a.getResourceId(R.styleable.CircleIndicator_ci_drawable_unselected, R.drawable.indi_off);

		a.recycle();
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Attributes are read before initDefaults so the animators load from the final ids.
		readAttributes(context, attrs);
		initDefaults(context);
	}

	private class ReverseInterpolator implements Interpolator {

		@Override
		public float getInterpolation(float value) {
			// Maps t to |1 - t|: 0 gives 1, 0.25 gives 0.75 and 1 gives 0, so the animation runs
			// backwards.
			return Math.abs(1.0f - value);
		}

	}
}
