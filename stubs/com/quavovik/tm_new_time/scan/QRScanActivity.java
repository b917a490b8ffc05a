/*
 * Confirm posts on the default EventBus and closes; a missing timeStamp extra sends 0.
 */
package com.quavovik.tm_new_time.scan;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.quavovik.tm_new_time.QREvent;
import com.quavovik.tm_new_time.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫码页的简单替身 (摄像头扫码器不在这里): 二维码内容以文字输入, 确定后以打开时的 "timeStamp" 发出 QREvent。
 */
public class QRScanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        setTitle(R.string.qr_scan_title);
        EditText codeEt = findViewById(R.id.qr_scan_code_et);
        findViewById(R.id.qr_scan_confirm_btn).setOnClickListener(v -> {
            EventBus.getDefault().post(new QREvent(getIntent().getLongExtra("timeStamp", 0), codeEt.getText().toString()));
            finish();
        });
    }
}
