/*
 * A two-button confirmation dialog whose title and button labels are chosen by an integer mode
 * stored before each show. The showDialog overloads record the mode, plus a position, a title or a
 * confirm listener, and then call the overridden show(), which fills the views for that mode
 * before the real show. Clicks on either button go first to an ExitLoginCallBack if one was set,
 * reporting CANCEL or SURE together with the current mode. Otherwise, when showDialog was given a
 * listener, the dialog closes and the confirm button also runs that listener.
 */
package vstc.BAYI.widgets.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import vstc.BAYI.able.ExitLoginCallBack;
import vstc.BAYI.client.R;
import vstc.BAYI.utilss.LogTools;

/**
 * 退出登录弹窗
 */
public class ExitLoginDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept from the constructor and cast to Activity again in show() when sizing the window, so it
     * must be an Activity.
     */
    private Context mContext;
    private TextView del_title_tv;
    private Button del_cancel_btn, del_confirm_btn;

    /**
     * Mode values are compared against the mode field in show(); EXIT_LOGIN shares the value 1
     * with CANCEL, but the two belong to separate arguments of exitLogin.
     */
    public static final int EXIT_LOGIN = 0x01;
    public static final int REBOOT_CAMERA = 4;

    private ExitLoginCallBack exitLoginCallBack;

    /**
     * Result codes passed as the first argument of exitLogin; they are not modes, even where the
     * numbers match CONNECTION_TIMEOUT and EXIT_LOGIN.
     */
    public static final int SURE = 2;
    public static final int CANCEL = 1;

    public static final int CONNECTION_TIMEOUT = 2;
    public static final int CONNECTION_TIMEOUT_ADD = 3;
    public static final int ALREADY_EXISTS = 5;    //已经添加过设备
    public static final int CONFIG_TIMEOUT = 6;    //配置超时
    public static final int DOWNLOAD_PLAY = 7;
    public static final int DOWNLOAD_BACK = 8;
    public static final int DOWNLOAD_BACK_H265 = 9;
    public static final int REBOOT_CAMERA_HD_MODE = 10;
    public static final int CHANGE_SETION_C46S = 11;//C046画质切换
    public static final int CHANGE_SETION_PERMISSION = 12;//无权限
    /**
     * Title text used only by CHANGE_SETION_PERMISSION; set through showDialog(int, String).
     */
    private String title;
    /**
     * Number formatted into the CHANGE_SETION_C46S title; set only through showDialog(int, int),
     * otherwise it keeps its last value or starts at 0.
     */
    private int position;
    /**
     * Starts at 0, which matches no branch in show(), so a plain show() before any showDialog
     * keeps the layout's own text.
     */
    private int mode;
    private View.OnClickListener sureListener;

    public ExitLoginDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        android.view.Window window = getWindow();
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_exit_login);

        window.setGravity(Gravity.CENTER);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();

        // The cast throws ClassCastException if the dialog is built from a non-Activity context.
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Width is 72% of the display width, e.g. a 1080-pixel display gives (int) 777.6 = 777.
        lp.width = (int) (display.getWidth() * 0.72);
        LogTools.e("ExitLoginDialog---window width=" + activity.getWindowManager().getDefaultDisplay().getWidth());
        LogTools.e("ExitLoginDialog---width=" + activity.getWindowManager().getDefaultDisplay().getWidth() * 0.72);
        lp.alpha = 1.0f;
        // Fixed to false here; only the showDialog overload with a cancelable flag changes it.
        setCanceledOnTouchOutside(false);
        mContext = context;

        del_title_tv = (TextView) findViewById(R.id.del_title_tv);
        del_cancel_btn = (Button) findViewById(R.id.del_cancel_btn);
        del_confirm_btn = (Button) findViewById(R.id.del_confirm_btn);
        del_cancel_btn.setOnClickListener(this);
        del_confirm_btn.setOnClickListener(this);
    }

    /**
     * The isShowing check makes this a no-op on a dialog that is already hidden, so onClick can
     * call it without checking.
     */
    public void cancelDialog() {
        if (isShowing()) {
            super.cancel();
        }
    }

    public void showDialog(int mode1) {
        mode = mode1;
        show();
    }

    public void showDialog(int mode1, int positon1) {
        mode = mode1;
        position = positon1;
        show();
    }

    /**
     * Confirm closes the dialog and runs sureListener; cancel only closes it. cancelable says
     * whether a touch outside closes it too.
     */
    public void showDialog(int mode1, boolean cancelable, View.OnClickListener sureListener) {
        mode = mode1;
        this.sureListener = sureListener;
        setCanceledOnTouchOutside(cancelable);
        show();
    }

    /**
     * Only CHANGE_SETION_PERMISSION reads title; with other modes the string is stored but not
     * shown.
     */
    public void showDialog(int mode1, String title1) {
        mode = mode1;
        title = title1;
        show();
    }

    @Override
    public void show() {
        // Views are never reset between shows, so a mode without a branch shows whatever the
        // previous show left. Text size, gravity and animations set for one mode also stay for
        // later modes on the same instance.
        if (mode == EXIT_LOGIN) {
            del_title_tv.setText(mContext.getString(R.string.exit_alert));
            del_title_tv.setGravity(Gravity.CENTER);
            del_cancel_btn.setText(mContext.getString(R.string.str_cancel));
            del_confirm_btn.setText(mContext.getString(R.string.str_ok));
        } else if (mode == CONNECTION_TIMEOUT) {
            del_title_tv.setText(mContext.getString(R.string.connection_timeout));
            del_cancel_btn.setText(mContext.getString(R.string.str_cancel));
            del_confirm_btn.setText(mContext.getString(R.string.str_ok));

        } else if (mode == CONNECTION_TIMEOUT_ADD) {
            del_title_tv.setText(mContext.getString(R.string.timeout_add));
            del_cancel_btn.setText(mContext.getString(R.string.again_add));
            del_confirm_btn.setText(mContext.getString(R.string.lan_add));

        } else if (mode == REBOOT_CAMERA) {
            del_title_tv.setText(mContext.getString(R.string.will_reboot));
            del_title_tv.setGravity(Gravity.CENTER);
            del_cancel_btn.setText(mContext.getString(R.string.str_cancel));
            del_confirm_btn.setText(mContext.getString(R.string.str_ok));

        } else if (mode == REBOOT_CAMERA_HD_MODE) {
            del_title_tv.setText(mContext.getString(R.string.switch_decode_mode));
            del_title_tv.setGravity(Gravity.CENTER);
            del_cancel_btn.setText(mContext.getString(R.string.no));
            del_confirm_btn.setText(mContext.getString(R.string.yes));

        } else if (mode == ALREADY_EXISTS) {
            del_title_tv.setText(mContext.getString(R.string.already_add_dialog));
            del_cancel_btn.setText(mContext.getString(R.string.str_cancel));
            del_confirm_btn.setText(mContext.getString(R.string.certificate_continue));

        } else if (mode == CONFIG_TIMEOUT) {
            del_title_tv.setText(mContext.getString(R.string.config_timeout_dialog));
            del_cancel_btn.setText(mContext.getString(R.string.str_cancel));
            del_confirm_btn.setText(mContext.getString(R.string.certificate_continue));

        } else if (mode == DOWNLOAD_PLAY) {
            del_title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // This mode alone widens the window to 75% of the display and applies it with
            // setAttributes, e.g. 1080 pixels gives 810; the wider width stays for later shows.
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Activity activity = (Activity) mContext;
            Display display = activity.getWindowManager().getDefaultDisplay();
            lp.width = (int) (display.getWidth() * 0.75);
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            del_title_tv.setText(mContext.getString(R.string.download_play_dialog));
            del_cancel_btn.setText(mContext.getString(R.string.no));
            del_confirm_btn.setText(mContext.getString(R.string.yes));

        } else if (mode == DOWNLOAD_BACK) {
            getWindow().setWindowAnimations(R.style.mypopwindow_anim_style);
            del_title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            del_title_tv.setText(mContext.getString(R.string.download_back_dialog));
            del_cancel_btn.setText(mContext.getString(R.string.no));
            del_confirm_btn.setText(mContext.getString(R.string.yes));

        } else if (mode == DOWNLOAD_BACK_H265) {
            getWindow().setWindowAnimations(R.style.mypopwindow_anim_style);
            del_title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            del_title_tv.setText(mContext.getString(R.string.download_back_dialog_h265));
            del_cancel_btn.setText(mContext.getString(R.string.no));
            del_confirm_btn.setText(mContext.getString(R.string.yes));
        } else if (mode == CHANGE_SETION_C46S) {
            // Fills the string's format placeholder with position, so position must be set through
            // showDialog(int, int) beforehand.
            del_title_tv.setText(String.format(mContext.getString(R.string.change_section_wait), position));
            del_title_tv.setGravity(Gravity.CENTER);
            del_cancel_btn.setText(mContext.getString(R.string.no));
            del_confirm_btn.setText(mContext.getString(R.string.yes));
        } else if (mode == CHANGE_SETION_PERMISSION) {
            getWindow().setWindowAnimations(R.style.mypopwindow_anim_style);
            del_title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            del_title_tv.setText(title);
            del_cancel_btn.setText(mContext.getString(R.string.str_cancel));
            del_confirm_btn.setText(mContext.getString(R.string.next));
        }

        super.show();
    }

    @Override
    public void onClick(View v) {
        // The callback wins over sureListener when both are set. If neither is set, both buttons
        // do nothing and the dialog stays open.
        switch (v.getId()) {
            case R.id.del_cancel_btn:
                if (exitLoginCallBack != null) {
                    // Closing before the callback means the dialog is already hidden when the
                    // callback runs, so the callback may show it again with a new mode.
                    cancelDialog();
                    exitLoginCallBack.exitLogin(CANCEL, mode);
                } else if (sureListener != null) {
                    // With only a sureListener, cancel just closes the dialog and runs nothing.
                    cancelDialog();
                }
                break;
            case R.id.del_confirm_btn:
                if (exitLoginCallBack != null) {
                    cancelDialog();
                    exitLoginCallBack.exitLogin(SURE, mode);
                } else if (sureListener != null) {
                    cancelDialog();
                    // The clicked confirm button is passed on as the View argument of the
                    // listener.
                    sureListener.onClick(v);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Replaces any earlier callback; passing null falls back to the sureListener path in onClick.
     */
    public void setExitLoginCallback(ExitLoginCallBack cb) {
        exitLoginCallBack = cb;
    }
}
