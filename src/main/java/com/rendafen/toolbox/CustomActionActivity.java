/*
 * Each row starts CustomActionChooseActivity with a "type" extra naming its gesture, and that
 * activity saves the choice through AssistiveTouchLogic. The labels are read in onResume rather
 * than onCreate, so returning from the chooser shows the new assignment without any result
 * callback.
 */
package com.rendafen.toolbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rendafen.toolbox.bean.Action;
import com.rendafen.toolbox.common.BaseActivity;
import com.rendafen.toolbox.logic.AssistiveTouchLogic;

/**
 * Shows the action assigned to single tap, double tap and long press. Tapping a
 * row opens the chooser for that gesture.
 */
public class CustomActionActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_action);
        initUI();
    }
    
    private void initUI() {
        findViewById(R.id.lay_custom_action_click).setOnClickListener(this);
        findViewById(R.id.lay_custom_action_double_click).setOnClickListener(this);
        findViewById(R.id.lay_custom_action_long_click).setOnClickListener(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Covers both the first display and the return from the chooser.
        updateClickAction();
    }
    
    private void updateClickAction() {
        TextView tvActionClick = (TextView) findViewById(R.id.tv_action_one_click);
        // Each label comes from the Action that AssistiveTouchLogic holds for that gesture type,
        // rendered through getActionLabel.
        tvActionClick.setText(AssistiveTouchLogic.getInstance().getClickAction(getApplicationContext(), Action.TYPE_CLICK).getActionLabel(getApplicationContext()));
        TextView tvActionDoubleClick = (TextView) findViewById(R.id.tv_action_double_click);
        tvActionDoubleClick.setText(AssistiveTouchLogic.getInstance().getClickAction(getApplicationContext(), Action.TYPE_DOUBLE_CLICK).getActionLabel(getApplicationContext()));
        TextView tvActionLongClick = (TextView) findViewById(R.id.tv_action_long_click);
        tvActionLongClick.setText(AssistiveTouchLogic.getInstance().getClickAction(getApplicationContext(), Action.TYPE_LONG_CLICK).getActionLabel(getApplicationContext()));
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getApplicationContext(), CustomActionChooseActivity.class);
        switch (v.getId()) {
        case R.id.lay_custom_action_click:
            intent.putExtra("type", Action.TYPE_CLICK);
            break;
        case R.id.lay_custom_action_double_click:
            intent.putExtra("type", Action.TYPE_DOUBLE_CLICK);
            break;
        case R.id.lay_custom_action_long_click:
            intent.putExtra("type", Action.TYPE_LONG_CLICK);
            break;
        // A view id matching no case starts the chooser with no extra, where getIntExtra falls
        // back to 0.
        default:
            break;
        }
        startActivity(intent);
    }
}
