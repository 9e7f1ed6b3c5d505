/*
 * Reads title, background, underline and action settings from XML attributes and inflates the
 * toolbar layout into this view. Actions go through setActionView, which calls onAttach, picks the
 * back, right or custom container by slot, makes that container visible and adds the action view
 * with a click handler. A click goes to a shared right-click listener when one is set, and
 * otherwise to the action's own onClick. The height is forced to the status bar height plus the
 * action bar size, and an optional underline is drawn along the bottom.
 */
package com.q360.voice.base.ui.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q360.fc.sdk.R;
import com.q360.voice.base.common.utils.DimensionUtils;

/**
 * 顶部actionBar布局
 *
 */
public class CustomToolbar extends RelativeLayout {
    private Context mContext;
    private TextView titleView;
    private View popShowView;
    private View rootView;
    private Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int underlineColor;
    private float underlineHeight;
    private String titleText;
    private float titleSize;
    private int titleColor;
    private boolean titleBold;
    private ViewGroup backActionContainer;
    private ViewGroup rightActionContainer;
    private ViewGroup customContainer;
    private ActionClickListener rightClickListener;
    private int backgroundColor;
    private int backgroundResId;
    private int backIconResId;
    private int rightImageResId;
    private String rightText;
    private float rightTextSize;
    private int rightTextColor;

    public CustomToolbar(Context context) {
        this(context, null);
    }

    public CustomToolbar(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbar(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // RelativeLayout is a ViewGroup, which skips onDraw by default. This call is needed for
        // the underline in onDraw to be drawn.
        setWillNotDraw(false);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomToolbar);
        this.underlineColor = ta.getColor(R.styleable.CustomToolbar_underline_color, -1);
        this.underlineHeight = ta.getDimension(R.styleable.CustomToolbar_underline_height, 0);
        this.titleText = ta.getString(R.styleable.CustomToolbar_title_id);
        // Title size defaults to 18sp and right text size to 16sp, both converted to pixels here.
        this.titleSize = ta.getDimension(R.styleable.CustomToolbar_title_size, DimensionUtils.spToPx(context, 18.0F));
        this.titleColor = ta.getColor(R.styleable.CustomToolbar_title_color, -1);
        this.titleBold = ta.getBoolean(R.styleable.CustomToolbar_title_bold, false);
        this.backgroundColor = ta.getColor(R.styleable.CustomToolbar_bg_color, getResources().getColor(R.color.toolbar_bg_color));
        this.backgroundResId = ta.getResourceId(R.styleable.CustomToolbar_background, 0);
        this.backIconResId = ta.getResourceId(R.styleable.CustomToolbar_back_icon_id, 0);
        this.rightImageResId = ta.getResourceId(R.styleable.CustomToolbar_right_img_id, 0);
        this.rightText = ta.getString(R.styleable.CustomToolbar_right_txt_id);
        this.rightTextSize = ta.getDimension(R.styleable.CustomToolbar_right_txt_size, DimensionUtils.spToPx(context, 16.0F));
        this.rightTextColor = ta.getColor(R.styleable.CustomToolbar_right_txt_color, getResources().getColor(R.color.color_444444));
        // All attributes are read before initView runs, because initView depends on these fields.
        ta.recycle();
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Passing this as the root attaches the inflated layout to the toolbar, and the returned
        // root is this toolbar itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_toolbar, this);
        titleView = (TextView) rootView.findViewById(R.id.center_title);
        popShowView = rootView.findViewById(R.id.pop_show);
        customContainer = (ViewGroup) rootView.findViewById(R.id.custom_container);
        backActionContainer = (ViewGroup) rootView.findViewById(R.id.back_action_container);
        rightActionContainer = (ViewGroup) rootView.findViewById(R.id.right_action_container);
        // A background resource takes priority. The background color is used only when no resource
        // was given and the color is not zero.
        if (backgroundResId != 0) {
            setBackgroundResource(backgroundResId);
        } else if (backgroundColor != 0) {
            setBackgroundColor(backgroundColor);
        }
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }
        if (titleSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        }
        if (titleBold) {
            titleView.setTypeface(null, Typeface.BOLD);
        }

