/*
 * Shows and edits four chat alert preferences: notification, sound, vibration and speaker. Each
 * setting uses a pair of icons, one shown for on and one for off, and the visible icon is read
 * back on click to decide the toggle direction. initData reads the four flags from the shared
 * DemoModel to set the icons, and onClick writes each change straight back to the model. Turning
 * notifications off also hides the sound and vibrate rows and their two labels; turning them on
 * shows them again.
 */
package com.obletia.doctor.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.DemoHelper;
import com.easemob.chatuidemo.DemoModel;
import com.obletia.doctor.R;
import com.obletia.doctor.base.ActionBar;
import com.obletia.doctor.base.BaseActivity;

public class ChattingSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Obtained from DemoHelper in initData; it holds the flags read at start and written by every
	 * toggle.
	 */
	private DemoModel model;
	private RelativeLayout notificationSwitch, soundSwitch, vibrateSwitch, speakerSwitch;
	private ImageView notificationOpenIcon, notificationCloseIcon, soundOpenIcon, soundCloseIcon;
	private ImageView vibrateOpenIcon, vibrateCloseIcon, speakerOpenIcon, speakerCloseIcon;
	private TextView notificationText, soundText;
	//声明导航栏
	private ActionBar actionBar;

	/**
	 * initActionBar also calls initData, so the views and listeners are bound right after the
	 * layout is set.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.activity_chatting_setting);
		initActionBar();
	}

	/**
	 * Looks up all rows and icons before reading the model, since the visibility updates below
	 * need them bound.
	 */
	@Override
	protected void initData() {
		notificationSwitch = (RelativeLayout) findViewById(R.id.rl_switch_notification);
		soundSwitch = (RelativeLayout) findViewById(R.id.rl_switch_sound);
		vibrateSwitch = (RelativeLayout) findViewById(R.id.rl_switch_vibrate);
		speakerSwitch = (RelativeLayout) findViewById(R.id.rl_switch_speaker);
		notificationOpenIcon = (ImageView) findViewById(R.id.iv_switch_open_notification);
		notificationCloseIcon = (ImageView) findViewById(R.id.iv_switch_close_notification);
		soundOpenIcon = (ImageView) findViewById(R.id.iv_switch_open_sound);
		soundCloseIcon = (ImageView) findViewById(R.id.iv_switch_close_sound);
		vibrateOpenIcon = (ImageView) findViewById(R.id.iv_switch_open_vibrate);
		vibrateCloseIcon = (ImageView) findViewById(R.id.iv_switch_close_vibrate);
		speakerOpenIcon = (ImageView) findViewById(R.id.iv_switch_open_speaker);
		speakerCloseIcon = (ImageView) findViewById(R.id.iv_switch_close_speaker);
		notificationText = (TextView) findViewById(R.id.textview1);
		soundText = (TextView) findViewById(R.id.textview2);
		// 监听
		notificationSwitch.setOnClickListener(this);
		soundSwitch.setOnClickListener(this);
		vibrateSwitch.setOnClickListener(this);
		speakerSwitch.setOnClickListener(this);
		model = DemoHelper.getInstance().getModel();

		// In each pair exactly one icon is VISIBLE; INVISIBLE rather than GONE keeps the row
		// layout unchanged.
		if (model.getSettingMsgNotification()) {
			//开
			notificationOpenIcon.setVisibility(View.VISIBLE);
			notificationCloseIcon.setVisibility(View.INVISIBLE);
		} else {
			//关
			notificationOpenIcon.setVisibility(View.INVISIBLE);
			notificationCloseIcon.setVisibility(View.VISIBLE);
		}

		if (model.getSettingMsgSound()) {
			//开
			soundOpenIcon.setVisibility(View.VISIBLE);
			soundCloseIcon.setVisibility(View.INVISIBLE);
		} else {
			//关
			soundOpenIcon.setVisibility(View.INVISIBLE);
			soundCloseIcon.setVisibility(View.VISIBLE);
		}

		if (model.getSettingMsgVibrate()) {
			//开
			vibrateOpenIcon.setVisibility(View.VISIBLE);
			vibrateCloseIcon.setVisibility(View.INVISIBLE);
		} else {
			//关
			vibrateOpenIcon.setVisibility(View.INVISIBLE);
			vibrateCloseIcon.setVisibility(View.VISIBLE);
		}

		if (model.getSettingMsgSpeaker()) {
			//开
			speakerOpenIcon.setVisibility(View.VISIBLE);
			speakerCloseIcon.setVisibility(View.INVISIBLE);
		} else {
			//关
			speakerOpenIcon.setVisibility(View.INVISIBLE);
			speakerCloseIcon.setVisibility(View.VISIBLE);
		}
	}

 	/**
	 * 初始化导航栏
	 */
	private void initActionBar() {
		actionBar = (ActionBar) findViewById(R.id.actionbar); //导航栏
		actionBar.setTitle(R.string.ky_str_about_chat_setting);
		actionBar.setBackAction(new ActionBar.BackAction() {
			@Override
			public void onAction(View v) {
				finish();
			}

			@Override
			public int getIconRes() {
				return -1;
			}
		});
		// Binding the rows here makes setup complete as soon as the action bar is ready.
		initData();
	}


    /**
     * Each branch checks the open icon: if it is VISIBLE the setting is on, so the branch turns it
     * off, swaps the icons and saves false; otherwise it does the reverse and saves true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_switch_notification:
                if (notificationOpenIcon.getVisibility() == View.VISIBLE) {
                    notificationOpenIcon.setVisibility(View.INVISIBLE);
                    notificationCloseIcon.setVisibility(View.VISIBLE);
                    // Turning notifications off hides the sound and vibrate rows with their
                    // labels; the speaker row stays visible.
                    soundSwitch.setVisibility(View.GONE);
                    vibrateSwitch.setVisibility(View.GONE);
                    notificationText.setVisibility(View.GONE);
                    soundText.setVisibility(View.GONE);
                    // The model is written in the same branch as the icon swap, so icons and
                    // stored flag change together on every click.
                    model.setSettingMsgNotification(false);
                } else {
                    notificationOpenIcon.setVisibility(View.VISIBLE);
                    notificationCloseIcon.setVisibility(View.INVISIBLE);
                    soundSwitch.setVisibility(View.VISIBLE);
                    vibrateSwitch.setVisibility(View.VISIBLE);
                    notificationText.setVisibility(View.VISIBLE);
                    soundText.setVisibility(View.VISIBLE);
                    model.setSettingMsgNotification(true);
                }
                break;
            case R.id.rl_switch_sound:
                // The sound toggle changes only its own icons and flag and does not depend on the
                // notification state.
                if (soundOpenIcon.getVisibility() == View.VISIBLE) {
                    soundOpenIcon.setVisibility(View.INVISIBLE);
                    soundCloseIcon.setVisibility(View.VISIBLE);
                    model.setSettingMsgSound(false);
                } else {
                    soundOpenIcon.setVisibility(View.VISIBLE);
                    soundCloseIcon.setVisibility(View.INVISIBLE);
                    model.setSettingMsgSound(true);
                }
                break;
            case R.id.rl_switch_vibrate:
                if (vibrateOpenIcon.getVisibility() == View.VISIBLE) {
                    vibrateOpenIcon.setVisibility(View.INVISIBLE);
                    vibrateCloseIcon.setVisibility(View.VISIBLE);
                    model.setSettingMsgVibrate(false);
                } else {
                    vibrateOpenIcon.setVisibility(View.VISIBLE);
                    vibrateCloseIcon.setVisibility(View.INVISIBLE);
                    model.setSettingMsgVibrate(true);
                }
                break;
            case R.id.rl_switch_speaker:
                // The speaker toggle has no link to the other three settings and stays visible
                // when notifications are off.
                if (speakerOpenIcon.getVisibility() == View.VISIBLE) {
                    speakerOpenIcon.setVisibility(View.INVISIBLE);
                    speakerCloseIcon.setVisibility(View.VISIBLE);
                    model.setSettingMsgSpeaker(false);
                } else {
                    speakerOpenIcon.setVisibility(View.VISIBLE);
                    speakerCloseIcon.setVisibility(View.INVISIBLE);
                    model.setSettingMsgSpeaker(true);
                }
                break;
            default:
                break;
        }
    }
}
