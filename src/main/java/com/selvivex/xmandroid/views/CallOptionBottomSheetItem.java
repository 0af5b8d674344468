/*
 * Builds one row of a bottom-sheet menu: an icon, a title, an optional description and a check
 * mark for the selected option. The XML constructors read the icon, title and description from
 * styled attributes first; init then inflates the row and fills it, so that order must be kept.
 * Callers then switch the row between enabled and disabled colours and toggle the check mark. The
 * check mark's visibility is the only record of the active state.
 */
package com.selvivex.xmandroid.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.graphics.drawable.DrawableCompat;

import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.databinding.ViewCallOptionItemBinding;
import com.selvivex.xmandroid.helpers.ThemeHelper;

public class CallOptionBottomSheetItem extends RelativeLayout {
    private ViewCallOptionItemBinding binding;

    /**
     * Filled only from XML attributes; with the single-argument constructor, all three stay null,
     * so the row starts with no icon, title or description.
     */
    private Drawable mIcon;
    private String mTitle;
    private String mDescription;

    public CallOptionBottomSheetItem(Context context) {
        super(context);
        init();
    }

    public CallOptionBottomSheetItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
        init();
    }

    public CallOptionBottomSheetItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
        init();
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is passed as the default style attribute, and 0 as the default style resource.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CallOptions, defStyle, 0);

        try {
            mTitle = attributes.getString(R.styleable.CallOptions_callOptionText);
            mDescription = attributes.getString(R.styleable.CallOptions_callOptionDescription);
            mIcon = attributes.getDrawable(R.styleable.CallOptions_callOptionIcon);
        } finally {
            // The finally block recycles the TypedArray even if reading an attribute throws.
            attributes.recycle();
        }
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflates the row directly into this layout, so the binding views are children of this
        // item.
        binding = ViewCallOptionItemBinding.inflate(inflater, this, true);

        binding.title.setText(mTitle);

        binding.shareVideo.setImageDrawable(mIcon);

        binding.description.setText(mDescription);
        // An empty or missing description hides its line; when a description is present, the title
        // is shown in bold to set it apart.
        binding.description.setVisibility(TextUtils.isEmpty(mDescription) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(mDescription)) {
            binding.title.setTypeface(null, Typeface.BOLD);
        }

        // Every row starts unselected.
        binding.iconCheck.setVisibility(View.GONE);
    }

    /**
     * color is a theme attribute id, not a colour value; ThemeHelper resolves it against this
     * view's theme.
     */
    private void setIconColor(int color) {
        // mutate() gives this view its own drawable state, so tinting does not change other views
        // that use the same drawable resource.
        Drawable ivShareVideoDrawable = binding.shareVideo.getDrawable().mutate();
        DrawableCompat.setTint(ivShareVideoDrawable, ThemeHelper.themeAttributeToColor(getContext(), color));

        Drawable ivCheckDrawable = binding.iconCheck.getDrawable().mutate();
        DrawableCompat.setTint(ivCheckDrawable, ThemeHelper.themeAttributeToColor(getContext(), color));
    }

    private void setTextColor(int color) {
        binding.title.setTextColor(ThemeHelper.themeAttributeToColor(getContext(), color));
    }

    public void setText(int resId) {
        binding.title.setText(resId);
    }

    /**
     * Changes both the view's enabled state and its colours; the icon and check mark share one
     * tint.
     */
    public void enableButton(boolean enable) {
        setEnabled(enable);

        if (enable) {
            setIconColor(R.attr.bottom_sheet_menu_image_color);
            setTextColor(R.attr.bottom_sheet_menu_text);
        } else {
            setIconColor(R.attr.bottom_sheet_menu_disabled);
            setTextColor(R.attr.bottom_sheet_menu_disabled);
        }
    }

    public void setActive(boolean isActive) {
        if (isActive) {
            binding.iconCheck.setVisibility(View.VISIBLE);
        } else {
            binding.iconCheck.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the title and stores the text in mDescription; mDescription is read only in init,
     * so the description line keeps its first value.
     */
    public void setText(String text) {
        mDescription = text;
        binding.title.setText(mDescription);
    }

    public boolean isActive() {
        // Reads the selection back from the check mark, so it reflects the last setActive call
        // (false until then).
        return binding.iconCheck.getVisibility() == VISIBLE;
    }
}
