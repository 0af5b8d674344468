/*
 * Shows the feature introduction, with every text set in code from string resources. The two link
 * texts each start TutorialActivity with a boolean extra that names the tutorial. Get started only
 * finishes this screen and returns to the activity below it in the task, which MainActivity starts
 * once after marking onboarding as shown.
 */
package com.selvivex.xmandroid.activities;

import android.content.Intent;
import android.os.Bundle;

import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.databinding.ActivityOnboardingBinding;

/**
 * Introduces the app's main features. Each feature's link opens its swipeable tutorial, and Get
 * started closes the screen.
 */
public class OnboardingActivity extends BaseThemedActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityOnboardingBinding binding = ActivityOnboardingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.textviewOnboardingHeader.setText(R.string.onboarding_header);
        binding.textviewOnboardingUsersHeader.setText(R.string.onboarding_users_header);
        binding.textviewOnboardingUsers.setText(R.string.onboarding_users);
        binding.textviewOnboardingCallLinksHeader.setText(R.string.onboarding_call_links_header);
        binding.textviewOnboardingCallLinks.setText(R.string.onboarding_call_links);
        binding.textviewOnboardingCallLinksLink.setText(R.string.onboarding_call_links_link);
        binding.textviewOnboardingHandsOverlayHeader.setText(R.string.onboarding_hands_overlay_header);
        binding.textviewOnboardingHandsOverlay.setText(R.string.onboarding_hands_overlay);
        binding.textviewOnboardingHandsOverlayLink.setText(R.string.onboarding_hands_overlay_link);

        binding.textviewOnboardingCallLinksLink.setOnClickListener(v -> startTutorial(TutorialActivity.CALL_LINK_TUTORIAL));
        binding.textviewOnboardingHandsOverlayLink.setOnClickListener(v -> startTutorial(TutorialActivity.HANDS_OVERLAY_TUTORIAL));
        // No result is set; finish simply returns to the previous activity.
        binding.buttonGetStarted.setOnClickListener(v -> finish());
    }

    /**
     * TutorialActivity only checks that the extra is present.
     */
    private void startTutorial(String tutorial) {
        // The key is the tutorial's constant and the value is always true. setPackage keeps the
        // intent inside this app.
        Intent intent = new Intent(this, TutorialActivity.class);
        intent.putExtra(tutorial, true);
        intent.setPackage(getPackageName());
        startActivity(intent);
    }
}
