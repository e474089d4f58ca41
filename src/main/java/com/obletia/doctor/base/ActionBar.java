/*
 * A custom title bar that inflates its own layout and exposes a back slot, a title, a progress
 * wheel, a view-plus area holding a text button and an image button, and a row of icon buttons
 * built on demand. Each action slot stores a BackAction as its view tag and registers this bar as
 * its click listener, so the single onClick reads the tag back and calls its onAction. An icon
 * value of -1, which BackAction returns when nothing in its icon chain is overridden, tells the
 * slot setters to keep their current look. The setters use the child views without null checks, so
 * the constructor must have found them.
 */
package com.obletia.doctor.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletia.doctor.R;
import com.obletia.doctor.utils.ProgressWheel;

import java.util.LinkedList;

public class ActionBar extends RelativeLayout implements View.OnClickListener {

    private LayoutInflater inflater;
    private ViewGroup rootView;

    private LinearLayout homeLeftLayout;
    private TextView backTextView;
    private LinearLayout actionsLayout;
    private TextView titleTextView;
    private ProgressWheel progressWheel;

    private LinearLayout viewPlusLayout;
    private TextView viewPlusTextView;
    private ImageView viewPlusTwoImage;

    public interface BackAction {
        // The screens were written against versions of this interface that named its two members
        // differently; each name hands over to the next, so whichever one a screen overrides is used.
        default int getIconRes() {
            // The chain ends at getActionType's -1, which setBackAction, setViewPlusAction and
            // setViewPlusTwoAction read as no icon; createActionView passes the value to
            // setImageResource without that test.
            return getIconResId();
        }

        default int getIconResId() {
            return getDrawable();
        }

        default int getDrawable() {
            return getBackIcon();
        }

        default int getBackIcon() {
            return getImageResource();
        }

        default int getImageResource() {
            return getBackIconRes();
        }

        default int getBackIconRes() {
            return getDrawableRes();
        }

        default int getDrawableRes() {
            return getIcon();
        }

        default int getIcon() {
            return getRightIconRes();
        }

        default int getRightIconRes() {
            return getActionId();
        }

        default int getActionId() {
            return getActionType();
        }

        default int getActionType() {
            return -1;
        }

        /**
         * The bar's click handler calls only onAction; the default path runs through the other
         * click names down to onBack, which does nothing, so an action that overrides none of them
         * ignores clicks.
         */
        default void onAction(View view) {
            performAction(view);
        }

        default void performAction(View view) {
            onBackClick(view);
        }

        default void onBackClick(View view) {
            onClick(view);
        }

        default void onClick(View view) {
            onBack(view);
        }

        default void onBack(View view) {
        }
    }

    /** The same slot action under the names other screens use. */
    public interface Action extends BackAction {
    }

    public interface SimpleAction extends BackAction {
    }

    public interface ActionBarAction extends BackAction {
    }

    /**
     * Fixes the icon by overriding the top of the getter chain, so the bar reads iconRes and the
     * getters below it are never reached.
     */
    public abstract static class IconAction implements BackAction {

        private final int iconRes;

        public IconAction(int iconRes) {
            this.iconRes = iconRes;
        }

        @Override
        public int getIconRes() {
            return this.iconRes;
        }

    }

    /**
     * Opens a screen when clicked; onAction is overridden directly, so the default click chain is
     * skipped.
     */
    public static class IntentAction extends IconAction {
        private Context context;
        private Intent intent;

        public IntentAction(Context context, Intent intent, int iconRes) {
            super(iconRes);
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void onAction(View view) {
            try {

                this.context.startActivity(this.intent);

            } catch (ActivityNotFoundException e) {
                // When no installed activity can handle the intent, startActivity throws
                // ActivityNotFoundException and a short toast is shown instead.
                Toast.makeText(this.context, this.context.getText(R.string.actionbar_activity_not_found),
                        Toast.LENGTH_SHORT).show();
            }
        }


    }

    public static class ActionList extends LinkedList<BackAction> {

    }

    /**
     * The layout is inflated with no parent and added as this view's child before the slots are
     * looked up; if inflation returns null, every slot field stays null.
     */
    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.rootView = ((ViewGroup) this.inflater.inflate(R.layout.actionbar, null));

        if (this.rootView != null) {
            addView(this.rootView);

            this.homeLeftLayout = ((LinearLayout) this.rootView.findViewById(R.id.actionbar_home_left));
            this.backTextView = ((TextView) this.rootView
                    .findViewById(R.id.actionbar_home_is_back));
            this.viewPlusLayout = ((LinearLayout) this.rootView.findViewById(R.id.actionbar_view_plus));
            this.viewPlusTextView = ((TextView) this.rootView.findViewById(R.id.actionbar_plus));
            this.viewPlusTwoImage = ((ImageView) this.rootView.findViewById(R.id.actionbar_plus_two));
            this.titleTextView = ((TextView) this.rootView.findViewById(R.id.actionbar_title));
            this.actionsLayout = ((LinearLayout) this.rootView.findViewById(R.id.actionbar_actions));
            this.progressWheel = ((ProgressWheel) this.rootView.findViewById(R.id.actionbar_progress));
        }

        // Only the title attribute is read from XML; when it is absent the title keeps the
        // layout's text, and the TypedArray is recycled as the framework requires.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
        String title = a.getString(R.styleable.ActionBar_title);
        if (title != null) {
            setTitle(title);
        }
        a.recycle();

    }

