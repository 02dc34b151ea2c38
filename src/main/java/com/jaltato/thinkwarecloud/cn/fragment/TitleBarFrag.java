/*
 * Builds a title bar with a title text or image, a left button, two right buttons and a badge
 * area, all sharing one click listener. Callers set it up through setButton or setButtons. These
 * store each button's type, set its background and label, and then narrow the title by the wider
 * of the side margins so it stays centered. The badge area is enabled, and its new-item marker
 * shown, according to the AmbaConnection state, a database query for rows flagged new and whether
 * a session id exists. onCreateView must have run before any setter, because the setters use the
 * views it looks up.
 */
package com.jaltato.thinkwarecloud.cn.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.core.AmbaConnection;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.common.RuntimeEnv;
import com.jaltato.thinkwarecloud.cn.common.Util;
import com.jaltato.thinkwarecloud.cn.database.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Provides Top title bar.
 */
public class TitleBarFrag extends Fragment {

	private TextView titleText;
	private ImageView titleImage;
    private Button leftButton;
    private Button rightButton1;
    private Button rightButton2;
    private RelativeLayout badgeLayout;
    private ImageView newBadge;
    public enum ButtonIndex {
    	LEFT, RIGHT_LEFT, RIGHT_RIGHT, RIGHT_RIGHT_BADGE
    }
    public enum ButtonType {
    	HIDDEN, REFRESH, EDIT, BACK, TRASH, COPY, CANCEL, MENU, ALARM, 
    	ADD, SAVE
    }
    /**
     * Holds the last type set for each button: index 0 is LEFT, 1 is RIGHT_LEFT and 2 is
     * RIGHT_RIGHT. The badge index has no slot.
     */
    ButtonType[] buttonTypes = new ButtonType[3];
    /**
     * Set through setListener, and null until a caller sets one.
     */
    TitlebarListener listener = null;
    
    /**
     * Receives titlebar button events.
     */
    public interface TitlebarListener {
    	/**
    	 * User has clicked a titlebar button.
    	 * @param which Button id which clicked.
    	 * @param type Current button type.
    	 */
        public void onButton(ButtonIndex which, ButtonType type);
    }
	
	/**
	 * One listener instance, built with this fragment, serves all four clickable views.
	 */
	private View.OnClickListener buttonClickListener = new TitleBarClickListener(this);
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View frag = inflater.inflate(R.layout.frag_titlebar, container, false);

        titleText = (TextView) frag.findViewById(R.id.tv_titlebar);
        titleImage = (ImageView) frag.findViewById(R.id.image_titlebar);
        leftButton = (Button) frag.findViewById(R.id.btn_titlebar_left);
        rightButton1 = (Button) frag.findViewById(R.id.btn_titlebar_right1);
        rightButton2 = (Button) frag.findViewById(R.id.btn_titlebar_right2);
        badgeLayout = (RelativeLayout) frag.findViewById(R.id.btn_titlebar_right_badge);
        newBadge = (ImageView) frag.findViewById(R.id.image_new_badge);
        
        leftButton.setOnClickListener(buttonClickListener);
        rightButton1.setOnClickListener(buttonClickListener);
        rightButton2.setOnClickListener(buttonClickListener);
        badgeLayout.setOnClickListener(buttonClickListener);
        
        // The runtime typeface is applied to every view in the inflated tree, including the button
        // labels.
        Util.applyTypefaceRecursive((ViewGroup) frag, RuntimeEnv.getInstance(getActivity()).getTypeface());
        
