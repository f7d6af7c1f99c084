/*
 * Shows the recycled items from getListRecycle with multi-select, and lets the user set selected
 * items to doing or finished, move them to the top, or delete them after confirming. Each item's
 * isSelect flag holds the selection, which taps, select all and invert change. Each bulk action
 * saves the selected items through ap.c.itemManager, then calls updateList to query again and
 * rebuild the adapter. Nothing is loaded until the first onResume, so list and adapter stay null
 * before it.
 */
package com.calteno.anydolist;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calteno.db.adapter.ManageAdapter;
import com.calteno.db.pojo.DaiBan;
import com.calteno.db.pojo.Enums;
import com.calteno.ex.HKDialog;

import java.util.ArrayList;

public class RecycleActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        AdapterView.OnItemLongClickListener {
    private TextView vTitle;
    
    Button btFirst;
    Button btDoing;
    Button btFinish;
    Button btDelete;
    Button btSelectAll;
    Button btSelectInverse;
    
    ListView listView;
    ArrayList<DaiBan> list;
    ManageAdapter adapter;
    
    int[] buttonArray = new int[] { R.string.manage_doing, R.string.manage_finish, R.string.manage_first,
            R.string.manage_delete, R.string.menu_select_all };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage);
        
        vTitle = (TextView) findViewById(R.id.manage_title);
        btFirst = (Button) findViewById(R.id.manage_first);
        btDoing = (Button) findViewById(R.id.manage_doing);
        btFinish = (Button) findViewById(R.id.manage_finish);
        btDelete = (Button) findViewById(R.id.manage_delete);
        btSelectAll = (Button) findViewById(R.id.manage_select_all);
        btSelectInverse = (Button) findViewById(R.id.manage_select_inverse);
        
        listView = (ListView) findViewById(R.id.manage_list);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        btFirst.setOnClickListener(this);
        btDoing.setOnClickListener(this);
        btFinish.setOnClickListener(this);
        btDelete.setOnClickListener(this);
        btSelectAll.setOnClickListener(this);
        btSelectInverse.setOnClickListener(this);
        
        ini();
    }
    
    void ini() {
        vTitle.setText("回收站");
    }
    
    /**
     * Queries the recycled items again and binds them to a new adapter. The click handlers iterate
     * whichever list this call stored last.
     */
    void updateList() {
        list = ap.c.itemManager.getListRecycle();
        adapter = new ManageAdapter(this, list);
        listView.setAdapter(adapter);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume queries. Afterwards the held rows are just redrawn, so changes
        // made from another screen are not reloaded here.
        if (adapter == null) {
            updateList();
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manage_first: {
                // All selected items receive one shared sort time, which puts them on top.
                String time = Util.getFormateTime();
                for (DaiBan item : list) {
                    if (item.isSelect) {
                        item.timeSort = time;
                        ap.c.itemManager.update(item);
                    }
                }
                updateList();
            }
            break;
            case R.id.manage_doing: {
                // Each selected item gets type Item_Doing and is saved on its own before the list
                // is queried again.
                for (DaiBan item : list) {
                    if (item.isSelect) {
                        item.type = Enums.Item_Doing;
                        ap.c.itemManager.update(item);
                    }
                }
                updateList();
            }
            break;
            case R.id.manage_finish: {
                // Same pattern as above, with Item_Finish as the new type.
                for (DaiBan item : list) {
                    if (item.isSelect) {
                        item.type = Enums.Item_Finish;
                        ap.c.itemManager.update(item);
                    }
                }
                updateList();
            }
            break;
            case R.id.manage_delete: {
                // Deletion needs confirmation: delete is called only from bt1Click, before the
                // dialog's own handling of that button runs.
                HKDialog dialog = new HKDialog(this, res.getString(R.string.manage_delete_sure)) {
                    @Override
                    protected void bt1Click() {
                        RecycleActivity.this.delete();
                        super.bt1Click();
                    }
                };
                dialog.show();
                dialog.setButtonVisible(2, true);
            }
            break;
            case R.id.manage_select_all: {
                // Marks every item and lets notifyDataSetChanged redraw all rows; the options menu
                // entry does the same.
                for (DaiBan temp : list) {
                    temp.isSelect = true;
                }
                adapter.notifyDataSetChanged();
            }
            break;
            case R.id.manage_select_inverse: {
                // Inverts every flag: of two items with only the first selected, afterwards only
                // the second is selected.
                for (DaiBan temp : list) {
                    temp.isSelect = !temp.isSelect;
                }
                adapter.notifyDataSetChanged();
            }
            break;
        }
    }
    
    /**
     * Type is set only on the in-memory object. The row is then deleted by id.intValue(), which
     * throws NullPointerException for a null id, and updateList reloads.
     */
    private void delete() {
        for (DaiBan item : list) {
            if (item.isSelect) {
                item.type = Enums.Item_Delete;
                ap.c.itemManager.delete(item.id.intValue());
            }
        }
        updateList();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity, and the key still reaches the superclass handler.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the flag and recolors just the tapped row, yellow when selected and black when
        // cleared, without an adapter refresh. The row must be a TextView.
        DaiBan item = list.get(position);
        TextView tv = (TextView) view;
        if (item.isSelect) {
            tv.setTextColor(Color.BLACK);
            item.isSelect = false;
        } else {
            tv.setTextColor(Color.YELLOW);
            item.isSelect = true;
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, R.id.oMenu_selectAll, 0, R.string.menu_select_all).setIcon(R.drawable.icon_finish);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.oMenu_selectAll: {
                for (DaiBan temp : list) {
                    temp.isSelect = true;
                }
                adapter.notifyDataSetChanged();
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Consuming the long press keeps onItemClick from also toggling the selection.
        onAutoLink(position);
        return true;
    }
    
    private void onAutoLink(int position) {
        // Displays the full title of the pressed item.
        HKDialog dialog = new HKDialog(this, getStr(R.string.dialog_title), list.get(position).title);
        dialog.show();
    }
}
