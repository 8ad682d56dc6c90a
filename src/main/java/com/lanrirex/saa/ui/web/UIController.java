/*
 * Replaces AgentWeb's item-selection prompt with a bottom popup offering 相册 and 相机, and reports
 * the choice through the supplied Handler.Callback: what 1 for 相册, 0 for 相机 and -1 for cancel.
 * While the popup shows, the Activity window is dimmed to half alpha, and full opacity returns on
 * dismissal. Each prompt produces one answer, whether it comes from a button, the empty area or
 * closing from outside.
 */
package com.lanrirex.saa.ui.web;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWebUIControllerImplBase;
import com.lanrirex.saa.R;

public class UIController extends AgentWebUIControllerImplBase {
    // pop up window
    private PopupWindow popupWindow = null;

    /**
     * Used both to inflate the popup and to dim the window, so it must be the Activity hosting the
     * web view.
     */
    private Activity mActivity;

    public UIController(Activity activity) {
        this.mActivity = activity;
    }

    private void openPopupWindow(WebView webView, String title, String[] items, Handler.Callback callback){
        // A second prompt while one is visible is dropped without calling its callback; a popup
        // already dismissed is replaced by a fresh one.
        if(popupWindow != null) {
            if(popupWindow.isShowing()) {
                return;
            }
        }

        View popupView =  LayoutInflater.from(mActivity).inflate(R.layout.view_popupwindow, null);
        popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        // Focusable plus outside-touchable lets the back key and touches outside close the popup,
        // which reaches onDismiss with answered still false.
        popupWindow.setOutsideTouchable(true);

        popupWindow.setAnimationStyle(R.style.popup_menu_anim);

        // 在底部显示
        popupWindow.showAtLocation(webView, Gravity.BOTTOM,0,0);
        // A one-element array so the anonymous listeners can change it; it tells onDismiss whether
        // a button or the empty area already answered.
        final boolean[] answered = {false};
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
                // Only closings that no click answered, such as an outside touch or the back key,
                // send -1 here; the click paths send their own message.
                if(!answered[0] && callback != null){
                    callback.handleMessage(Message.obtain(null, -1));
                }
            }
        });
        // Dimming is undone in onDismiss, so every way of closing restores full opacity.
        setBackgroundAlpha(0.5f);

        // 控件处理
        TextView photoTV = (TextView) popupView.findViewById(R.id.tvPickPhone);
        TextView cameraTV = (TextView) popupView.findViewById(R.id.tvPickZone);
        TextView cancelBTN = (TextView) popupView.findViewById(R.id.tvCancel);
        RelativeLayout otherRL = (RelativeLayout) popupView.findViewById(R.id.rlEmpty);

        photoTV.setText("相册");
        cameraTV.setText("相机");

        photoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // answered is set before dismiss because dismiss triggers onDismiss, which would
                // otherwise also send -1 alongside this choice.
                answered[0] = true;
                popupWindow.dismiss();

                if(callback != null){
                    Message message = Message.obtain();
                    message.what = 1;
                    callback.handleMessage(message);
                }

            }
        });

        cameraTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answered[0] = true;
                popupWindow.dismiss();
                if(callback != null){
                    Message message = Message.obtain();
                    message.what = 0;
                    callback.handleMessage(message);
                }
            }
        });

        cancelBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answered[0] = true;
                popupWindow.dismiss();
                if(callback != null){
                    callback.handleMessage(Message.obtain(null, -1));
                }
            }
        });

        // Taps on the empty area around the buttons count as a cancel, the same as tvCancel.
        otherRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answered[0] = true;
                popupWindow.dismiss();
                if(callback != null){
                    callback.handleMessage(Message.obtain(null, -1));
                }
            }
        });
    }

    /**
     * 弹出相册/相机选择窗口
     */
    @Override
    public void onSelectItemsPrompt(WebView webView, String title, String[] items, Handler.Callback callback) {
        openPopupWindow(webView,  title, items, callback);
    }

    @Override
    public void onShowMessage(String message, String from) {
        super.onShowMessage(message, from);
    }


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Reads and writes back the window's own attributes, so only alpha changes and the other
        // layout params keep their values.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }
}