        return frag;
	}
	
	/**
	 * Sizes the title from the positions of the last layout pass. The right edge is the leftmost
	 * left edge among the visible right buttons, or the screen width if none is visible. The left
	 * edge is the left button's left plus its layout width. The larger margin is then applied on
	 * both sides. On a 1080 px screen, with the left button at 0 and width 150 and one right
	 * button at 900, the margins are 150 and 180, so the title gets 1080 − 360 = 720 px.
	 */
	private void updateTitleWidth() {
		Resources res = getActivity().getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        int finalRight = metrics.widthPixels;
        if (rightButton1.getVisibility() == View.VISIBLE && rightButton2.getVisibility() == View.VISIBLE) {
        	finalRight = Math.min(rightButton1.getLeft(), rightButton2.getLeft());
        } else if (rightButton1.getVisibility() == View.VISIBLE) {
        	finalRight = rightButton1.getLeft();
        } else if (rightButton2.getVisibility() == View.VISIBLE) {
        	finalRight = rightButton2.getLeft();
        }
        int finalLeft = 0;
        if (leftButton.getVisibility() == View.VISIBLE) {
        	finalLeft = leftButton.getLeft() + leftButton.getLayoutParams().width;
        }
        int maxMargin = Math.max(finalLeft, metrics.widthPixels - finalRight);
        int newWidth = metrics.widthPixels - (maxMargin * 2);
        
        ViewGroup.LayoutParams params = titleText.getLayoutParams();
        params.width = newWidth;
        titleText.setLayoutParams(params);
    }
	
	/**
	 * Returns a titlebar button instance.
	 * @param which Button index.
	 * @return The button, or null if there is none for the index.
	 */
	public Button getButton(ButtonIndex which) {
		// RIGHT_RIGHT_BADGE has no Button and falls through to null; getRightBadgeLayout returns
		// that view.
		if (which == ButtonIndex.LEFT) {
			return leftButton;
		} else if (which == ButtonIndex.RIGHT_LEFT) {
			return rightButton1;
		} else if (which == ButtonIndex.RIGHT_RIGHT) {
			return rightButton2;
		}
		return null;
	}
	
	public RelativeLayout getRightBadgeLayout() {
		return badgeLayout;
	}
	
	/**
	 * Set a button to to show.
	 * @param which Button id to set.
	 * @param type Button type to set.
	 */
	public void setButton(ButtonIndex which, ButtonType type) {
		setButton(which, type, true);
	}
	
	/**
	 * Set a button to and show.
	 * @param which Button id to set.
	 * @param type Button type to set.
	 * @param widthFlag Update title width if true.
	 */
	public void setButton(ButtonIndex which, ButtonType type, boolean widthFlag) {
		// An index without a Button, such as RIGHT_RIGHT_BADGE, leaves button null, so only the
		// optional width update runs.
		Button button = null;
		if (which == ButtonIndex.LEFT) {
			button = leftButton;
			buttonTypes[0] = type;
		} else if (which == ButtonIndex.RIGHT_LEFT) {
			button = rightButton1;
			buttonTypes[1] = type;
		} else if (which == ButtonIndex.RIGHT_RIGHT) {
			button = rightButton2;
			buttonTypes[2] = type;
		}
		if (button != null) {
			if (type == ButtonType.HIDDEN) {
				// INVISIBLE, unlike GONE, keeps the button's space in the layout, so the other
				// views do not move.
				button.setVisibility(View.INVISIBLE);
			} else {
				button.setVisibility(View.VISIBLE);
				int resId = -1;
				int textId = -1;
				switch (type) {
				case REFRESH:
					resId = R.drawable.selector_action_refresh;
					textId = R.string.button_refresh;
					break;
				case EDIT:
					resId = R.drawable.selector_action_edit;
					textId = R.string.button_edit;
					break;
				case BACK:
					resId = R.drawable.selector_action_back;
					textId = R.string.button_back;
					break;
				case TRASH:
					resId = R.drawable.selector_action_delete;
					textId = R.string.common_delete;
					break;
				case COPY:
				case SAVE:
					resId = R.drawable.selector_action_save;
					textId = R.string.button_save;
					break;
				case CANCEL:
					resId = R.drawable.selector_action_close;
					textId = R.string.button_close;
					break;
				case MENU:
					resId = R.drawable.selector_title_btn_menu;
					textId = R.string.button_menu;
					break;
				case ADD:
					resId = R.drawable.selector_action_add;
					textId = R.string.button_add;
					break;
				default:
					break;
				}
				// ALARM and any unmapped type keep the background and the word the button already had.
				if (resId != -1) {
					button.setBackgroundResource(resId);
					button.setText(textId);
				}
			}
		}
		// Pass false when setting several buttons in a row and update once at the end, as
		// setButtons does.
		if (widthFlag) {
			updateTitleWidth();
		}
	}
	
	/**
	 * Set buttons to and show.
	 * @param leftType Left button type to set.
	 * @param rightLeftType Right-left button type to set.
	 * @param rightRightType Right-right button type to set.
	 */
	public void setButtons(ButtonType leftType, ButtonType rightLeftType, ButtonType rightRightType) {
		// Each call skips the width update, so the title is sized once, after all three buttons
		// have their final visibility.
		setButton(ButtonIndex.LEFT, leftType, false);
		setButton(ButtonIndex.RIGHT_LEFT, rightLeftType, false);
		setButton(ButtonIndex.RIGHT_RIGHT, rightRightType, false);
		updateTitleWidth();
	}

    /**
     * set listener to Fragment
     * @param listener Listener for titlebar button events.
     */
	public void setListener(TitlebarListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Set a title text.
	 * @param titleId String resource ID
	 */
	public void setTitle(int titleId) {
		// The text and image titles exclude each other: showing one sets the other to GONE.
		titleImage.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(titleId);
	}
	
	/**
	 * Set a title text.
	 * @param title Title String value
	 */
	public void setTitle(String title) {
		titleImage.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(title);
    }
    
    public void setTitleImage(int resId) {
		titleText.setVisibility(View.GONE);
        titleImage.setVisibility(View.VISIBLE);
        titleImage.setImageResource(resId);
    }
	
	public void showBadgeButton(boolean bShow) {
		// Hiding only changes visibility. Showing re-reads the connection state and queries the
		// database each time it is called.
		if (!bShow) {
			badgeLayout.setVisibility(View.GONE);
		} else {
			Enums.AmbaConnectionState state = AmbaConnection.getInstance().getConnectionState();
			// While the state is ClientConnected, the badge area is shown but disabled.
			if (state.equals(Enums.AmbaConnectionState.ClientConnected)) {
				badgeLayout.setEnabled(false);
			} else {
				badgeLayout.setEnabled(true);
			}
			badgeLayout.setVisibility(View.VISIBLE);
			// Asks for rows where is_new is Y; a null or empty result hides the marker.
			ArrayList<HashMap<String, String>> arrayList = DatabaseManager.getSingleton(getContext()).requestDataBase(500, "is_new == 'Y'");
			if (arrayList != null && arrayList.size() > 0) {
				// Even when new rows exist, the marker shows only when the state is not
				// ClientConnected and the session id is not empty.
				if (!state.equals(Enums.AmbaConnectionState.ClientConnected) &&
						!TextUtils.isEmpty(RuntimeEnv.getInstance(getActivity()).getSessionId())) {
					newBadge.setVisibility(View.VISIBLE);
				} else {
					newBadge.setVisibility(View.GONE);
				}
			} else {
				newBadge.setVisibility(View.GONE);
			}
		}
	}
}
