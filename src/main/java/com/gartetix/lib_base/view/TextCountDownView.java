/*
 * Shows a prompt next to a countdown of a given duration and tells a listener when it ends.
 * Construction inflates count_down_text_view and keeps its two text views; countDownTime starts a
 * CountDownTimer whose ticks format the remaining time through setCountTime. Starting a new
 * countdown, finishing, or detaching from the window each cancel and clear the one timer field.
 */
package com.gartetix.lib_base.view;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetix.lib_base.R;

public class TextCountDownView extends LinearLayout {

    private TextView tv_pre_prompt, tv_time;
    private CountDownTimer countDownTimer;
    private CountDownListener listener;

    public TextCountDownView(Context context) {
        super(context);
        initView(context,null);
    }

    public void setCountDownListener(CountDownListener listener){
        this.listener=listener;
    }

    public interface CountDownListener{
        void onFinish();
    }

    public TextCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public TextCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        initUi(context);
    }

    private void initUi(Context context) {
        // Inflates with attachToRoot false and then adds the root itself, so the layout root
        // becomes a child of this LinearLayout.
        View root = LayoutInflater.from(context).inflate(R.layout.count_down_text_view, this, false);
        tv_pre_prompt = root.findViewById(R.id.tv_pre_prompt);
        tv_time = root.findViewById(R.id.tv_time);
        this.addView(root);
        
    }
    public void setPrompt(String prompt){
        tv_pre_prompt.setText(prompt);
    }

    public void setStyle(String color, int size){

        tv_pre_prompt.setTextSize(size);
        tv_time.setTextSize(size);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse; size is
        // taken in sp units.
        tv_pre_prompt.setTextColor(Color.parseColor(color));
        tv_time.setTextColor(Color.parseColor(color));
    }

    public void setCountTime(String hour, String minute, String second){
        // For example, minute "05" and second "09" display as 05分09秒.
        tv_time.setText(minute+"分"+second+"秒");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer when the view leaves the window, so no later tick or finish callback
        // runs for a detached view.
        cancelCountDown();
    }

    public void countDownTime(long millis){
        cancelCountDown();
        // millis is a duration in milliseconds, not a point in time, and ticks come every second.
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Split the remaining seconds of the current day into hours, minutes and seconds
                long hour = millisUntilFinished / 1000 % (60 * 60 * 24) / 3600;
                // Example: 3,725,000 ms is 3725 s, giving hour 1, minute 3725 % 3600 / 60 = 2 and
                // second 3725 % 60 = 5.
                long minute = millisUntilFinished / 1000 % 3600 / 60;
                long second = millisUntilFinished / 1000 % 60;
                // Pads single digits with a leading zero, so 5 becomes "05".
                String hours = hour < 10 ? "0" + hour : hour + "";
                String minutes = minute < 10 ? "0" + minute : minute + "";
                String seconds = second < 10 ? "0" + second : second + "";
                setCountTime(hours, minutes, seconds);
            }

            @Override
            public void onFinish() {
                // Clears the field before notifying, so a listener that starts a new countdown
                // here keeps it running.
                cancelCountDown();
                if (listener!=null){
                    listener.onFinish();
                }
            }
        }.start();
    }

    public void cancelCountDown(){
        if (countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer=null;
        }
    }

}
