// Stand-in for the WeCom API's WWAPIFactory (not served by the registry). WeCom is the app with
// package com.tencent.wework: sendMessage starts it with the message's fields and the registered
// schema and returns whether WeCom is installed. WeCom answers with a broadcast whose action is
// that schema, carrying "errCode" and "code"; it reaches the handler given with the message.
package com.tencent.wework.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

public class WWAPIFactory {
    private static final String WEWORK_PACKAGE = "com.tencent.wework";

    public static IWWAPI createWWAPI(Context context) {
        return new WWAPI(context);
    }

    private static class WWAPI implements IWWAPI {
        private final Context context;
        private String schema;

        WWAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String schema) {
            this.schema = schema;
            return true;
        }

        @Override
        public boolean sendMessage(BaseMessage message) {
            try {
                context.getPackageManager().getPackageInfo(WEWORK_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            Bundle fields = new Bundle();
            message.toBundle(fields);
            context.startActivity(new Intent("com.tencent.wework.api.sendMessage").setPackage(WEWORK_PACKAGE)
                    .putExtras(fields).putExtra("schema", schema));
            return true;
        }

        @Override
        public boolean sendMessage(BaseMessage message, final IWWAPIEventHandler handler) {
            if (!sendMessage(message)) return false;
            final Context application = context.getApplicationContext();
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    application.unregisterReceiver(this);
                    WWAuthMessage.Resp resp = new WWAuthMessage.Resp();
                    resp.errCode = intent.getIntExtra("errCode", -1);
                    resp.code = intent.getStringExtra("code");
                    handler.handleResp(resp);
                }
            };
            if (Build.VERSION.SDK_INT >= 33) {
                application.registerReceiver(receiver, new IntentFilter(schema), Context.RECEIVER_EXPORTED);
            } else {
                application.registerReceiver(receiver, new IntentFilter(schema));
            }
            return true;
        }
    }
}
