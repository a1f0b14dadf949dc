/*
 * Toggles one public account's subscription when its switch is tapped. The entity's status and the
 * switch image change at once, and then the push service is asked to subscribe or unsubscribe.
 */
package com.cn21.xuanping.view.adapter;

import android.view.View;
import android.widget.ImageView;

import com.cn21.push.PushServiceManager;
import com.cn21.push.inter.ResponeListener;
import com.cn21.xuanping.R;
import com.cn21.xuanping.data.LogUtil;
import com.cn21.xuanping.model.MsgPubSubscribeEntity;

class PubSwitchClickListener implements View.OnClickListener{
    final PubSwitchAdapter adapter;
    MsgPubSubscribeEntity entity;
    /**
     * The row's switch image at bind time, updated directly so the change shows without rebinding
     * the list.
     */
    ImageView switchView;
    public PubSwitchClickListener(PubSwitchAdapter adapter, MsgPubSubscribeEntity entity, ImageView switchView) {
        this.adapter = adapter;
        this.entity = entity;
        this.switchView = switchView;
    }

    @Override
    public void onClick(View view) {
        // Status 1 becomes 2 and unsubscribes; any other status becomes 1 and subscribes.
        if(entity.status == 1){
            entity.status = 2;
            switchView.setImageResource(R.drawable.msg_setting_app_off);
            PushServiceManager.getInstance().unSubscribePub(adapter.context, entity.pubId, 2,null, new ResponeListener(){
                @Override
                public void onCallBack(String result) {
                    // The response is only logged, so the entity and image keep the new state
                    // whatever result comes back.
                    LogUtil.d("tag", "unSubscribePub  responese------------>"+result);
                }
            });
        }else{
            entity.status = 1;
            switchView.setImageResource(R.drawable.msg_setting_app_on);
            PushServiceManager.getInstance().subscribePub(adapter.context, entity.pubId,null,new ResponeListener(){
                @Override
                public void onCallBack(String result) {
                    LogUtil.d("tag", "subscribePub responese------------>"+result);
                }
            });
        }
    }
}
