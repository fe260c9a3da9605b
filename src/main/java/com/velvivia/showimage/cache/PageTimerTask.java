/*
 * Timer task that moves a picture position forward and reports it to ShareHelper's handler. While
 * position is below total-1, it adds one and sends what 102 with the new "pos". At the last
 * position it sends what 103 with the position unchanged. Example: total 3 from 0 sends 102/1,
 * 102/2, then 103/2 on every later run.
 */
package com.velvivia.showimage.cache;

import android.os.Bundle;
import android.os.Message;

import java.util.TimerTask;

final class PageTimerTask extends TimerTask {
    private ShareHelper owner;
    private final int total;
    private int position;

    PageTimerTask(ShareHelper target, int aPosition,
                          int aTotal) {
        super();
        owner = target;
        total = aTotal;
        position = aPosition;
    }

    public void run() {
        // With total 0 or 1, position 0 is already at or past the end, so the first run sends 103.
        if(position < total-1){
            position++;
            // A new Message is built on each run, because a Message that has been sent cannot be
            // sent again.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("pos", position);
            msg.setData(bundle);
            msg.what = 102;// 图片播放
            owner.handler.sendMessage(msg);
        }else{
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("pos", position);
            msg.setData(bundle);
            msg.what = 103;
            owner.handler.sendMessage(msg);
        }
    }
}
