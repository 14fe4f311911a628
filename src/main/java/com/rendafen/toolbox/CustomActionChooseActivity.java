/*
 * Lists the actions that can be bound to one gesture and saves the one tapped. The gesture type
 * arrives in the "type" extra, chooses the title, and is copied into every Action built, so
 * setClickAction knows which gesture to rebind. Actions come from the integer range
 * ACTION_OPEN_PANEL through ACTION_RECENT_TASKS. After saving, the activity finishes and the
 * caller's onResume redraws its labels.
 */
package com.rendafen.toolbox;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendafen.toolbox.adapter.CustomActionChooseAdapter;
import com.rendafen.toolbox.bean.Action;
import com.rendafen.toolbox.common.BaseActivity;
import com.rendafen.toolbox.logic.AssistiveTouchLogic;

import java.util.ArrayList;

public class CustomActionChooseActivity extends BaseActivity {
    private ListView lvCustomAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_action_choose);
        // A missing extra gives 0; a type matching no case leaves title null, and setText(null)
        // shows an empty title.
        int type = getIntent().getIntExtra("type", 0);
        String title = null;
        switch (type) {
        case Action.TYPE_CLICK:
            title = getString(R.string.title_custom_action_choose_click);
            break;
        case Action.TYPE_DOUBLE_CLICK:
            title = getString(R.string.title_custom_action_choose_double_click);
            break;
        case Action.TYPE_LONG_CLICK:
            title = getString(R.string.title_custom_action_choose_long_click);
            break;
        default:
            break;
        }
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title);
        
        ArrayList<Action> actions = new ArrayList<Action>();
        // Relies on the action constants being consecutive ints; a constant outside this range is
        // never offered.
        for (int i = Action.ACTION_OPEN_PANEL; i <= Action.ACTION_RECENT_TASKS; i++) {
            // The screenshot action is offered only on API level 14 or later. The list then holds five entries
            // on older devices and six otherwise.
            if (i != Action.ACTION_SCREENSHOT || Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Action action = new Action();
                action.type = type;
                action.action = i;
                actions.add(action);
            }
        }
        lvCustomAction = (ListView) findViewById(R.id.lv_custom_action);
        lvCustomAction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Action action = (Action) parent.getItemAtPosition(position);
                AssistiveTouchLogic.getInstance().setClickAction(
                        getApplicationContext(), action);
                // Closing returns to CustomActionActivity, whose onResume shows the saved action.
                finish();
            }
        });
        CustomActionChooseAdapter adapter = new CustomActionChooseAdapter(actions);
        lvCustomAction.setAdapter(adapter);
    }
}