    private View createActionView(BackAction backAction) {
        // actionsLayout is passed only for layout params with attachToRoot false, so the caller
        // chooses the position; the action goes into the tag for onClick to find.
        View view = this.inflater.inflate(R.layout.actionbar_item, this.actionsLayout, false);
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.actionbar_item);
        imageButton.setImageResource(backAction.getIconRes());
        view.setTag(backAction);
        view.setOnClickListener(this);
        return view;
    }

    public void addAction(BackAction backAction) {
        insertAction(backAction, this.actionsLayout.getChildCount());
    }

    public void insertAction(BackAction backAction, int index) {
        this.actionsLayout.addView(createActionView(backAction), index);
    }

    public void addActions(ActionList actionList) {
        int size = actionList.size();

        for (int i = 0; i < size; i++) {
            addAction(actionList.get(i));
        }

    }

    /**
     * Tags are compared with equals, so a button made for this action or an equal one is removed,
     * while views with other tags or none stay.
     */
    public void removeAction(BackAction backAction) {
        int childCount = this.actionsLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = this.actionsLayout.getChildAt(i);

            if (childAt != null) {
                Object tag = childAt.getTag();
                if ((tag instanceof BackAction)
                        && (tag.equals(backAction))) {
                    this.actionsLayout.removeView(childAt);
                }
            }
        }
    }

    public void removeActionAt(int index) {
        this.actionsLayout.removeViewAt(index);
    }

    public void clearActions() {
        this.actionsLayout.removeAllViews();
    }

    public int getActionCount() {
        return this.actionsLayout.getChildCount();
    }

    /**
     * Returns a View visibility constant: VISIBLE or GONE after setProgressBarVisibility, or
     * whatever the layout set before.
     */
    public int getProgressBarVisibility() {
        return this.progressWheel.getVisibility();
    }

    public String getTitle() {
        return this.titleTextView.getText().toString();
    }

    public LinearLayout getViewPlusActionBarLayout() {
        return this.viewPlusLayout;
    }

    /**
     * Shared handler for the back, view-plus, view-plus-two and action buttons; a clicked view
     * without a BackAction tag does nothing.
     */
    @Override
    public void onClick(View view) {
        Object tag = view.getTag();

        if ((tag instanceof BackAction)) {
            ((BackAction) tag).onAction(view);
        }
    }

    /**
     * With an icon, the text view's compound drawables are cleared and the icon becomes its
     * background; with -1 the layout's drawables stay. The left area is shown in either case.
     */
    public void setBackAction(BackAction backAction) {
        this.backTextView.setOnClickListener(this);
        this.backTextView.setTag(backAction);
        if (backAction.getIconRes() != -1) {
            this.backTextView.setCompoundDrawables(null, null, null, null);
            this.backTextView.setBackgroundResource(backAction.getIconRes());
        }

        this.homeLeftLayout.setVisibility(VISIBLE);
    }

    public void setBackActionBackground(int resId) {
        this.backTextView.setBackgroundResource(resId);
    }

    public void setBackActionText(int resId) {
        this.backTextView.setText(resId);
    }

    /**
     * Shows or hides the whole left area together with any back action already set.
     */
    public void setDisplayBackAsUpEnabled(boolean displayBackAsUpEnabled) {
        this.homeLeftLayout.setVisibility(displayBackAsUpEnabled ? VISIBLE : GONE);
    }

    public void setOnTitleClickListener(OnClickListener onClickListener) {
        this.titleTextView.setOnClickListener(onClickListener);
    }

    public void setProgressBarVisibility(boolean value) {
        this.progressWheel.setVisibility(value ? VISIBLE : GONE);
    }

    public void setTitle(int resId) {
        this.titleTextView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        this.titleTextView.setText(title);
    }

    /**
     * A null action returns before any change, so the area keeps its previous state; otherwise an
     * icon other than -1 replaces the text button's background and the whole view-plus area is
     * shown.
     */
    public void setViewPlusAction(BackAction backAction) {

        if (backAction == null) {
            return;
        }
        this.viewPlusTextView.setOnClickListener(this);
        this.viewPlusTextView.setTag(backAction);
        if (backAction.getIconRes() != -1) {
            this.viewPlusTextView.setBackgroundResource(backAction.getIconRes());
        }
        this.viewPlusLayout.setVisibility(VISIBLE);
    }

    public void setViewPlusActionBackground(Drawable drawable) {
        this.viewPlusTextView.setBackgroundDrawable(drawable);
    }

    public void setViewPlusActionBackground(int resId) {
        this.viewPlusTextView.setBackgroundResource(resId);
    }

    public void setViewPlusActionText(int resId) {
        this.viewPlusTextView.setText(resId);
    }

    public void setViewPlusActionText(CharSequence title) {
        this.viewPlusTextView.setText(title);
    }


    /**
     * Unlike setViewPlusAction, the icon goes in as the image source, and the image itself is made
     * visible as well as the enclosing view-plus area.
     */
    public void setViewPlusTwoAction(BackAction backAction) {

        if (backAction == null) {
            return;
        }
        this.viewPlusTwoImage.setVisibility(VISIBLE);
        this.viewPlusTwoImage.setOnClickListener(this);
        this.viewPlusTwoImage.setTag(backAction);
        if (backAction.getIconRes() != -1) {
            this.viewPlusTwoImage.setImageResource(backAction.getIconRes());
        }
        this.viewPlusLayout.setVisibility(VISIBLE);
    }

    /**
     * Both view-plus buttons share this layout, so they are hidden or shown together; their tags
     * and listeners stay set.
     */
    public void setViewPlusVisibility(boolean value) {
        this.viewPlusLayout.setVisibility(value ? VISIBLE : GONE);
    }
}
