// Stand-in for the unserved intro-screen library: an activity that shows slides one at a time
// with Back and Next buttons.
package agency.tango.materialintroscreen;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import agency.tango.materialintroscreen.animations.IViewTranslation;

/**
 * Slides are swapped one at a time in a plain frame and move only through the Back and Next
 * buttons, unlike the library, which pages them in a swipeable view pager.
 */
public class MaterialIntroActivity extends AppCompatActivity {

    private static final String STATE_POSITION = "intro_position";

    private final List<SlideFragment> slides = new ArrayList<>();
    private int position = -1;
    private int restoredPosition;

    private LinearLayout root;
    private FrameLayout container;
    private LinearLayout buttonBar;
    private Button backButton;
    private Button nextButton;
    private final TranslationWrapper backButtonTranslationWrapper = new TranslationWrapper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Slides are re-added by the subclass on every creation, so old fragments are not restored.
        super.onCreate(null);
        restoredPosition = savedInstanceState != null ? savedInstanceState.getInt(STATE_POSITION, 0) : 0;

        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);

        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.DKGRAY);

        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        buttonBar = new LinearLayout(this);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setGravity(Gravity.CENTER_VERTICAL);
        buttonBar.setPadding(pad, pad, pad, pad);

        backButton = new Button(this);
        backButton.setText("Back");
        backButton.setTextColor(Color.WHITE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveBack();
            }
        });
        buttonBar.addView(backButton);

        buttonBar.addView(new View(this), new LinearLayout.LayoutParams(0, 1, 1f));

        nextButton = new Button(this);
        nextButton.setText("Next");
        nextButton.setTextColor(Color.WHITE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveNext();
            }
        });
        buttonBar.addView(nextButton);

        root.addView(buttonBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        updateControls();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, Math.max(position, 0));
    }

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
        int last = slides.size() - 1;
        if (position < 0 || (last == restoredPosition && position < restoredPosition)) {
            showSlide(last == restoredPosition ? last : 0);
        } else {
            updateControls();
        }
    }

    public TranslationWrapper getBackButtonTranslationWrapper() {
        return backButtonTranslationWrapper;
    }

    /** Called after Next on the last slide; closes the intro. */
    public void onFinish() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (position > 0) {
            moveBack();
        } else {
            super.onBackPressed();
        }
    }

    private void moveNext() {
        if (position < 0 || position >= slides.size()) {
            return;
        }
        SlideFragment slide = slides.get(position);
        String[] missing = slide.missingPermissions();
        if (missing.length > 0) {
            slide.askForPermissions(missing);
            return;
        }
        if (!slide.canMoveFurther()) {
            Toast.makeText(this, slide.cantMoveFurtherErrorMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (position == slides.size() - 1) {
            onFinish();
        } else {
            showSlide(position + 1);
        }
    }

    private void moveBack() {
        if (position > 0) {
            showSlide(position - 1);
        }
    }

    private void showSlide(int index) {
        position = index;
        getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), slides.get(index))
                .commitNow();
        updateControls();
    }

    private void updateControls() {
        if (root == null) {
            return;
        }
        if (position < 0 || slides.isEmpty()) {
            buttonBar.setVisibility(View.GONE);
            return;
        }
        buttonBar.setVisibility(View.VISIBLE);
        SlideFragment slide = slides.get(position);
        int background = slide.backgroundColor();
        if (background != 0) {
            // The slide's colour is set at once when the slide is shown; there is no blend between
            // two slides' colours as the library makes during a swipe.
            root.setBackgroundColor(ContextCompat.getColor(this, background));
        }
        int buttons = slide.buttonsColor();
        if (buttons != 0) {
            int color = ContextCompat.getColor(this, buttons);
            backButton.setBackgroundColor(color);
            nextButton.setBackgroundColor(color);
        }
        backButton.setEnabled(position > 0);
        nextButton.setText(position == slides.size() - 1 ? "Finish" : "Next");
        backButtonTranslationWrapper.apply();
    }

    /** Lets the app choose how the back button appears as the user moves between slides. */
    public class TranslationWrapper {

        private IViewTranslation enterTranslation;

        public TranslationWrapper setEnterTranslation(IViewTranslation translation) {
            this.enterTranslation = translation;
            apply();
            return this;
        }

        void apply() {
            if (enterTranslation != null && backButton != null && position >= 0) {
                // Only 0 or 1 is passed, once per slide change, whereas the library feeds its
                // translations the fractional scroll offset while the pager moves.
                enterTranslation.translate(backButton, position == 0 ? 0f : 1f);
            }
        }
    }
}
