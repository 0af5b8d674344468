/*
 * Shows a swipeable tutorial whose slides depend on which of two intent extras is present: five
 * call-link slides or four hands-overlay slides. Three parallel lists hold each slide's image,
 * header and text, and are passed to SliderPagerAdapter, which backs the ViewPager. A row of dot
 * TextViews, one per image, marks the current page. The page-change listener restyles the dots and
 * switches the skip label to a done label on the last page, and the skip button finishes the
 * activity.
 */
package com.selvivex.xmandroid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;
import androidx.viewpager.widget.ViewPager;

import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.adapters.SliderPagerAdapter;
import com.selvivex.xmandroid.databinding.TutorialLayoutBinding;
import com.selvivex.xmandroid.helpers.ThemeHelper;

import java.util.ArrayList;

public class TutorialActivity extends AppCompatActivity {
    /**
     * Intent extra keys: only their presence is checked, never their value, and the call-link key
     * wins if both are present.
     */
    public static final String CALL_LINK_TUTORIAL = "callLinkTutorial";
    public static final String HANDS_OVERLAY_TUTORIAL = "handsOverlayTutorial";

    /**
     * HTML text parsed with HtmlCompat for each dot; selected and unselected dots share the same
     * character and size, so only colour tells them apart.
     */
    private static final String SELECTED_CHAR = "&#8226; ";
    private static final int UNSELECTED_DOT_SIZE = 32;
    private static final int SELECTED_DOT_SIZE = 32;
    private static final String UNSELECTED_CHAR = "&#8226; ";

    /**
     * These are theme attribute ids, not colours; ThemeHelper.themeAttributeToColor resolves them
     * against this activity every time a dot is styled.
     */
    private static final int UNSELECTED_DOT_COLOR = com.google.android.material.R.attr.colorPrimaryDark;
    private static final int SELECTED_DOT_COLOR = com.google.android.material.R.attr.colorAccent;

    /**
     * Rebuilt by setupBottomDots with one entry per slide image; setSelectedDot indexes it by page
     * position.
     */
    private TextView[] dots;
    /**
     * Parallel lists: index i of each list describes slide i, so every init method must add the
     * same number of entries to all three.
     */
    ArrayList<Integer> sliderImageList;
    ArrayList<String> sliderHeaderList;
    ArrayList<String> sliderTextList;
    SliderPagerAdapter sliderPagerAdapter;

    private TutorialLayoutBinding tutorialLayoutBinding;
    private boolean shouldOpenMainOnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((SelviVexApp)getApplication()).plusXMContextComponent().inject(this);
        // Must be called before setContentView, because Android rejects window features requested
        // after content has been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        tutorialLayoutBinding = TutorialLayoutBinding.inflate(getLayoutInflater());
        setContentView(tutorialLayoutBinding.getRoot());

        tutorialLayoutBinding.tutorialSkipButton.setOnClickListener(v -> skipTutorial());

