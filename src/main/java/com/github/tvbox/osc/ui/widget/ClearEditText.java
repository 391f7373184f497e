/*
 * Text field that shows a clear icon at its right edge only while it has focus and holds text, and
 * empties itself when that icon is tapped. The constructor takes the right compound drawable or a
 * default, then registers the view as its own focus listener and text watcher. onFocusChange and
 * onTextChanged keep the icon in step through setClearIconVisible. Setting a different focus
 * listener from outside replaces this one, so the icon would stop reacting to focus.
 */
package com.github.tvbox.osc.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.github.tvbox.osc.R;

/**
 * 描述  右侧带有删除按钮的输入框
 */

public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * 删除按钮的引用
     */
    public Drawable mClearDrawable;

    public ClearEditText(final Context context) {
        this(context, null);
    }

    public ClearEditText(final Context context, final AttributeSet attrs) {
        //这里构造方法也很重要，不加这个很多属性不能再XML里面定义
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        //获取EditText的DrawableRight,假如没有设置我们就使用默认的删除图标
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_edit_clear);
        }
        // Bounds must be set because setCompoundDrawables, unlike its intrinsic-bounds variant,
        // draws with the drawable's existing bounds.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
                mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public boolean hasFocus;

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // Text changes made while the field has no focus leave the icon as it is.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    /**
     * 松开时若触点落在 EditText的宽度 - 总右内边距 和 EditText的宽度 - 右内边距 之间，
     * 就算点击了清除图标并清空文本，竖直方向没有考虑
     */
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {

                // getTotalPaddingRight includes the icon, so this band is the icon's horizontal
                // span, and it is only checked while the icon is shown.
                final boolean tappedX = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));

                if (tappedX) {
                    // Clearing fires onTextChanged with length 0, which hides the icon while the
                    // field is focused.
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    public void setClearIconVisible(final boolean visible) {
        final Drawable right = visible ? mClearDrawable : null;
        // The left, top and bottom drawables are passed back unchanged, so only the right one
        // changes.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }
}
