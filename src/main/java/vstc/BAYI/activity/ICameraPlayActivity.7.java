/*
 * Drives a camera's live-view screen. Touch gestures either pan a zoomed GLFrameRenderer image or
 * send pan/tilt commands to the device through NativeCaller, and taps show or hide the landscape
 * and portrait control bars. A fling is sorted by its dominant axis and a 100-pixel cross-axis
 * threshold into one of eight move2 methods. Each of these checks the device's capabilities before
 * sending a command and flashing an arrow. Single and double taps are told apart by a 500 ms
 * window that onSingleTapUp and a delayed task share through lastDown and isDoubleClick. Back runs
 * closeThisActivity before finish(), and preset and resolution choices go through a dialog and a
 * full-screen popup whose buttons report to this activity's click handler.
 */
package vstc.BAYI.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.opgl.decode.GLFrameRenderer;
import com.opgl.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;
import vstc.BAYI.client.R;
import vstc.BAYI.permission.BasePermissionActivity;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utilss.CustomAudioRecorder;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;

/**
 * The activity is itself the listener for clicks, gestures, seek bars, list items, audio recording
 * results, frame surfaces and BridgeService baby calls. The resolution popup buttons and the
 * recorder built in initMicrophone call back into it.
 */
public class ICameraPlayActivity extends BasePermissionActivity implements View.OnClickListener, GestureDetector.OnGestureListener, CustomAudioRecorder.AudioRecordResult, SeekBar.OnSeekBarChangeListener, GLFrameSurfaceListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, BridgeService.BabyCallInterface, SurfaceTexture.OnFrameAvailableListener {


    /**
     * Landscape preset buttons: singleTagUp always hides iv_land_move and shows iv_land_site only
     * for devices without preset support.
     */
    private ImageView iv_land_site, iv_land_move;
    private GLFrameRenderer mGLFRenderer;
    /**
     * Arrow indicators that the move2 methods flash after sending a command, or set to GONE for
     * VR93/VR60 devices.
     */
    private ImageView imgUp, imgDown, imgLeft, imgRight;
    private ImageView imgupleft, imgupright;
    private ImageView imgdownleft, imgdownright;
    private RelativeLayout video_botton;
    private RelativeLayout layout_land_left, layout_land_right;
    private RelativeLayout land_move_tip_llt, llt_video_tip;

    /**
     * Flipped by showTop on each call; only the switch from false to true also syncs the recording
     * tip.
     */
    private boolean isShowingTop = false;
    private ImageView takevide_circle_botton_l;
    private RelativeLayout close_llt;


    /**
     * Blinks the landscape recording circle while isTakeVideo is true.
     */
    private Animation flashAnimation;//闪烁效果

    /**
     * Time of the last tap counted as single; double taps leave it unchanged, and the initial -1
     * makes the first tap single.
     */
    protected long lastDown = -1L;
    /**
     * Written by each tap and read by the 500 ms delayed task to decide whether singleTagUp runs.
     */
    private boolean isDoubleClick = false;
    /**
     * Selects the resolution popup layout: "0" gets the two-option chooser, "64" or "65" the
     * three-option one.
     */
    private String cameraType = "0";

    private boolean isTakeVideo = false;
    /**
     * While true, flings and taps are ignored at once.
     */
    private boolean isMutiPoint = false;
    /**
     * Gates the portrait tap that toggles the bottom bar.
     */
    private boolean isCanTouch = false;
    /**
     * While true, single taps are dropped before any delayed task is posted; double taps still
     * reach screenDoubleClick.
     */
    private boolean isTopBottom = false;
    /**
     * Reset to false whenever a landscape tap opens the function panel.
     */
    private boolean isSiteLongClick = false;
    /**
     * Device id for every NativeCaller call here and for the focus and preset capability checks.
     */
    private String strDID = null;
    /**
     * Device id read only by the VR93/VR60 checks in the move2 methods.
     */
    private String currentDid = null;

