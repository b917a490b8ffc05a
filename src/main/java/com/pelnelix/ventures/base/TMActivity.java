package com.pelnelix.ventures.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnelix.ventures.R;

/**
 * Base activity: clicks go to onClick, and a header's back button (back_rl), when the content view
 * has one, is wired to it.
 */
public class TMActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Runs after each setContentView.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View back = findViewById(R.id.back_rl);
        if (back != null) {
            back.setOnClickListener(this);
        }
    }

    /**
     * A hook for subclasses, which call through to it.
     */
    @Override
    public void onClick(View view) {
    }
}
