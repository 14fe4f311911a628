/*
 * Serves as the root layout of a floating window and gives a registered key listener the first
 * chance at every key event the window receives. When no listener is set, or the listener returns
 * false, the event falls back to normal FrameLayout dispatch to the children.
 */
package com.rendafen.toolbox.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * 悬浮窗的根布局，窗口收到的按键先交给监听器
 */
public class WindowView extends FrameLayout {
	private OnKeyListener onWindowKeyListener;

	public WindowView(Context context) {
		super(context);
	}

	public WindowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnWindowKeyListener(OnKeyListener onWindowKeyListener) {
		this.onWindowKeyListener = onWindowKeyListener;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 监听器处理了就不再往下传
		if (onWindowKeyListener != null && onWindowKeyListener.onKey(this, event.getKeyCode(), event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