    private boolean isControlPTZ;//是否发送停止旋转或移动
    /**
     * Checked with isShowing so a second chooser is not opened; a single tap while it is open only
     * dismisses it, and closing dismisses it too.
     */
    private PopupWindow resolutionPopWindow;
    /**
     * Stopped, released and set to null by closeThisActivity.
     */
    MediaPlayer sensorMediaPlayer;

    /**
     * Ignores flings while isMutiPoint is set, and always returns false. x and y are absolute
     * distances, so the direction comes from comparing raw start and end coordinates. When x
     * equals y, the vertical branch is taken. Example: start (400,100), end (200,250) gives x=200,
     * y=150, so the move is horizontal. Because x1>x2, the right-hand group is chosen, and y>100
     * with y2-y1=150>0 picks move2UpRight.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (isMutiPoint) {
            return false;
        }
        float x1 = e1.getX();
        float x2 = e2.getX();
        float y1 = e1.getY();
        float y2 = e2.getY();
        float x = x1 > x2 ? x1 - x2 : x2 - x1;
        float y = y1 > y2 ? y1 - y2 : y2 - y1;

        if (x > y) {
            if ((x1 > x2) && (x > 50)) {
                Log.d("tag", "向右");
                // When zoomed, a device command is sent only if getOffset() is true, but the local
                // image is panned either way by a quarter of the fling distance. When not zoomed,
                // only the command is sent.
                if (mGLFRenderer.getZoom()) {
                    if (mGLFRenderer.getOffset()) {
                        // Here y is below x, so a cross distance over 100 also means x over 100. A
                        // downward drift (y2 greater than y1) picks the upper diagonal and an
                        // upward drift picks the lower one.
                        if (((Math.abs(y)) > 100) & ((y2 - y1) > 0)) {
                            move2UpRight();
                        } else if (((Math.abs(y)) > 100) & ((y2 - y1) < 0)) {
                            move2LowerRight();
                        } else {
                            move2Right();
                        }
                    }
                    // Codes 1, 2, 3 and 4 go with the branches logged 向右, 向左, 向下 and 向上; a fling
                    // of x=200 pans by 50.
                    mGLFRenderer.screenMove((int) (x / 4), 1);
                } else {
                    if (((Math.abs(y)) > 100) & ((y2 - y1) > 0)) {
                        move2UpRight();
                    } else if (((Math.abs(y)) > 100) & ((y2 - y1) < 0)) {
                        move2LowerRight();
                    } else {
                        move2Right();
                    }
                }
            } else if ((x1 < x2) && (x > 50)) {
                Log.d("tag", "向左");
                if (mGLFRenderer.getZoom()) {
                    if (mGLFRenderer.getOffset()) {
                        if (((Math.abs(y)) > 100) & ((y2 - y1) > 0)) {
                            move2UpLeft();
                        } else if (((Math.abs(y)) > 100) & ((y2 - y1) < 0)) {
                            move2LeftLower();
                        } else {
                            move2Left();
                        }
                    }
                    mGLFRenderer.screenMove((int) (x / 4), 2);
                } else {
                    if (((Math.abs(y)) > 100) & ((y2 - y1) > 0)) {
                        move2UpLeft();
                    } else if (((Math.abs(y)) > 100) & ((y2 - y1) < 0)) {
                        move2LeftLower();
                    } else {
                        move2Left();
                    }
                }
            }
        } else {
            // An end point above the start (y1>y2) selects the downward group, and a sideways
            // drift over 100 px picks a diagonal by the sign of x2-x1.
            if ((y1 > y2) && (y > 50)) {
                Log.d("tag", "向下");
                if (mGLFRenderer.getZoom()) {
                    if (mGLFRenderer.getOffset()) {
                        if (((Math.abs(x)) > 100) & ((x2 - x1) > 0)) {
                            move2LowerRight();
                        } else if (((Math.abs(x)) > 100) & ((x2 - x1) < 0)) {
                            move2LeftLower();
                        } else {
                            move2Down();
                        }
                    }
                    mGLFRenderer.screenMove((int) (y / 4), 3);
                } else {
                    if (((Math.abs(x)) > 100) & ((x2 - x1) > 0)) {
                        move2LowerRight();
                    } else if (((Math.abs(x)) > 100) & ((x2 - x1) < 0)) {
                        move2LeftLower();
                    } else {
                        move2Down();
                    }
                }
            } else if ((y1 < y2) && (y > 50)) {
                // An end point below the start selects the upward group: a rightward drift gives
                // move2UpRight and a leftward drift gives move2UpLeft.
                Log.d("tag", "向上");
                if (mGLFRenderer.getZoom()) {
                    if (mGLFRenderer.getOffset()) {
                        if (((Math.abs(x)) > 100) & ((x2 - x1) > 0)) {
                            move2UpRight();
                        } else if (((Math.abs(x)) > 100) & ((x2 - x1) < 0)) {
                            move2UpLeft();
                        } else {
                            move2Up();
                        }
                    }
                    mGLFRenderer.screenMove((int) (y / 4), 4);
                } else {
                    if (((Math.abs(x)) > 100) & ((x2 - x1) > 0)) {
                        move2UpRight();
                    } else if (((Math.abs(x)) > 100) & ((x2 - x1) < 0)) {
                        move2UpLeft();
                    } else {
                        move2Up();
                    }
                }
            }
        }
        return false;
    }

    /**
     * If the device (looked up by currentDid) supports VR93 or VR60, this only hides the arrow
     * with GONE and sends nothing. Otherwise it sets isControlPTZ, sends command 6 for strDID,
     * plays imageview_yin_xian on the arrow and marks it INVISIBLE. The other seven move2 methods
     * follow the same steps, each with its own command number and arrow view.
     */
    public void move2Right() {
        // The capability check reads currentDid, while the command below is addressed with strDID.
        if (SystemVer.supportVR93(currentDid, getSystemVer(currentDid)) || SystemVer.supportVR60(currentDid, getSystemVer(currentDid))) {
            imgRight.setVisibility(View.GONE);
            return;
        }
        isControlPTZ = true;
        NativeCaller.PPPPPTZControl(strDID, 6);

        Animation aa = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.imageview_yin_xian);
        imgRight.setBackgroundResource(R.drawable.down_image);
        imgRight.startAnimation(aa);
        imgRight.setVisibility(View.INVISIBLE);
    }

    public void move2Left() {
        if (SystemVer.supportVR93(currentDid, getSystemVer(currentDid)) || SystemVer.supportVR60(currentDid, getSystemVer(currentDid))) {
            imgLeft.setVisibility(View.GONE);
            return;
        }
        isControlPTZ = true;
        NativeCaller.PPPPPTZControl(strDID, 4);

        Animation aa = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.imageview_yin_xian);
        imgLeft.setBackgroundResource(R.drawable.right_image);
        imgLeft.startAnimation(aa);
        imgLeft.setVisibility(View.INVISIBLE);
    }

    public void move2Up() {
        if (SystemVer.supportVR93(currentDid, getSystemVer(currentDid)) || SystemVer.supportVR60(currentDid, getSystemVer(currentDid))) {
            imgUp.setVisibility(View.GONE);
            return;
        }
        isControlPTZ = true;
        NativeCaller.PPPPPTZControl(strDID, 0);

        Animation aa = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.imageview_yin_xian);
        imgUp.setBackgroundResource(R.drawable.up_image);
        imgUp.startAnimation(aa);
        imgUp.setVisibility(View.INVISIBLE);
    }

    public void move2Down() {
        if (SystemVer.supportVR93(currentDid, getSystemVer(currentDid)) || SystemVer.supportVR60(currentDid, getSystemVer(currentDid))) {
            imgDown.setVisibility(View.GONE);
            return;
        }
        isControlPTZ = true;
        NativeCaller.PPPPPTZControl(strDID, 2);

        Animation aa = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.imageview_yin_xian);
        imgDown.setBackgroundResource(R.drawable.left_image);
        imgDown.startAnimation(aa);
        imgDown.setVisibility(View.INVISIBLE);
    }

    /**
     * The four diagonal moves use commands 90 to 93; this one sends 91.
     */
    public void move2UpRight() {
        if (SystemVer.supportVR93(currentDid, getSystemVer(currentDid)) || SystemVer.supportVR60(currentDid, getSystemVer(currentDid))) {
            imgupright.setVisibility(View.GONE);
            return;
        }
        isControlPTZ = true;
        NativeCaller.PPPPPTZControl(strDID, 91);

        Animation aa = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.imageview_yin_xian);
        imgupright.setBackgroundResource(R.drawable.upper_right);
        imgupright.startAnimation(aa);
        imgupright.setVisibility(View.INVISIBLE);
    }

    public void move2LowerRight() {
        if (SystemVer.supportVR93(currentDid, getSystemVer(currentDid)) || SystemVer.supportVR60(currentDid, getSystemVer(currentDid))) {
            imgdownright.setVisibility(View.GONE);
            return;
        }
        isControlPTZ = true;
        NativeCaller.PPPPPTZControl(strDID, 93);

        Animation aa = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.imageview_yin_xian);
        imgdownright.setBackgroundResource(R.drawable.low_right);
        imgdownright.startAnimation(aa);
        imgdownright.setVisibility(View.INVISIBLE);
    }

    public void move2UpLeft() {
        if (SystemVer.supportVR93(currentDid, getSystemVer(currentDid)) || SystemVer.supportVR60(currentDid, getSystemVer(currentDid))) {
            imgdownleft.setVisibility(View.GONE);
            return;
        }
        isControlPTZ = true;
        NativeCaller.PPPPPTZControl(strDID, 90);

        Animation aa = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.imageview_yin_xian);
        imgdownleft.setBackgroundResource(R.drawable.upper_left);
        imgdownleft.startAnimation(aa);
        imgdownleft.setVisibility(View.INVISIBLE);
    }

    public void move2LeftLower() {
        if (SystemVer.supportVR93(currentDid, getSystemVer(currentDid)) || SystemVer.supportVR60(currentDid, getSystemVer(currentDid))) {
            imgupleft.setVisibility(View.GONE);
            return;
        }
        isControlPTZ = true;
        NativeCaller.PPPPPTZControl(strDID, 92);

        Animation aa = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.imageview_yin_xian);
        imgupleft.setBackgroundResource(R.drawable.left_lower);
        imgupleft.startAnimation(aa);
        imgupleft.setVisibility(View.INVISIBLE);
    }

    /**
     * A tap within 500 ms of lastDown is a double and zooms at once through screenDoubleClick. A
     * single tap schedules singleTagUp after 500 ms, and that task does nothing if a second tap
     * arrives first. Always returns false.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (isMutiPoint) {
            return false;
        }

        long thisTime = System.currentTimeMillis();

        // lastDown moves only on single taps. For taps at 1000, 1300 and 1600 ms, the second is a
        // double (300 ms) but the third is single, since 600 ms have passed since 1000.
        if (thisTime - lastDown < 500) {// 两次间隔小于500，算是双击
            isDoubleClick = true;
        } else {
            isDoubleClick = false;
            lastDown = thisTime;
        }
        if (isDoubleClick) {
            mGLFRenderer.screenDoubleClick();
        } else {
            // When isTopBottom is set or a resolution popup is open, the single tap ends here and
            // no delayed task is posted; in the popup case the tap only dismisses it.
            if (isTopBottom) {
                return false;
            }
            if (resolutionPopWindow != null && resolutionPopWindow.isShowing()) {
                resolutionPopWindow.dismiss();
                return false;
            }
            // The task reads isDoubleClick again after 500 ms. In the example above, the 1300 ms
            // tap sets it true, so the task posted at 1000 ms does nothing.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!isDoubleClick) {
                        singleTagUp();
                    }
                }
            }, 500);
        }
        return false;
    }

    /**
     * Runs the deferred single-tap action. In landscape, showFuntion_rlt's visibility decides the
     * toggle. Opening shows the top and bottom bars, the recording indicator, the side columns and
     * the preset buttons, while closing hides them through funtionViewBgGone. In portrait, it
     * calls showTop only when isCanTouch is set.
     */
    private void singleTagUp() {
        LogTools.e("onSingleTapUp***" + isTopBottom);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (showFuntion_rlt.getVisibility() == View.GONE) {
                showFuntion_rlt.setVisibility(View.VISIBLE);
                showFuntion_rlt.startAnimation(funtionUpAnimation);
                if (resolutionPopWindow != null && resolutionPopWindow.isShowing()) {
                    resolutionPopWindow.dismiss();
                }
                isSiteLongClick = false;
                setLandFuntion();
                land_funtiontop.setVisibility(View.VISIBLE);
                land_funtiontop.setBackgroundResource(R.drawable.carema_play_land_top);
                land_funtionbottom.setVisibility(View.VISIBLE);
                land_funtionbottom.setBackgroundResource(R.drawable.carema_play_land_bottom);
                LogTools.e("isTakeVideo***" + isTakeVideo);
                // While recording, the blinking circle replaces the text tip inside the panel;
                // otherwise both are hidden and the blink animation is cleared.
                if (isTakeVideo) {
                    takevide_circle_botton_l.setVisibility(View.VISIBLE);
                    takevide_circle_botton_l.startAnimation(flashAnimation);
                    llt_video_tip.setVisibility(View.GONE);
                } else {
                    llt_video_tip.setVisibility(View.GONE);
                    takevide_circle_botton_l.setVisibility(View.GONE);
                    takevide_circle_botton_l.clearAnimation();
                }
                close_llt.setVisibility(View.GONE);
                land_move_tip_llt.setVisibility(View.GONE);
                showControlLOS();
                // Preset-capable devices get neither iv_land_move nor iv_land_site; all others get
                // iv_land_site only.
                if (SystemVer.supportPreset(strDID, getSystemVer(strDID))) {
                    iv_land_move.setVisibility(View.GONE);
                    iv_land_site.setVisibility(View.GONE);
                } else {
                    iv_land_move.setVisibility(View.GONE);
                    iv_land_site.setVisibility(View.VISIBLE);
                }

                LogTools.e("takevide_circle_botton_l***" + takevide_circle_botton_l.getVisibility());
                LogTools.e("llt_video_tip***" + llt_video_tip.getVisibility());
            } else {
                if (isTakeVideo) {
                    llt_video_tip.setVisibility(View.VISIBLE);
                } else {
                    llt_video_tip.setVisibility(View.GONE);
                }
                takevide_circle_botton_l.setVisibility(View.GONE);
                funtionViewBgGone();
            }
        } else {
            if (isCanTouch) {
                showTop(false, true);
            }
        }
    }

    /**
     * Toggles isShowingTop, and in both branches flips video_botton between GONE and VISIBLE based
     * on its current visibility, so the bar's state is not tied to the flag. Only the switch to
     * showing syncs the recording tip with isTakeVideo.
     */
    private void showTop(boolean flag, boolean isTurn) {
        LogTools.e("showTop" + isShowingTop);
        if (isShowingTop) {
            isShowingTop = false;
            if (video_botton.getVisibility() != View.GONE) {
                video_botton.setVisibility(View.GONE);
            } else {
                video_botton.setVisibility(View.VISIBLE);
            }
        } else {
            isShowingTop = true;
            if (isTakeVideo) {
                llt_video_tip.setVisibility(View.VISIBLE);
            } else {
                llt_video_tip.setVisibility(View.GONE);
            }
            if (video_botton.getVisibility() != View.GONE) {
                video_botton.setVisibility(View.GONE);
            } else {
                video_botton.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * The right-hand landscape column is shown only when this equals 1; at its default of 0 it
     * stays hidden.
     */
    private int type_zoom;
    /**
     * The right column follows type_zoom and the left column follows the device's focus support
     * for strDID; each shown column gets showAnim attached.
     */
    private void showControlLOS() {
        if(type_zoom ==1){
            layout_land_right.setVisibility(View.VISIBLE);
            layout_land_right.setAnimation(showAnim);
        }else {
            layout_land_right.setVisibility(View.GONE);
        }
        LogTools.e("isSupportFocus***" + SystemVer.isSupportFocus(strDID, getSystemVer(strDID)) + "strDID**" + strDID + "***" + getSystemVer(strDID));
        if (SystemVer.isSupportFocus(strDID, getSystemVer(strDID))) {
            layout_land_left.setVisibility(View.VISIBLE);
            layout_land_left.setAnimation(showAnim);
        } else {
            layout_land_left.setVisibility(View.GONE);
        }
    }

    /**
     * When true, closeThisActivity sends command 29 (isLeftRight) or 27 (isUpDown) and then clears
     * the flag.
     */
    private boolean isLeftRight = false;
    private boolean isUpDown = false;

    /**
     * Posts message 0 to startPPPPLiveHandler and dismisses any resolution popup. It then sends
     * the follow-up commands for the set flags, makes a RecordLocal call with 0 if recording, and
     * releases sensorMediaPlayer. The flags and player are cleared after use, so a second call, as
     * onKeyDown makes, does not resend 27 or 29 or touch the player again.
     */
    private void closeThisActivity() {
        startPPPPLiveHandler.sendEmptyMessage(0);
        if (resolutionPopWindow != null && resolutionPopWindow.isShowing()) {
            resolutionPopWindow.dismiss();
        }
        if (isUpDown) {
            NativeCaller.PPPPPTZControl(strDID, 27);
            isUpDown = false;
        }
        if (isLeftRight) {
            NativeCaller.PPPPPTZControl(strDID, 29);
            isLeftRight = false;
        }
        if (isTakeVideo) {
            NativeCaller.RecordLocal(strDID, "", 0);
        }
        // Exceptions from stop or release are swallowed so the rest of closing is not interrupted.
        try {
            if (sensorMediaPlayer != null) {
                sensorMediaPlayer.stop();
                sensorMediaPlayer.release();
                sensorMediaPlayer = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This runs only for Back, and runs a second time before finish().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeThisActivity();
        }
        // Back is consumed by returning true after the second cleanup and finish(); any other key
        // goes to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closeThisActivity();
                finish();
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the preset picture for the slot, then sends a command for slots 1 to 5. These map to
     * 30, 32, 34, 36 and 38, that is 30 plus twice (slot minus one), so slot 3 sends 34. Any other
     * position updates the picture but sends nothing.
     */
    private void addPreset(final int position) {
        setPositionPicture(position);
        if (position == 1) {
            NativeCaller.PPPPPTZControl(strDID, 30);
        } else if (position == 2) {
            NativeCaller.PPPPPTZControl(strDID, 32);
        } else if (position == 3) {
            NativeCaller.PPPPPTZControl(strDID, 34);
        } else if (position == 4) {
            NativeCaller.PPPPPTZControl(strDID, 36);
        } else if (position == 5) {
            NativeCaller.PPPPPTZControl(strDID, 38);
        }
    }

    /**
     * OK clears the stored preset for the slot through changeLocalPresetToNull and refreshes the
     * landscape list only when the function panel is visible; Cancel just cancels the dialog.
     */
    private void showPresetDialog(final int position) {
        Dialog dialog = new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.replacepresent)).setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                changeLocalPresetToNull(position);
                if (showFuntion_rlt.getVisibility() == View.VISIBLE) {
                    mLandFuntionAdapter.notifyDataSetChanged();
                }
            }
        }).setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create();
        dialog.show();
    }

    /**
     * Returns at once if a chooser is already showing; otherwise opens a full-screen chooser
     * centred on camera_play. cameraType "0" gets the two-option layout, "64" or "65" the
     * three-option one, and any other type shows nothing. The option and close views use this
     * activity as their click listener, and the choice from getPresetResolution() is highlighted.
     */
    private void showResolutionPopWindow() {
        if (resolutionPopWindow != null && resolutionPopWindow.isShowing()) {
            return;
        }
        if (cameraType.equals("0")) {
            RelativeLayout resolutionView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.land_setting_jpegpicpx, null);

            TextView resolution_qvga = (TextView) resolutionView.findViewById(R.id.ptz_resolution_jpeg_qvga);
            TextView resolution_vga = (TextView) resolutionView.findViewById(R.id.ptz_resolution_jpeg_vga);

            ImageView closeTv = (ImageView) resolutionView.findViewById(R.id.land_setting_vga_close);

            // 0 highlights QVGA; any other value highlights VGA.
            if (getPresetResolution() == 0) {
                resolution_qvga.setBackgroundResource(R.drawable.land_setting_resolution_select);
            } else {
                resolution_vga.setBackgroundResource(R.drawable.land_setting_resolution_select);
            }
            resolution_qvga.setOnClickListener(this);
            resolution_vga.setOnClickListener(this);
            closeTv.setOnClickListener(this);
            resolutionPopWindow = new PopupWindow(resolutionView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            resolutionPopWindow.showAtLocation(findViewById(R.id.camera_play), Gravity.CENTER, 0, 0);
            resolutionPopWindow.setOutsideTouchable(true);
        } else if (cameraType.equals("64") || cameraType.equals("65")) {
            RelativeLayout resolutionView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.land_setting_picpx, null);
            TextView resolution_vga = (TextView) resolutionView.findViewById(R.id.ptz_resolution_h264_vga);
            TextView resolution_middle = (TextView) resolutionView.findViewById(R.id.ptz_resolution_h264_middle);
            TextView resolution_max = (TextView) resolutionView.findViewById(R.id.ptz_resolution_h264_max);
            ImageView closeTv = (ImageView) resolutionView.findViewById(R.id.land_setting_px_close);

            resolution_middle.setOnClickListener(this);
            resolution_max.setOnClickListener(this);
            resolution_vga.setOnClickListener(this);
            closeTv.setOnClickListener(this);
            // 1 highlights max, 2 middle and 4 VGA; any other value leaves nothing highlighted.
            if (getPresetResolution() == 1) {
                resolution_max.setBackgroundResource(R.drawable.land_setting_resolution_select);
            } else if (getPresetResolution() == 2) {
                resolution_middle.setBackgroundResource(R.drawable.land_setting_resolution_select);
            } else if (getPresetResolution() == 4) {
                resolution_vga.setBackgroundResource(R.drawable.land_setting_resolution_select);
            }
            resolutionPopWindow = new PopupWindow(resolutionView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            resolutionPopWindow.showAtLocation(findViewById(R.id.camera_play), Gravity.CENTER, 0, 0);
            resolutionPopWindow.setOutsideTouchable(true);
        }
    }

    /**
     * Null until initMicrophone runs.
     */
    private CustomAudioRecorder customAudioRecorder = null;

    /**
     * Passes this activity both as the recorder's context and as its AudioRecordResult callback.
     */
    private void initMicrophone() {

        customAudioRecorder = new CustomAudioRecorder(ICameraPlayActivity.this, this);



    }
	/**
	 * Attached to the landscape side columns when showControlLOS shows them.
	 */
	private Animation showAnim;

    /**
     * Started on showFuntion_rlt when a landscape tap opens the function panel.
     */
    private Animation funtionUpAnimation;

    private RelativeLayout land_funtiontop;
    private RelativeLayout land_funtionbottom;
    /**
     * Its GONE or VISIBLE state decides whether a landscape tap opens or closes the function
     * panel.
     */
    private RelativeLayout showFuntion_rlt;

    /**
     * Refreshed after a preset is cleared, only while the function panel is visible.
     */
    private LandFuntionAdapter mLandFuntionAdapter;

}
