/*
 * Stand-in for the intro-screen library, which no registry here serves: only the members that the
 * app calls or overrides, under the names it uses.
 * Shows the slides one at a time with BACK and NEXT; its views are made in code.
 */
package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends AppCompatActivity {
    private final List<d> slides = new ArrayList<>();
    private final Translations backTranslations = new Translations();
    private int position = -1;
    private boolean fadeLastSlide;
    private FrameLayout slideFrame;
    private Button backButton;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slideFrame = new FrameLayout(this);
        slideFrame.setId(View.generateViewId());
        backButton = new Button(this);
        backButton.setText("BACK");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position > 0) {
                    show(position - 1);
                }
            }
        });
        nextButton = new Button(this);
        nextButton.setText("NEXT");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(backButton);
        buttons.addView(nextButton);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(slideFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(buttons);
        setContentView(root);
    }

    /** Adds a slide; the first one is shown at once. */
    public void a(d slide) {
        slides.add(slide);
        if (position < 0) {
            show(0);
        }
    }

    /** Whether the last slide fades out as it is passed. */
    public void a(boolean fadeLastSlide) {
        this.fadeLastSlide = fadeLastSlide;
    }

    /** The translations of the back control. */
    public Translations c() {
        return backTranslations;
    }

    /** Called when the last slide has been passed, before the intro closes. */
    public void d() {
    }

    private void next() {
        d slide = slides.get(position);
        if (!slide.f()) {
            Toast.makeText(this, slide.g(), Toast.LENGTH_SHORT).show();
        } else if (position < slides.size() - 1) {
            show(position + 1);
        } else {
            if (fadeLastSlide) {
                slideFrame.animate().alpha(0f);
            }
            d();
            finish();
        }
    }

    private void show(int index) {
        position = index;
        d slide = slides.get(index);
        getSupportFragmentManager().beginTransaction().replace(slideFrame.getId(), slide).commit();
        slideFrame.setBackgroundColor(ContextCompat.getColor(this, slide.b()));
        int buttonColor = ContextCompat.getColor(this, slide.c());
        backButton.setTextColor(buttonColor);
        nextButton.setTextColor(buttonColor);
        backTranslations.apply();
    }

    public class Translations {
        private final List<agency.tango.materialintroscreen.b.a_2> translations = new ArrayList<>();

        /** Adds a translation, applied to the back control as the slides move. */
        public void a(agency.tango.materialintroscreen.b.a_2 translation) {
            translations.add(translation);
            apply();
        }

        /** The back control shows from the second slide on. */
        private void apply() {
            // Progress is only ever 0 on the first slide and 1 on any later slide, never a
            // fraction in between, unlike the library, which passes fractions while the slides are
            // swiped.
            float progress = position <= 0 ? 0f : 1f;
            for (agency.tango.materialintroscreen.b.a_2 translation : translations) {
                translation.a(backButton, progress);
            }
        }
    }
}
