/*
 * Edits the team list text held in the static Comm.team_list. The field is filled from that value
 * on create. Saving normalizes the text, stores it through Util.saveUser2Preferences and shows a
 * toast. Every click, save or cancel alike, ends the activity.
 */
package com.calteno.anydolist;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class TeamEditActivity extends BaseActivity implements View.OnClickListener {
    TextView bt_save;
    TextView bt_cancel;
    EditText team_list;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_edit);
        bt_save = (TextView) findViewById(R.id.team_save);
        bt_cancel = (TextView) findViewById(R.id.team_cancel);
        team_list = (EditText) findViewById(R.id.team_list);
        bt_save.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        ini();
    }
    
    void ini() {
        team_list.setText(Comm.team_list);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.team_save: {
                // Full-width commas become ASCII commas, so "A，B" is saved as "A,B".
                Comm.team_list = getStr(team_list).replace('，', ',');
                
                // An empty result is replaced with the fixed default value before it is stored.
                if (Util.isNull(Comm.team_list)) {
                    Comm.team_list = "默 认";
                }
                Util.saveUser2Preferences(this);
                toast(res.getString(R.string.msg_saveSuccess));
            }
            break;
            default: {
            }
            break;
        }
        finish();
    }
}
