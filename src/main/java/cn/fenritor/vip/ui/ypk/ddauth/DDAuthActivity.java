package cn.fenritor.vip.ui.ypk.ddauth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.fenritor.vip.ui.ypk.cache.CacheData;

/**
 * Receives the DingTalk authorization callback and hands the result to the callback stored in
 * CacheData. It always finishes itself, so it never shows its own screen.
 */
public class DDAuthActivity extends AppCompatActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String code = intent.getStringExtra("authCode"); // 授权码authCode
		String state = intent.getStringExtra("state"); // 回调的状态值state
		String error = intent.getStringExtra("error");
		Log.e("钉钉授权回调，state is:", String.valueOf(state));
		Log.e("钉钉授权回调，error is:", String.valueOf(error));
		// 授权码不写入日志，只记录是否收到
		Log.e("钉钉授权回调，code is:", TextUtils.isEmpty(code) ? "empty" : "present");
		// Only a non-empty authCode counts as success. A missing or empty code goes to error(),
		// which passes on the error extra.
		if(!TextUtils.isEmpty(code)){
			// The callback may not be set when the activity is opened this way. In that case the
			// result is dropped and the activity still closes.
			if(null!=CacheData.getInstance().callbackContext) {
				CacheData.getInstance().callbackContext.success(code);
			}
			this.finish();
		}else{
			if(null!=CacheData.getInstance().callbackContext) {
				CacheData.getInstance().callbackContext.error(error);
			}
			this.finish();
		}

	}

}