        if (titleText != null) {
            titleView.setText(titleText);
            titleView.setVisibility(VISIBLE);
        }
        // Right text is added before the right image, so when both are set they sit in the same
        // container at indexes 0 and 1.
        if (rightText != null) {
            View actionView = LayoutInflater.from(context).inflate(R.layout.toolbar_right_text_layout, null);
            setActionView(new TextAction(rightTextColor, rightText, true, actionView, ToolbarAction.ActionSlot.RIGHT_ACTION));
        }
        if (backIconResId != 0) {
            setActionView(new BackAction(context, backIconResId));
        }
        if (rightImageResId != 0) {
            setActionView(new ImageAction(context, rightImageResId, ToolbarAction.ActionSlot.RIGHT_ACTION));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int toolbarHeightPXSize = getResources().getDimensionPixelSize(R.dimen.actionbar_size);
        // The height spec is always EXACTLY the status bar height plus actionbar_size, whatever
        // the parent asked for. For example, 72px plus 168px gives a height of 240px.
        int widthSpec = MeasureSpec.makeMeasureSpec(DimensionUtils.getStatusBarHeight(getContext()) + toolbarHeightPXSize, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, widthSpec);
    }

    public void hideBackAction() {
        backActionContainer.setVisibility(GONE);
    }

    public void showBackAction() {
        backActionContainer.setVisibility(VISIBLE);
    }

    /**
     * When set, this listener receives the clicks of every enabled action in every slot, including
     * back, and the action's own onClick is then skipped.
     */
    public void setRightClickListener(ActionClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    private void addActionView(ViewGroup group, final ToolbarAction action) {
        if (action != null) {
            // The index is the child count before adding, which is the action's position within
            // its own container. A back action and the first right action therefore both get 0.
            final int index = group.getChildCount();
            final View actionView = action.getActionView();
            // Disabled actions are still shown but get no click listener from here.
            if (action.isActionEnabled()) {
                actionView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rightClickListener != null) {
                            rightClickListener.onActionClick(action, index);
                        } else {
                            action.onClick(actionView);
                        }
                    }

                });
            }
            group.addView(actionView);
        }
    }


    /**
     * Actions are added in argument order, and a null array is ignored.
     */
    public void setActionView(ToolbarAction... actions) {
        if (actions != null) {
            for (int i = 0; i < actions.length; i++) {
                final ToolbarAction action = actions[i];
                action.onAttach(this);
                ViewGroup container = getSlotContainer(action.getSlot());
                addActionView(container, action);
            }
        }
    }


    public TextView getTitleView() {
        return titleView;
    }

    /**
     * titleColorId is a color resource id. Bold is only ever set here, so passing false keeps an
     * earlier bold typeface.
     */
    public void setTitle(int titleColorId, String titleText, boolean titleBold) {
        titleView.setVisibility(VISIBLE);
        titleView.setTextColor(getResources().getColor(titleColorId));
        titleView.setText(titleText);
        if (titleBold) {
            titleView.setTypeface(null, Typeface.BOLD);
        }
    }

    private ViewGroup getSlotContainer(ToolbarAction.ActionSlot slot) {
        ViewGroup container;
        switch (slot) {
            case BACK:
                container = backActionContainer;
                break;
            case CUSTOM:
                container = customContainer;
                break;
            case RIGHT_ACTION:
            default:
                container = rightActionContainer;
        }
        // Showing the container here makes a slot visible as soon as an action is added to it,
        // even after hideBackAction.
        container.setVisibility(VISIBLE);
        return container;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = this.getWidth();
        int h = this.getHeight();
        int left = this.getPaddingLeft();
        // The underline is a filled strip underlineHeight pixels tall along the bottom edge. It is
        // drawn only when the height attribute is positive.
        if (this.underlineHeight > 0) {

            this.underlinePaint.setColor(this.underlineColor);

            canvas.drawRect((float) left, h - this.underlineHeight, (float) (w + left), (float) h, this.underlinePaint);
        }
    }

    public View getPopShow() {
        return popShowView;
    }

    /**
     * index is the clicked action's position within its slot container, not across the whole
     * toolbar.
     */
    public interface ActionClickListener {
        void onActionClick(ToolbarAction action, int index);
    }
}
