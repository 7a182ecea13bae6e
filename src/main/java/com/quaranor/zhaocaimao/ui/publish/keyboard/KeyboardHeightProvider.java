/*
 * Measures the soft keyboard height using a popup window that has zero width and full height, and
 * that resizes when the keyboard opens. The constructor inflates the popup and hooks up a global
 * layout listener. Once the content view has a window token, start shows the popup. After that,
 * each layout pass compares the popup's visible frame with the display height and reports the
 * result to the observer. The expected order is construct, setKeyboardHeightObserver, start, then
 * close last.
 */
package com.quaranor.zhaocaimao.ui.publish.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.quaranor.zhaocaimao.R;

/**
 * popupWindow在软键盘弹出后，通过高度变化计算键盘高度
 */
public class KeyboardHeightProvider extends PopupWindow {

    // tag
    private static final String TAG = "sample_KeyboardHeightProvider";

    // 上下文Context
    private Activity activity;

    // 接收键盘高度变化的观察者
    private KeyboardHeightObserver observer;

    // popup window与弹窗中的另一个view
    private View popupView;
    /**
     * Content root of the activity: its window token gates start, and it anchors showAtLocation.
     */
    private View parentView;

    // 键盘高度
    private int keyboardPortraitHeight;
    /**
     * Last non-zero height seen in each orientation; it is only written here and passed straight
     * to the observer.
     */
    private int keyboardLandscapeHeight;

    // 最大屏幕高度
    private int maxScreenHeight = 0;

    /**
     * 构造函数
     *
     * @param activity Parent activity
     */
    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;  //activity上下文

        LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.popupView = inflator.inflate(R.layout.tribe_popup_window, null, false); // 通过填充器来转换xml的布局为view
        setContentView(popupView); // popupWindow设置显示的view

        // 以下都为PopupWindow处理软键盘的基本属性:
        // inputMethodMode:处理软键盘的模式(输入模式),分别取值如下:INPUT_METHOD_FROM_FOCUSABLE、INPUT_METHOD_NEEDED、INPUT_METHOD_NOT_NEEDED
        // softInputMode:设置软键盘(输入法)的显示和隐藏模式.
        setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        ); // 设置为键盘显示一直显示,适应大小调整的模式
        // Together with SOFT_INPUT_ADJUST_RESIZE, this lets the keyboard resize the popup's
        // window, and that resize is what fires the layout listener below.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.parentView = activity.findViewById(android.R.id.content);  //找到内容根View
        // Zero width means the popup covers none of the screen, while full height lets the bottom
        // of its visible frame follow the keyboard's top edge.
        setWidth(0); //设置宽度为0
        setHeight(WindowManager.LayoutParams.MATCH_PARENT); // 设置高度为全屏

        // 为popupView添加全局的布局事件监听器,视图树布局发生变化时会收到通知
        // 如:键盘弹出或者下降时,view树布局发生变化,可见区域的高度会发生变化
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (popupView != null) {
                handleOnGlobalLayout(); // 当整个view树发生布局变化时,重新计算键盘高度
            }
        });
    }

    /**
     * 开始
     */
    public void start() {
        // The window token is null until the content view is attached, so calling start too early
        // does nothing and it must be called again later; the isShowing check stops a second call
        // from showing the popup twice.
        if (!isShowing() && parentView.getWindowToken() != null) {    //popup window 没有显示,且 已有window对象
            setBackgroundDrawable(new ColorDrawable(0)); //设置透明背景
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0); // 显示PopupWindow窗口
        }
    }

    /**
     * 关闭popup window, 同时清除观察者监听器
     */
    public void close() {
        this.observer = null;
        this.dismiss();
        this.activity = null;
    }

    /**
     * 设置键盘高度的监听接口
     *
     * @param observer observer
     */
    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    /**
     * 当前是否没有监听键盘高度的监听
     *
     * @return out
     */
    public boolean isNotObserver() {
        return observer == null || !isShowing();
    }

    private int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * popupWindow显示出来时,监听键盘高度的高度变化
     */
    private void handleOnGlobalLayout() {

        // 使用点Point类记录当前的屏幕的宽度和高度
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        // 获得当前可见区域
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);

        // 获取当前设备当前的方向
        int orientation = getScreenOrientation();

        // 计算键盘高度, 记录当前屏幕高度和当前可显示区域的高度比较
        int currentScreenHeight = screenSize.y; // 当前屏幕的高度
        // Example: the display height is 2000. With the keyboard closed, rect.bottom is 2000, so
        // the difference is 0, the baseline becomes 2000 and the height is 0. When the keyboard
        // opens, rect.bottom drops to 1200: the baseline stays 2000 and the height is 800. A
        // negative difference makes rect.bottom the baseline instead.
        int heightDifference = currentScreenHeight - (rect.bottom); // 计算差值高度
        if (heightDifference < 0) { // 可见区域超出屏幕高度时,以可见区域底部为最大高度
            maxScreenHeight = rect.bottom;
        } else if (heightDifference == 0) {
            maxScreenHeight = screenSize.y;
        }

        // 计算最终的键盘高度
        int keyboardHeight = maxScreenHeight - (rect.bottom);

        // Zero is reported as keyboard closed. Results from 1 to 9 are dropped without notifying,
        // and so are negative ones, such as when the baseline is still 0 on a first layout with
        // the keyboard already open.
        if (keyboardHeight == 0) {
            notifyKeyboardHeightChanged(0, orientation);

        } else if (keyboardHeight < 10) {
            return;

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            keyboardPortraitHeight = keyboardHeight;
            notifyKeyboardHeightChanged(keyboardPortraitHeight, orientation);
        } else {
            keyboardLandscapeHeight = keyboardHeight;
            notifyKeyboardHeightChanged(keyboardLandscapeHeight, orientation);
        }
    }

    private void notifyKeyboardHeightChanged(int height, int orientation) {
        if (observer != null) {
            observer.onKeyboardHeightChanged(height, orientation);
        }
    }
}
