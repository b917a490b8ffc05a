package com.pelnelix.ventures.navigation;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pelnelix.ventures.R;

/**
 * The user agreement. Opened for a result (isTop true, the default), agreeing returns RESULT_OK
 * and refusing returns nothing. Opened with isTop false, when no one waits for a result and consent
 * is already stored, agreeing opens the main screen.
 */
public class UserProtocolActivity extends AppCompatActivity {
    private boolean isTop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        isTop = getIntent().getBooleanExtra("isTop", true);
        findViewById(R.id.protocol_agree_btn).setOnClickListener(v -> agree());
        findViewById(R.id.protocol_refuse_btn).setOnClickListener(v -> finish());
    }

    private void agree() {
        if (isTop) {
            setResult(RESULT_OK);
        } else {
            startActivity(new Intent(this, BottomNavigationActivity.class));
        }
        finish();
    }
}
