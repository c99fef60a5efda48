/*
 * Collects a text label from the user and returns it to the screen that opened this one. Tapping
 * the OK view reads the input field: any non-empty text goes back as the "Label" extra with
 * RESULT_OK and the screen closes, while empty input only shows a tip toast and leaves the screen
 * open.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.errors.ErrorActivity;

import com.cz.czeye.R;
import com.lib.FunSDK;

//警报意义标签
public class AlarmSettingLabelActivity extends ErrorActivity {
    /**
     * Holds the text read on the last OK tap.
     */
    public String label;
    public TextView SureView;
    public EditText labelInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_label);
        AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
        SureView = (TextView)findViewById(R.id.tv_sure);
        labelInput = (EditText)findViewById(R.id.set_label);
        //确定按钮点击
        SureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                label = labelInput.getText().toString();
                // Text made only of spaces is not empty, so it is returned as the label.
                if (label != null && !label.isEmpty()){
                    Intent result = new Intent();
                    result.putExtra("Label",label);
                    AlarmSettingLabelActivity.this.setResult(RESULT_OK,result);
                    AlarmSettingLabelActivity.this.finish();
                }else {
                    Toast.makeText(getApplication(), FunSDK.TS("label_tip"), Toast.LENGTH_SHORT ).show();
                }
            }
        });
    }
}
