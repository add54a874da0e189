/*
 * Shows a titled list of strings as a full-screen popup anchored at the bottom of the screen.
 * Tapping a row closes the popup and passes its view, position and text to itemSelectedListener.
 * The cancel button and the placeholder area both go through the same item-click path with
 * position -1, so the listener receives -1 and "" for a cancel. The popup is created only when the
 * list is non-null, and show, dismiss, isShowing and setOnDismissListener all need it.
 */
package com.ixlelor.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixlelor.ixlelor_marchant.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPopupViewTitle implements AdapterView.OnItemClickListener {

    /**
     * The list the rows were built from. onItemClick reads it again to turn a position back into
     * its string.
     */
    private List<String> selectItemList;

    private OnItemSelectedListener itemSelectedListener;
    private PopupWindow selectPopupWindow;
    private View contentView;
    private ListView lvSelectContent;
    private Button btSelectcancer;
    private TextView tv_title;
    private Context context;

    /**
     * This dismisses the old popup and rebuilds the content view and popup from scratch. A
     * dismiss listener set earlier belonged to the old popup and must be set again.
     */
    public void setItems(ArrayList<String> items,String title) {
        this.selectItemList = items;
        if (selectPopupWindow != null) selectPopupWindow.dismiss();
        // The item listener is a field of this object, so unlike a dismiss listener it carries
        // over to the rebuilt popup.
        init(title);
    }

    /**
     * With a null list, init leaves selectPopupWindow unset, so show or dismiss would fail on it.
     */
    public SelectPopupViewTitle(Context context, List<String> list,String title) {
        this.context = context;
        this.selectItemList = list;
        init(title);
    }

    public void setItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    private void init(String title) {
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.repay_select_time_title, null);
        lvSelectContent = (ListView) contentView.findViewById(R.id.lvSelectContent);
        btSelectcancer = (Button) contentView.findViewById(R.id.btSelectcancer);
        tv_title= (TextView) contentView.findViewById(R.id.tv_title);
        tv_title.setText(title);
        // The popup closes first, then a fake item click at position -1 reaches onItemClick, which
        // passes "" as the data.
        btSelectcancer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                lvSelectContent.performItemClick(btSelectcancer, -1, btSelectcancer.getId());
            }
        });
        // The placeholder closes the popup and then clicks the cancel button, so it ends in the
        // same -1 result.
        contentView.findViewById(R.id.v_placeholder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                btSelectcancer.performClick();
            }
        });
        List<Map<String, String>> list = new ArrayList<>();
        // With a null list, no adapter or popup is built. After setItems, the earlier popup,
        // already dismissed, stays referenced.
        if (selectItemList != null) {
            for (String string : selectItemList) {
                HashMap<String, String> map = new HashMap<>();
                // Each string is stored under the key "text", which the SimpleAdapter binds to
                // tvSelectItem in every row.
                map.put("text", string);
                list.add(map);
            }
            SimpleAdapter simpleAdapter = new SimpleAdapter(context,
                    list,
                    R.layout.item_select_popview,
                    new String[]{"text"},
                    new int[]{R.id.tvSelectItem});
            lvSelectContent.setAdapter(simpleAdapter);
            selectPopupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            selectPopupWindow.setAnimationStyle(R.style.PopupAnimation);
            lvSelectContent.setOnItemClickListener(this);
            selectPopupWindow.setFocusable(true);
            selectPopupWindow.update();
        }
    }

    public void show() {
        View parendLayout = selectPopupWindow.getContentView();
        // The popup is anchored on its own content view and placed at the bottom of the screen.
        selectPopupWindow.showAtLocation(parendLayout, Gravity.BOTTOM, 0, 0);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        selectPopupWindow.setOnDismissListener(onDismissListener);
    }

    public void dismiss() {
        selectPopupWindow.dismiss();
    }

    public boolean isShowing() {
        return selectPopupWindow.isShowing();
    }

    public interface OnItemSelectedListener {

        void onItemSelected(View view, int position, String data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        // The popup closes before the listener runs. Positions past the end of the list are
        // dropped, while negative positions pass the check and get "". For a 3-item list, position
        // 1 gives item 1, position 5 gives no callback, and -1 gives "".
        if (itemSelectedListener != null && position< selectItemList.size())
            itemSelectedListener.onItemSelected(view, position, position >= 0 ? selectItemList.get(position) : "");
    }

    public void setSelection(int position) {
        // This only scrolls the list to that row; it does not mark or report a selection.
        lvSelectContent.setSelection(position);
    }
}
