/*
 * Chooses its screen state from the stored TMUser: a non-null user shows the name and the sign-out
 * button, and null shows the name form. Signing in builds a TMUser from the typed name, saves it,
 * notifies the TMLoginManager listeners and closes the screen. Signing out clears the stored user,
 * notifies the listeners and redraws the screen in place.
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnelix.ventures.R;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMLoginManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 用户中心: 显示已登录的用户和退出按钮, 未登录时显示登录表单。
 * 登录服务不在本应用里: 登录是它的简单替身, 直接以输入的名字登录 (用户 id 由名字得出, token 随机生成)。
 */
public class UserCenterActivity extends AppCompatActivity {
    private TextView mUserTv;
    private EditText mNameEt;
    private View mSignInLl;
    private View mSignOutBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        setTitle(R.string.user_center_title);
        mUserTv = findViewById(R.id.user_center_user_tv);
        mNameEt = findViewById(R.id.user_center_name_et);
        mSignInLl = findViewById(R.id.user_center_sign_in_ll);
        mSignOutBtn = findViewById(R.id.user_center_sign_out_btn);
        findViewById(R.id.user_center_sign_in_btn).setOnClickListener(v -> signIn());
        mSignOutBtn.setOnClickListener(v -> signOut());
        // Runs once at creation. Later changes are only redrawn by signOut, because signIn closes
        // the activity.
        showUser();
    }

    private void showUser() {
        // A null result is treated as signed out.
        TMUser user = TMSharedPUtil.getTMUser(this);
        boolean signedIn = user != null;
        // The sign-in form and the sign-out button are always shown opposite each other.
        mUserTv.setText(signedIn ? getString(R.string.user_center_signed_in, user.getNickname()) : getString(R.string.user_center_signed_out));
        mSignInLl.setVisibility(signedIn ? View.GONE : View.VISIBLE);
        mSignOutBtn.setVisibility(signedIn ? View.VISIBLE : View.GONE);
    }

    private void signIn() {
        // The name is trimmed first, so a name of only spaces counts as empty and only shows the
        // hint toast.
        String name = mNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.user_center_name_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        TMUser user = new TMUser();
        // nameUUIDFromBytes is deterministic (MD5-based, type 3), so the same name, for example
        // "alice", always gives the same user id across sign-ins and devices.
        user.setUserId(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString());
        user.setNickname(name);
        // The token is random, so each sign-in gets a new token even when the name repeats.
        user.setToken(UUID.randomUUID().toString());
        // The user is saved before the listeners are notified, so a listener that reads the stored
        // user during onLogin already finds it.
        TMSharedPUtil.saveTMUser(this, user);
        TMLoginManager.notifyLogin();
        finish();
    }

    private void signOut() {
        // Clearing comes before notifyLogout, and showUser runs last, so the screen redraws from
        // the cleared state.
        TMSharedPUtil.clearTMUser(this);
        TMLoginManager.notifyLogout();
        showUser();
    }
}
