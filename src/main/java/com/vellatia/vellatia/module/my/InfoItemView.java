/*
 * Builds a settings row with a title label and an EditText value, configured from TCMyItemView XML
 * attributes. The three-argument constructor reads the attributes and fills in the title, the
 * content or hint, an optional star after the title and an optional arrow after the content.
 * Editing is enabled only when the edit attribute is 1. When the row is not editable,
 * onInterceptTouchEvent takes the touches so the row's own click listener handles them. A text
 * watcher forwards later edits to an optional ContentChangedListenter, and an input filter caps
 * the content length.
 */
package com.vellatia.vellatia.module.my;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellatia.vellatia.R;
import com.vellatia.vellatia.util.TC_UnitsConvertUtil;

public class InfoItemView extends RelativeLayout {

    private TextView titleText;
    private EditText contentText;

    private String titleString; //标题
    private int eumTitleStar;   //标题是否带*
    private String contentString;   //显示的内容
    private String contentHintString;   //内容hint
    private int eumContentArrow;
    private int eumContentEdit;
    private int maxInput;
    Context context;
    /*
     * 内容改变监听
     */
    ContentChangedListenter listener;

    /**
     * The callback receives this row itself as the view, so one listener can serve several rows
     * and tell them apart.
     */
    interface ContentChangedListenter {
        void contentChanged(View view, Editable editable);
    }

    public void setContentChangedListenter(ContentChangedListenter listener) {
        this.listener = listener;
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void setContent(int resouseId) {
        contentText.setText(resouseId);
    }

    public void setContentHint(int resouseId) {
        contentText.setHint(resouseId);
    }

    public void setContentHintColor(int color) {
        contentText.setHintTextColor(color);
    }

    /**
     * Returns an empty string rather than null when the field has no text, so callers can compare
     * or send the result directly.
     */
    public String getContent() {
        if (TextUtils.isEmpty(contentText.getText())) {
            return "";
        } else {
            return contentText.getText().toString();
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public String getTitle() {
        return titleText.getText().toString();
    }

    /*
     * 更改padding值
     */
    public void setSmailPadding() {
        // Reduces vertical padding to 5dp and keeps 20dp only on the outer side of each view: the
        // left side for the title and the right side for the content.
        titleText.setPadding(TC_UnitsConvertUtil.dip2px(context, 20), TC_UnitsConvertUtil.dip2px(context, 5), 0, TC_UnitsConvertUtil.dip2px(context, 5));
        contentText.setPadding(0, TC_UnitsConvertUtil.dip2px(context, 5), TC_UnitsConvertUtil.dip2px(context, 20), TC_UnitsConvertUtil.dip2px(context, 5));
    }

    /*
     * 改变标题文字颜色
     */
    public void setTitleTextColor(int textColor) {
        // Expects a color resource id, not a color value, because it is resolved through
        // getResources. setContentHintColor, by contrast, takes a ready color value.
        titleText.setTextColor(getResources().getColor(textColor));
    }

    /*
     * 改变内容字体颜色
     */
    public void setContentTextColor(int textColor) {
        contentText.setTextColor(getResources().getColor(textColor));
    }

    /**
     * Only inflates the layout and finds the two views. No attributes are read, so this row has no
     * text watcher and no length filter. Because eumContentEdit stays 0, onInterceptTouchEvent
     * still takes its touches.
     */
    public InfoItemView(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_my_info_item, this);
        titleText = view.findViewById(R.id.myInfoTitle);
        contentText = view.findViewById(R.id.myInfoContent);
    }

    public InfoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public InfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_my_info_item, this);
        titleText = view.findViewById(R.id.myInfoTitle);
        contentText = view.findViewById(R.id.myInfoContent);

        TypedArray styleArray = context.obtainStyledAttributes(attrs, R.styleable.TCMyItemView, defStyleAttr, 0);
        // These are indexes into R.styleable.TCMyItemView. Each must match that attribute's
        // position in the styleable array.
        titleString = styleArray.getString(R.styleable.TCMyItemView_myItemTitle);
        eumTitleStar = styleArray.getInt(R.styleable.TCMyItemView_myItemTitleStar, 0);
        contentString = styleArray.getString(R.styleable.TCMyItemView_myItemContent);
        contentHintString = styleArray.getString(R.styleable.TCMyItemView_myItemContentHint);
        eumContentArrow = styleArray.getInt(R.styleable.TCMyItemView_myItemContentArrow, 0);
        eumContentEdit = styleArray.getInt(R.styleable.TCMyItemView_myItemContentEdit, 0);
        // The content length limit defaults to 50 characters when the attribute is absent.
        maxInput = styleArray.getInt(R.styleable.TCMyItemView_myItemMaxInput, 50);
        styleArray.recycle();

        titleText.setText(titleString);
        // A hint is set only for editable rows with no initial content. A read-only row with empty
        // content shows nothing.
        if (TextUtils.isEmpty(contentString)) {
            if (eumContentEdit == 1) {
                contentText.setHint(contentHintString);
            }
        } else {
            contentText.setText(contentString);
            // Puts the cursor after the initial text so typing appends to it rather than inserting
            // at the start.
            contentText.setSelection(contentString.length());
        }

        if (eumTitleStar == 1) {
            Drawable starDrawable = getResources().getDrawable(R.mipmap.title_star);
            // setCompoundDrawables needs explicit bounds, unlike its WithIntrinsicBounds variant,
            // so the drawable's minimum size is used. The arrow below is set up the same way.
            starDrawable.setBounds(0, 0, starDrawable.getMinimumWidth(), starDrawable.getMinimumHeight());
            titleText.setCompoundDrawables(null, null, starDrawable, null);
        }

        if (eumContentArrow == 1) {
            Drawable arrowDrawable = getResources().getDrawable(R.mipmap.gray_right_arrow);
            arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
            contentText.setCompoundDrawables(null, null, arrowDrawable, null);
        }

        if (eumContentEdit == 1) {
            contentText.setEnabled(true);
        } else {
            contentText.setEnabled(false);
        }

        /*
         * 添加内容改变listener
         */
        contentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // setContent also triggers this callback after construction. The attribute content was
            // set before this watcher was added, so it never reaches the listener.
            @Override
            public void afterTextChanged(Editable s) {
                //监听器不为空时触发监听
                if (listener != null && s != null)
                    listener.contentChanged(InfoItemView.this, s);
            }
        });

        /*
         * 添加输入限制
         */
        InputFilter[] filters = new InputFilter[1];
        // Installed after the initial content is set, so the cap governs text entered or set from
        // this point on.
        filters[0] = new InputFilter.LengthFilter(maxInput);
        contentText.setFilters(filters);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Returns true for read-only rows (any edit value other than 1), which keeps touches from
        // the EditText and lets the row's click listener handle them. Editable rows let touches
        // through to the field.
        return !(eumContentEdit == 1);
    }
}