        setupTutorialContent();
        // Must run after setupTutorialContent, since the dot count comes from the image list that
        // method fills; page 0 starts out styled as selected.
        setupBottomDots(0);
    }

    private void setupTutorialContent() {
        sliderImageList = new ArrayList<>();
        sliderHeaderList = new ArrayList<>();
        sliderTextList = new ArrayList<>();

        // The chosen tutorial only fills the lists; the adapter is built afterwards from whatever
        // they hold.
        Intent intent = getIntent();
        if(intent.hasExtra(CALL_LINK_TUTORIAL)) {
            initCallLinkTutorial();
        } else if(intent.hasExtra(HANDS_OVERLAY_TUTORIAL)) {
            initHandsOverlayTutorial();
        }

        sliderPagerAdapter = new SliderPagerAdapter(this, sliderImageList, sliderHeaderList, sliderTextList);
        tutorialLayoutBinding.sliderViewpage.setAdapter(sliderPagerAdapter);
        // Only onPageSelected does any work, keeping the dot row and the skip label in step with
        // the visible page.
        tutorialLayoutBinding.sliderViewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setSelectedDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    private void initCallLinkTutorial() {
        sliderImageList.add(R.drawable.tutorial_call_link_step1);
        sliderImageList.add(R.drawable.tutorial_call_link_step2);
        sliderImageList.add(R.drawable.tutorial_call_link_step3);
        sliderImageList.add(R.drawable.tutorial_call_link_step4);
        sliderImageList.add(R.drawable.tutorial_call_link_step5);

        sliderHeaderList.add(getResources().getString(R.string.tutorial_call_link_header_1));
        sliderHeaderList.add(getResources().getString(R.string.tutorial_call_link_header_2));
        sliderHeaderList.add(getResources().getString(R.string.tutorial_call_link_header_3));
        sliderHeaderList.add(getResources().getString(R.string.tutorial_call_link_header_4));
        sliderHeaderList.add(getResources().getString(R.string.tutorial_call_link_header_5));

        sliderTextList.add(getResources().getString(R.string.tutorial_call_link_text_1));
        sliderTextList.add(getResources().getString(R.string.tutorial_call_link_text_2));
        sliderTextList.add(getResources().getString(R.string.tutorial_call_link_text_3));
        sliderTextList.add(getResources().getString(R.string.tutorial_call_link_text_4));
        sliderTextList.add(getResources().getString(R.string.tutorial_call_link_text_5));
    }

    private void initHandsOverlayTutorial() {
        sliderImageList.add(R.drawable.tutorial_hands_overlay_step1);
        sliderImageList.add(R.drawable.tutorial_hands_overlay_step2);
        sliderImageList.add(R.drawable.tutorial_hands_overlay_step3);
        sliderImageList.add(R.drawable.tutorial_hands_overlay_step4);

        sliderHeaderList.add(getResources().getString(R.string.tutorial_hands_overlay_header_1));
        sliderHeaderList.add(getResources().getString(R.string.tutorial_hands_overlay_header_2));
        sliderHeaderList.add(getResources().getString(R.string.tutorial_hands_overlay_header_3));
        sliderHeaderList.add(getResources().getString(R.string.tutorial_hands_overlay_header_4));

        sliderTextList.add(getResources().getString(R.string.tutorial_hands_overlay_text_1));
        sliderTextList.add(getResources().getString(R.string.tutorial_hands_overlay_text_2));
        sliderTextList.add(getResources().getString(R.string.tutorial_hands_overlay_text_3));
        sliderTextList.add(getResources().getString(R.string.tutorial_hands_overlay_text_4));
    }

    /**
     * Resets the dots from position-1 to position+1, clamped to the array, then gives the chosen
     * dot the selected style; with 5 dots, position 0 resets dots 0 and 1, and position 4 resets
     * dots 3 and 4.
     */
    private void setSelectedDot(int selectedDotPosition) {
        // Reset the neighbouring dots on both sides to the unselected style
        for(int index = Math.max(selectedDotPosition-1, 0); index < Math.min(selectedDotPosition+2, dots.length); index++) {
            dots[index].setTextColor(ThemeHelper.themeAttributeToColor(TutorialActivity.this, UNSELECTED_DOT_COLOR));
            dots[index].setTextSize(UNSELECTED_DOT_SIZE);
            dots[index].setText(HtmlCompat.fromHtml(UNSELECTED_CHAR, HtmlCompat.FROM_HTML_MODE_LEGACY));
        }

        dots[selectedDotPosition].setTextColor(ThemeHelper.themeAttributeToColor(TutorialActivity.this, SELECTED_DOT_COLOR));
        dots[selectedDotPosition].setTextSize(SELECTED_DOT_SIZE);
        dots[selectedDotPosition].setText(HtmlCompat.fromHtml(SELECTED_CHAR, HtmlCompat.FROM_HTML_MODE_LEGACY));

        // On the last page the label reads done, but the button still only finishes the activity.
        if(selectedDotPosition == dots.length-1) {
            tutorialLayoutBinding.tutorialSkip.setText(getString(R.string.tutorial_done));
        } else {
            tutorialLayoutBinding.tutorialSkip.setText(getString(R.string.tutorial_skip));
        }
    }

    /**
     * Clears pageSelector before adding dots, so calling this again does not duplicate them;
     * layoutPosition must be a valid index into the new array.
     */
    private void setupBottomDots(int layoutPosition) {
        dots = new TextView[sliderImageList.size()];
        tutorialLayoutBinding.pageSelector.removeAllViews();

        for(int i=0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(HtmlCompat.fromHtml(UNSELECTED_CHAR, HtmlCompat.FROM_HTML_MODE_LEGACY));
            dots[i].setTextSize(UNSELECTED_DOT_SIZE);
            dots[i].setTextColor(ThemeHelper.themeAttributeToColor(TutorialActivity.this, UNSELECTED_DOT_COLOR));
            tutorialLayoutBinding.pageSelector.addView(dots[i]);
        }

        dots[layoutPosition].setTextColor(ThemeHelper.themeAttributeToColor(TutorialActivity.this, SELECTED_DOT_COLOR));
        dots[layoutPosition].setTextSize(SELECTED_DOT_SIZE);
        dots[layoutPosition].setText(HtmlCompat.fromHtml(SELECTED_CHAR, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    /**
     * Used for both skip and done; finishing returns to the previous screen on the back stack.
     */
    public void skipTutorial() {
        this.finish();
    }
}
