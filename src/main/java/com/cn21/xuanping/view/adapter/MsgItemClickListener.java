/*
 * Handles a click on a message card, checking the item's app action before its url, so an item
 * with both follows the action. The two recognised action strings open the flow order or phone
 * recharge pages. Any other action is treated as a package name, and that app's launch intent is
 * started. A url starting with "http" opens the in-app browser when the network is available. Any
 * exception thrown along the way is printed and swallowed.
 */
package com.cn21.xuanping.view.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cn21.xuanping.R;
import com.cn21.xuanping.activity.BrowserActivity;
import com.cn21.xuanping.data.AppUtils;
import com.cn21.xuanping.data.NetworkUtil;
import com.cn21.xuanping.data.ToastUtil;
import com.cn21.xuanping.model.MsgItemEntity;
import com.wbtech.ums.UmsAgent;

class MsgItemClickListener implements View.OnClickListener  {
    final MsgDetailAdapter adapter;
    /**
     * Null for cards built with the one-argument constructor, so clicks on those cards do nothing.
     */
    MsgItemEntity item;

    public MsgItemClickListener(MsgDetailAdapter msgDetailAdapter) {
        this.adapter = msgDetailAdapter;
    }

    public MsgItemClickListener(MsgDetailAdapter msgDetailAdapter, MsgItemEntity msgItemEntity) {
        this.adapter = msgDetailAdapter;
        this.item = msgItemEntity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (item == null) {
                return;
            }
            if(!TextUtils.isEmpty(item.appAction)) {
            	if(adapter.activity.getResources().getString(R.string.msg_open_order_flow).equals(item.appAction)) {
            		 AppUtils.openFlowOrderPage(adapter.activity);
            	} else if(adapter.activity.getResources().getString(R.string.msg_open_recharge_phone).equals(item.appAction)) {
            		 AppUtils.openPhoneRecharge(adapter.activity);
            	} else {
            		//指定包名方式打开
            		Intent appIntent = new Intent();
            		PackageManager pkManager = adapter.activity.getPackageManager();
            		// When the package has no launch intent this returns null and the click does
            		// nothing. The not-installed toast appears only when an intent exists but does
            		// not resolve.
            		appIntent = pkManager.getLaunchIntentForPackage(item.appAction);
            		if(appIntent != null){
            			boolean isValid =  appIntent.resolveActivity(pkManager)!=null ? true: false;
            			if(isValid){
            				adapter.activity.startActivity(appIntent);
            			}else{
            				Toast.makeText(adapter.activity, adapter.activity.getResources().getString(R.string.msg_app_not_install), Toast.LENGTH_SHORT).show();
            			}
            		}
            	}
            } else if(!TextUtils.isEmpty(item.url) && item.url.startsWith("http"))  {
                // Reached only for an item with no app action and a url starting with "http",
                // which https urls also match.
                if (NetworkUtil.isNetworkAvailable(adapter.activity)) {
                    Intent intent = new Intent(adapter.activity, BrowserActivity.class);
                    intent.putExtra("browser_url",item.url);
                    intent.putExtra("msgItemEntity", item);
                    adapter.activity.startActivity(intent);
                    UmsAgent.onEvent(adapter.activity, "action_show_outer_link");
                } else {
                    ToastUtil.showShortToast(adapter.activity,adapter.activity.getResources().getString(R.string.common_net_not_available));
                }
            }
        } catch (Exception pe) {
            pe.printStackTrace();
        }
    }
}
